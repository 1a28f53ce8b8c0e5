package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.IdentifiActivitySkin;
import com.lordavex.mobile.normal.skin.activity.NativeTestActivity;
import com.lordavex.mobile.normal.skin.activity.other.OtherActivity;
import com.lordavex.mobile.normal.skin.activity.setting.SettingActivity;
import com.lordavex.mobile.normal.skin.docmanager.DownloadTestActitvity;
import com.lordavex.mobile.plugin.TestActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.stub.BackendServer;
import portal.stub.SmsCodes;

/**
 * The native screens that nothing else in the app opens, reached as the app reaches native pages:
 * the server's menu data names them by page number (MENU_TYPE 0, the string page<n> names the
 * class); here the tab bars of users liuyang and chenjing (menus 71-76).
 */
@RunWith(RobolectricTestRunner.class)
public class NativePagesTest {

    private static final String PHONE = "13800000006";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    @Test
    public void theMenuDataOpensEachScreenByItsPageNumber() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("liuyang", "ly123456")).get();

        assertEquals(Arrays.asList("首页", "消息", "设置", "原生测试", "接口演示"), MainScreen.tabTitles(main));
        Class<?>[] screens = {SettingActivity.class, NativeTestActivity.class, TestActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), MainScreen.tabIntent(main, i + 2).getComponent().getClassName());
        }

        Activity settings = Launch.open(MainScreen.tabIntent(main, 2));
        assertNotNull("no settings rows", MainScreen.text(settings.getWindow().getDecorView(), "清理缓存"));
        ShadowAlertDialog.reset();
        Launch.open(MainScreen.tabIntent(main, 3));       // the menu's extraData, shown by the page
        assertEquals("{\"id\":\"7\"}", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Activity demo = Launch.open(MainScreen.tabIntent(main, 4));
        WebView page = demo.findViewById(com.lordavex.mobile.plugin.R.id.web_view);
        assertEquals(BackendServer.baseUrl() + "home/workspace/RSF/app/html/jsAPIDemo/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anotherUsersMenuOpensTheRestAndThePhoneCheckTakesOnlyTheCodeSentToTheirPhone() throws Exception {
        Activity main2 = MainScreen.open(MainScreen.logIn("chenjing", "cj123456")).get();
        assertEquals(Arrays.asList("首页", "消息", "其他", "短信验证", "下载测试"), MainScreen.tabTitles(main2));
        Class<?>[] screens = {OtherActivity.class, IdentifiActivitySkin.class, DownloadTestActitvity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), MainScreen.tabIntent(main2, i + 2).getComponent().getClassName());
        }
        Activity other = Launch.open(MainScreen.tabIntent(main2, 2));
        assertNotNull(other.findViewById(R.id.header));
        Activity downloads = Launch.open(MainScreen.tabIntent(main2, 4));
        assertNotNull(downloads.findViewById(com.lordavex.mobile.normal.skin.R.id.tv_download));

        Activity check = Launch.open(MainScreen.tabIntent(main2, 3));
        MainScreen.waitFor("no code was sent", () -> SmsCodes.lastCode(PHONE) != null, 10000);
        assertEquals("138******06", ((TextView) check.findViewById(R.id.phoneNum)).getText().toString());

        EditText code = check.findViewById(R.id.editText1);
        code.setText("000000".equals(SmsCodes.lastCode(PHONE)) ? "111111" : "000000");
        ShadowAlertDialog.reset();
        check.findViewById(R.id.login_login).performClick();
        MainScreen.waitFor("the wrong code was not refused", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码错误，请重新输入", shadowOf(refusal).getMessage().toString());
        refusal.dismiss();

        code.setText(SmsCodes.lastCode(PHONE));
        check.findViewById(R.id.login_login).performClick();
        Intent next = Launch.nextActivity(10000);
        assertNotNull("the right code opened nothing", next);
        assertEquals(app.getString(R.string.qm_main_class_name), next.getComponent().getClassName());
        assertEquals("the code is used up", null, SmsCodes.lastCode(PHONE));
    }
}
