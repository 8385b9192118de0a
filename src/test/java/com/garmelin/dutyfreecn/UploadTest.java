/*
 * Tests the image upload that a web page starts through the AppBridge JavaScript interface of the
 * sub screen's web view. Before each test, camera and storage permissions are granted and the sub
 * screen is opened from the cart button. Each test then calls the bridge, picks the library entry
 * in the two-item dialog, and hands the activity a file URI as its activity result. The outcome is
 * read from the JSON that the activity loads back into the page as a javascript: URL, or from the
 * toast shown on failure.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garmelin.dutyfreecn.common.CustomProgWheelDialog;
import com.garmelin.dutyfreecn.webview.AndroidBridge;
import com.garmelin.dutyfreecn.webview.DfsWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import host.AppHost;

public class UploadTest extends AppTest {

    /**
     * Granted before each test so that choosing the library opens the chooser at once; the
     * permission test denies these same three again.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private SubWebViewActivity sub;
    private DfsWebView web;

    @Before
    public void openSubWithPermissions() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Clicking the cart button makes the main screen ask for the sub screen. launch builds
        // that activity from the component of the intent that next returns.
        MainActivity main = openMain();
        main.findViewById(R.id.ivBottomCart).performClick();
        sub = AppHost.launch(next(main));
        web = sub.findViewById(R.id.wvSub);
    }

    private static void image(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The fixed seed gives the same pixels, and so the same file size, on every run.
        // nextInt(0xffffff) yields 0 through 0xfffffe.
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        ImageIO.write(image, "png", file);
    }

    /** Chooses camera (0) or library (1) in the dialog that the upload offers. */
    private void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(item);
        AppHost.settle();
    }

    /** The reply that the page received through fn_getAppJson. */
    private JSONObject pageReply() throws Exception {
        // String.valueOf turns a null URL into "null", so the check stays false instead of
        // throwing. waitFor keeps running the main looper for up to ten seconds.
        assertTrue(AppHost.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:fn_getAppJson(")));
        String js = shadowOf(web).getLastLoadedUrl();
        // Takes the text between the first (' and the last '). For example,
        // javascript:fn_getAppJson('{"fileSize":5}') gives {"fileSize":5}.
        return new JSONObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")));
    }

    @Test
    public void aGalleryImageLargerThanTheMaximumIsUploadedScaledDownAndTheReplyReachesThePage() throws Exception {
        File big = new File(app.getCacheDir(), "big.png");
        image(big, 1400, 1000);

        ((AndroidBridge) shadowOf(web).getJavascriptInterface("AppBridge")).imageUpload("评价E100");
        AppHost.settle();
        choose(1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(sub).getNextStartedActivityForResult().intent.getAction());

        // Delivers by hand the file URI that the chooser would return. The passport test uses the
        // same request code, 101.
        sub.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        JSONObject reply = pageReply();
        assertEquals("评价E100", reply.getString("goods_eval_no"));
        assertEquals("uploadFile.JPG", reply.getString("fileName"));
        // Seeded random pixels barely compress, so the 1400 by 1000 PNG stays near 3 bytes a
        // pixel, about 4.2 MB. A reply under a quarter of that, with the JPG name, shows the image
        // was scaled down and re-encoded.
        assertTrue(reply.getInt("fileSize") < big.length() / 4);
        // the progress wheel showed while the upload ran and is gone with the reply
        boolean wheel = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // |= keeps the flag set once any shown dialog is a progress wheel that has since
            // closed.
            wheel |= dialog instanceof CustomProgWheelDialog && !dialog.isShowing();
        }
        assertTrue(wheel);
    }

    @Test
    public void theLibraryChoiceAsksForPermissionsFirstAndOnGrantOpensTheImageChooser() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        ((AndroidBridge) shadowOf(web).getJavascriptInterface("AppBridge")).imageUpload("E100");
        AppHost.settle();
        choose(1);
        // the permission request, not the camera or the chooser
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(sub).getNextStartedActivityForResult().intent.getAction());

        // Reuses the request code that the activity sent, so onRequestPermissionsResult takes the
        // same branch. The shadow app is granted too, so a fresh permission check also passes.
        int code = shadowOf(sub).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        sub.onRequestPermissionsResult(code, PERMISSIONS, new int[]{granted, granted, granted});
        Intent chooser = shadowOf(sub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual request in EXTRA_INTENT, which must ask for any image
        // type.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
    }

    @Test
    public void aPassportPhotoWithinTheMaximumIsUploadedAsItIs() throws Exception {
        File photo = new File(app.getCacheDir(), "passport.png");
        image(photo, 300, 200);

        ((AndroidBridge) shadowOf(web).getJavascriptInterface("AppBridge")).passportUpload();
        AppHost.settle();
        choose(1);
        sub.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JSONObject reply = pageReply();
        assertEquals("uploadFile.png", reply.getString("fileName"));
        // Within the maximum the bytes pass unchanged: same size and the png name. passportUpload
        // carries no evaluation number, so the reply has no goods_eval_no.
        assertEquals(photo.length(), reply.getLong("fileSize"));
        assertFalse(reply.has("goods_eval_no"));
    }

    @Test
    public void aFailedUploadShowsTheErrorText() throws Exception {
        File small = new File(app.getCacheDir(), "small.png");
        image(small, 100, 100);
        // Stopping shop before the upload makes the request fail, which must end in the network
        // error toast.
        shop.stop();

        ((AndroidBridge) shadowOf(web).getJavascriptInterface("AppBridge")).imageUpload("E101");
        AppHost.settle();
        choose(1);
        sub.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        assertTrue(AppHost.waitFor(() -> app.getString(R.string.msg_network_error).equals(ShadowToast.getTextOfLatestToast())));
    }
}
