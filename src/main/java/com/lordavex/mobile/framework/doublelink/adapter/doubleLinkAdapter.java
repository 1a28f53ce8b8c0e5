/*
 * Base adapter for the double-linked table. Subclasses supply the header cells, the column count
 * and widths, the per-row cell views and the code that fills them with data. getView builds each
 * row's structure once, from one left view and one right view per column, and binds data on every
 * call, so recycled rows are reused. Each newly built row registers a listener on the header
 * scroll view passed to setHeadScroll, so header scrolling is replayed on that row. setHeadScroll
 * and setNeedClickAction must therefore be called before rows are requested.
 */
package com.lordavex.mobile.framework.doublelink.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lordavex.mobile.app.MResource;
import com.example.demohlistview.DzItemScrollView;
import com.example.demohlistview.MyHScrollView;

public abstract class doubleLinkAdapter extends BaseAdapter {
	private MyHScrollView headSrcrollView;
	private Context context;
	private boolean needClick = true;

	public doubleLinkAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setHeadScroll(MyHScrollView headSrcrollView) {
		this.headSrcrollView = headSrcrollView;
	}

	public void setNeedClickAction(boolean needClick) {
		this.needClick = needClick;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A row is built only when there is no recycled view; after that its cell structure stays
		// fixed for the life of that view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout",
							"double_listview_item"), null);
			holder.item_scroll = (DzItemScrollView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"horizontalScrollView"));
			holder.item_scroll.setNeedClickAction(needClick);
			holder.item_center_ll = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"item_center_ll"));
			holder.item_out_rl = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"item_out_rl"));
			// The left cell sits at index 0, which is where setItemLeftItemViewData later reads it
			// back from.
			holder.item_out_rl.addView(getItemLeftItemView(position), 0,
					new LinearLayout.LayoutParams(getLeftWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			for (int i = 0; i < getRightItemCount(); i++) {
				View rightView = getItemRightItemView(position, i);
				// Row cells use the full getRightItemWidth(i) and fill the row height, while
				// header cells may be narrowed to make room for divider lines.
				holder.item_center_ll.addView(rightView,
						getRightItemWidth(i), LinearLayout.LayoutParams.MATCH_PARENT);
			}
			// This position is set at creation and again each time a recycled row is rebound.
			holder.item_scroll.setPos(position);
			// 添加头还有itemi观察者，用于滚动;
			holder.item_scroll.setHeadScrollView(headSrcrollView);
			// One listener is registered per inflated row, not per bind, so recycled rows are not
			// registered a second time.
			headSrcrollView
					.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
							holder.item_scroll));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.item_scroll.setPos(position);
		}
		
		setItemLeftItemViewData(position, holder.item_out_rl.getChildAt(0));
		
		// Binds each right cell by child index, which equals the column index because the cells
		// were added in column order.
		for (int i = 0; i < holder.item_center_ll.getChildCount(); i++) {
			setItemRightItemViewData(position, i,
					holder.item_center_ll.getChildAt(i));
			
		}

		return convertView;
	}

	class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
		DzItemScrollView mScrollViewArg = null;

		public OnScrollChangedListenerImp(DzItemScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The row follows the header's offset with smoothScrollTo, after canNotity is cleared
			// on the row.
			mScrollViewArg.canNotity = false;
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}

	class ViewHolder {
		DzItemScrollView item_scroll;
		LinearLayout item_center_ll;
		LinearLayout item_out_rl;
	}

	// 获取头布局
	public abstract View getHeadLeftItemView();

	public abstract View getHeadRightItemView(int position);

	// 获取头布局宽度
	public abstract int getLeftWidth();

	public abstract int getRightItemCount();

	public abstract int getRightItemWidth(int position);

	// 获取左右侧布局
	public abstract View getItemLeftItemView(int position);

	public abstract View getItemRightItemView(int position, int rightPostion);

	// 设置左右侧数据
	public abstract void setItemLeftItemViewData(int position, View view);

	public abstract void setItemRightItemViewData(int position,
			int rightPostion, View view);
}
