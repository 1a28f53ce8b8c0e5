package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.activity.announce.AnnounceActivity;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.qixin.discovery.Contacts;
import com.lordavex.mobile.unicom.jl.rich.activity.ADWebActivity;
import com.lordavex.mobile.unicom.jl.rich.service.DownloadService;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.stub.BackendServer;

/**
 * A menu of the workbench's grid opens by its type: a native screen named
 * by its page string, a web page, an offline page's address, or another app with single sign-on
 * (the app's details, the user's account in it, an open token issued for it): launched with its
 * signed hand-off when installed, else offered for download. A card page's link opens the screen that
 * its page number names, with the page's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageWebView.class)
public class WorkbenchMenusTest {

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
    public void aMenuOpensTheNativeScreenOrThePageItsTypeNames() throws Exception {
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");

        Intent contacts = open(bench, "通讯录");
        Intent notices = open(bench, "通知公告");
        Intent offline = open(bench, "知识库");
        bench.findViewById(R.id.logo_image_iv).performClick();   // the bar's first menu
        Intent header = shadowOf(app).getNextStartedActivity();

        assertEquals(Contacts.class.getName(), contacts.getComponent().getClassName());
        assertEquals(AnnounceActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals(base + "portal/apps/kb.html", offline.getStringExtra("loadWebUrl"));
        assertEquals("kb", offline.getStringExtra("MENU_HTML_URL"));
        assertEquals("5", offline.getStringExtra("MENU_TYPE"));
        assertEquals(AnnounceActivity.class.getName(), header.getComponent().getClassName());
    }

    @Test
    public void anInstalledAppOpensWithItsSignedHandOffAndItsOwnOpenToken() throws Exception {
        Launch.installed("com.portal.mail", "2.1.0");
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");

        WorkbenchTest.tile(bench.findViewById(R.id.my_card_rv), "企业邮箱").performClick();
        Intent started = Launch.nextActivity(10000);

        assertNotNull("the app was not opened", started);
        assertEquals("com.portal.mail.MainActivity", started.getComponent().getClassName());
        JSONObject handOff = new JSONObject(started.getStringExtra("_data"));
        assertEquals("op10001a1c2f9e", handOff.getString("OPENID"));
        String[] signed = {"mailSecret2024", handOff.getString("Timestamp"), handOff.getString("Nonce")};
        Arrays.sort(signed);
        assertEquals(sha1(String.join("", signed)), handOff.getString("Signature"));
        // the app checks the token it was handed; one it was not handed is refused
        assertEquals("0", check(handOff.getString("openToken")));
        assertEquals("3", check("0123456789abcdef0123456789abcdef"));
    }

    @Test
    public void anAppThatIsNotInstalledIsOfferedForDownload() throws Exception {
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");

        WorkbenchTest.tile(bench.findViewById(R.id.my_card_rv), "差旅报销").performClick();
        Launch.run(2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂未安装此应用，现在去下载？", shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(base + "files/portal-travel-3.0.1.apk", download.getStringExtra("url"));
        assertEquals("3", download.getStringExtra("appId"));
    }

    @Test
    public void theNewsCardsLinkOpensItsPageInTheAdvertisementContainerWhichGivesItTheLogin() throws Exception {
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");

        WebPages.tap(WorkbenchTest.cardPage(bench, "公司新闻"), "ad");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ADWebActivity.class.getName(), next.getComponent().getClassName());
        WebView web = Launch.open(next).findViewById(com.lordavex.mobile.plugin.R.id.web_view);
        WebPages.tap(web, "atok");
        WebPages.tap(web, "aesKey");

        assertEquals(base + "webactions/container.html", WebPages.page(web));
        String atok = WebPages.argument(web, "getSomekeys.getATOKHandler").getString("ATOK");
        assertEquals("the token is the login's, valid at the server", "10001", BackendServer.userOfToken(atok));
        assertEquals(MD5AESEncryption.AESKEY, WebPages.argument(web, "getSomekeys.getSecretkeyHandler").getString("aesKey"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the grid's menu and returns the screen that it starts. */
    private Intent open(Activity bench, String menu) {
        WorkbenchTest.tile(bench.findViewById(R.id.my_card_rv), menu).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(menu + " opened nothing", next);
        return next;
    }

    /** The CODE of the server's check of an open token (as the opened app makes it). */
    private String check(String openToken) throws Exception {
        return new JSONObject(MainScreen.fetch(base + "oauth/checkOpenToken.do?openToken=" + openToken)).getString("CODE");
    }

    private static String sha1(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, d));
    }
}
