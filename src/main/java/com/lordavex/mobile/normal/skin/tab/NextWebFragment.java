/*
 * Shows a second-level web page whose navigation bar carries the user's avatar in its left
 * container while the web view has no history to go back to. The parent's navigation callbacks are
 * overridden to check that history again after each change. The avatar is removed once
 * back-navigation is possible and added again otherwise. A receiver registered in onCreate and
 * removed in onDestroy reloads the avatar or recolors the navigation bar when header-image or skin
 * broadcasts arrive.
 */
package com.lordavex.mobile.normal.skin.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.plugin.webview.SecondLevelWebFragment;
import com.bumptech.glide.Glide;

/**
 * 展示网页信息
 */
public class NextWebFragment extends SecondLevelWebFragment {
    //监听头像和主题切换的广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Dispatches on the intent action: the header-image action reloads the avatar already in
        // the bar, the skin action recolors the navigation bar, and other actions are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(PTJsonModelKeys.BroadcastNameKey.headerImageChangeKey)) {
                    updateHeaderImage();
                } else if (action.equals(PTJsonModelKeys.BroadcastNameKey.SkinChangeKey)) {
                    updateTheme();
                }
            }
        }
    };

    /**
     * 更新头像
     */
    private void updateHeaderImage() {
        // Assumes the first child of the left container is the CircleImageView added by
        // addImageIntoNavigation; when the container is empty, nothing is reloaded.
        View view = webLeftRelView.getChildAt(0);
        if (view != null){
            CircleImageView circleImageview = (CircleImageView) view;
            setCircleImageViewShow(circleImageview);
        }
    }

    public void updateTheme() {
        //换肤，设置一些页面的颜色
        if (SkinConfig.mResources != null) {
            // Runs only once SkinConfig has loaded skin resources; until then the bar keeps its
            // current color.
            SkinConfig.setBackgroundColor(webNavigation, SkinResKey.NormalResKey.navigation_background_color);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.headerImageChangeKey);
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.SkinChangeKey);
        // Registered on the hosting activity's context for both actions; onDestroy unregisters
        // through the same activity, so the two calls must stay paired.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    /**
     * 向导航栏添加一个ImageView，显示用户头像
     */
    private void addImageIntoNavigation() {
        CircleImageView circleImageView = new CircleImageView(getActivity());

        setCircleImageViewShow(circleImageView);

        if (null != webLeftRelView) {
            webLeftRelView.addView(circleImageView);
            // Must follow addView, because attaching gives the view default
            // RelativeLayout.LayoutParams, which setCircleLayoutParams casts and edits; before
            // attaching, getLayoutParams returns null.
            setCircleLayoutParams(circleImageView);
        }
    }

    private void setCircleImageViewShow(CircleImageView circleImageView){
        // The same default drawable is the placeholder while loading and the image shown when the
        // load fails.
        Drawable errorDrawable = SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault");
        App application = new App(getActivity());
        String headImageUrl = application.getString("HEADIMGURL");
        Glide.with(context).load(headImageUrl).dontAnimate()
                .placeholder(errorDrawable).error(errorDrawable).into(circleImageView);
    }

    /**
     * 设置头像的属性，大小，居左，居中
     * @param circleImageView
     */
    private void setCircleLayoutParams(CircleImageView circleImageView){
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();

        // Width and height both use button_width, so the avatar is a square; getDimension returns
        // pixels as a float and the cast truncates, e.g. 40.7 becomes 40.
        int circleImageSize = (int) getActivity().getResources().getDimension(R.dimen.button_width);

        imgParams.width =  circleImageSize;

        imgParams.height = circleImageSize;
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgParams.leftMargin = (int) getActivity().getResources().getDimension(R.dimen.activity_horizontal_margin);
    }

    @Override
    protected void setBackToFrontOrCloseWebView() {
        super.setBackToFrontOrCloseWebView();
        // After the parent updates its back and close controls, the avatar is checked again
        // against the web view's history.
        handleNavigationImageShow();
    }

    @Override
    protected void setBackAndForkImageVisible() {
        super.setBackAndForkImageVisible();
        handleNavigationImageShow();
    }

    /**
     * 判断是否要显示头像
     */
    private void handleNavigationImageShow() {
        // Once the page can go back, every child of the left container is removed, the avatar
        // included.
        if (webView.canGoBack()) {
            webLeftRelView.removeAllViews();
        } else {
            // On the first page the avatar is added, unless isGoToNextPage is set, in which case
            // the container is left as it is.
            if (!isGoToNextPage) {
                addImageIntoNavigation();
            }
        }
    }

    @Override
    protected void setNavigationInitalState() {
        super.setNavigationInitalState();
        // Applies the skin color after the parent sets the bar's initial state, so the skin color
        // ends up on top.
        updateTheme();
    }


    /**
     * Returns webView.canGoBack() directly, letting code outside the fragment check the web
     * history.
     */
    public boolean checkWebViewCangoBack() {
        if (webView.canGoBack()) {
            return true;
        }
        return false;
    }
}
