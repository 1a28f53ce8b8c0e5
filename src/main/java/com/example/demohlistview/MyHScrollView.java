/*
 * Header scroller that broadcasts its horizontal offset to registered listeners through the inner
 * observer. Each scroll change, from a drag on the header or from a row calling ScrollAndNotity,
 * reaches every listener except the one whose list index equals pos. A row sets pos before
 * forwarding, so it is not called back about its own scroll. A touch on the header resets pos to
 * -1, so all listeners follow. hadScroll tells callers whether the current gesture has dragged
 * more than 8 pixels.
 */
package com.example.demohlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyHScrollView extends HorizontalScrollView {

    private boolean hadScroll;

    public boolean isHadScroll() {
        return hadScroll;
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sysVersion = Integer.parseInt(Build.VERSION.SDK);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sysVersion = Integer.parseInt(Build.VERSION.SDK);
    }

    public MyHScrollView(Context context) {
        super(context);
        sysVersion = Integer.parseInt(Build.VERSION.SDK);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private float x;

    private int sysVersion;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int deltaX = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the start X and clears the drag total, so hadScroll reflects only the
                // current gesture.
                this.x = event.getX();
                scrollAllX = 0;
                hadScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaX means the finger moved left. For example, going from x=100 to
                // x=90 gives deltaX=10, and two such moves bring scrollAllX to 20, past the
                // 8-pixel threshold, so hadScroll becomes true.
                float xDistance = x - event.getX();
                deltaX = (int) xDistance;
                x = event.getX();
                scrollAllX += deltaX;
                if (scrollAllX > 8 || scrollAllX < -8) {
                    hadScroll = true;
                }
                // Below API level 9 the view is also scrolled by deltaX here, before the base
                // handler runs.
                if (sysVersion < 9) {
                    scrollBy(deltaX, 0);
                }
                break;
        }
        // A touch on the header means no row started the scroll, so no listener index is skipped.
        pos = -1;
        return super.onTouchEvent(event);
    }

    private int pos = -1;

    private int scrollAllX = 0;

    private ScrollViewObserver mScrollViewObserver = new ScrollViewObserver();

    public class ScrollViewObserver {
        List<OnScrollChangedListener> mList = new ArrayList<OnScrollChangedListener>();

        public void AddOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
            mList.add(onScrollChangedListener);
        }

        public void RemoveOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
            mList.remove(onScrollChangedListener);
        }

        public void NotifyOnScrollChanged(int x, int y, int oldx, int oldy) {
            if (mList == null) {
                return;
            }
            // skip the listener at pos, which started this scroll
            for (int i = 0; i < mList.size(); i++) {
                // Null entries are skipped, and a pos of -1 matches no index.
                if (mList.get(i) != null && i != pos) {
                    mList.get(i).onScrollChanged(x, y, oldx, oldy);
                }
            }
        }
    }

    public void AddOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mScrollViewObserver.AddOnScrollChangedListener(onScrollChangedListener);
    }

    public void RemoveOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mScrollViewObserver.RemoveOnScrollChangedListener(onScrollChangedListener);
    }

    public void ScrollAndNotity(int x, int y, int oldx, int oldy) {
        // Listeners are notified here with the row's offsets, and again through onScrollChanged
        // when the header's own scroll position changes.
        smoothScrollTo(x,y);
        if (mScrollViewObserver != null) {
            mScrollViewObserver.NotifyOnScrollChanged(x, y, oldx, oldy);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        if (mScrollViewObserver != null) {
            mScrollViewObserver.NotifyOnScrollChanged(x, y, oldx, oldy);
        }
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
