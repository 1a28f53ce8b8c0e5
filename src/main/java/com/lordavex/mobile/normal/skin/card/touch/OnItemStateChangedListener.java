package com.lordavex.mobile.normal.skin.card.touch;

import android.support.v7.widget.RecyclerView;

public interface OnItemStateChangedListener {
  /**
   * Same values as ItemTouchHelper's ACTION_STATE_* constants, so a state it reports compares
   * directly against these.
   */
  int ACTION_STATE_IDLE = 0;
  int ACTION_STATE_SWIPE = 1;
  int ACTION_STATE_DRAG = 2;

  /**
   * Called when the {@link RecyclerView.ViewHolder} ViewHolder is swiped or dragged by the ItemTouchHelper.
   *
   * @param viewHolder  The ViewHolder which is being interacted by the User or it was interacted and simply animating
   *                    to its original position.
   * @param actionState One of {@link #ACTION_STATE_IDLE}, {@link #ACTION_STATE_SWIPE} or {@link
   *                    #ACTION_STATE_DRAG}.
   */
  void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
