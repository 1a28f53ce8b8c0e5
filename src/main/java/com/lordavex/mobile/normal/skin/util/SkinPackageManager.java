/*
 * Singleton that copies one file from the app's assets to a path on the device byte for byte and
 * reports success as a boolean. The single instance is created lazily under a class lock in
 * getInstance.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkinPackageManager {

    private SkinPackageManager() {

    }

    private static SkinPackageManager mInstance = null;

    public Resources mResources;

    public static SkinPackageManager getInstance() {
        // Locking on the class ensures that two threads calling at once still end up sharing one
        // instance.
        synchronized (SkinPackageManager.class) {
            if (mInstance == null) {
                mInstance = new SkinPackageManager();
            }
        }
        return mInstance;
    }

    /**
     * 将assets 资源复制到指定文件
     * @param context
     * @param assetPath
     * @param targetPath
     * @return
     */
    public boolean copyApkFromAssets(Context context, String assetPath,
                                     String targetPath) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetPath);
            File file = new File(targetPath);
            // Only the file itself is created. Its parent directories are not, so a missing parent
            // folder makes the copy fail and return false.
            if(!file.exists()){
                file.createNewFile();
            }
            // Opened without append, so an existing file at targetPath is truncated and
            // overwritten.
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, which ends the loop. Data moves in chunks of at
            // most 1024 bytes.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            // Set only after every byte is written and both streams are closed, so any exception
            // leaves the result false.
            copyIsFinish = true;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // Runs on every path, so streams opened before a failure still get closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return copyIsFinish;
    }
}
