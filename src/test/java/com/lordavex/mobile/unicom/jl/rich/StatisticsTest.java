package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lordavex.mobile.boncmobstat.database.StatDao;
import com.lordavex.mobile.boncmobstat.service.AppExitService;
import com.lordavex.mobile.boncmobstat.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.stub.BackendServer;

/**
 * Usage statistics (boncmobstat) are kept on the phone and uploaded
 * to the statistics endpoint that the manifest's meta-data names, in batches, and the uploaded
 * rows leave the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    @Test
    public void theUseOfTheAppReachesTheServerAndLeavesThePhone() throws Exception {
        ActivityController<? extends Activity> main = MainScreen.open(MainScreen.logIn("zhangsan", "123456"));
        main.pause().stop();                                    // the user leaves the main screen
        // the user swipes the app away: the system tells the statistics' service
        Robolectric.buildService(AppExitService.class).create().get().onTaskRemoved(new Intent());

        waitFor(() -> received("2", null) != null && StatDao.countRecords() == 0);

        String mainPage = main.get().getComponentName().getClassName();
        assertEquals("", received("1", StartActivity.class.getName()).get("userId"));   // the app starts
        assertEquals("", received("5", MHLoginActivity.class.getName()).get("userId")); // login page ends
        assertEquals("10001", received("4", mainPage).get("userId"));                   // main page shown
        assertEquals("10001", received("5", mainPage).get("userId"));                   // and ended
        assertEquals(mainPage, received("2", null).get("appCurrPage"));                 // the app left
    }

    @Test
    public void refusedRecordsStayOnThePhoneAndGoInBatchesOnceTheServerTakesThem() throws Exception {
        Map<String, Object> appKeys = (Map<String, Object>) BackendServer.data().get("app");
        Object secret = appKeys.put("appSecret", "renewed-secret");   // the server refuses the app
        Activity demo = Launch.open(new Intent(app, MainActivity.class));
        for (int i = 0; i < 60; i++) {
            demo.findViewById(R.id.custom_event).performClick();
        }
        Launch.run(1500);

        assertTrue(BackendServer.statUploads().isEmpty());
        assertEquals(62, StatDao.countRecords());              // the start, the page, 60 events

        appKeys.put("appSecret", secret);
        demo.findViewById(R.id.web_open).performClick();
        waitFor(() -> StatDao.countRecords() == 0);

        List<Integer> sizes = new ArrayList<>();
        for (List<Object> upload : BackendServer.statUploads()) {
            sizes.add(upload.size());
        }
        assertEquals(List.of(50, 13), sizes);
    }

    /** The record of the action (for the page, when given) that the server received, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> received(String action, String page) {
        for (List<Object> upload : BackendServer.statUploads()) {
            for (Object o : upload) {
                Map<String, Object> record = (Map<String, Object>) o;
                if (action.equals(record.get("action")) && (page == null || page.equals(record.get("appCurrPage")))) {
                    return record;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        assertTrue("the statistics did not reach the server", done.getAsBoolean());
    }
}
