/*
 * Base class for fragments that follow skin and header-image changes. onActivityCreated reads the
 * stored skin package name and registers a receiver with LocalBroadcastManager, which
 * onDestroyView removes. A skin broadcast copies SkinConfig.mResources into mResources and calls
 * updateTheme, which recolors the page background, navigation bar, title, back icon and status bar
 * and reloads the header image; while mResources is null it does nothing. Subclasses call
 * initWidget to apply the current skin once their views exist.
 */
package com.lordavex.mobile.normal.skin.tab;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavex.mobile.app.listener.TitleImageListener;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.base.UIBaseFragment;
import com.lordavex.mobile.normal.skin.util.BarUtils;
import com.lordavex.mobile.normal.skin.util.ISkinUpdate;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.bumptech.glide.Glide;

/**
 * 皮肤变更需要继承的父类
 */
public class SkinBaseFragment extends UIBaseFragment implements ISkinUpdate, TitleImageListener {
    //皮肤变更包名称
    protected String skinPackageName;
    //资源
    protected Resources mResources;
    protected String mVersionCode;
    protected Bitmap bitmap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        skinPackageName = SharedPrefsUtils.getInstance("quickMobile")
                .getString(PTJsonModelKeys.SkinKey.skinPackageKey);
        registerSkinAndHeaderImageChangeBroadcastReceiver();
    }

    //监听头像和主题切换的广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Comparing from the constant side lets an intent without an action fall through
                // both branches.
                if (PTJsonModelKeys.BroadcastNameKey.headerImageChangeKey.equals(action)) {
                    updateHeaderImage();
                    updateInnerImage();
                } else if (PTJsonModelKeys.BroadcastNameKey.SkinChangeKey.equals(action)) {
                    // Copies the shared resources first, since updateTheme acts only when
                    // mResources is set.
                    mResources = SkinConfig.mResources;
                    updateTheme();
                }
            }
        }
    };

    private void registerSkinAndHeaderImageChangeBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.headerImageChangeKey);
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.SkinChangeKey);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    protected void initWidget() {
        // Picks up skin resources loaded before this fragment existed; if none are loaded,
        // updateTheme does nothing.
        mResources = SkinConfig.mResources;

        updateTheme();
    }

    /**
     * 更新头像
     */
    protected void updateHeaderImage() {
        // Read from encrypted shared preferences and kept in headImgUrl for later loads, such as
        // setLogoImage calls in subclasses.
        String newImageUrl = SharedEncryptUtils.getString("HEADIMGURL");
        headImgUrl = newImageUrl;
        // When the back image is shown the avatar slot is hidden instead of loaded; without a logo
        // view nothing happens.
        if (backImageShow && logo_image_icon != null) {
            //隐藏
            logo_image_icon.setVisibility(View.GONE);
        } else {
            if (logo_image_icon == null) {
                return;
            }
            onSetImage(headImgUrl);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void updateTheme() {
        if (mResources != null) {
            changePageBackgroundSkin();
            changeNavigationBarSkin();
            changePublicViewSkin();
            // The header image is reloaded on every skin pass, so its placeholder drawable follows
            // the new skin.
            updateHeaderImage();
            int statusBarColor = SkinConfig.getSkinOrLocalColor(getActivity(), "default_black_text_color");
            BarUtils.setStatusBarColor(getActivity(), statusBarColor);
        }
    }

    private void changePageBackgroundSkin() {
        View view = getView();
        if (view != null) {
            // Skipped when the fragment has no view.
            FrameLayout activityBaseBg = (FrameLayout) getView().findViewById(R.id.activity_base_bg);
            SkinConfig.setBackgroundColor(activityBaseBg, SkinResKey.NormalResKey.default_background_color);
            SkinConfig.setBackgroundDrawable(activityBaseBg, SkinResKey.NormalResKey.default_background_draw);
        }
    }

    private void changeNavigationBarSkin() {
        View view = getView();
        if (view != null) {
            RelativeLayout header = (RelativeLayout) getView().findViewById(R.id.header);
            SkinConfig.setBackgroundColor(header, SkinResKey.NormalResKey.navigation_background_color);
            SkinConfig.setBackgroundDrawable(header, SkinResKey.NormalResKey.navigation_background_drawable);
        }
    }

    private void changePublicViewSkin() {
        // subtitle and logo_image_back come from the base class and may be null, so each is
        // checked.
        if (subtitle != null) {
            SkinConfig.setTextColor(subtitle, SkinResKey.NormalResKey.default_title_text_color);
        }
        if (logo_image_back != null) {
            SkinConfig.setImageDrawable(logo_image_back, "ic_navigation_back");
        }
    }

    /**
     * Empty hook called after header-image broadcasts; subclasses override it to refresh images
     * inside their own content.
     */
    protected void updateInnerImage() {

    }

    @Override
    public void onSetImage(String url) {
        setLogoImage(logo_image_icon, url);
    }

    public void setLogoImage(ImageView logoImageIcon, String url) {
        // The same default drawable is the placeholder while loading and the image shown on
        // failure; dontAnimate turns off Glide's transition.
        Drawable errorDrawable = SkinConfig.getSkinOrLocalDrawable(getActivity(), "loadimagedefault");
        Glide.with(getActivity()).load(url).dontAnimate()
                    .placeholder(errorDrawable).error(errorDrawable).into(logoImageIcon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after super, pairing with the registration in onActivityCreated so
        // broadcasts stop once the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }
}
