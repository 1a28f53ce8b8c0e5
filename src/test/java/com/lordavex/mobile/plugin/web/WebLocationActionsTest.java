package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/** Location actions a page calls: start, stop, locate once; the fixes are the host's. */
@RunWith(RobolectricTestRunner.class)
public class WebLocationActionsTest {

    private static final String HANDLER = "boncAppEngine.locationManager.successHandler";

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void everyFixReachesThePageUntilItStopsTheUpdates() throws Exception {
        page.tap("locationStart");

        fix(43.88, 125.32);
        JSONObject first = new JSONObject(page.awaitAnswer(HANDLER, 3000));
        assertEquals("43.88", first.getString("latitude"));
        assertEquals("125.32", first.getString("longitude"));

        later();              // the user walks on: the next fix, 6 s later
        fix(43.9, 125.35);
        assertEquals("43.9", awaitLatitude("43.9"));

        page.tap("locationStop");
        later();
        fix(44.1, 125.5);
        Launch.run(500);
        assertEquals("after stop the page gets no more fixes", "43.9", new JSONObject(page.answer(HANDLER)).getString("latitude"));
    }

    @Test
    public void locateOnceSendsOneFixOnly() throws Exception {
        page.tap("locateOnce");

        fix(43.88, 125.32);
        assertEquals("125.32", new JSONObject(page.awaitAnswer(HANDLER, 3000)).getString("longitude"));
        later();
        fix(44.1, 125.5);
        Launch.run(500);
        assertEquals("125.32", new JSONObject(page.answer(HANDLER)).getString("longitude"));
    }

    /** The host's part: the GPS reports a fix. */
    private static void fix(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
    }

    /** Six seconds pass: more than the 5 s the app asks between fixes. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private String awaitLatitude(String latitude) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        String now;
        do {
            Launch.run(50);
            now = new JSONObject(page.answer(HANDLER)).getString("latitude");
        } while (!latitude.equals(now) && System.currentTimeMillis() < end);
        return now;
    }
}
