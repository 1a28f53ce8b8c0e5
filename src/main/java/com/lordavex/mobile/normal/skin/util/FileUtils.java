/*
 * Builds app-specific storage paths and downloads a skin zip on a background thread. downloadTheme
 * first creates an empty temp file in the internal cache dir, named after the skin name taken from
 * the URL. It then submits a runnable that opens an HTTP GET and streams the body into that file,
 * broadcasting whole-percent progress through LocalBroadcastManager. When the download completes,
 * the runnable moves the file to the skin package path and broadcasts state 0 on success or 1 on
 * failure; the temp file is deleted in every outcome. Every broadcast carries the adapter position
 * so receivers can tell list items apart. The deprecated methods only forward to SkinUtils,
 * SystemInfo or FileIOUtils.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Description：文件工具类
 */
@SuppressWarnings({"unused", "CatchMayIgnoreException", "TryFinallyCanBeTryWithResources",
    "NullableProblems"
})
public class FileUtils {

  /**
   * 用户信息保存为txt文件名称
   */
  public static final String USER_INFO_TEXT_NAME = "userInfo.txt";
  private static final String CACHE_FILE = "file";
  private static final String CACHE_IMAGE = "image";

  /**
   * 获取当前app外部缓存 文件存储路径，主要是用于存储文件缓存
   */
  public static String getCacheFilePath(String dirName) {
    // For dirName "skins" the requested directory is "file/skins" under the app's external files
    // dir. getExternalFilesDir returns null when shared storage is unavailable, and getPath then
    // throws NullPointerException.
    String cacheDirName = CACHE_FILE.concat(File.separator).concat(dirName);
    return AppUtils.getApp().getExternalFilesDir(cacheDirName).getPath();
  }

  /**
   * 获取当前app外部缓存 文件存储路径，主要是用于存储图片缓存
   */
  public static String getCacheImagePath() {
    return AppUtils.getApp().getExternalFilesDir(CACHE_IMAGE).getPath();
  }

  /**
   * 下载主题皮肤包
   * @param urlPath zip下载的Url路径
   * @param loginId 未使用
   * @param context 上下文
   * @param position Adapter position
   */
  public static void downloadTheme(final String urlPath, final String loginId,
        final Context context, final int position) {
    // Runs on the caller's thread before the task is queued, so any old file of the same name is
    // already replaced when the download starts.
    final File tempFile = getLoadThemeFile(urlPath);
    ExecutorService executorService =
        ExecutorSupplier.getInstance().getBackgroundTasksExecutor();
    PriorityRunnable priorityRunnable =
        new PriorityRunnable(Priority.IMMEDIATE) {
          // These fields live on the runnable so the helper methods can share them and the finally
          // block can close whatever was opened, even after a partial failure.
          private FileOutputStream fileOutputStream;
          private InputStream inputStream;
          private HttpURLConnection httpURLConnection;
          // Bytes received so far. It is counted only when downloadThemeSize, the Content-Length,
          // is known; otherwise it stays 0.
          private int downloadThemeLength;
          private int downloadThemeSize;
          // Last computed percentage. run uses it as the completion gate, so it must reach 100
          // before the move happens.
          private int proportion;

          @Override public void run() {
            try {
              // Must come first: downloadTempTheme reads from the inputStream that this call
              // opens.
              initLoadThemeUrlConnection();
              downloadTempTheme();
              // An incomplete download returns here without any state broadcast. A server that
              // sends no content length is treated as complete once the stream ends.
              if (proportion < 100) return;
              copyToDestinateFile(context, urlPath, tempFile);
            } catch (IOException e) {
              e.printStackTrace();
              Intent downloadBroadIntent = getDownloadBroadIntent();
              downloadBroadIntent.putExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeState, 1);
              LocalBroadcastManager.getInstance(context).sendBroadcast(downloadBroadIntent);
            } finally {
              closeQuietly(fileOutputStream);
              closeQuietly(inputStream);
              if (httpURLConnection != null) {
                httpURLConnection.disconnect();
              }
              // Runs after success, failure or an early return alike, so the cache-dir temp file
              // is never kept.
              BoncFileUtils.deleteFile(tempFile);
            }
          }

          // Ignores errors from close so that one failing stream does not stop the remaining
          // cleanup in finally.
          private void closeQuietly(Closeable closeable) {
            if (closeable == null) {
              return;
            }
            try {
              closeable.close();
            } catch (IOException e) {
            }
          }

          private void initLoadThemeUrlConnection() throws IOException {
            httpURLConnection = (HttpURLConnection) new URL(urlPath).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // getContentLength returns -1 when the header is missing or does not fit in an int.
            // downloadTempTheme treats that as an unknown size.
            downloadThemeSize = httpURLConnection.getContentLength();
            // HttpURLConnection's getInputStream throws an IOException for 4xx and 5xx responses,
            // so those statuses reach the failure broadcast in run.
            inputStream = httpURLConnection.getInputStream();
          }

          private void downloadTempTheme() throws IOException {
            Intent downloadBroadIntent = getDownloadBroadIntent();
            int lastProportion = 0;
            byte[] buffer = new byte[1024];
            // Opening the FileOutputStream truncates the temp file prepared by getLoadThemeFile.
            fileOutputStream = new FileOutputStream(tempFile);
            for (int readCount; (readCount = inputStream.read(buffer)) != -1; ) {
              fileOutputStream.write(buffer, 0, readCount);
              // With no known length the stream is still written to its end, but no progress is
              // sent.
              if (downloadThemeSize <= 0) {
                continue;
              }
              downloadThemeLength += readCount;
              if (downloadThemeSize > 0 && downloadThemeLength > 0) {
                // The float cast avoids integer division. Example: size 2,048,000, received 20,480
                // gives 0.01 × 100 = 1, so one broadcast is sent. The next one is sent only when
                // the value reaches 2.
                proportion =
                    (int) ((((float) downloadThemeLength) / (downloadThemeSize)) * 100);
                // Bytes beyond the declared size push proportion above 100. No broadcast is sent
                // then, but proportion stays at 100 or more, so the download still counts as
                // complete.
                if (proportion - lastProportion >= 1 && proportion <= 100) {
                  lastProportion = proportion;
                  // The same Intent is reused for every broadcast, with the percentage extra
                  // overwritten each time.
                  downloadBroadIntent.putExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeProportion,
                          proportion);
                  LocalBroadcastManager.getInstance(context).sendBroadcast(downloadBroadIntent);
                }
              }
            }
            if (downloadThemeSize <= 0) {
              // With no declared length, reaching end of stream counts as complete.
              proportion = 100;
            }
          }

          private Intent getDownloadBroadIntent() {
            // Builds a new Intent on each call, with the download action and the adapter position
            // as an extra.
            Intent downloadBroadIntent = new Intent();
            downloadBroadIntent.setAction(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey);
            downloadBroadIntent.putExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemePosition,
                    position);
            return downloadBroadIntent;
          }

          // The skin name taken from the download URL decides the final package path.
          private void copyToDestinateFile(Context context, String skinUrl, File tempFile) {
            String skinName = SkinUtils.getSkinNameFromUrl(skinUrl);
            String packagePathInExternalStorage = SkinUtils.getSkinPackagePathInExternalStorage(skinName);
            boolean isSuccess = BoncFileUtils.moveFile(tempFile.getAbsolutePath(), packagePathInExternalStorage,
                    new BoncFileUtils.OnReplaceListener() {
                      @Override
                      public boolean onReplace() {
                        return false;
                      }
                    });
            if (isSuccess) {
              Intent downloadBroadIntent = getDownloadBroadIntent();
              downloadBroadIntent.putExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeState, 0);
              LocalBroadcastManager.getInstance(context).sendBroadcast(downloadBroadIntent);
            } else {
              Intent downloadBroadIntent = getDownloadBroadIntent();
              downloadBroadIntent.putExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeState, 1);
              LocalBroadcastManager.getInstance(context).sendBroadcast(downloadBroadIntent);
            }
          }
        };
    executorService.submit(priorityRunnable);
  }

  // The temp path is the internal cache dir plus the skin name, so two downloads with the same
  // skin name share one file.
  private static File getLoadThemeFile(String urlPath) {
    String fileName = SkinUtils.getSkinNameFromUrl(urlPath);
    String filePath = AppUtils.getApp().getCacheDir().getPath().concat(File.separator).concat(fileName);
    File file = new File(filePath);
    BoncFileUtils.createFileByDeleteOldFile(file);
    return file;
  }

  /**
   * @return 获取系统子版本名称
   * @deprecated {@link SystemInfo#getSubVersionName(Context)}
   */
  @Deprecated public static String getSubversionName(Context context) {
    // The context argument is ignored; the application instance is used instead.
    return SystemInfo.getSubVersionName(AppUtils.getApp());
  }

  /**
   * 读取当前账号下的皮肤包路径
   * @deprecated use{@link SkinUtils#getUserSkinPath(String)}
   */
  @Deprecated public static String getCurrentSkin(Context context, String userId) {
    return SkinUtils.getUserSkinPath(userId);
  }

  /**
   * 将当前账号下的皮肤包路径保存到sharedpreferences中
   *
   * @deprecated use {@link SkinUtils#setSkinPathIntoSharedPrefs(String, String)}
   */
  @Deprecated
  public static void setCurrentSkin(Context context, String userId, String skinPath) {
    SkinUtils.setSkinPathIntoSharedPrefs(userId, skinPath);
  }

  /**
   * 通过当前账号获取皮肤包路径
   *
   * @deprecated use {@link SkinUtils#getUserSkinPath(String)}
   */
  @Deprecated public static String getSkinPath(Context context, String userId) {
    return SkinUtils.getUserSkinPath(userId);
  }

  /**
   * 获取皮肤包zip的名字
   *
   * @deprecated use {@link SkinUtils#getSkinNameFromUrl(String)}
   */
  @Deprecated public static String getSkinNameFromUrl(String url) {
    return SkinUtils.getSkinNameFromUrl(url);
  }

  /**
   * 获取默认皮肤包名称
   *
   * @deprecated 采用资源索引{@link R.string#qm_default_skin_name}
   */
  @Deprecated public static String getDefaultSkinName(Context context) {
      // The context argument is ignored; the string is read from the application's resources.
      return AppUtils.getApp().getString(R.string.qm_default_skin_name);
  }

  /**
   * 将字符串存入到本地文件中
   *
   * @param str 需要存储的字符串
   * @deprecated use{@link FileIOUtils#writeFileFromString(String, String)}
   */
  @Deprecated public static void writerIntoFile(String path, String name, String str) {
      // Joins path and name with the platform separator before writing.
      FileIOUtils.writeFileFromString(path.concat(File.separator).concat(name), str);
  }

  /**
   * 文件读取为字符串
   *
   * @param path 本地文件路径
   * @deprecated use{@link FileIOUtils#readFile2String(String)}
   */
  @Deprecated public static String readFromFile(String path) {
      return FileIOUtils.readFile2String(path);
  }

  @NonNull public static String getApkFilePath(Context context, String apkDownloadFlag) {
      // For apkDownloadFlag "v2" the result is "<apk dir>/v2.apk". If getApkDownloadDir returns
      // null, string concatenation yields "null/v2.apk".
      return getApkDownloadDir(context) + File.separator + apkDownloadFlag + ".apk";
  }

   /**
    * @param context 上下文环境
    * @return 返回 context.getExternalFilesDir("NotInCleanCaChe" + File.separator + "apkDownload").getPath()结果，若不是文件夹则返回null
    */
   public static String getApkDownloadDir(Context context) {
     // The directory is "NotInCleanCaChe/apkDownload" under the external files dir. Any result
     // that is not a directory, including null, returns null.
     File file = context.getExternalFilesDir("NotInCleanCaChe" + File.separator + "apkDownload");
     if (BoncFileUtils.isDir(file)) {
       return file.getPath();
     }
     return null;
   }

  /**
   * @param filePath 文件路径
   * @return 只用于删除文件，文件夹不做递归删除。
   */
  public static boolean deleteFile(String filePath) {
    File file = new File(filePath);
    // Only regular files are deleted. Directories and missing paths return false and are left
    // untouched.
    if(file.isFile()&&file.exists()){
      return file.delete();
    }else {
      return false;
    }
  }

}
