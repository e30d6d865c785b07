package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.database.DatabaseUtils;
import android.provider.Settings;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.torvotix.easylife.Activities.DownloadActivity;
import com.torvotix.easylife.Activities.LoginActivity;
import com.torvotix.easylife.Activities.OTPActivity;
import com.torvotix.easylife.Helper.DataHelper;

import clubserver.ClubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the stub server on this machine, waiting for the app's tasks, screen steps. */
public final class TestSupport {
    private static ClubServer sServer;

    /** A fresh server from the seed file for each test, with the app pointed at it. */
    public static ClubServer startServer() throws Exception {
        return startServer("stubs/clubserver/seed.txt");
    }

    public static ClubServer startServer(String seed) throws Exception {
        if (sServer != null) sServer.stop();
        sServer = ClubServer.start(0, seed);
        System.setProperty("easylife.soap.address", "http://127.0.0.1:" + sServer.getPort() + "/services/apiservice.asmx");
        // The club's image folders (Picasso's URLs) are served by the same server, reached as their proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
        return sServer;
    }

    /** Runs the main looper (the app's AsyncTask replies, and its clock) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the activity starts a screen, checks that it is the given one and brings it up. */
    public static <T extends Activity> T next(final Activity from, Class<T> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(from).peekNextStartedActivity() != null; }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in with the phone number and the OTP the server printed, downloads the master data, opens Main. */
    public static MainActivity signIn(ClubServer server, String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(phone);
        login.findViewById(R.id.btnLogin).performClick();
        OTPActivity otp = next(login, OTPActivity.class);
        ((EditText) otp.findViewById(R.id.etOtp)).setText(server.lastOtp(phone));
        final DownloadActivity download = next(otp, DownloadActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return download.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE; }
        });
        download.findViewById(R.id.btnContinue).performClick();
        return next(download, MainActivity.class);
    }

    /** First column of the first row of a query on the app's database. */
    public static String query(String sql, String... args) {
        return DatabaseUtils.stringForQuery(new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), sql, args);
    }

    /** Types into a picker and taps the one suggestion shown. */
    public static void pick(final AutoCompleteTextView field, String text) throws Exception {
        field.requestFocus();
        if (field.getContext() instanceof Activity) shadowOf((Activity) field.getContext()).setCurrentFocus(field);   // Robolectric keeps its own
        field.setText(text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return field.getAdapter().getCount() == 1; }
        });
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();   // lays out the suggestion list
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(0);
    }

    /** Add with no name, then no phone, then a phone of the wrong length: each field shows its error. */
    public static void nameAndPhoneChecked(View form, String shortPhone) {
        EditText name = form.findViewById(R.id.etName), phone = form.findViewById(R.id.etPhoneNumber);
        form.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please enter Name", name.getError());
        name.setText("Neha Joshi");
        form.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please enter Phone Number", phone.getError());
        phone.setText(shortPhone);
        form.findViewById(R.id.btnAdd).performClick();
        assertEquals("Phone Number is not valid", phone.getError());
    }

    /** A device's notification sound, which the success dialog plays; this host has none. */
    public static void notificationSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo());
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
