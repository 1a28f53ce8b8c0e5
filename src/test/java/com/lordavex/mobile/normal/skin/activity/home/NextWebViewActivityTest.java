package com.lordavex.mobile.normal.skin.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/** The module web page: it loads the module's address; the organiser picker keeps the colleagues. */
@RunWith(RobolectricTestRunner.class)
public class NextWebViewActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        SharedEncryptUtils.put("USERID", "10001");
        SharedEncryptUtils.put("ACCESSTOKEN", BackendServer.loginAs("10001"));
    }

    @Test
    public void thePageLoadsAndTheOrganiserPickerFetchesTheColleaguesOnce() throws Exception {
        String url = BackendServer.baseUrl() + "portal/notice/index.html";
        Activity page = Launch.open(new Intent(app, NextWebViewActivity.class).putExtra("MODULEURL", url));
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // the page asks for the organiser picker
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String picker = "mobile-service://call?object=organizerPicker&command=open&params={}";
        assertTrue(client.shouldOverrideUrlLoading(webView, picker));
        File cache = new File(FileUtils.getCacheFilePath("10001"), "userInfo.txt");
        long end = System.currentTimeMillis() + 10000;
        while (!cache.exists() && System.currentTimeMillis() < end) {
            Launch.run(100);
        }

        String kept = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("\"LOGINNAME\":\"zhangsan\"") && !kept.contains("lisi"));

        assertTrue(client.shouldOverrideUrlLoading(webView, picker));
        Launch.run(1000);
        assertEquals("the kept colleagues are used", 1, BackendServer.requestCount("getDeptUserInfo.do"));
    }
}
