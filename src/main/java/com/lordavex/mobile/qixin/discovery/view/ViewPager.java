package com.lordavex.mobile.qixin.discovery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 翻页视图，页面切换时回调 onPageSelected(新页, 原页)
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	/**
	 * 翻页监听
	 */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		/** position：新选中的页；oldPosition：原来的页 */
		void onPageSelected(int position, int oldPosition);

		void onPageScrollStateChanged(int state);
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		clearOnPageChangeListeners();
		if (listener == null) {
			return;
		}
		addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			private int oldPosition = getCurrentItem();

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				int old = oldPosition;
				oldPosition = position;
				listener.onPageSelected(position, old);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
