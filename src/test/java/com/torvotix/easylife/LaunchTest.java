/*
 * Starts SplashScreenActivity with the package's launch intent while no session is stored, lets
 * the splash delay pass, and expects Login to be the next activity. The reached screen is drawn
 * with native graphics and written to a file, and the check is that the file is not empty.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.torvotix.easylife.Activities.LoginActivity;
import com.torvotix.easylife.Activities.SplashScreenActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a launcher does and saves a picture of the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherIntentWithNoSessionReachesLogin() throws Exception {
        TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvotix.easylife");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Three seconds of looper time covers the splash delay before the next started activity is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = TestSupport.next(splash, LoginActivity.class);
        File shot = TestSupport.screenshot(login, "login");
        System.out.println("screenshot: " + shot.getAbsolutePath());
        // A zero-length file would mean nothing was drawn or written.
        assertTrue(shot.length() > 0);
    }
}
