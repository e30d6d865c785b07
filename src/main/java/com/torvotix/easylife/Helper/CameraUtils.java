/*
 * Static helpers for a camera screen, with no shared state, so the methods can be called in any
 * order. They check that the device has a camera and that camera plus external-storage read and
 * write permissions are all granted. They also decode a downsampled bitmap from a file path, and
 * open this app's system settings page so the user can grant permissions that were denied.
 */
package com.torvotix.easylife.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Camera and image helpers of the shop image screen.
 */
public class CameraUtils {

    public static boolean isDeviceSupportCamera(Context context) {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera, not only a rear one.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean checkPermissions(Context context) {
        // All three permissions must be granted. If any one is missing, the result is false and
        // the caller has to request them.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decodes the image at filePath scaled down by sampleSize, so a preview does not load the
     * full-size picture.
     */
    public static Bitmap optimizeBitmap(int sampleSize, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two. A value of 8 turns a 4000x3000
        // photo into 500x375, and values of 1 or less decode at full size.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // setFlags replaces any flags already on the intent, so the settings page starts in a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
