package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用当前显示的页面,应用退出时以此作为退出页面
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    // 最后一个显示的页面类名
    private String currentActivityName;
    private boolean registered = false;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * 以传入的页面为当前页面,并跟踪之后页面的显示
     */
    public synchronized void init(Activity activity) {
        currentActivityName = activity.getComponentName().getClassName();
        if (registered) {
            return;
        }
        registered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                synchronized (ActivityTracker.this) {
                    currentActivityName = a.getComponentName().getClassName();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /**
     * 最后一个显示的页面类名,init前为null
     */
    synchronized String getCurrentActivityName() {
        return currentActivityName;
    }
}
