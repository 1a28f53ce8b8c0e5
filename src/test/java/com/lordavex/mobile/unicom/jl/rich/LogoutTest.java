package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.AccountManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/**
 * Logging out from the settings tab and from account management ends the token on the
 * server and here, and leads to the login screen; the next start asks for a login. A session that
 * the server has ended already is asked to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private Application app;

    @After
    public void tearDown() throws Exception {
        Launch.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    private void assertLoggedOut(String token) throws Exception {
        Intent login = Settings.started();
        assertEquals(app.getString(R.string.qm_login_class_name), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Settings.until("the server still knows the token", () -> BackendServer.userOfToken(token) == null);
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
        // the next start of the app goes to the login screen, not to the auto-login
        Intent next = PasswordLogin.nextScreen(new Intent(app, StartActivity.class));
        for (int i = 0; next != null && !app.getString(R.string.qm_login_class_name).equals(next.getComponent().getClassName()) && i < 3; i++) {
            next = PasswordLogin.nextScreen(next);
        }
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
    }

    @Test
    public void theSettingsTabLogsOut() throws Exception {
        Settings.logIn();
        String token = SharedEncryptUtils.getString("ACCESSTOKEN");
        Activity tab = Settings.settingsTab();
        tab.findViewById(R.id.setting_checkout_button).performClick();
        Settings.until("no logout request", () -> BackendServer.requestCount("cancelLationAction.do") == 1);
        assertEquals(token, BackendServer.lastRequest("cancelLationAction.do").get("ACCESSTOKEN"));
        assertLoggedOut(token);
    }

    @Test
    public void accountManagementLogsOut() throws Exception {
        Settings.logIn();
        String token = SharedEncryptUtils.getString("ACCESSTOKEN");
        Activity account = Settings.open(new Intent(app, AccountManageActivity.class)).get();
        account.findViewById(R.id.account_manage_exit).performClick();
        Settings.until("no logout request", () -> BackendServer.requestCount("cancelLationAction.do") == 1);
        assertLoggedOut(token);
    }

    @Test
    public void anEndedSessionIsAskedToLogInAgain() throws Exception {
        Settings.logIn();
        String token = SharedEncryptUtils.getString("ACCESSTOKEN");
        Activity tab = Settings.settingsTab();
        BackendServer.expire(token);        // time passes: the server has ended the session
        tab.findViewById(R.id.setting_checkout_button).performClick();
        Settings.until("the ended session is not reported", Settings::alertShown);
        assertEquals("登录已过期，请重新登录", shadowOf(Settings.alert()).getMessage().toString());
        assertNull("the app moved on by itself", Launch.nextActivity(500));
        Settings.press(DialogInterface.BUTTON_POSITIVE);
        Intent login = Settings.started();
        assertEquals(app.getString(R.string.qm_login_class_name), login.getComponent().getClassName());
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
    }
}
