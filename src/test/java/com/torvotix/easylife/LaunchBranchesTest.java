/*
 * Drives the launcher path through the splash screen when a sign-in has already stored a session,
 * then checks which screen is reached and what the member globals in Utils hold afterward.
 * relaunch clears those globals and replays the launch intent, so each check reflects only what
 * the splash logic restored. The runs cover three cases: online after the server has changed the
 * member, offline from the local store, and online for a number the server treats as suspended.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torvotix.easylife.Activities.LoginActivity;
import com.torvotix.easylife.Activities.SplashScreenActivity;
import com.torvotix.easylife.Helper.SessionManager;
import com.torvotix.easylife.Helper.Utils;

import clubserver.ClubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch with a stored session: online check, suspended member, offline start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchBranchesTest {

    /** Starts the app again as the launcher does, with the member globals of a fresh process. */
    static <T extends Activity> T relaunch(Class<T> reached) throws Exception {
        // Clearing the four globals mimics a new process; without it, values left by signIn could
        // satisfy the assertions even if the splash screen restored nothing.
        Utils.gMemberID = Utils.gMemberName = Utils.gPhoneNumber = Utils.gUPIID = null;
        // Building from the package's launch intent runs the same entry point a launcher uses,
        // rather than a bare intent.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("com.torvotix.easylife")).setup().get();
        // Three seconds of main-looper time lets the splash delay pass and its follow-up activity
        // start, which TestSupport.next then reads as the expected class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return TestSupport.next(splash, reached);
    }

    @Test
    public void storedSessionOpensMainOnlineAfterCheckAndOfflineFromStore() throws Exception {
        ClubServer server = TestSupport.startServer();
        TestSupport.signIn(server, "9876543210");
        // The server-side change lands after sign-in, so the updated name checked below can only
        // arrive through the online check at launch, which also writes it into MstMember.
        server.handle("YOUR_API_IDENTITY|18|57|Asha V~9876543210~asha@mail.example~12 MG Road, Pune~2");   // changed elsewhere

        relaunch(MainActivity.class);
        assertEquals("57", Utils.gMemberID);
        assertEquals("Asha V", Utils.gMemberName);
        assertEquals("easylife@upi", Utils.gUPIID);
        assertEquals("Asha V", TestSupport.query("SELECT MemberName FROM MstMember WHERE MemberID = ?", "57"));

        // With no active network, the second launch must take the member from the local store; the
        // same ID, phone and UPI ID show it did so without the server.
        SignInTest.offline();
        relaunch(MainActivity.class);
        assertEquals("57", Utils.gMemberID);
        assertEquals("9876543210", Utils.gPhoneNumber);
        assertEquals("easylife@upi", Utils.gUPIID);
    }

    @Test
    public void suspendedMemberIsLoggedOut() throws Exception {
        // This number, signed in and relaunched online, is answered by the launch check as
        // suspended.
        TestSupport.signIn(TestSupport.startServer(), "9111111111");
        relaunch(LoginActivity.class);
        assertEquals("You are suspended from Easylife!!!", ShadowToast.getTextOfLatestToast());
        // The session is cleared and gMemberID reset to "0", so a later launch without a new
        // sign-in would also land on Login.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals("0", Utils.gMemberID);
    }
}
