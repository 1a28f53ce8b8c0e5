/*
 * Supplies an identifier kept in two places, a private SharedPreferences entry and a hidden file
 * on external storage, so either copy can restore the other. getUUID reads both and copies
 * whichever exists into the store that lacks it. Only when both are empty does it generate a
 * random UUID and write it to both. File reads and writes are skipped when the media is not
 * mounted or the storage permission is not granted, so in that case only the preferences copy is
 * kept.
 */
package com.lordavex.mobile.normal.skin.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class UUID {
    /**
     * The preferences file name and the key hold the same value; reads and writes both use them,
     * so they must change together.
     */
    private static final String uuid_key = "systemid";
    private static final String uuid_share = "systemid";
    private static final String fileName = ".systemid";
    /**
     * Resolves to /Android/system/data below the external storage root, and fileName names the
     * file inside it.
     */
    private static final String catalog = File.separator + "Android" +
            File.separator + "system" + File.separator + "data";

    public static String getUUID(Context context) {
        String sdCardData = getUUIDFromSdCard(context);
        String shareDat = getUUIDFromShared(context);
        boolean sdCardIsEmpty = TextUtils.isEmpty(sdCardData);
        boolean shareIsempty = TextUtils.isEmpty(shareDat);
        // When both copies exist, the preferences value wins even if the file holds a different
        // one, and neither copy is rewritten.
        if (!sdCardIsEmpty && !shareIsempty) {
            return shareDat;
        }
        if (!sdCardIsEmpty && shareIsempty) {
            saveDataIntoShared(context, sdCardData);
            return sdCardData;
        }
        if (sdCardIsEmpty && !shareIsempty) {
            saveDataIntoFile(context, shareDat);
            return shareDat;
        }
        String uuid = getUUIDData();
        saveDataIntoShared(context, uuid);
        saveDataIntoFile(context, uuid);
        // Reads back the value just stored; commit writes synchronously, so this returns the new
        // UUID.
        return getUUIDFromShared(context);

    }


    private static void saveDataIntoShared(Context context,String value) {
        SharedPreferences sf = context.getSharedPreferences(uuid_share, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sf.edit();
        edit.putString(uuid_key,value);
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        edit.commit();
    }

    private static String getUUIDFromShared(Context context) {
        SharedPreferences sf = context.getSharedPreferences(uuid_share, Context.MODE_PRIVATE);
        return sf.getString(uuid_key, "");
    }



    private static boolean checkSdCardIsMount(Context context) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }


    private static String getUUIDFromSdCard(Context context) {
        if (!checkSdCardIsMount(context)) {
            // Null marks unreadable storage; getUUID treats it like an empty file through
            // TextUtils.isEmpty.
            return null;
        }
        if (!checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + catalog +
                File.separator + fileName;
        return FileUtils.readFromFile(rootPath);


    }

    private static String getUUIDData() {
        String uuid = java.util.UUID.randomUUID().toString();
        return uuid;
    }

    private static void saveDataIntoFile(Context context,String data) {
        if (!checkSdCardIsMount(context)) {
            return ;
        }
        if (!checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return ;
        }

        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filePath = rootPath + catalog ;
        File filed = new File(filePath);
        if(!filed.exists()){
            // mkdirs also creates every missing parent; its result is not checked, so the write
            // below runs either way.
            filed.mkdirs();
        }
        FileUtils.writerIntoFile(filePath, fileName, data);

    }

    private static boolean checkPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
