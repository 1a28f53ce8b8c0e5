package com.lordavex.mobile.normal.skin.card.widget;

/**
 * @Description: 侧滑菜单创建器，每种viewType的Item第一次需要菜单时调用一次
 */
public interface SwipeMenuCreator {

    /**
     * @param swipeLeftMenu  向右滑动时露出的左侧菜单
     * @param swipeRightMenu 向左滑动时露出的右侧菜单
     * @param viewType       Item的viewType
     */
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
