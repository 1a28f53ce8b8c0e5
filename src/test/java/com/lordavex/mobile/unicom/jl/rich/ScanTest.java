package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.dynamicweb.QrCodeScanActivity;
import com.lordavex.mobile.normal.skin.dynamicweb.QrCodeScanResultActivity;
import com.lordavex.mobile.plugin.scancoder.zxing.camera.CameraManager;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.MyCaptureActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ScanActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.scan.GeneralOtherActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.scan.GeneralTextActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.stub.BackendServer;

/**
 * Jobs 6 and 7: the home page's 扫一扫 opens the scan screen, whose tabs the scan service gives:
 * the QR code scanner opens a scanned web address in the web container; a document tab takes a
 * photo with the host's camera and opens the entry page with an open token for the user. The QR
 * scanner page (a menu found by the search) shows and copies a code that is not an address. The
 * workbench's to-do card opens the scan screen, with the scanner over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebPages.PageWebView.class, HostCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
    }

    @Test
    public void aScannedWebAddressOpensInTheWebContainer() throws Exception {
        Activity scanner = open(tab(scanScreen(), "scan_001"));
        assertEquals(MyCaptureActivity.class, scanner.getClass());

        scanAWebAddress(scanner);
    }

    @Test
    public void theTodoCardsScanLinkOpensTheScanScreenWithTheScannerOverIt() throws Exception {
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");
        WebPages.tap(WorkbenchTest.cardPage(bench, "待办事项"), "scan");
        Activity screen = Launch.open(Launch.nextActivity(2000));
        assertEquals(ScanActivityJL.class, screen.getClass());
        Activity scanner = open(shadowOf(screen).getNextStartedActivityForResult().intent);
        assertEquals(MyCaptureActivity.class, scanner.getClass());

        scanAWebAddress(scanner);
    }

    @Test
    public void aCodeThatIsNoWebAddressOpensNothing() throws Exception {
        Activity scanner = open(tab(scanScreen(), "scan_001"));

        frame(qrCode("WIFI:S:portal;T:WPA;P:secret;;"));

        assertTrue(scanner.isFinishing());
        assertNull(Launch.nextActivity(1000));
    }

    @Test
    public void aDocumentPhotoOpensTheEntryPageWithTheUsersToken() throws Exception {
        Intent tab = tab(scanScreen(), "scan_003");
        hostCameraSees(Color.rgb(30, 30, 200));
        Activity camera = open(tab);
        assertEquals(GeneralTextActivity.class, camera.getClass());
        camera.findViewById(R.id.qrcoder_ablum_choose).performClick();     // no photo taken yet
        assertEquals("请先拍照再上传图片", ShadowToast.getTextOfLatestToast());
        assertNull(Launch.nextActivity(1000));

        camera.findViewById(R.id.button_take).performClick();
        Launch.run(500);
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
        camera.findViewById(R.id.qrcoder_ablum_choose).performClick();

        Intent entry = Launch.nextActivity(3000);
        assertEquals(ManeuWebActivity.class.getName(), entry.getComponent().getClassName());
        String page = entry.getStringExtra("loadWebUrl");
        assertTrue(page, page.startsWith(BackendServer.baseUrl() + "scan/entry.html?accessToken="));
        assertTrue(WebPages.fetch(page).contains("<p id=\"user\">张三</p>"));
    }

    @Test
    public void aDocumentTabOpenedWithoutTheCameraPermissionAsksForIt() throws Exception {
        Intent tab = tab(scanScreen(), "scan_004");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        Activity camera = Robolectric.buildActivity(GeneralOtherActivity.class, tab).setup().get();

        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(camera).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theScannerPageShowsAndCopiesACodeThatIsNoWebAddress() throws Exception {
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");
        bench.findViewById(R.id.search_et).performClick();
        Activity search = Launch.open(Launch.nextActivity(2000));
        EditText field = search.findViewById(R.id.search_edit);
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        field.setText("扫一扫");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.waitFor("no results", () -> ((RecyclerView) search.findViewById(R.id.search_recyclerView)).getChildCount() > 1, 5000);
        ((RecyclerView) search.findViewById(R.id.search_recyclerView)).getChildAt(1).performClick();
        Intent page = Launch.nextActivity(2000);
        assertEquals(QrCodeScanActivity.class.getName(), page.getComponent().getClassName());
        open(page);

        frame(qrCode("会议室 A-301"));
        Activity result = Launch.open(Launch.nextActivity(2000));
        assertEquals(QrCodeScanResultActivity.class, result.getClass());
        assertEquals("会议室 A-301", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        result.findViewById(R.id.tv_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会议室 A-301", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** The scanner sees a web page's address: the web container opens it and the scanner closes. */
    private static void scanAWebAddress(Activity scanner) throws Exception {
        frame(qrCode(BackendServer.baseUrl() + "portal/about.html"));

        Intent web = Launch.nextActivity(3000);
        assertEquals(ManeuWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "portal/about.html", web.getStringExtra("loadWebUrl"));
        assertTrue(scanner.isFinishing());
    }

    /** Logs in from the start, taps 扫一扫 on the home tab's page; the scan screen with its tabs. */
    private static TabHost scanScreen() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();
        Activity home = Launch.open(MainScreen.tabIntent(main, 0));
        WebPages.tap(home.findViewById(com.lordavex.mobile.plugin.R.id.web_view), "scan");
        TabHost tabs = ((TabActivity) Launch.open(Launch.nextActivity(3000))).getTabHost();
        MainScreen.waitFor("the scan service's tabs did not come", () -> shadowOf(tabs).getSpecByTag("scan_004") != null, 5000);
        return tabs;
    }

    private static Intent tab(TabHost tabs, String id) {
        return shadowOf(shadowOf(tabs).getSpecByTag(id)).getContentAsIntent();
    }

    /** Opens the screen as the system would, with its camera preview surface ready. */
    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        SurfaceView preview = activity.findViewById(com.lordavex.mobile.plugin.R.id.qrcoder_preview);
        if (preview == null) {
            preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.layout_general_text)).getChildAt(0);
        }
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, 320, 480);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The host's part: a back camera whose picture is one colour; the photo folder exists. */
    private static void hostCameraSees(int colour) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HostCamera.sees = jpeg.toByteArray();
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
    }

    /** The host's camera delivers one preview frame (NV21) to the scanner. */
    private static void frame(byte[] luminance) throws Exception {
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertNotNull("the scanner did not open the camera", camera);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(luminance);
        Launch.run(500);
    }

    /** A preview frame showing the QR code of the text. */
    private static byte[] qrCode(String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        return HostCamera.qrFrame(text, camera.getParameters().getPreviewSize());
    }
}
