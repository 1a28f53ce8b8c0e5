/*
 * Shows the paged list of hot topics, refreshable by pulling in both directions. Each load posts
 * the current page with request code 16899. When page 1 answers with rows, onHttpSuccessd clears
 * the list first; it then appends the rows and moves page on. Pull down therefore resets page to
 * 1, and pull up requests the next page number. Every result path ends the refresh indicator, and
 * the failure views appear only while no rows are loaded.
 */
package com.lordavex.mobile.qixin.discovery.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.TopicAdpater;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TopicHotActivity extends BaseActivity{

    private PullToRefreshListView topic_hot_list;
    private TopicAdpater homeAdapter;
    private List<Object> hotData =  new ArrayList<>();
    /**
     * Next page to request, starting at 1; the refresh listener, initData and the response handler
     * all share it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_topic_hot"));
        initWidget();
        initData();
    }

    @Override
    public void initWidget() {
        topic_hot_list = (PullToRefreshListView) findViewById(MResource.getIdByName(context, "id", "topic_hot_list"));
        topic_hot_list.setMode(PullToRefreshBase.Mode.BOTH);
        topic_hot_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Cleared when page 1 arrives so it replaces the list instead of being appended
                // to it.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page already points past the last loaded page, because it advances after each
                // page that returns rows.
                initData();
            }
        });
        homeAdapter = new TopicAdpater(context,hotData,1);
        homeAdapter.setOnItemClickInterface(new TopicAdpater.OnItemClickListener() {
            @Override
            public void setOnItemClick(String topicId, String topicName, int position) {
                // Rows open TopicDetailActivity without a request code, so no result comes back to
                // this screen.
                Intent intent = new Intent(TopicHotActivity.this, TopicDetailActivity.class);
                intent.putExtra("passTopic",topicId);
                intent.putExtra("topicName",topicName);
                startActivity(intent);
            }
        });
        topic_hot_list.getRefreshableView().setAdapter(homeAdapter);

        super.initWidget();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
    }

    /**
     * Sends only the session token and page; the result reaches onHttpSuccessd with code 16899.
     */
    private void initData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ATOK", sessionTokenId);
        params.put("page", String.valueOf(page));
        httpPost(UrlPools.HOST + UrlPools.TOPIC_GET_HOT_URL, 16899, params, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] response, int requestCode, String hostAddress) {
        super.onHttpSuccessd(response, requestCode, hostAddress);
        String ret = new String(response);
        Map retMap = null;
        try {
            retMap = (Map) new JsonStrUtil(ret).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both failure views are hidden before the result is checked; the data-failure view comes
        // back only if parsing failed and no rows are loaded.
        getFaildDataView().setVisibility(View.GONE);
        getFaildNetView().setVisibility(View.GONE);
        if (retMap != null) {
            // The page advances only when CODE is "0" and DATA has rows. After the first load
            // page is 2.
            String code = (String) JsonStrUtil.getItemObject(retMap, "CODE");
            List response_data = (List) JsonStrUtil.getItemObject(retMap, "DATA");
            if ("0".equals(code) && response_data != null && !response_data.isEmpty()) {
                if (page == 1) {
                    hotData.clear();
                }
                for (Object obj : response_data) {
                    hotData.add(obj);
                }
                homeAdapter.notifyDataSetChanged();
                page = page+1;
            } else {
                // A CODE other than "0", or an empty page such as pulling up past the last one,
                // shows MESSAGE and leaves page unchanged, so the next pull up asks for the same
                // page.
                toast(context, JsonStrUtil.getItemObject(retMap, "MESSAGE").toString());
            }
        }else {
            if(hotData.isEmpty()){
                getFaildDataView().setVisibility(View.VISIBLE);
            }
        }
        // Runs after every outcome of a delivered response, so the pull indicator stops whether
        // rows were added or not.
        topic_hot_list.onRefreshComplete();
    }

    @Override
    public void onHttpError(Exception e, int requestCode, String hostAddress) {
        super.onHttpError(e, requestCode, hostAddress);
        onFail();
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String hostAddress) {
        super.onHttpResponseFailed(responseCode, requestCode, hostAddress);
        onFail();
    }

    @Override
    public void onHttpDisconnected(int requestCode, String hostAddress) {
        super.onHttpDisconnected(requestCode, hostAddress);
        topic_hot_list.onRefreshComplete();
    }

    public void onFail() {
        // Rows that have already loaded stay on screen; the network-failure view shows only for an
        // empty list.
        if(hotData.isEmpty()){
            getFaildNetView().setVisibility(View.VISIBLE);
        }else {
            getFaildNetView().setVisibility(View.GONE);
        }
        topic_hot_list.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Retry requests the current page; while nothing has loaded, page has not advanced and is
        // still 1.
        if(id == MResource.getIdByName(context,"id","faild_data_view_button") || id == MResource.getIdByName(context,"id","faild_net_view_button")){
            initData();
        }
    }
}
