package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the host and the user do for an account-and-password login: the device has a location
 * fix, the start chain leads to the login screen, the user types the account, types the password
 * on the app's SafeKeyboard, presses login and answers the service agreement page.
 */
final class PasswordLogin {

    private PasswordLogin() {
    }

    /** The host's part: the platform LocationManager has a fix (Changchun) before the app asks. */
    static void deviceHasALocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.88);
        here.setLongitude(125.32);
        here.setAccuracy(10f);
        here.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * Starts the app at StartActivity and follows the screens it opens (an advertisement first,
     * when the server has one) until the login class; returns that screen, created and resumed.
     */
    static ActivityController<? extends Activity> openLoginScreenFromStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String loginClass = app.getString(R.string.qm_login_class_name);
        Intent next = nextScreen(new Intent(app, StartActivity.class));
        for (int screen = 0; next != null && !loginClass.equals(next.getComponent().getClassName()) && screen < 3; screen++) {
            next = nextScreen(next);
        }
        assertNotNull("the start chain did not reach the login screen", next);
        assertEquals(loginClass, next.getComponent().getClassName());
        ActivityController<? extends Activity> login = Robolectric.buildActivity(
                Class.forName(loginClass).asSubclass(Activity.class), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Opens the screen, runs it until it opens another one and then takes it to the background,
     * as the system does when another activity comes to the front; returns the other screen's
     * intent, or null.
     */
    static Intent nextScreen(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = Launch.nextActivity(15000);
        if (next != null) {
            screen.pause().stop();
        }
        return next;
    }

    /** Types the account into its field and the password key by key on the SafeKeyboard. */
    static void type(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_user)).setText(account);
        EditText passwordField = login.findViewById(R.id.login_password);
        passwordField.requestFocus();       // the SafeKeyboard opens for the password field
        View keyboard = login.findViewById(R.id.keyboardPlace);
        assertEquals("the SafeKeyboard is not shown", View.VISIBLE, keyboard.getVisibility());
        for (char c : password.toCharArray()) {
            View key = key(keyboard, String.valueOf(c));
            assertNotNull("no key " + c + " on the SafeKeyboard", key);
            key.performClick();
        }
    }

    /** Presses the login button; returns the screen that it opens, or null. */
    static Intent pressLogin(Activity login) throws Exception {
        login.findViewById(R.id.login_login).performClick();
        return Launch.nextActivity(2000);
    }

    /**
     * On the agreement page (opened by the login screen for a result) the user taps the link
     * with the given command ("agreeSuccess" or "disAgree") of the page that the stand-in serves;
     * the page's result goes back to the login screen, which comes to the front again.
     */
    static void answerAgreement(ActivityController<? extends Activity> login, Intent pageIntent, String command) throws Exception {
        login.pause().stop();
        Activity page = Launch.open(pageIntent);
        WebView webView = webView(page.getWindow().getDecorView());
        assertNotNull("the agreement page has no WebView", webView);
        String html = fetch(shadowOf(webView).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*command=" + command + "[^\"]*)\"").matcher(html);
        assertTrue("the agreement page has no " + command + " link", link.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        assertTrue("the agreement page stays open", page.isFinishing());
        shadowOf(login.get()).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        login.restart().resume();
    }

    /** The whole login, from the start of the app; returns the login screen. */
    static ActivityController<? extends Activity> logIn(String account, String password) throws Exception {
        deviceHasALocation();
        ActivityController<? extends Activity> login = openLoginScreenFromStart();
        type(login.get(), account, password);
        Intent agreement = pressLogin(login.get());
        assertNotNull("the login button opened no agreement page", agreement);
        answerAgreement(login, agreement, "agreeSuccess");
        return login;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
}
