/*
 * A tab bar built from a list of TabBean entries. A FrameLayout wraps one horizontal LinearLayout
 * holding up to five equal-width tab views inflated from a layout. Each tab shows an optional
 * title and an icon loaded by Glide from a URL. When a load fails, the tab falls back to a local
 * resource icon drawn over a solid color. setTabbarData rebuilds the views and then calls
 * setCurrentTab, which restyles the newly selected tab and, unless initializing, returns the
 * previously selected one to its unselected look. Clicks route through each tab's index tag into
 * setCurrentTab and the OnTabSelectListener.
 */
package com.lordavex.mobile.normal.skin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.bean.TabBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class CustomTabLayout2 extends FrameLayout {

    private ArrayList<TabBean> mTabBeans = new ArrayList<>();
    private LinearLayout mTabLinearLayout;
    private Context mContext;
    private int mTabCount;
    /**
     * Index of the tab last styled as selected. It is -1 until the first selection, which tells
     * updateLastPositionItem there is nothing to reset.
     */
    private int lastPosition = -1;
    private Resources mResources;
    /**
     * The click handler compares against this index to tell a new selection from a reselection.
     */
    private int mCurrentTab;
    private int mLastTab;
    private OnTabSelectListener mListener;

    public void setmListener(OnTabSelectListener mListener) {
        this.mListener = mListener;
    }

    public CustomTabLayout2(@NonNull Context context) {
        this(context, null);
    }

    public CustomTabLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // All tab views live in this single child, so a child's index equals its tab index.
        mTabLinearLayout = new LinearLayout(context);
        addView(mTabLinearLayout);
    }

    public interface OnTabSelectListener {

        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    /**
     * Throws IllegalStateException for a null or empty list. The beans are copied into this view's
     * own list, so later changes to the caller's list have no effect until this is called again.
     * The resources must be set here before any icon or color lookup below.
     */
    public void setTabbarData(ArrayList<TabBean> tabBeanArrayList, int currentTab, boolean isInit, Resources resources) {
        if (tabBeanArrayList == null || tabBeanArrayList.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }

        mTabBeans.clear();
        mTabBeans.addAll(tabBeanArrayList);
        mResources = resources;

        notifyDataSetChanged(currentTab, isInit);
    }

    /**
     * 更新数据
     */
    private void notifyDataSetChanged(int currentTab, boolean isInit) {
        // Only the first five beans get views; any further beans stay in mTabBeans but have no
        // child. So currentTab must be below both the bean count and five, otherwise getChildAt
        // returns null during selection.
        mTabLinearLayout.removeAllViews();
        mTabCount = mTabBeans.size();
        for (int i = 0; i < mTabCount; i++) {
            View tabView;
            if (i < 5) {
                tabView = View.inflate(mContext, R.layout.layout_coutomizetab_top, null);
            } else {
                break;
            }
            // The click handler reads this index tag back as the tab position.
            tabView.setTag(i);
            addTab(i, tabView);
        }
        setCurrentTab(currentTab, isInit);
    }

    /**
     * 创建 将tab 添加到 tabbar 中
     */
    private void addTab(int position, View tabView) {
        setTabbarItemView(position, tabView);
        tabbarItemClickEvent(tabView);
        // Zero width with weight 1 splits the bar equally; for example, four tabs each take a
        // quarter of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mTabLinearLayout.addView(tabView, position, params);
    }

    /**
     * 设置 tab 的标题和图标
     */
    @SuppressLint("WrongThread")
    private void setTabbarItemView(int i, View tabView) {
        TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
        ImageView iv_tab_icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);

        TabBean tabBean = mTabBeans.get(i);
        if (!TextUtils.isEmpty(tabBean.getTitle())) {
            tv_tab_title.setVisibility(View.VISIBLE);
            tv_tab_title.setText(tabBean.getTitle());
        } else {
            tv_tab_title.setVisibility(View.GONE);
        }

        // This is the fallback icon used if the unselected URL fails to load: the unselected
        // resource drawn over the default unselected text color.
        Bitmap bitmap = BitmapFactory.decodeResource(mResources, tabBean.getUnSelectIcon());
        // Next, the selected URL is preloaded into the disk cache so that a later selection can
        // read it from there, and the unselected URL is loaded into the icon.
        Drawable drawable = new BitmapDrawable(getTabBarImage(bitmap, mResources.getColorStateList(tabBean.getUnSelectTextColor()).getDefaultColor()));
        // 图片 网络请求

        // 加载选中的 图片
        Glide.with(mContext)
                .load(tabBean.getSelectUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .preload();
        //加载未 选中的 图片
        Glide.with(mContext)
                .load(tabBean.getUnSelectUrl())
                .error(drawable)
                .listener(new SGlideRequestListener(iv_tab_icon, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(iv_tab_icon);
    }

    /**
     * 每个 tatchbar 的点击事件
     */
    private void tabbarItemClickEvent(View tabView) {
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the index set in notifyDataSetChanged.
                int position = (int) v.getTag();
                // Clicking a different tab restyles both tabs and reports onTabSelect. Clicking
                // the current tab only reports onTabReselect and changes no styling.
                if (mCurrentTab != position) {
                    setCurrentTab(position, false);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            }
        });
    }

    /**
     * 设置 当前tabbar 的位置
     */
    public void setCurrentTab(int currentTab, boolean isInit) {
        // Records the previous and new index before restyling, and the click handler relies on
        // mCurrentTab being updated here. No range check is made, so an index outside the shown
        // tabs fails in the update methods.
        mLastTab = mCurrentTab;
        mCurrentTab = currentTab;
        updateTabSelectionNew(currentTab, isInit);
    }

    private void updateTabSelectionNew(int currentTab, boolean isInit) {
        // The bottom-line drawable comes from the newly selected tab's bean and is applied to both
        // the new and the previous tab.
        TabBean tabBean = mTabBeans.get(currentTab);
        int bottomLineResId = tabBean.getBottomLine();
        updateCurrentPositionItem(currentTab, bottomLineResId);
        // During initialization the views were just rebuilt in their unselected look, so the
        // previous index is not restyled. For example, a later switch from tab 0 to tab 2 styles
        // tab 2 as selected, then tab 0 as unselected, and then stores 2.
        if (!isInit) {
            updateLastPositionItem(bottomLineResId);
        }
        // This must run after updateLastPositionItem, which reads the old value.
        lastPosition = currentTab;

    }

    /**
     * 更新上一个位置的 变化
     *
     */
    @SuppressLint("WrongThread")
    private void updateLastPositionItem(int bottomLineResId) {
        if (lastPosition != -1) {
            int last = lastPosition;
            View tabView = mTabLinearLayout.getChildAt(last);
            ImageView iv_tab_icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
            ImageView bottom_line = (ImageView) tabView.findViewById(R.id.bottom_line);
            TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            // 非选中状态
            bottom_line.setSelected(false);
            // The negative attribute marks the unchecked state for the image's state list.
            bottom_line.setImageState(new int[]{-android.R.attr.state_checked}, true);
            bottom_line.setImageDrawable(mResources.getDrawable(bottomLineResId));

            TabBean lastTabBean = mTabBeans.get(lastPosition);
            tv_tab_title.setTextColor(mResources.getColorStateList(lastTabBean.getUnSelectTextColor()));
            // Uses the same fallback as when the tab was built: the unselected icon over the
            // default color of the unselected text color, shown if the URL load fails.
            Bitmap bitmap = BitmapFactory.decodeResource(mResources, lastTabBean.getUnSelectIcon());
            Drawable LastDrawable = new BitmapDrawable(getTabBarImage(bitmap, mResources.getColorStateList(lastTabBean.getUnSelectTextColor()).getDefaultColor()));
            Glide.with(mContext)
                    .load(lastTabBean.getUnSelectUrl())
                    .error(LastDrawable)
                    .listener(new SGlideRequestListener(iv_tab_icon, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .into(iv_tab_icon);
        }
    }


    /**
     * 将 当前的tabbar 状态改成 被选择时
     */
    @SuppressLint("WrongThread")
    private void updateCurrentPositionItem(int currentTab, int bottomLineResId) {
        // Mirrors updateLastPositionItem, but with the selected colors, icon and URL.
        View tabView = mTabLinearLayout.getChildAt(currentTab);
        ImageView iv_tab_icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
        ImageView bottom_line = (ImageView) tabView.findViewById(R.id.bottom_line);
        TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
        // 选中状态

        bottom_line.setSelected(true);
        bottom_line.setImageState(new int[]{android.R.attr.state_checked}, true);
        bottom_line.setImageDrawable(mResources.getDrawable(bottomLineResId));

        TabBean currentTabBean = mTabBeans.get(currentTab);
        tv_tab_title.setTextColor(mResources.getColorStateList(currentTabBean.getSelectTextColor()));
        Bitmap bitmap = BitmapFactory.decodeResource(mResources, currentTabBean.getSelectIcon());
        Drawable CurrentDrawable = new BitmapDrawable(getTabBarImage(bitmap, mResources.getColorStateList(currentTabBean.getSelectTextColor()).getDefaultColor()));
        Glide.with(mContext)
                .load(currentTabBean.getSelectUrl())
                .error(CurrentDrawable)
                .listener(new SGlideRequestListener(iv_tab_icon, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(iv_tab_icon);
    }


    public class SGlideRequestListener implements RequestListener<String, GlideDrawable> {

        private ImageView.ScaleType mPlaceScaleType;
        private ImageView.ScaleType mActualScaleType;
        private ImageView mImageView;

        /**
         * 部分static ImageView 设置
         *
         * @param scaleType fail 时候的设置
         * @param actualScaleType 加载成功后的设置
         */
        SGlideRequestListener(ImageView mImageView, ImageView.ScaleType scaleType, ImageView.ScaleType actualScaleType) {
            mPlaceScaleType = scaleType;
            mActualScaleType = actualScaleType;
            this.mImageView = mImageView;
            // The failure scale type is applied at once, before Glide reports either outcome.
            this.mImageView.setScaleType(scaleType);

        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // On failure the icon is set to a centered square whose side, in pixels, comes from
            // the integer resource. FIT_XY scales the fallback bitmap to that square instead of
            // letting it fill the tab.
            mImageView.setScaleType(mPlaceScaleType);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    mContext.getResources().getInteger(R.integer.tabbar_icon_size),
                    mContext.getResources().getInteger(R.integer.tabbar_icon_size));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImageView.setLayoutParams(layoutParams);
            // Returning false lets Glide still put the error drawable into the view.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // A loaded image fills its parent and is centered without scaling.
            mImageView.setScaleType(mActualScaleType);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImageView.setLayoutParams(layoutParams);
            // Returning false lets Glide set the loaded drawable as usual.
            return false;
        }
    }


    // 对 bitmap 进行处理
    private Drawable getDealedBitmap(Bitmap originImage, int selectedColor, int normalColor) {
        // Returns null when the bitmap is null. Otherwise it returns a StateListDrawable whose
        // unchecked state uses normalColor and whose checked state uses selectedColor, each sized
        // to the original bitmap.
        StateListDrawable stateListDrawable = null;
        if (originImage != null) {
            stateListDrawable = new StateListDrawable();
            Bitmap dealedNormalImage = getTabBarImage(originImage, normalColor);
            Drawable normalDrawable = new BitmapDrawable(dealedNormalImage);
            normalDrawable.setBounds(0, 0, originImage.getWidth(), originImage.getHeight());
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);

            Bitmap dealedSelectedImage = getTabBarImage(originImage, selectedColor);
            Drawable selectedDrawable = new BitmapDrawable(dealedSelectedImage);
            selectedDrawable.setBounds(0, 0, originImage.getWidth(), originImage.getHeight());
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        }
        return stateListDrawable;
    }

    private Bitmap getTabBarImage(Bitmap originImage, int color) {
        // Null input yields null; this happens, for example, when BitmapFactory.decodeResource
        // cannot decode the resource as a bitmap.
        if (originImage != null) {
            // 获取位图的宽
            int width = originImage.getWidth();
            int height = originImage.getHeight();
            //创建和原始位图一样的位图
            Bitmap bmpOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bmpOut);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRect(new RectF(0, 0, originImage.getWidth(), originImage.getHeight()), paint);

            Matrix matrix = new Matrix();
            matrix.setScale(1.0f, 1.0f);
            canvas.drawBitmap(originImage, matrix, null);
            return bmpOut;
        }
        return null;
    }
}
