/*
 * Robolectric tests of the home screen. One test signs in and checks that each downloaded slider
 * became one ImageView. It then taps all ten buttons in turn, checking each started intent against
 * the expected screen. The other builds the home screen without signing in and starts a scan. It
 * then drives the scanner's torch button with and without a reported camera flash, and feeds a
 * scan result back to check its text shows on the home screen.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.torvotix.easylife.Activities.AddMemberActivity;
import com.torvotix.easylife.Activities.AddShopActivity;
import com.torvotix.easylife.Activities.AddTransactionActivity;
import com.torvotix.easylife.Activities.LuckyDipActivity;
import com.torvotix.easylife.Activities.ProfileActivity;
import com.torvotix.easylife.Activities.ScannerActivity;
import com.torvotix.easylife.Activities.ShopListActivity;
import com.torvotix.easylife.Activities.ViewDistributorEarningActivity;
import com.torvotix.easylife.Activities.ViewLuckyDrawResultActivity;
import com.torvotix.easylife.Activities.ViewTransactionActivity;
import com.torvotix.easylife.Classes.SliderMaster;
import com.torvotix.easylife.Helper.DataHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The home screen, and scanning a code from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsSlidersAndOpensEachScreen() throws Exception {
        MainActivity main = TestSupport.signIn(TestSupport.startServer(), "9876543210");
        ViewGroup sliders = main.findViewById(R.id.llSliders);
        List<SliderMaster> downloaded = new DataHelper(main).getSliderMasterList();
        // Sign-in downloads exactly two sliders from the test server's data.
        assertEquals(2, downloaded.size());
        assertEquals(downloaded.size(), sliders.getChildCount());
        for (int i = 0; i < sliders.getChildCount(); i++) assertTrue(sliders.getChildAt(i) instanceof ImageView);

        int[] buttons = {R.id.btnShops, R.id.btnAddShop, R.id.btnAddTransaction, R.id.btnLuckyDip, R.id.btnAddMember,
                R.id.btnProfile, R.id.btnTransactions, R.id.btnDrawResults, R.id.btnEarnings, R.id.btnScan};
        Class<?>[] screens = {ShopListActivity.class, AddShopActivity.class, AddTransactionActivity.class, LuckyDipActivity.class,
                AddMemberActivity.class, ProfileActivity.class, ViewTransactionActivity.class, ViewLuckyDrawResultActivity.class,
                ViewDistributorEarningActivity.class, ScannerActivity.class};
        // getNextStartedActivity removes each intent from the shadow's queue, so every click is
        // matched with the intent it started. The scan button comes last.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void scannerTogglesTorchAndItsResultShowsOnMain() throws Exception {
        // setup() runs create, start and resume. The home screen is built directly because
        // scanning does not depend on a signed-in session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The request code must be the integrator's, since MainActivity's onActivityResult only
        // parses results carrying it.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        assertEquals(View.GONE, torch(scan.intent).getVisibility());   // no flash on this device
        // Each call to torch() builds a new scanner activity, so the flash feature set here only
        // affects the instances built afterwards.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        FloatingActionButton torch = torch(scan.intent);
        // Each click switches the icon: blue after the first, white after the second.
        torch.performClick();
        assertEquals(R.drawable.ic_torch_blue, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(R.drawable.ic_torch_white, shadowOf(torch.getDrawable()).getCreatedFromResId());

        // RESULT_OK with the Intents.Scan.RESULT extra is the form parseActivityResult reads as
        // the scan contents.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "C0057"));
        assertEquals("C0057", ((TextView) main.findViewById(R.id.tvScanResult)).getText().toString());
    }

    static FloatingActionButton torch(Intent scan) {
        // Builds a fresh scanner from the scan intent, so its flash check runs against the package
        // manager's current features.
        return Robolectric.buildActivity(ScannerActivity.class, scan).setup().get().findViewById(R.id.fabSwitch_flashlight);
    }
}
