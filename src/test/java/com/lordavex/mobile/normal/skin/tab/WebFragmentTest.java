package com.lordavex.mobile.normal.skin.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.stub.BackendServer;

/** The embedded web page: it loads its module's address; as a first page it shows the avatar, not back. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
    }

    @Test
    public void theEmbeddedPageLoadsItsAddress() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("MODULEURL", BackendServer.baseUrl() + "portal/guide/index.html");
        args.putBoolean(WebFragment.isBackShowKey, false);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View view = fragment.getView();
        WebView webView = view.findViewById(R.id.web_view);
        assertEquals(BackendServer.baseUrl() + "portal/guide/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.logo_image_back).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_header).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.navigation_close_iv).getVisibility());
    }
}
