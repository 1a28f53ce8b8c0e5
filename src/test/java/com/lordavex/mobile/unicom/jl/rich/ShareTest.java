package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.WBShareActivity;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.util.SystemShareUtils;
import com.lordavex.mobile.normal.skin.util.UmengShareUtils;
import com.lordavex.mobile.normal.skin.wxapi.WXEntryActivity;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.utils.ShareTool;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * Sharing from a web page: the share board, the platform's answer (done when the platform's app has
 * an account, cancelled otherwise) coming back through the SDK's callback activity, and the page's
 * callback; a system share hands the text to the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        UMShareAPI.ACCOUNTS.clear();
    }

    /** The unicom web page (the page container that handles share/start and umshare). */
    private Activity unicomPage() throws Exception {
        return Launch.open(new Intent(app, ManeuWebActivity.class)
                .putExtra("isBackShow", true)
                .putExtra("loadWebUrl", BackendServer.baseUrl() + "portal/ad/detail.html")
                .putExtra("isLoadRedPacket", "0"));
    }

    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps the platform at this place on the share board. */
    private static void tapOnBoard(int item) {
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no share board", board);
        shadowOf(board).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The platform's app answers by starting the app's callback activity; the system starts the
     * activity that the intent resolves to (an alias names its target).
     */
    private Activity platformAnswers(Class<? extends Activity> expected) throws Exception {
        Intent answer = Launch.nextActivity(3000);
        assertNotNull("the platform's app started no callback activity", answer);
        ActivityInfo info = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        assertEquals(expected.getName(), target);
        Activity callback = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), answer).setup().get();
        Launch.run(300);
        assertTrue("the callback activity stays open", callback.isFinishing());
        return callback;
    }

    @Test
    public void aPageSharedToWeChatHearsDoneThroughWXEntryActivity() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");
        Activity page = unicomPage();
        WebView webView = webViewOf(page.getWindow().getDecorView());

        new ShareTool(page).testShare("http://127.0.0.1:18080/files/app_1.png", "活动", "详情",
                BackendServer.baseUrl() + "portal/ad/detail.html", webView, "share");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, board.getListView().getAdapter().getCount());   // WeChat and Moments
        tapOnBoard(0);
        platformAnswers(WXEntryActivity.class);

        assertEquals("javascript:boncAppEngine.share.successHandler({\"msg\":\"分享成功\",\"platformType\":\"1\"})",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageSharedToAPlatformWithoutAccountIsCancelledToThePage() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");     // WeChat is there, Moments has no account
        Activity page = unicomPage();
        WebView webView = webViewOf(page.getWindow().getDecorView());
        SparseArray<String> actions = new SparseArray<>();
        actions.put(20, "umshare");
        actions.put(24, "image");
        actions.put(28, URLEncoder.encode("[{\"icon\":\"" + BackendServer.baseUrl() + "files/app_1.png\"}]", "UTF-8"));

        ShareTool.shareImgContent(page, actions, webView, actions.get(20));
        tapOnBoard(1);
        Launch.run(300);

        assertNull("no callback activity for a cancelled share", Launch.nextActivity(300));
        assertEquals("javascript:boncAppEngine.umshare.errorHandler({\"message\":\"分享取消\",\"platformType\":\"2\"})",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatThePageIsToldToInstallItAndNoBoardOpens() throws Exception {
        Activity page = unicomPage();
        WebView webView = webViewOf(page.getWindow().getDecorView());

        new ShareTool(page).testShare("", "活动", "详情", BackendServer.baseUrl(), webView, "share");

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请先安装微信后，再使用此功能", ShadowToast.getTextOfLatestToast());
    }

    /** A normal.skin web page: its umshare and systemShare actions go to UmengShareUtils and SystemShareUtils. */
    private Activity skinPage() throws Exception {
        return Launch.open(new Intent(app, NextWebActivty.class)
                .putExtra("loadWebUrl", BackendServer.baseUrl() + "portal/ad/detail.html"));
    }

    private static BehaviorOfWebCallNative call(String object, String action, String json) throws Exception {
        return new BehaviorOfWebCallNative(object, action, URLEncoder.encode(json, "UTF-8"), "", "");
    }

    @Test
    public void aMiniProgramSharedToWeChatIsDone() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");
        Activity page = skinPage();

        UmengShareUtils.shareMiniProgram(page, call("umshare", "miniProgram",
                "[{\"title\":\"办事大厅\",\"desc\":\"在线办理\",\"icon\":\"\",\"webPageUrl\":\"" + BackendServer.baseUrl()
                        + "portal/ad/detail.html\",\"paramUserName\":\"gh_portal\",\"paramPath\":\"pages/index\"}]"));
        assertEquals(7, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        tapOnBoard(0);
        platformAnswers(WXEntryActivity.class);

        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkSharedToWeiboIsDoneThroughWBShareActivity() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.SINA, "weibo-zhangsan");
        Activity page = skinPage();

        UmengShareUtils.shareLinkContent(page, call("umshare", "link",
                "[{\"shareUrl\":\"" + BackendServer.baseUrl() + "portal/ad/detail.html\",\"title\":\"活动\",\"desc\":\"详情\",\"icon\":\"\"}]"));
        tapOnBoard(3);
        platformAnswers(WBShareActivity.class);

        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSystemShareHandsTheLinkToThePlatform() throws Exception {
        Activity page = skinPage();
        String link = BackendServer.baseUrl() + "portal/ad/detail.html";

        SystemShareUtils.shareLinkContent(page, call("systemShare", "link", "[{\"shareUrl\":\"" + link + "\",\"title\":\"活动\"}]"));

        Intent sent = Launch.nextActivity(1000);
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull("the platform picks the app", sent.getComponent());
        assertEquals("text/plain", sent.getType());
        assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("活动", sent.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue("no app takes the text", app.getPackageManager().queryIntentActivities(sent, 0).size() > 0);
    }
}
