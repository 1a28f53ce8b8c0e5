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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.activity.setting.EditPassWordActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.view.HomeAdDialog;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import portal.stub.BackendServer;

/**
 * What the main screen asks of the user once its tabs are there: the home pop-up
 * advertisement, the periodic password change (ChangePwdCycle / ChangePwdAlertRate /
 * ChangePwdType), the phone binding (check_bindphone_type, bindphone_remind_time), each only when
 * its rule says so; the push alias; the consultation hall when the app was opened for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {

    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        base = BackendServer.baseUrl();
    }

    @Test
    public void theHomeAdShowsUntilTheUserTapsItAndTheTapOpensItsPage() throws Exception {
        Intent mainIntent = MainScreen.logIn("zhangsan", "123456");
        ActivityController<? extends Activity> main = MainScreen.open(mainIntent);
        MainScreen.waitFor("no home advertisement", () -> showing(HomeAdDialog.class) != null, 10000);
        assertEquals("2", BackendServer.lastRequest("getAdvertisingInfo.do").get("ADVTYPE"));
        HomeAdDialog ad = showing(HomeAdDialog.class);

        ad.findViewById(R.id.iv_home_ad).performClick();

        assertFalse(ad.isShowing());
        Intent detail = Launch.nextActivity(2000);
        assertNotNull("the tap opened no page", detail);
        assertEquals(NextWebActivty.class.getName(), detail.getComponent().getClassName());
        assertEquals(base + "portal/ad/home_detail.html", detail.getStringExtra("loadWebUrl"));

        // the next time the main screen comes, the same advertisement is not shown again
        main.pause().stop().destroy();
        int asked = BackendServer.requestCount("getAdvertisingInfo.do");
        MainScreen.open(mainIntent);
        MainScreen.waitFor("the advertisement was not asked for", () -> BackendServer.requestCount("getAdvertisingInfo.do") > asked, 10000);
        Launch.run(1500);
        assertNull(showing(HomeAdDialog.class));
    }

    @Test
    public void noPromptWhenNoRuleAsksForOne() throws Exception {
        advertisements().remove("2");
        BackendServer.setConfig("ChangePwdCycle", "90");
        BackendServer.setConfig("check_bindphone_type", "1");
        user("10001").put("UPDPWDTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        MainScreen.open(MainScreen.logIn("zhangsan", "123456"));
        MainScreen.waitFor("the advertisement was not asked for", () -> BackendServer.requestCount("getAdvertisingInfo.do") > 0, 10000);
        Launch.run(1500);

        assertEquals("a prompt is shown", new ArrayList<Dialog>(), showingDialogs());
    }

    @Test
    public void anOldPasswordIsToBeChangedAtTheAlertRate() throws Exception {
        advertisements().remove("2");
        BackendServer.setConfig("ChangePwdCycle", "90");
        BackendServer.setConfig("ChangePwdAlertRate", "7");
        BackendServer.setConfig("ChangePwdType", "0");
        Intent mainIntent = MainScreen.logIn("zhangsan", "123456");     // password of 2024-01-01
        ActivityController<? extends Activity> main = MainScreen.open(mainIntent);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no password prompt", prompt);
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.ChangePwdHint), String.valueOf(shadowOf(prompt).getMessage()));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent edit = Launch.nextActivity(2000);
        assertNotNull(edit);
        assertEquals(EditPassWordActivity.class.getName(), edit.getComponent().getClassName());

        // within the alert rate the main screen asks no more
        main.pause().stop().destroy();
        MainScreen.open(mainIntent);
        Launch.run(1000);
        assertEquals(new ArrayList<Dialog>(), showingDialogs());
    }

    @Test
    public void aForcedPasswordChangeCanOnlyBeDoneOrLeftByLoggingOut() throws Exception {
        advertisements().remove("2");
        BackendServer.setConfig("ChangePwdCycle", "90");
        BackendServer.setConfig("ChangePwdType", "1");
        MainScreen.open(MainScreen.logIn("zhangsan", "123456"));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no password prompt", prompt);
        assertFalse("the forced prompt can be cancelled", shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent next = Launch.nextActivity(2000);
        assertNotNull(next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
    }

    @Test
    public void aUserWithoutAPhoneMustBindOneAndTheBindPageEndsThePrompt() throws Exception {
        advertisements().remove("2");
        BackendServer.setConfig("check_bindphone_type", "1");
        ActivityController<? extends Activity> main = MainScreen.open(MainScreen.logIn("zhaoliu", "zl123456"));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no bind-phone prompt", prompt);
        assertEquals(app.getString(R.string.bind_phone_num_hint), String.valueOf(shadowOf(prompt).getMessage()));
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent bind = Launch.nextActivity(2000);
        assertNotNull(bind);
        assertEquals(NextWebActivty.class.getName(), bind.getComponent().getClassName());
        assertEquals(app.getString(R.string.modify_phonenum_h5_page), bind.getStringExtra("loadWebUrl"));

        // the bind page binds the phone on the server and goes back to the main screen
        user("10004").put("LOGINPHONE", "13800000004");
        shadowOf(main.get()).receiveResult(bind, Activity.RESULT_OK, null);
        MainScreen.waitFor("the phone was not read", () -> "13800000004".equals(new App(app).getString("LOGINPHONE")), 10000);
        Launch.run(500);
        assertEquals("the prompt came again", 1, count(AlertDialog.class));
    }

    @Test
    public void theBindPhoneReminderComesOncePerInterval() throws Exception {
        advertisements().remove("2");
        BackendServer.setConfig("check_bindphone_type", "0");
        BackendServer.setConfig("bindphone_remind_time", "60");        // days
        Intent mainIntent = MainScreen.logIn("zhaoliu", "zl123456");
        ActivityController<? extends Activity> main = MainScreen.open(mainIntent);

        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no bind-phone reminder", reminder);
        assertNotNull("the reminder can't be put off", reminder.getButton(DialogInterface.BUTTON_NEGATIVE));
        reminder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        main.pause().stop().destroy();
        MainScreen.open(mainIntent);
        Launch.run(1000);
        assertEquals(new ArrayList<Dialog>(), showingDialogs());
    }

    @Test
    public void thePushAliasIsTheUsersId() throws Exception {
        MainScreen.open(MainScreen.logIn("zhangsan", "123456"));

        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals(SharedEncryptUtils.getString("USERID"), alias.get(null));
        assertEquals("10001", alias.get(null));
    }

    @Test
    public void theConsultationHallOpensOnceWhenTheAppWasOpenedForIt() throws Exception {
        advertisements().remove("2");
        // the user opens the app from its "service hall" entry
        Intent splash = new Intent(app, SplashActivity.class).putExtra("openMoudle", "serviceHall");
        Launch.open(splash);
        Launch.nextActivity(1000);
        Intent mainIntent = MainScreen.logIn("zhangsan", "123456");

        ActivityController<? extends Activity> main = MainScreen.open(mainIntent);

        Intent hall = Launch.nextActivity(1000);
        assertNotNull("the consultation hall did not open", hall);
        assertEquals(ExpertMain.class.getName(), hall.getComponent().getClassName());
        main.pause().stop().restart().resume();
        assertNull("the hall opened again", Launch.nextActivity(1000));
        main.pause().stop().destroy();
        MainScreen.open(mainIntent);
        assertNull("the hall opened again", Launch.nextActivity(1000));
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private static Map<String, Object> advertisements() {
        return (Map<String, Object>) BackendServer.data().get("advertisements");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(String userId) {
        for (Object o : (List<Object>) BackendServer.data().get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (userId.equals(u.get("USERID"))) {
                return u;
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** The dialogs on the screen now, but the loading indicator. */
    private static List<Dialog> showingDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof LoadingProgressDialog)) {
                out.add(d);
            }
        }
        return out;
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog d : showingDialogs()) {
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** How many dialogs of the type were shown so far. */
    private static int count(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                n++;
            }
        }
        return n;
    }
}
