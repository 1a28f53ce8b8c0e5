package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lordavex.mobile.normal.skin.activity.AdvertisementActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.stub.BackendServer;

/** The launch chain: splash, start-up work against the backend stand-in, and where it goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication(); org.robolectric.shadows.ShadowLog.stream = System.out;
        Launch.prepare();
        BackendServer.reset();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(String name) {
        return (Map<String, Object>) BackendServer.data().get(name);
    }

    /** Runs the start screen until it opens the next screen; returns that screen's intent. */
    private Intent start() throws Exception {
        Launch.open(new Intent(app, StartActivity.class));
        Intent next = Launch.nextActivity(15000);
        assertNotNull("the start screen opened no other screen", next);
        return next;
    }

    @Test
    public void splashRecordsTheServiceHallAndHandsOnToStart() throws Exception {
        Intent intent = new Intent(app, SplashActivity.class).putExtra("openMoudle", "serviceHall");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        assertTrue(app.getSharedPreferences("openPage", Context.MODE_PRIVATE).getBoolean("isOpen", false));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAdvertisementTheStartGoesToTheLoginClass() throws Exception {
        section("advertisements").clear();

        Intent next = start();

        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
        assertEquals(1, BackendServer.requestCount("getClientConfig.do"));
        assertNull("the app's own version is the newest: no update dialog", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withAdvertisementDataTheStartShowsTheAdvertisementFirst() throws Exception {
        start();                 // the first start fetches and keeps the advertisement data

        Intent next = start();

        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("advertisementData").contains("ad_start.png"));
    }

    @Test
    public void withAStoredTokenTheStartGoesToAutoLogin() throws Exception {
        SharedEncryptUtils.put("ACCESSTOKEN", "token-of-an-earlier-login");

        Intent next = start();

        assertEquals(app.getString(R.string.qm_auto_login_class_name), next.getComponent().getClassName());
    }
}
