package com.lordavex.mobile.normal.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可滚动的单选按钮组：按钮由适配器生成，横向或竖向排列（setOritention），
 * 同一时间只有一个按钮被选中，选中（点击或selectItem）时回调上一个和当前的按钮。
 * 横向时由本身（HorizontalScrollView）滚动，竖向时由内部的scrollView滚动。
 */
public class PTRadiuGroup extends HorizontalScrollView {

    public ScrollView scrollView;
    private LinearLayout itemLayout;
    private PTRadiuGroupAdapter adapter;
    private PTRadiuGroupItemClickListener itemClickListener;
    private View selectView;

    public PTRadiuGroup(Context context) {
        this(context, null);
    }

    public PTRadiuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(itemLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        addView(scrollView, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    /**
     * @param oritention LinearLayout.HORIZONTAL 或 LinearLayout.VERTICAL
     */
    public void setOritention(int oritention) {
        itemLayout.setOrientation(oritention);
    }

    public void setAdapter(PTRadiuGroupAdapter adapter) {
        this.adapter = adapter;
        selectView = null;
        itemLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View itemView = adapter.getItemView(i, null, itemLayout);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
            itemLayout.addView(itemView);
        }
    }

    public PTRadiuGroupAdapter getAdapter() {
        return adapter;
    }

    public void setPTRadiuGroupItemClickListener(PTRadiuGroupItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 选中第position个按钮，并回调监听
     */
    public void selectItem(int position) {
        if (position < 0 || position >= itemLayout.getChildCount()) {
            return;
        }
        View oldSelectView = selectView;
        View newSelectView = itemLayout.getChildAt(position);
        if (oldSelectView != null) {
            oldSelectView.setSelected(false);
        }
        newSelectView.setSelected(true);
        selectView = newSelectView;
        if (itemClickListener != null) {
            itemClickListener.onclick(oldSelectView, newSelectView, position);
        }
    }

    public interface PTRadiuGroupAdapter {
        int getCount();

        View getItemView(int position, View convertView, ViewGroup parent);

        Object getItem(int position);
    }

    public interface PTRadiuGroupItemClickListener {
        /**
         * @param oldSelectview 上一个选中的按钮，第一次选中时为null
         * @param selectview    当前选中的按钮
         * @param position      当前按钮的位置
         */
        void onclick(View oldSelectview, View selectview, int position);
    }
}
