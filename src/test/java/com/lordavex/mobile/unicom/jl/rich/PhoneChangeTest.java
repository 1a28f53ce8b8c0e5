package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.activity.setting.UpdatePhoneActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.AccountManageActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ChangePhoneForNumber;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ChangePhoneForPsd;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ChangePhoneForVerify;
import com.lordavex.mobile.unicom.jl.rich.view.CustomTipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import portal.stub.Account;
import portal.stub.BackendServer;
import portal.stub.SmsCodes;

/**
 * The bound phone is changed: ChangePhoneForPsd (the password) -> ChangePhoneForNumber (the
 * new number, an SMS code is sent to it) -> ChangePhoneForVerify (the code); the personal centre,
 * the profile screen and its phone screen (UpdatePhoneActivity) show the new number. Nothing in the
 * app opens ChangePhoneForPsd for the phone (changeFlag "phoneNum"), so the test opens it with the
 * intent the screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    private static final String NEW_PHONE = "13900000009";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    private static void next(Activity screen, int field, String text) throws Exception {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.next_button).performClick();
        Launch.run(300);
    }

    /** The text of the tip dialog (CustomTipDialog) shown last, or null. */
    private static String tip() {
        CustomTipDialog tip = Settings.dialog(CustomTipDialog.class);
        return tip == null || !tip.isShowing() ? null : ((TextView) tip.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void thePasswordThenTheNewNumberAndItsSmsCodeChangeThePhone() throws Exception {
        Settings.logIn();
        Intent psdIntent = new Intent(app, ChangePhoneForPsd.class).putExtra("changeFlag", "phoneNum");
        ActivityController<? extends Activity> psd = Settings.open(psdIntent);
        assertEquals("修改手机号", ((TextView) psd.get().findViewById(R.id.subtitle)).getText().toString());

        next(psd.get(), R.id.password_edittext, "654321");
        Settings.until("a wrong password is not refused", () -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        next(psd.get(), R.id.password_edittext, "123456");
        ShadowActivity.IntentForResult numberStep = Settings.startedForResult(psd.get());
        assertEquals(ChangePhoneForNumber.class.getName(), numberStep.intent.getComponent().getClassName());

        ActivityController<? extends Activity> number = Settings.open(numberStep.intent);
        next(number.get(), R.id.phoneNum_edittext, "12345");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        next(number.get(), R.id.phoneNum_edittext, "13800000003");   // wangwu's
        Settings.until("a number of another user is not refused", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        next(number.get(), R.id.phoneNum_edittext, NEW_PHONE);
        ShadowActivity.IntentForResult verifyStep = Settings.startedForResult(number.get());
        assertEquals(ChangePhoneForVerify.class.getName(), verifyStep.intent.getComponent().getClassName());
        assertEquals(NEW_PHONE, verifyStep.intent.getStringExtra("phoneNum"));
        String code = SmsCodes.lastCode(NEW_PHONE);
        assertNotNull("no SMS code was sent to the new number", code);

        ActivityController<? extends Activity> verify = Settings.open(verifyStep.intent);
        assertEquals("139******09", ((TextView) verify.get().findViewById(R.id.text_phone_number)).getText().toString());
        ((EditText) verify.get().findViewById(R.id.verifyNum_edittext)).setText(code.equals("000000") ? "111111" : "000000");
        verify.get().findViewById(R.id.complete_button).performClick();
        Settings.until("a wrong code is not refused", () -> "修改失败".equals(tip()));
        Settings.dialog(CustomTipDialog.class).findViewById(R.id.submit).performClick();
        assertEquals("13800000001", Account.user("zhangsan").get("LOGINPHONE"));

        ((EditText) verify.get().findViewById(R.id.verifyNum_edittext)).setText(code);
        verify.get().findViewById(R.id.complete_button).performClick();
        Settings.until("the right code does not change the phone", () -> "修改成功".equals(tip()));
        assertEquals(NEW_PHONE, Account.user("zhangsan").get("LOGINPHONE"));
        Settings.dialog(CustomTipDialog.class).findViewById(R.id.submit).performClick();
        assertTrue(verify.get().isFinishing());

        // each step closes with result 10 back to the one before it
        Settings.result(number, verifyStep, shadowOf(verify.get()).getResultCode(), shadowOf(verify.get()).getResultIntent());
        assertTrue(number.get().isFinishing());
        Settings.result(psd, numberStep, shadowOf(number.get()).getResultCode(), shadowOf(number.get()).getResultIntent());
        assertTrue(psd.get().isFinishing());
        assertEquals(10, shadowOf(psd.get()).getResultCode());

        // account management fetches the user again; the personal centre shows the new number
        Settings.open(new Intent(app, AccountManageActivity.class));
        Settings.until("the new number is not kept", () -> NEW_PHONE.equals(SharedEncryptUtils.getString("LOGINPHONE")));
        Activity centre = Settings.open(Settings.personalCentreIntent()).get();
        assertEquals(NEW_PHONE, ((TextView) centre.findViewById(R.id.personsetting_phone)).getText().toString());
        // and so does the profile screen's phone row, and the phone screen it opens
        Activity profile = Settings.open(new Intent(app, SettingUserActivity.class)).get();
        assertEquals("139******09", ((TextView) profile.findViewById(R.id.phoneNum)).getText().toString());
        profile.findViewById(R.id.setting_second_phone_rl).performClick();
        ShadowActivity.IntentForResult phoneScreen = Settings.startedForResult(profile);
        assertEquals(UpdatePhoneActivity.class.getName(), phoneScreen.intent.getComponent().getClassName());
        Activity update = Settings.open(phoneScreen.intent).get();
        assertEquals("139******09", ((TextView) update.findViewById(R.id.phoneNum)).getText().toString());
    }
}
