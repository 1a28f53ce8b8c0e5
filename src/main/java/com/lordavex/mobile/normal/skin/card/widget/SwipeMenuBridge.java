package com.lordavex.mobile.normal.skin.card.widget;

import android.view.View;

/**
 * @Description: 菜单项被点击时传给监听者：哪一侧的菜单、第几个菜单项、哪一行，并可关闭该行菜单
 */
public class SwipeMenuBridge {

    private final SwipeMenuRecyclerView mRecyclerView;
    private final View mItemView;
    private final int mDirection;
    private final int mPosition;
    private final int mAdapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, View itemView, int direction, int position, int adapterPosition) {
        mRecyclerView = recyclerView;
        mItemView = itemView;
        mDirection = direction;
        mPosition = position;
        mAdapterPosition = adapterPosition;
    }

    /**
     * @return {@link SwipeMenuRecyclerView#RIGHT_DIRECTION}（-1）或 {@link SwipeMenuRecyclerView#LEFT_DIRECTION}（1）
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * @return 菜单项在菜单中的索引
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * @return Item在Adapter中的位置
     */
    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    public void closeMenu() {
        mRecyclerView.closeMenu(mItemView);
    }
}
