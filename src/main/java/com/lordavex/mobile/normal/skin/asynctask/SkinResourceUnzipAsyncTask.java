package com.lordavex.mobile.normal.skin.asynctask;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.lordavex.mobile.normal.skin.bean.SkinApkInfoBean;
import com.lordavex.mobile.normal.skin.listener.SkinResourceUnzipListener;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 异步解析皮肤包(apk文件): 读取皮肤包的包名, 并用它创建一个独立的 Resources,
 * 之后 SkinConfig 通过资源名称在这个 Resources 中查找颜色、图片和尺寸
 */
public class SkinResourceUnzipAsyncTask extends AsyncTask<String, Void, SkinApkInfoBean> {

    private SkinResourceUnzipListener mSkinResourceUnzipListener;

    public SkinResourceUnzipAsyncTask(SkinResourceUnzipListener skinResourceUnzipListener) {
        this.mSkinResourceUnzipListener = skinResourceUnzipListener;
    }

    @Override
    protected void onPreExecute() {
        mSkinResourceUnzipListener.onStartToUnzip();
    }

    @Override
    protected SkinApkInfoBean doInBackground(String... params) {
        String skinPath = params[0];
        if (skinPath == null || !new File(skinPath).isFile()) {
            return null;
        }
        try {
            Application application = AppUtils.getApp();
            // 皮肤包的包名, SkinConfig.getResId 按这个包名查找资源
            PackageInfo packageInfo = application.getPackageManager()
                    .getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return null;
            }
            // 将皮肤包加入一个新的 AssetManager
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assetManager, skinPath);
            if (cookie == 0) {
                return null;
            }
            Resources superRes = application.getResources();
            Resources skinResources = new Resources(assetManager, superRes.getDisplayMetrics(),
                    superRes.getConfiguration());
            return new SkinApkInfoBean(skinResources, packageInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(SkinApkInfoBean skinApkInfoBean) {
        if (skinApkInfoBean != null) {
            mSkinResourceUnzipListener.onUnzipSuccess(skinApkInfoBean);
        } else {
            mSkinResourceUnzipListener.onUnzipFail();
        }
    }
}
