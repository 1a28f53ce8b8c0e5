package com.lordavex.mobile.normal.skin.card.touch;

import android.support.v7.widget.RecyclerView;

/**
 * @Description: 拖动以及侧滑状态改变事件
 */
public interface OnItemMoveListener {
  /**
   * Called when an item has been dragged far enough to trigger a move. This is called every time
   * an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
   * <br/>
   * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
   * adjusting the underlying data to reflect this move.
   *
   * @param srcHolder    item view from current position.
   * @param targetHolder target item view current position.
   * @return true if the item moved.
   */
  boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

  /**
   * Called when an item has been dismissed by a swipe.<br/>
   * <br/>
   * Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after
   * adjusting the underlying data to reflect this removal.
   *
   * @param srcHolder src item view from current position.
   */
  void onItemDismiss(RecyclerView.ViewHolder srcHolder);
}
