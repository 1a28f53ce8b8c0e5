package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Switch;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.setting.SettingFingerActivity;
import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.plugin.fingerplugin.CustomFingerDialog;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * Job: fingerprint unlock. Switched on in the fingerprint settings, the app asks for a finger when
 * it starts again with a stored token (auto-login); the device's fingerprint sensor answers. A
 * match goes on to the main screen; after a finger that does not match the user can cancel and log
 * in with the password.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest {

    private Application app;
    private FingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        // the host's part: the device has a fingerprint sensor with one finger enrolled, and the
        // app may use it
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = app.getSystemService(FingerprintManager.class);
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        QuickLogin.logInToMain();
    }

    /** The device's fingerprint sensor, as the host drives it. */
    private ShadowFingerprintManager sensor() {
        return Shadow.extract(sensor);
    }

    /** Opens the profile settings and from there the fingerprint settings; taps its switch row. */
    private Activity switchFingerprint() throws Exception {
        Activity user = QuickLogin.open(new Intent(app, SettingUserActivity.class)).get();
        user.findViewById(R.id.setting_second_finger_rl).performClick();
        Intent next = Launch.nextActivity(2000);
        assertNotNull(next);
        assertEquals(SettingFingerActivity.class.getName(), next.getComponent().getClassName());
        Activity finger = QuickLogin.open(next).get();
        finger.findViewById(R.id.setting_finger_open_ln).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return finger;
    }

    private static boolean switchedOn(Activity finger) {
        return ((Switch) finger.findViewById(R.id.setting_finger_open_switch)).isChecked();
    }

    /** Starts the app again; returns the auto-login screen, which shows the fingerprint dialog. */
    private FragmentActivity autoLoginAsksForAFinger() throws Exception {
        FragmentActivity autoLogin = (FragmentActivity) QuickLogin.open(QuickLogin.startAgain()).get();
        assertNotNull("no fingerprint dialog", dialog(autoLogin));
        assertNull("auto-login went on without a finger", Launch.nextActivity(500));
        return autoLogin;
    }

    private static CustomFingerDialog dialog(FragmentActivity screen) {
        return (CustomFingerDialog) screen.getSupportFragmentManager().findFragmentByTag("CustomFingerDialog");
    }

    @Test
    public void aMatchingFingerUnlocksTheAppWhenItStartsAgain() throws Exception {
        Activity finger = switchFingerprint();
        assertTrue(switchedOn(finger));
        assertEquals(app.getString(R.string.setting_finger_open), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("quickMobile", Context.MODE_PRIVATE).getBoolean("10001FINGER", false));

        FragmentActivity autoLogin = autoLoginAsksForAFinger();
        sensor().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        QuickLogin.assertReachesMain(Launch.nextActivity(3000));
        assertNull("the fingerprint dialog stays open", dialog(autoLogin));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        assertEquals("the unlock is logged as type 8", "8", logs.get(logs.size() - 1).get("LOGINTYPE"));
    }

    @Test
    public void afterAFingerThatDoesNotMatchTheUserCanLogInWithThePassword() throws Exception {
        switchFingerprint();
        FragmentActivity autoLogin = autoLoginAsksForAFinger();

        sensor().authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        CustomFingerDialog dialog = dialog(autoLogin);
        assertEquals("指纹不匹配，请再试一次", ((TextView) dialog.getView().findViewById(R.id.finger_dialog_tip)).getText().toString());
        assertNull("a finger that does not match went on", Launch.nextActivity(500));

        dialog.getView().findViewById(R.id.finger_dialog_cancel).performClick();
        Intent next = Launch.nextActivity(2000);
        assertNotNull(next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
    }

    @Test
    public void aFingerRemovedSinceSwitchingOnLeadsToThePasswordLogin() throws Exception {
        switchFingerprint();
        sensor().setDefaultFingerprints(0);

        QuickLogin.open(QuickLogin.startAgain());

        Intent next = Launch.nextActivity(2000);
        assertNotNull("the start stays on the auto-login screen", next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
    }

    @Test
    public void withoutAnEnrolledFingerItCannotBeSwitchedOn() throws Exception {
        sensor().setDefaultFingerprints(0);

        Activity finger = switchFingerprint();

        assertFalse(switchedOn(finger));
        assertEquals(app.getString(R.string.setting_finger_function_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("quickMobile", Context.MODE_PRIVATE).getBoolean("10001FINGER", false));
        QuickLogin.assertReachesMain(PasswordLogin.nextScreen(QuickLogin.startAgain()));
    }
}
