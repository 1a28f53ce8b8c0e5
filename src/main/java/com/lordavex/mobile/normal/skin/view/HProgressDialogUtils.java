package com.lordavex.mobile.normal.skin.view;

import android.content.Context;

/**
 * 版本下载时的水平进度框 (VersionDownloadDialog), 同一时间只显示一个
 */
public class HProgressDialogUtils {

    private static VersionDownloadDialog sDownloadDialog;

    private HProgressDialogUtils() {
    }

    /**
     * 显示水平进度框
     *
     * @param context    上下文
     * @param title      标题
     * @param cancelable 是否可以取消
     */
    public static void showHorizontalProgressDialog(Context context, String title, boolean cancelable) {
        cancel();
        sDownloadDialog = new VersionDownloadDialog(context);
        sDownloadDialog.setTitle(title);
        sDownloadDialog.setCancelable(cancelable);
        sDownloadDialog.show();
    }

    public static void setProgress(int progress) {
        if (sDownloadDialog != null) {
            sDownloadDialog.setProgress(progress);
        }
    }

    /**
     * @param downloaded 已下载字节数
     * @param total      总字节数
     */
    public static void setSize(long downloaded, long total) {
        if (sDownloadDialog != null) {
            sDownloadDialog.setSize(downloaded, total);
        }
    }

    public static void cancel() {
        if (sDownloadDialog != null) {
            sDownloadDialog.dismiss();
            sDownloadDialog = null;
        }
    }
}
