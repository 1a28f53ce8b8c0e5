package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordavex.mobile.normal.skin.activity.setting.EditPassWordActivity;
import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.AccountManageActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ChangePasswordActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.stub.Account;
import portal.stub.BackendServer;

/**
 * The password is changed on ChangePasswordActivity (account management) and
 * EditPassWordActivity (the profile screen), in the form the client config's pw_encode names; the
 * next login needs the new one; a wrong old password and a mismatched confirmation are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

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

    /** The personal centre's "账号管理" row, then account management's "修改密码" row. */
    private Activity changePasswordScreen() throws Exception {
        Activity centre = Settings.open(Settings.personalCentreIntent()).get();
        ListView rows = centre.findViewById(R.id.setting_listview);
        Settings.until("the personal centre has no rows", () -> rows.getCount() == 2);
        Settings.row(rows, "账号管理").findViewById(R.id.setting_rl_item).performClick();
        Intent manage = Settings.started();
        assertEquals(AccountManageActivity.class.getName(), manage.getComponent().getClassName());
        Activity account = Settings.open(manage).get();
        Settings.row((RecyclerView) account.findViewById(R.id.account_manage_recyclerview), "修改密码").performClick();
        Intent change = Settings.started();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        return Settings.open(change).get();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void type(Activity screen, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(texts[i]);
        }
    }

    /** A login from the start of the app with the password; true when it reaches the main screen. */
    private static boolean logsIn(String password) throws Exception {
        PasswordLogin.logIn("zhangsan", password);
        Intent next = Launch.nextActivity(8000);
        return next != null && MainActivityxJL.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void theNewPasswordIsWhatTheNextLoginNeeds() throws Exception {
        Settings.logIn();
        Activity change = changePasswordScreen();
        int[] fields = {R.id.oldPassword, R.id.newPassword, R.id.confirmPassword};
        type(change, fields, "123456", "246810", "246810");
        change.findViewById(R.id.submit_button).performClick();

        Settings.until("no answer to the change", () -> BackendServer.requestCount("upUserPwd.do") == 1);
        assertTrue(md5("123456").equalsIgnoreCase(BackendServer.lastRequest("upUserPwd.do").get("oldPassword")));
        Settings.until("no message after the change", Settings::alertShown);
        assertEquals("密码修改成功，请重新登录", shadowOf(Settings.alert()).getMessage().toString());
        Settings.press(DialogInterface.BUTTON_POSITIVE);
        Intent login = Settings.started();
        assertEquals(app.getString(R.string.qm_login_class_name), login.getComponent().getClassName());
        assertTrue(change.isFinishing());
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));

        assertTrue("the old password still logs in", !logsIn("123456"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue("the new password does not log in", logsIn("246810"));
    }

    @Test
    public void aWrongOldPasswordOrAMismatchedConfirmationIsRefused() throws Exception {
        Settings.logIn();
        Activity change = changePasswordScreen();
        int[] fields = {R.id.oldPassword, R.id.newPassword, R.id.confirmPassword};

        type(change, fields, "", "246810", "246810");
        change.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());

        type(change, fields, "123456", "246810", "246811");
        change.findViewById(R.id.submit_button).performClick();
        Launch.run(500);
        assertEquals("两次新密码输入的不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("a mismatch is sent", 0, BackendServer.requestCount("upUserPwd.do"));

        type(change, fields, "111111", "246810", "246810");
        change.findViewById(R.id.submit_button).performClick();
        Settings.until("no answer to the change", () -> BackendServer.requestCount("upUserPwd.do") == 1);
        Settings.until("the refusal is not shown", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", Account.user("zhangsan").get("password"));
        assertTrue("the screen closed after a refusal", !change.isFinishing());
    }

    /** EditPassWordActivity from the profile screen, with pw_encode 4 (MD5, then AES, to the "special" address). */
    @Test
    public void theProfileScreenChangesThePasswordInTheEncryptedModeToo() throws Exception {
        BackendServer.setConfig("pw_encode", "4");
        Settings.logIn();
        Activity profile = Settings.open(new Intent(app, SettingUserActivity.class)).get();
        profile.findViewById(R.id.setting_second_password_rl).performClick();
        Intent intent = Settings.started();
        assertEquals(EditPassWordActivity.class.getName(), intent.getComponent().getClassName());
        Activity edit = Settings.open(intent).get();
        int[] fields = {R.id.oldPasWord, R.id.newPasWord, R.id.modifyPassWord};

        type(edit, fields, "123456", "246810", "246801");
        edit.findViewById(R.id.iv_announce).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.modifyNotifyView).getVisibility());
        assertNull(BackendServer.lastRequest("updateUserPwd.do"));

        type(edit, fields, "123456", "246810", "246810");
        edit.findViewById(R.id.iv_announce).performClick();
        Settings.until("no answer to the change", () -> BackendServer.requestCount("updateUserPwd.do") == 1);
        assertEquals(View.GONE, edit.findViewById(R.id.modifyNotifyView).getVisibility());
        Settings.until("no message after the change", Settings::alertShown);
        Settings.press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(Settings.started());

        assertEquals("md5:" + md5("246810"), Account.user("zhangsan").get("password"));
        assertTrue("the new password does not log in", logsIn("246810"));
    }
}
