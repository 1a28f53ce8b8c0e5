/*
 * Starts app screens and manages the tracked activity list. Most navigation methods read a fully
 * qualified class name from a string resource. Some use a fixed resource ID, and others use a
 * resource looked up at runtime by the name "page" plus an id through MResource. The class is
 * loaded by reflection, with a built-in activity as the fallback when the name is empty or cannot
 * be loaded. finishAllActivities works on the live list kept by AppUtils, and isActivityExists
 * needs AppUtils.init to have run. Both QR-scan methods cast the context to Activity and use
 * request code 8.
 */
package com.lordavex.mobile.normal.skin.util.apptool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.AutoLoginActivity;
import com.lordavex.mobile.normal.skin.LoginActivity;
import com.lordavex.mobile.normal.skin.MainActivityx2;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.bean.WebParams;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.mobile.normal.skin.docmanager.DocumentManagementActivity;
import com.lordavex.mobile.normal.skin.dynamicweb.QrCodeScanActivity;

import java.util.List;

/**
 * Activity工具类
 *
 */
public class ActivityUtils {
    /**
     * Activity之间跳转的工具类
     */
    public static void gotoLoginActivity(Context mContext){
        Intent intent ;
        // The resource value must be a fully qualified class name. An empty value, or a class
        // missing from the build, makes getClassFromName return null, and LoginActivity opens
        // instead.
        String loginName = mContext.getString(R.string.qm_login_class_name);
        Class clazz = getClassFromName(loginName);
        if (clazz != null){
            intent = new Intent(mContext,clazz);
        }else {
            intent = new Intent(mContext, LoginActivity.class);
        }
        mContext.startActivity(intent);
    }

    /**
     * goto autoLogin Activity
     * @param mActivity context
     */
    public static void gotoAutoLoginActivity(Context mActivity){
        // The intent is created with no target, and setClass in the branch below supplies one in
        // both cases.
        Intent autoIntent = new Intent();
        String autoLoginClassString = mActivity.getString(R.string.qm_auto_login_class_name);
        Class autoClass = getClassFromName(autoLoginClassString);

        if (autoClass != null){
            autoIntent.setClass(mActivity,autoClass);
        }else {
            autoIntent.setClass(mActivity,AutoLoginActivity.class);
        }

        mActivity.startActivity(autoIntent);
    }

    /**
     * goto main Activity
     * @param mContext context
     */
    public static void gotoMainPageActivity(Context mContext){
        Intent intentMain;
        String mainClassStr = mContext.getString(R.string.qm_main_class_name);
        Class classMain = getClassFromName(mainClassStr);
        // A null result covers both an empty resource and a class missing from the build; either
        // way MainActivityx2 opens.
        if (classMain !=null){
            intentMain = new Intent(mContext,classMain);
        }else {
            intentMain = new Intent(mContext, MainActivityx2.class);
        }

        mContext.startActivity(intentMain);
    }

    /**
     * The annotation only tells lint that the flags below need API 11; nothing is checked at
     * runtime.
     */
    @TargetApi(11)
    public static void gotoLoginActivityUseNewTask(Context mActivity){
        // 本地页面跳登陆页
        Intent intent ;
        String loginName = mActivity.getString(R.string.qm_login_class_name);
        Class loginClass = getClassFromName(loginName);
        if (loginClass != null){
            intent = new Intent(mActivity,loginClass);
        }else {
            intent = new Intent(mActivity, LoginActivity.class);
        }
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so the
        // login screen becomes the only one. NEW_TASK also lets a non-Activity context such as the
        // Application start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
    }


    @TargetApi(11)
    public static void gotMainPageActivityUseNewTask(Context mActivity){
        Intent intent ;
        String mainClassStr = mActivity.getString(R.string.qm_main_class_name);
        Class classMain = getClassFromName(mainClassStr);
        if (classMain !=null){
            intent = new Intent(mActivity,classMain);
        }else {
            intent = new Intent(mActivity, MainActivityx2.class);
        }
        // As in gotoLoginActivityUseNewTask, the old task is cleared so the main page becomes its
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);

    }

    /**通过包名获取类名*/
    public static Class<?> getClassFromName(String name){
        // A null or empty name returns null without calling forName. A ClassNotFoundException is
        // printed and also turned into null, so callers test only for null.
        if (!TextUtils.isEmpty(name)){
            Class ClassName = null;
            try {
                ClassName = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return ClassName;
        }
        return null;
    }

    /**
     * go to NextWebActivity
     *
     * @param mContext activity context
     */
    public static void gotoWebActivity(Context mContext, WebParams param){
        // param must not be null. Its three values travel as extras under these keys to whichever
        // class initForwradWebviewNew picked.
        Intent nextIntent = initForwradWebviewNew(mContext);
        nextIntent.putExtra("isBackShow", param.isShowBackImg());
        nextIntent.putExtra("navigationBarDefaultBgColor", param.getDefaultNavBgColor());
        nextIntent.putExtra("loadWebUrl", param.getLoadUrl());
        mContext.startActivity(nextIntent);
    }

    /**
     * 根据page18配置的类名创建跳转网页的Intent，未配置或找不到时使用NextWebActivty
     */
    public static Intent initForwradWebviewNew(Context mContext){
        Intent intent ;
        // The resource ID is looked up by the name "page18" at runtime. The resolution below
        // repeats getClassFromName inline and falls back to NextWebActivty for both an empty value
        // and an unloadable class.
        String string =  mContext.getResources().getString(
                MResource.getIdByName(mContext, "string", "page18"));
        Class className = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                className = Class.forName(string);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (className != null){
                intent =  new Intent(mContext,className);
            }else{
                intent = new Intent(mContext, NextWebActivty.class);
            }
        } else {
            intent = new Intent(mContext, NextWebActivty.class);
        }

        return intent;
    }

    /**
     * Finish all activities.
     *
     * @param isLoadAnim True to use animation, false otherwise.
     */
    public static void finishAllActivities(boolean isLoadAnim) {
        // The loop walks from the tail, which is the most recently active activity, down to index
        // 0. finish() does not remove an entry right away: AppUtils removes it later in
        // onActivityDestroyed, so the indices stay valid while looping.
        List<Activity> activityList = AppUtils.getActivityList();
        for (int i = activityList.size() - 1; i >= 0; --i) {
            Activity activity = activityList.get(i);
            activity.finish();
            if (!isLoadAnim) {
                // Calling overridePendingTransition(0, 0) right after finish() turns off the exit
                // animation for that activity.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Return whether activity exists.
     *
     * @param pkg The package.
     * @param cls The name of the class.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isActivityExists(@NonNull final String pkg, @NonNull final String cls) {
        // All three lookups must find a match for true. A class that is not declared as an
        // activity in the package makes the result false. getApp() throws if AppUtils.init was
        // never called.
        Intent intent = new Intent();
        intent.setClassName(pkg, cls);
        return !(AppUtils.getApp().getPackageManager().resolveActivity(intent, 0) == null ||
                intent.resolveActivity(AppUtils.getApp().getPackageManager()) == null ||
                AppUtils.getApp().getPackageManager().queryIntentActivities(intent, 0).size() == 0);
    }

    public static void openDocManagerPage(Context mContext, String pageFlag) {
        // The resource name is built from the flag; for example, pageFlag "12" reads the string
        // resource named "page12". The fallback for this page is DocumentManagementActivity.
        String string =  mContext.getResources().getString(
                MResource.getIdByName(mContext, "string","page" + pageFlag));
        Class className = null;
        Intent intent ;
        if (!TextUtils.isEmpty(string)) {
            try {
                className = Class.forName(string);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (className != null){
                intent =  new Intent(mContext,className);
            }else{
                intent = new Intent(mContext, DocumentManagementActivity.class);
            }
        } else {
            intent = new Intent(mContext, DocumentManagementActivity.class);
        }
        mContext.startActivity(intent);
    }

    /**
     *  start qrcode page
     * @param context
     * @param id pageName
     */
    public static void openQrCodeScanPage(Context context, String id) {
        // The context must be an Activity, because the result is requested through
        // startActivityForResult with request code 8; any other context throws ClassCastException
        // at the cast.
        Intent intent;
        String string =  context.getResources().getString(
                MResource.getIdByName(context, "string","page" + id));
        Class className = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                className = Class.forName(string);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (className != null){
                intent =  new Intent(context,className);
            }else{
                intent = new Intent(context, QrCodeScanActivity.class);
            }
        } else {
            intent = new Intent(context, QrCodeScanActivity.class);
        }
        ((Activity)context).startActivityForResult(intent,8);

    }
    /*
    * 去打开本地页面
    * */
    public static void openNativePage(Context context, String id) {
        // Unlike the other page openers, this one has no fallback activity. An empty name or an
        // unloadable class only shows a short toast.
        Intent intent = null;
        String string = context.getResources()
                .getString(MResource.getIdByName(context, "string", "page" + id));
        Class<?> className = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                className = Class.forName(string);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (className != null) {
                intent = new Intent(context, className);
                context.startActivity(intent);
            } else {
                ToastUtil.showShort(context, "没有对应的页面");
            }
        } else {
            ToastUtil.showShort(context, "没有对应的页面");
        }
    }

    /**
     *  开启扫一扫功能，传入scanCode为1
     * @param context
     */
    public static void openQrCodeScanPageForResult(Context context) {
        // The page resources are never consulted here: QrCodeScanActivity always opens. The
        // "scanCode" extra is the string "1", not an int, and the result comes back under request
        // code 8.
        Intent intent = new Intent(context, QrCodeScanActivity.class);
        intent.putExtra("scanCode", "1");
        ((Activity)context).startActivityForResult(intent,8);

    }
}
