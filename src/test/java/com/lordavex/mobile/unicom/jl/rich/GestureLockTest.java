package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.PatternLockAcitivty;
import com.lordavex.mobile.normal.skin.activity.setting.SettingPatternActivity;
import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.ui.widget.PatternView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.stub.BackendServer;

/**
 * Job: the gesture password. Switched on in the settings (drawn twice, the two must match), it is
 * asked for when the app starts again with a stored token (auto-login); it can be changed and
 * switched off; it is kept per login id; five wrong patterns end the session.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private static final int[] PATTERN = {1, 2, 3, 6};
    private static final int[] OTHER = {7, 8, 9, 5};

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        QuickLogin.logInToMain();
    }

    private SharedPreferences quickMobile() {
        return app.getSharedPreferences("quickMobile", Context.MODE_PRIVATE);
    }

    /** Opens the profile settings and from there the gesture password settings. */
    private ActivityController<? extends Activity> openPatternSettings() throws Exception {
        ActivityController<? extends Activity> user = QuickLogin.open(new Intent(app, SettingUserActivity.class));
        user.get().findViewById(R.id.setting_second_pattern_rl).performClick();
        Intent next = Launch.nextActivity(2000);
        assertNotNull(next);
        assertEquals(SettingPatternActivity.class.getName(), next.getComponent().getClassName());
        user.pause().stop();
        return QuickLogin.open(next);
    }

    /** Taps a row of the gesture settings; returns the gesture screen it opens. */
    private Intent tap(ActivityController<? extends Activity> settings, int row) throws Exception {
        settings.get().findViewById(row).performClick();
        Intent lock = Launch.nextActivity(2000);
        assertNotNull("the row opened no gesture screen", lock);
        assertEquals(PatternLockAcitivty.class.getName(), lock.getComponent().getClassName());
        settings.pause().stop();
        return lock;
    }

    private static PatternView grid(Activity lock) {
        return lock.findViewById(R.id.patternview);
    }

    private static String hint(Activity lock) {
        return ((TextView) lock.findViewById(R.id.pattern_hint)).getText().toString();
    }

    /** Draws and waits for the screen's answer (it shows it and clears the grid after a second). */
    private static void drawAndWait(Activity lock, int... dots) throws Exception {
        QuickLogin.draw(grid(lock), dots);
        Launch.run(1300);
    }

    /** Switches the gesture password on from the settings with the pattern drawn twice. */
    private ActivityController<? extends Activity> switchOn(int... dots) throws Exception {
        ActivityController<? extends Activity> settings = openPatternSettings();
        Intent lockIntent = tap(settings, R.id.setting_pattern_open_rl);
        assertEquals("open_password", lockIntent.getStringExtra("login_flag"));
        Activity lock = QuickLogin.open(lockIntent).get();
        drawAndWait(lock, dots);
        assertEquals(app.getString(R.string.pass_input_ver_pass), hint(lock));
        QuickLogin.draw(grid(lock), dots);
        QuickLogin.returnResult(settings, lockIntent, lock);
        return settings;
    }

    @Test
    public void aPatternDrawnTwiceUnlocksTheAppWhenItStartsAgain() throws Exception {
        ActivityController<? extends Activity> settings = switchOn(PATTERN);

        assertTrue(((Switch) settings.get().findViewById(R.id.setting_pattern_open_switch)).isChecked());
        assertTrue(quickMobile().getBoolean("10001isGestureKey", false));
        assertEquals("kept under the login id", "1236", quickMobile().getString("10001GESTUREPWD", null));

        Intent lockIntent = PasswordLogin.nextScreen(QuickLogin.startAgain());
        assertNotNull("auto-login asked for nothing", lockIntent);
        assertEquals(PatternLockAcitivty.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals("login", lockIntent.getStringExtra("login_flag"));
        Activity lock = QuickLogin.open(lockIntent).get();
        QuickLogin.draw(grid(lock), PATTERN);

        QuickLogin.assertReachesMain(Launch.nextActivity(3000));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        assertEquals("the unlock is logged as type 9", "9", logs.get(logs.size() - 1).get("LOGINTYPE"));
    }

    @Test
    public void aNewPatternMustBeLongEnoughAndDrawnTheSameTwice() throws Exception {
        ActivityController<? extends Activity> settings = openPatternSettings();
        Intent lockIntent = tap(settings, R.id.setting_pattern_open_rl);
        Activity lock = QuickLogin.open(lockIntent).get();
        TextView countHint = lock.findViewById(R.id.pattern_count_hint);

        drawAndWait(lock, 1, 2, 3);
        assertEquals(app.getString(R.string.pass_error_length), countHint.getText().toString());
        drawAndWait(lock, PATTERN);
        assertEquals(app.getString(R.string.pass_input_ver_pass), hint(lock));
        QuickLogin.draw(grid(lock), OTHER);
        assertEquals(app.getString(R.string.pass_error_verify), hint(lock));
        Launch.run(1300);

        assertFalse(lock.isFinishing());
        assertFalse(quickMobile().getBoolean("10001isGestureKey", false));
        assertNull(quickMobile().getString("10001GESTUREPWD", null));
        drawAndWait(lock, OTHER);
        QuickLogin.draw(grid(lock), OTHER);
        assertTrue(lock.isFinishing());
        assertEquals("7895", quickMobile().getString("10001GESTUREPWD", null));
    }

    @Test
    public void thePatternCanBeChangedAndSwitchedOff() throws Exception {
        ActivityController<? extends Activity> settings = switchOn(PATTERN);

        Intent changeIntent = tap(settings, R.id.setting_pattern_change_rl);
        assertEquals("change_password", changeIntent.getStringExtra("login_flag"));
        Activity change = QuickLogin.open(changeIntent).get();
        assertEquals(app.getString(R.string.pass_input_old_pass), hint(change));
        drawAndWait(change, PATTERN);
        assertEquals(app.getString(R.string.pass_input_new_pass), hint(change));
        drawAndWait(change, OTHER);
        QuickLogin.draw(grid(change), OTHER);
        assertTrue(change.isFinishing());
        assertEquals("7895", quickMobile().getString("10001GESTUREPWD", null));
        settings.restart().resume();

        Intent closeIntent = tap(settings, R.id.setting_pattern_open_rl);
        assertEquals("close_password", closeIntent.getStringExtra("login_flag"));
        Activity close = QuickLogin.open(closeIntent).get();
        drawAndWait(close, PATTERN);
        assertFalse("the old pattern switched it off", close.isFinishing());
        QuickLogin.draw(grid(close), OTHER);
        QuickLogin.returnResult(settings, closeIntent, close);

        assertFalse(((Switch) settings.get().findViewById(R.id.setting_pattern_open_switch)).isChecked());
        assertFalse(quickMobile().getBoolean("10001isGestureKey", true));
        QuickLogin.assertReachesMain(PasswordLogin.nextScreen(QuickLogin.startAgain()));
    }

    @Test
    public void fiveWrongPatternsEndTheSessionAndGoBackToTheLoginScreen() throws Exception {
        switchOn(PATTERN);
        Activity lock = QuickLogin.open(PasswordLogin.nextScreen(QuickLogin.startAgain())).get();

        for (int left = 4; left > 0; left--) {
            drawAndWait(lock, OTHER);
            assertEquals("手势密码错误，还可以输入" + left + "次", hint(lock));
            assertFalse("the session ended early", lockedOut());
        }
        drawAndWait(lock, OTHER);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no message after the fifth wrong pattern", dialog);
        assertEquals(app.getString(R.string.pass_input_cancel), String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
        assertFalse(quickMobile().getBoolean("10001isGestureKey", true));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Launch.nextActivity(2000);
        assertNotNull(next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
        PasswordLogin.openLoginScreenFromStart();     // a new start goes to the login screen too
    }

    private boolean lockedOut() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && app.getString(R.string.pass_input_cancel).equals(String.valueOf(shadowOf(dialog).getMessage()));
    }
}
