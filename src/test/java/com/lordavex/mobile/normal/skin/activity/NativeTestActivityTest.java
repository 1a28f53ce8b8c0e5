package com.lordavex.mobile.normal.skin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.dynamicweb.QrCodeScanActivity;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The native page a web page opens with its parameters (extraData); its scan button. */
@RunWith(RobolectricTestRunner.class)
public class NativeTestActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
    }

    @Test
    public void thePageShowsTheWebPagesParametersAndWhatTheScannerRead() throws Exception {
        // as ScrollWebView's container/open starts a page named by the web page
        Activity page = Launch.open(new Intent(app, NativeTestActivity.class).putExtra("extraData", "{\"id\":\"7\"}"));
        assertEquals("{\"id\":\"7\"}", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        page.findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("scanCode"));

        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://portal.test/item/7"));
        assertEquals("https://portal.test/item/7", ((TextView) page.findViewById(R.id.scan_result)).getText().toString());

        shadowOf(page).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("取消扫描", ((TextView) page.findViewById(R.id.scan_result)).getText().toString());
    }
}
