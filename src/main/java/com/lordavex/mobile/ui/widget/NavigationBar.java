/*
 * A custom title bar that shows the app icon and the current activity's label, an optional
 * back/home tap target, and a row of action icons. Callers build ActionView entries and add them;
 * every add or remove rebuilds the icon row through updateActions. That method sorts the entries
 * by queue and puts front-eligible ones up to the limit as icon buttons. All the rest go into a
 * "more" button that opens a QuickAction popup styled with the popup drawables. isShow and
 * getShowActionCount report on the same split.
 */
package com.lordavex.mobile.ui.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.R;
import com.lordavex.mobile.app.popup.ActionItem;
import com.lordavex.mobile.app.popup.QuickAction;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class NavigationBar extends RelativeLayout {
	
	private final static int SHOW_ICON_LIMIT=2;

	// 数据区
	public static class ActionView {
		/**
		 * Used only by setDrawable(int), so it must be set before a resource id is resolved.
		 */
		private Context mContext;
		private int id;
		private CharSequence mDesc;
		/**
		 * Sort key for updateActions. Lower values are placed first, and it defaults to 0.
		 */
		private int mQueue;
		private Drawable mDrawable;
		private OnClickListener mListener;
		/**
		 * False forces the entry into the "more" popup even when icon slots are free.
		 */
		private boolean isShowOnFront = true;
		
		

		public boolean isShowOnFront() {
			return isShowOnFront;
		}

		public void setShowOnFront(boolean isShowOnFront) {
			this.isShowOnFront = isShowOnFront;
		}

		public CharSequence getDesc() {
			return mDesc;
		}

		public void setDesc(CharSequence mDesc) {
			this.mDesc = mDesc;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public OnClickListener getListener() {
			return mListener;
		}

		public void setListener(OnClickListener listener) {
			mListener = listener;
		}

		public void setDrawable(Drawable drawable) {
			mDrawable = drawable;
		}
		
		/**
		 * Resolves through mContext. An ActionView built with the one-argument constructor must
		 * therefore have a non-null context here.
		 */
		public void setDrawable(int resId){
			setDrawable(mContext.getResources().getDrawable(resId));
		}
		
		public Drawable getDrawable(){
			return mDrawable;
		}

		public void setQueue(int queue) {
			mQueue = queue;
		}

		public int getQueue() {
			return mQueue;
		}

		public ActionView(Context context) {
			this.mContext = context;
		}
		
		public ActionView(int resId, CharSequence desc, OnClickListener listener, Context context){
			// Creates the entry with id 0, so getActionView(0) returns whichever id-0 entry comes
			// first.
			this(0, resId, desc, listener, context);
		}

		public ActionView(int id, int resId, CharSequence desc,
				OnClickListener listener, Context context) {
			// The context is assigned before setDrawable(resId), which needs it to load the
			// resource.
			mContext = context;
			setDesc(desc);
			setListener(listener);
			setId(id);
			setDrawable(resId);
		}

	}

	static class Action {
		private ActionView av;
		private boolean mShow;

		public Action(ActionView av, boolean isShow) {
			mShow = isShow;
			this.av = av;
		}
	}

	private List<ActionView> mActionList;
	private LayoutInflater mInflater;
	private int mShowActionLimit;
	private LinearLayout mInfoView;

	private LinearLayout mIconView;
	private View mIndicatorView;
	private ImageView mLogoView;
	private TextView mTitleView;

	//更多actionview icon
	private Drawable mMoreDrawable;

	// 更多层的样式
	private Drawable mActionBackground;
	private Drawable mActionUpArrow;
	private Drawable mActionDownArrow;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mShowActionLimit = 2;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The info layout must be inflated before initData, because initInfo writes the logo and
		// title views found here.
		addView(mInflater.inflate(R.layout.navigationbar_info, null));
		mInfoView = (LinearLayout) findViewById(R.id.info);
		mIconView = (LinearLayout) findViewById(R.id.icon_layout);
		mIndicatorView = mInfoView.findViewById(R.id.indicator);
		mLogoView = (ImageView) mInfoView.findViewById(R.id.logo);
		mTitleView = (TextView) mInfoView.findViewById(R.id.desc);

		initData(context);
		mMoreDrawable = getResources().getDrawable(
				R.drawable.ic_more_h_1);
	}
	

	private void initData(Context context) {
		mActionList = new LinkedList<ActionView>();

		initInfo(context);
	}

	/**
	 * 设置“更多”菜单的背景
	 * 
	 * @param bg
	 */
	public void setPopupBackground(Drawable bg) {
		mActionBackground = bg;
	}

	public void setPopupUpArrow(Drawable arrow) {
		mActionUpArrow = arrow;
	}

	public void setPopupDownArrow(Drawable arrow) {
		mActionDownArrow = arrow;
	}

	/**
	 * 设置NavigationBar返回操作
	 * 
	 * @param listener
	 */
	public void setHomePage(OnClickListener listener) {
		// A null listener is ignored, leaving the previous indicator state and click handler in
		// place.
		if (listener != null) {
			mIndicatorView.setVisibility(View.VISIBLE);
			mInfoView.setOnClickListener(listener);
		}
	}

	/**
	 * 设置NavigationBar返回操作
	 * 
	 * @param activityClass
	 */
	public void setHomePage(final Class activityClass) {
		// Only the top task's top activity is compared. This works out whether the bar already
		// sits on the target page.
		ActivityManager am = (ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName componentName = info.topActivity;

		// When the class is null or already on top, the else branch hides the indicator and
		// removes the tap handler.
		if ((activityClass != null)
				&& (!activityClass.getName().equals(
						componentName.getClassName()))) {
			mIndicatorView.setVisibility(View.VISIBLE);
			mInfoView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						Intent i = new Intent(NavigationBar.this.getContext(),
								activityClass);
						// CLEAR_TOP brings back an existing instance of the target and closes the
						// activities above it, rather than stacking a new copy.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						NavigationBar.this.getContext().startActivity(i);
					} catch (Exception e) {

					}
				}

			});
		} else {
			this.mInfoView.setOnClickListener(null);
			this.mIndicatorView.setVisibility(View.INVISIBLE);
		}
	}

	private void initInfo(Context context) {
		// The logo falls back to the application icon. The title is the label of the activity
		// currently on top.
		int iconId = getContext().getApplicationInfo().icon;
		ActivityManager am = (ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName componentName = info.topActivity;
		CharSequence title = "";
		PackageManager packageManager = getContext().getPackageManager();

		try {
			ActivityInfo activityInfo = packageManager
					.getActivityInfo(componentName, PackageManager.GET_ACTIVITIES);
			title = activityInfo.loadLabel(packageManager);
		} catch (Exception e) {
			// 当找不到Activity时,给出一个默认的空的title,从而在title里避免空引用异常
		}

		updateNavigationBarInfo(title, iconId);
	}

	/**
	 * 设置显示在navigationbr最前面的项目个数，其他的项目会被放在更多里面
	 * 
	 * @param limit
	 */
	public void setShowActionLimit(int limit) {
		// Takes effect only on the next updateActions, which add and remove already call.
		mShowActionLimit = limit;
	}

	/**
	 * 得到显示在navigationbr最前面的项目个数当前值
	 * 
	 * @return
	 */
	public int getShowActionLimit() {
		return mShowActionLimit;
	}

	/**
	 * 得到在iconview里面的项目个数，注意如果超过限制值,则需要在
	 * show出来的actionview个数上加上1(更多actionview)
	 * 
	 * @return
	 */
	public int getShowActionCount() {
		int charViewCount = mIconView.getChildCount();
		// A count above the limit means the "more" button occupies one child, so it is subtracted.
		// Example: limit 2 with two icons plus "more" gives 3 children and returns 2.
		if (charViewCount > mShowActionLimit) {
			return --charViewCount;
		}

		// Even within the limit, a "more" button exists if any entry is kept off the front.
		// Example: limit 2 with one front icon and one hidden entry gives 2 children and returns
		// 1.
		for (ActionView act : mActionList) {
			if (!act.isShowOnFront) {
				return --charViewCount;
			}
		}
		return charViewCount;
	}

	/**
	 * 给定的actionview是否显示在导航栏里
	 * 
	 * @param view
	 * @return
	 */
	public boolean isShow(ActionView view) {
		int count = 0;
		// This follows list order, which updateActions leaves sorted by queue. Example: with limit
		// 2 and front entries A, B, C, C is reached with count 2 and reports false.
		for (ActionView actionview : mActionList) {
			if (actionview.equals(view)) {
				return actionview.isShowOnFront && count < mShowActionLimit;
			}
			if (actionview.isShowOnFront) {
				count++;
			}
		}
		return false;
	}

	/**
	 * 给定id的actionview是否显示在导航栏里,如果没有匹配到false
	 * 
	 * @param viewid
	 * @return
	 */
	public boolean isShow(int viewid) {
		ActionView actionview = getActionView(viewid);
		// An unknown id yields null. No entry equals null, so the result is false.
		return isShow(actionview);
	}

	/**
	 * 更新信息区
	 */
	private void updateNavigationBarInfo(CharSequence desc, int iconRes) {
		mLogoView.setImageResource(iconRes);
		mTitleView.setText(desc);
	}

	/**
	 * 更新标题
	 * 
	 * @param title
	 */
	public void updateTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	/**
	 * 更新图片
	 * 
	 * @param resId
	 */
	public void updateLogo(int resId) {
		updateLogo(getContext().getResources().getDrawable(resId));
	}

	public void updateLogo(Drawable drawable) {
		mLogoView.setImageDrawable(drawable);
	}

	/**
	 * 移除所有的actionview项目
	 */
	public void removeAllActions() {
		mActionList.clear();
		updateActions();
	}

	/**
	 * 移除给定的actionview项目
	 * 
	 * @param view
	 */
	public void removeAction(ActionView view) {
		mActionList.remove(view);
		updateActions();
	}

	/**
	 * 移除给定id的actionview项目
	 * 
	 * @param id
	 */
	public void removeAction(int id) {
		ActionView view = getActionView(id);
		// An unmatched id passes null, and removing it changes nothing unless a null entry was
		// added. The row is rebuilt in either case.
		removeAction(view);

	}

	private void putIconView(View v) {

		int size = getResources().getDimensionPixelSize(
				R.dimen.default_navigationbar_logo_size);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		// Adds a 5dp right gap converted to pixels. For example, density 2 gives a 10px margin.
		layoutParams.setMargins(0,0,(int) (5 * getContext().getResources()
				.getDisplayMetrics().density),0);

		mIconView.addView(v, layoutParams);
	}

	/**
	 * 更新所以的actionview项目，在每次添加,删除项目后,需要调用此方法
	 */
	public void updateActions() {

		// Clears the previous icons, because getChildCount below doubles as the count of icons
		// placed so far.
		mIconView.removeAllViews();

		// Collections.sort is stable, so entries with equal queue values keep the order in which
		// they were added.
		Collections.sort(mActionList, new Comparator<ActionView>() {

			@Override
			public int compare(ActionView lhs, ActionView rhs) {
				int dir = lhs.mQueue - rhs.mQueue;
				return dir;
			}

		});

		boolean isShowMore = false;

		List<ActionItem> itemList = new LinkedList<ActionItem>();
		for (int i = 0, j = mActionList.size(); i < j; i++) {
			ActionView view = mActionList.get(i);
			// Example: with limit 2 and sorted entries A, B, C all shown on front, A and B become
			// icons. C goes to the popup, and a third "more" child is appended.
			if (view.isShowOnFront && mIconView.getChildCount() < mShowActionLimit) {
				// 添加到默认的iconviewpanl
				UIImageButton ib = new UIImageButton(getContext());
				ib.setScaleType(ImageView.ScaleType.FIT_XY);
				ib.setImageDrawable(view.mDrawable);
				ib.setOnClickListener(view.mListener);
				ib.setEffectType(UIImageButton.ButtonEffect.NONE);
				ib.setId(view.id);

				putIconView(ib);

			} else {
				// 添加到更多的ActionView菜单中去
				if (!isShowMore) {
					isShowMore = true;
				}
				ActionItem item = new ActionItem();
				item.setIcon(view.mDrawable);
				item.setTitle(view.mDesc);
				item.setOnClickListener(view.mListener);
				item.setId(view.id);
				itemList.add(item);
			}

		}

		if (isShowMore) {
			UIImageButton ib = new UIImageButton(getContext());
			ib.setScaleType(ImageView.ScaleType.FIT_XY);
			ib.setImageDrawable(this.mMoreDrawable);
			ib.setEffectType(UIImageButton.ButtonEffect.RIM);
			// The popup is built anew on each click from the item list captured here. Later
			// changes to the popup drawables therefore apply without a rebuild.
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					QuickAction mActionPopup = new QuickAction(v);
					mActionPopup.setBackground(mActionBackground);
					mActionPopup.setUpArrow(mActionUpArrow);
					mActionPopup.setDownArrow(mActionDownArrow);
					for (ActionItem item : itemList) {
						mActionPopup.addActionItem(item);
					}
					mActionPopup.show();
				}
			});
			putIconView(ib);
		}

	}

	/**
	 * 添加多个新的ActionView
	 * 
	 * @param list
	 */
	public void addAction(List<ActionView> list) {
		for (ActionView actionIcon : list) {
			mActionList.add(actionIcon);
		}
		// The whole list is appended first, so the row is rebuilt once rather than once per entry.
		updateActions();
	}

	/**
	 * 添加一个新的ActionView
	 * 
	 * @param view
	 */
	public void addAction(ActionView view) {
		mActionList.add(view);
		updateActions();
	}

	/**
	 * 给定的id匹配actionview
	 * 
	 * @param id
	 */
	public ActionView getActionView(int id) {
		for (ActionView view : mActionList) {
			// Returns the first entry with this id, so later duplicates are never found. Returns
			// null when nothing matches.
			if (view.id == id) {
				return view;
			}
		}
		return null;
	}

	/**
	 * 获取actionview的总数
	 * 
	 * @return
	 */
	public int getActionCount() {
		// Counts every entry, whether shown as an icon or held in the popup.
		return mActionList.size();
	}
}
