/*
 * An activity that shows one web page under a native navigation bar with back, close, title,
 * progress and right-side menu controls. onCreate reads the intent extras, binds the bar's views,
 * configures the WebView, then optionally loads the URL, by POST when extraData produced form
 * data. Page callbacks from the WebViewClientInterface keep the buttons, title and progress in
 * step with the page. URLs that WebPluginHelper maps to a native behaviour are intercepted. Those
 * whose object is "webNavigation" can show or hide the bar, restyle it from JSON, or style the
 * progress bar. Taps on the right-hand items either open a popup of child items or run a
 * JavaScript handler in the page.
 */
package com.lordavex.mobile.plugin.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.plugin.utils.SizeConversionUtil;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebPluginHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：内嵌二级菜单<br>
 */

public class SecondLevelWebActvity extends WebViewBaseActivity implements WebViewClientInterface {
    /**
     * Filled from the "isBackShow" extra and saved under the same key. When true, the buttons
     * close the activity once history runs out; when false, they stay inside the page history.
     */
    protected boolean isGoToNextPage = true;
    /**
     * Stays null unless extraData holds a non-empty JSON object. In that case loadUrl sends it as
     * a POST body.
     */
    protected String postData = null;

    protected ImageView backToFirstPageOrClose;
    protected ImageView backToFrontOrClose;
    protected TextView webTitle;
    protected ProgressBar loadWebProgress;
    protected RelativeLayout webNavigation;
    protected LinearLayout optionsViewGroup;
    protected String loadWebUrl;
    protected String showNavibar;

    protected WebUINavigationBar webUINavigationBar;

    protected String menuType;
    /**
     * This is the colour each new page resets the bar to. A colour pushed in by page JSON replaces
     * it for the pages that follow.
     */
    private int navigationBarDefaultBgColor;
    protected List<String> listH5Id;
    protected String extraData;
    protected RelativeLayout webLeftRelView;
    protected RelativeLayout webCenterRelView;

    private ImageView webTitleImage;
    private View failedNetView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initWidget, which reads showNavibar, and before structUrl and loadUrl,
        // which use loadWebUrl and postData.
        getPassData();
        initWidget();
        initWebSetting();
        listH5Id = new ArrayList<>();
        // Needs the button views that initWidget looked up.
        setWidgetClickListener();
        //设置按钮的显示与隐藏
        setBackAndForkImageVisible();
        //导航栏的恢复
        setNavigationInitalState();
        // Adds the scheme before the first load, so a URL beginning with "www" is not treated as
        // relative.
        structUrl();

        //加载页面
        if ("1".equals(context.getResources().getString(R.string.isLoadUrl)))
        loadUrl();
    }

    /**
     * 加载url，根据postData是否为null决定是否携带post数据
     */
    private void loadUrl() {
        // An empty or missing URL loads nothing.
        if (!TextUtils.isEmpty(loadWebUrl)) {

            if (postData != null) {
                // The form string is sent as UTF-8 bytes. For example, "a=1&b=2" is posted as
                // those seven bytes.
                webView.postUrl(loadWebUrl, EncodingUtils.getBytes(postData, "UTF-8"));
            } else {
                webView.loadUrl(loadWebUrl);
            }

        }
    }

    private void structUrl(){
        if (!StringUtils.isEmpty(loadWebUrl)){
            if (loadWebUrl.indexOf("www") == 0){
                loadWebUrl = "http://" + loadWebUrl;
            }

        }
    }
    /**
     * 接收另一个界面传递过来的值
     */
    private void getPassData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the extra is absent.
            isGoToNextPage = intent.getBooleanExtra("isBackShow", true);
            loadWebUrl = intent.getStringExtra("loadWebUrl");
            showNavibar = intent.getStringExtra("showNavibar");
            menuType = intent.getStringExtra("MENU_TYPE");
            extraData = intent.getStringExtra("extraData");
            // Without the extra, the bar falls back to the web_navigation_bg colour resource.
            navigationBarDefaultBgColor = intent.getIntExtra("navigationBarDefaultBgColor",context.getResources().getColor(R.color.web_navigation_bg));
         }
        // Turns a JSON object in extraData into a form string. For example, {"a":"1","b":"2"}
        // builds "a=1&b=2&", and the trailing "&" is cut to give "a=1&b=2". Pairs follow the map's
        // iteration order. Values are neither encoded nor escaped.
        if (!TextUtils.isEmpty(extraData)) {
            StringBuilder sb = new StringBuilder();
            JsonStrUtil jsonStrUtil = null;

            try {
                jsonStrUtil = new JsonStrUtil(extraData);
            } catch (JSONException e) {
                // Unparsable JSON leaves jsonStrUtil null, so no post data is built and the page
                // loads by GET.
                e.printStackTrace();
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> map = jsonStrUtil == null ? null : (Map<String, Object>) jsonStrUtil.getResultObject();

            if (map != null && map.size() > 0) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    sb.append(entry.getKey().toString());
                    sb.append("=");
                    sb.append(entry.getValue().toString());
                    sb.append("&");
                }
                String string = sb.toString();
                // Drops the final "&" that the loop appended after the last pair.
                postData = string.substring(0, string.length() - 1);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the button mode across re-creation, using the same key the intent used.
        outState.putBoolean("isBackShow", isGoToNextPage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isGoToNextPage = savedInstanceState.getBoolean("isBackShow");
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        webUINavigationBar = (WebUINavigationBar) findViewById(R.id.web_ui_navigationbar);
        // Only "0" hides the bar. Any other value, including a missing one, shows it.
        if ("0".equals(showNavibar)) {
            webUINavigationBar.setVisibility(View.GONE);
        }else {
            webUINavigationBar.setVisibility(View.VISIBLE);
        }
        failedNetView = findViewById(R.id.faild_net_view);
        // Every control below comes from the bar, so later code works on these fields and never on
        // the bar's layout directly.
        backToFrontOrClose = webUINavigationBar.getBackImageView();
        backToFirstPageOrClose = webUINavigationBar.getCloseImageView();
        webTitle = webUINavigationBar.getTitleTextView();
        webTitleImage = webUINavigationBar.getTitleImageView();
        loadWebProgress = webUINavigationBar.getPrgressBar();
        webNavigation = webUINavigationBar.getWebNavigation();
        optionsViewGroup = webUINavigationBar.getWebRightView();
        webLeftRelView = webUINavigationBar.getWebLeftView();
        webCenterRelView = webUINavigationBar.getWebCenterView();
    }

    /**
     * webview的相关设置
     */
    protected void initWebSetting() {
        setWebViewAttribute();
        initWebViewClient();
    }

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

    /**
     * 设置返回和关闭按钮的显示与隐藏
     */

    protected void setBackAndForkImageVisible() {
        // There are three states. With page history, both back and close show. With no history,
        // the buttons depend on the mode: back only, or neither.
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
     * 对导航栏背景及右上角菜单初始化显示
     */
    protected void setNavigationInitalState() {
        // Called at every page start. It undoes restyling done by the previous page: the colour
        // returns to the default and the right-hand items are removed.
        if (webNavigation != null) {
            webNavigation.setBackgroundColor(navigationBarDefaultBgColor);
        }
        if (optionsViewGroup != null) {
            optionsViewGroup.removeAllViews();
        }
    }

    /**
     * 设置逐级后退或者关闭
     */
    protected void setBackToFrontOrCloseWebView() {
        // A step back in page history comes first. Only with no history does the mode decide
        // between finishing and hiding the back button.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (isGoToNextPage) {
                finish();
            } else {
                // 如果webview没有后退了，则设置return的显示与隐藏
                backToFrontOrClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置直接后退到首页或者关闭
     */
    protected void setBackToFirstPageOrCloseWebView() {
        // In close mode this finishes at once. Otherwise it jumps to the first history entry. For
        // example, current index 3 gives goBackOrForward(-3), which lands on index 0.
        if (isGoToNextPage) {
            finish();
        } else {
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            if (mWebBackForwardList != null) {
                // 从当前位置后退到历史记录的第一页
                int currentIndex = mWebBackForwardList.getCurrentIndex();
                webView.goBackOrForward(-currentIndex);
            }
        }
    }
    // 监听back键，以便webview回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the key is consumed after going back. Without it, the back handler runs
        // and the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                setBackToFrontOrCloseWebView();
                return true;
            } else {
                // 如果页面不能回退了，则将按键事件分发

                setBackToFrontOrCloseWebView();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面开始加载时恢复导航栏的初始状态
     */

    @Override
    public void setPageStartAction(WebView webView, String url, Bitmap favicon) {
        // Resets the bar so styling from the previous page does not carry over.
        setNavigationInitalState();
    }

    @Override
    public boolean setPageOverrideLoadingAction(WebView view, String url) {
        // Returns true when the URL named a native component and was handled here, false
        // otherwise.
        return registerAllWebCallNativeComponent(view,url);
    }

    public boolean registerAllWebCallNativeComponent(WebView webView, String url) {
        WebPluginHelper webPluginHelper = WebPluginHelper.getInstance();
        // A URL counts as a native call when WebPluginHelper gives its behaviour a non-empty
        // object. The navigation bar is handled locally first, then the URL goes to the generic
        // component dispatch.
        if (!StringUtils.isEmpty(webPluginHelper.getBehaviorOfWebCallNative(url).getObject())){
            operateNavigationBarComponent(new ParamsOfWebCallNative(webView, url));
            webPluginHelper.callNativeComponent(new ParamsOfWebCallNative(webView, url));
            return true;
        }
        return false;
    }

    @Override
    public void setPageFinishAction(WebView view, String url) {
        // Buttons are refreshed once loading ends, because history has changed by then.
        setBackAndForkImageVisible();
        setWebViewTitle(view.getTitle());
    }

    @Override
    public void receivedIcon(WebView view, Bitmap icon) {

    }

    @Override
    public void receivedTitle(WebView view, String title) {
        setWebViewTitle(title);
        setBackAndForkImageVisible();
    }

    protected void setWebViewTitle(String title) {
        // A missing or empty title clears the old title and does not leave it showing.
        if (!StringUtils.isEmpty(title)){
            webTitle.setText(title);
        }else{
            webTitle.setText("");
        }
    }

    @Override
    public void setPageErrorAction(WebView view, ErrorInfoOfWebView errorInfo) {
    }

    @Override
    public void setProgressedChangedAction(WebView webView, int newProgress) {
        if (loadWebProgress != null) {
            // The bar hides at 100 and shows again with the value for any lower progress. A reload
            // therefore brings it back.
            if (newProgress == 100) {
                loadWebProgress.setVisibility(View.GONE);
            } else {
                loadWebProgress.setProgress(newProgress);
                loadWebProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

    }

    public void operateNavigationBarComponent(ParamsOfWebCallNative powcn){
        BehaviorOfWebCallNative bowcn = WebPluginHelper.getInstance().getBehaviorOfWebCallNative(powcn.getLoadUrl());
        // Only behaviours whose object is "webNavigation" are handled here. Any action not listed
        // in the switch is ignored.
        if("webNavigation".equals(bowcn.getObject())) {
            String action = bowcn.getAction();
            switch (action) {
                case "showNavigationBar":
                    webUINavigationBar.setVisibility(View.VISIBLE);
                    break;
                case "hideNavigationBar":
                    webUINavigationBar.setVisibility(View.GONE);
                    break;
                case "navigationShowStyle":
                    changeNativeNavigationBar(bowcn);
                    break;
                case "setProgressBar":
                    setLoadWebProgress(loadWebProgress, bowcn);
                    break;

            }
        }
    }

    /**
     * 处理接收到导航栏 json 更改导航栏
     *
     * @param bowcn
     */
    protected void changeNativeNavigationBar(BehaviorOfWebCallNative bowcn) {
        String params = bowcn.getParams();
        if (!StringUtils.isEmpty(params)) {
            try {
                // The params arrive URL-encoded in the URL, so they are decoded as UTF-8 before
                // being parsed as JSON. A decoding failure is logged and the bar is left
                // unchanged.
                setWebNavigationRules(URLDecoder.decode(params,"utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void setWebNavigationRules(String params) {
        if (!StringUtils.isEmpty(params)) {
            try {
                JsonStrUtil jsonStrUtil = new JsonStrUtil(params);
                @SuppressWarnings("unchecked")
                Map<String, Object> navigationRulesMap = (Map<String, Object>) jsonStrUtil.getResultObject();
                // "navigationBarSettings" is used only when it is a map. "naviRightBtnList" is
                // passed on as it is, and a missing list leaves the right items untouched.
                Object navigationBarSettings = JsonStrUtil.getItemObject(navigationRulesMap, "navigationBarSettings");
                if (navigationBarSettings instanceof Map) {
                    setNaviagtionBarBg((Map<String, Object>) navigationBarSettings);
                }
                ArrayList navigationBarRightItem = (ArrayList) JsonStrUtil.getItemObject(navigationRulesMap, "naviRightBtnList");
                setNavigationBarRightShow(navigationBarRightItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置导航栏背景颜色
     *
     * @param navigationBarSettings
     */
    private void setNaviagtionBarBg(Map<String, Object> navigationBarSettings) {
        if (navigationBarSettings != null) {
            // The colour key is barBgColor_android, written in hex without "#".
            String barBg = "" + navigationBarSettings.get("barBgColor_android");
            if (!StringUtils.isEmpty(barBg)) {
                webNavigation.setBackgroundColor(Color.parseColor("#" + barBg));
                // Also stored as the default, so later page starts reset to this colour.
                navigationBarDefaultBgColor = Color.parseColor("#" + barBg);
            }
        }
    }

    /**
     * 设置右边item显示
     *
     * @param navigationBarRightItem
     */
    @SuppressWarnings("unchecked")
    protected void setNavigationBarRightShow(ArrayList<Object> navigationBarRightItem) {
        // A null or empty list, or a missing container, keeps the current items. Otherwise the
        // items are replaced in list order, and entries that are not maps are skipped.
        if (navigationBarRightItem != null && !navigationBarRightItem.isEmpty() && optionsViewGroup != null) {
            optionsViewGroup.removeAllViews();
            Iterator rightItemMap = navigationBarRightItem.iterator();
            while (rightItemMap.hasNext()) {
                Object object = rightItemMap.next();
                if (object instanceof Map) {
                    TopRightMenuHelper topRightMenuHelper = TopRightMenuHelper.getInstance();
                    // Each item view is built from its rule map, attached, styled and then wired
                    // for clicks, in that order.
                    View child = topRightMenuHelper.getChildView(context, optionsViewGroup, (Map<String, Object>) object);
                    optionsViewGroup.addView(child);
                    topRightMenuHelper.setChildViewShow(context, child, (Map<String, Object>)object);
                    setRightItemClickListener(child, (Map<String, Object>) object);
                }
            }
        }
    }

    /**
     * 右上角按钮的点击回调
     * @param child
     * @param navigationBarRightItemRule
     */
    private void setRightItemClickListener(View child, final Map<String, Object> navigationBarRightItemRule) {
        child.setOnClickListener(new View.OnClickListener() {
            // Assigned in onClick before getPopUpShowLocation reads it, so the offset is only
            // computed on the popup path.
            private TopRightMenuHelper topRightMenuHelper;
            @Override
            public void onClick(final View view) {
                // Items with a non-empty childElement list open a popup of children. Any other
                // item acts on its own click.
                List childElement = (List) navigationBarRightItemRule.get("childElement");
                if (childElement!= null && !childElement.isEmpty()){
                    topRightMenuHelper = TopRightMenuHelper.getInstance();
                    final PopupWindow popUpWindow = topRightMenuHelper.createPopUpWindow(context,webView,childElement);
                    TriangleView triangleView = (TriangleView) popUpWindow.getContentView().findViewById(R.id.triangle_view);
                    if (navigationBarRightItemRule.get("triangleBgColor") != null){
                        // The popup's pointer takes the item's triangleBgColor, hex without "#",
                        // when one is given.
                        int triangleBgColor = Color.parseColor("#" + navigationBarRightItemRule.get("triangleBgColor"));
                        triangleView.setPaintColor(triangleBgColor);
                    }
                    // The child listener is attached before the popup shows, so a tap can call
                    // back and dismiss this popup.
                    setNavigationRightItemClickListener(topRightMenuHelper.getRightItemChildAdapter(),popUpWindow);
                    // Drops the popup under the whole navigation bar, shifted horizontally by the
                    // computed offset.
                    popUpWindow.showAsDropDown(webUINavigationBar, getPopUpShowLocation(view), 0);
                }else {
                    setRightParentClickListener(navigationBarRightItemRule);
                }
            }



            private void setNavigationRightItemClickListener(NavigationRightItemChildAdapter rightItemChildAdapter, final PopupWindow popUpWindow) {
                rightItemChildAdapter.setNavigationItemClickListener(new NavigationRightItemChildAdapter.NavigationItemClickListener() {
                    @Override
                    public void setOnItemClickListener(Map<String, String> itemInfo) {
                        setNavigationChildItemClickListener(itemInfo);
                        popUpWindow.dismiss();

                    }

                    @Override
                    public void setOnItemLongClickListener(Map<String, String> itemInfo) {
                        setNavigationChildItemLongClickListener(itemInfo);
                        popUpWindow.dismiss();

                    }
                });
            }

            /**
             * 计算左右偏移量
             * @param view
             * @return
             */
            private int getPopUpShowLocation(View view) {
                // The offset places the point popWidth - triangleOffSet - 9dp from the popup's
                // left edge under the centre of the tapped item. For example, with container left
                // 600, item left 40, item width 80, pop width 300, triangle offset 20 and 9dp =
                // 27px: 640 + 40 - 253 = 427.
                int childWidth = topRightMenuHelper.measureViewWidth(view);
                int popWidth = context.getResources().getDimensionPixelSize(com.lordavex.mobile.plugin.R.dimen.web_pop_width);
                int triangleOffSet = context.getResources().getDimensionPixelSize(com.lordavex.mobile.plugin.R.dimen.pop_right_width);
                int triangleOffset2 = SizeConversionUtil.convertDipToPx(context,9f);
                return  (int) ((optionsViewGroup.getLeft() + view.getLeft()) + childWidth * 0.5f - (popWidth - triangleOffSet - triangleOffset2));
            }
        });
    }

    private void setRightParentClickListener(Map<String, Object> navigationBarRightItemRule) {
        if(navigationBarRightItemRule != null) {
        // Only items marked isWebHandle "1" call into the page. For example, id "share" runs
        // javascript:boncAppEngine.webNavigation.parentItemHandler({"id":"share"}).
        if("1".equals(""+navigationBarRightItemRule.get("isWebHandle"))) {
            String id = "" + navigationBarRightItemRule.get("id");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            String rightParentJavaScript = "boncAppEngine.webNavigation.parentItemHandler(" + jsonObject.toString() + ")";
            webView.loadUrl("javascript:" + rightParentJavaScript);

            }
        }
    }

    public void setNavigationChildItemClickListener(Map<String, String> map){
        // Works like the parent item, but runs childItemHandler with the child's id. The popup is
        // dismissed by the caller after this returns.
        if("1".equals(map.get("isWebHandle"))) {
            String id = map.get("id");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            String rightChildJavaScript = "boncAppEngine.webNavigation.childItemHandler(" + jsonObject.toString() + ")";
            webView.loadUrl("javascript:" + rightChildJavaScript);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to WebPluginHelper together with the WebView, so it can be passed
        // to the page's JavaScript.
        WebPluginHelper.getInstance().passActivityResultToJs(requestCode,resultCode,data,webView,this);
    }

    public void setNavigationChildItemLongClickListener(Map<String, String> map){

    }

    public void setLoadWebProgress(ProgressBar mProgressBar, BehaviorOfWebCallNative bowcn) {
        String params = bowcn.getParams();
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                // Does nothing when progress_isHidden is "1". Otherwise it sets the height and
                // colour and then moves the bar from 0 to 100.
                if (!"1".equals(paramsJson.optString("progress_isHidden"))) {
                    // The height is used as given, with no dp conversion. A non-numeric value
                    // throws NumberFormatException, which the IllegalArgumentException catch
                    // handles.
                    mProgressBar.setMinimumHeight(Integer.parseInt(paramsJson.optString("progress_height", "0")));
                    // The tint is hex without "#" and defaults to "010101". A bad colour string is
                    // caught below, leaving the bar as it was.
                    ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(Color.parseColor("#" + paramsJson.optString("progress_tintColor", "010101"))), 3, 1);
                    mProgressBar.setProgressDrawable(clipDrawable);
                    mProgressBar.setProgress(0);
                    mProgressBar.setProgress(100);
                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return super.checkPermission(permission, pid, uid);
    }
}
