package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.DownLoadCancel;
import com.lordavex.mobile.normal.skin.util.StringToInt;
import com.lordavex.mobile.qixin.discovery.AppStore;
import com.lordavex.mobile.qixin.discovery.InstallReceiver;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;
import portal.stub.FileStore;

/**
 * An app of the store downloads with its progress in a notification and in broadcasts, the
 * finished package is offered for installing, and the install or update that follows is reported
 * to the server; the notification cancels a download; a package that can't be had takes the
 * failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {

    private static final String TRAVEL_APK = "portal-travel-3.0.1.apk";

    private Application app;
    private Intent main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        main = MainScreen.logIn("sunqi", "sq123456");
    }

    /** The app store with the given tab (0 my apps, 1 store) shown and its lists loaded. */
    private Activity openStore(boolean storeTab) throws Exception {
        // the main screen's 应用 tab (menu data: page61)
        Activity screen = MainScreen.open(main).get();
        Intent tab = MainScreen.tabIntent(screen, MainScreen.tabTitles(screen).indexOf("应用"));
        assertEquals(AppStore.class.getName(), tab.getComponent().getClassName());
        Activity store = Launch.open(tab);
        Launch.run(1000);                         // the store starts the download service
        if (storeTab) {
            store.findViewById(id("appstore_tv_appstore")).performClick();
        }
        Launch.run(1500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before the user's tap are no part of the download
        }
        return store;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The operate button ("install" / "update") of the row that shows the app's name. */
    private View operateButton(Activity store, String appName) {
        List<View> names = new ArrayList<>();
        find(store.getWindow().getDecorView(), id("appstore_myflow_lv_canopen_item_tv_appname"), names);
        for (View name : names) {
            if (appName.equals(((TextView) name).getText().toString())) {
                for (View row = name; row.getParent() instanceof View; row = (View) row.getParent()) {
                    View operate = row.findViewById(id("appstore_myflow_lv_canopen_item_tv_operate"));
                    if (operate != null) {
                        return operate;
                    }
                }
            }
        }
        throw new AssertionError("no row for " + appName);
    }

    private static void find(View v, int id, List<View> into) {
        if (v.getId() == id && v.isShown()) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The progress values of the progress broadcasts sent so far. */
    private List<Integer> progressBroadcasts() {
        List<Integer> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("data.broadcast.action.progressbroadcast".equals(i.getAction())) {
                out.add(i.getIntExtra("progress", -1));
            }
        }
        return out;
    }

    private int failedBroadcasts() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("data.broadcast.action.appfailedbroadcast".equals(i.getAction())) n++;
        }
        return n;
    }

    /** The size of the downloaded package that the install screen is given (by the FileProvider). */
    private long size(Uri uri) {
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        return new File(app.getExternalFilesDir("image"), uri.getLastPathSegment()).length();
    }

    /** The host's part: the package manager installs (or replaces) a package and says so. */
    private void systemInstalls(String packageName, String version, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Robolectric registers the manifest's receivers with their actions only, so a broadcast
        // with the package's data would reach none: the system's delivery is done here
        Intent broadcast = new Intent(action, Uri.parse("package:" + packageName));
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof InstallReceiver && w.getIntentFilter().hasAction(action)) {
                w.getBroadcastReceiver().onReceive(app, broadcast);
                return;
            }
        }
        throw new AssertionError("no receiver registered for " + action);
    }

    @SuppressWarnings("unchecked")
    private static String reportedVersion(String userId, String appId) {
        Map<String, Object> store = (Map<String, Object>) BackendServer.data().get("appStore");
        List<Object> apps = (List<Object>) ((Map<String, Object>) store.get("userApps")).get(userId);
        for (Object o : apps == null ? new ArrayList<>() : apps) {
            Map<String, Object> a = (Map<String, Object>) o;
            if (appId.equals(a.get("APPID"))) {
                return String.valueOf(a.get("VERSION"));
            }
        }
        return null;
    }

    @Test
    public void anAppDownloadsWithProgressIsOfferedForInstallAndTheInstallIsReported() throws Exception {
        Activity store = openStore(true);
        FileStore.hold(TRAVEL_APK);               // a slow network: half now, the rest later

        operateButton(store, "差旅报销").performClick();
        Launch.run(1000);

        Notification progress = notifications().get(0);
        assertEquals("差旅报销正在下载", title(progress));
        assertTrue(text(progress), text(progress).matches("\\d+%"));
        List<Integer> percents = progressBroadcasts();
        assertFalse("no progress broadcast", percents.isEmpty());
        int last = percents.get(percents.size() - 1);
        assertTrue("progress " + last, last >= 40 && last < 100);
        assertEquals(last + "%", text(progress));

        FileStore.release(TRAVEL_APK);
        Intent install = Launch.nextActivity(5000);

        assertNotNull("the package was not offered for installing", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileStore.size(TRAVEL_APK), size(install.getData()));
        assertTrue("the download stays in the notification bar", notifications().isEmpty());
        assertNull(reportedVersion("10011", "3"));

        systemInstalls("com.portal.travel", "3.0.1", Intent.ACTION_PACKAGE_ADDED);
        Launch.run(1000);

        assertEquals("3.0.1", reportedVersion("10011", "3"));
        assertEquals("ifAddUserAppVersion", BackendServer.lastRequest("adaptor.do").get("IFCODE"));
    }

    @Test
    public void anUpdateDownloadsAndTheUpdateIsReported() throws Exception {
        // the device has the mail app in the version the user enabled (2.0.0; the store has 2.1.0)
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.portal.mail";
        mail.versionName = "2.0.0";
        shadowOf(app.getPackageManager()).installPackage(mail);
        Activity store = openStore(false);

        operateButton(store, "企业邮箱").performClick();
        Intent install = Launch.nextActivity(5000);

        assertNotNull("the update was not offered for installing", install);
        assertEquals(FileStore.size("portal-mail-2.1.0.apk"), size(install.getData()));
        assertEquals("2.0.0", reportedVersion("10011", "1"));

        systemInstalls("com.portal.mail", "2.1.0", Intent.ACTION_PACKAGE_REPLACED);
        Launch.run(1000);

        assertEquals("2.1.0", reportedVersion("10011", "1"));
        assertEquals("ifUpUserAppVersion", BackendServer.lastRequest("adaptor.do").get("IFCODE"));
    }

    @Test
    public void theNotificationCancelsADownload() throws Exception {
        Activity store = openStore(true);
        FileStore.hold(TRAVEL_APK);
        operateButton(store, "差旅报销").performClick();
        Launch.run(1000);
        int failedBefore = failedBroadcasts();

        // the user taps the download's notification
        notifications().get(0).contentIntent.send();
        Intent cancel = shadowOf(app).getNextStartedActivity();
        assertEquals(DownLoadCancel.class.getName(), cancel.getComponent().getClassName());
        assertEquals(StringToInt.getUniqueId("3"), cancel.getIntExtra("notificationId", -1));
        Launch.open(cancel);
        assertEquals("下载已取消！", ShadowToast.getTextOfLatestToast());
        FileStore.release(TRAVEL_APK);
        Intent install = Launch.nextActivity(3000);

        assertNull("a cancelled download was offered for installing", install);
        assertEquals("差旅报销" + app.getString(R.string.download_has_bean_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(failedBefore + 1, failedBroadcasts());
        assertTrue(notifications().isEmpty());
        assertFalse(new File(app.getExternalFilesDir("image"), StringToInt.getUniqueId("3") + ".apk").exists());
    }

    @Test
    public void aDownloadServiceRestartedWithoutAnIntentStartsNothing() throws Exception {
        // the system restarts a sticky service whose process it killed: it hands in no intent
        Service store = Robolectric.buildService(com.lordavex.mobile.normal.skin.DownloadService.class).create().get();
        Service page = Robolectric.buildService(com.lordavex.mobile.unicom.jl.rich.service.DownloadService.class).create().get();

        store.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        page.onStartCommand(null, Service.START_FLAG_RETRY, 1);

        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aPackageThatCanNotBeHadTakesTheFailurePath() throws Exception {
        // the web page's copy of the service (unicom.jl.rich.service.DownloadService), as a menu
        // entry of an app that is not installed starts it
        ThirdAppUtils.init(app).downloadApp(BackendServer.baseUrl() + "files/portal-retired-1.0.0.apk", "7", "旧版考勤");

        Intent install = Launch.nextActivity(3000);

        assertNull(install);
        assertEquals("旧版考勤下载失败：网络异常！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, failedBroadcasts());
        assertTrue(notifications().isEmpty());
        // a package the store does not list is not reported when it is installed
        systemInstalls("com.example.other", "1.0", Intent.ACTION_PACKAGE_ADDED);
        Launch.run(500);
        assertNull(BackendServer.lastRequest("adaptor.do"));
    }
}
