package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.stub.BackendServer;

/**
 * After a real login, a fresh start goes through auto-login with the stored token: a token
 * far from its time-out goes on from the stored user info; one near or past it is checked
 * (getTokenInfo) and refreshed (refreshtoken); one the server refuses leads back to the login
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    /** The server issues tokens that time out after the given minutes (the config's threshold is 2 hours). */
    @SuppressWarnings("unchecked")
    private static void tokenLifetime(long minutes) {
        ((Map<String, Object>) BackendServer.data().get("app")).put("tokenLifetimeMinutes", minutes);
    }

    /** Logs in through the login screen; returns the access token it stored. */
    private String logIn() throws Exception {
        PasswordLogin.logIn("zhangsan", "123456");
        Intent main = Launch.nextActivity(15000);
        assertNotNull("the login did not finish", main);
        return SharedEncryptUtils.getString("ACCESSTOKEN");
    }

    /** Starts the app again; returns the auto-login screen's intent. */
    private Intent startAgain() throws Exception {
        Intent next = PasswordLogin.nextScreen(new Intent(app, StartActivity.class));
        assertNotNull("the start opened no screen", next);
        assertEquals(app.getString(R.string.qm_auto_login_class_name), next.getComponent().getClassName());
        return next;
    }

    /** Runs the screen and the ones it opens until the main class; returns its intent or null. */
    private Intent followToMain(Intent intent) throws Exception {
        String main = app.getString(R.string.qm_main_class_name);
        for (int screen = 0; intent != null && screen < 3; screen++) {
            intent = PasswordLogin.nextScreen(intent);
            if (intent != null && main.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aFreshTokenGoesOnFromTheStoredUserInfo() throws Exception {
        String token = logIn();

        Intent main = followToMain(startAgain());

        assertNotNull("auto-login did not reach the main screen", main);
        assertEquals(0, BackendServer.requestCount("getTokenInfo.do"));
        assertEquals(0, BackendServer.requestCount("refreshtoken.do"));
        assertEquals(token, SharedEncryptUtils.getString("ACCESSTOKEN"));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        assertEquals("the auto-login is logged as type 7", "7", logs.get(logs.size() - 1).get("LOGINTYPE"));
    }

    @Test
    public void aTokenNearItsTimeOutIsCheckedAndRefreshed() throws Exception {
        tokenLifetime(60);
        String token = logIn();

        Intent main = followToMain(startAgain());

        assertNotNull("auto-login did not reach the main screen", main);
        assertEquals(1, BackendServer.requestCount("getTokenInfo.do"));
        assertEquals(1, BackendServer.requestCount("refreshtoken.do"));
        String refreshed = SharedEncryptUtils.getString("ACCESSTOKEN");
        assertNotEquals(token, refreshed);
        assertNull("the old token still works", BackendServer.userOfToken(token));
        assertEquals("10001", BackendServer.userOfToken(refreshed));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        assertEquals(refreshed, logs.get(logs.size() - 1).get("ACCESSTOKEN"));
    }

    @Test
    public void anExpiredTokenIsRefreshed() throws Exception {
        tokenLifetime(60);
        String token = logIn();
        BackendServer.expire(token);

        Intent main = followToMain(startAgain());

        assertNotNull("auto-login did not reach the main screen", main);
        assertEquals(1, BackendServer.requestCount("refreshtoken.do"));
        assertEquals("10001", BackendServer.userOfToken(SharedEncryptUtils.getString("ACCESSTOKEN")));
    }

    @Test
    public void aRefusedTokenGoesBackToTheLoginScreen() throws Exception {
        tokenLifetime(60);
        logIn();
        BackendServer.reset();                  // the server no longer knows the session

        Launch.open(startAgain());
        Launch.run(1000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog about the refused token", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("登录信息无效，请重新登录", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals(1, BackendServer.requestCount("getTokenInfo.do"));
        assertEquals(0, BackendServer.requestCount("refreshtoken.do"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Launch.nextActivity(2000);
        assertNotNull(next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
    }
}
