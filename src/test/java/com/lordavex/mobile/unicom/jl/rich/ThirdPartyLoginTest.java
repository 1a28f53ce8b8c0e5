package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lordavex.mobile.normal.skin.activity.BindAccountActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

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
import portal.stub.ThirdPartyBinding;

/**
 * Job: log in with a Sina, QQ or WeChat account from the login screen's icons. The platform's app
 * on the device signs in with its account; the server says whether that open id is bound to a
 * portal account: a bound one logs in, an unbound one opens the bind screen, where the user binds
 * it with the portal account and its password and is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /** The QQ account that data.json binds to zhangsan. */
    private static final String BOUND_QQ = "QQ-OPENID-7F3A21";
    private static final String NEW_WECHAT = "oWX-5d1c9e7a";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        UMShareAPI.ACCOUNTS.clear();
        PasswordLogin.deviceHasALocation();
    }

    /** Taps an icon on the login screen; returns the screen it opens, or null. */
    private static Intent tap(Activity login, int icon) throws Exception {
        login.findViewById(icon).performClick();
        return Launch.nextActivity(5000);
    }

    /** The unbound WeChat account opens the bind screen; returns it with the login screen. */
    private Intent weChatOpensTheBindScreen(ActivityController<? extends Activity> login) throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, NEW_WECHAT);
        Intent bind = tap(login.get(), R.id.weixin_iv);
        assertNotNull("the WeChat icon opened nothing", bind);
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(NEW_WECHAT, bind.getStringExtra("openId"));
        assertEquals("WX", bind.getStringExtra("platFormName"));
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
        login.pause().stop();
        return bind;
    }

    /** Types the account and, on the SafeKeyboard, the password; presses bind. */
    private static void bindWith(Activity bind, String account, String password) throws Exception {
        ((EditText) bind.findViewById(R.id.bind_account)).setText(account);
        EditText passwordField = bind.findViewById(R.id.bind_password);
        passwordField.requestFocus();
        shadowOf(bind).setCurrentFocus(passwordField);   // Robolectric's activity keeps no focus of its own
        View keyboard = bind.findViewById(R.id.keyboardPlace);
        assertEquals("the SafeKeyboard is not shown", View.VISIBLE, keyboard.getVisibility());
        for (char c : password.toCharArray()) {
            View key = key(keyboard, String.valueOf(c));
            assertNotNull("no key " + c + " on the SafeKeyboard", key);
            key.performClick();
        }
        bind.findViewById(R.id.bind_login).performClick();
    }

    private static View key(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = key(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBoundQqAccountLogsIn() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.QQ, BOUND_QQ);
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();

        QuickLogin.assertReachesMain(tap(login.get(), R.id.qq_iv));

        assertEquals("10001", BackendServer.userOfToken(SharedEncryptUtils.getString("ACCESSTOKEN")));
        assertEquals("zhangsan", SharedEncryptUtils.getString("LOGINNAME"));
        assertEquals(BOUND_QQ, BackendServer.lastRequest("thirdUid.do").get("thirdId"));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        assertEquals("the QQ login is logged as type 3", "3", logs.get(logs.size() - 1).get("LOGINTYPE"));
    }

    @Test
    public void anUnboundWeChatAccountIsBoundWithTheAccountAndPasswordAndLogsIn() throws Exception {
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();
        Intent bindIntent = weChatOpensTheBindScreen(login);
        Activity bind = QuickLogin.open(bindIntent).get();

        bindWith(bind, "zhangsan", "123456");

        QuickLogin.assertReachesMain(Launch.nextActivity(5000));
        assertEquals("10001", ThirdPartyBinding.boundUser("WX", NEW_WECHAT));
        String token = SharedEncryptUtils.getString("ACCESSTOKEN");
        assertEquals("10001", BackendServer.userOfToken(token));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        assertEquals("the WeChat login is logged as type 5", "5", logs.get(logs.size() - 1).get("LOGINTYPE"));
        QuickLogin.returnResult(login, bindIntent, bind);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void aWrongPasswordDoesNotBindTheAccount() throws Exception {
        ActivityController<? extends Activity> login = PasswordLogin.openLoginScreenFromStart();
        Activity bind = QuickLogin.open(weChatOpensTheBindScreen(login)).get();

        bindWith(bind, "zhangsan", "654321");

        assertNull("a wrong password logged in", Launch.nextActivity(3000));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertTrue(bind.findViewById(R.id.bind_login).isEnabled());
        assertNull(ThirdPartyBinding.boundUser("WX", NEW_WECHAT));
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
    }
}
