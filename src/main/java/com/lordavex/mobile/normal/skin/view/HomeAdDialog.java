package com.lordavex.mobile.normal.skin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.util.SkinConfig;

/**
 * 首页弹窗广告:广告图片加载完成后通知是否显示,点击图片打开广告详情页
 */
public class HomeAdDialog extends Dialog {

    private Activity activity;
    // 广告图片地址
    private String adUrl;
    // 广告详情页地址
    private String detailUrl;
    private ImageView ivAd;
    private OnClickAdListener onClickAdListener;
    private OnShowListener onShowListener;

    public HomeAdDialog(Activity activity, String adUrl, String detailUrl) {
        super(activity, R.style.CustomTipDialog);
        this.activity = activity;
        this.adUrl = adUrl;
        this.detailUrl = detailUrl;
        setContentView(R.layout.dialog_home_ad);
        setCanceledOnTouchOutside(false);
        ivAd = (ImageView) findViewById(R.id.iv_home_ad);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_home_ad_close);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openDetail();
                if (onClickAdListener != null) {
                    onClickAdListener.onClickAdListener(true);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickAdListener != null) {
                    onClickAdListener.onClickAdListener(false);
                }
            }
        });
    }

    public void setOnClickAdListener(OnClickAdListener onClickAdListener) {
        this.onClickAdListener = onClickAdListener;
    }

    /**
     * 设置显示监听后开始加载广告图片,加载成功通知显示,失败通知不显示
     */
    public void setOnOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
        Glide.with(activity)
                .load(adUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        notifyShow(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // 页面已关闭时不再显示
                        notifyShow(!activity.isFinishing());
                        return false;
                    }
                })
                .into(ivAd);
    }

    private void notifyShow(boolean isShow) {
        if (onShowListener != null) {
            onShowListener.OnShowListener(isShow);
        }
    }

    /**
     * 打开广告详情页,没有详情地址时不跳转
     */
    private void openDetail() {
        if (TextUtils.isEmpty(detailUrl) || "null".equals(detailUrl)) {
            return;
        }
        Intent intent = new Intent(activity, NextWebActivty.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(activity, "navigation_background_color"));
        intent.putExtra("loadWebUrl", detailUrl);
        activity.startActivity(intent);
    }

    /**
     * 广告点击回调,isClick 为 true 表示用户点击了广告
     */
    public interface OnClickAdListener {
        void onClickAdListener(boolean isClick);
    }

    /**
     * 广告图片加载结果回调,isShow 为 true 时显示弹窗
     */
    public interface OnShowListener {
        void OnShowListener(boolean isShow);
    }
}
