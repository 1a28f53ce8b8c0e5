package com.lordavex.mobile.normal.skin.card.widget;

/**
 * @Description: 侧滑菜单项点击监听
 */
public interface SwipeMenuItemClickListener {

    void onItemClick(SwipeMenuBridge menuBridge);
}
