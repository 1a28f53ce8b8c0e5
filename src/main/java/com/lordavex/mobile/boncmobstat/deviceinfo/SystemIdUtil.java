package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * SystemId生成类
 *
 */
public class SystemIdUtil {

    /* 存放的xml文件名*/
    private static final String PREF_NAME = "systemid";
    /* 存放xml文件中的key */
    private static final String PREF_KEY = "systemid";
    /* 隐藏文件存放路径 */
    private static final String STORAGE_DIR = File.separator + "Android" +
            File.separator + "system" +
            File.separator + "data";
    /* 隐藏文件名 */
    private static final String HIDDEN_FILE_NAME = ".systemid";


    /**
     * Random UUID string, 36 characters including four hyphens.
     */
    private static String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取guid
     * @param context
     * @return
     */
    public static String getSystemId(Context context) {
        // The ID is kept both in app preferences and in a hidden file on external storage, so
        // either copy restores the other. When both exist, the preference wins. A null context
        // gives "".
        if (context == null) {
            return "";
        }
        /* 获取存储在隐藏文件中的随机数 */
        String hiddenId = loadHiddenFile(context);

        /* 获取存储在xml文件中的随机数 */
        String prefId = loadPrefId(context);

        /* 判断hiddenId,和prefId中是否已存在随机数 */
        boolean hasHiddenId = !TextUtils.isEmpty(hiddenId);
        boolean hasPrefId = !TextUtils.isEmpty(prefId);

        /* 都存在的话，从xml中取值 */
        if (hasHiddenId && hasPrefId) {
            return prefId;
        }

        /* 隐藏文件存在，但xml随机数不存在，保存到xml文件中 */
        if (hasHiddenId && !hasPrefId) {
            savePrefId(context, hiddenId);
            return hiddenId;
        }

        /* 隐藏文件不存在，但xml文件中存在，保存到隐藏文件中 */
        if (!hasHiddenId && hasPrefId) {
            saveHiddenFile(context, prefId);
            return prefId;
        }

        /* 两者都不存在，生成一个新的随机数，分别保存到xml文件和隐藏文件中 */
        String id = randomId();
        savePrefId(context, id);
        saveHiddenFile(context, id);
        // Returns the value read back from preferences, which the synchronous commit() above has
        // just written.
        return loadPrefId(context);
    }

    /*************************** xml file ************************************/

    /**
     * 保存到sharedpreferences中（xml文件）
     *
     * @param context
     */
    private static void savePrefId(Context context, String id) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PREF_KEY, id);
        edit.commit();
    }

    /**
     * 从sharedpreferences中取值（xml文件）
     *
     * @param context
     * @return
     */
    private static String loadPrefId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(PREF_KEY, "");
        return id;
    }

    /*************************** hidden file ************************************/

    /**
     * 保存随机数到隐藏文件中
     *
     * @param context
     * @param id
     */
    private static void saveHiddenFile(Context context, String id) {
        // Skipped silently without mounted storage or write permission; the preference copy then
        // stands alone.
        if (!isExternalStorageMounted(context)) {
            return;
        }
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // mkdirs creates the whole Android/system/data path under the storage root if it is
        // absent.
        File file = new File(rootDir + STORAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileUtil.writeText(rootDir + STORAGE_DIR, HIDDEN_FILE_NAME, id);
    }

    /**
     * sd卡是否已挂载
     *
     * @param context
     * @return
     */
    private static boolean isExternalStorageMounted(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * 是否有指定的权限
     *
     * @param context
     * @param permission
     * @return
     */
    private static boolean hasPermission(Context context, String permission) {
        int flag = context.getPackageManager().checkPermission(permission, context.getPackageName());
        return flag == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 从隐藏文件中取值
     *
     * @param context
     * @return
     */
    private static String loadHiddenFile(Context context) {
        // Returns null without mounted storage or read permission, which getSystemId treats as no
        // hidden copy.
        if (!isExternalStorageMounted(context)) {
            return null;
        }
        if (!hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String text = FileUtil.readText(rootDir + STORAGE_DIR + File.separator + HIDDEN_FILE_NAME);
        return text;
    }
}
