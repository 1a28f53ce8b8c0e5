/*
 * Builds a table widget whose left columns stay fixed while the other columns scroll sideways
 * together, under a header with several levels drawn from a tree of header models. A
 * caller-supplied ManyLineListViewAdapter provides row and column counts, column widths, cell
 * views, colors and the header tree. setAdapter builds the header first, then hands rows to a
 * ListView through an internal BaseAdapter that builds each row as a LineView. The header's
 * scroller and each row's scroller register with one shared ScrollViewScrollManager, and the
 * scroller touched last pushes its offset to all the others. Header sizes are computed once and
 * stored on the models, so the left header has to be built before the right one.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DoubleDoubleListViewNormal extends RelativeLayout {
	/**
	 * Column indexes run from 0 to getColumnsCount() - 1, and the first getleftColumnsCount() of
	 * them form the fixed part. The header tree's leaf count must not exceed the column count,
	 * because each leaf takes one entry of the width list and subList throws past its end.
	 */
	public abstract static class ManyLineListViewAdapter {
		public abstract Context getContext();

		public abstract int getRowCount();

		public abstract int getleftColumnsCount();

		public abstract int getColumnsCount();

		public abstract int getLineWidth();

		public abstract View getItemView(int row, int column, View convertView);

		public abstract int getBodyLineColor(int row);

		public abstract int getBodybackGroundColor(int row, int column);

		public abstract int getWidthOfColumn(int column);

		/**
		 * Sums the widths of the fixed columns without separator lines; e.g. two left columns of
		 * widths 100 and 80 give 180.
		 */
		protected int getLeftWidth() {
			int count = 0;
			for (int index = 0; index < getleftColumnsCount(); index++) {
				count += getWidthOfColumn(index);
			}
			return count;
		}

		/**
		 * Sums the widths from the left count up to the last column, separators excluded;
		 * setAdapter uses it as the minimum width of the scrolling header row.
		 */
		protected int getRightWidth() {
			int count = 0;
			for (int index = getleftColumnsCount(); index < getColumnsCount(); index++) {
				count += getWidthOfColumn(index);
			}
			return count;
		}

		/**
		 * Returns the depth of a header subtree: a leaf (null sub-models) counts 1, and a parent
		 * counts 1 plus its deepest child. An empty sub-model list also yields 1, since count
		 * stays 0.
		 */
		protected int getHeaderRowCout(HeaderItemModel model) {
			if (model.getSubModels() != null) {
				int count = 0;
				for (HeaderItemModel subModel : model.getSubModels()) {
					int co = getHeaderRowCout(subModel);
					if (count <= co) {
						count = co;
					}
				}
				return count + 1;
			}
			return 1;
		}

		/**
		 * The deepest tree's level count times one line plus one separator; e.g. depth 2, line
		 * height 40 and separator 1 give 2 * 41 = 82.
		 */
		protected int getHeaderViewheight() {
			int count = 0;
			for (HeaderItemModel model : getHeaderItemModels()) {
				int co = getHeaderRowCout(model);
				if (count < co) {
					count = co;
				}
			}
			return count * (getheaderEachLineHeight() + getLineWidth());
		}

		/**
		 * Counts leaves, i.e. how many body columns the subtree spans: a leaf spans one, and an
		 * empty sub-model list spans zero.
		 */
		protected final int getHeaderViewcolumnsCount(HeaderItemModel model) {
			if (model.getSubModels() != null) {
				int count = 0;
				for (HeaderItemModel submodel : model.getSubModels()) {
					count += getHeaderViewcolumnsCount(submodel);
				}
				return count;
			}
			return 1;
		}

		public abstract List<HeaderItemModel> getHeaderItemModels();

		public abstract int getheaderEachLineHeight();

		public abstract float getHeaderTextSize();

		public abstract int getHeaderTextColor();

		public abstract int getHeaderLineColor();

		public abstract int getheaderBackGroundColor();

		public final int baseTag = 0x3040;

		/**
		 * Besides building the fixed header row, this assigns every header model its location,
		 * width and height, so it must run before getRightHeaderView or any createHeaderView call.
		 */
		public View getleftHeaderView() {
			if (getHeaderItemModels() == null || getHeaderItemModels().size() <= 0) {
				return null;
			}
			{
				// Sizes are computed only when the first model has no location yet; models reused
				// in a later setAdapter keep their earlier sizes.
				if (getHeaderItemModels().get(0).getLocation() == null) {
					List<Integer> widthList = new ArrayList<Integer>();
					for (int columnIndex = 0; columnIndex < getColumnsCount(); columnIndex++) {
						widthList.add(getWidthOfColumn(columnIndex));
					}
					int srcOriginX = 0;
					for (int modelIndex = 0; modelIndex < getHeaderItemModels().size(); modelIndex++) {
						HeaderItemModel model = getHeaderItemModels().get(modelIndex);
						List<Integer> modelIndexes = new ArrayList<Integer>();
						modelIndexes.add(modelIndex);
						model.setLocation(modelIndexes);
						int recordSize = getHeaderViewcolumnsCount(model);
						// Each top-level model takes the next run of column widths, one per leaf,
						// and srcOriginX moves past them; e.g. leaf counts 2 and 3 take widths
						// [0,2) and then [2,5).
						List<Integer> modelwidthList = widthList.subList(srcOriginX, srcOriginX + recordSize);

						srcOriginX = setHeaderItemModelSize(model, getHeaderViewheight(), modelwidthList, srcOriginX);
						System.out.println("originX>>>" + srcOriginX);
					}

				}
			}
			LinearLayout inputTime = new LinearLayout(getContext());
			inputTime.setOrientation(LinearLayout.HORIZONTAL);
			inputTime.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Top-level models are added in order until their summed leaf count reaches the fixed
			// column count. With leaf counts 2 and 3 and two left columns, preWidth reaches 2
			// after the first model and the loop stops. The first model is always added, even with
			// zero left columns.
			int preWidth = 0;
			for (HeaderItemModel m : getHeaderItemModels()) {
				View view = createHeaderView(m);
				inputTime.addView(view);
				preWidth += getHeaderViewcolumnsCount(m);
				if (preWidth >= getleftColumnsCount()) {
					break;
				}
			}
			return inputTime;
		}

		/**
		 * Adds the top-level models whose running leaf total exceeds the fixed column count; with
		 * leaf counts 2 and 3 and two left columns, the first (total 2) is skipped and the second
		 * (total 5) is added. It relies on the sizes set by getleftHeaderView.
		 */
		public View getRightHeaderView() {
			if (getHeaderItemModels() == null || getHeaderItemModels().size() <= 0) {
				return null;
			}
			LinearLayout inputTime = new LinearLayout(getContext());
			inputTime.setOrientation(LinearLayout.HORIZONTAL);
			inputTime.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			int preWidth = 0;
			for (HeaderItemModel m : getHeaderItemModels()) {
				preWidth += getHeaderViewcolumnsCount(m);
				if (preWidth > getleftColumnsCount()) {
					View view = createHeaderView(m);
					inputTime.addView(view);
				}
			}
			return inputTime;
		}

		private int setHeaderItemModelSize(HeaderItemModel model, int height, List<Integer> widthList, int subOriginX) {
			int recordSize = getHeaderRowCout(model);
			int size = 0;
			for (Integer value : widthList) {
				size += value + getLineWidth();
			}

			model.setWidth(size - getLineWidth());
			model.setHeight(height / recordSize - getLineWidth());

			if (model.getSubModels() != null) {
				// resOriginX is relative to this model's own width list, so children index into
				// widthList from 0, and the parent's offset is added back only on return.
				int resOriginX = 0;
				for (int index = 0; index < model.getSubModels().size(); index++) {
					HeaderItemModel submodel = model.getSubModels().get(index);
					List<Integer> locationList = new ArrayList<Integer>();
					for (Integer ii : model.getLocation()) {
						locationList.add(ii);
					}
					locationList.add(index);
					submodel.setLocation(locationList);
					int recodeSize = getHeaderViewcolumnsCount(submodel);
					List<Integer> subModelwidthList = widthList.subList(resOriginX, resOriginX + recodeSize);
					resOriginX = setHeaderItemModelSize(submodel, height - (model.getHeight() + getLineWidth()), subModelwidthList, resOriginX);
				}
				return subOriginX + resOriginX;
			}
			else {
				// A leaf records its offset and counts as one column.
				model.setBottomNum(subOriginX);
				return subOriginX + 1;
			}
		}

		/**
		 * Stacks the model's own cell with a separator on its right, a separator line below, then
		 * the children's cells side by side. The cell plus its separator is width + lineWidth,
		 * which equals the children's summed widths, so the levels line up; e.g. 181 + 1 = 101 +
		 * 81.
		 */
		private View createHeaderView(HeaderItemModel model) {
			if (model == null) {
				return null;
			}

			LinearLayout container = new LinearLayout(getContext());
			container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			container.setOrientation(LinearLayout.VERTICAL);

			LinearLayout subContainer = new LinearLayout(getContext());
			container.addView(subContainer);
			subContainer.setOrientation(LinearLayout.HORIZONTAL);
			subContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// An adapter view, when given, is sized from the model; otherwise a centered text cell
			// shows the data, and null data shows the text "null" through String.valueOf.
			View view = getheaderItemView(model);
			if (view != null) {
				view.setLayoutParams(new LinearLayout.LayoutParams(model.getWidth(), model.getHeight()));
				subContainer.addView(view);
			}
			else {
				TextView textView = new TextView(getContext());
				textView.setTextColor(getHeaderTextColor());
				textView.setTextSize(getHeaderTextSize());
				textView.setWidth(model.getWidth());
				textView.setHeight(model.getHeight());
				textView.setText(String.valueOf(model.getData()));
				textView.setGravity(Gravity.CENTER);
				subContainer.addView(textView);
			}

			LinearLayout separate = new LinearLayout(getContext());
			separate.setBackgroundColor(getHeaderLineColor());
			separate.setLayoutParams(new LinearLayout.LayoutParams(getLineWidth(), LayoutParams.MATCH_PARENT));
			subContainer.addView(separate);

			LinearLayout horizontalSeprate = new LinearLayout(getContext());
			horizontalSeprate.setBackgroundColor(getHeaderLineColor());
			horizontalSeprate.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getLineWidth()));
			container.addView(horizontalSeprate);

			if (model.getSubModels() != null) {
				LinearLayout vcontainer = new LinearLayout(getContext());
				vcontainer.setOrientation(LinearLayout.HORIZONTAL);
				vcontainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				for (HeaderItemModel submodel : model.getSubModels()) {
					View subView = createHeaderView(submodel);
					vcontainer.addView(subView);
				}
				container.addView(vcontainer);
			}
			return container;
		}

		/**
		 * Node of the header tree: data is the label, and null subModels marks a leaf. width,
		 * height, bottomNum and location are filled in by getleftHeaderView and
		 * setHeaderItemModelSize. location is the index path from the top-level list, e.g. [1, 0]
		 * for the first child of the second top model.
		 */
		public static class HeaderItemModel {
			private Object data;
			private int width;
			private int height;

			private List<HeaderItemModel> subModels;
			private int bottomNum;
			private List<Integer> location;

			public Object getData() {
				return data;
			}

			public void setData(Object data) {
				this.data = data;
			}

			public int getWidth() {
				return width;
			}

			public void setWidth(int width) {
				this.width = width;
			}

			public int getHeight() {
				return height;
			}

			public void setHeight(int height) {
				this.height = height;
			}

			public List<HeaderItemModel> getSubModels() {
				return subModels;
			}

			public void setSubModels(List<HeaderItemModel> subModels) {
				this.subModels = subModels;
			}

			public int getBottomNum() {
				return bottomNum;
			}

			public void setBottomNum(int bottomNum) {
				this.bottomNum = bottomNum;
			}

			public List<Integer> getLocation() {
				return location;
			}

			public void setLocation(List<Integer> location) {
				this.location = location;
			}

		}

		public abstract View getheaderItemView(HeaderItemModel model);
	}

	private ImageView backImageView;
	/**
	 * List of body rows; each row is a LineView built by ListViewAdapter.
	 */
	private UITableView bodyView;
	private LineView headerView;
	/**
	 * Receives row and column when a body cell is tapped; may be null.
	 */
	OnTouchManyListViewItemListener itemTouchListener;
	ManyLineListViewAdapter myAdapter;
	private Context mContext;
	/**
	 * Shared by the header and every row so their scrolling parts stay aligned; both constructors
	 * create it before initSubViews, which passes it to the header.
	 */
	private ScrollViewScrollManager scrollManager;

	public DoubleDoubleListViewNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		scrollManager = new ScrollViewScrollManager();
		initSubViews();
	}

	public DoubleDoubleListViewNormal(Context context) {
		super(context);
		mContext = context;
		scrollManager = new ScrollViewScrollManager();
		initSubViews();
	}

	/**
	 * Puts the background image under a vertical container that holds the header and the list; the
	 * header's own bottom line is hidden.
	 */
	private void initSubViews() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backImageView = new ImageView(mContext);
		backImageView.setLayoutParams(params);

		backImageView.setScaleType(ImageView.ScaleType.CENTER);

		addView(backImageView);

		LinearLayout container = new LinearLayout(mContext);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
		headerView = new LineView(mContext, Color.BLACK, scrollManager, 1);
		headerView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerView.bottomLine.setVisibility(View.GONE);
		container.addView(headerView);
		bodyView = new UITableView(mContext);
		bodyView.setVerticalScrollBarEnabled(false);
		bodyView.setCacheColorHint(Color.TRANSPARENT);
		bodyView.setDividerHeight(0);
		bodyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(bodyView);

		bodyView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// On each list scroll the header becomes the driving scroller and its offset is pushed
			// to every registered row, so rows created or recycled while the list moves match the
			// header's horizontal offset.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				scrollManager.setScrollView(headerView.rightScrollView);
				scrollManager.reloadScrollViews(headerView.rightScrollView);
			}
		});
	}

	public ImageView getBackGroundImageView() {
		return backImageView;
	}

	public void setAdapter(ManyLineListViewAdapter adapter) {
		setAdapter(adapter, false);
	}

	/**
	 * Resets scroll syncing to the header alone at offset 0, rebuilds both header halves, then
	 * installs a new row adapter; rows register themselves as they are created. The left header is
	 * requested first because it computes the sizes the right half uses. expandList makes the list
	 * measure all its rows.
	 */
	public void setAdapter(ManyLineListViewAdapter adapter, boolean expandList) {
		bodyView.setExpandList(expandList);
		myAdapter = adapter;
		scrollManager.removeAllViews();
		scrollManager.addObserve(headerView.rightScrollView);
		headerView.setBackgroundColor(myAdapter.getheaderBackGroundColor());
		headerView.leftLayout.removeAllViews();
		View leftView = myAdapter.getleftHeaderView();
		if (leftView != null) {
			headerView.leftLayout.addView(leftView);
		}
		headerView.rightLinearLayout.removeAllViews();
		headerView.rightLinearLayout.setMinimumWidth(myAdapter.getRightWidth());
		View rightView = adapter.getRightHeaderView();
		if (rightView != null) {
			headerView.rightLinearLayout.addView(rightView);
		}

		ListViewAdapter lviewadapter = new ListViewAdapter(mContext, myAdapter);
		bodyView.setAdapter(lviewadapter);
	}

	/**
	 * Horizontal scroller tied to the shared manager: touching it makes it the driver, and only
	 * the driver's scroll changes are passed on. When the manager scrolls the other views, their
	 * onScrollChanged also runs, but they are not the driver, so no loop starts.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private class UIScrollView extends HorizontalScrollView {

		private ScrollViewScrollManager manager;

		public UIScrollView(Context context, ScrollViewScrollManager manager) {
			super(context);
			this.manager = manager;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {

			if (manager != null && manager.getScrollView() != this) {
				manager.setScrollView(this);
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
	 * Holds the registered scrollers, the current driver and the last propagated offset.
	 */
	private class ScrollViewScrollManager {

		private UIScrollView scrollView;
		private List<UIScrollView> observerList;

		private Point scrollPoint;

		public ScrollViewScrollManager() {
			observerList = new ArrayList<UIScrollView>();
			scrollPoint = new Point(0, 0);
		}

		/**
		 * Duplicates are ignored; a new observer moves to the last propagated offset at once, so a
		 * row created after scrolling starts already aligned.
		 */
		public void addObserve(UIScrollView scrollView) {
			if (!observerList.contains(scrollView)) {
				observerList.add(scrollView);
				scrollView.scrollTo(scrollPoint.x, scrollPoint.y);
			}
		}

		public void setScrollView(UIScrollView scrollView) {
			this.scrollView = scrollView;
		}

		public UIScrollView getScrollView() {
			return scrollView;
		}

		/**
		 * Clears the observers and the offset but keeps the current driver.
		 */
		public void removeAllViews() {
			observerList.clear();
			scrollPoint.set(0, 0);
		}

		// Only the view that currently drives scrolling propagates its offset to all other observers.
		public void reloadScrollViews(UIScrollView scrollView) {
			// If the driver is not registered, indexOf returns -1, the first loop does nothing and
			// the second updates every observer.
			if (this.scrollView == scrollView) {

				scrollPoint.set(scrollView.getScrollX(), scrollView.getScrollY());
				int index = observerList.indexOf(scrollView);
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
	 * The listener is read at click time, so it can be set before or after setAdapter.
	 */
	public void setOnItemClickListener(OnTouchManyListViewItemListener listener) {
		itemTouchListener = listener;
	}

	public interface OnTouchManyListViewItemListener {
		public void touchItemView(int row, int clumn);
	}

	/**
	 * Cell wrapper: one content view followed by a vertical separator line of the given width and
	 * color. row and columns are rewritten on each bind, so click handlers report the current
	 * position of a recycled cell.
	 */
	private static class ItemView extends LinearLayout {

		private Context mContext;
		private int lineColor;
		public int row;
		public int columns;
		private int separateLineWidth;
		private LinearLayout bodyView;
		private LinearLayout separateLinearLayout;

		public ItemView(Context context, int lineColor, int separateLineWidth) {
			super(context);

			this.mContext = context;
			this.lineColor = lineColor;
			this.separateLineWidth = separateLineWidth;

			setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			setGravity(Gravity.CENTER_VERTICAL);

			setOrientation(HORIZONTAL);

			initSubViews();
		}

		/**
		 * Returns the current content view, or null when the cell is empty.
		 */
		public View getView() {
			return bodyView.getChildAt(0);
		}

		/**
		 * Replaces the content instead of appending: existing content is removed first, and a null
		 * child leaves the cell empty. Passing back the view already shown also works, since it is
		 * removed and re-added.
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

		/**
		 * super.addView is needed here because the overridden addView would send children into
		 * bodyView.
		 */
		private void initSubViews() {
			bodyView = new LinearLayout(mContext);
			bodyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			bodyView.setOrientation(HORIZONTAL);
			super.addView(bodyView);

			separateLinearLayout = new LinearLayout(mContext);
			separateLinearLayout.setBackgroundColor(lineColor);
			separateLinearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(separateLineWidth,
					LinearLayout.LayoutParams.MATCH_PARENT));
			super.addView(separateLinearLayout);
		}

	}

	/**
	 * One table row, used for the header and for each body row: a strip with a fixed left part and
	 * a sideways-scrolling right part, followed by a full-width line whose height is
	 * bottomLineWith. The right scroller reports to the manager passed in.
	 */
	private class LineView extends LinearLayout {
		private Context mContext;
		private int lineColorSource;
		private ScrollViewScrollManager manager;
		public LinearLayout leftLayout;
		public UIScrollView rightScrollView;
		public LinearLayout rightLinearLayout;

		private LinearLayout bottomLine;
		private int bottomLineWith;

		public LineView(Context context, int lineColor, ScrollViewScrollManager manager, int bottomLineWith) {
			super(context);
			this.mContext = context;
			this.lineColorSource = lineColor;

			setOrientation(VERTICAL);
			this.manager = manager;
			this.bottomLineWith = bottomLineWith;

			addSelfSubViews();
		}

		private void addSelfSubViews() {
			LinearLayout container = new LinearLayout(mContext);
			container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			container.setOrientation(HORIZONTAL);
			container.setBackgroundColor(Color.TRANSPARENT);
			addView(container);

			leftLayout = new LinearLayout(mContext);
			LayoutParams lp_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			leftLayout.setLayoutParams(lp_1);
			leftLayout.setOrientation(HORIZONTAL);
			leftLayout.setGravity(Gravity.CENTER_VERTICAL);
			leftLayout.setBackgroundColor(Color.TRANSPARENT);
			container.addView(leftLayout);

			rightScrollView = new UIScrollView(mContext, manager);
			rightScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rightScrollView.setHorizontalScrollBarEnabled(false);
			rightScrollView.setBackgroundColor(Color.TRANSPARENT);
			container.addView(rightScrollView);

			// The scroller's single child; all scrolling cells or header views go into it.
			rightLinearLayout = new LinearLayout(mContext);
			rightLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			rightLinearLayout.setOrientation(HORIZONTAL);
			rightLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			rightLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			rightScrollView.addView(rightLinearLayout);

			bottomLine = new LinearLayout(mContext);
			bottomLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomLineWith));
			bottomLine.setBackgroundColor(lineColorSource);
			addView(bottomLine);

		}

	}

	/**
	 * ListView whose measuring can be switched to lay out all rows at once.
	 */
	private class UITableView extends ListView {

		private boolean expandList = false;

		public UITableView(Context context) {
			super(context);
		}

		public void setExpandList(boolean expandList) {
			this.expandList = expandList;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			// When expanded, measure with a huge AT_MOST height so every row is laid out.
			int spec = heightMeasureSpec;
			if (expandList) {
				// Measure spec sizes are limited to 30 bits because the top two bits hold the
				// mode, so MAX_VALUE >> 2 is the largest size that fits.
				spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			}
			super.onMeasure(widthMeasureSpec, spec);
		}

	}

	/**
	 * Links the table adapter to the ListView: one list item per table row, with no item objects
	 * and the position as id.
	 */
	private class ListViewAdapter extends BaseAdapter {

		private Context mContext;
		private ManyLineListViewAdapter manyLineListViewAdapter;

		public ListViewAdapter(Context context, ManyLineListViewAdapter adapter) {
			mContext = context;
			manyLineListViewAdapter = adapter;
		}

		@Override
		public int getCount() {
			return manyLineListViewAdapter.getRowCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Cells are built only for a new view. A recycled row keeps its cells and the
			// separator colors of the row it was first built for; only content and backgrounds are
			// refreshed below.
			LineView lineView = (LineView) convertView;
			if (lineView == null) {
				lineView = new LineView(mContext, manyLineListViewAdapter.getBodyLineColor(position), scrollManager,
						manyLineListViewAdapter.getLineWidth());

				for (int index = 0; index < manyLineListViewAdapter.getleftColumnsCount(); index++) {
					ItemView itemView = new ItemView(mContext, manyLineListViewAdapter.getBodyLineColor(position),
							manyLineListViewAdapter.getLineWidth());
					// Content is created with a null convertView and sized to its column width
					// here. The rebinding loop below then calls getItemView again with this view,
					// so a new row asks the adapter twice per cell. Width is applied only at
					// creation.
					View item = manyLineListViewAdapter.getItemView(position, index, null);
					item.setLayoutParams(new LayoutParams(manyLineListViewAdapter.getWidthOfColumn(index), LayoutParams.MATCH_PARENT));
					itemView.addView(item);
					lineView.leftLayout.addView(itemView);
					itemView.row = position;
					itemView.columns = index;
					// The handler reads row and column from the clicked view at click time, so it
					// stays correct after the view is reused for another row.
					itemView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (itemTouchListener != null) {
								ItemView itemView = (ItemView) v;
								itemTouchListener.touchItemView(itemView.row, itemView.columns);
							}
						}
					});

				}
				for (int index = manyLineListViewAdapter.getleftColumnsCount(); index < manyLineListViewAdapter.getColumnsCount(); index++) {
					ItemView itemView = new ItemView(mContext, manyLineListViewAdapter.getBodyLineColor(position),
							manyLineListViewAdapter.getLineWidth());
					View item = manyLineListViewAdapter.getItemView(position, index, null);

					item.setLayoutParams(new LayoutParams(manyLineListViewAdapter.getWidthOfColumn(index), LayoutParams.MATCH_PARENT));
					itemView.addView(item);
					lineView.rightLinearLayout.addView(itemView);
					itemView.row = position;
					itemView.columns = index;
					itemView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (itemTouchListener != null) {
								ItemView itemView = (ItemView) v;
								itemTouchListener.touchItemView(itemView.row, itemView.columns);
							}
						}
					});

				}

				// Registering moves the new row's scroller to the current shared offset.
				scrollManager.addObserve(lineView.rightScrollView);
			}

			// Runs for new and recycled rows alike: the existing content is passed as convertView,
			// whatever the adapter returns replaces it, and the cell's position is updated.
			for (int index = manyLineListViewAdapter.getleftColumnsCount() - 1; index >= 0; index--) {

				ItemView itemView = (ItemView) lineView.leftLayout.getChildAt(index);
				itemView.setBackgroundColor(manyLineListViewAdapter.getBodybackGroundColor(position, index));
				View item = manyLineListViewAdapter.getItemView(position, index, itemView.getView());
				itemView.addView(item);
				itemView.row = position;
				itemView.columns = index;

			}

			for (int index = manyLineListViewAdapter.getleftColumnsCount(); index < manyLineListViewAdapter.getColumnsCount(); index++) {
				// Scrolling cells are stored after the fixed ones, so the child index is the
				// column minus the left count; e.g. with two left columns, column 3 is child 1.
				ItemView itemView = (ItemView) lineView.rightLinearLayout.getChildAt(index
						- manyLineListViewAdapter.getleftColumnsCount());
				itemView.setBackgroundColor(manyLineListViewAdapter.getBodybackGroundColor(position, index));
				View item = manyLineListViewAdapter.getItemView(position, index, itemView.getView());
				itemView.addView(item);
				itemView.row = position;
				itemView.columns = index;

			}

			return lineView;

		}

	}

}
