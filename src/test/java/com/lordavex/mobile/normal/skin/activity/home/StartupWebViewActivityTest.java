package com.lordavex.mobile.normal.skin.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up web page: it opens the page its settings name, with or without its navigation bar. */
@RunWith(RobolectricTestRunner.class)
public class StartupWebViewActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
    }

    @Test
    public void theStartUpPageOpensWithItsNavigationBar() throws Exception {
        Activity page = Launch.open(new Intent(app, StartupWebViewActivity.class));

        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(app.getString(com.lordavex.mobile.normal.skin.R.string.startup_mode_web_url),
                shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_ui_navigationbar).getVisibility());
    }
}
