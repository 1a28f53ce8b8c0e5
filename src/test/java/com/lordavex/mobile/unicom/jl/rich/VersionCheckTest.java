package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.view.VersionInstallDialog;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import portal.stub.BackendServer;

/** The version check at start: a newer version on the server is offered and its APK downloads. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(String name) {
        return (Map<String, Object>) BackendServer.data().get(name);
    }

    @Test
    public void aNewerServerVersionIsOfferedAndItsApkDownloads() throws Exception {
        section("appVersion").put("latestVersion", "1.1.0");
        ((Map<String, Object>) section("files").get("portal-1.0.0.apk")).put("size", 196608);
        Launch.open(new Intent(app, StartActivity.class));
        assertNotNull(Launch.nextActivity(15000));   // the first start fetches and keeps the version
        assertTrue(SharedPrefsUtils.getInstance("version_update").getString("").contains("1.1.0"));

        Launch.open(new Intent(app, StartActivity.class));
        Launch.run(2000);

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update dialog", update);
        assertTrue(update.isShowing());
        String message = shadowOf(update).getMessage().toString();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 15000;
        while (!(ShadowDialog.getLatestDialog() instanceof VersionInstallDialog) && System.currentTimeMillis() < end) {
            Launch.run(200);
        }

        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue("no install dialog after the download", install instanceof VersionInstallDialog);
        assertTrue(install.isShowing());
        long size = new File(FileUtils.getApkFilePath(app, "1.1.0")).length();
        assertTrue(size > 190000);
        // the dialog gave the size of the APK that downloaded
        assertTrue(message, message.endsWith(String.format("%.1fKB", size / 1024.0)));
    }
}
