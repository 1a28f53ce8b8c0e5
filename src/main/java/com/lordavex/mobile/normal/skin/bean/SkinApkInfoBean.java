package com.lordavex.mobile.normal.skin.bean;

import android.content.res.Resources;

/**
 * 皮肤包(apk)信息: 皮肤包的资源对象和包名, SkinConfig 按名称在其中查找资源
 */
public class SkinApkInfoBean {

    private Resources resources;
    private String packageName;

    public SkinApkInfoBean(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public Resources getResources() {
        return resources;
    }

    public String getPackageName() {
        return packageName;
    }
}
