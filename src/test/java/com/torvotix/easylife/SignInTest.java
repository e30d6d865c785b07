/*
 * Covers the sign-in chain from Login through OTP and the profile screen to DownloadActivity and
 * Main, against the stub club server started by TestSupport. offline, date and waitForContinue are
 * shared helpers, and LaunchBranchesTest also uses offline. offline drops the active network, date
 * reads a command's stored download date from TrnDateInfo, and waitForContinue blocks until a
 * download run shows Continue at 100%. The long test keeps one server and one local store
 * throughout, so dates stored by the first download are the ones the second run sends back.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvotix.easylife.Activities.DownloadActivity;
import com.torvotix.easylife.Activities.LoginActivity;
import com.torvotix.easylife.Activities.OTPActivity;
import com.torvotix.easylife.Activities.SplashScreenActivity;
import com.torvotix.easylife.Activities.UserDetailsActivity;
import com.torvotix.easylife.Helper.SessionManager;
import com.torvotix.easylife.Helper.Utils;

import clubserver.ClubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sign in, verify the OTP, complete the profile, download the master data. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * These are the nine master tables a full download fills, and each must end up with at least
     * one row.
     */
    static final String[] TABLES = {"MstCardType", "MstShopCategory", "MstShoppers", "MstBillingGroup", "MstMember",
            "MstLuckydip", "MstProduct", "MstSlider", "MstConfiguration"};


    /**
     * A null active network info is what the app sees as no connection.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Download dates are kept per command ID; comparing them across runs shows which commands
     * brought new data.
     */
    static String date(int command) {
        return TestSupport.query("SELECT DownloadDate FROM TrnDateInfo WHERE CommandID = ?", String.valueOf(command));
    }

    static void waitForContinue(final DownloadActivity download) throws Exception {
        // Continue becoming visible is taken as the end of the run; the bar and the label are then
        // expected at 100.
        TestSupport.waitFor(() -> download.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.pbDownload)).getProgress());
        assertEquals("100%", ((TextView) download.findViewById(R.id.tvDownloadPercentage)).getText().toString());
    }

    @Test
    public void numberIsCheckedBeforeSendingAndVendorLinkOpensBrowser() throws Exception {
        // Starting and then stopping the server leaves requests pointed at a closed port, which
        // ends in the Invalid response toast below.
        TestSupport.startServer().stop();   // the club's server can't be reached
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.etPhoneNumber);
        View send = login.findViewById(R.id.btnLogin);
        send.performClick();
        assertEquals("Please enter mobile number", phone.getError());
        phone.setText("98765");
        // A five-digit number fails the length check, and no request is sent.
        send.performClick();
        assertEquals("Please enter valid mobile number", phone.getError());
        assertNull(ShadowDialog.getLatestDialog());   // no request: its progress dialog never showed
        phone.setText("9876543210");
        send.performClick();
        // The toast follows a failed network round trip, so the test polls for it instead of
        // asserting at once.
        TestSupport.waitFor(() -> "Invalid response from Server".equals(ShadowToast.getTextOfLatestToast()));

        offline();
        phone.setText("9876543210");
        send.performClick();
        // Offline, the click shows this alert instead of sending; two more seconds pass and still
        // no activity has started.
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The link opens the site in a browser through an ACTION_VIEW intent.
        login.findViewById(R.id.tvSaaraWeb).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vendor-site.example", web.getDataString());
    }

    @Test
    public void rowThatDoesNotParseIsReportedAndDownloadGoesOn() throws Exception {
        File seed = File.createTempFile("seed", ".txt");
        // The appended product line puts "ten" in a numeric field; the parse error is reported in
        // a toast, yet signIn still completes.
        Files.write(seed.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/clubserver/seed.txt"))) + "product`99`Tea`Leaf tea`ten`jpg\n").getBytes());
        TestSupport.signIn(TestSupport.startServer(seed.getPath()), "9876543210");
        assertTrue(ShadowToast.showedToast("Data not saved: java.lang.NumberFormatException: For input string: \"ten\""));
    }

    @Test
    public void newMemberSignsInCompletesProfileAndDownloads() throws Exception {
        ClubServer server = TestSupport.startServer();
        String number = "9000000099";
        // Even without a launch intent, the splash screen goes to Login when no session is stored.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = TestSupport.next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(number);
        login.findViewById(R.id.btnLogin).performClick();
        OTPActivity otp = TestSupport.next(login, OTPActivity.class);
        // The OTP ID handed to the screen is numeric and changes when the code is resent.
        String firstId = otp.getIntent().getStringExtra("OTPID");
        assertTrue(firstId.matches("\\d+"));

        // A wrong code shows the server's message and stays; after 60 s the resend link sends Login again
        ((EditText) otp.findViewById(R.id.etOtp)).setText(server.lastOtp(number).equals("0000") ? "1111" : "0000");
        TestSupport.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        View resend = otp.findViewById(R.id.txtResend);
        // The resend link starts hidden and shows after 60 seconds of looper time.
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Resend starts a new OTPActivity with a fresh OTP ID.
        otp = TestSupport.next(otp, OTPActivity.class);
        assertNotEquals(firstId, otp.getIntent().getStringExtra("OTPID"));
        ((EditText) otp.findViewById(R.id.etOtp)).setText(server.lastOtp(number));
        // A member with no name yet goes to the profile screen, and the local row marked as logged
        // in carries the same ID as gMemberID.
        UserDetailsActivity details = TestSupport.next(otp, UserDetailsActivity.class);   // no name yet
        assertEquals(Utils.gMemberID, TestSupport.query("SELECT MemberID FROM MstMember WHERE PhoneNumber = ? AND IsLoggedInMember = 1", number));

        // The name is required; the profile goes to the server and the local member
        EditText name = details.findViewById(R.id.etName);
        // Next with an empty name sets an error on the field and stays on the screen.
        details.findViewById(R.id.btnNext).performClick();
        assertEquals("Please enter Name", name.getError());
        name.setText("Neha Joshi");
        ((EditText) details.findViewById(R.id.etEmail)).setText("neha@mail.example");
        ((EditText) details.findViewById(R.id.etAddress)).setText("9 River Road, Pune");
        ((Spinner) details.findViewById(R.id.spinGender)).setSelection(2);
        details.findViewById(R.id.btnNext).performClick();
        DownloadActivity download = TestSupport.next(details, DownloadActivity.class);
        assertEquals("Neha Joshi|neha@mail.example|9 River Road, Pune|2", TestSupport.query("SELECT MemberName || '|' || EmailID || '|' || Address"
                + " || '|' || Gender FROM MstMember WHERE PhoneNumber = ?", number));

        // Nine tables filled, 100%, Continue stores the session and opens Main
        waitForContinue(download);
        // Using the table name as the failure message points to whichever table came back empty.
        for (String table : TABLES) assertNotEquals(table, "0", TestSupport.query("SELECT COUNT(*) FROM " + table));
        download.findViewById(R.id.btnContinue).performClick();
        TestSupport.next(download, MainActivity.class);
        assertTrue(new SessionManager(download).isLoggedIn());

        // A second run sends back the stored dates: only what changed since (a member who joined elsewhere) comes
        String cardDate = date(3), memberDate = date(7);
        // Before the rerun, the server is told to add a member with this number.
        server.handle("YOUR_API_IDENTITY|1|0|9000000098");
        waitForContinue(Robolectric.buildActivity(DownloadActivity.class).setup().get());
        // Command 3's date stays put while command 7's moves forward and the new member arrives,
        // so the rerun fetched only what changed.
        assertEquals(cardDate, date(3));
        assertTrue(date(7).compareTo(memberDate) > 0);
        assertEquals("1", TestSupport.query("SELECT COUNT(*) FROM MstMember WHERE PhoneNumber = ?", "9000000098"));
        for (String table : TABLES) assertNotEquals(table, "0", TestSupport.query("SELECT COUNT(*) FROM " + table));

        // A success reply with no rows (no new card types) goes on to the next step, through to Continue
        server.stop();
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // mCount reaching 1 is taken as the first step's reply having returned, a failure because
        // the server is stopped.
        TestSupport.waitFor(() -> (int) ReflectionHelpers.getField(again, "mCount") == 1);   // the unreachable server's reply
        TestSupport.startServer();
        // After a fresh server starts, this call hands the activity an empty success reply for
        // command 3, and the run carries on through the remaining steps to Continue.
        again.OnDownloadComplete("0|Downloaded|3|");
        TestSupport.waitFor(() -> again.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
    }
}
