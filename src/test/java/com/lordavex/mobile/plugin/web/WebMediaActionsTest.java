package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.scancoder.CaptureActivity;
import com.lordavex.mobile.plugin.scancoder.zxing.camera.CameraManager;
import com.lordavex.mobile.unicom.jl.rich.HostCamera;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import portal.stub.BackendServer;

/** Camera actions a page calls: take a photo, scan a QR code; the pictures are the host camera's. */
@RunWith(RobolectricTestRunner.class)
public class WebMediaActionsTest {

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void thePhotoTheCameraTookReachesThePage() throws Exception {
        page.tap("takePhoto");
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the host's camera app writes its picture where the app asked (EXTRA_OUTPUT), and returns
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 30, 30));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(page.fileOf(output))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        byte[] jpeg = Base64.decode(new JSONObject(page.awaitAnswer("boncAppEngine.camera.successHandler", 2000))
                .getString("imageData"), Base64.DEFAULT);
        Bitmap passed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(320, passed.getWidth());
        assertEquals(240, passed.getHeight());
        int pixel = passed.getPixel(160, 120);
        assertTrue("not the camera's picture: " + Integer.toHexString(pixel),
                Math.abs(Color.red(pixel) - 200) < 12 && Color.green(pixel) < 45 && Color.blue(pixel) < 45);
    }

    @Test
    public void aCancelledPhotoIsAnError() throws Exception {
        page.tap("takePhoto");
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"description\":\"已取消拍照\"}", page.answer("boncAppEngine.camera.errorHandler"));
    }

    @Test
    public void theCodeInFrontOfTheCameraReachesThePage() throws Exception {
        page.tap("scan");
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(8, scan.requestCode);

        Activity scanner = openScanner(scan.intent);
        frame(blank());                                          // nothing in view yet: it goes on scanning
        assertFalse(scanner.isFinishing());
        frame(qrCode("https://portal.test/meeting/2024-0618"));  // the user holds the code in front of the camera
        awaitFinish(scanner);

        shadowOf(page.activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("{\"codeInfo\":\"https:\\/\\/portal.test\\/meeting\\/2024-0618\"}",
                page.answer("boncAppEngine.codeScanner.successHandler"));
    }

    @Test
    public void closingTheScannerIsAnError() throws Exception {
        page.tap("scan");
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        Activity scanner = openScanner(scan.intent);
        scanner.findViewById(R.id.qrcoder_btn_close).performClick();

        assertTrue(scanner.isFinishing());
        shadowOf(page.activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("{\"description\":\"已取消扫描\"}", page.answer("boncAppEngine.codeScanner.errorHandler"));
    }

    /** Opens the scan screen as the system would, with its preview surface ready. */
    private static Activity openScanner(Intent intent) {
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.qrcoder_preview);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    /** The host's camera delivers one preview frame (NV21) to whoever asked for it. */
    private static void frame(byte[] luminance) throws Exception {
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertNotNull("the scanner did not open the camera", camera);
        ShadowCamera shadow = Shadow.extract(camera);
        shadow.invokePreviewCallback(luminance);
        Launch.run(300);
    }

    private static Camera.Size previewSize() {
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        return camera.getParameters().getPreviewSize();
    }

    private static byte[] blank() {
        Camera.Size size = previewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 200);
        return nv21;
    }

    /** A preview frame showing the QR code of the text, filling the frame's height. */
    private static byte[] qrCode(String text) throws Exception {
        return HostCamera.qrFrame(text, previewSize());
    }

    private static void awaitFinish(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Launch.run(50);
        }
        assertTrue("the scanner read no code", activity.isFinishing());
    }
}
