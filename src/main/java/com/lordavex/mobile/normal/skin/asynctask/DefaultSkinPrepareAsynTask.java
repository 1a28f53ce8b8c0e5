package com.lordavex.mobile.normal.skin.asynctask;

import android.app.Application;
import android.os.AsyncTask;

import com.lordavex.mobile.normal.skin.listener.DefaultSkinPrepareListener;
import com.lordavex.mobile.normal.skin.util.SkinPackageManager;
import com.lordavex.mobile.normal.skin.util.SkinUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;

import java.io.File;

/**
 * 准备默认皮肤包: 把 assets 中与默认皮肤包同名的文件复制到皮肤目录
 * (SkinUtils.getSkinPackagePathInExternalStorage), 成功后由 SkinResourceUnzipAsyncTask 加载
 */
public class DefaultSkinPrepareAsynTask extends AsyncTask<String, Void, String> {

    private DefaultSkinPrepareListener mDefaultSkinPrepareListener;

    public DefaultSkinPrepareAsynTask(DefaultSkinPrepareListener defaultSkinPrepareListener) {
        this.mDefaultSkinPrepareListener = defaultSkinPrepareListener;
    }

    /**
     * @return 出错时返回错误信息, 成功返回 null
     */
    @Override
    protected String doInBackground(String... params) {
        String skinPackageName = params[0];
        try {
            Application application = AppUtils.getApp();
            String targetPath = SkinUtils.getSkinPackagePathInExternalStorage(skinPackageName);
            File targetFile = new File(targetPath);
            // copyApkFromAssets 不创建上级目录
            File parent = targetFile.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                return "can not create skin directory " + parent.getPath();
            }
            if (!SkinPackageManager.getInstance().copyApkFromAssets(application, skinPackageName, targetPath)) {
                return "can not copy default skin " + skinPackageName + " from assets";
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String errorMsg) {
        if (errorMsg == null) {
            mDefaultSkinPrepareListener.onSuccess();
        } else {
            mDefaultSkinPrepareListener.onError(errorMsg);
        }
    }
}
