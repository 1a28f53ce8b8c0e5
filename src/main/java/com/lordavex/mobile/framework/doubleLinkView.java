/*
 * Builds a table-like view with a fixed left column and horizontally scrollable right columns
 * under one shared header, with rows supplied by a doubleLinkAdapter. setAdapter clears the
 * children and calls needLayout. needLayout inflates the layout, builds the header from the
 * adapter, hands the header scroll view to the adapter and wires the ListView. The option setters
 * only store values that needLayout reads, so they take effect only when called before setAdapter.
 * Touches on the list are forwarded to the header scroll view, and the adapter mirrors header
 * scrolling into each row.
 */
package com.lordavex.mobile.framework;

import android.annotation.SuppressLint;

import com.lordavex.mobile.app.MResource;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.framework.doublelink.adapter.doubleLinkAdapter;
import com.example.demohlistview.DzItemScrollView;
import com.example.demohlistview.MyHScrollView;

@SuppressLint("NewApi")
public class doubleLinkView extends RelativeLayout {
	private MyHScrollView headSrcrollView;
	private LinearLayout head_out_ll, head_center_ll;
	private ListView body_lv;
	private doubleLinkAdapter dzadpter;
	/**
	 * Largest visibleItemCount seen so far in onScroll; a row is re-synced with the header only
	 * when this count grows.
	 */
	private int perVisityItemCount;
	private TextView tv_footer;
	private boolean needClick = true;
	private boolean ifAddFooter = false;
	private boolean ifShowLeftTitleLine = false;
	private boolean ifShowRightTitleLine = false;
	private Context context;
	/**
	 * Pixels taken off each header cell's width, so that the cell plus its divider line still
	 * matches the adapter's column width.
	 */
	private int tempX = 0;
	private String sliptLineColor = "#CAEBFF";
	private String sliptLineColorName;
	private View view;
	private Drawable list_divider;

	public doubleLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public doubleLinkView(Context context) {
		super(context);
		this.context = context;
	}

	private onFooterClickListener footerClickListener;// footerView的点击事件

	public void setOnFooterClickListener(onFooterClickListener l) {
		this.footerClickListener = l;
	}

	// 设置是否需要展示点击的item项
	public void setNeedClickAction(boolean _needClick) {
		this.needClick = _needClick;
	}

	/**
	 * Chooses the layout in needLayout: 1 selects whole_view_layout_other, any other value selects
	 * whole_view_layout. It stays 0 unless the two-argument setAdapter is used.
	 */
	private int index;

	public void setAdapter(doubleLinkAdapter adpter) {
		this.dzadpter = adpter;
		// needLayout inflates with attachToRoot true, so old children are removed first; otherwise
		// a second copy of the layout would be stacked inside this view.
		this.removeAllViews();
		needLayout();
	}

	public void setAdapter(doubleLinkAdapter adapter, int index) {
		this.dzadpter = adapter;
		this.index = index;
		this.removeAllViews();
		needLayout();
	}

	/**
	 * Requires dzadpter to be set, since every header cell, column width and list row comes from
	 * it.
	 */
	public void needLayout() {
		if (sliptLineColorName == null) {
			sliptLineColorName = "listview_line";
		}
		View view;

		if (index == 1) {
			view = LayoutInflater.from(this.context).inflate(
					MResource.getIdByName(context, "layout",
							"whole_view_layout_other"), this, true);
		} else {
			view = LayoutInflater.from(this.context).inflate(
					MResource.getIdByName(context, "layout",
							"whole_view_layout"), this, true);
		}

		body_lv = (ListView) view.findViewById(MResource.getIdByName(context,
				"id", "listView1"));

		head_out_ll = (LinearLayout) view.findViewById(MResource.getIdByName(
				context, "id", "head"));

		this.view = view.findViewById(MResource.getIdByName(context, "id",
				"head_out_right_line"));
		ImageView iv = (ImageView) view.findViewById(MResource.getIdByName(
				context, "id", "bottom_line"));
		Log.i("tag", "iv_line  " + iv);
		// The bottom line always gets sliptLineColor; Color.parseColor throws
		// IllegalArgumentException if the string cannot be parsed.
		iv.setBackgroundColor(Color.parseColor(sliptLineColor));

		if (ifShowLeftTitleLine) {
			this.view.setVisibility(View.VISIBLE);
			this.view.setBackgroundColor(Color.parseColor(sliptLineColor));
		} else {
			this.view.setVisibility(View.GONE);
		}
		headSrcrollView = (MyHScrollView) head_out_ll.findViewById(MResource
				.getIdByName(context, "id", "head_horizontalScrollView"));
		// The adapter needs the header scroll view before the list requests rows, because each
		// newly built row registers a scroll listener on it.
		dzadpter.setHeadScroll(headSrcrollView);
		dzadpter.setNeedClickAction(needClick);
		/**
		 * 动态添加head布局
		 */
		head_center_ll = (LinearLayout) head_out_ll
				.findViewById(MResource.getIdByName(context, "id",
						"head_center_ll"));
		// The left header cell is inserted at index 0, ahead of the scrollable part, with the
		// adapter's fixed left width.
		head_out_ll.addView(dzadpter.getHeadLeftItemView(), 0,
				new LinearLayout.LayoutParams(dzadpter.getLeftWidth(),
						LayoutParams.MATCH_PARENT));
		int rightItemCount = dzadpter.getRightItemCount();
		for (int i = 0; i < rightItemCount; i++) {
			View rightView = dzadpter.getHeadRightItemView(i);
			// Width example with right title lines shown: if getRightItemWidth(i) is 100, the cell
			// gets 98 and the line added below gets 2. The header column then totals 100, like the
			// row cells, which use the full width.
			head_center_ll.addView(rightView,
					dzadpter.getRightItemWidth(i) - tempX,
					LayoutParams.WRAP_CONTENT);
			if (ifShowRightTitleLine) {
				View line = new View(context);
				
				line.setBackgroundColor(Color.parseColor(sliptLineColor));
				// addView(view, width, height) makes this a 2-pixel-wide, full-height divider
				// after each right header cell.
				head_center_ll.addView(line, 2, LayoutParams.MATCH_PARENT);
			}
		}
		
		
		if (list_divider != null) {
			body_lv.setDivider(list_divider);
		} 
		// The footer is added before the adapter is set on the ListView. Clicking it reaches
		// footerClickListener only when one has been set.
		if (ifAddFooter) {
			tv_footer = new TextView(context);
			tv_footer.setText("更多");
			tv_footer.setHeight(80);
			tv_footer.setGravity(Gravity.CENTER);
			body_lv.addFooterView(tv_footer);
			tv_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (footerClickListener != null) {
						footerClickListener.footerClickListener();
					} 
					
				}
			});
		} 

		body_lv.setAdapter(dzadpter);
		// Touches on the list drive the header scroll view, whose scroll changes the adapter's
		// listeners then replay on the rows.
		body_lv.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		body_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚动状态改变时调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// 滚动时一直调用，直到停止滚动时才停止调用
			@Override
			public void onScroll(final AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// When more rows are visible than before, the last visible child is a newly shown
				// row, so it is scrolled to the header's current X. For example, going from 8 to 9
				// visible rows syncs child index 8.
				if (perVisityItemCount < visibleItemCount) {
					DzItemScrollView item_ll = (DzItemScrollView) body_lv
							.getChildAt(visibleItemCount - 1)
							.findViewById(
									MResource.getIdByName(context, "id",
											"horizontalScrollView"));
					if (item_ll == null) {
						Log.i("item_ll", "item_ll = " + item_ll);
					}
					if (headSrcrollView == null) {
						Log.i("headSrcrollView", "headSrcrollView = "
								+ item_ll);
					}
					if (item_ll != null) {
						item_ll.scrollTo(headSrcrollView.getScrollX(), 0);
					}
					perVisityItemCount = visibleItemCount;
				}
			}
		});
		body_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are forwarded only when a listener exists and
				// headSrcrollView.isHadScroll() returns false.
				if (onitemNoScrollClickListener != null
						&& !headSrcrollView.isHadScroll()) {
					onitemNoScrollClickListener.itemNoScrollClickListener(
							parent, view, position, id);
				}
			}
		});
	}

	class ListViewAndHeadViewTouchLinstener implements OnTouchListener {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// The header is given position -1 before the list's event is replayed on it,
				// whereas rows are given their list position in the adapter.
				headSrcrollView.setPos(-1);
				headSrcrollView.onTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false leaves the event unconsumed, so the ListView still scrolls and
			// handles item clicks itself.
			return false;
		}
	}

	public void addFooterViewFlag(boolean flag) {
		this.ifAddFooter = flag;
	}

	public void removeFooterView() {
		if (tv_footer != null)
			body_lv.removeFooterView(tv_footer);
	}

	public void setScrollTo(int pos) {
		// Only positive positions move the list; 0 and negative values leave it where it is.
		if (pos > 0)
			body_lv.setSelection(pos);
	}

	public interface onFooterClickListener {
		void footerClickListener();
	}

	// 获取左边textview的LinearLayout
	public LinearLayout getHeadLayout() {
		return head_out_ll;
	}

	// 获取右边textview的可滚动的HlistView
	public MyHScrollView getHeadScrollview() {
		return headSrcrollView;
	}

	// 获取listview对象
	public ListView getBodyListView() {
		return body_lv;

	}

	private onItemNoScrollClickListener onitemNoScrollClickListener;

	public onItemNoScrollClickListener getOnitemNoScrollClickListener() {
		return onitemNoScrollClickListener;
	}

	public void setOnitemNoScrollClickListener(
			onItemNoScrollClickListener onitemNoScrollClickListener) {
		this.onitemNoScrollClickListener = onitemNoScrollClickListener;
	}

	public interface onItemNoScrollClickListener {
		public void itemNoScrollClickListener(AdapterView<?> parent, View view,
				int position, long id);
	}

	public void setShowLeftTitleLine(boolean ifShowLeftTitleLine) {
		this.ifShowLeftTitleLine = ifShowLeftTitleLine;
	}

	public void setShowRightTitleLine(boolean ifShowRightTitleLine) {
		// Showing the line narrows header cells by 2; hiding it keeps full width.
		tempX = ifShowRightTitleLine ? 2 : 0;
		this.ifShowRightTitleLine = ifShowRightTitleLine;

	}

	public void setSliptLineColor(String sliptLineColor) {
		this.sliptLineColor = sliptLineColor;
	}

	public void setSliptLineColorName(String sliptLineColorName) {
		this.sliptLineColorName = sliptLineColorName;
	}

	public void setListDivider(Drawable list_divider) {
		this.list_divider = list_divider;
	}
}
