/*
 * Cancels an APK download: it takes the notification id from the launching intent, shows a short
 * toast, asks DownloadService to cancel that id and closes itself within onCreate.
 */
package com.lordavex.mobile.normal.skin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * 取消下载APK
 *
 */
public class DownLoadCancel extends Activity {

    /**
     * 重写onCreate方法，获取下载通知的ID后调用下载服务DownloadService的取消下载的方法。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields 0.
        int n = intent.getIntExtra("notificationId", 0);
        Toast.makeText(DownLoadCancel.this, "下载已取消！", Toast.LENGTH_SHORT).show();
        Log.i("TAG", "下载已取消！" + n);
        DownloadService.cancel(n);
        finish();
    }
}
