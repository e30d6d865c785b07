/*
 * Builds the home screen. Nine menu buttons each open their own screen through two index-matched
 * arrays. A scan button starts a barcode scan through the ZXing integrator, using the app's own
 * capture activity. The slider strip gets one image per slider row read from the local database
 * when the screen is created. The scan result comes back through onActivityResult, which shows its
 * text or warns that the scan was cancelled.
 */
package com.torvotix.easylife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;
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
import com.torvotix.easylife.Helper.Utils;

/**
 * Signed-in home: shows the downloaded sliders and opens every other screen of the app.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * gcButtonIDs and gcScreens pair up by index. They must keep the same order, and gcScreens
     * must be at least as long, or a button opens the wrong screen or the loop throws.
     */
    private static final int[] gcButtonIDs = {R.id.btnShops, R.id.btnAddShop, R.id.btnAddTransaction, R.id.btnLuckyDip,
            R.id.btnAddMember, R.id.btnProfile, R.id.btnTransactions, R.id.btnDrawResults, R.id.btnEarnings};
    private static final Class<?>[] gcScreens = {ShopListActivity.class, AddShopActivity.class, AddTransactionActivity.class,
            LuckyDipActivity.class, AddMemberActivity.class, ProfileActivity.class, ViewTransactionActivity.class,
            ViewLuckyDrawResultActivity.class, ViewDistributorEarningActivity.class};

    private TextView tvScanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvScanResult = findViewById(R.id.tvScanResult);

        for (int i = 0; i < gcButtonIDs.length; i++) {
            // Copies the class into a final local so each anonymous listener captures its own
            // screen rather than the loop index.
            final Class<?> iScreen = gcScreens[i];
            findViewById(gcButtonIDs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, iScreen));
                }
            });
        }

        findViewById(R.id.btnScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initiateScan starts the capture activity for a result under the integrator's
                // request code, which onActivityResult later recognises.
                new IntentIntegrator(MainActivity.this).setCaptureActivity(ScannerActivity.class).initiateScan();
            }
        });

        LinearLayout llSliders = findViewById(R.id.llSliders);
        // The slider list is read synchronously from local storage. An empty list simply leaves
        // the strip empty.
        for (SliderMaster iSlider : new DataHelper(getApplicationContext()).getSliderMasterList()) {
            // attachToRoot is false so the row gets llSliders' layout params but is only added by
            // addView below.
            ImageView iImage = (ImageView) getLayoutInflater().inflate(R.layout.row_slider, llSliders, false);
            // The image URL is the base path string followed by the slider ID and its stored
            // extension. The logo shows as a placeholder while it loads.
            Picasso.with(this).load(getString(R.string.slider_image_path) + iSlider.getSliderID() + iSlider.getImageExtension())
                    .placeholder(R.drawable.img_logo).into(iImage);
            llSliders.addView(iImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the integrator's, so
        // those results fall through to super.
        IntentResult iResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (iResult == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (iResult.getContents() != null) {
            tvScanResult.setText(iResult.getContents());
        } else {
            Utils.ShowWarningToast(this, "Scan cancelled");
        }
    }
}
