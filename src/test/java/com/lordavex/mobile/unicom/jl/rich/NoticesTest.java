package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.announce.AnnounceActivity;
import com.lordavex.mobile.normal.skin.activity.announce.AnnounceDetail;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.view.PTRadiuGroup;
import com.lordavex.mobile.unicom.jl.rich.activity.WorkBenchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;
import portal.stub.FileStore;
import portal.stub.Notices;

/**
 * After a login the workbench's 通知公告 menus open the notice screen, which lists the
 * notices of the user's categories, one date button each, a red dot on the unread ones; opening
 * one shows it with its attachments and marks it read, so the unread count drops, on the
 * workbench's bubble too; an attachment downloads and opens in another app.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private Application app;
    private ActivityController<WorkBenchActivity> bench;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        bench = WorkbenchTest.workbench("zhangsan", "123456");
    }

    /** The notice screen as the workbench's grid tile 通知公告 opens it. */
    private ActivityController<AnnounceActivity> openNotices() throws Exception {
        return openNotices(WorkbenchTest.tile(bench.get().findViewById(R.id.my_card_rv), "通知公告"));
    }

    /** Taps the workbench's menu; returns the notice screen that it opens, created and shown. */
    private ActivityController<AnnounceActivity> openNotices(View menu) throws Exception {
        menu.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the menu opened nothing", started);
        assertEquals(AnnounceActivity.class.getName(), started.getComponent().getClassName());
        bench.pause().stop();
        ActivityController<AnnounceActivity> list = Robolectric.buildActivity(AnnounceActivity.class, started).setup();
        Launch.run(1000);
        return list;
    }

    /** The unread bubble on the workbench's header notice icon. */
    private String bubble() {
        return ((TextView) bench.get().findViewById(R.id.tv_bubblenum)).getText().toString();
    }

    /** The texts of the date buttons, in order. */
    private static List<String> dateButtons(Activity list) {
        PTRadiuGroup group = list.findViewById(R.id.PTRadiuGroup);
        ViewGroup items = (ViewGroup) group.scrollView.getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) ((LinearLayout) items.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    private static View dateButton(Activity list, int position) {
        PTRadiuGroup group = list.findViewById(R.id.PTRadiuGroup);
        return ((ViewGroup) group.scrollView.getChildAt(0)).getChildAt(position);
    }

    /** Taps the notice that the pager shows; returns the detail screen it opens, created and shown. */
    private ActivityController<AnnounceDetail> tapShownNotice(ActivityController<AnnounceActivity> list) throws Exception {
        ViewPager pager = list.get().findViewById(R.id.viewpager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                page = child;
            }
        }
        assertNotNull("the pager shows no notice", page);
        page.findViewById(R.id.linearlayout).performClick();
        Intent detail = shadowOf(list.get()).getNextStartedActivity();
        assertNotNull("the notice opened no detail screen", detail);
        assertEquals(AnnounceDetail.class.getName(), detail.getComponent().getClassName());
        list.pause().stop();
        ActivityController<AnnounceDetail> shown = Robolectric.buildActivity(AnnounceDetail.class, detail).setup();
        Launch.run(1000);
        return shown;
    }

    /** The attachment rows of the detail screen: name view and open button. */
    private static List<View> attachments(Activity detail) {
        ViewGroup rows = detail.findViewById(R.id.linearlayout);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(rows.getChildAt(i));
        }
        return out;
    }

    @Test
    public void openingANoticeMarksItReadSoTheUnreadCountDrops() throws Exception {
        assertEquals(3, Notices.unread("10001"));
        assertEquals("3", bubble());

        ActivityController<AnnounceActivity> list = openNotices(bench.get().findViewById(R.id.logo_image_iv));

        // the market department's notice n5 is not for this user; n1 was read before
        List<String> buttons = dateButtons(list.get());
        assertEquals(4, buttons.size());
        assertEquals("●\n5月 22日", buttons.get(0));        // the red dot of an unread notice
        assertEquals("4月\n26日", buttons.get(3));
        assertEquals("22日", ((TextView) list.get().findViewById(R.id.dayTextView)).getText().toString());

        ActivityController<AnnounceDetail> detail = tapShownNotice(list);
        assertEquals("系统升级通知", ((TextView) detail.get().findViewById(R.id.title_label)).getText().toString());
        List<View> rows = attachments(detail.get());
        assertEquals(1, rows.size());
        assertEquals("升级说明.pdf", ((TextView) rows.get(0).findViewById(R.id.nameView)).getText().toString());
        assertEquals(2, Notices.unread("10001"));

        detail.get().onBackPressed();
        assertTrue(detail.get().isFinishing());
        shadowOf(list.get()).receiveResult(detail.getIntent(), shadowOf(detail.get()).getResultCode(), null);
        list.restart().resume();
        Launch.run(1000);

        buttons = dateButtons(list.get());
        assertEquals("the red dot stays on the opened notice", "5月\n22日", buttons.get(0));
        assertTrue(buttons.get(1).startsWith("●"));
        assertEquals("2", unreadOnServer());

        // back on the workbench, the header's bubble follows
        list.pause().stop();
        bench.restart().resume();
        MainScreen.waitFor("the bubble did not follow", () -> "2".equals(bubble()), 10000);
    }

    /** The unread count the server gives the app's token now (getAppNoticeNum.do). */
    private static String unreadOnServer() throws Exception {
        String token = SharedEncryptUtils.getString("ACCESSTOKEN");
        java.net.URL url = new java.net.URL(BackendServer.baseUrl() + "logic/getAppNoticeNum.do?ACCESSTOKEN=" + token);
        try (java.io.InputStream in = url.openStream()) {
            String body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"UNREADNUM\":\"(\\d+)\"").matcher(body);
            return m.find() ? m.group(1) : body;
        }
    }

    @Test
    public void anAttachmentIsDownloadedAndOpenedInAnotherApp() throws Exception {
        // the device knows the type of a PDF
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        ActivityController<AnnounceDetail> detail = tapShownNotice(openNotices());

        attachments(detail.get()).get(0).findViewById(R.id.imageBtn).performClick();
        Intent viewer = Launch.nextActivity(5000);

        assertNotNull("the attachment was not opened", viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().toString().endsWith("system-upgrade-guide.pdf"));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(app.getExternalFilesDir("download"), "system-upgrade-guide.pdf");
        assertEquals(FileStore.size("notice/system-upgrade-guide.pdf"), file.length());
    }

    @Test
    public void anAttachmentMissingOnTheServerIsNotOpened() throws Exception {
        ActivityController<AnnounceActivity> list = openNotices();
        dateButton(list.get(), 1).performClick();
        Launch.run(1000);
        ActivityController<AnnounceDetail> detail = tapShownNotice(list);
        assertEquals("安全生产规定", ((TextView) detail.get().findViewById(R.id.title_label)).getText().toString());
        List<View> rows = attachments(detail.get());
        assertEquals("五月值班表.xls", ((TextView) rows.get(1).findViewById(R.id.nameView)).getText().toString());

        rows.get(1).findViewById(R.id.imageBtn).performClick();
        Intent viewer = Launch.nextActivity(3000);

        assertNull("a missing file was opened", viewer);
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getExternalFilesDir("download"), "duty-roster-may.xls").exists());
    }

    @Test
    public void swipingToAnotherNoticeShowsItsDate() throws Exception {
        ActivityController<AnnounceActivity> list = openNotices();
        ViewPager pager = list.get().findViewById(R.id.viewpager);

        pager.setCurrentItem(1);                // the user swipes on to the next notice
        Launch.run(500);

        assertEquals("18日", ((TextView) list.get().findViewById(R.id.dayTextView)).getText().toString());
    }

    @Test
    public void aNoticeListWithAnExpiredLoginIsRefused() throws Exception {
        BackendServer.expire(SharedEncryptUtils.getString("ACCESSTOKEN"));

        ActivityController<AnnounceActivity> list = openNotices();

        assertEquals(View.VISIBLE, list.get().findViewById(R.id.faild_data_view).getVisibility());
        assertTrue(dateButtons(list.get()).isEmpty());
        assertEquals(3, Notices.unread("10001"));
    }
}
