package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import portal.stub.BackendServer;

/**
 * A page served by the backend stand-in and shown in a web container of the app, and what its
 * user does there: tapping a link whose address is a native call makes the WebView ask the
 * container's WebViewClient whether to load it, as a real WebView does. The app answers the page
 * with "javascript:boncAppEngine.<object>.<handler>(...)" addresses.
 */
final class WebPage {

    /** The stand-in's page with one link per native call. */
    static final String PLUGINS = "portal/plugins/index.html";

    final Activity activity;
    final WebView webView;
    final String url;

    private WebPage(Activity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
    }

    /**
     * Opens the page in the app's web container (NextWebActivty with extra loadWebUrl). The
     * plug-in dispatcher is one object for the whole app: a new test starts with a new one.
     */
    static WebPage open(String path) throws Exception {
        ReflectionHelpers.setStaticField(WebPluginHelper.class, "webPluginHelper", null);
        // FileProvider keeps the folders of the first app it saw; each test has its own app folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        String url = BackendServer.baseUrl() + path;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextWebActivty.class).putExtra("loadWebUrl", url);
        Activity activity = Launch.open(intent);
        WebView webView = activity.findViewById(com.lordavex.mobile.plugin.R.id.web_view);
        assertEquals("the container did not load the page", url, shadowOf(webView).getLastLoadedUrl());
        return new WebPage(activity, webView, url);
    }

    /** Shows the page in the given WebView of the app (e.g. a card's), without a container activity. */
    static WebPage in(Activity activity, WebView webView, String path) {
        String url = BackendServer.baseUrl() + path;
        webView.loadUrl(url);
        return new WebPage(activity, webView, url);
    }

    /**
     * The file behind one of the app's FileProvider addresses (res/xml/file_provider_paths.xml),
     * for the host's apps that read or write through it: the camera, a document viewer.
     */
    File fileOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String name = segments.get(segments.size() - 1);
        switch (segments.get(0)) {
            case "web_cache":
                return new File(activity.getExternalCacheDir(), name);
            case "web_download":
                return new File(activity.getExternalFilesDir("download"), name);
            default:
                throw new AssertionError("not a web plug-in file: " + uri);
        }
    }

    /** The user taps the link with this id: the WebView offers its address to the WebViewClient. */
    void tap(String id) throws Exception {
        String href = href(id);
        String target = href.startsWith("http") ? href : url.substring(0, url.lastIndexOf('/') + 1) + href;
        assertTrue("the app did not take the page's call " + target,
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address of the link with this id, as the page served by the stand-in has it. */
    String href(String id) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("<a id='" + Pattern.quote(id) + "' href='([^']*)'").matcher(html);
        assertTrue("the page has no link " + id, m.find());
        return m.group(1);
    }

    /**
     * The argument of the last call of the page's handler ("boncAppEngine.device.successHandler"),
     * when that is what the app sent to the page last; else null.
     */
    String answer(String handler) {
        String last = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:" + handler + "(";
        return last != null && last.startsWith(prefix) && last.endsWith(")")
                ? last.substring(prefix.length(), last.length() - 1) : null;
    }

    /** Lets the app run (main looper, background work) until it calls the handler; returns the argument. */
    String awaitAnswer(String handler, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (answer(handler) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        String answer = answer(handler);
        assertNotNull("the page got no " + handler + "; last: " + shadowOf(webView).getLastLoadedUrl(), answer);
        return answer;
    }
}
