package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lordavex.mobile.normal.skin.card.activity.MenuEditActivity;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuRecyclerView;
import com.lordavex.mobile.normal.skin.channel.channel_edit.ChannelEditActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.WorkBenchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.stub.BackendServer;

/**
 * Jobs 1 and 2 of the workbench: after a real login the 工作台 tab opens the workbench with the
 * user's card group from the server (web cards and a grid of menus, with unread bubbles), which a
 * pull refreshes; a card is pinned or deleted from its menu, and the card editor and the grid's
 * editor change the group; each change is kept by the server and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    @Test
    public void theWorkbenchTabShowsTheUsersCardsAndBubblesAndAPullRefreshesThem() throws Exception {
        Activity bench = openWorkbench("zhangsan", "123456");

        assertEquals(Arrays.asList("常用应用", "待办事项", "公司新闻"), cards(bench));
        assertEquals(Arrays.asList("通讯录", "通知公告", "企业邮箱", "差旅报销", "知识库", "更多"), texts(bench, R.id.menu_item_title));
        // the unread notices of zhangsan's categories: on the grid's 通知公告 and the bar's first icon
        assertEquals(Arrays.asList("3"), texts(bench, R.id.menu_item_badge));
        assertEquals("3", ((TextView) bench.findViewById(R.id.tv_bubblenum)).getText().toString());
        // the user's cards changed on another device, where a notice was read too
        saved("10001", "g1", "w2", "w3");
        read("n2", "10001");

        PullToRefreshBase<?> pull = bench.findViewById(R.id.pullRefScrol);
        pull.setRefreshing();
        MainScreen.waitFor("the pull did not reload the cards", () -> cards(bench).size() == 2, 10000);

        assertEquals(Arrays.asList("常用应用", "公司新闻"), cards(bench));
        MainScreen.waitFor("the bubble did not follow", () -> texts(bench, R.id.menu_item_badge).equals(Arrays.asList("2")), 10000);
    }

    @Test
    public void aCardIsPinnedOrDeletedAndTheServerKeepsIt() throws Exception {
        Activity bench = openWorkbench("zhangsan", "123456");

        cardMenu(bench, "公司新闻").findViewById(R.id.carditem_stick).performClick();
        Launch.run(1500);
        assertEquals(Arrays.asList("常用应用", "公司新闻", "待办事项"), cards(bench));
        assertEquals(Arrays.asList("w2", "w3", "w1"), saved("10001", "g1"));
        cardMenu(bench, "待办事项").findViewById(R.id.carditem_delete).performClick();
        Launch.run(1500);

        assertEquals(Arrays.asList("常用应用", "公司新闻"), cards(bench));
        assertEquals(Arrays.asList("w2", "w3"), saved("10001", "g1"));
        Activity again = Launch.open(new Intent(bench.getIntent()));
        MainScreen.waitFor("the cards did not come", () -> cards(again).size() == 2, 10000);
        assertEquals(Arrays.asList("常用应用", "公司新闻"), cards(again));
    }

    @Test
    public void theCardEditorAddsAndSwipesAwayCardsAndTheWorkbenchShowsTheSavedGroup() throws Exception {
        Activity bench = openWorkbench("zhangsan", "123456");

        bench.findViewById(R.id.add_card_iv).performClick();
        Intent editIntent = shadowOf(bench).getNextStartedActivityForResult().intent;
        assertEquals(MenuEditActivity.class.getName(), editIntent.getComponent().getClassName());
        Activity editor = Launch.open(editIntent);
        android.support.v7.widget.RecyclerView offered = editor.findViewById(R.id.no_add_lv);
        MainScreen.waitFor("the cards to add did not come", () -> offered.getChildCount() == 1, 10000);
        // the cards of the group's category that the user has not added: 会议日程
        assertEquals(Arrays.asList("会议日程"), texts(offered, R.id.card_text_tv));
        offered.getChildAt(0).findViewById(R.id.add_card_ll).performClick();
        Launch.run(500);
        SwipeMenuRecyclerView mine = editor.findViewById(R.id.recycler_view);
        assertEquals(3, mine.getAdapter().getItemCount());
        swipeAndTapDelete(mine, 0);            // 待办事项
        editor.findViewById(R.id.add_location_tv).performClick();
        Launch.run(1500);

        assertTrue("the editor did not close after saving", editor.isFinishing());
        assertEquals(Arrays.asList("w2", "w3", "w4"), saved("10001", "g1"));
        shadowOf(bench).receiveResult(editIntent, Activity.RESULT_OK, null);
        MainScreen.waitFor("the workbench did not reload", () -> cards(bench).contains("会议日程"), 10000);
        assertEquals(Arrays.asList("常用应用", "公司新闻", "会议日程"), cards(bench));
    }

    @Test
    public void theGridsMoreButtonEditsItsMenusForTheWorkbench() throws Exception {
        Activity bench = openWorkbench("zhangsan", "123456");

        tile(bench.findViewById(R.id.my_card_rv), "更多").performClick();
        Intent channelIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelEditActivity.class.getName(), channelIntent.getComponent().getClassName());
        Activity channel = Launch.open(channelIntent);
        ViewGroup all = channel.findViewById(R.id.channel_all_menus);
        MainScreen.waitFor("the group's categories did not come", () -> all.getChildCount() > 0, 10000);
        channel.findViewById(R.id.add_location_tv).performClick();                 // 编辑
        tile(channel.findViewById(R.id.channel_my_menus), "差旅报销").performClick(); // −
        tile(all, "移动审批").performClick();                                        // +
        channel.findViewById(R.id.add_location_tv).performClick();                 // 完成
        assertTrue(channel.isFinishing());

        MainScreen.waitFor("the grid did not follow", () -> texts(bench, R.id.menu_item_title).contains("移动审批"), 10000);
        assertEquals(Arrays.asList("通讯录", "通知公告", "企业邮箱", "知识库", "移动审批", "更多"), texts(bench, R.id.menu_item_title));
        assertEquals(Arrays.asList("a1", "a2", "a3", "a5", "a6"), saved("10001", "g2"));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in from the start, opens the tab 工作台 of the main screen and waits for its cards. */
    static Activity openWorkbench(String account, String password) throws Exception {
        return workbench(account, password).get();
    }

    static ActivityController<WorkBenchActivity> workbench(String account, String password) throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn(account, password)).get();
        Intent workbench = MainScreen.tabIntent(main, MainScreen.tabTitles(main).indexOf("工作台"));
        assertEquals(WorkBenchActivity.class.getName(), workbench.getComponent().getClassName());
        ActivityController<WorkBenchActivity> bench = Robolectric.buildActivity(WorkBenchActivity.class, workbench).setup();
        MainScreen.waitFor("the cards did not come", () -> texts(bench.get(), R.id.menu_item_title).size() > 0, 15000);
        return bench;
    }

    /** Searches the workbench's search bar for the menu and taps the menu found; returns the screen it starts. */
    static Intent openFound(Activity bench, String menu) throws Exception {
        bench.findViewById(R.id.search_et).performClick();
        Activity search = Launch.open(Launch.nextActivity(2000));
        EditText field = search.findViewById(R.id.search_edit);
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        field.setText(menu);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = search.findViewById(R.id.search_recyclerView);
        MainScreen.waitFor("the menu was not found", () -> rows.getChildCount() > 1, 10000);
        rows.getChildAt(1).performClick();
        Intent next = Launch.nextActivity(2000);
        assertNotNull(menu + " opened nothing", next);
        return next;
    }

    /** The titles of the workbench's cards, top to bottom. */
    static List<String> cards(Activity bench) {
        return texts(bench.findViewById(R.id.my_card_rv), R.id.card_text_tv);
    }

    static List<String> texts(Activity activity, int id) {
        return texts(activity.getWindow().getDecorView(), id);
    }

    /** The shown texts of the views with the id under root, in order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The grid tile (icon and title) whose title is the text. */
    static View tile(View root, String title) {
        TextView text = MainScreen.text(root, title);
        assertNotNull("no menu " + title, text);
        return (View) text.getParent();
    }

    /** The card's WebView on the card's page: the browser follows the jump page to its redirctURL. */
    static WebView cardPage(Activity bench, String card) {
        View row = MainScreen.text(bench.findViewById(R.id.my_card_rv), card);
        while (row.findViewById(R.id.add_view_ll) == null) {
            row = (View) row.getParent();
        }
        WebView web = (WebView) ((ViewGroup) row.findViewById(R.id.add_view_ll)).getChildAt(0);
        web.loadUrl(Uri.parse(WebPages.page(web)).getQueryParameter("redirctURL"));
        return web;
    }

    /** Taps the card's ··· and returns the menu (pin, delete) that pops up. */
    private View cardMenu(Activity bench, String card) {
        View title = MainScreen.text(bench.findViewById(R.id.my_card_rv), card);
        ((View) title.getParent()).findViewById(R.id.card_delete_top).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("the card's menu did not pop up", popup != null && popup.isShowing());
        return popup.getContentView();
    }

    /** Swipes the row to the left until its menu shows and taps the menu's 删除. */
    private static void swipeAndTapDelete(SwipeMenuRecyclerView list, int position) throws Exception {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = row.getRight() - 10;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, right, y);
        touch(list, t, MotionEvent.ACTION_MOVE, right - 100, y);
        touch(list, t, MotionEvent.ACTION_MOVE, right - 200, y);
        touch(list, t, MotionEvent.ACTION_UP, right - 200, y);
        Launch.run(500);
        touch(list, t, MotionEvent.ACTION_DOWN, right, y);
        touch(list, t, MotionEvent.ACTION_UP, right, y);
        Launch.run(500);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The menus that the server keeps for the user in the group. */
    @SuppressWarnings("unchecked")
    static List<Object> saved(String userId, String group) {
        Map<String, Object> wb = (Map<String, Object>) BackendServer.data().get("workbench");
        Map<String, Object> user = (Map<String, Object>) ((Map<String, Object>) wb.get("saved")).get(userId);
        return user == null ? null : (List<Object>) user.get(group);
    }

    /** The user has read the notice (on the server). */
    @SuppressWarnings("unchecked")
    private static void read(String id, String userId) {
        Map<String, Object> read = (Map<String, Object>) ((Map<String, Object>) BackendServer.data().get("notices")).get("read");
        ((List<Object>) read.computeIfAbsent(userId, k -> new ArrayList<Object>())).add(id);
    }

    /** Another device saved the user's menus of the group. */
    @SuppressWarnings("unchecked")
    static void saved(String userId, String group, String... menus) {
        Map<String, Object> wb = (Map<String, Object>) BackendServer.data().get("workbench");
        ((Map<String, Object>) ((Map<String, Object>) wb.get("saved")).computeIfAbsent(userId, k -> new java.util.LinkedHashMap<String, Object>()))
                .put(group, new ArrayList<Object>(Arrays.asList(menus)));
    }
}
