/*
 * Draws a table with a fixed block of left columns and a horizontally scrolling block of right
 * columns, with a header strip above a vertical ListView of rows. A caller subclasses
 * ManyLineListViewAdapter to supply the header description, the cell text, the column widths and
 * the styling, then passes it to setAdapter. setAdapter builds the header strip from that
 * description, and ListViewAdapter builds each body row as a LineView of ItemView cells. Every
 * right-hand HorizontalScrollView, the header's and each row's, is registered with one shared
 * ScrollViewScrollManager, so all of them keep the same horizontal offset. setAdapter must run
 * before rows are shown, because it resets that manager and registers the header scroller first.
 */
package com.lordavex.mobile.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoubleDoubleListView extends LinearLayout {
	/**
	 * Kept so initSubViews and the row adapter can build child views after construction.
	 */
	private Context mContext;
	private LineView headerView;
	private UITableView bodyView;
	/**
	 * Shared by the header and every body row so that their right-hand scroll views move together.
	 */
	private ScrollViewScrollManager scrollManager;
	ManyLineListViewAdapter myAdapter;
	public interface OnTouchManyListViewItemListener
	{
		void touchItemView(int row,int columnsLeft);
	}
	public DoubleDoubleListView(Context context) {
		super(context);
		this.mContext = context;
		scrollManager = new ScrollViewScrollManager();
		this.setOrientation(LinearLayout.VERTICAL);
		initSubViews();
	}

	public DoubleDoubleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		scrollManager = new ScrollViewScrollManager();
		this.setOrientation(LinearLayout.VERTICAL);
		initSubViews();
	}
	OnTouchManyListViewItemListener itemTouchListener;
	public void setOnItemClickListener(OnTouchManyListViewItemListener listener)
	{
		itemTouchListener = listener;
	}
	private void initSubViews()
	{
		// The header is a LineView like a body row, so its left block and scrolling right block
		// line up with the row cells below. Its bottom line is hidden because the header cells
		// draw their own bottom lines.
		headerView = new LineView(mContext, Color.BLACK, scrollManager, 1);
		headerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		headerView.setBottomLineShow(false);
		this.addView(headerView);

		bodyView = new UITableView(mContext);
		bodyView.setVerticalScrollBarEnabled(false);
		bodyView.setCacheColorHint(0);
		bodyView.setDividerHeight(0);
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.addView(bodyView);

		// On each list scroll the header becomes the scroll source again and its offset is pushed
		// onto every registered row scroller. Rows that come into view during a vertical scroll
		// therefore match the header's horizontal position.
		bodyView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scrollManager.setScrollView(headerView.rightScrollView);
				scrollManager.reloadScrollViews(headerView.rightScrollView);
			}
		});
	}
	
	public void setAdapter(ManyLineListViewAdapter adapter)
	{
		setAdapter(adapter, false);
	}
	/**
	 * Rebuilds the header for a new adapter and wraps that adapter in a ListViewAdapter for the
	 * body. Clearing the manager drops the old rows' scrollers and resets the offset to 0, so the
	 * new header starts scrolled fully left and sits at index 0 of the observer list.
	 */
	public void setAdapter(ManyLineListViewAdapter adapter, boolean expandList)
	{
		bodyView.setExpandList(expandList);
		myAdapter = adapter;
		scrollManager.removeAllViews();
		scrollManager.addObserve(headerView.rightScrollView);
		headerView.setLineColor(this.myAdapter.getHeaderLineColor());
		headerView.setBackgroundColor(this.myAdapter.getheaderBackGroundColor());
		headerView.leftLayout.removeAllViews();
		View leftHeaderView = this.myAdapter.getleftHeaderView();
		if (leftHeaderView != null) {
			headerView.leftLayout.addView(leftHeaderView);
		}
		headerView.rightLinearLayout.removeAllViews();
		// The right header gets at least the summed width of all right columns, so it stays as
		// wide as the body cells that scroll under it.
		headerView.rightLinearLayout.setMinimumWidth(this.myAdapter
				.getRightWidth());
		View rightHeaderView = adapter.getRightHeaderView();
		if (rightHeaderView != null) {
			headerView.rightLinearLayout.addView(rightHeaderView);
		}
		ListViewAdapter manyLineListViewAdapter = new ListViewAdapter(
				mContext, myAdapter);
		bodyView.setAdapter(manyLineListViewAdapter);
	}
	public void setFootView(View view)
	{
		bodyView.addFooterView(view);
	}
	/**
	 * A ListView that can optionally measure itself at full content height.
	 */
	private class UITableView extends ListView
	{
		private boolean expandList = false;
		public UITableView(Context context) {
			super(context);
		}
		public void setExpandList(boolean expnad)
		{
			expandList = expnad;
		}
		/**
		 * With expandList set, the height spec becomes AT_MOST with a very large size, so the list
		 * measures to the height of all its rows rather than the height its parent offers. The
		 * shift by 2 keeps the size below the two high bits that a MeasureSpec uses for its mode.
		 */
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int expandSpec = heightMeasureSpec;
	        if (expandList) {
	            int expandHeight = 
	                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
	                        MeasureSpec.AT_MOST);
	            expandSpec = expandHeight;
	        }
	        super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
	/**
	 * Keeps a set of horizontal scroll views at one shared offset. Only the view recorded as the
	 * current source may push its offset to the others, which stops the followers' own scroll
	 * callbacks from feeding back.
	 */
	private class ScrollViewScrollManager {
		private List<UIScrollView> observerList = null;
		private UIScrollView scrollView = null;
		/**
		 * Last offset taken from the source. It is applied to each newly added observer and reset
		 * to 0,0 by removeAllViews.
		 */
		private Point scrollPoint = new Point(0, 0);

		public ScrollViewScrollManager() {
			super();
			observerList = new ArrayList<UIScrollView>();
		}

		/**
		 * A duplicate add is ignored. A new observer is scrolled straight to the current offset,
		 * so a freshly built row does not appear at offset 0.
		 */
		public void addObserve(UIScrollView view) {
			if (!observerList.contains(view)) {
				observerList.add(view);
				view.scrollTo(scrollPoint.x, scrollPoint.y);
			}
		}
		public void setScrollView(UIScrollView view) {
			scrollView = view;
		}
		public UIScrollView getScrollView()
		{
			return scrollView;
		}

		public void removeAllViews() {
			observerList.clear();
			scrollPoint.set(0, 0);
		}

		/**
		 * Copies the source's offset to every observer except the source itself, by walking the
		 * list below and then above its index. Calls from any view other than the current source
		 * are ignored. If the source is not in the list, indexOf gives -1: the first loop does
		 * nothing and the second loop scrolls all observers.
		 */
		public void reloadScrollViews(UIScrollView view) {
			if (scrollView == view) {
				scrollPoint.set(view.getScrollX(), view.getScrollY());
				int index = observerList.indexOf(view);
				for (int i = index - 1; i >= 0; i--) {
					observerList.get(i).scrollTo(scrollPoint.x, scrollPoint.y);
				}
				for (int i = index + 1; i < observerList.size(); i++) {
					observerList.get(i).scrollTo(scrollPoint.x, scrollPoint.y);
				}
			}
		}
	}

	/**
	 * A HorizontalScrollView that reports to the shared manager. A touch makes it the scroll
	 * source, and each change of its own offset is then pushed to the other registered views.
	 */
	private class UIScrollView extends HorizontalScrollView {
		private ScrollViewScrollManager manager;

		public UIScrollView(Context context, ScrollViewScrollManager manager) {
			super(context);
			this.manager = manager;
		}
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouchEvent(MotionEvent ev)
		{
			// Taking the source role on touch lets a row, and not only the header, drive the
			// horizontal offset of all other rows.
			if (manager != null && manager.getScrollView() != this) {
				manager.setScrollView(this);
				System.out.println("onTouchEvent???>>>>>>>");
			}
			return super.onTouchEvent(ev);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (manager != null) {
				System.out.println("onScrollChanged???>>>>>>>");
				manager.reloadScrollViews(this);
			}
		}
	}

	/**
	 * Supplies the data, column widths and styling for the table. headerList is a tree in which a
	 * String is one header cell spanning one column. A List places its children side by side. A
	 * Map stacks its first key above the header built from that key's value.
	 */
	public static abstract class ManyLineListViewAdapter {
		protected Context mContext;
		public final int baseTag = 12352;
		protected List<Object> headerList = null;
		protected List<List<String>> bodyList = null;

		public ManyLineListViewAdapter(Context context,
				List<Object> headerList, List<List<String>> bodyList) {
			this.mContext = context;
			this.headerList = headerList;
			this.bodyList = bodyList;
		}

		public int getRowCount() {
			return bodyList != null ? bodyList.size() : 0;
		}

		/**
		 * A non-empty header decides the column count. Otherwise the size of the first body row is
		 * used, and 0 when there are no rows.
		 */
		public int getColumnsCount() {
			if (headerList != null && headerList.size() > 0) {
				return getHeaderViewcolumnsCount(headerList);
			}
			return bodyList != null && bodyList.size() > 0 ? bodyList.get(0)
					.size() : 0;
		}

		public abstract int getleftColumnsCount();

		/**
		 * Sums the widths of columns 0 up to getleftColumnsCount() minus 1. getRightWidth sums the
		 * remaining columns the same way.
		 */
		public int getLeftWidth() {
			int ret = 0;
			for (int i = 0; i < getleftColumnsCount(); i++) {
				ret += getWidthOfColumn(i);
			}
			return ret;
		}

		public int getRightWidth() {
			int ret = 0;
			for (int i = getleftColumnsCount(); i < getColumnsCount(); i++) {
				ret += getWidthOfColumn(i);
			}
			return ret;
		}

		/**
		 * Returns null when position is past the end. bodyList must be non-null, because it is
		 * dereferenced without a check.
		 */
		public List<String> getRowSource(int position) {
			return bodyList.size() > position ? bodyList.get(position) : null;
		}

		public abstract int getWidthOfColumn(int column);

		public List<Object> getHeaderInfor() {
			return headerList;
		}

		/**
		 * Counts how many header rows the tree needs. A String takes 1 row, a List takes the most
		 * rows of any child, and a Map takes 1 plus the rows of its first key's value. Example:
		 * ["A", {"B": ["C","D"]}] gives max(1, 1 + max(1,1)) = 2 rows. Any other type counts as 0.
		 */
		private int getHeaderRowCout(Object object) {
			if (object == null) {
				return 0;
			}
			if (object instanceof String) {
				return 1;
			}
			if (object instanceof List<?>) {
				int max = 0;
				for (Object o : (List<?>) object) {
					if (max < getHeaderRowCout(o)) {
						max = getHeaderRowCout(o);
					}
				}
				return max;
			}
			if (object instanceof Map<?, ?>) {
				Map<?, ?> map = (Map<?, ?>) object;
				Iterator<?> iterator = map.keySet().iterator();
				if (iterator.hasNext()) {
					int value = 1;
					value += getHeaderRowCout(map.get(iterator.next()));
					return value;
				}
				return 1;
			}
			return 0;
		}

		private int getHeaderViewheight() {
			return getHeaderRowCout(getHeaderInfor())
					* getheaderEachLineHeight();
		}

		/**
		 * Counts the columns a header node spans. A String spans 1, a List spans the sum of its
		 * children, and a Map spans the columns of its first key's value only. An empty map spans
		 * 0. Example: ["A", {"B": ["C","D"]}] spans 1 + 2 = 3 columns.
		 */
		private int getHeaderViewcolumnsCount(Object object) {
			if (object == null) {
				return 0;
			}
			if (object instanceof String) {
				return 1;
			}
			if (object instanceof List<?>) {
				int retCout = 0;
				for (Object o : (List<?>) object) {
					retCout += getHeaderViewcolumnsCount(o);
				}
				return retCout;
			}
			if (object instanceof Map<?, ?>) {
				Map<?, ?> map = (Map<?, ?>) object;
				for (Object o : map.keySet()) {
					int value = 0;
					value += getHeaderViewcolumnsCount(map.get(o));
					return value;
				}
			}
			return 0;
		}
		/**
		 * Takes top-level header items from the front while their running column total still fits
		 * within getleftColumnsCount(). Example: with 1 left column and ["A", {"B": ["C","D"]}],
		 * "A" fits (1 <= 1) but the map would make 3, so the loop stops at obindex 1 and only
		 * ["A"] is drawn here. An item that crosses the boundary goes to the right header.
		 */
		public View getleftHeaderView() {
			if (this.getHeaderInfor() != null) {
				List<Integer> columnWidthList = new ArrayList<Integer>();
				for (int i = 0; i < getleftColumnsCount(); i++) {
					columnWidthList.add(getWidthOfColumn(i));
				}
				int obindex = -1;
				int colindex = 0;
				while (++obindex < this.getHeaderInfor().size()) {
					if (getHeaderViewcolumnsCount(this.getHeaderInfor().get(
							obindex))
							+ colindex <= getleftColumnsCount()) {
						colindex += getHeaderViewcolumnsCount(this
								.getHeaderInfor().get(obindex));
					} else {
						break;
					}
				}
				return createHeaderView(getHeaderInfor().subList(0, obindex),
						columnWidthList, getHeaderViewheight());
			}
			return null;
		}

		/**
		 * Repeats the same split as getleftHeaderView, then draws the items from obindex to the
		 * end over the right column widths. The height matches the left header's, so both halves
		 * of the header strip are equally tall.
		 */
		public View getRightHeaderView() {
			if (this.getHeaderInfor() != null) {
				List<Integer> columnWidthList = new ArrayList<Integer>();
				for (int i = getleftColumnsCount(); i < getColumnsCount(); i++) {
					columnWidthList.add(getWidthOfColumn(i));
				}
				int obindex = -1;
				int colindex = 0;
				while (++obindex < this.getHeaderInfor().size()) {
					if (getHeaderViewcolumnsCount(this.getHeaderInfor().get(
							obindex))
							+ colindex <= getleftColumnsCount()) {
						colindex += getHeaderViewcolumnsCount(this
								.getHeaderInfor().get(obindex));
					} else {
						break;
					}
				}
				return createHeaderView(
						getHeaderInfor().subList(obindex,
								this.getHeaderInfor().size()), columnWidthList,
						getheaderEachLineHeight()
								* getHeaderRowCout(getHeaderInfor()));
			}
			return null;
		}
		public int getHeightWithInfor(List<String> information, int width) {
			TextView textView = new TextView(mContext);
			textView.setWidth(width);
			int position = 0;
			if (information != null) {
				for (String item : information) {
					textView.setText(item);
					if (position < textView.getHeight()) {
						position = textView.getHeight();
					}
				}
				return 100;
			}
			return 100;
		}

		/**
		 * Builds header views recursively. columnWidth holds exactly the widths of the columns
		 * this node spans, and height is the pixel height given to it.
		 */
		@SuppressWarnings("unchecked")
		private View createHeaderView(Object object, List<Integer> columnWidth,
				int height) {
			if (object != null) {
				if (object instanceof String) {
					int width = 0;
					for (Integer w : columnWidth) {
						width += (w + this.getLineWidth());
					}
					width -= this.getLineWidth();
					LinearLayout v = new LinearLayout(mContext);
					v.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, height));
					v.setOrientation(LinearLayout.VERTICAL);
					LinearLayout insideLinearLayout = new LinearLayout(mContext);
					insideLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					insideLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					v.addView(insideLinearLayout);
					TextView tv = new TextView(mContext);
					tv.setGravity(Gravity.CENTER);
					tv.setWidth(width);
					// Leaves room for the bottom line of getLineWidth() pixels added below, so
					// text plus line fill the given height.
					tv.setHeight(height - this.getLineWidth());
					tv.setTextSize(this.getHeaderTextSize());
					tv.setTextColor(this.getHeaderTextColor());
					tv.setText((String) object);
					tv.setPadding(3, 3, 3, 3);
					insideLinearLayout.addView(tv);
					LinearLayout separateLinearLayout=new LinearLayout(mContext);
					separateLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(this.getLineWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
					if(showHeaderMidSeparateLine())
					{
						separateLinearLayout.setBackgroundColor(this.getHeaderLineColor());
					}else
					{
						separateLinearLayout.setBackgroundColor(0);
					}
					insideLinearLayout.addView(separateLinearLayout);
					//底部那条线，表示横线
					LinearLayout bottomLine=new LinearLayout(mContext);
					LayoutParams bottomLineLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,this.getLineWidth());
					bottomLine.setBackgroundColor(this.getHeaderLineColor());
					bottomLine.setLayoutParams(bottomLineLayoutParams);
					v.addView(bottomLine);
					return v;
				} else if (object instanceof List<?>) {
					LinearLayout v = new LinearLayout(mContext);
					v.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					v.setOrientation(LinearLayout.HORIZONTAL);
					int count = 0;
					// Each child receives the slice of widths that matches its own column count,
					// taken from left to right, and the full height, so a String beside a taller
					// Map spans all of that Map's rows.
					for (Object item : (List<?>) object) {
						v.addView(createHeaderView(item, columnWidth.subList(
								count, count + getHeaderViewcolumnsCount(item)),
								height));
						count += getHeaderViewcolumnsCount(item);
					}
					return v;
				} else if (object instanceof Map<?, ?>) {
					Map<String, Object> map = (Map<String, Object>) object;
					for (String item : map.keySet()) {
						LinearLayout v = new LinearLayout(mContext);
						v.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						v.setOrientation(LinearLayout.VERTICAL);
						int m = height / getHeaderRowCout(object);
						v.addView(createHeaderView(item, columnWidth, m));
						v.addView(createHeaderView(map.get(item), columnWidth,
								height - m));
						return v;
					}
				}
			}
			return null;
		}

		public View getItemView(int row, int columns, View beforeView) {
			TextView textView;
			// Padding and gravity are set only on a new TextView. Color and size are applied on
			// every call for the current row and column. Expects row to exist
			// in bodyList and columns to exist in that row.
			if (beforeView == null) {
				textView = new TextView(mContext);
				textView.setPadding(2, 20, 2, 20);
				textView.setGravity(Gravity.CENTER);
			} else {
				textView = (TextView) beforeView;
			}
			textView.setTextColor(this.getBodyTextColor(row, columns));
			textView.setTextSize(this.getBodyTextSize(row, columns));
			textView.setText(getRowSource(row).get(columns));
			return textView;
		}
		/**
		 * Pixel height of one header row. The header's total height is this value times the row
		 * count of the header tree.
		 */
		public abstract int getheaderEachLineHeight();
		public int getheaderBackGroundColor() {
			return Color.WHITE;
		}
		public int getHeaderLineColor() {
			return 0xffB6B6B6;
		}
		public boolean showHeaderMidSeparateLine()
		{
			return true;
		}
		public boolean showLeftMidSeparateLine()
		{
			return true;
		}
		public boolean showRightMidSeparateLine()
		{
			return true;
		}
		public int getHeaderTextColor() {
			return Color.BLACK;
		}
		public float getHeaderTextSize() {
			return 12;
		}
		/**
		 * Also used as the thickness of the header separators and as the body cell separator
		 * width, so the header and body column edges match.
		 */
		public int getLineWidth() {
			return  2;
		}
		public int getBodyLineColor(int row) {
			return 0xffB6B6B6;
		}
		public int getBodyTextColor(int row, int columns)
		{
			return Color.BLACK;
		}
		public float getBodyTextSize(int row, int columns)
		{
			return 12;
		}
		public int getBodybackGroundColor() {
			return Color.WHITE;
		}
	}

	/**
	 * One body cell: a content holder followed by a vertical separator line of fixed width on its
	 * right.
	 */
	private static class ItemView extends LinearLayout {
		private Context mContext;
		private LinearLayout separateLinearLayout, bodyView;
		private int lineColor, separateLineWidth;
		public int row;
		public int columns;
		/**
		 * lineColor and separateLineWidth are set once here. A recycled cell keeps the color it
		 * was built with until setMidLineShow repaints it.
		 */
		public ItemView(Context context, int lineColor, int separateLineWidth) {
			super(context);
			this.mContext = context;
			this.lineColor = lineColor;
			this.separateLineWidth = separateLineWidth;
			this.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundColor(Color.TRANSPARENT);
			initSubViews();
		}

		public void setMidLineShow(boolean show) {
			if (show) {
				separateLinearLayout.setBackgroundColor(this.lineColor);
			} else {
				separateLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		/**
		 * Returns the current content view, or null when none is set. The row adapter passes it
		 * back to getItemView so the same TextView is reused.
		 */
		public View getView() {
			return bodyView.getChildAt(0);
		}

		/**
		 * Replaces rather than appends. Each call swaps the content holder's child, and a null
		 * child just clears the cell.
		 */
		@Override
		public void addView(View child) {
			if (bodyView.getChildCount() > 0) {
				bodyView.removeAllViews();
			}
			if (child != null) {
				bodyView.addView(child);
			}
		}

		private void initSubViews() {
			separateLinearLayout = new LinearLayout(mContext);
			separateLinearLayout.setBackgroundColor(lineColor);
			separateLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					separateLineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			bodyView = new LinearLayout(mContext);
			bodyView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			bodyView.setOrientation(LinearLayout.HORIZONTAL);
			// super.addView is used here because the overridden addView would put the children
			// inside bodyView, which is the view being added.
			super.addView(bodyView);
			super.addView(separateLinearLayout);
		}
	}

	/**
	 * One table line: a horizontal strip holding a fixed left layout and a horizontal scroll view
	 * with a single inner row layout, followed by a bottom line of the given thickness. Used for
	 * both the header and each body row.
	 */
	private class LineView extends LinearLayout {
		private Context mContext;
		private LinearLayout bottomLine;
		private int lineColorSource, bottomLineWith;
		private ScrollViewScrollManager manager;

		public LinearLayout leftLayout;
		public UIScrollView rightScrollView;
		public LinearLayout rightLinearLayout;

		public LineView(Context context, int lineColor,
				ScrollViewScrollManager manager, int bottomLineWith) {
			super(context);
			this.mContext = context;
			this.lineColorSource = lineColor;
			this.setOrientation(LinearLayout.VERTICAL);
			this.manager = manager;
			this.bottomLineWith = bottomLineWith;
			addSelfSubViews();
		}

		private void addSelfSubViews() {

			LinearLayout headerSourceLayout = new LinearLayout(mContext);
			headerSourceLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			headerSourceLayout.setOrientation(LinearLayout.HORIZONTAL);
			headerSourceLayout.setBackgroundColor(Color.TRANSPARENT);
			this.addView(headerSourceLayout);

			//左半部分显示TextView
			leftLayout = new LinearLayout(mContext);
			leftLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			leftLayout.setOrientation(LinearLayout.HORIZONTAL);
			leftLayout.setGravity(Gravity.CENTER_VERTICAL);
			leftLayout.setBackgroundColor(Color.TRANSPARENT);
			headerSourceLayout.addView(leftLayout);
			//右半部分显示ScrollView，ScrollView里面用一个LinearLayout与之关联在一起显示。
			rightScrollView = new UIScrollView(mContext, manager);
			rightScrollView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			rightScrollView.setHorizontalScrollBarEnabled(false);
			rightScrollView.setBackgroundColor(Color.TRANSPARENT);
			headerSourceLayout.addView(rightScrollView);

			rightLinearLayout = new LinearLayout(mContext);
			rightLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			rightLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			rightLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			rightLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			rightScrollView.addView(rightLinearLayout);

			bottomLine = new LinearLayout(mContext);
			LayoutParams bottomLineLayoutParams = 
					new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,bottomLineWith);
			bottomLine.setLayoutParams(bottomLineLayoutParams);
			bottomLine.setBackgroundColor(lineColorSource);
			this.addView(bottomLine);
		}

		public void setLineColor(int lineColor) {
			this.lineColorSource = lineColor;
			bottomLine.setBackgroundColor(this.lineColorSource);
		}

		public void setBottomLineShow(boolean show) {
			if (show) {
				bottomLine.setVisibility(View.VISIBLE);
			} else {
				bottomLine.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Bridges the table adapter to the ListView. Each list item is one LineView row with one
	 * ItemView per column.
	 */
	private class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ManyLineListViewAdapter manyLineListViewAdapter;

		public ListViewAdapter(Context context,
				ManyLineListViewAdapter manyLineListViewAdapter) {
			mContext = context;
			this.manyLineListViewAdapter = manyLineListViewAdapter;
		}

		@Override
		public int getCount() {
			return manyLineListViewAdapter.getRowCount();
		}

		@Override
		public Object getItem(int position) {
			return manyLineListViewAdapter.getRowSource(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row gets an ItemView for every column, and its scroller is registered with the
		 * manager, which scrolls it to the current offset. A recycled row is assumed to have the
		 * same left and right column counts as when it was built. Its ItemViews are found by index
		 * and refilled through getItemView with their existing content.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LineView lineView = new LineView(
						mContext,
						manyLineListViewAdapter.getBodyLineColor(position),
						scrollManager, manyLineListViewAdapter.getLineWidth());
				for (int index = 0; index < manyLineListViewAdapter
						.getleftColumnsCount(); index++) {
					// The row and column are stored on the cell itself, and the click listener
					// reads them from the clicked view. After recycling, a click therefore reports
					// the row the cell currently shows, not the one it was built for.
					final ItemView itemView = new ItemView(
							mContext,
							manyLineListViewAdapter.getBodyLineColor(position),
							manyLineListViewAdapter.getLineWidth());
					itemView
							.setMidLineShow(manyLineListViewAdapter
									.showLeftMidSeparateLine());
					View tmpView = manyLineListViewAdapter.getItemView(position,
							index, null);
					tmpView.setLayoutParams(new LinearLayout.LayoutParams(
							manyLineListViewAdapter.getWidthOfColumn(index),
							LinearLayout.LayoutParams.MATCH_PARENT));
					itemView.addView(tmpView);
					lineView.leftLayout.addView(itemView);
					itemView.row = position;
					itemView.columns = index;
					itemView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							System.out.println("iitemView.setOnClickListener;");
							// Clicks are ignored until setOnItemClickListener has set a listener.
							if(itemTouchListener != null)
							{
								ItemView view = (ItemView)v;
								System.out.println("itemTouchListener.touchItemView(view.row, view.columns);");
								itemTouchListener.touchItemView(view.row, view.columns);
							}
						}
					});
				}
				for (int index = manyLineListViewAdapter.getleftColumnsCount(); index < manyLineListViewAdapter
						.getColumnsCount(); index++) {
					ItemView itemView = new ItemView(
							mContext,
							manyLineListViewAdapter.getBodyLineColor(position),
							manyLineListViewAdapter.getLineWidth());
					itemView.setMidLineShow(manyLineListViewAdapter
							.showRightMidSeparateLine());
					View tmpView = manyLineListViewAdapter.getItemView(position,
							index, null);
					tmpView.setLayoutParams(new LinearLayout.LayoutParams(
							manyLineListViewAdapter.getWidthOfColumn(index),
							LinearLayout.LayoutParams.MATCH_PARENT));
					itemView.addView(tmpView);
					lineView.rightLinearLayout.addView(itemView);
					itemView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							System.out.println("iitemView.setOnClickListener;");
							if(itemTouchListener != null)
							{
								ItemView view = (ItemView)v;
								System.out.println("itemTouchListener.touchItemView(view.row, view.columns);");
								itemTouchListener.touchItemView(view.row, view.columns);
							}
						}
					});
					itemView.row = position;
					itemView.columns = index;
				}
				convertView = lineView;
				scrollManager.addObserve(lineView.rightScrollView);
			} else {
				LineView lineView = (LineView) convertView;
				for (int i = manyLineListViewAdapter.getleftColumnsCount() - 1; i >= 0; i--) {
					ItemView itemView = (ItemView) lineView.leftLayout
							.getChildAt(i);
					itemView.setMidLineShow(manyLineListViewAdapter
							.showLeftMidSeparateLine());
					itemView.addView(manyLineListViewAdapter.getItemView(position,
							i, itemView.getView()));
					itemView.row = position;
					itemView.columns = i;
				}
				for (int i = manyLineListViewAdapter.getleftColumnsCount(); i < manyLineListViewAdapter
						.getColumnsCount(); i++) {
					// Right cells sit in rightLinearLayout from index 0, so the column number is
					// shifted down by the left column count.
					ItemView itemView = (ItemView) lineView.rightLinearLayout
							.getChildAt(i
									- manyLineListViewAdapter.getleftColumnsCount());
					itemView.setMidLineShow(manyLineListViewAdapter
							.showRightMidSeparateLine());
					itemView.addView(manyLineListViewAdapter.getItemView(position,
							i, itemView.getView()));
					itemView.row = position;
					itemView.columns = i;
				}
			}
			// Applied on every call, so a recycled row always shows the adapter's current body
			// background.
			convertView.setBackgroundColor(manyLineListViewAdapter
					.getBodybackGroundColor());
			return convertView;
		}
	}
}
