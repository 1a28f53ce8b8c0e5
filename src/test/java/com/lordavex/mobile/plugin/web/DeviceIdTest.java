package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.lordavex.mobile.boncmobstat.deviceinfo.DeviceInfo;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import portal.stub.BackendServer;

/**
 * The device id a page asks for (getDeviceUUID with [0]) is kept twice, in the app's preferences
 * "systemid" and in the hidden file Android/system/data/.systemid on the shared storage, so it
 * outlives the loss of the app's own data; the statistics SDK reports the same id.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private Application app;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        page = WebPage.open(WebPage.PLUGINS);
    }

    private String deviceId() throws Exception {
        page.tap("deviceId");
        return new JSONObject(page.awaitAnswer("boncAppEngine.device.getDeviceUUIDFinishHandler", 2000)).getString("deviceUUID");
    }

    private void appDataIsCleared() {
        app.getSharedPreferences("systemid", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void theDeviceIdOutlivesTheAppsDataAndIsTheOneTheStatisticsReport() throws Exception {
        String id = deviceId();
        assertEquals(36, id.length());
        assertEquals(id, DeviceInfo.toJsonObject(app).getString("deviceId"));

        appDataIsCleared();
        assertEquals("restored from the shared storage", id, deviceId());
        assertEquals(id, app.getSharedPreferences("systemid", Context.MODE_PRIVATE).getString("systemid", null));
    }

    @Test
    public void withoutSharedStorageTheIdLivesOnlyInTheAppsData() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String id = deviceId();
        appDataIsCleared();
        assertNotEquals(id, deviceId());
    }
}
