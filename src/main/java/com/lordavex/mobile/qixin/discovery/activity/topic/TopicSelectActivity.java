/*
 * Searches topics by keyword through a paged HTTP POST, then either returns the chosen topic to
 * the caller or opens its detail screen. onCreate reads the mode flag, from the intent or from
 * saved state after recreation. initWidget then wires the search box, pull-up loading and item
 * clicks, and initData sends the first request. initData and onHttpSuccessd share page,
 * searchContent and searchData: each successful non-empty response appends rows and advances page,
 * while a new search clears the list and resets page to 1.
 */
package com.lordavex.mobile.qixin.discovery.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.TopicSearchAdapter;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择话题
 */

public class TopicSelectActivity extends BaseActivity {

    private PullToRefreshListView topic_search_lv;
    private EditText topic_search_et;
    /**
     * Next page to request. It only grows after a page returns data, so a failed or empty response
     * makes the next pull ask for the same page again.
     */
    private int page = 1;
    private static final int TOPIC_SELECT_CODE = 48;//选择话题的resultCode
    /**
     * Defaults to 0 when the extra is absent, so a caller that passes nothing gets the
     * return-result mode.
     */
    private int intentType;// 传进来的参数类型: 0-选择话题并返回结果, 其他-进入话题详情
    private TopicSearchAdapter searchAdapter;//话题搜索结果adapter
    /**
     * Shared with the adapter: rows are added and cleared in place on this same list, and the
     * adapter is then notified.
     */
    private ArrayList<Object> searchData = new ArrayList<>();
    /**
     * Null until the first search action; initData turns null into "", so the opening request uses
     * an empty keyword.
     */
    private String searchContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_topic_select"));
        // After recreation the flag comes from saved state rather than the intent.
        if (savedInstanceState==null){
            Intent intent = getIntent();
            intentType = intent.getIntExtra("passTopicFlag", 0);
        }else {
            intentType = savedInstanceState.getInt("passTopicFlag");
        }
        initWidget();
        initData();
    }

    /**
     * Both save overloads store the flag, so it survives whichever variant the system calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState ,PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState,outPersistentState);
        outState.putInt("passTopicFlag", intentType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("passTopicFlag", intentType);
    }

    @Override
    protected void initWidget() {
        topic_search_et = (EditText) findViewById(MResource.getIdByName(context, "id", "topic_search_et"));
        topic_search_lv = (PullToRefreshListView) findViewById(MResource.getIdByName(context, "id", "topic_search_listview"));
        topic_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard search action starts a new search; clearing the list and
                // resetting page first keeps the old keyword's rows and page count out of the new
                // results.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchData.clear();
                    searchAdapter.notifyDataSetChanged();
                    searchContent = topic_search_et.getText().toString();
                    page = 1;
                    initData();
                    return true;
                }
                return false;
            }
        });
        // Pulling only from the end acts as load-more: onRefresh requests the current page with
        // the unchanged keyword and appends the rows.
        topic_search_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        topic_search_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                initData();
            }
        });
        // The row is read at position - 1, which assumes one list header before the data; tapping
        // position 1 reads searchData index 0.
        topic_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //编辑话题
                Map<String, String> itemMap = (Map<String, String>) searchData.get(position - 1);
                String str = itemMap.get("TOPICNAME");//获取话题名称
                String topicId = itemMap.get("TOPICID");//获取话题id
                Intent passIntent = new Intent();
                // Mode 0 hands back name and id with result code 48 and closes. The "" +
                // concatenation turns a missing map value into the text "null" rather than a null
                // extra.
                if (intentType == 0) {//说明是编辑话题
                    passIntent.putExtra("TOPICNAME", "" + str);
                    passIntent.putExtra("TOPICID", "" + topicId);
                    setResult(TOPIC_SELECT_CODE, passIntent);
                    finish();
                } else {//否则进话题详情
                    passIntent.putExtra("topicName", str);
                    passIntent.putExtra("passTopic", topicId);
                    passIntent.setClass(context, TopicDetailActivity.class);
                    startActivity(passIntent);
                }
            }
        });
        searchAdapter = new TopicSearchAdapter(searchData, context);
        topic_search_lv.setAdapter(searchAdapter);
        super.initWidget();
    }

    @Override
    public void onClick(View view) {
        // The back button hides the keyboard before leaving. The two retry buttons repeat the
        // request with the current page and keyword.
        if (view.getId() == MResource.getIdByName(context, "id", "rl_back")) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
            onBackPressed();
        } else if (view.getId() == MResource.getIdByName(context, "id", "faild_data_view_button") ||
                view.getId() == MResource.getIdByName(context, "id", "faild_net_view_button")) {
            initData();
        }

    }

    //网络http请求
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("ATOK", sessionTokenId);
        params.put("page", String.valueOf(page));
        if (TextUtils.isEmpty(searchContent)) {
            searchContent = "";
        }
        params.put("keyword", searchContent);
        httpPost(UrlPools.HOST + UrlPools.SEARCH_TOPIC_URL, 16899,
                params, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] bytes, int requestCode, String url) {
        super.onHttpSuccessd(bytes, requestCode, url);
        // The body is decoded with the platform default charset.
        String jsonStr = new String(bytes);
        Map<String, Object> map = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(jsonStr);
            map = (Map<String, Object>) jsonStrUtil.getResultObject();
            // Refresh completion is called on both paths, so the loading indicator stops even when
            // parsing throws.
            topic_search_lv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            topic_search_lv.onRefreshComplete();
        }
        // A null map means parsing failed; the data-error view appears only when no rows are shown
        // yet.
        if (map != null) {
            getFaildNetView().setVisibility(View.GONE);
            getFaildDataView().setVisibility(View.GONE);
            String code = (String) JsonStrUtil.getItemObject(map, "CODE");
            List<Object> data = (List<Object>) JsonStrUtil.getItemObject(map, "DATA");
            // page advances only when CODE is "0" and DATA is non-empty. For example, page 2
            // returning 10 rows appends 10 rows and sets page to 3. Any other outcome toasts the
            // server MESSAGE, including an empty page at the end of the results.
            if ("0".equals(code) && !data.isEmpty()) {
                page++;

                for (Object o : data) {
                    searchData.add(o);
                }
                searchAdapter.notifyDataSetChanged();
            } else {
                toast(context, JsonStrUtil.getItemObject(map, "MESSAGE").toString());
            }
        } else {
            if (searchData.isEmpty()) {
                getFaildDataView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setBackgroundColor(findViewById(MResource.getIdByName(context, "id",
                "topic_search_bg_view")), "topic_search_et_bg");
        SkinConfig.setImageDrawable((ImageView) findViewById(MResource.getIdByName(context, "id",
                "search_iv")), "search_topic_icon");
        SkinConfig.setTextColor(topic_search_et, "topic_search_text");
        int resourceId = SkinConfig.getResId("topic_search_hint", "color");
        // The hint colour is applied only when the skin supplies a valid resource id.
        if (SkinConfig.isLegal(resourceId)) {
            topic_search_et.setHintTextColor(mResources.getColor(resourceId));
        }
    }

    @Override
    public void onHttpDisconnected(int requestCode, String url) {
        super.onHttpDisconnected(requestCode, url);
        // A disconnect only stops the indicator and shows no error view.
        topic_search_lv.onRefreshComplete();
    }

    @Override
    public void onHttpError(Exception e, int requestCode, String url) {
        super.onHttpError(e, requestCode, url);
        onFail();
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        super.onHttpResponseFailed(responseCode, requestCode, url);
        onFail();
    }

    /**
     * The network-error view covers the list only while nothing is loaded. Otherwise it is hidden
     * so that earlier results stay visible, and the indicator is always stopped.
     */
    public void onFail(){
        if (searchData.isEmpty()) {
            getFaildNetView().setVisibility(View.VISIBLE);
        } else {
            getFaildNetView().setVisibility(View.GONE);
        }
        topic_search_lv.onRefreshComplete();
    }
}
