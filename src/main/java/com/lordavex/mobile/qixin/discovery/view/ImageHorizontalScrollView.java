package com.lordavex.mobile.qixin.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滑动的图片条：松手后停在最近的一张图片上。
 * 每张图片宽 childWidth，两边各留 padding（与添加图片时的左右外边距一致）。
 */
public class ImageHorizontalScrollView extends HorizontalScrollView {

	private int childWidth;
	private int padding;

	public ImageHorizontalScrollView(Context context) {
		super(context);
	}

	public ImageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && childWidth > 0) {
			int step = childWidth + 2 * padding;
			int index = (getScrollX() + step / 2) / step;
			smoothScrollTo(index * step, 0);
			return true;
		}
		return handled;
	}
}
