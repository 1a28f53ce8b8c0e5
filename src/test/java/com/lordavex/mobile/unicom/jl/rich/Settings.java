package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.tab.FragementTabActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The way into the settings screens after a real login: the main screen's "我的" tab opens the
 * personal centre (PersonSettingActivity), the fragment tab screen's "设置" tab shows SettingFragment;
 * and what the user does on those screens.
 */
final class Settings {

    /** The main screen's intent that the last login opened. */
    private static Intent main;

    private Settings() {
    }

    /** Logs zhangsan in from the start of the app; returns the main screen's intent. */
    static Intent logIn() throws Exception {
        return logIn("zhangsan", "123456");
    }

    static Intent logIn(String account, String password) throws Exception {
        Activity login = PasswordLogin.logIn(account, password).get();
        main = Launch.nextActivity(15000);
        assertNotNull("the login did not finish", main);
        assertEquals(MainActivityxJL.class.getName(), main.getComponent().getClassName());
        // the screens started during the login are behind the user now
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
            continue;
        }
        return main;
    }

    /** The intent of the main screen's "我的" tab (the personal centre), from the tab bar the server gives. */
    static Intent personalCentreIntent() throws Exception {
        Activity screen = MainScreen.open(main).get();
        int mine = MainScreen.tabTitles(screen).indexOf("我的");
        assertTrue("no tab 我的 in " + MainScreen.tabTitles(screen), mine >= 0);
        return MainScreen.tabIntent(screen, mine);
    }

    /** The fragment tab screen (FragementTabActivity) on its "设置" tab, which shows SettingFragment. */
    static Activity settingsTab() throws Exception {
        Activity tabs = Launch.open(new Intent(RuntimeEnvironment.getApplication(), FragementTabActivity.class));
        List<String> titles = new ArrayList<>();
        until("the fragment tabs do not come", () -> {
            titles.clear();
            tabTitles(tabs.getWindow().getDecorView(), titles);
            return titles.contains("设置");
        });
        Launch.run(2000);                   // the home tab's own requests are answered first
        // the user taps 设置
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(titles.indexOf("设置"));
        Launch.run(1500);
        return tabs;
    }

    private static void tabTitles(View v, List<String> out) {
        if (v.getId() == R.id.tabName && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tabTitles(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The next activity that the app started, waited for; the intent. */
    static Intent started() throws Exception {
        Intent next = Launch.nextActivity(10000);
        assertNotNull("no screen was opened", next);
        return next;
    }

    /** Opens a screen from its intent and lets its first requests be answered. */
    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Launch.run(1500);
        return screen;
    }

    /** Runs the app until the condition holds (at most 10 s). */
    static void until(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * The next activity that was started for a result (plain starts, request code -1, are passed
     * over), consumed from the app's queue too.
     */
    static ShadowActivity.IntentForResult startedForResult(Activity screen) throws Exception {
        ShadowActivity.IntentForResult next = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            next = shadowOf(screen).getNextStartedActivityForResult();
            while (next != null && next.requestCode < 0) {
                next = shadowOf(screen).getNextStartedActivityForResult();
            }
            if (next != null) break;
            Launch.run(100);
        }
        assertNotNull(screen.getClass().getSimpleName() + " started nothing for a result", next);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    /** The screen gets the result of the one it started, and comes to the front again. */
    static void result(ActivityController<? extends Activity> screen, ShadowActivity.IntentForResult started,
                       int code, Intent data) throws Exception {
        shadowOf(screen.get()).receiveResult(started.intent, code, data);
        Launch.run(300);
    }

    /** The alert dialog shown last. */
    static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog is shown", dialog);
        return dialog;
    }

    /** True when an alert dialog is showing. */
    static boolean alertShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The dialog of that class shown last, or null. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Taps the button of the alert dialog shown last. */
    static void press(int button) throws Exception {
        alert().getButton(button).performClick();
        Launch.run(300);
    }

    /** The row of a list (RecyclerView or any ViewGroup) whose text contains the label, or null. */
    static View row(ViewGroup list, String label) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** All the text a view shows, its children's joined. */
    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }
}
