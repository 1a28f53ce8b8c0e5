/*
 * Direction bit flags that can be combined, for example UP|DOWN = 0x3. Callbacks return such a
 * mask for each row's drag and swipe directions.
 */
package com.lordavex.mobile.normal.skin.card.touch;

import android.support.v7.widget.RecyclerView;

/**
 * @Description: 拖动以及侧滑事件的不同方向
 */
public interface OnItemMovementListener {
  int INVALID = 0x0;
  int UP = 0x1;
  int DOWN = 0x2;
  int LEFT = 0x4;
  int RIGHT = 0x8;

  int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder);

  int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder);
}
