package com.lordavex.mobile.normal.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 可以监听滚动位置的下拉刷新ScrollView（例如随滚动改变导航栏透明度）
 */
public class MyPullToRefreshScrollView extends PullToRefreshScrollView {

    private OnScollChangedListener onScollChangedListener;

    public MyPullToRefreshScrollView(Context context) {
        super(context);
    }

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScollChangedListener(OnScollChangedListener onScollChangedListener) {
        this.onScollChangedListener = onScollChangedListener;
    }

    /**
     * 内部的ScrollView滚动时把位置转给监听者
     */
    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (onScollChangedListener != null) {
                    onScollChangedListener.onScrollChanged(MyPullToRefreshScrollView.this, l, t, oldl, oldt);
                }
            }

            /**
             * 内容的高度不受限（与NestedScrollView相同），其中的列表（RecyclerView）排出全部卡片
             */
            @Override
            protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                                   int parentHeightMeasureSpec, int heightUsed) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.measure(getChildMeasureSpec(parentWidthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width),
                        MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED));
            }
        };
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    public interface OnScollChangedListener {
        void onScrollChanged(MyPullToRefreshScrollView who, int l, int t, int oldl, int oldt);
    }
}
