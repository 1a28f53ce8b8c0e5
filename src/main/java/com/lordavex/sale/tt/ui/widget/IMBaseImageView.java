package com.lordavex.sale.tt.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lordavex.sale.tt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 头像：按地址加载图片，地址为空或加载失败时显示缺省图，可设圆角
 */
public class IMBaseImageView extends ImageView {

    private int defaultImageRes = R.drawable.tt_default_user_portrait_corner;
    private int corner = 0;

    public IMBaseImageView(Context context) {
        super(context);
    }

    public IMBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    /** 圆角半径(像素)，0 为无圆角 */
    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultImageRes);
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .cacheInMemory(true)
                .displayer(corner > 0 ? new RoundedBitmapDisplayer(corner) : new SimpleBitmapDisplayer())
                .build();
        imageLoader.displayImage(url, this, options);
    }
}
