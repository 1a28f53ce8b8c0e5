/*
 * Builds the views for the navigation bar's right-side buttons and the popup that lists a button's
 * child items. A single shared instance is created lazily. It keeps only a weak reference to the
 * most recent popup's adapter, which the caller fetches right after createPopUpWindow to install
 * its own item listener. The popup dims the host window while open and restores it on dismiss. The
 * context is cast to Activity in several methods, so callers must pass an Activity.
 */
package com.lordavex.mobile.plugin.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.utils.ResoureHelper;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class TopRightMenuHelper {

    public static TopRightMenuHelper topRightMenuHelper;

    /**
     * Created on the first call and reused afterwards, so the adapter reference is shared by all
     * callers.
     */
    public static TopRightMenuHelper getInstance(){
        if (topRightMenuHelper == null) {
            topRightMenuHelper = new TopRightMenuHelper();
        }
        return topRightMenuHelper;
    }

    /**
     * Weak, so this helper does not keep a dismissed popup's adapter alive; get() may return null
     * once it is collected.
     */
    private WeakReference<NavigationRightItemChildAdapter> navigationRightItemChildAdapter;

    /**
     * 获得右按钮的条目View
     *
     * @param context view所处的环境
     * @param optionsViewGroup 包含右边item的父view
     * @param navigationRightItemRule 每一个view对于的初始化信息
     * @return view
     */
    public View getChildView(Context context, ViewGroup optionsViewGroup, Map<String, Object> navigationRightItemRule) {
        LinearLayout.LayoutParams layoutParams = getChildViewLayoutParams(context);
        View child = getChildViewType(context, navigationRightItemRule);
        // Text items size to their content; image items keep the fixed item width from the
        // dimension resources.
        if (child instanceof TextView) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        child.setLayoutParams(layoutParams);
        return child;
    }

    private View getChildViewType(Context context, Map<String, Object> navigationRightItemRule) {
        /**
         * 判断itemView是显示imageView还是TextView
         */
        View child; //itemView
        String netImageUrl = (String)navigationRightItemRule.get("netImageUrl");//图片地址
        String localImageName = (String)navigationRightItemRule.get("localImageName");//资源名称
        // A TextView is built only when there is no network URL and the local name does not
        // resolve to a drawable, an id of 0 meaning not found.
        if (TextUtils.isEmpty(netImageUrl)
                && ResoureHelper.getResourecId(context, localImageName, "drawable") == 0) {
            child = new TextView(context);
            ((TextView)child).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.web_navigator_right_text_size));
        } else {
            child = new ImageView(context);
        }
        return child;
    }

    private LinearLayout.LayoutParams getChildViewLayoutParams(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.web_navigation_right_item_width);
        int height = (int) context.getResources().getDimension(R.dimen.web_navigation_right_item_height);
        int marginLeft = (int) context.getResources().getDimension(R.dimen.web_navigation_right_item_margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = marginLeft;
        return layoutParams;
    }

    /**
     * 设置itemview的显示
     *
     * @param childView itemview
     * @param navigationRightItemRule  每一个itemview显示的值
     */
    public void setChildViewShow(Context context, View childView,
                                 Map<String, Object> navigationRightItemRule) {
        // Network image takes priority over a local drawable, which takes priority over title
        // text.
        String netImageUrl = navigationRightItemRule.get("netImageUrl") + "";
        String localImageName = navigationRightItemRule.get("localImageName") + "";
        String btnTitleName = navigationRightItemRule.get("btnTitleName") + "";
        if (!StringUtils.isEmpty(netImageUrl)) {
            if (childView instanceof ImageView) {
                // Glide is not started for an activity that is finishing or destroyed; isDestroyed
                // exists only from API 17, hence the version check.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && ((Activity) context).isDestroyed()) {
                    return;
                }
                Glide.with(context).load(netImageUrl).fitCenter()
                        .dontAnimate().into((ImageView) childView);
            }
        } else {
            //验证该文件是否存在
            int drawableId = ResoureHelper.getResourecId(context, localImageName, "drawable");
            if (drawableId != 0) {
                if (childView instanceof ImageView) {
                    int resourecId = ResoureHelper.getResourecId(context, localImageName, "drawable");
                    ((ImageView) childView).setImageDrawable(context.getResources().getDrawable(resourecId));
                }
            } else {
                // Falls back to text when no drawable resolves, which matches the TextView
                // getChildViewType built for the same rule.
                btnTitleName = StringUtils.isEmpty(btnTitleName) ? "" : btnTitleName;
                ((TextView) childView).setText(btnTitleName);
            }
        }
    }

    public PopupWindow createPopUpWindow(Context context, WebView webView, List<Object> rightItemChildRuleList) {
        // Dims the whole activity window to 75% opacity for as long as the popup is open.
        setWindowsAlpha(context, 0.75f);
        View view = LayoutInflater.from(context).inflate(R.layout.web_right_item_child, null);
        int width = (int) context.getResources().getDimension(R.dimen.web_pop_width);
        // Width comes from the web_pop_width dimension and height wraps the list; it is focusable,
        // so it takes touches and back presses while open.
        final PopupWindow popupWindow = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.right_item_child_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        NavigationRightItemChildAdapter adapter = new NavigationRightItemChildAdapter(context, rightItemChildRuleList);
        navigationRightItemChildAdapter = new WeakReference<>(adapter);
        // The default listener only dismisses; SecondLevelWebFragment replaces it with one that
        // also calls the page.
        adapter.setNavigationItemClickListener(new NavigationRightItemChildAdapter.NavigationItemClickListener() {
            @Override
            public void setOnItemClickListener(Map<String, String> item) {
                popupWindow.dismiss();
            }

            @Override
            public void setOnItemLongClickListener(Map<String, String> item) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup is closed.
                setWindowsAlpha(context, 1f);
            }
        });
        rv.setAdapter(adapter);
        // Setting a background drawable is what lets outside touches dismiss a PopupWindow on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return popupWindow;
    }

    public int measureViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Returns getWidth(), the laid-out width, rather than the width measured just above.
        return view.getWidth();
    }

    private void setWindowsAlpha(Context context, float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public  NavigationRightItemChildAdapter getRightItemChildAdapter() {
        return navigationRightItemChildAdapter == null ? null : navigationRightItemChildAdapter.get();
    }
}
