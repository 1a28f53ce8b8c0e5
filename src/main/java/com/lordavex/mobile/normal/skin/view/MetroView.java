package com.lordavex.mobile.normal.skin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 裂变（Metro）布局：每个模块一块带背景色的磁贴，图标、标题和未读数角标。
 * 每三块为一组，第一块占满一行，后两块各占半行。按下磁贴缩小，抬起还原并回调点击；
 * 外层滚动时调用者把touchFlag置为false，抬起时就不再算作点击。
 */
public class MetroView extends ViewGroup {

    /** 按下的磁贴抬起时是否算作点击 */
    public boolean touchFlag = false;

    private List<String> item_title = new ArrayList<>();
    private List<Integer> item_bg_colors = new ArrayList<>();
    private List<String> item_url_icon = new ArrayList<>();
    private List<Integer> item_info_count = new ArrayList<>();

    /** 基本单位宽度（px），磁贴高度为3个单位，间距为1/5个单位 */
    private int normalWidth;
    /** 未读数角标直径（px） */
    private int default_circle_width;
    private ImageLoader mImageLoader;
    private MetroItemClickListener metroItemClickListener;
    private MetroItemTouchListener metroItemTouchListener;
    /** 已生成磁贴所用的数据 */
    private String builtData;

    public MetroView(Context context) {
        super(context);
        normalWidth = context.getResources().getDisplayMetrics().widthPixels / 10;
        default_circle_width = normalWidth / 2;
    }

    public void setItem_title(List<String> item_title) {
        this.item_title = item_title;
    }

    public void setItem_bg_colors(List<Integer> item_bg_colors) {
        this.item_bg_colors = item_bg_colors;
    }

    public void setItem_url_icon(List<String> item_url_icon) {
        this.item_url_icon = item_url_icon;
    }

    public void setItem_info_count(List<Integer> item_info_count) {
        this.item_info_count = item_info_count;
    }

    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }

    public void setDefault_circle_width(int default_circle_width) {
        this.default_circle_width = default_circle_width;
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    public void setonMetroItemClickListener(MetroItemClickListener metroItemClickListener) {
        this.metroItemClickListener = metroItemClickListener;
    }

    public void setMetroItemTouchListener(MetroItemTouchListener metroItemTouchListener) {
        this.metroItemTouchListener = metroItemTouchListener;
    }

    private int getMargin() {
        return Math.max(1, normalWidth / 5);
    }

    /**
     * 磁贴与数据不一致时（数据列表在外部被清空、填充）重新生成磁贴
     */
    private void buildTilesIfNeeded() {
        int count = item_title == null ? 0 : item_title.size();
        String data = String.valueOf(item_title) + item_bg_colors + item_url_icon + item_info_count;
        if (data.equals(builtData)) {
            return;
        }
        builtData = data;
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            addViewInLayout(createTile(i), i, generateDefaultLayoutParams(), true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createTile(final int index) {
        Context context = getContext();
        FrameLayout tile = new FrameLayout(context);
        tile.setBackgroundColor(index < item_bg_colors.size() ? item_bg_colors.get(index) : Color.WHITE);

        int iconSize = normalWidth * 3 / 2;
        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER);
        tile.addView(iconView, iconParams);
        if (mImageLoader != null && index < item_url_icon.size() && !TextUtils.isEmpty(item_url_icon.get(index))) {
            mImageLoader.displayImage(item_url_icon.get(index), iconView);
        }

        TextView titleView = new TextView(context);
        titleView.setText(item_title.get(index));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int margin = getMargin();
        titleView.setPadding(margin, margin, margin, margin);
        tile.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        int count = index < item_info_count.size() && item_info_count.get(index) != null ? item_info_count.get(index) : 0;
        if (count > 0) {
            TextView countView = new TextView(context);
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
            countView.setTextColor(Color.WHITE);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_circle_width / 2f);
            countView.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            countView.setBackground(circle);
            FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(default_circle_width,
                    default_circle_width, Gravity.TOP | Gravity.END);
            countParams.setMargins(margin, margin, margin, margin);
            tile.addView(countView, countParams);
        }

        tile.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.95f);
                        v.setScaleY(0.95f);
                        touchFlag = true;
                        if (metroItemTouchListener != null) {
                            metroItemTouchListener.onClick(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                        if (touchFlag && metroItemClickListener != null) {
                            metroItemClickListener.onClick(index);
                        }
                        touchFlag = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                        touchFlag = false;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return tile;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildTilesIfNeeded();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int margin = getMargin();
        int tileHeight = normalWidth * 3;
        int fullWidth = Math.max(0, width - 2 * margin);
        int halfWidth = Math.max(0, (width - 3 * margin) / 2);
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            boolean wide = i % 3 == 0 || i == getChildCount() - 1 && i % 3 == 1;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(wide ? fullWidth : halfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY));
            if (i % 3 != 2) {
                rows++;
            }
        }
        int height = rows * (tileHeight + margin) + margin;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int margin = getMargin();
        int tileHeight = normalWidth * 3;
        int top = margin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i % 3 == 2 ? 2 * margin + getChildAt(i - 1).getMeasuredWidth() : margin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // 整行磁贴、右半块或最后一块排完后换行
            if (i % 3 != 1 || i == getChildCount() - 1) {
                top += tileHeight + margin;
            }
        }
    }

    /**
     * 磁贴点击，参数为模块在列表中的位置
     */
    public interface MetroItemClickListener {
        void onClick(int id);
    }

    /**
     * 磁贴按下，参数为被按下的磁贴（用于外层滚动时还原缩放）
     */
    public interface MetroItemTouchListener {
        void onClick(View view);
    }
}
