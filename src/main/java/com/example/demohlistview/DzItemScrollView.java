/*
 * Row scroller that hands its own horizontal scroll to a shared header scroller. After a touch
 * with click action on, each scroll change passes this row's pos and offsets to the header through
 * setPos and ScrollAndNotity. setHeadScrollView must be called before such a scroll.
 */
package com.example.demohlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DzItemScrollView extends HorizontalScrollView {

	MyHScrollView headSV;
	int pos=-1;
	public DzItemScrollView(Context context) {
		super(context);
	}

	public DzItemScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With click action off, the base scroll still runs, but returning false reports the event
		// as unconsumed and leaves canNotity unset.
		if(!needClick){
			super.onTouchEvent(ev);
			return false;
		}
		canNotity=true;
		return super.onTouchEvent(ev);
	}
	
	public boolean canNotity;
	
	public void setPos(int p){
		this.pos=p;
	}
	
	
	public boolean needClick=true;
	public void setNeedClickAction(boolean needClick){
		this.needClick=needClick;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(canNotity){
			headSV.setPos(pos);
			headSV.ScrollAndNotity(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setHeadScrollView(MyHScrollView headSV) {
		this.headSV=headSV;		
	}

}
