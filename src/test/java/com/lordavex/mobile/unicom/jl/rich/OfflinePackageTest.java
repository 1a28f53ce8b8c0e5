package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordavex.mobile.normal.skin.serverresouce.utils.SPUtils;
import com.lordavex.mobile.normal.skin.util.ThirdAppUtils;
import com.lordavex.mobile.normal.skin.view.ScrollWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/**
 * The start-up downloads every offline H5 package the server lists and unzips it into
 * www/<id>; a card of type 5 (offline H5) downloads its package by id, keeps its version, opens its
 * start page through the jump page, and downloads nothing while the version is unchanged; a new
 * version replaces the old one; a package the server does not have leaves the card on the failure
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    private File www() {
        return new File(app.getExternalFilesDir(null), "www");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> h5Package(String id) {
        for (Object o : (List<Object>) BackendServer.data().get("h5Packages")) {
            if (id.equals(((Map<String, Object>) o).get("id"))) {
                return (Map<String, Object>) o;
            }
        }
        throw new AssertionError("no package " + id);
    }

    private static void waitFor(File file) throws Exception {
        for (int i = 0; i < 50 && !file.exists(); i++) {
            Launch.run(100);
        }
    }

    /** Logs in; the start before it has downloaded the listed packages (without keeping versions). */
    private void logIn() throws Exception {
        PasswordLogin.logIn("zhangsan", "123456");
        assertNotNull("the login did not finish", Launch.nextActivity(15000));
        waitFor(new File(www(), "notice/notice_20240101080000/index.html"));
        waitFor(new File(www(), "workbench/workbench_20240102080000/index.html"));
    }

    /**
     * A card of the workbench for the offline package, made as the workbench makes it
     * (MenusPlatformActivity.showWebView); returns the address its web view ends on.
     */
    private String openCard(String packageId) throws Exception {
        Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> item = new HashMap<>();
        item.put("MENU_TYPE", "5");
        item.put("MENU_HTML_URL", packageId);
        item.put("APPID", "1");
        item.put("MENU_PARAMS", "{\"updateType\":\"1\"}");
        LinearLayout group = new LinearLayout(workbench);
        ScrollWebView card = new ScrollWebView(workbench, item, group, new ImageView(workbench));
        ThirdAppUtils.init(workbench).chcekAccessToken(item, card, false);
        group.addView(card);
        assertEquals("file:///android_asset/pageLoading.html", shadowOf(card).getLastLoadedUrl());
        for (int i = 0; i < 50 && "file:///android_asset/pageLoading.html".equals(shadowOf(card).getLastLoadedUrl()); i++) {
            Launch.run(100);
        }
        return shadowOf(card).getLastLoadedUrl();
    }

    /** The page that the jump page goes on to (its redirctURL). */
    private static String startPage(String loaded) {
        assertTrue(loaded, loaded.startsWith(BackendServer.baseUrl() + "portal/jump.html?"));
        return Uri.parse(loaded).getQueryParameter("redirctURL");
    }

    private static String read(String fileUrl) throws Exception {
        return new String(Files.readAllBytes(new File(Uri.parse(fileUrl).getPath()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theStartDownloadsEveryListedPackage() throws Exception {
        Launch.open(new Intent(app, StartActivity.class));
        File notice = new File(www(), "notice/notice_20240101080000/index.html");
        File workbench = new File(www(), "workbench/workbench_20240102080000/index.html");
        waitFor(notice);
        waitFor(workbench);

        assertEquals(1, BackendServer.requestCount("getClientHtml.do"));
        assertTrue("the first package was not unpacked", notice.isFile());
        assertTrue("the second package was not unpacked", workbench.isFile());
        assertEquals("/index.html", new String(Files.readAllBytes(new File(www(), "notice/notice_20240101080000/path.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aCardDownloadsItsPackageKeepsItsVersionAndOpensItsPage() throws Exception {
        logIn();
        int downloads = BackendServer.requestCount("h5/notice-20240101080000.zip");

        String page = startPage(openCard("notice"));

        assertEquals("file://" + new File(www(), "notice/notice_20240101080000/index.html").getPath(), page);
        assertTrue(read(page).contains("<h1>通知公告</h1>"));
        assertEquals("20240101080000", SPUtils.getInstance("qm_webh5_page", app).getString("notice"));
        assertEquals("the card has no version yet: it downloads", downloads + 1, BackendServer.requestCount("h5/notice-20240101080000.zip"));
    }

    @Test
    public void anUnchangedPackageIsNotDownloadedAgain() throws Exception {
        logIn();
        String first = startPage(openCard("notice"));
        int downloads = BackendServer.requestCount("h5/notice-20240101080000.zip");

        String again = startPage(openCard("notice"));

        assertEquals(first, again);
        assertEquals("20240101080000", BackendServer.lastRequest("getClientHtmlById.do").get("queryTime"));
        assertEquals(2, BackendServer.requestCount("getClientHtmlById.do"));
        assertEquals(downloads, BackendServer.requestCount("h5/notice-20240101080000.zip"));
    }

    @Test
    public void aNewVersionReplacesTheOldOne() throws Exception {
        logIn();
        startPage(openCard("notice"));
        h5Package("notice").put("queryTime", "20240301080000");

        String page = startPage(openCard("notice"));

        assertEquals("file://" + new File(www(), "notice/notice_20240301080000/index.html").getPath(), page);
        assertTrue(read(page).contains("20240301080000"));
        assertFalse("the old version stays", new File(www(), "notice/notice_20240101080000").exists());
        assertEquals("20240301080000", SPUtils.getInstance("qm_webh5_page", app).getString("notice"));
    }

    @Test
    public void aPackageTheServerDoesNotHaveLeavesTheCardOnTheFailurePage() throws Exception {
        logIn();

        String loaded = openCard("retired");

        assertEquals("file:///android_asset/loadFailed/loadFailed.html", loaded);
        assertFalse(new File(www(), "retired").exists());
        assertEquals("", SPUtils.getInstance("qm_webh5_page", app).getString("retired"));
    }
}
