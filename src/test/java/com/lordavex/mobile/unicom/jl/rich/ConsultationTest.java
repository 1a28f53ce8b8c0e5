package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.CustomerMain;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.MessageActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.WebviewFragment;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.TestChatActivity;
import com.lordavex.sale.tt.ui.share.TTShareingActivity;
import com.lordavex.sale.tt.utils.TeamTalkLoginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;
import portal.stub.ImServer;

/**
 * The IM jobs: the main screen logs the user into IM and the portal's logout logs out of it; the
 * consultation hall shows the server's tabs and the chat list; a chat carries the messages of both
 * users through the IM stand-in, calls and rates; a page makes a group chat; shared text goes into
 * a conversation. The other user chats from another device (Im.Peer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageWebView.class)
public class ConsultationTest {

    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        base = BackendServer.baseUrl();
    }

    /** The app's IM work ends with the test, so that no event is left half-delivered for the next. */
    @After
    public void tearDown() throws Exception {
        new TeamTalkLoginUtils().loginOutTeamTalk();
        Launch.run(300);
    }

    @Test
    public void theMainScreenLogsIntoImAndThePortalsLogoutLogsOut() throws Exception {
        Im.logIn("zhangsan", "123456", 10001);

        Activity tab = Settings.settingsTab();
        tab.findViewById(R.id.setting_checkout_button).performClick();
        Launch.open(Im.started(MHLoginActivity.class));

        MainScreen.waitFor("the IM login stays", () -> ImServer.online().isEmpty(), 10000);
    }

    /** Opens the hall as a "serviceHall" launch does: the main screen opens it after the login. */
    private FragmentActivity hall() throws Exception {
        Im.logIn("zhangsan", "123456", 10001, "openMoudle", "serviceHall");
        FragmentActivity hall = (FragmentActivity) Launch.open(Im.started(ExpertMain.class));
        TabLayout tabs = hall.findViewById(R.id.tablayout);
        MainScreen.waitFor("the hall's tabs do not come", () -> tabs.getTabCount() > 0, 10000);
        return hall;
    }

    private static ListView chatList(Activity hall) throws Exception {
        ListView list = hall.findViewById(R.id.ContactListView);
        MainScreen.waitFor("the chat list stays empty", () -> list.getAdapter().getCount() > 0, 10000);
        return list;
    }

    private static String text(View row, int id) {
        TextView t = row.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void theHallShowsItsTabsItsChatsWithUnreadCountsAndItsSearch() throws Exception {
        Im.Peer wang = new Im.Peer("wangjg");
        wang.send("1_10001", "您好，我是王专家");
        wang.send("1_10001", "请问有什么问题？");

        FragmentActivity hall = hall();

        TabLayout tabs = hall.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("会话列表", "我的团队", "抢单池", "服务分析"), titles);
        List<String> pages = new ArrayList<>();
        for (Fragment f : hall.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebviewFragment) {
                pages.add(shadowOf((WebView) f.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
            }
        }
        assertEquals(Arrays.asList(base + "know/mobileIndex/toMyTeam", base + "know/mobileIndex/orderIndex",
                base + "know/mobileIndex/analyzeservice"), pages);
        View row = chatList(hall).getAdapter().getView(0, null, chatList(hall));
        assertEquals("王专家", text(row, R.id.shop_name));
        assertEquals("请问有什么问题？", text(row, R.id.message_body));
        assertEquals("2", text(row, R.id.message_count_notify));

        hall.findViewById(R.id.iv_search).performClick();

        Intent search = Im.started(ManeuWebActivity.class);
        assertEquals(base + "know/mobileIndex/serchIndex", search.getStringExtra("loadWebUrl"));
    }

    /** The customer's side of the hall, a menu that the workbench's search finds. */
    @Test
    public void theCustomersHallOpensFromItsMenuWithTheCustomersTabsAndChats() throws Exception {
        new Im.Peer("wangjg").send("1_10001", "您好，我是王专家");
        Activity main = Im.logIn("zhangsan", "123456", 10001);
        Activity bench = Launch.open(MainScreen.tabIntent(main, MainScreen.tabTitles(main).indexOf("工作台")));

        Intent open = WorkbenchTest.openFound(bench, "专家咨询");

        assertEquals(CustomerMain.class.getName(), open.getComponent().getClassName());
        FragmentActivity hall = (FragmentActivity) Launch.open(open);
        TabLayout tabs = hall.findViewById(R.id.tablayout);
        MainScreen.waitFor("the hall's tabs do not come", () -> tabs.getTabCount() == 3, 10000);
        assertEquals("找专家", String.valueOf(tabs.getTabAt(0).getText()));
        chatList(hall).performItemClick(null, 0, 0);
        assertEquals("customer", Im.started(MessageActivityJL.class).getStringExtra("jumpFlag"));
    }

    @Test
    public void aChatCarriesBothUsersMessagesAndCallsRatesAndOpensTheKnowledgeBase() throws Exception {
        Im.Peer wang = new Im.Peer("wangjg");
        wang.send("1_10001", "您好，我是王专家");
        FragmentActivity hall = hall();
        ListView list = chatList(hall);
        list.performItemClick(null, 0, 0);
        Intent open = Im.started(MessageActivityJL.class);
        assertEquals("expert", open.getStringExtra("jumpFlag"));
        Activity chat = Launch.open(open);
        ListView messages = chat.findViewById(R.id.message_list);
        MainScreen.waitFor("the chat does not show the message", () -> messages.getAdapter().getCount() == 1, 10000);

        ((EditText) chat.findViewById(R.id.message_text)).setText("张三：网络连不上");
        chat.findViewById(R.id.send_message_btn).performClick();
        MainScreen.waitFor("the other side's chat list does not show it", () -> wang.recent().length() == 1
                && wang.recent().optJSONObject(0).optInt("unreadCnt") == 1, 10000);
        assertEquals("张三：网络连不上", wang.recent().getJSONObject(0).getString("latestMsg"));
        assertEquals("张三：网络连不上", wang.messages("1_10001").getJSONObject(1).getString("content"));
        wang.send("1_10001", "请重启路由器");
        MainScreen.waitFor("the chat does not show the answer", () -> messages.getAdapter().getCount() == 3, 10000);
        assertEquals("王专家", text(messages.getAdapter().getView(2, null, messages), R.id.message_from));
        assertEquals("请重启路由器", text(messages.getAdapter().getView(2, null, messages), R.id.message_content));

        chat.findViewById(R.id.consultation_call_image).performClick();
        Intent call = Launch.nextActivity(2000);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        chat.findViewById(R.id.knowledge_btn).performClick();
        assertEquals(base + "woApp/pages/studyTrain/searchPage.html", Im.started(ManeuWebActivity.class).getStringExtra("loadWebUrl"));
        chat.findViewById(R.id.evaluate_btn).performClick();
        MainScreen.waitFor("no rating link", () -> wang.messages("1_10001").length() == 4, 10000);
        assertTrue(wang.messages("1_10001").getJSONObject(3).getString("content").startsWith("请点击链接，对服务进行评价"));
    }

    @Test
    public void anUnknownSessionOrAnEmptyMessageIsRefused() throws Exception {
        Im.logIn("zhangsan", "123456", 10001);
        Activity chat = Launch.open(new Intent(app, MessageActivityJL.class)
                .putExtra("chat_session_key", "1_999").putExtra("jumpFlag", "customer"));
        Launch.run(500);
        assertEquals("未知会话", ((TextView) chat.findViewById(R.id.base_activity_title)).getText().toString());

        chat.findViewById(R.id.send_message_btn).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.message_text)).setText("在吗");
        chat.findViewById(R.id.send_message_btn).performClick();
        Launch.run(500);

        assertEquals("会话不存在", ShadowToast.getTextOfLatestToast());
        ListView messages = chat.findViewById(R.id.message_list);
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_state).getVisibility());
        assertTrue(ImServer.messages().isEmpty());
    }

    @Test
    public void aGroupMadeFromThePageHoldsItsMembersAndOpensItsChat() throws Exception {
        FragmentActivity hall = hall();
        hall.findViewById(R.id.iv_search).performClick();
        Activity page = Launch.open(Im.started(ManeuWebActivity.class));
        WebView web = page.findViewById(com.lordavex.mobile.plugin.R.id.web_view);

        WebPages.tap(web, "group");

        Intent open = Im.started(MessageActivityJL.class);
        assertEquals("2_1", open.getStringExtra("chat_session_key"));
        assertEquals("customer", open.getStringExtra("jumpFlag"));
        Map<String, Object> group = ImServer.groups().get(0);
        assertEquals("专家会诊", group.get("name"));
        assertEquals(Arrays.asList(10001, 1, 2), group.get("memberIds"));
        assertEquals("1", WebPages.argument(web, "session.creatGroupSuccessHandler").getString("sessionId"));
        // the customer rates the group's service in the page the rating button shows
        Activity chat = Launch.open(open);
        chat.findViewById(R.id.consultation_evaluate_image).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        WebView ratingPage = rating.findViewById(R.id.dialog_webview);
        assertEquals(base + "know/mobileIndex/markIndex?sessionType=group&sessionId=1", WebPages.page(ratingPage));
        WebPages.tap(ratingPage, "close");
        assertFalse(rating.isShowing());

        // the test screen's button makes a group of the user and users 2 and 3 (the login's agreement
        // page, finished but not destroyed here, may have opened the first group's chat as well)
        Launch.run(300);
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        Activity test = Launch.open(new Intent(app, TestChatActivity.class));
        test.findViewById(R.id.create_group_chat).performClick();
        assertEquals("2_2", Im.started(MessageActivityJL.class).getStringExtra("chat_session_key"));
        assertEquals(Arrays.asList(10001, 2, 3), ImServer.groups().get(1).get("memberIds"));

        WebPages.tap(web, "badGroup");
        Launch.run(1000);
        assertEquals("创建失败", WebPages.argument(web, "session.creatGroupErrorHandler").getString("error"));
        assertEquals(2, ImServer.groups().size());
    }

    @Test
    public void sharedTextGoesIntoTheChosenConversation() throws Exception {
        Im.Peer wang = new Im.Peer("wangjg");
        wang.send("1_10001", "您好，我是王专家");
        Im.logIn("zhangsan", "123456", 10001);

        Activity share = Launch.open(new Intent(Intent.ACTION_SEND).setClass(app, TTShareingActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, " 故障处理手册 http://kb.example/router "));
        ListView list = share.findViewById(R.id.ContactListView);
        MainScreen.waitFor("no conversations to share into", () -> list.getAdapter().getCount() == 1, 10000);
        list.performItemClick(null, 0, 0);

        assertTrue(share.isFinishing());
        MainScreen.waitFor("the other side did not get it", () -> wang.messages("1_10001").length() == 2, 10000);
        JSONArray got = wang.messages("1_10001");
        assertEquals("故障处理手册 http://kb.example/router", got.getJSONObject(1).getString("content"));
        assertEquals(10001, got.getJSONObject(1).getInt("fromId"));
    }
}
