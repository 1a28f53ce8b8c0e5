package com.lordavex.mobile.normal.skin.util;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 列表动画：增删移动沿用默认动画，但notifyItemChanged时不做淡入淡出，
 * 避免下载进度、按钮状态刷新时整行闪烁
 */
public class ItemAnimator extends DefaultItemAnimator {

    public ItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
