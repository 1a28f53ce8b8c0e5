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
import com.lordavex.mobile.normal.skin.wxapi.WXEntryActivity;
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
 * Sharing from a unicom web page (ShareTool, as ManeuWebActivity's share/start and umshare actions
 * call it): the share board, the platform's answer (done when the platform's app has an account,
 * cancelled otherwise) and the page's callback; the SDKs' callback activities. (The normal.skin
 * pages' UmengShareUtils and SystemShareUtils are driven from a card page in CardWebActionsTest.)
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
     * The system starts the activity that the intent resolves to (an alias names its target) and
     * returns it.
     */
    private Activity systemStarts(Intent intent, Class<? extends Activity> expected) throws Exception {
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        assertEquals(expected.getName(), target);
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void aPageSharedToWeChatHearsDone() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");
        Activity page = unicomPage();
        WebView webView = webViewOf(page.getWindow().getDecorView());

        new ShareTool(page).testShare("http://127.0.0.1:18080/files/app_1.png", "活动", "详情",
                BackendServer.baseUrl() + "portal/ad/detail.html", webView, "share");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, board.getListView().getAdapter().getCount());   // WeChat and Moments
        tapOnBoard(0);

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

        assertEquals("javascript:boncAppEngine.umshare.errorHandler({\"message\":\"分享取消\",\"platformType\":\"2\"})",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMiniProgramSharedFromThePageGoesToWeChatAndIsDoneToThePage() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");
        Activity page = unicomPage();
        WebView webView = webViewOf(page.getWindow().getDecorView());

        // as the page's umshare/miniProgram action calls it: no board, WeChat only
        new ShareTool(page).shareUmMin("gh_portal", "pages/index", "", "办事大厅", "在线办理",
                BackendServer.baseUrl() + "portal/ad/detail.html", webView, "umshare");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("javascript:boncAppEngine.umshare.successHandler({\"msg\":\"分享成功\",\"platformType\":\"1\"})",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutWeChatThePageIsToldToInstallItAndNoBoardOpens() throws Exception {
        Activity page = unicomPage();
        WebView webView = webViewOf(page.getWindow().getDecorView());

        new ShareTool(page).testShare("", "活动", "详情", BackendServer.baseUrl(), webView, "share");

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请先安装微信后，再使用此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAndWeiboReachTheAppsCallbackActivities() throws Exception {
        String pkg = app.getPackageName();

        // WeChat answers <package>.wxapi.WXEntryActivity by name; Weibo starts its SDK's action
        Activity weChat = systemStarts(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity"), WXEntryActivity.class);
        Activity weibo = systemStarts(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(pkg), WBShareActivity.class);

        assertTrue("the WeChat callback screen stays", weChat.isFinishing());
        assertTrue("the Weibo callback screen stays", weibo.isFinishing());
    }
}
