package com.lordavex.mobile.boncmobstat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lordavex.mobile.boncmobstat.StatServer;

/**
 * 监听应用退出:用户从最近任务中移除应用时记录退出页面并上传。
 * 清单中须声明 android:stopWithTask="false",否则收不到onTaskRemoved
 */
public class AppExitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        StatServer.getInstance().quitApp();
        stopSelf();
    }
}
