package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.service.UpdateBubbleNumService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the user and the host do around the main screen in tests: log in from the start of the
 * app, let the main screen that the login opens come up with its tabs, read the tab bar.
 */
final class MainScreen {

    private MainScreen() {
    }

    /** Logs in from the start of the app; returns the intent of the screen the login opens. */
    static Intent logIn(String account, String password) throws Exception {
        ActivityController<? extends Activity> login = PasswordLogin.logIn(account, password);
        Intent main = Launch.nextActivity(15000);
        assertNotNull("the login did not finish", main);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.qm_main_class_name), main.getComponent().getClassName());
        login.pause().stop();
        return main;
    }

    /** Opens the main screen from its intent and waits for the tab bar that the server gives. */
    static ActivityController<? extends Activity> open(Intent main) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
        Activity activity = controller.get();
        waitFor("the tab bar did not come", () -> !tabTitles(activity).isEmpty(), 15000);
        return controller;
    }

    /** The titles of the tab bar (CustomTabLayout2), left to right. */
    static List<String> tabTitles(Activity main) {
        List<String> titles = new ArrayList<>();
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.customTabLayout)).getChildAt(0);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.tv_tab_title)).getText().toString());
        }
        return titles;
    }

    /** The tab of the tab bar with the given title. */
    static View tab(Activity main, String title) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.customTabLayout)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView t = bar.getChildAt(i).findViewById(R.id.tv_tab_title);
            if (title.equals(t.getText().toString())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title + " in " + tabTitles(main));
    }

    /** The intent that the tab host starts for the tab at the position (the tab's screen). */
    static Intent tabIntent(Activity main, int position) {
        TabHost host = ((TabActivity) main).getTabHost();
        TabHost.TabSpec spec = shadowOf(host).getSpecByTag(String.valueOf(position));
        assertNotNull("no tab " + position, spec);
        return shadowOf(spec).getContentAsIntent();
    }

    /** The unread bubble above the tab at the position (t1..t5), or null when hidden. */
    static String bubble(Activity main, int position) {
        int[] ids = {R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5};
        TextView t = main.findViewById(ids[position]);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /**
     * The host's part for the bubble service: the app binds UpdateBubbleNumService, the system
     * creates it and hands its binder on.
     */
    static void bubbleServiceCanBeBound() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UpdateBubbleNumService.class);
        UpdateBubbleNumService service = Robolectric.buildService(UpdateBubbleNumService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, UpdateBubbleNumService.class), service.onBind(intent));
    }

    /** Draws the screen into target/NAME.png (under NATIVE graphics), as the start command does. */
    static void shoot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper and background work until the condition holds. */
    static void waitFor(String message, BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(message, System.currentTimeMillis() < end);
            Launch.run(100);
        }
    }

    /** The page the stand-in serves at the URL. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the page's title element. */
    static String title(String html) {
        int start = html.indexOf("<title>") + "<title>".length();
        return html.substring(start, html.indexOf("</title>"));
    }

    /** The first view under root of the type whose text is the given text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
