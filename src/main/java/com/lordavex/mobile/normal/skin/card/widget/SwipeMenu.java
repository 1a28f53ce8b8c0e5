package com.lordavex.mobile.normal.skin.card.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 一侧的侧滑菜单，按添加顺序从左到右排列菜单项
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mSwipeMenuItems = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mSwipeMenuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mSwipeMenuItems;
    }

    boolean hasMenuItems() {
        return !mSwipeMenuItems.isEmpty();
    }

    /**
     * 菜单总宽度（px），即Item最多能滑开的距离
     */
    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : mSwipeMenuItems) {
            width += item.getWidth();
        }
        return width;
    }
}
