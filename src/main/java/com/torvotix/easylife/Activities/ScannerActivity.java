/*
 * Runs a camera barcode scan inside a decorated ZXing scanner view, with a floating button that
 * turns the torch on and off. A CaptureManager carries out the scan and takes its settings from
 * the launching intent. Each activity lifecycle call is forwarded to it. The activity registers
 * itself as the torch listener, so the button's colours and the tracked torch flag follow the real
 * torch state.
 */
package com.torvotix.easylife.Activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScannerActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager mCapture;
    private DecoratedBarcodeView mBarcodeScannerView;
    private FloatingActionButton btnSwitchFlashLight;
    /**
     * Tracks the torch state that the button toggles. The TorchListener callbacks keep it, and the
     * button's look, in step however the torch was switched (button or volume key).
     */
    private boolean mIsFlashLightOn = false;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        mBarcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // With this listener set, onTorchOn and onTorchOff restyle the button however the torch
        // changes.
        mBarcodeScannerView.setTorchListener(this);

        btnSwitchFlashLight = (FloatingActionButton) findViewById(R.id.fabSwitch_flashlight);
        // On devices without a camera flash, the button is hidden and gets no click listener.
        if (!hasFlash()) {
            btnSwitchFlashLight.setVisibility(View.GONE);
        } else {
            btnSwitchFlashLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFlashlight();
                }
            });
        }

        // The manager needs the scanner view found first. initializeFromIntent reads scan settings
        // from the launching intent and any saved state, and decode starts scanning.
        mCapture = new CaptureManager(this, mBarcodeScannerView);
        mCapture.initializeFromIntent(getIntent(), savedInstanceState);
        mCapture.decode();
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Flips the torch based on the tracked flag. The flag is set here right away and set again by
     * the matching torch callback.
     */
    public void switchFlashlight() {
        if (mIsFlashLightOn) {
            mBarcodeScannerView.setTorchOff();
            mIsFlashLightOn = false;
        } else {
            mBarcodeScannerView.setTorchOn();
            mIsFlashLightOn = true;
        }
    }

    @Override
    public void onTorchOn() {
        mIsFlashLightOn = true;
        btnSwitchFlashLight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
        btnSwitchFlashLight.setImageResource(R.drawable.ic_torch_blue);
    }

    @Override
    public void onTorchOff() {
        mIsFlashLightOn = false;
        btnSwitchFlashLight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        btnSwitchFlashLight.setImageResource(R.drawable.ic_torch_white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera and decoding follow the activity only through these forwarded calls, so each
        // lifecycle method must keep its CaptureManager call.
        mCapture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCapture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCapture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCapture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first. Only keys it does not consume go on to the default
        // handling.
        return mBarcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
