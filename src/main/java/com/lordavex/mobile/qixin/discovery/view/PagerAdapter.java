package com.lordavex.mobile.qixin.discovery.view;

/**
 * view.ViewPager 的适配器，子类按旧的 View 形式实现
 * instantiateItem(View, int) / destroyItem(View, int, Object) 等方法
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
