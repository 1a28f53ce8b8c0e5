package com.lordavex.mobile.normal.skin.docmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * 用其他应用打开已下载的文档:按扩展名的 MIME 类型选择能打开该文件的应用
 */
public class OpenFileUtil {
    private static OpenFileUtil openFileUtil;

    private OpenFileUtil() {
    }

    public static OpenFileUtil getInstance() {
        if (openFileUtil == null) {
            synchronized (OpenFileUtil.class) {
                if (openFileUtil == null) {
                    openFileUtil = new OpenFileUtil();
                }
            }
        }
        return openFileUtil;
    }

    /**
     * 打开文件,文件不存在或没有可打开的应用时提示
     */
    public void openFile(Activity activity, File file) {
        if (!file.isFile()) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // 通过 FileProvider 共享文件(路径见 res/xml/file_provider_paths.xml)
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
