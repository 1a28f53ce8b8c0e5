/*
 * Fetches the modules under one parent module and shows them as a home screen. The list becomes
 * either parallel per-cell lists or a flattened tree list, chosen by the config value
 * "control_interface_type", and appears as a metro view, a grid or a three-column recycler. Taps
 * on the metro view or grid store the tapped module's URL, type, third-party app id, module id and
 * open id in fields; tree rows pass the same values through clickTreeMoudle. Modules with an app
 * id first get or check an open token over HTTP, and the reply handler then opens the module. All
 * replies come back through onHttpSuccessd and are routed by request code: 1280 is the
 * announcement count, 1281 the home data, 1283 a token fetch and 1284 a token check.
 */
package com.lordavex.mobile.normal.skin.tab;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.announce.AnnounceActivity;
import com.lordavex.mobile.normal.skin.activity.home.MyGridViewAdapter;
import com.lordavex.mobile.normal.skin.activity.home.MyRecycViewAdapter;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.view.MetroView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
@SuppressLint("InflateParams")
public class HomeFragment extends SkinBaseFragment {
    /**
     * The item_ lists are parallel: index i in each describes the module at position i of
     * DATA.MODULELLIST. strucParallelDataCollection fills them together, and clearDataCollection
     * and onActivityResult empty them together, so their lengths stay equal.
     */
    protected List<Integer> item_bg_colors = new ArrayList<Integer>();//每个单元格的背景色
    protected List<Integer> item_icon = new ArrayList<Integer>();
    protected List<String> item_url_icon = new ArrayList<String>();
    protected List<String> item_title = new ArrayList<String>();//标题名字
    /**
     * Filled from each module's UNREADNUM, with an empty value counted as 0. setUnReadNum later
     * overwrites single entries by the index stored in moduleIdkeyMap.
     */
    protected List<Integer> item_info_count = new ArrayList<Integer>();//未读数量
    protected GridView gv_select_menu;
    protected RecyclerView rv_select_menu;
    protected ScrollView scrollView;
    protected MyGridViewAdapter myGridViewAdapter;//并列布局
    protected MyRecycViewAdapter myRecycViewAdapter;//树形布局

    /**
     * These five fields carry the tapped module from the tap handler to the asynchronous 1283/1284
     * reply handlers and startAPP. A second tap before a reply arrives replaces the values the
     * reply will use.
     */
    protected String url_path;
    protected String moudleType;
    protected String appId;
    protected String moudleId;
    protected String openId;
    /**
     * The whole parsed home-data reply. Grid positions and metro ids are used as indexes into its
     * DATA.MODULELLIST.
     */
    protected Object bodyObject;
    /**
     * Sent as parentId in getInitData. It is read from the MODULEID argument, or from the saved
     * state, with 0 as the default.
     */
    protected int moduleId;
    protected String moduleName;
    /**
     * The metro tile last touched, so the scroll view's touch listener can reset its scale.
     */
    protected View clickView;//点击的View
    protected int memClass = 0;

    protected MetroView metroview;
    protected TextView iv_announce_countView;
    protected ImageView iv_announceView;
    /**
     * Request code for AnnounceActivity. Any return with this code reloads the announcement count
     * and the home data.
     */
    protected int annReuqestCode = 1000;

    protected ImageLoader.ImageCache imageCache=null;

    /**
     * Vertical grid of three columns, used only by the tree layout in showTreeData.
     */
    protected GridLayoutManager manager;

    //用来保存MODULEID与其在数组中key值
    private HashMap<String ,Integer> moduleIdkeyMap = new HashMap<String ,Integer>();

    /**
     * Flattened tree where header rows carry MODULE_TITLE "0" and module rows carry "1". The same
     * list object is passed to MyRecycViewAdapter in initNavigationBar, and only onActivityResult
     * clears it.
     */
    private LinkedList<Map<String, Object>> treeList=new LinkedList<Map<String,Object>>();
    private LinearLayout rv_layout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets app_name on the base fragment before the layout is inflated.
        this.app_name = getActivity().getString(R.string.title_activity_home);
        // Inflated with a null parent, which is why the class suppresses the InflateParams lint
        // check.
        View root = inflater.inflate(R.layout.fragment_home, null);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.registerJPushBroadCast(getActivity());

        // On first creation the values come from the fragment arguments; after recreation they
        // come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            moduleId = getArguments().getInt("MODULEID", 0);
            moduleName = getArguments().getString("MODULENAME");
        } else {
            moduleId = savedInstanceState.getInt("MODULEID", 0);
            moduleName = savedInstanceState.getString("MODULENAME");
        }

        // The base fragment's subtitle keeps its current text when the module name is null or
        // empty.
        if (subtitle != null) {
            if (!TextUtils.isEmpty(moduleName)) {
                subtitle.setText(moduleName);
            }
        }
        // Order matters here. initNavigationBar needs getView() and creates the views and adapters
        // that the reply handlers touch, and it also posts the 1280 request. getInitData comes
        // last so the 1281 reply finds those views in place.
        initNavigationBar();
        initWidget();
        getInitData();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both retry buttons route to this fragment's onClick, which hides the failure view and
        // requests the home data again.
        view.findViewById(R.id.faild_data_view_button).setOnClickListener(this);
        view.findViewById(R.id.faild_net_view_button).setOnClickListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values so onActivityCreated can restore the same parent module after the
        // fragment is recreated.
        outState.putInt("MODULEID", moduleId);
        outState.putString("MODULENAME", moduleName);

    }

    /**
     * 初始化导航栏
     */
    @SuppressLint("NewApi")
    protected void initNavigationBar() {

        this.hideBackImage();

        /** 初始化树形结构 */
        rv_select_menu=(RecyclerView)this.getView().findViewById(R.id.rv_select_menu);
        // The adapter is created over treeList while the list is still empty. The tree rows appear
        // when showTreeData binds this adapter.
        myRecycViewAdapter=new MyRecycViewAdapter(getActivity(),treeList,sessionTokenId);
        manager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

        /** 初始化并列结构 */
        gv_select_menu = (GridView) this.getView().findViewById(R.id.gv_select_menu);
        // The grid was built from DATA.MODULELLIST in list order, so the tapped position is also
        // the module's index in bodyObject. "openId".toUpperCase() looks up the key "OPENID".
        gv_select_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//跳转子模块
                //模块链接
                url_path = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", position,
                        "MODULEURL");
                //模块类型
                moudleType = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", position,
                        "MODULETYPE");
                //第三方id
                appId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", position,
                        "THIRD_APPID".toUpperCase());

                //模块id
                moudleId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", position,
                        "MODULEID");
                //openId
                openId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", position,
                        "openId".toUpperCase());
                //验证是否拥有AccessToken
                clickModule();
            }
        });//点击宫格事件

        scrollView = (ScrollView) this.getView().findViewById(R.id.scroll_view);
        metroview = new MetroView(getActivity());
        // Metro tile ids are used as indexes into DATA.MODULELLIST, the same way as grid
        // positions.
        metroview.setonMetroItemClickListener(new MetroView.MetroItemClickListener() {
            @Override
            public void onClick(int id) {
                //模块链接
                url_path = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", id,
                        "MODULEURL");
                //模块类型
                moudleType = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", id,
                        "MODULETYPE");
                //第三方id
                appId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", id,
                        "THIRD_APPID".toUpperCase());
                //模块id
                moudleId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", id,
                        "MODULEID");
                //openId
                openId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA",
                        "MODULELLIST", id,
                        "openId".toUpperCase());
                //验证是否拥有AccessToken
                clickModule();
            }
        });//点击

        rv_layout=(LinearLayout)this.getView().findViewById(R.id.rv_layout);

        //公告图标和未读数，点击进入公告列表，返回时刷新（onActivityResult）
        iv_announceView = (ImageView) this.getView().findViewById(R.id.iv_announce);
        iv_announce_countView = (TextView) this.getView().findViewById(R.id.iv_announce_count);
        // The announcement icon is always made visible. Returning from AnnounceActivity triggers
        // onActivityResult, which refreshes the unread badge and the modules.
        iv_announceView.setVisibility(View.VISIBLE);
        iv_announceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), AnnounceActivity.class), annReuqestCode);
            }
        });
        // Posts request 1280 without a loading indicator. handleNotiCount shows its answer in the
        // badge.
        initAnnounceData();
    }
    /***
     * 打开模块
     */
    public void clickModule() {
        //判断是否为第三方
        if (!TextUtils.isEmpty(appId)) {
            //获取AccessToken
            String openToken = getOpenToken(appId);
            // An empty cached token (getOpenToken returns "" when nothing is stored) leads to a
            // fetch (1283); otherwise the cached token is checked (1284). Either reply opens the
            // module later. Without an app id, only modules of type "1" open, as a web page; other
            // types do nothing.
            if (TextUtils.isEmpty(openToken)) {
                //根据用户名和第三方id获取AccessToken
                getAcessToken(true, appId, moudleId);
            } else {
                //验证AccessToken是否过期
                checkOpenToken(true, openToken, moudleId);
            }
        } else if ("1".equals(moudleType)) {
            goToWebView();
        }

    }
    /**
     * @Description: 跳转WebView
     */
    public void goToWebView() {
        Intent intent;
        // The session parameters go after "?" or "&", depending on whether the URL already has a
        // query. For example, "a/b" becomes "a/b?token=O&ACCESSTOKEN=S&USERID=L", and "a/b?x=1"
        // becomes "a/b?x=1&token=O&…". The values are appended without URL encoding, and url_path
        // must be non-null.
        if (url_path.contains("?")) {
            url_path += "&token=" + openId + "&ACCESSTOKEN=" + sessionTokenId
                    + "&USERID=" + loginName;
        } else {
            url_path += "?token=" + openId + "&ACCESSTOKEN=" + sessionTokenId
                    + "&USERID=" + loginName;
        }
        intent = new Intent(getActivity(), NextWebActivty.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor",
                SkinConfig.getSkinOrLocalColor(getActivity(),
                        "navigation_background_color"));
        // NextWebActivty receives the final URL, a flag to show the back button, and the
        // navigation bar color from the skin or local config.
        intent.putExtra("loadWebUrl", url_path);
        startActivity(intent);
    }

    /**
     * 初始化裂变
     */
    protected void initMetriView() {
        // The metro view draws from the same item_ lists that strucParallelDataCollection filled.
        metroview.setItem_title(item_title);
        metroview.setItem_bg_colors(item_bg_colors);
        metroview.setItem_url_icon(item_url_icon);
        metroview.setItem_info_count(item_info_count);
        // The base cell width is a tenth of the screen width, so a 1080 px wide display gives 108.
        int w = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        metroview.setNormalWidth(w / 10);
        int imageWidth = this.getResources().getDimensionPixelSize(R.dimen.tabBar_paopao_size);
        metroview.setDefault_circle_width(imageWidth);
        metroview.setmImageLoader(mImageLoader);

        //触摸事件，用于还原处理
        metroview.setMetroItemTouchListener(new MetroView.MetroItemTouchListener() {
            @Override
            public void onClick(View view) {
                // Records the tile under the finger, so the next scroll touch can undo its press
                // animation.
                clickView = view;
            }
        });
        ScrollView scrollView = (ScrollView) getView().findViewById(R.id.scroll_view);
        // Any touch on the scroll view resets the last pressed tile to full size and clears the
        // metro view's touch flag. Returning false lets the scroll view still handle the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //处理上一次的点击事件动画还原问题
                if (clickView != null) {
                    clickView.setScaleX(1.0f);
                    clickView.setScaleY(1.0f);
                    metroview.touchFlag = false;
                }
                return false;
            }
        });
        // Adds the metro view only once, because calling addView on a view that already has a
        // parent throws IllegalStateException.
        if (metroview.getParent() == null) {
            scrollView.addView(metroview);
        }
        // Redraws the view so that it shows the newly set lists.
        metroview.invalidate();
    }

    /**
     * 根据用户名和第三方ID获取AccessToken
     * @param isShowLoading 是否显示加载
     * @param appId 第三方ID
     */
    protected void getAcessToken(boolean isShowLoading, String appId, String moduleId) {

        // Asks for a new open token for the pair of user and app (request 1283).
        // handleGetAccessToken caches the token and opens the module.
        Map<String, Object> requestNotiCountMap = new HashMap<String, Object>();
        requestNotiCountMap.put("AppID", appId);
        requestNotiCountMap.put("user_id", loginName);
        requestNotiCountMap.put("ACCESSTOKEN", sessionTokenId);
        requestNotiCountMap.put("MODULEID", moduleId);
        requestNotiCountMap.put("category", "1");
        this.httpPost(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, 1283, requestNotiCountMap, null, isShowLoading);
    }
    /**
     * 检查Token是否过期
     * @param isShowLoading 是否显示加载中
     * @param openToken token
     */
    protected void checkOpenToken(boolean isShowLoading, String openToken, String moduleId) {

        // Checks whether a cached open token is still valid (request 1284). handleCheckOpenToken
        // opens the module or drops the token.
        Map<String, Object> requestNotiCountMap = new HashMap<String, Object>();
        requestNotiCountMap.put("openToken", openToken);
        requestNotiCountMap.put("MODULEID", moduleId);
        this.httpPost(UrlPool.HOST + UrlPool.CHECK_OPENTOKEN, 1284, requestNotiCountMap, null, isShowLoading);
    }

    /**
     * 初始化公告未读数据
     */
    protected void initAnnounceData() {

        Map<String, Object> requestNotiCountMap = new HashMap<String, Object>();
        requestNotiCountMap.put("ACCESSTOKEN", sessionTokenId);
        // Request 1280 runs without a loading indicator. Only its success reply is handled here,
        // in handleNotiCount.
        this.httpPost(UrlPool.HOST + UrlPool.NOTIFI_COUNT_URL, 1280, requestNotiCountMap, null, false);

    }

    @Override
    public void onHttpError(Exception e, int reqCode, String url) {
        super.onHttpError(e, reqCode, url);
        // Only a failed home-data request (1281) shows the network failure view. The getView()
        // check skips replies that arrive after the view is gone.
        if (reqCode == 1281 && getView() != null) {
            this.getFaildNetView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpResponseFailed(int statusCode, int reqCode, String url) {
        super.onHttpResponseFailed(statusCode, reqCode, url);
        // Same rule as onHttpError, for a reply that came back with a failing HTTP status.
        if (reqCode == 1281 && getView() != null) {
            this.getFaildNetView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpSuccessd(byte[] result, int reqCode, String url) {
        super.onHttpSuccessd(result, reqCode, url);

        Map<String, Object> resultMap = null;
        // The bytes are decoded with the platform's default charset.
        String resultStr = new String(result);

        // If the JSON does not parse, resultMap stays null. Each handler then either returns early
        // or, for home data, shows the data failure view.
        try {
            resultMap = (Map<String, Object>) new JsonStrUtil(resultStr).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request code chosen when posting picks the handler. 1283 and 1284 also receive the
        // raw text, so the DATA part can be passed on as a string.
        switch (reqCode) {
            case 1280://网络请求通知成功
                this.handleNotiCount(resultMap);
                break;
            case 1281://网络请求首页数据
                this.handleHomeUserModel(resultMap);
                break;
            case 1283://第三方
                this.handleGetAccessToken(resultMap, resultStr);
                break;
            case 1284:

                this.handleCheckOpenToken(resultMap, resultStr);
                break;
            default:
                break;
        }
    }


    /**
     * Hides both failure views and empties the parallel lists before a rebuild. It leaves treeList
     * and moduleIdkeyMap as they are.
     */
    public void clearDataCollection() {
        getFaildDataView().setVisibility(View.GONE);
        this.getFaildNetView().setVisibility(View.GONE);
        item_title.clear();
        item_bg_colors.clear();
        item_icon.clear();
        item_url_icon.clear();
        item_info_count.clear();
    }


    public void strucParallelDataCollection(List<Object> objs){
        // Each module at index i adds one entry to every item_ list and maps its MODULEID to i.
        // For example, UNREADNUM "" gives 0 and "5" gives 5.
        for (int i = 0; i < objs.size(); i++) {
            item_title.add((String) JsonStrUtil.getItemObject(objs, i, "MODULENAME"));
            String moduleId=(String) JsonStrUtil.getItemObject(objs, i, "MODULEID");
            // If a MODULEID appears twice, the later index replaces the earlier one.
            moduleIdkeyMap.put(moduleId, i);
            String moduleColor = (String) JsonStrUtil.getItemObject(objs, i, "MODULEBGCOLOR");
            // An empty MODULEBGCOLOR falls back to white. A non-empty value must be in a format
            // Color.parseColor accepts, such as "#RRGGBB".
            item_bg_colors.add(Color.parseColor(TextUtils.isEmpty(moduleColor) ? "#FFFFFF" : moduleColor));
            // Each module gets the launcher drawable as its local icon, next to the icon URL added
            // below.
            item_icon.add(R.drawable.ic_launcher);
            item_url_icon.add((String) JsonStrUtil.getItemObject(objs, i, "MODULEICONIMGURLFORANDROID"));
            String unReadNum=(String) JsonStrUtil.getItemObject(objs, i, "UNREADNUM");
            item_info_count.add(Integer.valueOf(TextUtils.isEmpty(unReadNum)?"0":unReadNum));
        }
    }
    /**
     * 展示并列布局
     */
    public void showParallelData() {


        gv_select_menu.setVisibility(View.VISIBLE);

        // A new adapter is built on every display, over the current lists. setUnReadNum notifies
        // only this adapter.
        myGridViewAdapter = new MyGridViewAdapter(getActivity(), item_bg_colors, item_icon, item_url_icon, item_title, item_info_count);
        myGridViewAdapter.bindCache(options, mImageLoader);
        gv_select_menu.setAdapter(myGridViewAdapter);

    }

    public void strucTreeDataCollection(List<Object> objs){
        // A group that has THIRD_APPNAME becomes a header row followed by its RESOURCEINFOS
        // modules, each appended in order. Every group must carry a RESOURCEINFOS list.
        for (int i=0;i<objs.size();i++){
            Map<String, Object> mapAppInfo=(Map<String, Object>) objs.get(i);
            if(mapAppInfo.containsKey("THIRD_APPNAME")){
                Map<String, Object> subMapAppInfo=new HashMap<String, Object>();
                subMapAppInfo.put("THIRD_APPNAME", mapAppInfo.get("THIRD_APPNAME"));
                subMapAppInfo.put("MODULE_TITLE","0");
                treeList.add(subMapAppInfo);
                List<Object> listModules=(List<Object>) JsonStrUtil.getItemObject(mapAppInfo,"RESOURCEINFOS");
                for(int j=0;j<listModules.size();j++){
                    // The module maps from the reply are changed in place. Each one is marked as a
                    // module row and gets the group's THIRD_APPID and OPENID, so a tap on it can
                    // run the token flow.
                    Map<String, Object> subMapModules=(Map<String, Object>) listModules.get(j);
                    subMapModules.put("MODULE_TITLE","1");
                    subMapModules.put("THIRD_APPID",mapAppInfo.get("THIRD_APPID"));
                    subMapModules.put("openId".toUpperCase(),mapAppInfo.get("openId".toUpperCase()));
                    treeList.add(subMapModules);
                }
            }else {
                // Modules of a group without a name are inserted from the front at index j, so
                // they come before the rows already in the list and keep their own order. For
                // example, [H, m1] plus modules [a, b] becomes [a, H, m1] and then [a, b, H, m1].
                List<Object> listModules=(List<Object>) JsonStrUtil.getItemObject(mapAppInfo,"RESOURCEINFOS");
                for(int j=0;j<listModules.size();j++){
                    Map<String, Object> subMapModules=(Map<String, Object>) listModules.get(j);
                    subMapModules.put("MODULE_TITLE","1");
                    treeList.add(j, subMapModules);
                }
            }
        }
    }
    /**
     * 显示树形布局
     */
    public void showTreeData(){
        // The tree appears only when moduleshowtype is "0" and controlType is not 1. The layout
        // manager and adapter were created in initNavigationBar.
        rv_layout.setVisibility(View.VISIBLE);
        rv_select_menu.setVisibility(View.VISIBLE);
        rv_select_menu.setLayoutManager(manager);
        rv_select_menu.setAdapter(myRecycViewAdapter);
    }

    public void structHomePageDataCollection(List<Object> objs){
        // The config value must parse as an int. A value of 1 selects parallel lists and any other
        // value selects the tree. getInitData uses the same value to choose the endpoint, so the
        // reply's shape matches the builder chosen here.
        int controlType = Integer.parseInt(ConfigFileUtils.init(getActivity()).queryValue("control_interface_type"));
        if(controlType==1){
            strucParallelDataCollection(objs);
        }else {
            strucTreeDataCollection(objs);
        }
    }

    public void showHomePageData(String moduleshowtype){
        // moduleshowtype must be non-null. "1" shows the metro view; "0" hides the scroll view and
        // shows the grid or the tree depending on controlType. Any other value shows nothing.
        int controlType = Integer.parseInt(ConfigFileUtils.init(getActivity()).queryValue("control_interface_type"));
        // 根据显示类型判断显示的界面
        if (moduleshowtype.equals("1")) {//裂变布局
            initMetriView();
        } else if (moduleshowtype.equals("0")) {//并列布局
            scrollView.setVisibility(View.GONE);

            if(controlType==1){
                showParallelData();
            }else {
                showTreeData();
            }
        }
    }
    /**
     * 处理通知数量
     * @param resultMap
     */
    public void handleNotiCount(Map<String, Object> resultMap) {
        if (resultMap == null)
            return;
        // Only CODE "0" updates the badge. UNREADNUM must parse as an int: "3" shows "3", while
        // "0" sets the text but hides the badge.
        if (resultMap.get("CODE").equals("0")) {
            int unreadCount = Integer.parseInt((String) JsonStrUtil.getItemObject(resultMap, "DATA", "UNREADNUM"));
            iv_announce_countView.setText("" + unreadCount);
            if (unreadCount > 0) {
                iv_announce_countView.setVisibility(View.VISIBLE);
            } else {
                iv_announce_countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理首页的模块
     * @param resultMap
     */
    public void handleHomeUserModel(Map<String, Object> resultMap) {
        // bodyObject is cleared before the reply is checked, and it is stored again only when CODE
        // is "0".
        bodyObject = null;
        if (resultMap == null) {
            this.getFaildDataView().setVisibility(View.VISIBLE);
            return;
        }
        if (resultMap.get("CODE").equals("0")) {
            bodyObject = resultMap;
            // The lists are emptied before they are rebuilt, so a reload does not append a second
            // copy of the modules.
            this.clearDataCollection();

            String moduleshowtype = (String) JsonStrUtil.getItemObject(resultMap, "DATA", "MODULESHOWTYPE");
            List<Object> objs = (List<Object>) JsonStrUtil.getItemObject(resultMap, "DATA", "MODULELLIST");

            this.structHomePageDataCollection(objs);
            this.showHomePageData(moduleshowtype);

        } else {
            // A non-zero CODE hides the metro and grid views and shows the data failure view,
            // which has a retry button.
            scrollView.setVisibility(View.GONE);
            gv_select_menu.setVisibility(View.GONE);
            this.getFaildDataView().setVisibility(View.VISIBLE);
        }
    }


    /**
     * 处理验证OpenToken
     * @param resultMap
     */
    public void handleCheckOpenToken(Map<String, Object> resultMap, String resultStr) {
        if (resultMap == null)
            return;
        // CODE "1" only shows the server message. CODE "2" also drops the cached token, so the
        // next tap fetches a new one through getAcessToken. CODE "0" passes the raw DATA text to
        // startAPP for modules of type "1".
        if (resultMap.get("CODE").equals("1")) {
            toast(getActivity(), "" + resultMap.get("MESSAGE"));
        } else if (resultMap.get("CODE").equals("2")) {
            toast(getActivity(), "" + resultMap.get("MESSAGE"));
            remTopenToken(appId);
        } else if (resultMap.get("CODE").equals("0")) {
            JSONObject jsonobj;
            // Stays empty if the reply text has no DATA string, and in that case startAPP still
            // opens the page with an empty _data parameter.
            String _data = "";
            try {
                jsonobj = new JSONObject(resultStr);
                _data = jsonobj.getString("DATA").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("1".equals(moudleType)) {
                startAPP(_data);
            }

        }
    }


    /**
     * 处理获取OpenToken
     * @param resultMap
     */
    public void handleGetAccessToken(Map<String, Object> resultMap, String resultStr) {
        if (resultMap == null)
            return;

        if (resultMap.get("CODE").equals("0")) {


            // The token is read from the parsed map, while the unparsed DATA text is what gets
            // passed on to startAPP.
            String toKen = (String) JsonStrUtil.getItemObject(resultMap, "DATA", "accessToken");
            JSONObject jsonobj;
            String _data = "";
            try {
                jsonobj = new JSONObject(resultStr);
                _data = jsonobj.getString("DATA").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The token is cached before the module opens, so the next tap on this app goes
            // through checkOpenToken instead.
            saveOpenToken(toKen, appId);
            if ("1".equals(moudleType)) {
                startAPP(_data);
            }
        }
    }

    /**
     * @Description: 保存AccessToken
     */
    public void saveOpenToken(String token, String appId) {
        // Tokens are kept in the private preferences file "OpenToken", with the login name joined
        // to the app id as the key; for example, user "u1" and app "42" give "u142". commit writes
        // the change synchronously.
        SharedPreferences sharedPre = getActivity().getSharedPreferences("OpenToken",
                0);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(loginName + appId, token);
        editor.commit();
    }

    /**
     * @Description: 得到保存的AccessToken
     */
    public String getOpenToken(String appId) {
        SharedPreferences sharedPre = getActivity().getSharedPreferences("OpenToken",
                0);
        // Returns "" when no token is stored, and the callers treat that as "fetch a new token".
        return sharedPre.getString(loginName + appId, "");
    }

    /**
     * @Description: 根据第三方id删除AccessToken
     */
    public void remTopenToken(String appId) {
        SharedPreferences sharedPre = getActivity().getSharedPreferences("OpenToken",
                0);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Removes only the current user's token for this app.
        editor.remove(loginName + appId);
        editor.commit();
    }



    //处理树形结构点击事件
    public void clickTreeMoudle(String url_path,String appId,String openId,String moudleType,String moduleName,String moudleId){
        // Entry point for taps on tree rows. It stores the row's values and then follows the same
        // branches as clickModule. openId, appId and moudleId are only replaced when the row has
        // an app id.
        this.url_path=url_path;
        this.moudleType=moudleType;
        if (!TextUtils.isEmpty(appId)) {
            this.openId=openId;
            this.appId=appId;
            this.moudleId=moudleId;
            //获取AccessToken
            String openToken = getOpenToken(this.appId);
            if (TextUtils.isEmpty(openToken)) {
                //根据用户名和第三方id获取AccessToken
                getAcessToken(true, this.appId, this.moudleId);
            } else {
                //验证AccessToken是否过期
                checkOpenToken(true, openToken, this.moudleId);
            }
        } else if ("1".equals(this.moudleType)) {
            goToWebView();
        }
    }

    /**
     * @param _data
     * @Description: 启动第三方APP
     */
    public void startAPP(String _data) {
        // Opens the page only when url_path is set.
        Intent intent = new Intent(getActivity(), NextWebActivty.class);
        if (url_path != null) {
            // _data is URL-encoded and added as the first or next query parameter. The skin HTML
            // URL is then always joined with "&", because the query exists by that point. For
            // example, "a/b" becomes "a/b?_data=E1&<skin key>=E2".
            if (url_path.contains("?")) {
                url_path += "&_data=" + Uri.encode(_data);
            } else {
                url_path += "?_data=" + Uri.encode(_data);
            }

            Context ctx = getContext();
            // The skin HTML URL is read from the "html_url" preferences file, with "" when it is
            // absent.
            SharedPreferences sharedPre = ctx.getSharedPreferences("html_url", 0);
            String skinHtmlUrl = sharedPre.getString(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey, "");

            url_path += "&" + PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey + "=" + Uri.encode(skinHtmlUrl);

            intent.putExtra("isBackShow", true);
            intent.putExtra("navigationBarDefaultBgColor",
                    SkinConfig.getSkinOrLocalColor(getActivity(),
                            "navigation_background_color"));
            intent.putExtra("loadWebUrl", url_path);
            startActivity(intent);
        }
    }

    /**
     * @param packageName   包名
     * @param openToken     Token
     * @param openId        Id
     * @param Timestamp     时间
     * @param Nonce         随机数
     * @param Signature     签名
     * @param Echostr       加密字符串
     * @Description: 启动第三方APP
     */
    public void startAPP(String packageName,
                         String openToken, String openId, String Timestamp, String Nonce, String Signature, String Echostr) {
        // Any failure is caught and printed, including a PackageManager.NameNotFoundException from
        // getPackageInfo when the package is not installed.
        try {
            logger.i("TAG " + "打开 " + packageName);
            PackageInfo pi = null;
            Intent intent = new Intent();
            PackageManager pm = getActivity().getPackageManager();
            pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(pi.packageName);
                List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
                // Uses the package's first launcher activity, or its first declared activity if it
                // has no launcher entry.
                intent.setComponent(new ComponentName(packageName, apps.isEmpty() ? pi.activities[0].name : apps.get(0).activityInfo.name));

                String _data = "";
                //定义jsonobject对象并创建
                JSONObject jsonobj = new JSONObject();
                try {
                    //调用jsonobject的put方法添加键值对
                    jsonobj.put("openToken", openToken);
                    jsonobj.put("openId", openId);
                    jsonobj.put("Timestamp", Timestamp);
                    jsonobj.put("Nonce", Nonce);
                    jsonobj.put("Signature", Signature);
                    jsonobj.put("Echostr", Echostr);
                    _data = jsonobj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                intent.putExtra("_data", _data);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Each retry button hides its own failure view and then requests the home data again.
        if (v.getId() == R.id.faild_data_view_button) {
            getFaildDataView().setVisibility(View.GONE);
            this.getInitData();
        } else if (v.getId() == R.id.faild_net_view_button) {
            this.getFaildNetView().setVisibility(View.GONE);
            this.getInitData();
        }
    }

    /**
     * @Description: 请求首页数据
     */
    private void getInitData() {
        Map<String, Object> requestModelMap = new HashMap<String, Object>();
        requestModelMap.put("ACCESSTOKEN", sessionTokenId);
        // The parent id is sent as a string, for example 0 becomes "0".
        requestModelMap.put("parentId", moduleId + "");

        // Both endpoints use request code 1281, so the same handler processes parallel and tree
        // replies.
        int controlType = Integer.parseInt(ConfigFileUtils.init(getActivity()).queryValue("control_interface_type"));
        if(controlType==1){
            this.httpPost(UrlPool.HOST + UrlPool.USER_FETCHMODEL, 1281, requestModelMap, null, true);
        }else {
            this.httpPost(UrlPool.HOST + UrlPool.USER_FETCHMODEL_TREE, 1281, requestModelMap, null, true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from AnnounceActivity, whatever its result code, clears all lists including
        // treeList and reloads both the unread count and the modules.
        if (requestCode == annReuqestCode) {
            item_bg_colors.clear();
            item_icon.clear();
            item_url_icon.clear();
            item_title.clear();
            item_info_count.clear();
            treeList.clear();
            this.initAnnounceData();
            this.getInitData();
        }
    }



    //处理接收到的通知
    @Override
    protected void setUnReadNum(Map<String,String> unReadMap) {
        super.setUnReadNum(unReadMap);


        // Acts only on broadcasts with code "1" whose module id was mapped by
        // strucParallelDataCollection. For example, if module "m7" sits at index 2 and unReadNum
        // is "4", item_info_count[2] becomes 4. Only the grid adapter is refreshed.
        if("1".equals(unReadMap.get(PTJsonModelKeys.BroadcastNameKey.code))){
            String modelId=unReadMap.get(PTJsonModelKeys.BroadcastNameKey.moduleId);

            Set<String> keys=moduleIdkeyMap.keySet();
            if(modelId!=null&&keys.contains(modelId)){
                int key=moduleIdkeyMap.get(modelId);
                String unReadNum=unReadMap.get(PTJsonModelKeys.BroadcastNameKey.unReadNum);
                if (TextUtils.isDigitsOnly(unReadNum)) {
                    item_info_count.set(key,Integer.valueOf(unReadNum));
                    if (myGridViewAdapter != null) {
                        myGridViewAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }
}
