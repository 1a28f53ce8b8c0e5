package com.lordavex.sale.tt.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 群头像：把成员头像(最多9个)排成九宫格，1个一列，2~4个两列，更多三列
 */
public class IMGroupAvatar extends ViewGroup {

    private static final int MAX_AVATAR_COUNT = 9;
    /** 头像之间的间隔(像素) */
    private static final int CHILD_GAP = 2;

    /** 整个群头像的边长(像素)，0 时由布局决定 */
    private int viewSize = 0;
    private int parentPadding = 0;
    private int childCorner = 0;
    /** 加在每个头像地址后面的后缀(如缩略图尺寸) */
    private String avatarUrlAppend = "";

    public IMGroupAvatar(Context context) {
        super(context);
    }

    public IMGroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGroupAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewSize(int viewSize) {
        this.viewSize = viewSize;
        requestLayout();
    }

    public void setParentPadding(int parentPadding) {
        this.parentPadding = parentPadding;
        requestLayout();
    }

    public void setChildCorner(int childCorner) {
        this.childCorner = childCorner;
    }

    public void setAvatarUrlAppend(String avatarUrlAppend) {
        this.avatarUrlAppend = avatarUrlAppend == null ? "" : avatarUrlAppend;
    }

    public void setAvatarUrls(ArrayList<String> avatarUrls) {
        removeAllViews();
        if (avatarUrls == null) {
            return;
        }
        int count = Math.min(avatarUrls.size(), MAX_AVATAR_COUNT);
        for (int i = 0; i < count; i++) {
            String url = avatarUrls.get(i);
            IMBaseImageView child = new IMBaseImageView(getContext());
            child.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            child.setCorner(childCorner);
            child.setImageUrl(TextUtils.isEmpty(url) ? url : url + avatarUrlAppend);
            addView(child);
        }
    }

    private int columns() {
        int count = getChildCount();
        return count <= 1 ? 1 : (count <= 4 ? 2 : 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = viewSize > 0 ? viewSize
                : Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int cols = columns();
        int cell = Math.max(0, (size - 2 * parentPadding - (cols - 1) * CHILD_GAP) / cols);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int size = getMeasuredWidth();
        int cols = columns();
        int rows = (count + cols - 1) / cols;
        int cell = Math.max(0, (size - 2 * parentPadding - (cols - 1) * CHILD_GAP) / cols);
        // 行数少于列数时上下居中
        int top = (size - rows * cell - (rows - 1) * CHILD_GAP) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row = i / cols;
            int col = i % cols;
            // 最后一行不满时居中
            int inRow = row == rows - 1 ? count - row * cols : cols;
            int left = (size - inRow * cell - (inRow - 1) * CHILD_GAP) / 2 + col * (cell + CHILD_GAP);
            int y = top + row * (cell + CHILD_GAP);
            child.layout(left, y, left + cell, y + cell);
        }
    }
}
