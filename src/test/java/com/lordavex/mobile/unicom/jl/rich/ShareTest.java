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
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.WBShareActivity;
import com.lordavex.mobile.normal.skin.wxapi.WXEntryActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * Sharing from a page in the unicom web container (ManeuWebActivity's share/start and umshare
 * actions): the share board, the platform's answer (done when the Umeng stand-in names an account
 * for the platform, cancelled otherwise) and the page's callback; the SDKs' callback activities.
 * (The normal.skin pages' UmengShareUtils and SystemShareUtils are driven from a card page in
 * CardWebActionsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageWebView.class)
public class ShareTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        UMShareAPI.ACCOUNTS.clear();
        WebPages.logIn("zhangsan", "123456");
    }

    /** The stand-in's share page in the unicom web container; returns its WebView. */
    private WebView sharePage() throws Exception {
        Activity page = Launch.open(new Intent(app, ManeuWebActivity.class)
                .putExtra("isBackShow", true)
                .putExtra("loadWebUrl", BackendServer.baseUrl() + "webactions/share.html"));
        return page.findViewById(com.lordavex.mobile.plugin.R.id.web_view);
    }

    /** The user picks the platform on the share board that the page's call opened. */
    private static void choose(SHARE_MEDIA platform) throws Exception {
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
    public void aPageSharedToWeChatIsDoneToThePage() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");
        WebView web = sharePage();

        WebPages.tap(web, "sharePage");
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);   // WeChat and Moments
        choose(SHARE_MEDIA.WEIXIN);

        assertEquals("{\"msg\":\"分享成功\",\"platformType\":\"1\"}",
                WebPages.argument(web, "share.successHandler").toString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageSharedToAPlatformWithoutAccountIsCancelledToThePage() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");     // WeChat is there, Moments has no account
        WebView web = sharePage();

        WebPages.tap(web, "shareImage");
        choose(SHARE_MEDIA.WEIXIN_CIRCLE);

        assertEquals("{\"message\":\"分享取消\",\"platformType\":\"2\"}",
                WebPages.argument(web, "umshare.errorHandler").toString());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMiniProgramSharedFromThePageGoesToWeChatAndIsDoneToThePage() throws Exception {
        UMShareAPI.ACCOUNTS.put(SHARE_MEDIA.WEIXIN, "wx-zhangsan");
        WebView web = sharePage();

        // no board: WeChat only
        WebPages.tap(web, "shareMiniProgram");
        Launch.run(200);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("{\"msg\":\"分享成功\",\"platformType\":\"1\"}",
                WebPages.argument(web, "umshare.successHandler").toString());
    }

    @Test
    public void withoutWeChatThePageIsToldToInstallItAndNoBoardOpens() throws Exception {
        WebView web = sharePage();

        WebPages.tap(web, "sharePage");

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
