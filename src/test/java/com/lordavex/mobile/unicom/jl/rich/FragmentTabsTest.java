package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.announce.AnnounceActivity;
import com.lordavex.mobile.normal.skin.activity.home.HomeActivity;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.tab.FragementTabActivity;
import com.lordavex.mobile.normal.skin.tab.HomeFragment;
import com.lordavex.mobile.normal.skin.tab.NextWebFragment;
import com.lordavex.mobile.normal.skin.tab.OtherFragment;
import com.lordavex.mobile.normal.skin.tab.SettingFragment;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.view.MetroView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import portal.stub.BackendServer;

/**
 * The fragment-tab main screen (FragementTabActivity) with its tabs from the server
 * (getAppTabbarModule), the home tab's grid of modules (getAppIndexMenu / getAppIndexModule) as
 * Metro tiles with their unread counts and the notice count, the other tabs' pages; the home
 * screen HomeActivity with the same grid.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {

    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        base = BackendServer.baseUrl();
        ((Map<?, ?>) BackendServer.data().get("advertisements")).remove("2");
    }

    @Test
    public void theTabsAndTheHomeTilesAreTheUsersModules() throws Exception {
        MainScreen.logIn("zhangsan", "123456");
        FragmentActivity tabs = openTabs();
        MainScreen.waitFor("no home tiles", () -> metro(tabs) != null && metro(tabs).getChildCount() > 0, 15000);

        assertEquals("root", BackendServer.lastRequest("getAppTabbarModule.do").get("parentId"));
        assertEquals(Arrays.asList("首页", "门户", "其他", "设置"), texts(tabs, R.id.tabName));
        assertEquals("3", visibleText(tabs.findViewById(android.R.id.tabhost), R.id.tab_pop));
        assertEquals("51", BackendServer.lastRequest("getAppIndexMenu.do").get("parentId"));
        MetroView metro = metro(tabs);
        assertEquals(Arrays.asList("企业邮箱", "通知公告", "知识库"), tileTitles(metro));
        assertNotNull("the notice tile has no count", MainScreen.text(metro.getChildAt(1), "3"));
        // the user's unread notices over the notice icon
        MainScreen.waitFor("no notice count", () -> "3".equals(visibleText(tabs.getWindow().getDecorView(), R.id.iv_announce_count)), 5000);

        tap(metro.getChildAt(0));

        Intent page = Launch.nextActivity(2000);
        assertNotNull("the tile opened no page", page);
        assertEquals(NextWebActivty.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("loadWebUrl");
        assertTrue(url, url.startsWith(base + "portal/apps/mail.html?"));
        assertTrue(url, url.contains("ACCESSTOKEN=" + SharedEncryptUtils.getString("ACCESSTOKEN")));
        assertTrue(url, url.contains("USERID=zhangsan"));
    }

    @Test
    public void backFromTheNoticeListTheHomeTilesAreLoadedAgain() throws Exception {
        MainScreen.logIn("zhangsan", "123456");
        FragmentActivity tabs = openTabs();
        MainScreen.waitFor("no home tiles", () -> metro(tabs) != null && metro(tabs).getChildCount() > 0, 15000);
        int loads = BackendServer.requestCount("getAppIndexMenu.do");

        tabs.findViewById(R.id.iv_announce).performClick();
        ShadowActivity.IntentForResult list = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(AnnounceActivity.class.getName(), list.intent.getComponent().getClassName());
        shadowOf(tabs).receiveResult(list.intent, Activity.RESULT_OK, null);   // the user comes back
        MainScreen.waitFor("no reload", () -> BackendServer.requestCount("getAppIndexMenu.do") > loads, 15000);
        Launch.settle();
        MainScreen.waitFor("no tiles after the reload", () -> metro(tabs).getChildCount() > 0, 15000);

        assertEquals(Arrays.asList("企业邮箱", "通知公告", "知识库"), tileTitles(metro(tabs)));
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainScreen.logIn("zhangsan", "123456");
        FragmentActivity tabs = openTabs();
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        assertTrue(current(tabs) instanceof HomeFragment);

        host.setCurrentTab(1);                  // the user taps 门户
        Launch.run(300);
        assertTrue(current(tabs) instanceof NextWebFragment);
        WebView webView = current(tabs).getView().findViewById(com.lordavex.mobile.plugin.R.id.web_view);
        assertEquals(base + "portal/tabs/home.html?ACCESSTOKEN=" + SharedEncryptUtils.getString("ACCESSTOKEN"),
                shadowOf(webView).getLastLoadedUrl());

        host.setCurrentTab(2);                  // 其他
        Launch.run(300);
        assertTrue(current(tabs) instanceof OtherFragment);
        assertTrue(current(tabs).getView().isShown());

        host.setCurrentTab(3);                  // 设置
        Launch.run(300);
        assertTrue(current(tabs) instanceof SettingFragment);
        assertTrue(current(tabs).getView().isShown());
    }

    @Test
    public void theSettingsTabShowsItsRowsOnceWhenOpenedAgain() throws Exception {
        MainScreen.logIn("zhangsan", "123456");
        FragmentActivity tabs = openTabs();
        TabHost host = tabs.findViewById(android.R.id.tabhost);

        host.setCurrentTab(3);                  // 设置, then 其他, then 设置 again
        Launch.run(300);
        host.setCurrentTab(2);
        Launch.run(300);
        host.setCurrentTab(3);
        Launch.run(300);

        android.support.v7.widget.RecyclerView rows = current(tabs).getView().findViewById(R.id.setting_recyclerview);
        // the user, 清理缓存, 主题包, 新版本检测, 意见反馈, 关于
        assertEquals(6, rows.getAdapter().getItemCount());
    }

    @Test
    public void theHomeScreenShowsTheHomeModulesAsAGridWithTheNoticeCount() throws Exception {
        MainScreen.logIn("zhangsan", "123456");
        Activity home = Launch.open(new Intent(app, HomeActivity.class));
        GridView grid = home.findViewById(R.id.gv_select_menu);
        MainScreen.waitFor("no home grid", () -> grid.getAdapter() != null, 15000);

        assertEquals(View.VISIBLE, grid.getVisibility());
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        View notices = adapter.getView(0, null, grid);
        assertEquals("通知公告", ((TextView) notices.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("3", ((TextView) notices.findViewById(R.id.tv_item_count)).getText().toString());
        // the user's unread notices over the notice icon
        MainScreen.waitFor("no notice count", () -> "3".equals(visibleText(home.getWindow().getDecorView(), R.id.iv_announce_count)), 5000);

        home.findViewById(R.id.iv_announce).performClick();

        Intent list = Launch.nextActivity(1000);
        assertNotNull(list);
        assertEquals(AnnounceActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void theHomeModulesAsATreeGroupedByApp() throws Exception {
        node("5202").put("THIRD_APPID", "4");
        node("5202").put("THIRD_APPNAME", "知识库");
        BackendServer.setConfig("control_interface_type", "0");
        MainScreen.logIn("zhangsan", "123456");
        Activity home = Launch.open(new Intent(app, HomeActivity.class));
        android.support.v7.widget.RecyclerView tree = home.findViewById(R.id.rv_select_menu);
        MainScreen.waitFor("no home tree", () -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0, 15000);

        assertEquals("52", BackendServer.lastRequest("getAppIndexModule.do").get("parentId"));
        assertEquals(View.VISIBLE, tree.getVisibility());
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 2000);
        // the portal's own modules first, then the app's title and its module
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            shown.add(firstText(tree.getChildAt(i)));
        }
        assertEquals(Arrays.asList("通知公告", "知识库", "办事指南"), shown);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Opens the fragment-tab screen and waits for its tabs. The host's part: the tab host shows
     * its first tab once it has one, as TabHost.addTab does (Robolectric's TabHost leaves it out).
     */
    private FragmentActivity openTabs() throws Exception {
        FragmentActivity tabs = (FragmentActivity) Launch.open(new Intent(app, FragementTabActivity.class));
        MainScreen.waitFor("no tabs", () -> !texts(tabs, R.id.tabName).isEmpty(), 15000);
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Launch.run(200);
        return tabs;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> node(String id) {
        return (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) BackendServer.data().get("menus")).get("items")).get(id);
    }

    private static Fragment current(FragmentActivity tabs) {
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        return tabs.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    private static MetroView metro(Activity tabs) {
        return find(tabs.getWindow().getDecorView(), MetroView.class);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> tileTitles(MetroView metro) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < metro.getChildCount(); i++) {
            titles.add(firstText(metro.getChildAt(i)));
        }
        return titles;
    }

    private static String firstText(View v) {
        TextView t = find(v, TextView.class);
        return t == null ? null : t.getText().toString();
    }

    /** The texts of all views with the id, in order. */
    private static List<String> texts(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The text of the first shown view with the id under root, or null. */
    private static String visibleText(View root, int id) {
        if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            return ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String found = visibleText(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger goes down on the view and up again. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
