/*
 * Lets the user pick or capture an image, crop it to a square, preview it and upload it through
 * Utils.UploadFile. The capture button checks permissions with CameraUtils and requests any
 * missing ones through Dexter. The picker result is passed to the cropper, whose output path is
 * kept in imageStoragePath, previewed and saved across activity recreation. Upload renames the
 * cropped file to "18", keeping its folder and extension, then passes it with the connection
 * settings to UploadFile.
 */
package com.torvotix.easylife.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Helper.CameraUtils;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

public class AddShopActivity extends AppCompatActivity {
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * Bundle key under which onSaveInstanceState stores imageStoragePath. Both restoreFromBundle
     * and onRestoreInstanceState read it back.
     */
    private static final String KEY_IMAGE_STORAGE_PATH = "image_path";

    private TextView txtDescription;
    private Button btnCapturePicture, btnUpload;

    private File mImageFile;

    private ImageView imgPreview;
    Uri fileUri;

    /**
     * File path of the last successfully cropped image. Null or empty means there is nothing to
     * upload.
     */
    private String imageStoragePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop);

        // Checking camera availability
        if (!CameraUtils.isDeviceSupportCamera(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();
            // will close the screen if the device doesn't have camera
            finish();
        }

        // finish() only schedules the close, so the rest of onCreate still runs on a device
        // without a camera.
        txtDescription = findViewById(R.id.txt_desc);
        imgPreview = findViewById(R.id.imgPreview);
        btnCapturePicture = findViewById(R.id.btnCapturePicture);
        btnUpload = findViewById(R.id.btnUpload);

        /**
         * Capture image button click event
         */
        btnCapturePicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // capture picture
                if (CameraUtils.checkPermissions(getApplicationContext())) {
                    captureImage();
                }
                else {
                    // The MEDIA_TYPE_IMAGE argument tells the permission callback to open the
                    // picker once all permissions are granted.
                    requestCameraPermission(Utils.MEDIA_TYPE_IMAGE);
                }
            }
        });

        /**
         * Upload Picture
         */
        btnUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until a crop has produced a path.
                if (TextUtils.isEmpty(imageStoragePath)) {
                    return;
                }
                // The path is split at the last "/" and the last "."; for example,
                // "/a/b/crop1.jpg" gives "/a/b" and ".jpg", so the target becomes "/a/b/18.jpg".
                String iDir = imageStoragePath.substring(0, imageStoragePath.lastIndexOf("/"));
                String iExt = imageStoragePath.substring(imageStoragePath.lastIndexOf("."));
                File iNewFile = new File(iDir + "/18" + iExt);

                mImageFile = new File(imageStoragePath);
                mImageFile.renameTo(iNewFile);

                // Port and host are read from system properties, falling back to 21 and the given
                // host name. The file is placed in the remote "Images/About" folder.
                Utils.UploadFile iUploadFile = new Utils.UploadFile(iNewFile, Integer.getInteger("easylife.ftp.port", 21), System.getProperty("easylife.ftp.host", "ftp.shop.example"), "FTP_USER", "FTP_PASSWORD", "Images/About", AddShopActivity.this);
                iUploadFile.execute();
            }
        });

        // Restore camera data
        restoreFromBundle(savedInstanceState);
    }

    /**
     * Restoring camera image
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        // The path is always restored, but it is previewed only when it ends in ".jpg"; a ".png"
        // path, for example, is kept but not shown.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_IMAGE_STORAGE_PATH)) {
                imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
                if (!TextUtils.isEmpty(imageStoragePath)) {
                    String iExt = imageStoragePath.substring(imageStoragePath.lastIndexOf("."));
                    if (iExt.equals(".jpg"))
                        previewCapturedImage();
                }
            }
        }
    }

    /**
     * Display Image
     */
    private void previewCapturedImage() {
        try {
            // Swaps the description text for the preview. The bitmap is decoded downsampled by
            // BITMAP_SAMPLE_SIZE, and only a NullPointerException is caught.
            txtDescription.setVisibility(View.GONE);
            imgPreview.setVisibility(View.VISIBLE);
            Bitmap iBitmap = CameraUtils.optimizeBitmap(Utils.BITMAP_SAMPLE_SIZE, imageStoragePath);
            imgPreview.setImageBitmap(iBitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * ------------ Helper Methods ------------------
     * */

    /**
     * Requesting multiple permissions (camera, storage and audio) at once
     * This uses multiple permission model from dexter
     * On permanent denial opens settings dialog
     */
    private void requestCameraPermission(final int type) {
        // Asks for four permissions at once. If all are granted for an image request, the picker
        // opens; if any is permanently denied, the settings dialog appears; otherwise nothing
        // happens until the user taps again.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            if (type == Utils.MEDIA_TYPE_IMAGE) {
                                // capture picture
                                captureImage();
                            }
                        }

                        // check for permanent denial of any permission
                        else if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionsAlert();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Continues without showing a rationale, so the system prompt appears
                        // directly.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Opens the image picker to choose or capture an image
     */
    private void captureImage() {
        // Opens the cropper library's chooser for camera or gallery. Its result arrives in
        // onActivityResult under PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(this);
    }

    /**
     * Alert dialog to navigate to app settings
     * to enable necessary permissions
     */
    private void showPermissionsAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Permissions required!")
                .setMessage("Camera needs few permissions to work properly. Grant them in settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CameraUtils.openSettings(AddShopActivity.this);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is a two-step flow: a picker result launches the crop screen, and the crop result
        // sets the path and preview. A cancelled pick or crop leaves any earlier path unchanged.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            startCropImageActivity(imageUri);
        }

        // Check to see if this image is the one we wanted.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                // Get the Crop Image.
                imageStoragePath = result.getUri().getPath();
                previewCapturedImage();

            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // A 256:256 ratio fixes the crop to a square, with guidelines shown and multi-touch
        // resizing allowed.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(256, 256)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /*
     * Here we restore the image path again
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the image path
        imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current path, which may be null if nothing has been cropped yet.
        outState.putString(KEY_IMAGE_STORAGE_PATH, imageStoragePath);
    }
}
