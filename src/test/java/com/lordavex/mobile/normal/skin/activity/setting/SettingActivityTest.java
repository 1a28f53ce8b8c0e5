package com.lordavex.mobile.normal.skin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.stub.BackendServer;

/** The settings screen: its rows, the version check from the list, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        // the state a login leaves behind
        SharedEncryptUtils.put("USERID", "10001");
        SharedEncryptUtils.put("LOGINNAME", "zhangsan");
        SharedEncryptUtils.put("FULLNAME", "张三");
        SharedEncryptUtils.put("ACCESSTOKEN", BackendServer.loginAs("10001"));
        settings = Launch.open(new Intent(app, SettingActivity.class));
    }

    private List<String> rows() {
        RecyclerView list = settings.findViewById(R.id.setting_recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.setting_recycle_text)).getText().toString());
        }
        return rows;
    }

    @Test
    public void theRowsShowTheUserAndTheSettings() {
        List<String> rows = rows();
        assertEquals(6, rows.size());
        assertEquals("张三", rows.get(0));
        assertEquals("清理缓存", rows.get(1));
        assertEquals("主题包", rows.get(2));
        assertEquals("新版本检测", rows.get(3));
        assertEquals("意见反馈", rows.get(4));
        assertTrue(rows.get(5), rows.get(5).startsWith("关于") && rows.get(5).endsWith(" 版本1.0.0"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theVersionRowOffersANewerVersion() throws Exception {
        ((Map<String, Object>) BackendServer.data().get("appVersion")).put("latestVersion", "1.1.0");
        RecyclerView list = settings.findViewById(R.id.setting_recyclerview);

        list.getChildAt(3).findViewById(R.id.setting_recycle_rl).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            Launch.run(100);
        }

        assertEquals("1.0.0", BackendServer.lastRequest("findCheckVersion.do").get("currentVersion"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update offered", dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));
    }

    @Test
    public void loggingOutGoesBackToTheLoginScreen() throws Exception {
        settings.findViewById(R.id.setting_checkout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
        long end = System.currentTimeMillis() + 10000;
        while (BackendServer.requestCount("cancelLationAction.do") == 0 && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        assertEquals("the server is told", 1, BackendServer.requestCount("cancelLationAction.do"));
    }
}
