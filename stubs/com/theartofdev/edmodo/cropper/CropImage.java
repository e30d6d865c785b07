// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which no
// registry here serves: picks an image with the system chooser, starts CropImageActivity on it and
// reads its result. The guideline and multi-touch options only concern a crop UI, which there is
// not, so they are accepted and have no effect.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_ASPECT_X = "aspectRatioX", EXTRA_ASPECT_Y = "aspectRatioY", EXTRA_ERROR = "error";

    public static void startPickImageActivity(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, "Select source"), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }

    public static ActivityBuilder activity(Uri uri) { return new ActivityBuilder(uri); }

    /** The crop result of CropImageActivity, or null when it returned no data. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) { intent.setData(source); }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) { return this; }

        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) { return this; }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() { return uri; }

        public Exception getError() { return error; }
    }
}
