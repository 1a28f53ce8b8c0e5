package com.lordavex.mobile.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.lordavex.mobile.app.db.CacheDBHelper;
import com.lordavex.mobile.app.db.WebCacheManager;
import com.lordavex.mobile.app.net.base.HttpAsynchGet;
import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.boncmobstat.net.RequestFacade;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.Account;
import portal.stub.BackendServer;
import portal.stub.SecureServer;

/**
 * The HTTP layer keeps GET answers in its web_cache for their age,
 * and talks HTTPS to a server whose certificate is the one that the app bundles.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private static final String VERSION = "logic/findCheckVersion.do?currentVersion=1.0.0";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.server();
        BackendServer.reset();
    }

    @Test
    public void aCachedGetIsAnsweredFromTheCacheWithinItsAgeAndFromTheServerAfter() throws Exception {
        DataTools tools = new DataTools(app);
        String url = BackendServer.baseUrl() + VERSION;

        String answer = tools.getData(url, true);
        assertTrue(answer, answer.contains("\"CODE\":\"0\""));
        assertEquals(answer, tools.getData(url, true));
        assertEquals(1, BackendServer.requestCount("findCheckVersion.do"));

        age(WebCacheManager.ALIVE);                             // a week passes

        assertEquals(answer, tools.getData(url, true));
        assertEquals(2, BackendServer.requestCount("findCheckVersion.do"));
    }

    @Test
    public void aSavedGetIsFoundWithoutItsIgnoredParametersAndNothingSavedIsNoAnswer() throws Exception {
        BoncDataTools tools = new BoncDataTools(app);
        String url = BackendServer.baseUrl() + VERSION + "&t=";
        String[] ignore = {"t="};

        assertNull(tools.getData(url + "1", BoncDataTools.NORMAL, false, true, ignore));
        String answer = tools.getData(url + "1", BoncDataTools.NORMAL, true, false, ignore);

        assertEquals(answer, tools.getData(url + "2", BoncDataTools.NORMAL, false, true, ignore));
        assertEquals(1, BackendServer.requestCount("findCheckVersion.do"));
    }

    @Test
    public void theStatisticsClientKeepsAGetForTheAgeItIsGiven() throws Exception {
        RequestFacade facade = new RequestFacade(app);
        String url = BackendServer.baseUrl() + VERSION;
        long hour = 3600000L;

        String answer = facade.getTextWithTtl(url, RequestFacade.MODE_RAW, true, false, null, hour);
        assertEquals(answer, facade.getTextWithTtl(url, RequestFacade.MODE_RAW, false, true, null, hour));
        age(2 * hour);

        assertNull(facade.getTextWithTtl(url, RequestFacade.MODE_RAW, false, true, null, hour));
        assertEquals(1, BackendServer.requestCount("findCheckVersion.do"));
    }

    @Test
    public void httpsSucceedsWithTheBundledCertificateAndFailsWithAnother() throws Exception {
        String url = SecureServer.baseUrl() + VERSION;
        Map<String, String> form = new HashMap<>();
        form.put("currentVersion", "1.0.0");

        Answer get = request(new HttpAsynchGet(), url, null, null);         // asset beifen.cer
        Answer post = request(new HttpAsynchPost(), SecureServer.baseUrl() + "logic/findCheckVersion.do", form, null); // root.crt
        Answer other = request(new HttpAsynchGet(), url, null, getClass().getResourceAsStream("/another-server.cer"));

        assertTrue(new String(get.body(), StandardCharsets.UTF_8).contains("\"CODE\":\"0\""));
        assertTrue(new String(post.body(), StandardCharsets.UTF_8).contains("\"CODE\":\"0\""));
        assertTrue(String.valueOf(other.error()), other.error() instanceof SSLException);
        assertEquals(2, BackendServer.requestCount("findCheckVersion.do"));
    }

    @Test
    public void filesGoUpOverHttpsUnderTheFieldThatTheCallerNames() throws Exception {
        String url = SecureServer.baseUrl() + "logic/loadPortrait.do";
        Map<String, String> form = new HashMap<>();
        form.put("ACCESSTOKEN", BackendServer.loginAs("10001"));
        File picture = new File(app.getCacheDir(), "me.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        File other = new File(app.getCacheDir(), "me2.jpg");
        Files.write(other.toPath(), new byte[] {4, 5});

        Answer byName = new Answer();
        HttpAsynchTools http = new HttpAsynchPost();
        http.setOnConnectionListener(byName);
        http.uploadCerData(app, url, form, Collections.singletonMap("headImg", picture), null);
        byName.body();
        assertArrayEquals(new byte[] {1, 2, 3}, Account.avatar((String) Account.user("zhangsan").get("HEADIMGURL")));

        Answer inList = new Answer();
        http = new HttpAsynchPost();
        http.setOnConnectionListener(inList);
        http.uploadCerMultiPartData(app, url, form, null, Collections.singletonList(other), "image/jpeg", "headImg", null);
        inList.body();
        assertArrayEquals(new byte[] {4, 5}, Account.avatar((String) Account.user("zhangsan").get("HEADIMGURL")));
    }

    /** Time passes for the web cache: every saved answer is older by the given time. */
    private void age(long millis) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(CacheDBHelper.DB_NAME).getPath(), null, 0);
        db.execSQL("update " + CacheDBHelper.TABLE + " set time = time - ?", new Object[] {millis});
        db.close();
    }

    private Answer request(HttpAsynchTools http, String url, Object data, InputStream certificate) {
        Answer answer = new Answer();
        http.setOnConnectionListener(answer);
        http.requestCerData(app, url, data, certificate);
        return answer;
    }

    /** What the listener of a request hears: the body, or the error. */
    private static final class Answer implements HttpOnConnectionListener {
        private final CompletableFuture<Object> result = new CompletableFuture<>();

        byte[] body() throws Exception {
            Object o = result.get(20, TimeUnit.SECONDS);
            assertTrue("no body but " + o, o instanceof byte[]);
            return (byte[]) o;
        }

        Exception error() throws Exception {
            Object o = result.get(20, TimeUnit.SECONDS);
            assertNotNull(o);
            return o instanceof Exception ? (Exception) o : null;
        }

        @Override
        public void onResponseOK() {
        }

        @Override
        public void onResponseFailed(int code) {
            result.complete("HTTP " + code);
        }

        @Override
        public void onError(Exception e) {
            result.complete(e);
        }

        @Override
        public void onDisconnected() {
            result.complete("disconnected");
        }

        @Override
        public void onSuccessd(byte[] data) {
            result.complete(data);
        }
    }
}
