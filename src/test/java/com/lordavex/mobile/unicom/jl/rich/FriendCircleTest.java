package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendAlbumActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendShareActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.ShareWebViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import portal.stub.BackendServer;
import portal.stub.FriendCircle;

/**
 * The friend circle, reached from the home tab's page (its link calls the
 * native menu code 21) after a real login, with its moments from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.PageWebView.class)
public class FriendCircleTest {

    /** A page on another site; the device's network reaches it (through the stand-in, see setUp). */
    static final String OPEN_DAY = "http://news.portal.test/portal/share/openday.html";

    private Application app;
    private ProxySelector network;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        DeviceAlbum.pictures.clear();
        // the host's network: other sites' pages are served by the stand-in
        network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(uri.getHost().endsWith(".test")
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", BackendServer.DEFAULT_PORT)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(network);
    }

    @Test
    public void theTimelineShowsTheMomentsTheUserMaySeeAndTheUnreadReminders() throws Exception {
        Activity circle = openCircle();

        // zhangsan is not 赵强's friend: his friends-only moment is not shown
        assertEquals(List.of("#移动办公技巧#推荐把常用应用固定到首页，少点几下就能打开。", "#数字化转型#审批搬到手机上以后，出差也能及时处理了。",
                "周末的项目复盘会很有收获。", "新办公楼启用啦，欢迎大家来参观！"), texts(circle));
        assertEquals("张三", ((TextView) circle.findViewById(R.id.friend_header_name_tv)).getText().toString());
        MainScreen.waitFor("no reminder bar", () -> circle.findViewById(R.id.friend_unread_tv).getVisibility() == View.VISIBLE, 10000);
        assertEquals("2条新消息", ((TextView) circle.findViewById(R.id.friend_unread_tv)).getText().toString());
    }

    @Test
    public void aUsersPageShowsOnlyTheirMoments() throws Exception {
        Activity circle = openCircle();

        rows(circle).get(1).findViewById(R.id.friend_user_logo).performClick();
        Intent intent = Launch.nextActivity(5000);
        assertEquals("20001", intent.getStringExtra("USERID"));
        Activity page = Launch.open(intent);
        MainScreen.waitFor("no moments on the page", () -> !texts(page).isEmpty(), 20000);

        assertEquals(List.of("#数字化转型#审批搬到手机上以后，出差也能及时处理了。", "新办公楼启用啦，欢迎大家来参观！"), texts(page));
    }

    @Test
    public void aMomentIsLikedCommentedRepliedToAndACommentDeleted() throws Exception {
        Activity circle = openCircle();
        MainScreen.waitFor("no reminder bar", () -> circle.findViewById(R.id.friend_unread_tv).getVisibility() == View.VISIBLE, 10000);
        circle.findViewById(R.id.friend_unread_tv).performClick();
        Activity remind = Launch.open(Launch.nextActivity(5000));
        RecyclerView reminders = remind.findViewById(R.id.friend_remind_recyclerview);
        reminders.measure(0, 0);
        reminders.layout(0, 0, 480, 800);
        reminders.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = Launch.nextActivity(5000);
        assertEquals("m3", intent.getStringExtra("MOMENTID"));
        Activity detail = Launch.open(intent);
        MainScreen.waitFor("no moment", () -> "周末的项目复盘会很有收获。".equals(text(detail, R.id.friend_user_content)), 20000);

        ((CheckBox) detail.findViewById(R.id.friend_niu_iv)).performClick();                 // like
        MainScreen.waitFor("the like is not shown", () -> "王芳,张三".equals(text(detail, R.id.friend_reback_niu)), 20000);
        detail.findViewById(R.id.friend_reply_iv).performClick();                            // comment
        send("会议纪要已发群里");
        MainScreen.waitFor("the comment is not shown", () -> comments(detail).size() == 2, 20000);
        ListView list = detail.findViewById(R.id.friend_reback_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);                                                     // reply to 王芳
        send("好的");
        MainScreen.waitFor("the reply is not shown", () -> comments(detail).size() == 3, 20000);
        assertTrue(comments(detail).toString(), comments(detail).get(2).contains("好的"));
        List<?> stored = (List<?>) FriendCircle.momentView("m3", "10001").get("COMMENTS");
        assertEquals("20001", ((Map<?, ?>) stored.get(2)).get("RECIEVERID"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);                                                     // delete own comment
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.waitFor("the comment was not deleted", () -> comments(detail).size() == 2, 20000);

        assertFalse(comments(detail).toString(), comments(detail).toString().contains("会议纪要已发群里"));
        detail.findViewById(R.id.friend_self_delete).performClick();                          // delete the moment
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent back = Launch.nextActivity(5000);
        assertEquals(FriendActivity.class.getName(), back.getComponent().getClassName());
        Activity timeline = Launch.open(back);
        MainScreen.waitFor("no moments", () -> !texts(timeline).isEmpty(), 20000);
        assertFalse(texts(timeline).toString(), texts(timeline).contains("周末的项目复盘会很有收获。"));
    }

    @Test
    public void aMomentIsLikedAndCommentedInTheTimeline() throws Exception {
        Activity circle = openCircle();

        ((CheckBox) rows(circle).get(0).findViewById(R.id.friend_niu_iv)).performClick();
        MainScreen.waitFor("the like is not shown", () -> "张三".equals(
                ((TextView) rows(circle).get(0).findViewById(R.id.friend_reback_niu)).getText().toString()), 20000);
        rows(circle).get(0).findViewById(R.id.friend_reply_iv).performClick();
        send("常用的都放上去了");

        MainScreen.waitFor("the comment is not shown", () -> lines(rows(circle).get(0)).size() == 1, 20000);
        assertTrue(lines(rows(circle).get(0)).toString(), lines(rows(circle).get(0)).get(0).trim().endsWith("常用的都放上去了"));
    }

    @Test
    public void theRemindersAreReadAndCleared() throws Exception {
        Activity circle = openCircle();
        MainScreen.waitFor("no reminder bar", () -> circle.findViewById(R.id.friend_unread_tv).getVisibility() == View.VISIBLE, 10000);

        circle.findViewById(R.id.friend_unread_tv).performClick();
        Activity remind = Launch.open(Launch.nextActivity(5000));
        assertEquals(2, ((RecyclerView) remind.findViewById(R.id.friend_remind_recyclerview)).getAdapter().getItemCount());
        remind.findViewById(R.id.iv_friend_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.waitFor("the reminders page stays", remind::isFinishing, 20000);

        assertTrue(FriendCircle.unread("10001").isEmpty());
        MainScreen.waitFor("the reminder bar stays", () -> circle.findViewById(R.id.friend_unread_tv).getVisibility() == View.GONE, 20000);
    }

    @Test
    public void aTextIsPostedWithATopicForFriendsOnly() throws Exception {
        Activity circle = openCircle();
        Activity edit = compose(circle, R.id.friend_edit_word_iv);

        edit.findViewById(R.id.topic_btn).performClick();                  // choose the topic
        Activity select = Launch.open(shadowOf(edit).peekNextStartedActivityForResult().intent);
        EditText search = select.findViewById(R.id.topic_search_et);
        search.setText("数字");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = ((PullToRefreshListView) select.findViewById(R.id.topic_search_listview)).getRefreshableView();
        MainScreen.waitFor("no topic found", () -> found.getAdapter().getCount() == found.getHeaderViewsCount() + 1, 20000);
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        result(edit, select);
        edit.findViewById(R.id.permission_layout).performClick();          // who may see it
        Activity permission = Launch.open(shadowOf(edit).peekNextStartedActivityForResult().intent);
        ListView levels = permission.findViewById(R.id.permission_lv);
        levels.getAdapter().getView(2, null, levels).findViewById(R.id.check_btn).performClick();
        permission.findViewById(R.id.iv_friend_clear).performClick();
        result(edit, permission);
        assertEquals("好友可见", text(edit, R.id.moment_permission_tv));
        EditText words = edit.findViewById(R.id.friend_pic_submit_et);
        assertEquals("#数字化转型#", words.getText().toString());
        words.append("新的报销流程上线了");
        edit.findViewById(R.id.iv_friend_clear).performClick();           // send

        MainScreen.waitFor("the moment is not in the timeline", () -> texts(circle).get(0).equals("#数字化转型#新的报销流程上线了"), 20000);
        Map<?, ?> stored = (Map<?, ?>) FriendCircle.moments().get(0);
        assertEquals("1", stored.get("TOPICID"));
        assertEquals("2", stored.get("PRIVACY"));
        assertEquals("新的报销流程上线了", stored.get("TEXT"));
    }

    @Test
    public void aTextPostMustHaveTextOfAtMost140Characters() throws Exception {
        Activity circle = openCircle();
        Activity edit = compose(circle, R.id.friend_edit_word_iv);
        int before = FriendCircle.moments().size();
        EditText words = edit.findViewById(R.id.friend_pic_submit_et);

        words.setText("   ");
        edit.findViewById(R.id.iv_friend_clear).performClick();
        assertEquals("请输入内容或选择图片", ShadowToast.getTextOfLatestToast());
        words.setText("长".repeat(141));
        edit.findViewById(R.id.iv_friend_clear).performClick();
        assertEquals("内容不能超过140字", ShadowToast.getTextOfLatestToast());
        Launch.run(500);

        assertEquals(before, FriendCircle.moments().size());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void photosFromTheCameraAndTheAlbumArePostedAndServed() throws Exception {
        File album = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "trip.jpg");
        writePicture(album, new java.awt.Color(0x2E, 0x86, 0xDE));
        DeviceAlbum.pictures.add(album.getPath());
        Robolectric.buildContentProvider(DeviceAlbum.class).create("media");
        Activity circle = openCircle();
        Activity chooser = compose(circle, -1);

        chooser.findViewById(R.id.friend_edit_camera_iv).performClick();   // a photo from the camera
        Intent camera = shadowOf(chooser).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), new java.awt.Color(0x27, 0xAE, 0x60));
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        Activity submit = Launch.open(Launch.nextActivity(5000));
        GridView pictures = submit.findViewById(R.id.friend_pic_gv);
        pictures.performItemClick(null, 1, 1);                             // "+": from the album
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.friend_submit_pop_photo).performClick();
        Activity buckets = Launch.open(Launch.nextActivity(5000));
        ListView bucketList = buckets.findViewById(R.id.list);
        MainScreen.waitFor("no album", () -> bucketList.getAdapter() != null && bucketList.getAdapter().getCount() == 1, 20000);
        bucketList.performItemClick(null, 0, 0);
        Activity grid = Launch.open(shadowOf(buckets).peekNextStartedActivityForResult().intent);
        GridView cells = grid.findViewById(R.id.friend_album_gv);
        MainScreen.waitFor("no pictures", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 1, 20000);
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.image).performClick();
        grid.findViewById(R.id.friend_album_ok).performClick();
        result(buckets, grid);
        assertTrue(buckets.isFinishing());
        ((EditText) submit.findViewById(R.id.friend_pic_submit_et)).setText("出差路上");
        submit.findViewById(R.id.iv_friend_clear).performClick();

        MainScreen.waitFor("the moment is not in the timeline", () -> texts(circle).get(0).equals("出差路上"), 20000);
        GridView shown = rows(circle).get(0).findViewById(R.id.friend_user_content_gv);
        assertEquals(2, shown.getAdapter().getCount());
        shown.performItemClick(null, 1, 1);                                // a picture full screen
        Intent gallery = Launch.nextActivity(5000);
        assertEquals(2, gallery.getStringArrayListExtra("imageList").size());
        assertEquals(1, gallery.getIntExtra("currentIndex", -1));
        assertEquals("2/2", text(Launch.open(gallery), R.id.subtitle));
        List<?> images = (List<?>) ((Map<?, ?>) FriendCircle.momentView(
                String.valueOf(((Map<?, ?>) FriendCircle.moments().get(0)).get("MOMENTID")), "10001").get("CONTENTS")).get("IMAGES");
        for (Object url : images) {
            BufferedImage served = ImageIO.read(new URL(String.valueOf(url).replace("{base}", BackendServer.baseUrl())));
            assertNotNull("the stand-in does not serve " + url, served);
        }
    }

    @Test
    public void aPhotoIsPostedUnderTheTopicChosenLast() throws Exception {
        Activity chooser = compose(openCircle(), -1);
        chooser.findViewById(R.id.friend_edit_camera_iv).performClick();
        Intent camera = shadowOf(chooser).peekNextStartedActivityForResult().intent;
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), new java.awt.Color(0x27, 0xAE, 0x60));
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        Activity submit = Launch.open(Launch.nextActivity(5000));
        EditText words = submit.findViewById(R.id.friend_pic_submit_et);
        words.setText("出差路上");
        for (String topic : new String[] {"数字", "读书"}) {               // a topic, then another instead
            submit.findViewById(R.id.topic_btn).performClick();
            Activity select = Launch.open(shadowOf(submit).peekNextStartedActivityForResult().intent);
            EditText search = select.findViewById(R.id.topic_search_et);
            search.setText(topic);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView found = ((PullToRefreshListView) select.findViewById(R.id.topic_search_listview)).getRefreshableView();
            MainScreen.waitFor("no topic found", () -> found.getAdapter().getCount() == found.getHeaderViewsCount() + 1, 20000);
            found.performItemClick(null, found.getHeaderViewsCount(), 0);
            result(submit, select);
        }
        assertEquals("#读书分享#出差路上", words.getText().toString());
        submit.findViewById(R.id.iv_friend_clear).performClick();

        MainScreen.waitFor("the page stayed open", submit::isFinishing, 20000);
        assertEquals("4", ((Map<?, ?>) FriendCircle.moments().get(0)).get("TOPICID"));
        assertEquals("出差路上", ((Map<?, ?>) FriendCircle.moments().get(0)).get("TEXT"));
    }

    /** The album of all pictures, a menu that the workbench's search finds: the chosen picture is posted. */
    @Test
    public void aPictureChosenInTheAlbumMenuIsPosted() throws Exception {
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "team.jpg");
        writePicture(picture, new java.awt.Color(0xE6, 0x7E, 0x22));
        DeviceAlbum.pictures.add(picture.getPath());
        Robolectric.buildContentProvider(DeviceAlbum.class).create("media");
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");

        Intent open = WorkbenchTest.openFound(bench, "朋友圈相册");

        assertEquals(FriendAlbumActivity.class.getName(), open.getComponent().getClassName());
        Activity album = Launch.open(open);
        GridView cells = album.findViewById(R.id.friend_album_gv);
        assertEquals(1, cells.getAdapter().getCount());
        View cell = cells.getAdapter().getView(0, null, cells);
        MainScreen.waitFor("the picture is not shown", () -> ((ImageView) cell.findViewById(R.id.friend_album_image_view)).getDrawable() != null, 5000);
        cell.findViewById(R.id.friend_album_toggle_button).performClick();
        album.findViewById(R.id.friend_album_ok).performClick();
        Activity submit = Launch.open(Launch.nextActivity(5000));
        ((EditText) submit.findViewById(R.id.friend_pic_submit_et)).setText("团建合影");
        submit.findViewById(R.id.iv_friend_clear).performClick();

        MainScreen.waitFor("the moment was not posted", () -> "团建合影".equals(((Map<?, ?>) FriendCircle.moments().get(0)).get("TEXT")), 20000);
        Map<?, ?> posted = FriendCircle.momentView(String.valueOf(((Map<?, ?>) FriendCircle.moments().get(0)).get("MOMENTID")), "10001");
        assertEquals(1, ((List<?>) ((Map<?, ?>) posted.get("CONTENTS")).get("IMAGES")).size());
    }

    @Test
    public void aLinkSharedFromAnotherAppIsPostedWithItsPreview() throws Exception {
        MainScreen.logIn("zhangsan", "123456");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "周六见 " + OPEN_DAY);
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(FriendShareActivity.class.getName(), target.activityInfo.name);
        Activity share = Launch.open(send.setClassName(app, target.activityInfo.name));

        MainScreen.waitFor("no preview of the link", () -> "园区开放日报名开始".equals(text(share, R.id.share_title_tv)), 20000);
        assertEquals("本周六园区开放日，欢迎带家人参观。", text(share, R.id.share_descrip_tv));
        ShadowAlertDialog.reset();
        share.findViewById(R.id.iv_friend_clear).performClick();
        MainScreen.waitFor("not posted", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.run(100);
        assertTrue(share.isFinishing());

        Map<?, ?> posted = FriendCircle.momentView(String.valueOf(((Map<?, ?>) FriendCircle.moments().get(0)).get("MOMENTID")), "10001");
        assertEquals("1", posted.get("ISSHARE"));
        assertEquals(OPEN_DAY, posted.get("SHAREURL"));
        assertEquals("园区开放日报名开始", posted.get("SHARETITLE"));
    }

    @Test
    public void aLinkWhosePageCannotBeReadIsPostedBareAndATextThatOnlySaysHttpIsPostedAsText() throws Exception {
        MainScreen.logIn("zhangsan", "123456");
        String gone = "http://news.portal.test/portal/share/gone.html";
        Activity share = Launch.open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "看看 " + gone).setClass(app, FriendShareActivity.class));

        MainScreen.waitFor("no card for the link", () -> gone.equals(text(share, R.id.share_title_tv)), 20000);
        ShadowAlertDialog.reset();
        share.findViewById(R.id.iv_friend_clear).performClick();
        MainScreen.waitFor("not posted", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        Map<?, ?> posted = FriendCircle.momentView(String.valueOf(((Map<?, ?>) FriendCircle.moments().get(0)).get("MOMENTID")), "10001");
        assertEquals(gone, posted.get("SHAREURL"));

        Activity text = Launch.open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http 协议讲座周五开始").setClass(app, FriendShareActivity.class));
        assertEquals(View.VISIBLE, text.findViewById(R.id.share_other_layout).getVisibility());
        assertEquals("http 协议讲座周五开始", text(text, R.id.friend_pic_submit_et));
    }

    @Test
    public void aSharedLinkInTheTimelineOpensAndIsSharedOn() throws Exception {
        Map<String, Object> link = new java.util.LinkedHashMap<>();
        link.put("MOMENTID", "m9");
        link.put("AUTHORID", "20001");
        link.put("DATE", "2024-05-23 08:00");
        link.put("PRIVACY", "3");
        link.put("TEXT", "");
        link.put("ISSHARE", "1");
        link.put("SHARETITLE", "园区开放日报名开始");
        link.put("SHAREDESC", "本周六园区开放日，欢迎带家人参观。");
        link.put("SHAREICON", "");
        link.put("SHAREURL", OPEN_DAY);
        FriendCircle.moments().add(0, link);
        Activity circle = openCircle();

        View card = rows(circle).get(0).findViewById(R.id.share_web_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("园区开放日报名开始", ((TextView) card.findViewById(R.id.share_title_tv)).getText().toString());
        card.performClick();
        Intent open = Launch.nextActivity(5000);
        assertEquals(ShareWebViewActivity.class.getName(), open.getComponent().getClassName());
        Activity page = Launch.open(open);
        android.webkit.WebView web = page.findViewById(com.lordavex.mobile.plugin.R.id.web_view);
        assertEquals(OPEN_DAY, WebPages.page(web));
        shadowOf(web).getWebViewClient().onPageStarted(web, OPEN_DAY, null);    // the page starts loading
        Launch.run(200);
        ViewGroup options = (ViewGroup) page.findViewById(com.lordavex.mobile.plugin.R.id.web_right_view);
        options.performClick();                                                 // share it on

        Intent again = Launch.nextActivity(5000);
        assertEquals(Intent.ACTION_SEND, again.getAction());
        assertEquals(OPEN_DAY, again.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FriendShareActivity.class.getName(), app.getPackageManager().resolveActivity(again, 0).activityInfo.name);
    }

    /** Opens the post chooser from the timeline and taps one of its choices (-1: none). */
    static Activity compose(Activity circle, int choice) throws Exception {
        circle.findViewById(R.id.iv_friend_edit).performClick();
        Activity chooser = Launch.open(Launch.nextActivity(5000));
        if (choice < 0) {
            return chooser;
        }
        chooser.findViewById(choice).performClick();
        return Launch.open(Launch.nextActivity(5000));
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    static void result(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's camera or gallery: a JPEG of one colour written at the file. */
    static void writePicture(File file, java.awt.Color colour) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    /** The device's media store: one album ("Camera") of the pictures given. */
    public static class DeviceAlbum extends ContentProvider {
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (int i = 0; i < pictures.size(); i++) {
                cursor.addRow(new Object[]{i + 1, pictures.get(i), "1", "Camera"});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Logs in as zhangsan and taps the friend circle on the home tab's page. */
    static Activity openCircle() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();
        Activity home = Launch.open(MainScreen.tabIntent(main, 0));
        android.webkit.WebView web = home.findViewById(com.lordavex.mobile.plugin.R.id.web_view);
        WebPages.tap(web, "friendCircle");
        Intent intent = Launch.nextActivity(5000);
        assertNotNull("the friend circle was not opened", intent);
        assertEquals(FriendActivity.class.getName(), intent.getComponent().getClassName());
        Activity circle = Launch.open(intent);
        MainScreen.waitFor("no moments", () -> !texts(circle).isEmpty(), 20000);
        return circle;
    }

    /** The rows of a moment list, top to bottom: each row's views, bound as the list shows them. */
    static List<View> rows(Activity page) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** Types the text into the open comment box and sends it. */
    static void send(String text) {
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.findViewById(R.id.friend_reply_message_self)).setText(text);
        box.findViewById(R.id.friend_reply_message_send).performClick();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The comment lines under a moment on its page. */
    static List<String> comments(Activity page) {
        return lines(page.findViewById(android.R.id.content));
    }

    /** The comment lines under a moment (its page, or its row of a list). */
    static List<String> lines(View moment) {
        ListView list = moment.findViewById(R.id.friend_reback_list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            lines.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.friend_repay_item_tv)).getText().toString());
        }
        return lines;
    }

    /** The text of each moment in a list, top to bottom. */
    static List<String> texts(Activity page) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(page)) {
            texts.add(((TextView) row.findViewById(R.id.friend_user_content)).getText().toString());
        }
        return texts;
    }
}
