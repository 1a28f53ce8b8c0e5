package com.lordavex.mobile.normal.skin.card.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @Description: 列表分割线：竖向列表画在每行下方，横向列表画在每项右侧，最后一项之后不画
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    /** 分割线粗细，px */
    private final int mDividerSize;

    public DefaultItemDecoration(int color) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mDividerSize = 1;
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (isVertical(parent)) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
