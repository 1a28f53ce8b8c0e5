/*
 * Provides a base activity that applies skin resources to the shared page widgets and reapplies
 * them when a skin or avatar change is broadcast inside the app. onCreate sets the status bar text
 * style, reads the saved skin package name and registers a local receiver for two actions, which
 * onDestroy unregisters. initWidget copies SkinConfig.mResources and runs updateTheme, which skins
 * the page background, navigation bar and shared header views, refreshes the avatar state and
 * recolours the status bar. getSystemSkin unzips a skin file in the background and, on success,
 * stores the result both in SkinConfig and in this instance before running updateTheme again.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavex.mobile.app.listener.TitleImageListener;
import com.lordavex.mobile.normal.skin.asynctask.SkinResourceUnzipAsyncTask;
import com.lordavex.mobile.normal.skin.base.UIBaseActivity;
import com.lordavex.mobile.normal.skin.bean.SkinApkInfoBean;
import com.lordavex.mobile.normal.skin.listener.SkinResourceUnzipListener;
import com.lordavex.mobile.normal.skin.util.BarUtils;
import com.lordavex.mobile.normal.skin.util.ISkinUpdate;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.StatusBarUtil;
import com.bumptech.glide.Glide;

@SuppressLint("Registered")
public class SkinBaseActivity extends UIBaseActivity implements ISkinUpdate, TitleImageListener {

    /**
     * Skin Resources currently applied by this activity; replaced on a skin-change broadcast, in
     * initWidget and after a successful unzip in getSystemSkin.
     */
    protected Resources mResources;
    protected String skinPackageName;


    /**
     * 换肤、更换头像时使用的广播Receiver，接收到广播后重新填充控件的属性为皮肤文件的内容
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The avatar action refreshes only the avatar state; the skin action first reloads
            // mResources from SkinConfig so that updateTheme works from the new skin.
            if (intent != null) {
                String action = intent.getAction();
                if (PTJsonModelKeys.BroadcastNameKey.headerImageChangeKey.equals(action)) {
                    updateHeaderImage();
                    updateInnerImage();
                } else if (PTJsonModelKeys.BroadcastNameKey.SkinChangeKey.equals(action)) {
                    //修改皮肤重新初始化
                    mResources = SkinConfig.mResources;
                    updateTheme();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();

        // Starts from the value saved in the "quickMobile" preferences and is replaced when
        // getSystemSkin succeeds.
        skinPackageName = SharedPrefsUtils.getInstance("quickMobile").getString(PTJsonModelKeys.SkinKey.skinPackageKey);

        // Registered here and unregistered in onDestroy, so broadcasts reach the activity only
        // while it exists.
        registerSkinAndHeaderImageChangeBroadcastReceiver();
    }

    private void setStatusBar() {
        // Dark status bar text needs API 23 or later; on older versions, or when the flag resource
        // is not "1", the bar is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if ("1".equals(getString(R.string.statusbar_color_isdark))) {
                StatusBarUtil.setLightStatusBar(this, true, false);
            }
        }
    }

    protected int getStatusBarColor() {
        return R.color.white;
    }

    /**
     * 由于更换皮肤内容和头像时状态栏(Notification Bar)文字颜色也需要更换
     * 因此在更换皮肤内容、头像之前，自定义个BroadcastReceiver，在接收到广播时
     * 来更换皮肤内容和头像和状态栏字体颜色
     */
    private void registerSkinAndHeaderImageChangeBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.headerImageChangeKey);
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.SkinChangeKey);
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering makes a repeated onDestroy skip the unregister
        // call.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * 初始化布局控件
     */
    protected void initWidget() {
        // Must run after the layout is set, because the skin steps look up views by id, and
        // findViewById returns null for ids that are not in the current layout.
        mResources = SkinConfig.mResources;
        updateTheme();
    }

    /**
     * 更新布局控件主题
     */
    @Override
    @SuppressLint("NewApi")
    public void updateTheme() {
        // The status bar is updated last, using the skin's navigation_background_color so that it
        // matches the navigation bar painted just before it.
        changePageBackgroundSkin();
        changeNavigationBarSkin();
        changePublicViewSkin();
        updateHeaderImage();
        updateStatusBar();
    }

    /**
     * 更新状态栏颜色
     */
    protected void updateStatusBar() {
        int color = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
        BarUtils.setStatusBarColor((Activity) context, color);
    }

    /**
     * 更换页面背景皮肤文件内内容
     */
    private void changePageBackgroundSkin() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activity_base_bg);
        SkinConfig.setBackgroundColor(frameLayout, SkinResKey.NormalResKey.default_background_color);
        SkinConfig.setBackgroundDrawable(frameLayout, SkinResKey.NormalResKey.default_background_draw);
    }

    /**
     * 更换导航栏皮肤文件内容
     */
    protected void changeNavigationBarSkin() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.header);
        SkinConfig.setBackgroundColor(relativeLayout, SkinResKey.NormalResKey.navigation_background_color);
        SkinConfig.setBackgroundDrawable(relativeLayout, SkinResKey.NormalResKey.navigation_background_drawable);
    }

    /**
     * 更换通用（公共）控件的皮肤文件中的内容
     * 例如返回按钮，头标题等这里公用的控件统一的一个更改方法
     */
    private void changePublicViewSkin() {
        // Each shared view is checked for null because not every page layout contains all of them.
        if (subtitle != null) {
            SkinConfig.setTextColor(subtitle, "nav_default_white_text_color");
        }
        if (iv_friend_clear != null) {
            SkinConfig.setTextColor(iv_friend_clear, "nav_default_white_text_color");
        }
        if (logo_image_back != null) {
            SkinConfig.setImageDrawable(logo_image_back, "ic_navigation_back");
        }

        if (add_location_tv != null) {
            SkinConfig.setTextColor(add_location_tv, "nav_default_white_text_color");
        }
    }

    /**
     * 非完全显示icon更新
     */
    protected void updateInnerImage() {
        // Only re-reads the avatar URL from encrypted storage; subclasses add the actual view
        // update.
        headImgUrl = SharedEncryptUtils.getString("HEADIMGURL");
    }

    /**
     * 头像的更新
     */
    protected void updateHeaderImage() {
        headImgUrl = SharedEncryptUtils.getString("HEADIMGURL");
        logger.d(app_name + " updateHeaderImage>>>>" + backImageShow);
        // Hides the logo icon whenever backImageShow is true; nothing here makes it visible again.
        if (logo_image_icon != null && backImageShow) {
            logo_image_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 异步加载皮肤
     *
     * @param skinFilePath 拿到皮肤的路径
     */
    public void getSystemSkin(String skinFilePath) {
        // The unzip runs as an AsyncTask; on failure the callback does nothing, so the skin
        // already in place stays applied.
        SkinResourceUnzipAsyncTask loadSkinAsyncTask = new SkinResourceUnzipAsyncTask(new SkinResourceUnzipListener() {
            @Override
            public void onStartToUnzip() {
                logger.d("loadSkin startloadSkin");
            }

            @Override
            public void onUnzipSuccess(SkinApkInfoBean skinApkInfoBean) {
                logger.d("loadSkin  loadSkinSuccess");
                // Writing to SkinConfig as well as to the fields lets other activities that read
                // SkinConfig pick up the same skin.
                SkinConfig.mResources = skinApkInfoBean.getResources();
                SkinConfig.skinPackageName = skinApkInfoBean.getPackageName();
                mResources = skinApkInfoBean.getResources();
                skinPackageName = skinApkInfoBean.getPackageName();
                updateTheme();
            }

            @Override
            public void onUnzipFail() {
            }
        });
        loadSkinAsyncTask.execute(skinFilePath);
    }

    @Override
    public void onSetImage(String headImg) {
    }

    /**
     * Hook that subclasses override; the default asks for black status bar text.
     */
    protected boolean isUseBlackFontWithStatusBar() {
        return true;
    }

    protected boolean isUseFullScreenMode() {
        return false;
    }

    /**
     * 设置logo头像
     *
     * @param logo_image_hint
     * @param headImgUrl
     */
    public void setLogoImage(ImageView logo_image_hint, String headImgUrl) {
        // Glide loads the headImgUrl parameter, which shadows the field refreshed on this line.
        this.headImgUrl = SharedEncryptUtils.getString("HEADIMGURL");
        try {

            // The same skin drawable serves as placeholder and error image; any exception is
            // printed and the image view is left unchanged.
            Drawable errorDrawable = SkinConfig.getDrawable(context, "login_photo");
            Glide.with(context).load(headImgUrl).dontAnimate().placeholder(errorDrawable).error(errorDrawable).into(logo_image_hint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
