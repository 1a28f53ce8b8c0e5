package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lordavex.sale.tt.imservice.manager.IMLoginManager;
import com.lordavex.sale.tt.imservice.service.IMService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;
import portal.stub.ImServer;

/**
 * What the host and the other side of a chat do in the IM tests: the system runs the IM service
 * that the app binds to; the app starts at its launcher and the user logs in; another user chats
 * from another device, talking to the IM stand-in as the app does.
 */
final class Im {

    private Im() {
    }

    /** The host's part: the app binds IMService, the system creates it and hands its binder on. */
    static void serviceCanBeBound() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, IMService.class);
        IMService service = Robolectric.buildService(IMService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, IMService.class), service.onBind(intent));
    }

    /**
     * Starts the app at its launcher (with the extras given), logs the user in and opens the main
     * screen; returns it once the main screen has logged the user into IM.
     */
    static Activity logIn(String account, String password, int imId, String... extras) throws Exception {
        serviceCanBeBound();
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            splash.putExtra(extras[i], extras[i + 1]);
        }
        assertNotNull("the launcher opened nothing", PasswordLogin.nextScreen(splash));
        Activity main = MainScreen.open(MainScreen.logIn(account, password)).get();
        // logged in at the stand-in, and the app has loaded the user's contacts, groups and chats
        MainScreen.waitFor("no IM login", () -> ImServer.online().contains(imId)
                && IMLoginManager.instance().getLoginId() == imId, 10000);
        return main;
    }

    /** Runs the app until it starts an activity of the class; returns its intent. */
    static Intent started(Class<? extends Activity> type) throws Exception {
        for (Intent next = Launch.nextActivity(10000); next != null; next = Launch.nextActivity(10000)) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /** Another user on another device, logged into the IM stand-in. */
    static final class Peer {
        private final String token;

        Peer(String loginName) throws Exception {
            token = call("login", "loginName", loginName, "password", "YOUR_IM_PASSWORD").getString("token");
        }

        JSONObject send(String sessionKey, String content) throws Exception {
            return call("sendMessage", "token", token, "sessionKey", sessionKey, "content", content);
        }

        /** This user's chat list: the latest session first. */
        JSONArray recent() {
            return list("recentSessions");
        }

        /** The session's messages as this user sees them, oldest first (the user reads them). */
        JSONArray messages(String sessionKey) {
            return list("messages", "sessionKey", sessionKey);
        }

        private JSONArray list(String path, String... form) {
            try {
                String[] all = Arrays.copyOf(form, form.length + 2);
                all[form.length] = "token";
                all[form.length + 1] = token;
                JSONObject answer = post(path, all);
                assertEquals(answer.toString(), "0", answer.getString("CODE"));
                return answer.getJSONArray("DATA");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static JSONObject call(String path, String... form) throws Exception {
            JSONObject answer = post(path, form);
            assertEquals(answer.toString(), "0", answer.getString("CODE"));
            return answer.getJSONObject("DATA");
        }

        private static JSONObject post(String path, String... form) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + ImServer.PREFIX + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}
