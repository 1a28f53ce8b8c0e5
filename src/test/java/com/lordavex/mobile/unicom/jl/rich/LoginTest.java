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
import android.telephony.TelephonyManager;

import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/** Log in with account and password from the login screen that the start chain shows. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        PasswordLogin.deviceHasALocation();
    }

    @Test
    public void aKnownUserWithTheRightPasswordReachesTheMainScreen() throws Exception {
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();
        PasswordLogin.type(login.get(), "zhangsan", "123456");

        Intent agreement = PasswordLogin.pressLogin(login.get());
        assertNotNull("login opened no agreement page", agreement);
        assertEquals(ManeuWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("loadWebUrl").endsWith("appAuth/registerProt.html"));
        assertEquals("nothing is asked before the agreement", 0, BackendServer.requestCount("authorize.do"));

        PasswordLogin.answerAgreement(login, agreement, "agreeSuccess");
        Intent main = Launch.nextActivity(15000);

        assertNotNull("the login opened no next screen", main);
        assertEquals(app.getString(R.string.qm_main_class_name), main.getComponent().getClassName());
        assertTrue(login.get().isFinishing());
        String token = SharedEncryptUtils.getString("ACCESSTOKEN");
        assertEquals("10001", BackendServer.userOfToken(token));
        assertFalse(SharedEncryptUtils.getString("REFRESHTOKEN").isEmpty());
        assertTrue(SharedEncryptUtils.getString("ACCESSTOKEN_TIMEOUT").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("10001", SharedEncryptUtils.getString("USERID"));
        assertEquals("zhangsan", SharedEncryptUtils.getString("LOGINNAME"));
        assertEquals("张三", SharedEncryptUtils.getString("FULLNAME"));
        assertEquals("13800000001", SharedEncryptUtils.getString("LOGINPHONE"));
        assertTrue(SharedPrefsUtils.getInstance("quickMobile").getString("qmUserInfo").contains("\"USERID\":\"10001\""));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        assertEquals(1, logs.size());
        assertEquals("0", logs.get(0).get("LOGINTYPE"));
        assertEquals(token, logs.get(0).get("ACCESSTOKEN"));
    }

    @Test
    public void withoutThePhoneStatePermissionTheLoginStillReachesTheMainScreen() throws Exception {
        // as on Android 10 and later, where an app may not read the IMEI
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();
        PasswordLogin.type(login.get(), "zhangsan", "123456");
        PasswordLogin.answerAgreement(login, PasswordLogin.pressLogin(login.get()), "agreeSuccess");

        Intent main = Launch.nextActivity(15000);

        assertNotNull("the login opened no next screen", main);
        assertEquals(app.getString(R.string.qm_main_class_name), main.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();
        PasswordLogin.type(login.get(), "zhangsan", "654321");
        PasswordLogin.answerAgreement(login, PasswordLogin.pressLogin(login.get()), "agreeSuccess");

        Intent next = Launch.nextActivity(5000);

        assertNull("a wrong password opened " + next, next);
        assertEquals(1, BackendServer.requestCount("getAccessTokenByVerify.do"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.get().isFinishing());
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
        assertEquals(0, BackendServer.requestCount("getUserInfoQM.do"));
        assertTrue(login.get().findViewById(R.id.login_login).isEnabled());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();
        PasswordLogin.type(login.get(), "zhangsan", "");

        Intent next = PasswordLogin.pressLogin(login.get());

        assertNull("an empty password opened " + next, next);
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackendServer.requestCount("authorize.do"));
    }

    @Test
    public void aDeclinedAgreementStartsNoLogin() throws Exception {
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();
        PasswordLogin.type(login.get(), "zhangsan", "123456");
        PasswordLogin.answerAgreement(login, PasswordLogin.pressLogin(login.get()), "disAgree");

        Intent next = Launch.nextActivity(3000);

        assertNull(next);
        assertEquals(0, BackendServer.requestCount("authorize.do"));
        assertFalse(login.get().isFinishing());
    }
}
