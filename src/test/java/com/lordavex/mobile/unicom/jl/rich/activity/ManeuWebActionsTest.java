package com.lordavex.mobile.unicom.jl.rich.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.Launch;
import com.lordavex.mobile.unicom.jl.rich.WebPages;
import com.lordavex.mobile.unicom.jl.rich.utils.DESUtil;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;
import portal.stub.WebActions;

/**
 * Native calls of a page in the web container ManeuWebActivity (and its kin RedPacketWebActivity;
 * ADWebActivity in WorkbenchMenusTest): the page, served by the backend stand-in, is loaded after a
 * login; a tap on its links is what the page calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebPages.PageWebView.class, WebPages.Microphone.class})
public class ManeuWebActionsTest {

    private Application app;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        WebPages.logIn("zhangsan", "123456");
    }

    /** Opens the container on the stand-in's demo page; returns its WebView. */
    private WebView open(Class<? extends Activity> container) throws Exception {
        page = Launch.open(new Intent(app, container)
                .putExtra("isBackShow", true)
                .putExtra("loadWebUrl", BackendServer.baseUrl() + "webactions/container.html"));
        return page.findViewById(com.lordavex.mobile.plugin.R.id.web_view);
    }

    @Test
    public void thePageGetsTheLoginTokenTheLoginNameAndTheAesKey() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "atok");
        WebPages.tap(web, "loginName");
        WebPages.tap(web, "aesKey");

        String atok = WebPages.argument(web, "getSomekeys.getATOKHandler").getString("ATOK");
        assertEquals(SharedEncryptUtils.getString("ACCESSTOKEN"), atok);
        assertEquals("the token is the login's, valid at the server", "10001", BackendServer.userOfToken(atok));
        String loginName = WebPages.argument(web, "getSomekeys.getLoginNameHandler").getString("loginName");
        assertEquals("zhangsan", DESUtil.decode("YOUR_DES_KEY", loginName));
        assertEquals(MD5AESEncryption.AESKEY, WebPages.argument(web, "getSomekeys.getSecretkeyHandler").getString("aesKey"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNeitherTheLoginTokenNorTheAesKey() throws Exception {
        WebView web = open(ManeuWebActivity.class);
        web.loadUrl("http://elsewhere.test/page.html");     // a link of the portal's page leads away

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mobile-service://call?object=getSomekeys&command=getATOK");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mobile-service://call?object=getSomekeys&command=getSecretkey");

        assertNull(WebPages.call(web, "getSomekeys.getATOKHandler"));
        assertNull(WebPages.call(web, "getSomekeys.getSecretkeyHandler"));
    }

    @Test
    public void theLocationOfTheDeviceGoesToThePageUntilItStops() throws Exception {
        WebView web = open(ManeuWebActivity.class);
        fix(43.88, 125.32);

        WebPages.tap(web, "location");
        Launch.run(1000);

        JSONObject at = WebPages.argument(web, "locationManager.successHandler");
        assertEquals(43.88, at.getDouble("latitude"), 1e-9);
        assertEquals(125.32, at.getDouble("longitude"), 1e-9);

        WebPages.tap(web, "locationStop");
        WebPages.scripts(web).clear();
        fix(43.90, 125.40);
        Launch.run(500);
        assertNull("no fix after stop", WebPages.call(web, "locationManager.successHandler"));
    }

    /** The host's part: the platform's location provider reports a fix. */
    private void fix(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void thePageGetsTheDeviceInfo() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "device");

        JSONObject device = WebPages.argument(web, "device.successHandler");
        assertEquals("android", device.getString("platform"));
        assertEquals(android.os.Build.MODEL, device.getString("model"));
    }

    @Test
    public void anAlarmIsSetRingsWithItsTextAndIsCancelled() throws Exception {
        WebView web = open(ManeuWebActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        WebPages.tap(web, "alarm");

        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(2030, Calendar.JANUARY, 2, 8, 30);
        assertEquals(at.getTimeInMillis(), set.get(0).getTriggerAtMs());
        alarms.fireAlarm(set.get(0));
        Launch.run(200);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("晨会", shadowOf(shown.get(0)).getContentText().toString());

        WebPages.tap(web, "alarmCancel");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void anAlarmWithoutItsDaySetsNothing() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "alarmNoDay");

        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aWeeklyAlarmWithAUuidIdIsSetOnItsOwnDatesWeekday() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "alarmWeekly");

        List<ShadowAlarmManager.ScheduledAlarm> set =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, set.size());
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(2030, Calendar.JANUARY, 4, 8, 30);      // a Friday, whatever day it is set on
        assertEquals(at.getTimeInMillis(), set.get(0).getTriggerAtMs());
        assertEquals(7 * 24 * 3600 * 1000L, set.get(0).getIntervalMs());
    }

    @Test
    public void aRecordingIsUploadedAndThePageGetsTheServersAnswer() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        record(web, "record");

        JSONObject answer = WebPages.argument(web, "soundRecording.successHandler");
        assertEquals("0", answer.getString("CODE"));
        List<Object[]> uploads = WebActions.recordings();
        assertEquals(1, uploads.size());
        assertArrayEquals(WebPages.Microphone.sound, (byte[]) uploads.get(0)[3]);
        assertEquals(BackendServer.baseUrl() + "audiofiles/" + uploads.get(0)[0], answer.getJSONObject("DATA").getString("URL"));
    }

    @Test
    public void aRecordingThatTheServerRefusesGoesToTheErrorHandler() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        record(web, "recordToMissing");

        assertEquals("服务上传失败", WebPages.argument(web, "soundRecording.errorHandler").getString("errorRecord"));
        assertTrue(WebActions.recordings().isEmpty());
    }

    @Test
    public void aCancelledRecordingIsNotUploaded() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "record");
        WebPages.tap(web, "recordCancel");
        WebPages.tap(web, "recordStop");
        Launch.run(1000);

        assertTrue(WebPages.scripts(web).isEmpty());
        assertTrue(WebActions.recordings().isEmpty());
    }

    /** The page starts a recording (the link), the user speaks, the page stops it; waits for the upload. */
    private void record(WebView web, String start) throws Exception {
        WebPages.tap(web, start);
        WebPages.tap(web, "recordStop");
        for (int i = 0; i < 50 && WebPages.scripts(web).isEmpty(); i++) {
            Launch.run(100);
        }
    }

    @Test
    public void aVideoGoesFullScreenInLandscapeAndBack() throws Exception {
        WebView web = open(ManeuWebActivity.class);
        View navigationBar = page.findViewById(com.lordavex.mobile.plugin.R.id.web_ui_navigationbar);

        WebPages.tap(web, "fullScreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.GONE, navigationBar.getVisibility());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        WebPages.tap(web, "quitFullScreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(View.VISIBLE, navigationBar.getVisibility());
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void aFileThatThePageDownloadsOpensInAViewer() throws Exception {
        WebView web = open(ManeuWebActivity.class);
        String file = BackendServer.baseUrl() + "webactions/docs/handbook.txt";

        // the WebView takes the link for a download and hands it to the container
        shadowOf(web).getDownloadListener().onDownloadStart(file, "WebView", "attachment", "text/plain", 40);

        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(file, viewer.getDataString());
    }

    @Test
    public void weChatOpensOrTheUserIsToldToInstallIt() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        assertTrue(WebPages.tap(web, "wechat"));
        assertEquals("weixin://dl/chat", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true);       // no app handles weixin:// on this device
        assertFalse(WebPages.tap(web, "wechat"));
        assertEquals("请下载安装最新版微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTelLinkCallsWithThePermissionAndAsksForItWithout() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "tel");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:043180000000", call.getDataString());

        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        WebPages.tap(web, "tel");
        assertEquals("the permission request, not a call", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(app).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        // the user answers before any recording was started
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(page.isFinishing());
    }

    @Test
    public void cleanTokenForgetsTheLoginToken() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "cleanToken");

        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
    }

    @Test
    public void jumpBindOpensTheBindPageWithTheLoginToken() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "jumpBind");

        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(ManeuWebActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "portal/appAuth/appBind.html?accessToken="
                + SharedEncryptUtils.getString("ACCESSTOKEN") + "&appId=2", bind.getStringExtra("loadWebUrl"));
    }

    @Test
    public void jumpThirdOpensTheInstalledAppWithItsHandOff() throws Exception {
        Launch.installed("com.portal.mail", "2.1.0");
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "jumpThirdBound");
        Intent started = Launch.nextActivity(5000);

        assertNotNull("the app was not opened", started);
        assertEquals("com.portal.mail", started.getComponent().getPackageName());
        JSONObject handOff = new JSONObject(started.getStringExtra("_data"));
        assertEquals("op10001a1c2f9e", handOff.getString("OPENID"));
        assertEquals("1", handOff.getJSONObject("paramsKey").getString("appId"));
    }

    @Test
    public void jumpThirdAsksToBindAnAccountNotBoundYet() throws Exception {
        Launch.installed("com.portal.approval", "1.3.0");
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "jumpThird");
        Intent bind = Launch.nextActivity(5000);

        assertNotNull("no bind page", bind);
        assertEquals(BackendServer.baseUrl() + "portal/appAuth/appBind.html?accessToken="
                + SharedEncryptUtils.getString("ACCESSTOKEN") + "&appId=2", bind.getStringExtra("loadWebUrl"));
    }

    @Test
    public void jumpThirdOffersTheDownloadOfAnAppNotInstalled() throws Exception {
        WebView web = open(ManeuWebActivity.class);

        WebPages.tap(web, "jumpThird");
        Launch.run(2000);

        assertEquals("暂未安装此应用，现在去下载？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theRedPacketPageRecordsAndUploadsAsWell() throws Exception {
        WebView web = open(RedPacketWebActivity.class);

        record(web, "record");

        assertEquals("0", WebPages.argument(web, "soundRecording.successHandler").getString("CODE"));
        assertEquals(1, WebActions.recordings().size());
    }
}
