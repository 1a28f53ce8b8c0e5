/*
 * Drags a floating copy of a menu item view while touch events arrive. startDrag creates the float
 * view at the last recorded touch point, onTouch moves it on each move event, and an up, cancel or
 * outside event removes it. Touch events must be fed to onTouch before startDrag so that the
 * position is current.
 */
package com.lordavex.mobile.unicom.jl.rich.menu_popup;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

public class ItemDragHelper {
    private DragFloatViewHelper floatViewHelper = new DragFloatViewHelper();
    private boolean isDrag;

    // 记录最近一次触摸事件到屏幕的距离，用于确定外层浮动view的位置。
    private float lastTouchRawX;
    private float lastTouchRawY;

    public void startDrag(MenuPageViewHolder holder) {
        isDrag = true;
        final View itemView = holder.itemView;
        floatViewHelper.createView(itemView, lastTouchRawX, lastTouchRawY, 1);
        floatViewHelper.onDrawFloatView(floatViewHelper.getFloatView());
    }

    public boolean onTouch(@NonNull MotionEvent event) {
        // Recorded before the drag check so startDrag always gets the latest point; before any
        // event both values are 0.
        lastTouchRawX = event.getRawX();
        lastTouchRawY = event.getRawY();

        // Returning false leaves the event unconsumed while no drag is running.
        if (!isDrag) {
            return false;
        }

        // 处理拖拽滑动
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatViewHelper.updateView((int) lastTouchRawX, (int) lastTouchRawY);

                break;
        }

        // 处理停止拖拽
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL
                || event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {

            // stopDrag clears isDrag, so later events return false until the next startDrag.
            stopDrag();
        }

        return true;
    }

    private void stopDrag() {
        if (isDrag) {
            floatViewHelper.removeView();
        }

        isDrag = false;
    }
}
