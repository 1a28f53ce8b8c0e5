package com.lordavex.mobile.normal.skin.channel.channel_edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description: 宫格菜单容器。子View按列数等宽排成多行，
 * 最小高度（setMinimumHeight）大于内容时，多出的高度平分给各行，子View在行内居中。
 */
public class MenuLayoutView extends ViewGroup {

    private int spanCount = 4;

    public MenuLayoutView(Context context) {
        super(context);
    }

    public MenuLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setSpanCount(int spanCount) {
        this.spanCount = spanCount > 0 ? spanCount : 1;
        requestLayout();
    }

    private int getCellWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / spanCount);
    }

    /**
     * @return 每行内容的高度
     */
    private int[] getRowHeights() {
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visible++;
            }
        }
        int rows = (visible + spanCount - 1) / spanCount;
        int[] heights = new int[rows];
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int row = index / spanCount;
            heights[row] = Math.max(heights[row], child.getMeasuredHeight());
            index++;
        }
        return heights;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = getCellWidth(width);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int rowHeight : getRowHeights()) {
            height += rowHeight;
        }
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] rowHeights = getRowHeights();
        if (rowHeights.length == 0) {
            return;
        }
        int content = 0;
        for (int rowHeight : rowHeights) {
            content += rowHeight;
        }
        int extra = Math.max(0, (b - t) - getPaddingTop() - getPaddingBottom() - content) / rowHeights.length;
        int cellWidth = getCellWidth(r - l);
        int top = getPaddingTop();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int row = index / spanCount;
            int column = index % spanCount;
            if (column == 0 && row > 0) {
                top += rowHeights[row - 1] + extra;
            }
            int rowHeight = rowHeights[row] + extra;
            int left = getPaddingLeft() + column * cellWidth;
            int childTop = top + (rowHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            index++;
        }
    }
}
