package com.lordavex.mobile.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import portal.stub.BackendServer;

/**
 * The JS API demo screen: it opens the demo page, whose fingerprint link runs the fingerprint
 * component; the page hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private static final String FINGERPRINT = "mobile-service://call?object=device&command=userFingerprint&params={}";

    private Application app;
    private Activity demo;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        // the device: a fingerprint sensor with a finger enrolled; the app may use it
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        demo = Launch.open(new Intent(app, TestActivity.class));
        webView = demo.findViewById(R.id.web_view);
    }

    private void tap(String url) {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDemoPageOpensAndAFingerprintReachesIt() {
        assertEquals(BackendServer.baseUrl() + "home/workspace/RSF/app/html/jsAPIDemo/index.html",
                shadowOf(webView).getLastLoadedUrl());
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);

        tap(FINGERPRINT);
        assertNotNull("no fingerprint dialog",
                ((FragmentActivity) demo).getSupportFragmentManager().findFragmentByTag("CustomFingerDialog"));
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:boncAppEngine.device.touchSuccessHandle()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutALockScreenPasswordThePageIsToldToSetOne() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(false);

        tap(FINGERPRINT);

        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:boncAppEngine.device.touchErrorHandle("));
        assertTrue(call, call.contains("\"errorType\":\"NotSetPwd\"") && call.contains("\"errorId\":\"2\""));
    }
}
