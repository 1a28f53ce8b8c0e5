package com.lordavex.mobile.qixin.discovery.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在列表头里的 RecyclerView 用的网格布局：不自己滚动，由外层列表滚动
 */
public class AdjustGridLayoutManager extends GridLayoutManager {

	public AdjustGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
