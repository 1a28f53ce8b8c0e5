/*
 * Acts as the entry point the app calls for usage statistics. It is a lazily created singleton
 * whose init sets up activity tracking, the database manager and the stat tracker, records the
 * launch and starts the exit service. Most other methods are static and forward straight to the
 * StatTracker singleton. quitApp depends on init having stored an Activity first.
 */
package com.lordavex.mobile.boncmobstat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordavex.mobile.boncmobstat.database.DatabaseManager;
import com.lordavex.mobile.boncmobstat.database.StatDbHelper;
import com.lordavex.mobile.boncmobstat.deviceinfo.ActivityTracker;
import com.lordavex.mobile.boncmobstat.deviceinfo.LogUtil;
import com.lordavex.mobile.boncmobstat.deviceinfo.StatTracker;
import com.lordavex.mobile.boncmobstat.service.AppExitService;

public class StatServer {

    private static StatServer instance;

    /**
     * Creates the single instance on first call, under a class lock so that concurrent first calls
     * build only one.
     */
    public static StatServer getInstance() {
        if (instance == null) {
            synchronized (StatServer.class) {
                if (instance == null) {
                    instance = new StatServer();
                }
            }
        }
        return instance;
    }

    /**
     * The database helper and StatTracker get the application context, while the activity itself
     * is kept in mContext and passed to ActivityTracker.
     */
    public void init(Activity context) {
        mContext = context;
        ActivityTracker.getInstance().init(context);
        DatabaseManager.initializeInstance2(new StatDbHelper(context.getApplicationContext()));
        StatTracker.getInstance().init(context.getApplicationContext());
        launchApp(context);
        context.startService(new Intent(context, AppExitService.class));
    }

    /**
     * Set by init to the calling Activity, and cast back to Activity by quitApp.
     */
    public Context mContext;

    public static void setPermission(final Activity activity) {
        StatTracker.getInstance().requestLocationPermission(activity);
    }


    public static void onPageStart(final Activity activity, String loadTime) {
        StatTracker.getInstance().trackPageStartWithData(activity,loadTime);
    }

    public static void onPageEnd(final Activity activity) {
        StatTracker.getInstance().trackPageClose(activity);
    }

    public static void onWebPageStart(String webTag, String loadTime) {
        StatTracker.getInstance().trackEvent(webTag, loadTime);
    }

    public static void onWebPageEnd(String webTag) {
        StatTracker.getInstance().trackEnd(webTag);
    }

    /**
     * A launch is recorded through the same page-start tracking as an ordinary page, keyed by the
     * given activity.
     */
    public static void launchApp(final Activity activity) {
        StatTracker.getInstance().trackPageStart(activity);
    }

    /**
     * Before init, mContext is null and that null is passed on to the tracker.
     */
    public void quitApp() {
        StatTracker.getInstance().trackAppExit((Activity) mContext);
    }

    public static void customEvent(String tagValue, String pageData, String statDesc) {
        StatTracker.getInstance().trackEventWithData(tagValue, pageData, statDesc);
    }

    public static void setUserId(String value) {
        // The user id is stored as the tracker's extra data.
        StatTracker.getInstance().setExtraData(value);
    }

    public static void setLogEnabled(boolean enable) {
        // Sets a static flag on LogUtil, so the setting applies to the whole process.
        LogUtil.enabled = enable;
    }

    public static void setOnLocationListener(CustomLocationListener onLocationListener){
        StatTracker.getInstance().setLocationListener(onLocationListener);
    }

    public static void crashLog(String tagValue, String statDesc) {
        StatTracker.getInstance().trackError(tagValue, statDesc);
    }

}
