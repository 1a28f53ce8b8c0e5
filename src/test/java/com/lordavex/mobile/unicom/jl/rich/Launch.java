package com.lordavex.mobile.unicom.jl.rich;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import android.support.v4.content.FileProvider;
import android.support.v4.util.SimpleArrayMap;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lordavex.mobile.boncmobstat.StatServer;
import com.lordavex.mobile.boncmobstat.database.DatabaseManager;
import com.lordavex.mobile.boncmobstat.database.StatDbHelper;
import com.lordavex.mobile.boncmobstat.deviceinfo.ActivityTracker;
import com.lordavex.mobile.boncmobstat.deviceinfo.StatTracker;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.utils.SPUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.qixin.discovery.util.AlbumHelper;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import portal.stub.BackendServer;

/** What the host and the user do around the app in tests and in the start command. */
public final class Launch {

    private Launch() {
    }

    /** Starts the backend stand-in on the port that the app's host settings name. */
    public static void server() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    /**
     * Before the app starts: the backend stand-in runs, the user has allowed the permissions that
     * the app asks for, the services that the app binds to can be bound, and the storage has room.
     */
    public static void prepare() throws Exception {
        freshProcess();
        server();
        bindableServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_SMS",
                "android.permission.RECORD_AUDIO",
                "android.permission.CALL_PHONE");
        // the device's external storage is mounted and has room (1 GB) for what the app downloads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 262144, 262144, 262144);
    }

    /**
     * Each test is a new run of the app: Robolectric gives it a new Application with empty
     * preferences and databases, but the app's static caches would live on in the sandbox and
     * keep the files of the test before (SharedPrefsUtils' and SPUtils' preference files,
     * ConfigFileUtils' configuration database, the FileProvider's folders).
     */
    public static void freshProcess() throws Exception {
        Field prefs = SharedPrefsUtils.class.getDeclaredField("SP_UTILS_MAP");
        prefs.setAccessible(true);
        ((SimpleArrayMap<?, ?>) prefs.get(null)).clear();
        Field config = ConfigFileUtils.class.getDeclaredField("configFileUtils");
        config.setAccessible(true);
        config.set(null, null);
        Field webPages = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        webPages.setAccessible(true);
        ((Map<?, ?>) webPages.get(null)).clear();
        // FileProvider keeps the folders of the first run's files dir for its authority
        Field providers = FileProvider.class.getDeclaredField("sCache");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
        // the album reader keeps the first run's media store and the albums it read there
        Field albums = AlbumHelper.class.getDeclaredField("instance");
        albums.setAccessible(true);
        albums.set(null, null);
        // the usage statistics keep the first run's context, database and upload state
        for (Class<?> stat : new Class<?>[] {StatServer.class, StatTracker.class, DatabaseManager.class, ActivityTracker.class}) {
            Field instance = stat.getDeclaredField(stat == StatTracker.class ? "mInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // an upload of the run before may still answer on the main looper: it finds this run's database
        DatabaseManager.initializeInstance2(new StatDbHelper(RuntimeEnvironment.getApplication()));
    }

    /** The host's part: the app is installed on the device in the version, with a launcher screen. */
    public static void installed(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        ActivityInfo main = new ActivityInfo();
        main.packageName = packageName;
        main.name = packageName + ".MainActivity";
        info.activities = new ActivityInfo[]{main};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The host's part for services: the FileDownloader service that the app binds to gets its
     * binder, as the system would hand it on.
     */
    public static void bindableServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SharedMainProcessService.class);
        Service service = Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FileDownloadService.SharedMainProcessService.class), service.onBind(intent));
    }

    /** Runs each service that the app has started since the last call, as the system would. */
    public static void startedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Lets the main looper and the app's background requests run, up to the given time, until the
     * app starts another activity; returns its intent, or null when none is started.
     */
    public static Intent nextActivity(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startedServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Lets the main looper and background work run for the given time. */
    /** Waits (10 s at most) for the app's own request threads to end and runs what they post, so no late answer of one test lands in the next. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+"))) {
            run(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startedServices();
            Thread.sleep(20);
        }
    }
}
