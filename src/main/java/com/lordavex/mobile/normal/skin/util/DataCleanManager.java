/*
 * Deletes and measures the app's stored data: internal and external cache and files directories,
 * databases, shared preferences, older skin folders and the WebView cache. The actual deletion and
 * size counting are handed to BoncFileUtils. Selective cleaning passes a FileFilter that accepts
 * every path except one kept directory: either the external "NotInCleanCaChe" folder or the skin
 * folder named after the current sub-version. The same filter builders feed both the size reported
 * by getTotalCacheSize and the deletion done by cleanAllCache.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;

import com.lordavex.mobile.normal.skin.constant.SkinKey;
import com.lordavex.mobile.plugin.utils.WebviewCacheUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * description 应用数据清理工具类
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     *
     * @param context Context 上下文
     */
    public static void cleanInternalCache(final Context context) {
        BoncFileUtils.deleteAllInDir(context.getCacheDir());
    }

    /**
     * 清除本应用内部文件
     * (/data/data/com.xxx.xxx/files)
     *
     * @param context Context 上下文
     */
    public static void cleanInternalFiles(final Context context) {

        BoncFileUtils.deleteAllInDir(context.getFilesDir());
    }


    /**
     * 清除外部cache下的内容(/storage/emulated/**目录下)
     *
     * @param context Context 上下文
     */
    public static void cleanExternalCache(final Context context) {

        BoncFileUtils.deleteAllInDir(context.getExternalCacheDir());
    }

    /**
     * 清除应用外部文件
     *
     * @param context Context 上下文
     */
    public static void cleanExternalFiles(final Context context) {

        BoncFileUtils.deleteAllInDir(context.getExternalFilesDir(null));
    }

    /**
     * 清除应用皮肤下除了当前版本皮肤之外的文件
     *
     * @param context
     */
    public static void cleanSkinFilesNotContainCurrentSkin(final Context context) {
        // The filter rejects the folder for the running sub-version, which leaves that folder out
        // of the deletion below.
        FileFilter skinFileFilter = getSkinFileFilter(context);
        //过滤掉当前版本皮肤文件夹
        File skinFileDir = context.getDir(SkinKey.SKIN_STORAGE_DIR, Context.MODE_PRIVATE);
        // The same filter is used by getSkinFilesDirNotContainCurrentVersionSkin, so the size
        // count and the deletion exclude the same folder.
        BoncFileUtils.deleteFilesInDirWithFilter(skinFileDir, skinFileFilter);
    }

    /**
     * 清除数据库
     * /data/data/com.xxx.xxx/databases
     *
     * @param context Context 上下文
     */
    public static void cleanDatabases(final Context context) {

        // The path is built from the package name through getAllDatabasePath, not obtained from a
        // Context directory method.
        BoncFileUtils.deleteAllInDir(getAllDatabasePath(context));
    }

    /**
     * 清除/data/data/com.xxx.xxx/shared_prefs
     *
     * @param context Context 上下文
     */
    public static void cleanSharedPreference(final Context context) {
        // The path is assembled as "/data/data/" + package + "/shared_prefs"; for package
        // com.example that gives /data/data/com.example/shared_prefs.
        BoncFileUtils.deleteAllInDir("/data/data/" + context.getPackageName() + "/shared_prefs");
    }

    /**
     * 按名字清除本应用数据库
     *
     * @param context Context 上下文
     * @param dbName  字符串 需要清除的数据库名字
     */
    public static void cleanDatabaseByName(final Context context, String dbName) {

        // Context.deleteDatabase returns whether the database was deleted, and that result is
        // dropped here.
        context.deleteDatabase(dbName);
    }

    /**
     * 获取数据库db等工作的目录(/data/data/com.xxx.xxx/databases)
     *
     * @param context Context 上下文
     * @return 数据库路径
     */
    private static String getAllDatabasePath(final Context context) {

        return "/data/data/" + context.getPackageName() + "/databases";
    }

    /**
     * 清除外部文件缓存和webView缓存
     *
     * @param context
     */
    public static void cleanAllCache(Context context) {
        //清除外部文件缓存,不包含白名单文件夹
        cleanExternalFilesDirNotContainUnCacheFile(context);
        //清除webView缓存
        WebviewCacheUtils.clearWebViewCache(context);
    }

    /**
     * 清除所有缓存,可带清除参数
     *
     * @param context
     * @param cachePaths
     */
    public static void clearAllCache(Context context, String... cachePaths) {
        // The standard clean of external files and WebView cache always runs before any extra
        // paths from the caller.
        cleanAllCache(context);
        // Calling with no extra arguments gives an empty array, so the loop does nothing; only an
        // explicit null array is skipped by this check.
        if (cachePaths != null) {
            for (String path : cachePaths) {
                BoncFileUtils.deleteAllInDir(path);
            }
        }
    }

    /**
     * 获取全部缓存
     * 1.getCacheDir()方法用于获取/data/data/<application package>/cache目录
     * 2.getFilesDir()方法用于获取/data/data/<application package>/files目录
     * <p>
     * 3.getExternalCacheDir()方法用于获取/mnt/sdcard/android/data/<application
     * package>/cache目录
     * <p>
     * 4.getExternalFilesDir()方法用于获取 /mnt/sdcard/android/data/<application
     * package>/files，路径，getExternalFilesDir(String type)可以获取到
     * /mnt/sdcard/android/data/<application package>/files/type路径。
     *
     * @param context
     * @return
     */
    public static String getTotalCacheSize(Context context) {
        // 外部缓存,不计入总大小
        BoncFileUtils.getDirLength(context.getExternalCacheDir());
        //外部文件
        long externalFilesDirNotContainWhiteListFile = getExternalFilesDirNotContainUnCacheFile(context);
        // The total is the external files size without the NotInCleanCaChe folder plus the WebView
        // database cache. The external cache length measured just above is discarded and does not
        // count.
        long size = externalFilesDirNotContainWhiteListFile
                + WebviewCacheUtils.getDatabaseCache(context);
        // BoncFileUtils.byte2FitMemorySize turns the byte count into a display string.
        return BoncFileUtils.byte2FitMemorySize(size);
    }

    /**
     * 获取im的图片缓存
     *
     * @param context
     * @return
     */
    private static long getImageCacheSizeInApp(Context context) {
        // Points at the image_manager_disk_cache folder inside the internal cache directory, that
        // is <cacheDir>/image_manager_disk_cache.
        String imageCacheDirPath = context.getCacheDir().getPath().concat(File.separator).concat("image_manager_disk_cache");
        return BoncFileUtils.getDirLength(imageCacheDirPath);
    }


    /**
     * 获取皮肤文件夹中不包含本版本文件夹的大小
     *
     * @param context
     * @return
     */
    private static long getSkinFilesDirNotContainCurrentVersionSkin(Context context) {
        FileFilter skinFileFilter = getSkinFileFilter(context);
        //过滤掉当前版本皮肤文件夹
        File skinFileDir = context.getDir(SkinKey.SKIN_STORAGE_DIR, Context.MODE_PRIVATE);
        // Counts the skin directory with the current-version folder filtered out, matching what
        // cleanSkinFilesNotContainCurrentSkin deletes.
        return BoncFileUtils.getDirLengthWithFilter(skinFileDir, skinFileFilter);
    }

    /**
     * 获取外部files中不包含白名单文件夹大小
     *
     * @param context
     * @return
     */
    private static long getExternalFilesDirNotContainUnCacheFile(Context context) {
        //白名单文件夹'NotInCleanCaChe'
        String filterDirPath = context.getExternalFilesDir("NotInCleanCaChe").getPath();
        File externalFilesDir = context.getExternalFilesDir(null);
        // The filter compares full paths, so only an entry whose path equals the NotInCleanCaChe
        // folder exactly is rejected.
        return BoncFileUtils.getDirLengthWithFilter(externalFilesDir, file -> !filterDirPath.equals(file.getPath()));
    }


    /**
     * 清除外部files中不包含白名单文件夹的文件
     *
     * @param context
     * @return
     */
    private static boolean cleanExternalFilesDirNotContainUnCacheFile(Context context) {
        //白名单文件夹'NotInCleanCaChe'
        String filterDirPath = context.getExternalFilesDir("NotInCleanCaChe").getPath();
        File externalFilesDir = context.getExternalFilesDir(null);
        // This is the same filter as the size count above, so the cache size shown and this
        // deletion skip the same folder. The boolean from BoncFileUtils is passed back.
        return BoncFileUtils.deleteFilesInDirWithFilter(externalFilesDir, file -> !filterDirPath.equals(file.getPath()));
    }

    /**
     * 过滤出当前版本皮肤所在文件夹
     *
     * @param context
     * @return
     */
    private static FileFilter getSkinFileFilter(Context context) {
        // The kept path is <skin storage dir>/<sub-version name>; a sub-version named 2.1 would
        // keep <skinDir>/2.1.
        String filterDirPath = context.getDir(SkinKey.SKIN_STORAGE_DIR, Context.MODE_PRIVATE).getPath()
                .concat(File.separator).concat(SystemInfo.getSubVersionName(context));
        // Accepts every file except the one with exactly that path.
        return file -> !filterDirPath.equals(file.getPath());
    }

}
