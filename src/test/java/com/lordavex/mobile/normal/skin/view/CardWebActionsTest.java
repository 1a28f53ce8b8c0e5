package com.lordavex.mobile.normal.skin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.docmanager.DocumentManagementActivity;
import com.lordavex.mobile.normal.skin.menu.MenusPlatformActivity;
import com.lordavex.mobile.normal.skin.share.BaeScreenShareActivity;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.Launch;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.WebPages;
import com.lordavex.screencapture.activity.ScreenShareActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * Native calls of a card page: the work platform shows a card (a ScrollWebView) whose page, served
 * by the backend stand-in, is loaded after a login; a tap on the page's links is what it calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageWebView.class)
public class CardWebActionsTest {

    private Application app;
    private Activity platform;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        UMShareAPI.ACCOUNTS.clear();
        WebPages.logIn("zhangsan", "123456");
    }

    /** The work platform shows the stand-in's demo card; returns the card's WebView. */
    private WebView card() throws Exception {
        platform = Launch.open(new Intent(app, MenusPlatformActivity.class));
        LinearLayout group = new LinearLayout(platform);
        Map<String, Object> item = new HashMap<>();
        item.put("MENU_ID", "card1");
        item.put("MENU_TYPE", "1");
        item.put("MENU_HEIGHT_PERCENT", "0.6");
        item.put("MENU_HTML_URL", BackendServer.baseUrl() + "webactions/card.html");
        ((MenusPlatformActivity) platform).showWebView(item, group, new ImageView(platform));
        return (WebView) group.getChildAt(0);
    }

    @Test
    public void thePageGetsTheLoginTokenAndLoginName() throws Exception {
        WebView web = card();

        WebPages.tap(web, "atok");
        WebPages.tap(web, "loginName");

        String atok = WebPages.argument(web, "getSomekeys.getATOKHandler").getString("ATOK");
        assertEquals(SharedEncryptUtils.getString("ACCESSTOKEN"), atok);
        assertEquals("the token is the login's, valid at the server", "10001", BackendServer.userOfToken(atok));
        assertEquals("zhangsan", WebPages.argument(web, "getSomekeys.getLoginNameHandler").getString("loginName"));
    }

    @Test
    public void thePageHashesAndEncryptsAndDecryptsWhatItEncrypted() throws Exception {
        WebView web = card();

        WebPages.tap(web, "md5");
        assertEquals("5D41402ABC4B2A76B9719D911017C592", WebPages.argument(web, "encryption.successHandler").getString("decryStr"));

        WebPages.tap(web, "aesEncrypt");
        String cipher = WebPages.argument(web, "encryption.successHandler").getString("decryStr");
        assertFalse(cipher.isEmpty() || cipher.contains("hello"));
        WebPages.tap(web, "aesDecryptCached");
        assertEquals("hello", WebPages.argument(web, "encryption.successHandler").getString("encryStr"));
    }

    @Test
    public void encryptionParamsThatAreNotJsonAnswerNothing() throws Exception {
        WebView web = card();

        WebPages.tap(web, "encryptNoParams");

        assertTrue(WebPages.scripts(web).isEmpty());
    }

    @Test
    public void clearCacheDeletesTheCachedFilesButNotTheKeptOnes() throws Exception {
        WebView web = card();
        File cached = new File(app.getExternalFilesDir("images"), "a.png");
        File kept = new File(app.getExternalFilesDir("NotInCleanCaChe"), "b.txt");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        Files.write(kept.toPath(), new byte[]{4});

        WebPages.tap(web, "clearCache");
        for (int i = 0; i < 20 && cached.exists(); i++) {
            Launch.run(100);
        }

        assertFalse(cached.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void theDocumentManagerOpensAndADocumentIsDownloaded() throws Exception {
        WebView web = card();

        WebPages.tap(web, "docManager");
        assertEquals(DocumentManagementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        WebPages.tap(web, "download");
        String done = waitFor(web, "fileLocationUrl=");
        Matcher path = Pattern.compile("fileLocationUrl=([^,}]*)").matcher(done);
        assertTrue(done, path.find());
        File file = new File(path.group(1));
        assertEquals("门户使用手册\n1. 登录\n2. 工作台\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (String script : WebPages.scripts(web)) {    // progress and result: all readable by the page
            new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        }

        WebPages.tap(web, "docStatus");
        JSONObject state = array(web).getJSONObject(0);
        assertEquals(file.getPath(), state.getString("fileLocationUrl"));
        assertEquals("100%", state.getString("curProcess"));

        WebPages.tap(web, "docDelete");
        assertEquals(1, array(web).getJSONObject(0).getInt("result"));
        assertFalse(file.exists());
    }

    /** The JSON array that the last fileManager.successHandler call passed to the page. */
    private static JSONArray array(WebView web) throws Exception {
        String script = WebPages.call(web, "fileManager.successHandler");
        return new JSONArray(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    @Test
    public void aDocumentThatTheServerHasNotIsReportedAsFailed() throws Exception {
        WebView web = card();

        WebPages.tap(web, "downloadMissing");

        assertTrue(waitFor(web, "message=").contains("message=下载失败"));
    }

    /** Waits for a fileManager.successHandler call whose result holds the text; returns it. */
    private String waitFor(WebView web, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (String script : WebPages.scripts(web)) {
                if (script.startsWith("boncAppEngine.fileManager.successHandler(") && script.contains(text)) {
                    return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getString("resultInfo");
                }
            }
            Launch.run(100);
        }
        throw new AssertionError("no fileManager result with " + text + ": " + WebPages.scripts(web));
    }

    @Test
    public void theContainerOpensANativeClassOrANumberedPage() throws Exception {
        WebView web = card();

        WebPages.tap(web, "openClass");
        Intent byClass = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentManagementActivity.class.getName(), byClass.getComponent().getClassName());
        assertEquals("card", new JSONObject(byClass.getStringExtra("extraData")).getString("from"));

        WebPages.tap(web, "openPage");
        Intent byNumber = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.page18), byNumber.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "webactions/page.html?from=card", byNumber.getStringExtra("loadWebUrl"));

        WebPages.tap(web, "openUnknownClass");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLinkOpensInANewWebPage() throws Exception {
        WebView web = card();

        WebPages.tap(web, "browser");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NextWebActivty.class.getName(), next.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "webactions/page.html?from=card", next.getStringExtra("loadWebUrl"));
        assertTrue(next.getBooleanExtra("isBackShow", false));
    }

    @Test
    public void aMiniProgramOpensItsFirstPage() throws Exception {
        WebView web = card();

        WebPages.tap(web, "miniProgram");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NextWebActivty.class.getName(), next.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "webactions/page.html", next.getStringExtra("loadWebUrl"));
        assertEquals("5", next.getStringExtra("MENU_TYPE"));
        assertEquals("4", next.getStringExtra("APPID"));
        assertEquals("1", next.getStringExtra("showNavibar"));
    }

    @Test
    public void refreshingTheBubbleTellsTheTabBar() throws Exception {
        WebView web = card();

        WebPages.tap(web, "bubble");

        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= PTJsonModelKeys.BroadcastNameKey.TabbarRefreshKey.equals(sent.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void theSystemShareGetsTheTextOrTheLink() throws Exception {
        WebView web = card();

        WebPages.tap(web, "shareText");
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("门户通知", text.getStringExtra(Intent.EXTRA_TEXT));

        WebPages.tap(web, "shareLink");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(BackendServer.baseUrl() + "webactions/page.html", link.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("门户", link.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void umengSharesToTheChosenPlatformWhenItsAppIsSignedIn() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "zhangsan_wx");    // the host's WeChat
        WebView web = card();

        WebPages.tap(web, "umLink");
        choose(SHARE_MEDIA.WEIXIN);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        WebPages.tap(web, "umMiniProgram");
        choose(SHARE_MEDIA.WEIXIN_CIRCLE);
        assertEquals("WEIXIN_CIRCLE 分享取消了", ShadowToast.getTextOfLatestToast());
    }

    /** The user picks a platform on the share board that the app shows. */
    private void choose(SHARE_MEDIA platform) throws Exception {
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no share board", board);
        CharSequence[] items = shadowOf(board).getItems();
        for (int i = 0; i < items.length; i++) {
            if (platform.name().contentEquals(items[i])) {
                shadowOf(board).clickOnItem(i);
                Launch.run(200);
                return;
            }
        }
        throw new AssertionError(platform + " is not on the share board");
    }

    @Test
    public void aScreenshotOfTheScreenGoesToTheShareScreenAndOnToTheChooser() throws Exception {
        WebView web = card();

        WebPages.tap(web, "shareScreen");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap shot = BitmapFactory.decodeFile(share.getStringExtra("shoot_path"));
        assertEquals(platform.getWindow().getDecorView().getWidth(), shot.getWidth());

        Activity screen = Launch.open(share);
        screen.findViewById(R.id.screen_share_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(new File(share.getStringExtra("shoot_path")).getName()));
    }

    @Test
    public void aScreenshotSharedThroughUmengReachesThePlatform() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.QQ, "10001");
        WebView web = card();

        WebPages.tap(web, "umScreen");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(BaeScreenShareActivity.class.getName(), share.getComponent().getClassName());

        Launch.open(share).findViewById(R.id.screen_share_share).performClick();
        choose(SHARE_MEDIA.QQ);
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
