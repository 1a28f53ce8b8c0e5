/*
 * Keeps process-wide Application state and a list of live activities, ordered so that the last
 * entry is the one most recently created, started or resumed. init stores the Application and
 * registers lifecycle callbacks that reorder the list and drop destroyed activities. getApp throws
 * until init has run. getTopActivity reads the list tail and, when the list is empty, falls back
 * to reading the framework's ActivityThread by reflection. The same list serves
 * finishAllActivities in ActivityUtils and exitApp here.
 */
package com.lordavex.mobile.normal.skin.util.apptool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * APP工具类
 *
 */
public final class AppUtils {

    /**
     * activity栈
     */
    private static final LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();

    /**
     * 上下文
     */
    @SuppressLint("StaticFieldLeak")
    private static Application mApplication;

    /**
     * 仅供获取 topActivity和管理Activity 使用
     */
    private static Application.ActivityLifecycleCallbacks mLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                // Created, started and resumed each move the activity to the tail. The tail is
                // therefore whichever activity most recently reached any of these stages.
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    setTopActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    setTopActivity(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setTopActivity(activity);
                }

                // Pausing and stopping do not change the list, so backgrounded activities stay
                // tracked until they are destroyed.
                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // This is the only place entries leave the list, apart from exitApp's clear().
                    ACTIVITY_LIST.remove(activity);
                }
            };

    /**
     * 通过上下文获取Application进行初始化
     */
    public static void init(@NonNull Context context) {
        // The application context is cast to Application before the other overload runs.
        init((Application) context.getApplicationContext());
    }

    /**
     * 初始化并注册Activity生命周期回调
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void init(@NonNull Application application) {
        // Tracking starts only here. Activities created earlier enter the list at their next
        // started or resumed event, or through the reflective path in getTopActivity.
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * 唯一构造方法，禁止实例化
     */
    private AppUtils() {
        // Throwing here also blocks instantiation through reflection, not just through a normal
        // call.
        throw new UnsupportedOperationException("AppUtil can not be instantiated ...");
    }

    /**
     * 获取可知的Application对象
     *
     * @return Application
     */
    public static Application getApp() {
        // Callers get either a non-null Application or a NullPointerException, never null.
        if (mApplication != null) {
            return mApplication;
        }
        throw new NullPointerException("you should init this first");
    }

    /**
     * 设置顶部处于活性的Activity
     *
     * @param activity 当前Activity
     */
    private static void setTopActivity(final Activity activity) {

        // contains and remove both scan the list by equals. For example, with [A, B, C], resuming
        // C leaves it unchanged, while resuming A gives [B, C, A].
        if (ACTIVITY_LIST.contains(activity)) {
            if (!ACTIVITY_LIST.getLast().equals(activity)) {
                ACTIVITY_LIST.remove(activity);
                ACTIVITY_LIST.addLast(activity);
            }
        } else {
            ACTIVITY_LIST.addLast(activity);
        }
    }

    /**
     * 获取ACTIVITY_LIST列表
     * @return 当前在前台的LinkedList
     */
    public static LinkedList<Activity> getActivityList() {
        // The live list is returned, not a copy. Lifecycle callbacks keep changing it while
        // callers iterate.
        return ACTIVITY_LIST;
    }

    /**
     * 返回当前应用程序的顶端Activity或app的上下文
     *
     * @return top activity if exists else app.
     */
    public static Context getTopActivityOrApp() {
        // A top activity is used only while the app is in the foreground; otherwise, or when none
        // is found, the Application is returned. The cast holds because Activity is a
        // ContextWrapper.
        if (AppUtils.isAppForeground()) {
            ContextWrapper topActivity = (ContextWrapper) getTopActivity();
            return topActivity == null ? getApp() : topActivity;
        } else {
            return getApp();
        }
    }

    /**
     * 返回当前的Activity，需要在Application中初始化
     * < code > AppUtils.init(this)</code>
     *
     * @return 顶部Activity
     */
    static Activity getTopActivity() {
        // The fast path uses the list tail, which is the most recently active tracked activity.
        if (!ACTIVITY_LIST.isEmpty()) {
            Activity topActivityByActivityLifecycle = ACTIVITY_LIST.getLast();
            if (topActivityByActivityLifecycle != null) {
                return topActivityByActivityLifecycle;
            }
        }

        // The fallback reads the mActivities map from the current ActivityThread through
        // reflection. It takes the first record whose paused field is false, in the map's
        // iteration order. The reflective exceptions caught below are printed, and the method then
        // returns null.
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            @SuppressWarnings("unchecked")
            Map<Object, Object> binder_Activity_Map = (Map<Object, Object>) activitiesField.get(activityThread);
            // A missing map means no activity can be found, so the result is null.
            if (binder_Activity_Map == null) {
                return null;
            }

            for (Object activityRecord : binder_Activity_Map.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    // The found activity is also added to the list, so the next call takes the
                    // fast path.
                    setTopActivity(activity);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回应用程序是否在前台
     *
     * @return {@code true}: yes<br >{@code false}: no
     */
    static boolean isAppForeground() {
        // Only the first process entry marked IMPORTANCE_FOREGROUND is checked. The result is true
        // only if that entry's name equals this app's package name. A missing service or an empty
        // process list gives false.
        ActivityManager am = (ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        if (info == null || info.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo aInfo : info) {
            if (aInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return aInfo.processName.equals(getApp().getPackageName());
            }
        }
        return false;
    }

    /**
     * 直接退出程序
     */
    public static void exitApp() {
        // Every tracked activity is asked to finish. The list is then cleared at once, without
        // waiting for the destroy callbacks, whose remove calls then find nothing.
        for (Activity activity : ACTIVITY_LIST) {
            activity.finish();
        }
        ACTIVITY_LIST.clear();
    }

    /**
     * 在后台线程中通过 ACTION_VIEW 打开安装包地址
     *
     * @param context 上下文
     * @param apkUrl 安装包地址
     */
    public static void downloadApkPackage(final Context context, final String apkUrl) {
        // The intent is started from a background thread with IMMEDIATE priority. An empty apkUrl
        // does nothing.
        ExecutorSupplier.getInstance().getBackgroundTasksExecutor()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(apkUrl)) {
                            // ACTION_VIEW with the parsed URI leaves the choice of handling app to
                            // the system.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                            context.startActivity(intent);
                        }
                    }
                });
    }

}
