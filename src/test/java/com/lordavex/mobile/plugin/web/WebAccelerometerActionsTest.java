package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import portal.stub.BackendServer;

/** The page's accelerometer: start, the sensor's readings, stop; a phone without the sensor. */
@RunWith(RobolectricTestRunner.class)
public class WebAccelerometerActionsTest {

    private static final String HANDLER = "boncAppEngine.accelerometer.successHandler";

    private SensorManager sensors;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void readingsReachThePageUntilItStops() throws Exception {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        page.tap("accelerometerStart");

        reading(0.5f, 9.5f, 1.5f);
        JSONObject values = new JSONObject(page.answer(HANDLER));
        assertEquals("0.5", values.getString("x"));
        assertEquals("9.5", values.getString("y"));
        assertEquals("1.5", values.getString("z"));

        page.tap("accelerometerStop");
        reading(2f, 2f, 2f);
        assertEquals("0.5", new JSONObject(page.answer(HANDLER)).getString("x"));
    }

    @Test
    public void aPhoneWithoutTheSensorAnswersWithAnError() throws Exception {
        page.tap("accelerometerStart");
        assertEquals("{\"description\":\"设备没有加速度传感器\"}", page.answer("boncAppEngine.accelerometer.errorHandler"));
    }

    /** The host's part: the accelerometer reports a reading. */
    private void reading(float x, float y, float z) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build());
    }
}
