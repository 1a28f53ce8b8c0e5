/*
 * Runs a search screen: the query comes from the launching intent (for example text from
 * SpeechActivity) or from typing, and results are fetched in two stages and then opened by type. A
 * search first posts the session token and a time-based search ID to ask for the list of search
 * URLs. SearchRecognitionNetUtils then queries each URL and reports each result group back. Groups
 * are kept sorted by rank and flattened into mAllSearchDatas, the same list SearchAdapter
 * displays. Tapping a content row dispatches on RESULT_TYPE to a native page, a web view, a
 * third-party app, a WeChat mini program, an offline, asset, RN or Flutter page.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.activity.other.NativeDefaultPageActivity;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.ThirdAppUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen; clicks from the back, cancel, microphone and clear views all come to onClick
 * because they are registered with this activity as listener.
 */
public class SearchActivity extends SkinBaseActivity {

    private EditText editTextSearch;
    private RecyclerView searchResultRecyclerView;
    private ImageView speekImg;
    private ImageView deleteImg;
    /**
     * Current query text. The text watcher keeps it trimmed, and no search is started while it is
     * empty.
     */
    private String searchContent = "";
    /**
     * Flattened rows shown by SearchAdapter; the adapter holds this same list object, so it must
     * be changed in place and never reassigned.
     */
    private List<SearchBean> mAllSearchDatas = new ArrayList<>();
    /**
     * Result groups received so far for the current search, re-sorted by rank as each one arrives.
     */
    private List<ResultSortBean> mResultSortList = new ArrayList<>();
    private SearchRecognitionNetUtils searchRecognitionNetUtils;
    private List<Map<String, String>> searchUrlList;
    /**
     * ID of the latest search (current time in milliseconds); server replies carrying a different
     * SEARCH_ID are ignored.
     */
    private String searchID = "";
    private String keyWords = "";
    /**
     * Request codes that onHttpSuccessd uses to tell the URL-list reply from the word-splitting
     * reply.
     */
    private final int GET_ALL_SEARCH_URL_FLAG = 1500;
    private final int GET_SEPARATE_WORDS_FLAG = 1501;
    /**
     * When the intent sets this, the soft keyboard is kept hidden on entry.
     */
    private boolean editStatus = false;

    /**
     * Order matters: views must exist before the intent text is set, and the adapter and net utils
     * must be ready before getAllSearchUrls, which notifies the adapter and whose reply uses
     * searchRecognitionNetUtils. The text watcher is attached after the first setText, so the
     * initial intent text fills searchContent directly and does not go through the watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initWidget();
        showSearchContentInEditText(getIntent());
        setSearchEditTextListener();
        initShowSearchResultAdapter();
        initSearchNetUtils();
        getAllSearchUrls();
    }

    /**
     * 获取控件对象，并设置控件的监听
     */
    private void initView() {
        editTextSearch = (EditText) findViewById(R.id.search_edit);
        searchResultRecyclerView = (RecyclerView) findViewById(R.id.search_recyclerView);
        ImageView backImg = (ImageView) findViewById(R.id.image_navigation_back);
        RelativeLayout cancleRl = (RelativeLayout) findViewById(R.id.cancle_relativelayout);
        backImg.setOnClickListener(this);
        cancleRl.setOnClickListener(this);
        speekImg = (ImageView) findViewById(R.id.image_icon_speek);
        deleteImg = (ImageView) findViewById(R.id.image_icon_delete);
        speekImg.setVisibility(View.VISIBLE);
        deleteImg.setVisibility(View.GONE);
        speekImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_navigation_back) {
            finish();
        } else if (id == R.id.cancle_relativelayout) {
            hideSoftKeyBoard();
            finish();
        } else if (id == R.id.image_icon_delete) {
            speekImg.setVisibility(View.VISIBLE);
            deleteImg.setVisibility(View.GONE);
            // Clearing the text also fires the text watcher, which empties searchContent.
            editTextSearch.setText(null);
        } else if (id == R.id.image_icon_speek) {
            Intent intent123 = new Intent(SearchActivity.this, SpeechActivity.class);
            this.startActivity(intent123);
        }
    }

    /**
     * 检测是否有intent传递过来,
     * @param intent 传递过来的intent
     */
    private void showSearchContentInEditText(Intent intent) {
        // On first launch this runs before the watcher exists; from onNewIntent the watcher is
        // attached, so setText also trims searchContent and switches the icons.
        if (intent != null) {
            searchContent = intent.getStringExtra("speechContent");
            editStatus = intent.getBooleanExtra("editStatus", false);
            if (editStatus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            editTextSearch.setText(searchContent);
        }
    }

    /**
     * 给输入框设置文字改动监听
     */
    private void setSearchEditTextListener() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the microphone icon and any text shows the clear icon.
                showVoiceAndDeleteImgState(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchContent = s.toString().trim();
            }
        });

        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for every editor action, but only the search action
                // starts a query and consumes the event.
                hideSoftKeyBoard();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getAllSearchUrls();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 根据搜索输入框当前的状态改变显示的图标
     * @param content 改变是搜索框的文字
     */
    private void showVoiceAndDeleteImgState(String content) {
        if (!TextUtils.isEmpty(content)) {
            speekImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            speekImg.setVisibility(View.VISIBLE);
            deleteImg.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化页面的搜索结果部分的adapter
     */
    public void initShowSearchResultAdapter() {
        // The adapter wraps mAllSearchDatas directly, so later changes to that list only need
        // notifyDataSetChanged.
        final SearchAdapter searchAdapter = new SearchAdapter(context, mAllSearchDatas);
        //设置RecycleView的布局为线性布局
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        searchResultRecyclerView.setLayoutManager(manager);
        searchResultRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickLitener(new SearchAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(SearchBean searchBean, View view, int position) {
                onItemClickEvent(searchBean);
            }
        });
    }

    /**
     * 判断点击搜索结果的adapter时的相应的跳转类型
     *
     * @param searchBean 点击的搜索内容的封装类实体
     */
    public void onItemClickEvent(SearchBean searchBean) {
        // Only content rows (view type "2") with a data map can be opened; title rows do nothing.
        // RESULT_TYPE is turned into a string by concatenation, so a missing value becomes "null"
        // and matches no case.
        Map<String, Object> searchContentMap = searchBean.getMap();
        if ("2".equals(searchBean.getViewType()) && searchContentMap != null) {
            structOpenOthrsParams(searchBean);
            String paramsKey = "" + searchContentMap.get("RESULT_TYPE");
            //跳转的模块url
            String jumpModulUrl = (String) searchContentMap.get("RESULT_HTML_URL");
            //需跳转模块的moudleType
            String moudleType = (String) searchContentMap.get("RESULT_TYPE");
            //需跳转模块的MoudleParams
            String moudleParams = (String) searchContentMap.get("RESULT_PARAMS");
            //需跳转模块的MOUDLE_ID
            String moudleId = (String) searchContentMap.get("RESULT_ID");
            //需跳转模块的appid
            String appid = (String) searchContentMap.get("APPID");
            // Defaults used when RESULT_PARAMS is empty, has no such key or fails to parse;
            // showNavibar defaults to "1".
            JSONObject extraData = null;
            String updateType = "";
            String path = "";
            String miniProgramType = "";
            String showNavibar = "1";

            try {
                if (!TextUtils.isEmpty(moudleParams)) {
                    JSONObject jsonObject = new JSONObject(moudleParams);
                    if (jsonObject.has("extraData")) {
                        extraData = jsonObject.getJSONObject("extraData");
                    }
                    if (jsonObject.has("showNavibar")) {
                        showNavibar = jsonObject.getString("showNavibar");
                    }
                    if (jsonObject.has("updateType")) {
                        updateType = jsonObject.getString("updateType");
                    }
                    if (jsonObject.has("path")) {
                        path = jsonObject.getString("path");
                    }
                    if (jsonObject.has("miniProgramType")) {
                        miniProgramType = jsonObject.getString("miniProgramType");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (paramsKey) {
                case "0":
                    //原生页面
                    try {
                        // The page class name is read from a string resource named "page" plus
                        // RESULT_HTML_URL, so a value of "5" looks up "page5". Any failure here
                        // only stops this one page from opening.
                        String name = getResources().getString(MResource.getIdByName(context, "string", "page" + jumpModulUrl));
                        if (!TextUtils.isEmpty(name)) {
                            Class clazz = null;
                            try {
                                clazz = Class.forName(name);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (clazz != null) {
                                Intent intent = new Intent(this, clazz);
                                intent.putExtra("extraData", extraData == null ? "" : extraData.toString());
                                context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        //在此捕获异常，不做任何处理，目的是为了这里有一个“字符串”找不到时，依然可以正常使用，仅仅是该功能跳转无法使用。
                    }
                    break;
                case "1":
                    //内置web
                    Intent webIntent = initForwradWebviewNew(context);
                    webIntent.putExtra("extraData", extraData == null ? "" : extraData.toString());
                    webIntent.putExtra("showNavibar", showNavibar);
                    webIntent.putExtra("MENU_TYPE", moudleType);
                    webIntent.putExtra("loadWebUrl", jumpModulUrl);
                    webIntent.putExtra("MENU_HTML_URL", jumpModulUrl);
                    webIntent.putExtra("MENU_ID", moudleId);
                    webIntent.putExtra("APPID", appid);
                    webIntent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                    context.startActivity(webIntent);
                    break;
                case "2":
                case "3":
                    //第三方或者第三方自定义插件
                    openThirdPlatform(searchContentMap, moudleParams, appid);
                    break;
                case "4":
                    //小程序
                    final IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_login_appid));
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = jumpModulUrl;//原始id
                    if (!TextUtils.isEmpty(path)) {
                        req.path = extraData == null ? path : path + "?" + "extraData=" + extraData.toString();
                    }
                    if (!TextUtils.isEmpty(miniProgramType)) {
                        // miniProgramType must be numeric text such as "0"; Integer.parseInt
                        // throws on anything else.
                        req.miniprogramType = Integer.parseInt(miniProgramType);
                    }
                    api.sendReq(req);
                    break;
                case "5":
                    //离线
                    Intent offline = initForwradWebviewNew(context);
                    offline.putExtra("extraData", extraData == null ? "" : extraData.toString());
                    offline.putExtra("showNavibar", showNavibar);
                    offline.putExtra("MENU_HTML_URL", jumpModulUrl);
                    offline.putExtra("updateType", updateType);
                    offline.putExtra("MENU_TYPE", moudleType);
                    offline.putExtra("MENU_ID", moudleId);
                    offline.putExtra("loadWebUrl", path);
                    offline.putExtra("APPID", TextUtils.isEmpty(appid) ? "" : appid);
                    offline.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                    context.startActivity(offline);
                    break;
                case "6":
                    //RN
                    Intent rnIntent = jumpRnPage(jumpModulUrl, extraData == null ? "" : extraData.toString());
                    context.startActivity(rnIntent);
                    break;
                case "9":
                    //Flutter
                    Intent flutterIntent = jumpFlutterPage(jumpModulUrl, extraData == null ? "" : extraData.toString());
                    context.startActivity(flutterIntent);
                    break;
                case "7":
                    //assets
                    Intent intent = initForwradWebviewNew(context);
                    intent.putExtra("extraData", extraData == null ? "" : extraData.toString());
                    intent.putExtra("showNavibar", showNavibar);
                    intent.putExtra("loadWebUrl", "file:///android_asset/" + jumpModulUrl);
                    intent.putExtra("MENU_TYPE", moudleType);
                    intent.putExtra("MENU_ID", moudleId);
                    intent.putExtra("APPID", TextUtils.isEmpty(appid) ? "" : appid);
                    intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                    context.startActivity(intent);

                default:
                    break;
            }
        }
    }

    /**
     * 封装第三方或者第三方自定义插件或者小程序的参数
     *
     * @param mapData 搜索结果列表的点击事件时的相应数据值
     * @param params 该条记录所对应的params
     * @param appId 需要跳转模块的appId
     */
    protected void openThirdPlatform(Map<String, Object> mapData, String params, String appId) {
        Map<String, Object> data = new HashMap<>();
        data.put("MENU_HTML_URL", "" + mapData.get("RESULT_HTML_URL"));
        data.put("APPID", appId);
        data.put("MENU_PARAMS", params);
        ThirdAppUtils.init(context).checkThirdPlatform(data, false);
    }

    /**
     * @param context 该类的上下文
     *                初始化内置的webview跳转
     * @return 返回一个intent
     */
    public Intent initForwradWebviewNew(Context context) {
        // The web activity class is named by the string resource "page18"; NextWebActivty is used
        // when that string is empty or the class cannot be loaded.
        String nextPagePath = getResources().getString(MResource.getIdByName(context, "string", "page18"));
        Intent intent;
        if (!TextUtils.isEmpty(nextPagePath)) {
            Class clazz = null;
            try {
                clazz = Class.forName(nextPagePath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clazz != null) {
                intent = new Intent(this, clazz);
            } else {
                intent = new Intent(this, NextWebActivty.class);
            }
        } else {
            intent = new Intent(this, NextWebActivty.class);
        }
        return intent;
    }

    /**
     * 模块9flutter,根据flutter ViewName进行跳转
     *
     * @param flutterViewName FlutterViewName
     * @param extraData extraData
     * @return intent
     */
    public Intent jumpFlutterPage(String flutterViewName, String extraData) {
        // The Flutter host activity is loaded by name, so the app runs without it; in that case
        // NativeDefaultPageActivity is opened instead, with the same extras.
        Class clazz = null;
        try {
            clazz = Class.forName("com.lordavex.mobileportal.official.release.qm.flutter.CommonFlutterActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent;
        if (clazz == null) {
            intent = new Intent(this, NativeDefaultPageActivity.class);
        } else {
            intent = new Intent(this, clazz);
        }
        intent.putExtra("extraData", extraData);
        intent.putExtra("FlutterViewName", flutterViewName);
        return intent;
    }

    /**
     * 跳转RN
     *
     * @param viewName react_native页面的viewName,分必传和选传,必传的是这个,必须两边都配置一致
     * @param extraData 传输的参数
     */
    private Intent jumpRnPage(String viewName, String extraData) {
        // Same fallback pattern as jumpFlutterPage, passing the view name under "RNViewName".
        Intent intent;
        Class clazz = null;
        try {
            clazz = Class.forName("com.lordavex.mobileportal.official.release.qm.rn.CommonReactActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (clazz == null) {
            intent = new Intent(this, NativeDefaultPageActivity.class);
        } else {
            intent = new Intent(this, clazz);
        }
        intent.putExtra("extraData", extraData);
        intent.putExtra("RNViewName", viewName);
        return intent;
    }


    /**
     * 封装打开第三方的参数
     *
     * @param searchBean 搜索结果列表的点击事件时的相应数据值
     * @return retuen json格式的参数
     */
    private JSONObject structOpenOthrsParams(SearchBean searchBean) {
        // Builds a JSON object with moduleId taken from RESULT_ID plus every map entry except
        // RESULT_HTML_URL; a JSONException stops the copy and returns what was filled so far.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("moduleId", searchBean.getMap().get("RESULT_ID"));
            for (String key : searchBean.getMap().keySet()) {
                if (!"RESULT_HTML_URL".equals(key)) {
                    mJsonObject.put(key, searchBean.getMap().get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject;
    }

    /**
     * 打开要跳转的web
     *
     * @param searchBean 搜索结果列表的点击事件时的相应数据值
     * @param jsonObject 点击搜索结果列表所对应的参数值
     */
    public void openWebPage(SearchBean searchBean, JSONObject jsonObject) {
        // Packs the params JSON and the row's app ID, module ID and URL, all as strings (a missing
        // value becomes "null"), and hands them to ThirdAppUtils for its access-token check.
        Map<String, Object> data = new HashMap<>();
        data.put("paramsKey", jsonObject.toString());
        data.put("APPID", "" + searchBean.getMap().get("APPID"));
        data.put("MOUDLE_ID", "" + searchBean.getMap().get("RESULT_ID"));
        data.put("MENU_HTML_URL", "" + searchBean.getMap().get("RESULT_HTML_URL"));
        ThirdAppUtils.init(context).chcekAccessToken(data, null, false);
    }

    /**
     * 初始化搜索结果的网络获取类
     */
    private void initSearchNetUtils() {
        searchRecognitionNetUtils = new SearchRecognitionNetUtils(context, sessionTokenId);
        searchRecognitionNetUtils.setSearchResultGetListener(new SearchRecognitionNetUtils.SearchResultGetListener() {
            @Override
            public void onSearchResultSuccessCallback(ResultSortBean resultSortBean) {
                // Each arriving group is added, the whole list is re-sorted, and the flat list is
                // rebuilt from scratch, so the display order always follows rank whatever order
                // replies come in. A group with more than 10 rows contributes its first 11, so 15
                // rows give 11.
                mResultSortList.add(resultSortBean);
                searchResultToSort(mResultSortList);
                mAllSearchDatas.clear();
                for (int i = 0; i < mResultSortList.size(); i++) {

                    List<SearchBean> datas = mResultSortList.get(i).getGroupList();
                    if (datas.size() > 10) {
                        datas = datas.subList(0, 11);
                    }
                    mAllSearchDatas.addAll(datas);

                }
                searchResultRecyclerView.getAdapter().notifyDataSetChanged();
                searchResultRecyclerView.smoothScrollToPosition(0);
                Log.e("initSearchNetUtils", "" + mResultSortList.size());
            }

            @Override
            public void onSearchResultErrorCallback(String temp) {
                // The no-result toast appears only when the number carried in temp equals the
                // count of search URLs, for example "3" with three URLs.
                if (searchUrlList.size() == Integer.parseInt(temp)) {
                    toast(context, getString(R.string.serach_no_result_message));
                }
            }
        });
    }

    /**
     * 把搜索类型的分类进行排序
     *
     * @param mResultSortList 一个list，里面放了所有搜索结果的分类，可能有缺失，例如离线，外链等不一定用得上。
     */
    private void searchResultToSort(List<ResultSortBean> mResultSortList) {
        // Sorts groups by ascending rank ID using its compareTo; equal ranks compare as 0.
        Collections.sort(mResultSortList, new Comparator<ResultSortBean>() {
            @Override
            public int compare(ResultSortBean o1, ResultSortBean o2) {
                if (o1.getRankId().compareTo(o2.getRankId()) > 0) {
                    return 1;
                } else if (o1.getRankId().equals(o2.getRankId())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 获取所有的网址。
     */
    private void getAllSearchUrls() {
        // Starting a new search clears both lists and refreshes the view first, so rows from an
        // earlier query are not shown. The new time-based ID then marks which replies belong to
        // this search.
        if (!TextUtils.isEmpty(searchContent)) {
            mAllSearchDatas.clear();
            mResultSortList.clear();
            searchResultRecyclerView.getAdapter().notifyDataSetChanged();
            searchID = String.valueOf(System.currentTimeMillis());
            getSearchUrls(searchID);
        }
    }

    /**
     * 获取所有的搜索地址
     */
    private void getSearchUrls(String searchTimeID) {
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("ATOK", sessionTokenId);
        postMap.put("SEARCH_ID", searchTimeID);
        // The reply arrives in onHttpSuccessd with GET_ALL_SEARCH_URL_FLAG.
        httpPost(UrlPool.HOST + UrlPool.SEARCH_URLS, GET_ALL_SEARCH_URL_FLAG, postMap, null, false);
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        super.onHttpResponseFailed(responseCode, requestCode, url);
    }

    @Override
    public void onHttpSuccessd(byte[] result, int requestCode, String url) {
        super.onHttpSuccessd(result, requestCode, url);
        String results = new String(result);
        Map<String, Object> map = null;
        try {
            // Any reply that cannot be parsed into a map shows a data error toast and is dropped
            // before dispatch.
            map = (Map<String, Object>) new JsonStrUtil(results).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
            toast(context, getString(R.string.serach_data_error_message));
            return;
        }

        switch (requestCode) {
            case GET_ALL_SEARCH_URL_FLAG:
                handleAllSearchUrlDatas(map);
                break;
            case GET_SEPARATE_WORDS_FLAG:
                handleSeparateWords(map, results);
                break;
            default:
                break;
        }
    }

    private void handleAllSearchUrlDatas(Map<String, Object> map) {
        if (map != null) {
            // CODE "0" means success. A non-map DATA shows a "no data" toast, and any other code
            // shows the server's MESSAGE.
            if ("0".equals(map.get("CODE"))) {
                if (map.get("DATA") instanceof Map) {
                    handleAllSearchUrlLegalDatas((Map<String, Object>) map.get("DATA"));
                } else {
                    toast(context, getString(R.string.data_is_null));
                }
            } else {
                toast(context, "" + map.get("MESSAGE"));
            }
        } else {
            toast(context, getString(R.string.get_data_failed_message));
        }
    }

    private void handleAllSearchUrlLegalDatas(Map<String, Object> map) {
        // A reply from an older search carries an old SEARCH_ID and is dropped here. Only a
        // non-empty SEARURLS list starts the per-URL queries.
        if (searchID.equals(map.get("SEARCH_ID")) ) {
            searchUrlList = (List<Map<String, String>>) map.get("SEARURLS");
            if (searchUrlList != null && !searchUrlList.isEmpty()) {
                searchRecognitionNetUtils.setSearchInfo(searchID, searchContent);
                searchRecognitionNetUtils.getSearchResult(searchUrlList, "" + map.get("SEARCH_ID"));
            }
        }
    }

    private void handleSeparateWords(Map<String, Object> map, String results) {
        if (map != null) {
            if ("0".equals(map.get("CODE"))) {
                // On CODE "0" the KEYWORDS array is stored in keyWords as JSON text. If parsing
                // fails keyWords stays unchanged, but the URL request for this search ID is still
                // sent.
                Map<String, Object> data = (Map<String, Object>) map.get("DATA");
                if (searchID.equals(data.get("SEARCH_ID"))) {
                    JSONObject json;
                    try {
                        json = new JSONObject(results);
                        JSONObject jsonData = new JSONObject(json.getString("DATA"));
                        JSONArray jsonArray = new JSONArray(jsonData.getString("KEYWORDS"));
                        keyWords = jsonArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getSearchUrls("" + data.get("SEARCH_ID"));
                }
            } else {
                toast(context, "" + map.get("MESSAGE"));
            }
        } else {
            toast(context, getString(R.string.get_data_error_message));
        }
    }

    private void intentToScanQrcode() {
    }

    /**
     * Posts the keyword and search ID with GET_SEPARATE_WORDS_FLAG, so the reply is routed to
     * handleSeparateWords.
     */
    private void getKeyWordResult(String content, String searchID) {
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("ATOK", sessionTokenId);
        postMap.put("KEYWORD", content);
        postMap.put("SEARCH_ID", searchID);
        httpPost("", GET_SEPARATE_WORDS_FLAG, postMap, null, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showSearchContentInEditText(intent);
        getAllSearchUrls();
    }
}
