package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.AccountManageActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * Account management (from the personal centre's "账号管理" row): the cache's size and
 * clearing it, fingerprint login switched on and off, the phone row's page; and the settings tab's
 * cache row and version check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    private Application app;

    @After
    public void tearDown() throws Exception {
        Launch.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    private Activity accountManagement() throws Exception {
        Activity centre = Settings.open(Settings.personalCentreIntent()).get();
        ListView rows = centre.findViewById(R.id.setting_listview);
        Settings.until("the personal centre has no rows", () -> rows.getCount() == 2);
        Settings.row(rows, "账号管理").findViewById(R.id.setting_rl_item).performClick();
        Intent manage = Settings.started();
        assertEquals(AccountManageActivity.class.getName(), manage.getComponent().getClassName());
        return Settings.open(manage).get();
    }

    /** The app's picture cache holds a photo of an earlier avatar change (200 KB). */
    private File cachedPicture() throws Exception {
        File picture = new File(app.getExternalFilesDir("image"), "1700000000000richwin_myImage.jpg");
        Files.write(picture.toPath(), new byte[200 * 1024]);
        return picture;
    }

    private static String cacheShown(RecyclerView rows) {
        return ((TextView) Settings.row(rows, "清除缓存").findViewById(R.id.cache_size)).getText().toString();
    }

    @Test
    public void theCacheSizeIsShownAndClearingItEmptiesIt() throws Exception {
        File picture = cachedPicture();
        // a downloaded app package, in the folder that clearing the cache leaves alone
        File kept = new File(app.getExternalFilesDir("NotInCleanCaChe/apkDownload"), "portal-mail-2.1.0.apk");
        Files.write(kept.toPath(), new byte[50 * 1024]);
        Settings.logIn();
        Activity account = accountManagement();
        RecyclerView rows = account.findViewById(R.id.account_manage_recyclerview);
        Settings.until("the cache size is not shown", () -> cacheShown(rows).startsWith("200"));

        Settings.row(rows, "清除缓存").performClick();
        assertEquals(app.getString(R.string.clear_cache_increase_flow_message), shadowOf(Settings.alert()).getMessage().toString());
        Settings.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue("cancel cleared the cache", picture.exists());

        Settings.row(rows, "清除缓存").performClick();
        Settings.press(DialogInterface.BUTTON_POSITIVE);
        Settings.until("the cleared size is not shown", () -> "0B".equals(cacheShown(rows)));
        assertFalse("the cached picture is still there", picture.exists());
        assertTrue("a file kept out of the cache was cleared", kept.exists());

        Settings.row(rows, "清除缓存").performClick();
        assertEquals(app.getString(R.string.no_cache_cleaning_now), shadowOf(Settings.alert()).getMessage().toString());
    }

    @Test
    public void fingerprintLoginIsSwitchedOnAndOffWhereTheDeviceHasAFingerprint() throws Exception {
        Settings.logIn();
        Activity account = accountManagement();
        RecyclerView rows = account.findViewById(R.id.account_manage_recyclerview);
        CheckBox fingerprint = Settings.row(rows, "指纹登录").findViewById(R.id.account_manage_fingerprint);
        assertEquals(View.VISIBLE, fingerprint.getVisibility());
        assertFalse(fingerprint.isChecked());

        // a device without a fingerprint reader (the app holds its permission, granted on install)
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        fingerprint.performClick();
        Launch.run(300);
        assertEquals(app.getString(R.string.setting_finger_function_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(fingerprint.isChecked());
        assertFalse(SharedPrefsUtils.getInstance("quickMobile").getBoolean("10001FINGER"));

        // the host's part: the device has a reader with an enrolled finger
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager manager = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager reader = Shadow.extract(manager);
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);

        fingerprint.performClick();
        Launch.run(300);
        assertEquals(app.getString(R.string.setting_finger_open), ShadowToast.getTextOfLatestToast());
        assertTrue(fingerprint.isChecked());
        assertTrue(SharedPrefsUtils.getInstance("quickMobile").getBoolean("10001FINGER"));

        fingerprint.performClick();
        Launch.run(300);
        assertEquals(app.getString(R.string.setting_finger_close), ShadowToast.getTextOfLatestToast());
        assertFalse(fingerprint.isChecked());
        assertFalse(SharedPrefsUtils.getInstance("quickMobile").getBoolean("10001FINGER"));
    }

    @Test
    public void thePhoneRowOpensThePortalsPhonePage() throws Exception {
        Settings.logIn();
        Activity account = accountManagement();
        Settings.row((RecyclerView) account.findViewById(R.id.account_manage_recyclerview), "修改手机号").performClick();
        Intent page = Settings.started();
        assertEquals(ManeuWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.getString(R.string.qm_host_out) + "pages/user/bindPhone.html", page.getStringExtra("loadWebUrl"));
        assertEquals(app.getString(R.string.qm_appId), page.getStringExtra("APPID"));
    }

    /** The settings tab's cache row and its "新版本检测" row. */
    @Test
    public void theSettingsTabClearsTheCacheAndOffersANewerVersion() throws Exception {
        cachedPicture();
        Settings.logIn();
        RecyclerView rows = Settings.settingsTab().findViewById(R.id.setting_recyclerview);
        Settings.until("the cache size is not shown", () -> Settings.text(Settings.row(rows, "清理缓存")).contains("200"));
        Settings.row(rows, "清理缓存").findViewById(R.id.setting_recycle_rl).performClick();
        Settings.press(DialogInterface.BUTTON_POSITIVE);
        Settings.until("the cache is not cleared", () -> !Settings.text(Settings.row(rows, "清理缓存")).contains("200"));

        Settings.row(rows, "新版本检测").findViewById(R.id.setting_recycle_rl).performClick();
        Settings.until("no answer to the version check", () -> BackendServer.requestCount("findCheckVersion.do") > 0);
        Launch.run(500);
        assertFalse("the current version is offered as an update", Settings.alertShown());

        @SuppressWarnings("unchecked")
        Map<String, Object> version = (Map<String, Object>) BackendServer.data().get("appVersion");
        version.put("latestVersion", "1.2.0");
        int asked = BackendServer.requestCount("findCheckVersion.do");
        Settings.row(rows, "新版本检测").findViewById(R.id.setting_recycle_rl).performClick();
        Settings.until("no answer to the version check", () -> BackendServer.requestCount("findCheckVersion.do") > asked);
        Settings.until("the newer version is not offered", Settings::alertShown);
        String message = shadowOf(Settings.alert()).getMessage().toString();
        assertTrue(message, message.contains("1.2.0") && message.contains("修复已知问题"));
        assertNotEquals(null, Settings.alert().getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
