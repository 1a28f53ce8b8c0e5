package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicCommentActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicDetailActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicHomeActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicMineActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;
import portal.stub.FriendCircle;

/**
 * The topics, reached from the main screen's tab "话题" (a native page of the
 * server's menu) after a real login, with the topics and their moments of the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
    }

    @Test
    public void allAndHotTopicsAreListedAndAPullBringsANewOne() throws Exception {
        Activity home = openTopics();

        assertEquals(List.of("#读书分享#", "#年度团建#", "#移动办公技巧#", "#数字化转型#"), titles(home, R.id.topic_home_listview));
        RecyclerView hot = home.findViewById(R.id.topic_hot_recyclerview);
        assertEquals(4, hot.getAdapter().getItemCount());
        assertEquals("#移动办公技巧#", hotTitle(hot, 0));                       // most read first
        home.findViewById(R.id.topic_home_more_text).performClick();          // all hot topics
        Activity hotPage = Launch.open(Launch.nextActivity(5000));
        MainScreen.waitFor("no hot topics", () -> titles(hotPage, R.id.topic_hot_list).size() == 4, 20000);
        assertEquals(List.of("#移动办公技巧#", "#读书分享#", "#数字化转型#", "#年度团建#"), titles(hotPage, R.id.topic_hot_list));
        ((PullToRefreshListView) hotPage.findViewById(R.id.topic_hot_list)).setRefreshing();
        MainScreen.waitFor("the hot topics are not reloaded", () -> titles(hotPage, R.id.topic_hot_list).size() == 4, 20000);
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("TOPICID", "5");
        topic.put("TOPICNAME", "#安全生产月#");
        topic.put("TOPICCONTENT", "分享身边的安全小知识。");
        topic.put("EMCEEUSER", "张三");
        topic.put("eMCEEUSERID", "10001");
        topic.put("CREATETIME", "2024-06-01 09:00:00");
        topic.put("READINDNUM", "0");
        ((List<Object>) BackendServer.data().get("topics")).add(topic);        // another user starts a topic

        ((PullToRefreshListView) home.findViewById(R.id.topic_home_listview)).setRefreshing();

        MainScreen.waitFor("the new topic is not listed", () -> titles(home, R.id.topic_home_listview).size() == 5, 20000);
        assertEquals("#安全生产月#", titles(home, R.id.topic_home_listview).get(0));
    }

    @Test
    public void aTopicIsFoundBySearchAndOpened() throws Exception {
        Activity home = openTopics();

        home.findViewById(R.id.topic_search_et).performClick();
        Activity select = Launch.open(Launch.nextActivity(5000));
        EditText search = select.findViewById(R.id.topic_search_et);
        search.setText("读书");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = ((PullToRefreshListView) select.findViewById(R.id.topic_search_listview)).getRefreshableView();
        MainScreen.waitFor("no topic found", () -> found.getAdapter().getCount() == found.getHeaderViewsCount() + 1, 20000);
        found.performItemClick(null, found.getHeaderViewsCount(), 0);

        Intent detail = Launch.nextActivity(5000);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("passTopic"));
        Activity page = Launch.open(detail);
        MainScreen.waitFor("no topic detail", () -> "#读书分享#".equals(text(page, R.id.topic_detail_title_text)), 20000);
    }

    @Test
    public void theHostFollowsPinsAndLikesInATopic() throws Exception {
        Activity page = openDetail(openTopics(), "#数字化转型#");
        assertEquals(List.of("m4"), momentIds(page));

        page.findViewById(R.id.topic_follow_text).performClick();            // follow
        MainScreen.waitFor("not followed", () -> Topics.followed("10011").contains("1"), 20000);
        View row = row(page, 0);
        CheckBox pin = row.findViewById(R.id.topic_top_iv);
        assertEquals(View.VISIBLE, pin.getVisibility());                      // sunqi hosts this topic
        pin.setPressed(true);
        pin.performClick();                                                    // pin
        row.findViewById(R.id.topic_item_praise_text).performClick();         // like
        MainScreen.waitFor("not liked", () -> "2".equals(text(row(page, 0), R.id.topic_item_praise_text).replaceAll("\\D", "")), 20000);

        assertEquals("1", stored("m4").get("ISTOP"));
        assertTrue(((List<?>) stored("m4").get("REMARKS")).contains("10011"));
    }

    @Test
    public void aTopicMomentIsCommentedAndRepliedTo() throws Exception {
        Activity page = openDetail(openTopics(), "#数字化转型#");
        row(page, 0).findViewById(R.id.topic_detail_layout).performClick();
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TopicCommentActivity.class.getName(), intent.getComponent().getClassName());
        Activity comments = Launch.open(intent);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.topic_comment_list)).getRefreshableView();
        MainScreen.waitFor("no comments", () -> data(list).getCount() == 1, 20000);

        comments.findViewById(R.id.topic_comment_number_text).performClick(); // comment
        FriendCircleTest.send("支持数字化");
        MainScreen.waitFor("the comment is not listed", () -> data(list).getCount() == 2, 20000);
        data(list).getView(0, null, list).findViewById(R.id.topic_comment_rl).performClick();   // reply to 赵强
        FriendCircleTest.send("同意");
        MainScreen.waitFor("the reply is not listed", () -> data(list).getCount() == 3, 20000);

        assertEquals("回复赵强 同意", ((TextView) data(list).getView(2, null, list).findViewById(R.id.topic_comment_content_text))
                .getText().toString().replaceAll("\\s+", " "));
        assertEquals("20002", ((Map<?, ?>) ((List<?>) stored("m4").get("COMMENTS")).get(2)).get("RECIEVERID"));
    }

    @Test
    public void aFollowedTopicIsInMine() throws Exception {
        Activity home = openTopics();
        Activity page = openDetail(home, "#数字化转型#");
        page.findViewById(R.id.topic_follow_text).performClick();
        MainScreen.waitFor("not followed", () -> Topics.followed("10011").contains("1"), 20000);

        home.findViewById(R.id.iv_friend_edit).performClick();
        Intent intent = Launch.nextActivity(5000);
        assertEquals(TopicMineActivity.class.getName(), intent.getComponent().getClassName());
        Activity mine = Launch.open(intent);
        MainScreen.waitFor("no followed topics", () -> titles(mine, R.id.topic_mine_list).size() == 2, 20000);

        assertEquals(List.of("#数字化转型#", "#移动办公技巧#"), titles(mine, R.id.topic_mine_list));
    }

    /** Logs in as sunqi and opens the tab 话题. */
    static Activity openTopics() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("sunqi", "sq123456")).get();
        int tab = MainScreen.tabTitles(main).indexOf("话题");
        Intent intent = MainScreen.tabIntent(main, tab);
        assertEquals(TopicHomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity home = Launch.open(intent);
        MainScreen.waitFor("no topics", () -> !titles(home, R.id.topic_home_listview).isEmpty(), 20000);
        return home;
    }

    /** Taps the topic in the all-topics list; returns its detail page once its moments are there. */
    static Activity openDetail(Activity home, String name) throws Exception {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.topic_home_listview)).getRefreshableView();
        int at = titles(home, R.id.topic_home_listview).indexOf(name);
        data(list).getView(at, null, list).findViewById(R.id.topic_content_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity page = Launch.open(intent);
        MainScreen.waitFor("no moments in the topic", () -> !momentIds(page).isEmpty(), 20000);
        return page;
    }

    static ListAdapter data(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /** The titles of a topic list, top to bottom. */
    static List<String> titles(Activity page, int listId) {
        ListView list = ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; data(list) != null && i < data(list).getCount(); i++) {
            titles.add(((TextView) data(list).getView(i, null, list).findViewById(R.id.topic_item_title_text)).getText().toString());
        }
        return titles;
    }

    static String hotTitle(RecyclerView hot, int position) {
        RecyclerView.ViewHolder holder = hot.getAdapter().createViewHolder(hot, hot.getAdapter().getItemViewType(position));
        hot.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.topic_header_text)).getText().toString();
    }

    static View row(Activity page, int position) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.topic_detail_list)).getRefreshableView();
        return data(list).getView(position, null, list);
    }

    @SuppressWarnings("unchecked")
    static List<String> momentIds(Activity page) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.topic_detail_list)).getRefreshableView();
        List<String> ids = new ArrayList<>();
        for (int i = 0; data(list) != null && i < data(list).getCount(); i++) {
            ids.add(String.valueOf(((Map<String, Object>) data(list).getItem(i)).get("MOMENTID")));
        }
        return ids;
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> stored(String momentId) {
        for (Object m : FriendCircle.moments()) {
            if (momentId.equals(((Map<String, Object>) m).get("MOMENTID"))) {
                return (Map<String, Object>) m;
            }
        }
        throw new AssertionError("no moment " + momentId);
    }

    /** The topics a user follows, as the stand-in keeps them. */
    static final class Topics {
        static List<?> followed(String userId) {
            Map<?, ?> users = (Map<?, ?>) BackendServer.data().get("topicUsers");
            Object follows = ((Map<?, ?>) users.get("follows")).get(userId);
            return follows == null ? List.of() : (List<?>) follows;
        }
    }
}
