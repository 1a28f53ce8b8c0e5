package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.activity.other.NativeDefaultPageActivity;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.qixin.discovery.Contacts;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.PersonSettingActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import portal.stub.BackendServer;

/**
 * After a real login, the bottom tab bar is the menu that the server
 * gives the user (getMenuById with the config's tabbar_menu_id), each tab opens its screen by
 * menu type, the tabs carry the user's unread notice counts, and a web tab's page container
 * follows the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {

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
    public void theTabBarIsTheUsersMenuFromTheServer() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();

        assertEquals(Arrays.asList("首页", "通讯录", "消息", "我的", "工作台"), MainScreen.tabTitles(main));
        assertEquals("1", BackendServer.lastRequest("getMenuById.do").get("id"));
        Launch.run(1000);                       // the tab icons come
        MainScreen.shoot(main, "main-screen-zhangsan");
        // a web page, a native screen by the class its page string names
        Intent home = MainScreen.tabIntent(main, 0);
        assertEquals(NextWebActivty.class.getName(), home.getComponent().getClassName());
        assertEquals(base + "portal/tabs/home.html", home.getStringExtra("loadWebUrl"));
        assertFalse("a tab's page has no way back", home.getBooleanExtra("isBackShow", true));
        assertEquals(Contacts.class.getName(), MainScreen.tabIntent(main, 1).getComponent().getClassName());
        Intent mine = MainScreen.tabIntent(main, 3);
        assertEquals(PersonSettingActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("40", new JSONObject(mine.getStringExtra("extraData")).getString("menu_id"));

        MainScreen.tab(main, "通讯录").performClick();

        assertEquals(1, ((TabActivity) main).getTabHost().getCurrentTab());
    }

    @Test
    public void eachMenuTypeOpensWhatItNames() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhaoliu", "zl123456")).get();

        assertEquals(Arrays.asList("首页", "资讯", "视频会议", "消息", "我的应用"), MainScreen.tabTitles(main));
        // type 5: the web page at the menu's path
        Intent news = MainScreen.tabIntent(main, 1);
        assertEquals(NextWebActivty.class.getName(), news.getComponent().getClassName());
        assertEquals(base + "portal/tabs/news.html", news.getStringExtra("loadWebUrl"));
        // type 6: no React Native screen in this app, so the default page
        Intent meeting = MainScreen.tabIntent(main, 2);
        assertEquals(NativeDefaultPageActivity.class.getName(), meeting.getComponent().getClassName());
        Activity page = Launch.open(meeting);
        assertFalse(page.isFinishing());

        Activity web = Launch.open(news);

        assertEquals(base + "portal/tabs/news.html", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void theTabsShowTheUsersUnreadNoticesAndFollowTheServer() throws Exception {
        MainScreen.bubbleServiceCanBeBound();
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();

        // 消息 counts the unread notices of its menus' categories: the company's n3, the
        // department's n2 and n4 (n1 is read, n5 is another department's); no other tab has any
        assertEquals("3", MainScreen.bubble(main, 2));
        assertNull(MainScreen.bubble(main, 0));
        assertNull(MainScreen.bubble(main, 1));

        read("n2", "10001");                    // the user reads a notice elsewhere
        main.sendBroadcast(new Intent(PTJsonModelKeys.BroadcastNameKey.TabbarRefreshKey));
        MainScreen.waitFor("the bubble did not follow the server", () -> "2".equals(MainScreen.bubble(main, 2)), 10000);
        notice("n7", "1");                      // a new company notice
        main.sendBroadcast(new Intent(PTJsonModelKeys.BroadcastNameKey.TabbarRefreshKey));

        MainScreen.waitFor("the new notice is not counted", () -> "3".equals(MainScreen.bubble(main, 2)), 10000);
        assertNull(MainScreen.bubble(main, 0));
    }

    @Test
    public void aWebTabShowsItsPagesTitleAndGoesBackInItsHistory() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();
        Activity page = Launch.open(MainScreen.tabIntent(main, 0));
        WebView webView = webView(page);
        String home = shadowOf(webView).getLastLoadedUrl();
        assertEquals(base + "portal/tabs/home.html", home);

        String html = loaded(webView, home);
        assertEquals("门户首页", navigationTitle(page));
        assertEquals("the first page of a tab has no back button", View.GONE, backButton(page).getVisibility());
        String link = link(html, "news");
        assertFalse("a plain link is left to the page", shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        webView.loadUrl(link);
        loaded(webView, link);
        assertEquals("新闻资讯", navigationTitle(page));
        assertEquals(View.VISIBLE, backButton(page).getVisibility());

        backButton(page).performClick();

        assertEquals(home, webView.getUrl());
        assertFalse("the tab closed", page.isFinishing());
        backButton(page).performClick();
        assertFalse("the tab's first page closed", page.isFinishing());
    }

    @Test
    public void thePageRestylesTheBarAndALoadErrorShowsTheErrorView() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();
        Activity page = Launch.open(MainScreen.tabIntent(main, 2));
        WebView webView = webView(page);
        String html = loaded(webView, shadowOf(webView).getLastLoadedUrl());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(html, "style").replace("&amp;", "&")));

        View bar = page.findViewById(com.lordavex.mobile.plugin.R.id.web_navigation);
        assertEquals(0xFFC0392B, ((ColorDrawable) bar.getBackground()).getColor());
        TextView right = MainScreen.text(page.findViewById(com.lordavex.mobile.plugin.R.id.web_right_view), "全部已读");
        assertTrue("the page's right-hand button is not shown", right != null && right.isShown());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", base + "portal/tabs/messages.html");

        assertEquals(View.VISIBLE, page.findViewById(com.lordavex.mobile.plugin.R.id.faild_net_view).getVisibility());
    }

    @Test
    public void theRightHandButtonsMenuShowsItsItemsAlsoWithoutAnItemColour() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();
        Activity page = Launch.open(MainScreen.tabIntent(main, 2));
        WebView webView = webView(page);
        loaded(webView, shadowOf(webView).getLastLoadedUrl());
        String rules = "{\"naviRightBtnList\":[{\"btnTitleName\":\"更多\",\"childElement\":["
                + "{\"btnTitleName\":\"全部已读\",\"subListBgColor\":\"FFFFFF\"},{\"btnTitleName\":\"清空\"}]}]}";

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "mobile-service://call?object=webNavigation&command=navigationShowStyle&params=" + URLEncoder.encode(rules, "UTF-8")));
        ((ViewGroup) page.findViewById(com.lordavex.mobile.plugin.R.id.web_right_view)).getChildAt(0).performClick();

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(com.lordavex.mobile.plugin.R.id.right_item_child_recyclerview);
        items.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        items.layout(0, 0, 400, items.getMeasuredHeight());
        assertEquals(2, items.getChildCount());
        assertTrue(MainScreen.text(items.getChildAt(1), "清空") != null);
    }

    // ------------------------------------------------------------------ helpers

    /** The server gets a new notice in the category. */
    @SuppressWarnings("unchecked")
    private static void notice(String id, String category) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("NOTICEID", id);
        n.put("CATEGORY", category);
        n.put("NOTICETITLE", "新通知 " + id);
        n.put("LASTUPDATETIME", "20240601");
        n.put("ATTACHMENTS", new ArrayList<Object>());
        notices("list").add(0, n);
    }

    /** The user has read the notice (on the server). */
    @SuppressWarnings("unchecked")
    private static void read(String id, String userId) {
        Map<String, Object> read = (Map<String, Object>) ((Map<String, Object>) BackendServer.data().get("notices")).get("read");
        ((List<Object>) read.computeIfAbsent(userId, k -> new ArrayList<Object>())).add(id);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> notices(String part) {
        return (List<Object>) ((Map<String, Object>) BackendServer.data().get("notices")).get(part);
    }

    /** What the WebView does with a page it loads: the page's title, then the page is finished. */
    private static String loaded(WebView webView, String url) throws Exception {
        String html = MainScreen.fetch(url);
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, MainScreen.title(html));
        shadowOf(Looper.getMainLooper()).idle();
        return html;
    }

    private static String link(String html, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue("no link " + id, m.find());
        return m.group(1);
    }

    private static String navigationTitle(Activity page) {
        return ((TextView) page.findViewById(com.lordavex.mobile.plugin.R.id.web_title_tv)).getText().toString();
    }

    private static View backButton(Activity page) {
        return page.findViewById(com.lordavex.mobile.plugin.R.id.web_back_iv);
    }

    private static WebView webView(Activity page) {
        return page.findViewById(com.lordavex.mobile.plugin.R.id.web_view);
    }
}
