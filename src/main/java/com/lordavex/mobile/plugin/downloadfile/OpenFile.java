package com.lordavex.mobile.plugin.downloadfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.lordavex.mobile.plugin.web.FileOpenCallbackToPluginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 下载文件并用能打开该类型文件的应用打开，结果回调给插件调度
 */
public class OpenFile {
    private Context context;
    private FileOpenCallbackToPluginHelper fileOpenCallBackToPluginHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OpenFile(Context context) {
        this.context = context;
    }

    public void setFileOpenCallBackToPluginHelper(FileOpenCallbackToPluginHelper helper) {
        this.fileOpenCallBackToPluginHelper = helper;
    }

    /**
     * 后台下载到应用的下载目录（显示进度），完成后打开
     */
    public void downloadFile(final String fileUrl) {
        if (TextUtils.isEmpty(fileUrl) || !URLUtil.isNetworkUrl(fileUrl)) {
            onError("文件地址无效");
            return;
        }
        final ProgressDialog progressDialog = showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    String fileName = URLUtil.guessFileName(fileUrl,
                            connection.getHeaderField("Content-Disposition"), connection.getContentType());
                    file = new File(getDownloadDir(), fileName);
                    final int total = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int length;
                    long done = 0;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        done += length;
                        if (total > 0 && progressDialog != null) {
                            progressDialog.setProgress((int) (done * 100 / total));
                        }
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (file != null) {
                        file.delete();
                    }
                    file = null;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final File downloaded = file;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (downloaded == null) {
                            onError("文件下载失败");
                        } else {
                            openFile(downloaded);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 按扩展名的 MIME 类型选择应用打开文件
     */
    private void openFile(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            if (fileOpenCallBackToPluginHelper != null) {
                fileOpenCallBackToPluginHelper.setSuccessCallback();
            }
        } catch (ActivityNotFoundException e) {
            onError("没有可以打开该文件的应用");
        }
    }

    private void onError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (fileOpenCallBackToPluginHelper != null) {
            fileOpenCallBackToPluginHelper.setErrorCallback();
        }
    }

    private File getDownloadDir() {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private ProgressDialog showProgress() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载文件");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }
}
