/*
 * A ScrollView that claims a touch gesture for itself once the finger has moved vertically more
 * than the system touch slop from where it went down, taking the drag away from child views.
 */
package com.lordavex.mobile.unicom.jl.rich.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class QuickScrollView extends ScrollView {
    private int downX;
    private int downY;
    private int mTouchSlop;

    public QuickScrollView(Context context) {
        super(context);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public QuickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public QuickScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are compared with the stored down point; e.g. with a slop
                // of 24, moving from y=500 to y=530 gives a gap of 30 and the gesture is
                // intercepted.
                int moveY = (int) e.getRawY();
                int gap = Math.abs(moveY - downY);
                if(gap > mTouchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                break;
        }
        
        // Down events and small moves fall through to ScrollView's own interception logic.
        return super.onInterceptTouchEvent(e);
    }
}
