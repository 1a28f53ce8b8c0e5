/*
 * Hosts a web page under a custom navigation bar and keeps the bar's back and close icons, title
 * and progress bar in step with the WebView's callbacks. The launch flag, URL and default bar
 * color come from saved state or fragment arguments. onActivityCreated reads these before binding
 * the widgets, because binding also loads the URL. When WebPluginHelper finds a behavior object in
 * a URL the page tries to open, the URL goes to native code; a "webNavigation" behavior carries
 * URL-encoded JSON that recolors the bar and rebuilds its right-side buttons through
 * TopRightMenuHelper. Each page start resets the bar to its stored default color and clears those
 * buttons.
 */
package com.lordavex.mobile.plugin.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.dynamicweb.JavaScriptComponentUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.plugin.utils.SizeConversionUtil;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebPluginHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SecondLevelWebFragment extends WebBaseFragment {

    /**
     * Supplies every navigation widget below through its getters, so it must be bound before any
     * of them is used.
     */
    protected WebUINavigationBar webUINavigationBar;//自定义navigationBar

    protected ImageView backToFrontOrClose,backToFirstPageOrClose;//左侧Image

    protected TextView webTitle;//标题

    protected ImageView webTitleImage;

    protected ProgressBar loadWebProgress;    //进度条

    /**
     * Read from and saved under the bundle key "isBackShow".
     */
    protected boolean isGoToNextPage = true;//是否跳转过页面:可用于区别：true表示：是由上一前端跳转到桥下一WebView的页面，false表示：页面直接通过IP访问而来

    protected String loadWebUrl;//加载的web url

    protected RelativeLayout webNavigation,leftRelativelayout ,webLeftRelView,webCenterRelView;  //导航栏

    protected LinearLayout optionsViewGroup;//操作按钮区域

    /**
     * Starts as the launch color; a "barBgColor_android" rule overwrites it, so later page-start
     * resets keep the page-chosen color.
     */
    private int navigationBarDefaultBgColor;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initWidget, because initWidget hands loadWebUrl to the WebView, which
        // would otherwise still be unset.
        getPassData(savedInstanceState);
        initWidget();
        initWebSetting();
        setWidgetClickListener();
        // Depends on isGoToNextPage, which getPassData has already read.
        setBackAndForkImageVisible();
        setNavigationInitalState();//初始化导航栏背景
    }

    //获取外部传递的数据
    private void getPassData(Bundle bundle) {
        if (bundle != null) {
            // After recreation the saved bundle takes priority over the arguments; a missing flag
            // keeps the field's current value, which is true.
            isGoToNextPage = bundle.getBoolean("isBackShow", isGoToNextPage);
            loadWebUrl = bundle.getString("loadWebUrl");
            navigationBarDefaultBgColor = bundle.getInt("navigationBarDefaultBgColor");
        } else {
            // Without saved state the fragment relies on its arguments bundle; a missing color
            // reads as 0, which as an ARGB int is fully transparent.
            isGoToNextPage = getArguments().getBoolean("isBackShow", true);
            loadWebUrl = getArguments().getString("loadWebUrl");
            navigationBarDefaultBgColor =  getArguments().getInt("navigationBarDefaultBgColor");
        }
        // Runs after either branch, so a restored URL is normalized the same way as a fresh one.
        structUrl();
    }

    /**
     * 当url以"www"开头时加上"http://"使其易于处理
     */
    private void structUrl() {
        if (!StringUtils.isEmpty(loadWebUrl) &&
                loadWebUrl.indexOf("www") == 0) {
            loadWebUrl = "http://" + loadWebUrl;
        }
    }

    //保存数据
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that getPassData reads back.
        outState.putBoolean("isBackShow", isGoToNextPage);
        outState.putString("loadWebUrl", loadWebUrl);
        outState.putInt("navigationBarDefaultBgColor", navigationBarDefaultBgColor);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // getView() is non-null here because onActivityCreated runs after the view is created.
        webUINavigationBar = (WebUINavigationBar) getView().findViewById(R.id.web_ui_navigationbar);
        backToFrontOrClose = webUINavigationBar.getBackImageView();
        backToFirstPageOrClose=webUINavigationBar.getCloseImageView();
        webTitle = webUINavigationBar.getTitleTextView();
        webTitleImage = webUINavigationBar.getTitleImageView();
        loadWebProgress = webUINavigationBar.getPrgressBar();
        webNavigation = webUINavigationBar.getWebNavigation();
        optionsViewGroup = webUINavigationBar.getWebRightView();
        webLeftRelView = webUINavigationBar.getWebLeftView();
        webCenterRelView = webUINavigationBar.getWebCenterView();
        // Loading starts as soon as the widgets are bound, before initWebSetting installs the
        // WebView attributes and client.
        webView.loadUrl(loadWebUrl);
    }

    private void initWebSetting() {
        setWebViewAttribute();
        initWebViewClient();
    }

    /**
     * 设置导航栏点击事件
     */
    protected void setWidgetClickListener() {
        backToFrontOrClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackToFrontOrCloseWebView();
            }
        });

        backToFirstPageOrClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackToFirstPageOrCloseWebView();
            }
        });
    }

    //根据webview的状态判断返回image的显示状态
    protected void setBackAndForkImageVisible(){
        // Three states: with history, both icons show; with no history on a page opened from a
        // previous screen, only back shows, and it finishes the activity; with no history on a
        // page opened directly, neither shows.
        if (webView.canGoBack()) {
            backToFrontOrClose.setVisibility(View.VISIBLE);
            backToFirstPageOrClose.setVisibility(View.VISIBLE);
        } else {
            if (isGoToNextPage) {
                backToFrontOrClose.setVisibility(View.VISIBLE);
                backToFirstPageOrClose.setVisibility(View.GONE);
            } else {
                backToFrontOrClose.setVisibility(View.GONE);
                backToFirstPageOrClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化导航栏背后面板颜色
     * 置空上次残留的右按钮
     */
    protected void setNavigationInitalState() {
        // Null checks let a layout without a navigation panel or right-button area skip that step.
        if(null != webNavigation){
            webNavigation.setBackgroundColor(navigationBarDefaultBgColor);
        }
        if(null != optionsViewGroup){
            // Clears buttons the previous page added so they do not carry over to the new one.
            optionsViewGroup.removeAllViews();;
        }
    }

    /**
     * 当点击返回按钮时,返回上一个加载过的页面，
     * 当没有页面可以返回了，
     * 如果该页面是由上一前端跳转而来，则返回上一前端；
     * 如果不是的，则隐藏返回按钮
     */
    protected void setBackToFrontOrCloseWebView() {
        // History is used first, so back only leaves the screen once the WebView has nothing to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (isGoToNextPage) {
                // Closes the hosting activity and returns to the screen that opened this page.
                getActivity().finish();
            } else {
                // Nothing to go back to and nowhere to return, so the button is hidden.
                backToFrontOrClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 当点击关闭按钮时,
     * 如果该页面是由上一前端跳转而来，则返回上一前端；
     * 如果不是的，则 返回至第一个web Page
     */
    protected void setBackToFirstPageOrCloseWebView() {
        if (isGoToNextPage) {
            getActivity().finish();
        } else {
            // Takes a snapshot of the history to find how far the current page is from the first.
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            if (backForwardList != null) {
                // Steps back by the current index. With the fourth entry current (index 3), this
                // moves -3 and lands on the first entry.
                webView.goBackOrForward(-backForwardList.getCurrentIndex());
            }
        }
    }

    /**
     * Page icons are not shown in this bar.
     */
    @Override
    public void receivedIcon(WebView view, Bitmap icon) {
    }

    //对webView中的标题进行处理
    @Override
    public void receivedTitle(WebView view, String title) {
        // Titles arrive as history changes, so the icon visibility is refreshed together with the
        // text.
        setWebViewTitle(title);
        setBackAndForkImageVisible();
    }
    //设置网页标题
    private void setWebViewTitle(String title){
        // A null or empty title clears the text so the previous page's title does not linger.
        if (!StringUtils.isEmpty(title)) {
            webTitle.setText(title);
        } else {
            webTitle.setText("");
        }
    }
    //设置加载过程的进度条
    @Override
    public void setProgressedChangedAction(WebView view, int newProgress) {
        if (loadWebProgress != null) {
            // At 100 the bar is hidden; at, say, 40 it shows with progress 40.
            if (newProgress == 100) {
                loadWebProgress.setVisibility(View.GONE);
            } else {
                loadWebProgress.setProgress(newProgress);
                loadWebProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPageErrorAction(WebView webView, ErrorInfoOfWebView errorInfoOfWebView) {

    }

    @Override
    public void setReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

    }

    /**
     * Each new page starts from the default bar color and no right buttons, so a page that sends
     * no navigation rule gets a plain bar.
     */
    @Override
    public void setPageStartAction(WebView webView, String url, Bitmap favicon) {
        //页面开始时重置导航栏状态
        setNavigationInitalState();
    }

    //对页面加载进行把控
    @Override
    public boolean setPageOverrideLoadingAction(WebView webView, String url) {
        // Returns whether a native component claimed the URL.
        return registerAllWebCallNativeComponent(webView, url);
    }

    @Override
    public void setPageFinishAction(final WebView webView, String url) {
        // Finishing a load is when history and title are final, so both are synced here as well.
        setBackAndForkImageVisible();
        setWebViewTitle(webView.getTitle());
    }

    /**
     * 注册所有webCallNative组件
     * 主要注册一些webCallNative的相关组件使用
     */
    public boolean registerAllWebCallNativeComponent(WebView webView, String url) {
        // An empty behavior object means the URL is an ordinary link and is left to the WebView.
        WebPluginHelper webPluginHelper = WebPluginHelper.getInstance();
        BehaviorOfWebCallNative behaviorOfWebCallNative = webPluginHelper.getBehaviorOfWebCallNative(url);
        if (TextUtils.isEmpty(behaviorOfWebCallNative.getObject())) {
            return false;
        } else {
            // The navigation bar rule is applied locally first; the same URL is then passed to the
            // general native dispatch through a separate params object.
            operateNavigationBarComponent(new ParamsOfWebCallNative(webView, url));
            webPluginHelper.callNativeComponent(new ParamsOfWebCallNative(webView, url));
            return true;
        }
    }

    /**
     * 处理有关操作webUINavigationBar的组件
     * 目前只有WebNavigationComponent
     *
     */
    public void operateNavigationBarComponent(ParamsOfWebCallNative webCallNative) {
        JavaScriptComponentUtils javaScriptComponentUtils = JavaScriptComponentUtils.getInstance();
        // Parses the URL again with JavaScriptComponentUtils; only the object "webNavigation"
        // changes the bar, and any other object is left to the general dispatch.
        BehaviorOfWebCallNative webCallNativeBehavior = javaScriptComponentUtils.getBehaviorOfWebCallNative(webCallNative.getLoadUrl());
        if ("webNavigation".equals(webCallNativeBehavior.getObject())) {
            changeNativeNavigationBar(webCallNativeBehavior);
        }
    }

    /**
     * 根据规则动态改变navigation
     *
     * @param behaviorOfWebCallNative 相关组件
     */
    protected void changeNativeNavigationBar(BehaviorOfWebCallNative behaviorOfWebCallNative) {
        String params = behaviorOfWebCallNative.getParams();
        if (!StringUtils.isEmpty(params)) {
            try {
                // The params are URL-decoded as UTF-8 before JSON parsing; any exception from
                // decoding, parsing or color parsing is printed, and the bar keeps whatever was
                // applied before it.
                setWebNavigationRules(URLDecoder.decode(params, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置导航栏规则动态显示
     *
     * @param webNavigationBarRule 解析后导航条规则
     */
    @SuppressWarnings("unchecked")
    protected void setWebNavigationRules(String webNavigationBarRule) throws Exception {
        if (!StringUtils.isEmpty(webNavigationBarRule)) {
            // The rule is a JSON object read as a map with two keys: "navigationBarSettings" and
            // "naviRightBtnList".
            Map<String, Object> rules = (Map<String, Object>) new JsonStrUtil(webNavigationBarRule).getResultObject();
            Object navigationBarSettings = JsonStrUtil.getItemObject(rules, "navigationBarSettings");
            // Settings are applied only when they are a JSON object, so a missing or scalar value
            // leaves the color alone.
            if (navigationBarSettings instanceof  Map) {
                setNaviagtionBarBg((Map<String, Object>) navigationBarSettings);
            }

            // Unchecked cast; a null list is ignored by setNavigationBarRightShow.
            ArrayList<Object> navigationRightItemRules =
                    (ArrayList<Object>) JsonStrUtil.getItemObject(rules, "naviRightBtnList");
            setNavigationBarRightShow(navigationRightItemRules);
        }
    }

    /**
     * 设置导航栏的背景色
     * 只有传有此字段时，会更改背景颜色
     * 否则会保留传入的navigationBarDefaultBgColor
     * @param naivgationBarSettings 导航栏设置相关规则
     */
    private void setNaviagtionBarBg(Map<String, Object> naivgationBarSettings) {
        if (naivgationBarSettings != null) {
            // The color is given as hex digits without '#', so "FF3366" becomes "#FF3366" and
            // "80FF3366" includes alpha.
            String navBarBgColor = naivgationBarSettings.get("barBgColor_android") + "";
            if (!StringUtils.isEmpty(navBarBgColor)) {
                webNavigation.setBackgroundColor(Color.parseColor("#" + navBarBgColor));
                // Stored as the new default so the reset at the next page start reapplies this
                // color instead of the launch color.
                navigationBarDefaultBgColor = Color.parseColor("#" + navBarBgColor);
            }
        }
    }

    /**
     * 设置nativeNavigationBar中右边按钮的显示
     * 根据naviRightBtnList实现navigation的功能
     *
     * @param navigationRightItemRules 右边item数组规则列表
     */
    @SuppressWarnings("unchecked")
    protected void setNavigationBarRightShow(final ArrayList<Object> navigationRightItemRules) {
        if (navigationRightItemRules != null) {
            // An empty list leaves the current buttons in place; a non-empty one replaces all of
            // them.
            if (!navigationRightItemRules.isEmpty() && this.optionsViewGroup != null) {
                this.optionsViewGroup.removeAllViews();
                for (Object rightRule : navigationRightItemRules) {
                    // Entries that are not JSON objects are skipped without taking a slot.
                    if (rightRule instanceof Map) {
                        final Map<String, Object> navigationBarRightItemRule = (Map<String, Object>) rightRule;
                        TopRightMenuHelper topRightMenuHelper = TopRightMenuHelper.getInstance();
                        // The view type (image or text) is chosen from the rule, and the view is
                        // added before its content is filled in.
                        View childView = topRightMenuHelper.
                                getChildView(context, this.optionsViewGroup, navigationBarRightItemRule);
                        this.optionsViewGroup.addView(childView);
                        TopRightMenuHelper.getInstance().
                                setChildViewShow(context, childView, navigationBarRightItemRule);
                        setRightItemClickListener(childView, navigationBarRightItemRule);
                    }
                }
            }
        }
    }

    /**
     * 设置右边每一个item点击事件
     * 当有二级目录时，点击的同时：弹出二级目录
     * 当无二级目录时，交由网页处理该item的点击
     *
     * @param childView 每一个item的图标
     * @param navigationBarRightItemRule   每一个itme的规则列表
     */
    private void setRightItemClickListener(final View childView, final Map<String, Object> navigationBarRightItemRule) {
        childView.setOnClickListener(new View.OnClickListener() {

            private TopRightMenuHelper topRightMenuHelper;

            @Override
            public void onClick(View v) {
                // A non-empty "childElement" list makes the item open a popup; otherwise the tap
                // goes straight to the page.
                List<Object> rightItemChildRuleList
                        = (List<Object>) navigationBarRightItemRule.get("childElement");
                if (rightItemChildRuleList != null && !rightItemChildRuleList.isEmpty()) {
                    topRightMenuHelper = TopRightMenuHelper.getInstance();
                    PopupWindow popUpWindow =
                            topRightMenuHelper.createPopUpWindow(context,webView,rightItemChildRuleList);
                    View contentView = popUpWindow.getContentView();
                    TriangleView triangleView = (TriangleView) contentView.findViewById(R.id.triangle_view);
                    // Set only when the key is present; for example, "FFFFFF" paints the popup's
                    // arrow white.
                    String triangleBgColor = navigationBarRightItemRule.get("triangleBgColor") + "";
                    if (navigationBarRightItemRule.get("triangleBgColor") != null) {
                        triangleView.setPaintColor(Color.parseColor("#" + triangleBgColor));
                    }
                    // The adapter is the one the helper stored weakly for this popup; this
                    // listener replaces the helper's own, so a child tap both calls the page and
                    // dismisses.
                    setNavigationRightItemClickListener(topRightMenuHelper.getRightItemChildAdapter(), popUpWindow);
                    // Drops below the whole navigation bar, shifted horizontally so the arrow
                    // lines up with the tapped item.
                    popUpWindow.showAsDropDown(webUINavigationBar, getPopUpShowLocation(v), 0);
                } else {
                    setRightParentClickListener(navigationBarRightItemRule);
                }
            }
            //设置弹出窗口子条目点击事件
            private void setNavigationRightItemClickListener(NavigationRightItemChildAdapter childAdapter, final PopupWindow popUpWindow) {
                childAdapter.setNavigationItemClickListener(new NavigationRightItemChildAdapter.NavigationItemClickListener() {
                    @Override
                    public void setOnItemClickListener(Map<String, String> item) {
                        setNavigationChildItemClickListener(item);
                        popUpWindow.dismiss();
                    }

                    @Override
                    public void setOnItemLongClickListener(Map<String, String> item) {
                        setNavigationChildItemLongClickListener(item);
                        popUpWindow.dismiss();
                    }
                });
            }
            //获取弹出窗口显示的位置
            private int getPopUpShowLocation(View v) {
                // Uses the tapped item's laid-out width, which is set because the item is already
                // on screen.
                int right_item_child_width = topRightMenuHelper.measureViewWidth(v);
                // Distance from the popup's left edge to the arrow: popup width minus the
                // right-side dimension minus 9dp.
                float demandWidth = (float) context.getResources().getDimensionPixelSize(R.dimen.web_pop_width)
                        - context.getResources().getDimensionPixelSize(R.dimen.pop_right_width)
                        - SizeConversionUtil.convertDipToPx(context, 9.0f);
                // Example: group left 600, item left 40, width 60, popup 300, right part 40 and
                // 9dp = 27px give 300-40-27 = 233, so the offset is 600+40+30-233 = 437; this
                // places the arrow point under the item's center.
                return (int) (optionsViewGroup.getLeft() + v.getLeft() + right_item_child_width * 0.5f - demandWidth);
            }
        });
    }

    private void setRightParentClickListener(final Map<String, Object> navigationBarRightItemRule) {
        if (navigationBarRightItemRule != null) {
            // Only the string "1" hands the tap to the page; any other value, including a missing
            // key, does nothing.
            String isWebHandle = navigationBarRightItemRule.get("isWebHandle") + "";
            if ("1".equals(isWebHandle)) {
                String id = navigationBarRightItemRule.get("id") + "";
                JSONObject jsonInParentClick = new JSONObject();
                try {
                    jsonInParentClick.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For id "share" this runs
                // javascript:boncAppEngine.webNavigation.parentItemHandler({"id":"share"}) in the
                // current page.
                String parentItemHandlerSript =
                        "boncAppEngine.webNavigation.parentItemHandler(" + jsonInParentClick + ")";
                webView.loadUrl("javascript:" + parentItemHandlerSript);
            }
        }
    }

    /**
     * 点击子目录点击事件处理方式其一：
     * 只改变网页显示的内容
     * 不处理内部参数的改变
     *
     * @param childItemParms 参数列表
     */
    public void setNavigationChildItemClickListener(Map<String, String> childItemParms) {
        // Same handoff as for a parent item, but it calls the page's childItemHandler with the
        // child's id.
        String isWebHandle = childItemParms.get("isWebHandle");
        if ("1".equals(isWebHandle)) {
            String id = childItemParms.get("id");
            JSONObject jsonInChildItemClick = new JSONObject();
            try {
                jsonInChildItemClick.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String childItemHandlerSript =
                    "boncAppEngine.webNavigation.childItemHandler(" + jsonInChildItemClick + ")";
            webView.loadUrl("javascript:" + childItemHandlerSript);
        }

    }

    /**
     * 子目录长按事件
     *
     * @param childItemParms 参数列表
     */
    public void setNavigationChildItemLongClickListener(Map<String, String> childItemParms) {
    }
}
