package com.lordavex.mobile.qixin.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表或滚动视图里的 GridView：按全部内容的高度显示，自身不滚动
 */
public class AjustGridView extends GridView {

	public AjustGridView(Context context) {
		super(context);
	}

	public AjustGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AjustGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
