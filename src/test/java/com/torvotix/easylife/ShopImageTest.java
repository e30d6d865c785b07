/*
 * Runs an embedded Apache FTP server on loopback with a temporary home directory, points the app
 * at it through system properties, and walks Add Shop's image path from Main: chooser result,
 * cropper, preview, upload. The crop result comes from really building CropImageActivity from the
 * intent the screen started and passing its result code and intent back. The upload is checked by
 * decoding the file written under Images/About. A second opening of the screen then checks that
 * Upload with no picked image shows no new dialog.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torvotix.easylife.Activities.AddShopActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main's Add Shop Image picks an image, crops it square, previews it and uploads it to an FTP server here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopImageTest {
    /**
     * TemporaryFolder gives each run its own FTP home and picked image, removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedImageIsCroppedSquareAndUploaded() throws Exception {
        final File home = tmp.newFolder(), about = new File(home, "Images/About");
        // The upload is read back from Images/About under the FTP home, so that directory is
        // created before the server starts.
        about.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the listener take a free port, which listener.getPort() reports once the
        // server has started.
        listenerFactory.setPort(0);
        Listener listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser user = new BaseUser();
        user.setName("FTP_USER");
        user.setPassword("FTP_PASSWORD");
        user.setHomeDirectory(home.getPath());
        // WritePermission lets this user store files; without it the server would refuse the
        // upload.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        // These system properties carry the FTP server's host and its actual port to the app under
        // test.
        System.setProperty("easylife.ftp.host", "127.0.0.1");
        System.setProperty("easylife.ftp.port", String.valueOf(listener.getPort()));

        Application app = RuntimeEnvironment.getApplication();
        // The camera feature and the camera and storage permissions are set before the screen
        // opens, so the click below can reach the chooser start that is read next.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The file checked after upload, 18.jpg, is tied to the member signed in with this number.
        MainActivity main = TestSupport.signIn(TestSupport.startServer(), "9000000018");
        main.findViewById(R.id.btnAddShop).performClick();
        AddShopActivity addShop = TestSupport.next(main, AddShopActivity.class);

        // The chooser opens; the user picks a 160x96 picture.
        addShop.findViewById(R.id.btnCapturePicture).performClick();
        ShadowActivity shadow = shadowOf(addShop);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A non-square 160x96 source makes the square crop visible, because the output sides
            // must come out equal.
            Bitmap image = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.rgb(200, 60, 40));
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser's result carries the picked file's URI, and the screen then starts the
        // cropper with it.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The cropper runs on it and hands its result back.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // setup runs the cropper through its lifecycle so it sets its own result; that code and
        // intent go back to Add Shop as the system would deliver them.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap preview = ((BitmapDrawable) ((ImageView) addShop.findViewById(R.id.imgPreview)).getDrawable()).getBitmap();
        // The preview is 12 by 12, while the uploaded file below is 96 by 96.
        assertEquals(12, preview.getWidth());
        assertEquals(12, preview.getHeight());
        // Idling lets pending layout and drawing finish before the screenshot.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.screenshot(addShop, "add_shop_preview");

        addShop.findViewById(R.id.btnUpload).performClick();
        // Upload runs off the main thread; polling showedToast catches the success toast even if a
        // later toast replaces it.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowToast.showedToast("Successfully uploaded"); }
        });
        assertEquals("Successfully uploaded", ShadowToast.getTextOfLatestToast());
        // Reading back from the FTP home shows the bytes arrived; 96x96 is the source's shorter
        // side, so the 160x96 picture was cropped square.
        Bitmap uploaded = BitmapFactory.decodeFile(new File(about, "18.jpg").getPath());
        assertEquals(96, uploaded.getWidth());
        assertEquals(96, uploaded.getHeight());

        // Opened again, the screen has no picture until one is picked: Upload sends nothing.
        main.findViewById(R.id.btnAddShop).performClick();
        AddShopActivity again = TestSupport.next(main, AddShopActivity.class);
        // Keeping the latest dialog before the click means any new one, such as upload progress,
        // would appear as a different object.
        Dialog before = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnUpload).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());   // no upload's progress dialog
        ftp.stop();
    }
}
