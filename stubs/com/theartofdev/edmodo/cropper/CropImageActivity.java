// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which no
// registry here serves: the crop screen without its UI (an interactive crop UI is out of scope).
// On create it decodes the image at the intent's Uri, cuts the largest centred region of the asked
// aspect ratio (the whole image when none is asked), saves it as a JPEG in the cache directory and
// finishes with RESULT_OK and the file's Uri as the result data; on any failure it finishes with
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the exception in the result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Uri source = getIntent().getData();
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap image;
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (image == null) throw new IOException("Cannot decode image " + source);
            int x = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0), y = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            int w = image.getWidth(), h = image.getHeight();
            if (x > 0 && y > 0) {
                if ((long) w * y > (long) h * x) w = (int) ((long) h * x / y);
                else h = (int) ((long) w * y / x);
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("Cannot write " + file);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, result.setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
