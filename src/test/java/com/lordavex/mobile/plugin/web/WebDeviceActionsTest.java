package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import portal.stub.BackendServer;

/** Device actions a page calls: info, device id, vibrate, orientation, battery, network, status bar, fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class WebDeviceActionsTest {

    private static final String IMEI = "860000000000017";

    private Application app;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void deviceInfoAndDeviceIdComeFromTheDevice() throws Exception {
        page.tap("deviceInfo");
        JSONObject info = new JSONObject(page.awaitAnswer("boncAppEngine.device.successHandler", 2000));
        assertEquals("android", info.getString("platform"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(IMEI, info.getString("uuid"));

        page.tap("deviceImei");
        JSONObject id = new JSONObject(page.awaitAnswer("boncAppEngine.device.getDeviceUUIDFinishHandler", 2000));
        assertEquals(IMEI, id.getString("deviceUUID"));
        assertEquals(IMEI, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePhoneStatePermissionTheDeviceInfoCarriesTheAndroidId() throws Exception {
        // as on Android 10 and later, where an app may not read the IMEI
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2c0a9e7d1b3c48");
        page.tap("deviceInfo");
        JSONObject info = new JSONObject(page.awaitAnswer("boncAppEngine.device.successHandler", 2000));
        assertEquals("5f2c0a9e7d1b3c48", info.getString("uuid"));
    }

    @Test
    public void anUnknownKindOfDeviceIdIsReportedAsAnError() throws Exception {
        page.tap("deviceIdUnknown");
        JSONObject answer = new JSONObject(page.awaitAnswer("boncAppEngine.device.getDeviceUUIDFinishHandler", 2000));
        assertEquals(app.getString(com.lordavex.mobile.plugin.R.string.get_device_uuid), answer.getString("description"));
    }

    @Test
    public void thePhoneVibratesAsOftenAsThePageAsks() throws Exception {
        page.tap("vibrate");
        assertArrayEquals(new long[]{500, 500, 500, 500, 500, 500},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void orientationFollowsTheAccelerometer() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        page.tap("orientation");

        gravity(sensors, 0f, 9.8f);      // held upright
        assertEquals("{\"deviceOrientation\":\"SCREEN_ORIENTATION_PORTRAIT\"}",
                page.answer("boncAppEngine.deviceOrientation.successHandler"));
        gravity(sensors, 9.8f, 0.5f);    // turned on its side
        assertEquals("{\"deviceOrientation\":\"SCREEN_ORIENTATION_LANDSCAPE\"}",
                page.answer("boncAppEngine.deviceOrientation.successHandler"));
    }

    @Test
    public void batteryLevelIsTheSystemsLast() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        page.tap("battery");
        assertEquals("{\"batteryLevel\":\"76\"}", page.answer("boncAppEngine.battery.successHandler"));
    }

    @Test
    public void aCallWhoseParametersAreEmptyIsStillAnswered() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        String call = page.url.substring(0, page.url.lastIndexOf('/') + 1) + "mobile-service?o=battery&a=getBatteryLevel&p=";
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"batteryLevel\":\"40\"}", page.answer("boncAppEngine.battery.successHandler"));
    }

    @Test
    public void networkTypeFollowsTheConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        page.tap("network");
        assertEquals("{\"networkType\":\"4G\"}", page.answer("boncAppEngine.fetchNetworkInfo.successHandler"));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        page.tap("network");
        assertEquals("{\"networkType\":\"无网络连接\"}", page.answer("boncAppEngine.fetchNetworkInfo.successHandler"));
    }

    @Test
    public void statusBarSizeIsTheScreensWidthAndTheSystemBarHeight() throws Exception {
        page.tap("statusBar");
        JSONObject bar = new JSONObject(page.answer("boncAppEngine.statusBar.successHandler"));
        int height = app.getResources().getDimensionPixelSize(
                app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(height, bar.getInt("statusBarHeight"));
        assertEquals(page.activity.getWindowManager().getDefaultDisplay().getWidth(), bar.getInt("statusBarWidth"));
    }

    @Test
    public void anEnrolledFingerprintIsVerified() throws Exception {
        ShadowFingerprintManager fingerprints = fingerprintReader();
        fingerprints.setDefaultFingerprints(1);
        page.tap("fingerprint");

        fingerprints.authenticationSucceeds();    // the user lays the enrolled finger on the reader
        page.awaitAnswer("boncAppEngine.device.touchSuccessHandle", 2000);
    }

    @Test
    public void withoutAnEnrolledFingerprintThePageGetsAnError() throws Exception {
        ShadowFingerprintManager fingerprints = fingerprintReader();
        fingerprints.setDefaultFingerprints(0);
        page.tap("fingerprint");

        JSONObject error = new JSONObject(page.awaitAnswer("boncAppEngine.device.touchErrorHandle", 2000));
        assertEquals("NotSetTouchID", error.getString("errorType"));
        assertEquals("3", error.getString("errorId"));
    }

    /** The host's part: the phone has a lock-screen password and a fingerprint reader that the app may use. */
    private ShadowFingerprintManager fingerprintReader() {
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        return fingerprints;
    }

    /** The host's part: the accelerometer reports gravity along x and y. */
    private static void gravity(SensorManager sensors, float x, float y) {
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }
}
