/*
 * Works out where skin package files live and keeps per-user skin choices in the "qm_user_skin"
 * preferences file. initSkin first wipes that file when the app's sub-version has changed. It then
 * reports success at once if the default skin was prepared for the current app version and exists
 * on disk; otherwise it runs DefaultSkinPrepareAsynTask and records the version only after that
 * succeeds. Paths are built from a private app directory, then the sub-version, then the current
 * user's id for non-default skins. Each user's chosen path is stored under userId plus
 * SkinKey.SKIN_KEY.
 */
package com.lordavex.mobile.normal.skin.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.asynctask.DefaultSkinPrepareAsynTask;
import com.lordavex.mobile.normal.skin.constant.SkinKey;
import com.lordavex.mobile.normal.skin.listener.DefaultSkinPrepareListener;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;

import java.io.File;

public class SkinUtils {
    public static void initSkin(SkinPrepareListener skinInitListener) {
        // Order matters. Cleaning first also removes a stale SKIN_VERSION, so a sub-version change
        // always forces the default skin to be prepared again.
        cleanSkinInfoInSPBaseOnSubversion();
        initDefaultSkinBaseOnVersion(skinInitListener);

    }

    private static void cleanSkinInfoInSPBaseOnSubversion() {
        Application application = AppUtils.getApp();
        SharedPrefsUtils sp = SharedPrefsUtils.getInstance("qm_user_skin");
        String appSubverionName = SystemInfo.getSubVersionName(application);

        String skinSubversionName = sp.getString(SkinKey.SKIN_SUB_VERSION);
        // On first launch the stored value is "" and differs from the real sub-version, so the
        // file is cleared and the sub-version written. TextUtils.equals also handles null.
        if(!TextUtils.equals(skinSubversionName, appSubverionName)) {
            // Drops every saved per-user skin path along with the SKIN_VERSION mark.
            sp.clear();
            sp.put(SkinKey.SKIN_SUB_VERSION, appSubverionName);
        }
    }

    /**
     * 根据应用版本判断默认皮肤包是否需要重新准备
     * @param skinPrepareListener
     */
    private static void initDefaultSkinBaseOnVersion(SkinPrepareListener skinPrepareListener) {
        Application application = AppUtils.getApp();
        SharedPrefsUtils skinSharedPrefs = SharedPrefsUtils.getInstance("qm_user_skin");
        String mAppVersionName = SystemInfo.getVerSionName(application);
        String skinVersionName = skinSharedPrefs.getString(SkinKey.SKIN_VERSION);
        String defaultSkinPackageName = application.getString(R.string.qm_default_skin_name);
        String skinPackagePath = getSkinPackagePathInExternalStorage(defaultSkinPackageName);
        // Both checks are needed, because a matching version alone does not help if the package
        // file was deleted from disk.
        if(TextUtils.equals(mAppVersionName, skinVersionName) && BoncFileUtils.isFileExists(skinPackagePath)) {
            skinPrepareListener.onSuccess();
        } else {
            parepareDefaultSkinPackage(skinPrepareListener, skinSharedPrefs, mAppVersionName);
        }
    }

    /**
     * 准备默认的皮肤包
     * @param skinPrepareListener
     * @param skinSharedPrefs
     * @param currentAppVersionName
     */
    private static void parepareDefaultSkinPackage(final SkinPrepareListener skinPrepareListener,
                                                   final SharedPrefsUtils skinSharedPrefs, final String currentAppVersionName) {
        String defaultSkinPackageName = AppUtils.getApp().getString(R.string.qm_default_skin_name);
        DefaultSkinPrepareAsynTask defaultSkinPrepareAsynTask = new DefaultSkinPrepareAsynTask(new DefaultSkinPrepareListener() {
            @Override
            public void onSuccess() {
                // The version is written only on success, so a failed preparation is retried on
                // the next initSkin.
                skinSharedPrefs.put(SkinKey.SKIN_VERSION, currentAppVersionName);
                skinPrepareListener.onSuccess();
            }

            @Override
            public void onError(String message) {
                skinPrepareListener.onError(message);
            }
        });
        // The default skin's name is passed to the task as its argument.
        defaultSkinPrepareAsynTask.execute(defaultSkinPackageName);
    }

    /**
     *
     * 根据 USERID 获取皮肤路径
     */
    public static String getUserSkinPath(String userId) {
        // Tries the path this user saved earlier, which reads as "" when nothing was saved.
        String skinPath = getStorageSkinPathInSharedPrefs(userId);
        if(BoncFileUtils.isFileExists(skinPath)) {
            return skinPath;
        } else {
            // Falls back to the default skin. The path is stored for this user, so the next call
            // finds it directly.
            skinPath = getSkinPackagePathInExternalStorage(AppUtils.getApp().getString(R.string.qm_default_skin_name));
            if(!BoncFileUtils.isFileExists(skinPath))
                throw new IllegalStateException("your app have not legal skin");
            // The key is the user id followed by SKIN_KEY, so each user keeps a separate entry.
            SharedPrefsUtils.getInstance("qm_user_skin").put(userId.concat(SkinKey.SKIN_KEY), skinPath);
            return skinPath;
        }
    }

    private static String getStorageSkinPathInSharedPrefs(String userId) {
        SharedPrefsUtils skinSharedPrefs = SharedPrefsUtils.getInstance("qm_user_skin");
        String skin = skinSharedPrefs.getString(userId.concat(SkinKey.SKIN_KEY));
        return skin;
    }

    /**
     * 获取 指定皮肤包 路径
     */
    public static String getSkinPackagePathInExternalStorage(String skinPackageName) {
        // The default skin goes to <skinDir>/<subVersion>/<name>. Any other name goes to
        // <skinDir>/<subVersion>/<USERID>/<name>.
        if(AppUtils.getApp().getString(R.string.qm_default_skin_name).equals(skinPackageName))
            return getDefaultSkinHomeDiectoryPathBaseOnSubversion().concat(File.separator).concat(skinPackageName);
        else {
            return getSkinHomeDirectoryPathBaseOnSubversion().concat(File.separator).concat(skinPackageName);
        }
    }
    /**
     * 获取默认皮肤包根目录 文件路径
     */
    private static String getDefaultSkinHomeDiectoryPathBaseOnSubversion() {
        String storageSkinPackagePath = getStorageSkinPackagePath();
        String subVersion = SystemInfo.getSubVersionName(AppUtils.getApp());
        // The default skin directory has no user segment, so all users share it.
        return storageSkinPackagePath.concat(File.separator).concat(subVersion);
    }

    /**
     * 获取皮肤包 根目录 文件 路径
     */
    public static String getSkinHomeDirectoryPathBaseOnSubversion() {
        String storageSkinPackagePath = getStorageSkinPackagePath();
        // The user id comes from SharedEncryptUtils under "USERID", not from a parameter, so
        // non-default paths always use the stored user.
        String userId = SharedEncryptUtils.getString("USERID");
        String subVersion = SystemInfo.getSubVersionName(AppUtils.getApp());
        return storageSkinPackagePath.concat(File.separator).concat(subVersion).concat(File.separator).concat(userId);
    }

    /**
     * 返回皮肤 存储 路径
     */
    private static String getStorageSkinPackagePath() {
        Application app = AppUtils.getApp();
        // getDir creates the private directory if it does not yet exist.
        File externalFiles = app.getDir(SkinKey.SKIN_STORAGE_DIR, Context.MODE_PRIVATE);
        if(!BoncFileUtils.isFileExists(externalFiles)) {
            throw new NullPointerException("your externalFiles is not exist!");
        }
        return externalFiles.getPath();
    }

    public static String getSkinNameFromUrl(String url) {
        if(TextUtils.isEmpty(url))
            return url;
        // For "a/b/blue.skin" this gives "blue.skin". A trailing separator gives "", and text with
        // no separator is returned unchanged. Null or empty input is returned as is.
        int index = url.lastIndexOf(File.separator);
        int stop = url.length();
        if(index != -1)
            return url.substring(index+1, stop);
        else
            return url;
    }

    public static void setSkinPathIntoSharedPrefs(String userId, String skinPath) {
        SharedPrefsUtils skinSharedPrefs = SharedPrefsUtils.getInstance("qm_user_skin");
        // A null or empty value selects the default skin path. Any other value is treated as a
        // package name and expanded to <skinDir>/<subVersion>/<USERID>/<value>.
        if(TextUtils.isEmpty(skinPath)) {
            String defaultSkinPackageName = AppUtils.getApp().getString(R.string.qm_default_skin_name);
            String skinPackagePath = SkinUtils.getSkinPackagePathInExternalStorage(defaultSkinPackageName);
            skinSharedPrefs.put(userId.concat(SkinKey.SKIN_KEY), skinPackagePath);
        } else {
            String skinPackagePath = SkinUtils.getSkinPackagePathInExternalStorage(skinPath);
            skinSharedPrefs.put(userId.concat(SkinKey.SKIN_KEY), skinPackagePath);
        }

    }
    public static void setHtmlSkinTagIntoSharedPrefs(String userId, String tag) {
        SharedPrefsUtils skinSharedPrefs = SharedPrefsUtils.getInstance("qm_user_skin");
        // The tag is stored as given under userId plus SKIN_HTML_KEY, with no path conversion.
        skinSharedPrefs.put(userId.concat(SkinKey.SKIN_HTML_KEY), tag);
    }

    /**
     * Callback for initSkin. onSuccess fires when the default skin is ready, and onError receives
     * the message from a failed preparation.
     */
    public interface SkinPrepareListener {

        void onSuccess();

        void onError(String message);
    }
}
