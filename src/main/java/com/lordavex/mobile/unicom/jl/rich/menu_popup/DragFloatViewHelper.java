package com.lordavex.mobile.unicom.jl.rich.menu_popup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 拖拽时跟随手指的浮动view：把被拖的item画成图片，加到窗口根布局上
 */
public class DragFloatViewHelper {
    private ImageView mFloatView;
    private ViewGroup mParent;
    // 触摸点相对item左上角的偏移，保证浮动view跟手
    private float mOffsetX;
    private float mOffsetY;
    private final int[] mParentLocation = new int[2];

    /**
     * 创建浮动view
     *
     * @param itemView 被拖拽的item
     * @param rawX     触摸点屏幕坐标
     * @param rawY     触摸点屏幕坐标
     * @param scale    浮动view相对item的缩放
     */
    public void createView(View itemView, float rawX, float rawY, int scale) {
        removeView();
        mParent = (ViewGroup) itemView.getRootView();
        mParent.getLocationOnScreen(mParentLocation);
        int[] itemLocation = new int[2];
        itemView.getLocationOnScreen(itemLocation);
        mOffsetX = rawX - itemLocation[0];
        mOffsetY = rawY - itemLocation[1];

        int width = Math.max(itemView.getWidth(), 1);
        int height = Math.max(itemView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(bitmap));

        mFloatView = new ImageView(itemView.getContext());
        mFloatView.setImageBitmap(bitmap);
        mFloatView.setScaleX(scale);
        mFloatView.setScaleY(scale);
        mParent.addView(mFloatView, new FrameLayout.LayoutParams(width, height));
        updateView((int) rawX, (int) rawY);
    }

    public View getFloatView() {
        return mFloatView;
    }

    /**
     * 浮动view的样式：半透明，区别于原item
     */
    public void onDrawFloatView(View floatView) {
        if (floatView != null) {
            floatView.setAlpha(0.8f);
        }
    }

    /**
     * 跟随触摸点移动
     */
    public void updateView(int rawX, int rawY) {
        if (mFloatView == null) {
            return;
        }
        mFloatView.setX(rawX - mOffsetX - mParentLocation[0]);
        mFloatView.setY(rawY - mOffsetY - mParentLocation[1]);
    }

    public void removeView() {
        if (mFloatView != null && mParent != null) {
            mParent.removeView(mFloatView);
        }
        mFloatView = null;
        mParent = null;
    }
}
