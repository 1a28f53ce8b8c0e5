/*
 * Shows a topic home screen with two parts: a header with a grid of hot topics, and a
 * pull-to-refresh list of all topics. Each part is filled by its own HTTP post, told apart by
 * request code 16897 for hot topics and 16898 for all topics. Pulling down reloads both, using the
 * first listed topic's TOPICID as a cursor; pulling up loads older topics after the last listed
 * one. The refresh listener writes the shared fields topicId and isHistory, and the request reads
 * them; isHistory is read again when the response is merged. Tapping a list row opens
 * TopicDetailActivity, and its result updates that row's fan and read counts.
 */
package com.lordavex.mobile.qixin.discovery.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.TopicAdpater;
import com.lordavex.mobile.qixin.discovery.adapter.TopicHomeHeaderAdapter;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.view.AdjustGridLayoutManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicHomeActivity extends BaseActivity{

    private PullToRefreshListView topic_home_listview;
    private EditText editText;
    private TopicAdpater contentAdapter;
    private ImageView myTopicImage;

    private TextView topic_home_hot_text,topic_home_more_text,topic_home_all_text;
    private TopicHomeHeaderAdapter headerAdapter;
    private RecyclerView topic_hot_recyclerview;

    /**
     * Rows of the all-topics list, passed to TopicAdpater at creation; each change made here is
     * followed by notifyDataSetChanged. Each element is cast to a Map keyed by names such as
     * TOPICID, FANSNUM and READINDNUM.
     */
    private List<Object> topicData =  new ArrayList<>();
    /**
     * Hot topics for the header grid; each successful hot response with rows replaces the whole
     * list, and it is handed to TopicHomeHeaderAdapter.
     */
    private List<Object> hotData =  new ArrayList<>();

    private final int getAllTopic = 0;
    private final int getHotTopic = 1;
    /**
     * Index in topicData of the row last tapped, set before the detail screen opens so
     * onActivityResult knows which row to update.
     */
    private int selectPosition;
    /**
     * Cursor sent as topicId in the all-topics request: empty on the first load, then the first or
     * last listed TOPICID depending on the pull direction.
     */
    private String topicId = "";
    /**
     * "0" asks for newer topics and makes the response go to the front of the list; "1" asks for
     * history and makes the response be appended.
     */
    private String isHistory = "0";
    /**
     * Request code given to startActivityForResult for the detail screen and matched in
     * onActivityResult.
     */
    private final int requestDetailCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_topic_home"));
        initWidget();
        // Hot topics are requested first, then all topics, with the empty cursor and isHistory "0"
        // from the field defaults.
        initData(1);
        initData(0);
    }

    @Override
    public void initWidget() {
        editText = (EditText) findViewById(MResource.getIdByName(context, "id", "topic_search_et"));
        // The search box gets no cursor and no input type, so a tap only reaches onClick, which
        // opens TopicSelectActivity.
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(this);
        myTopicImage = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_friend_edit"));
        myTopicImage.setOnClickListener(this);
        myTopicImage.setVisibility(View.VISIBLE);

        // initListView has to run before initAdapter: it looks up topic_home_listview, which
        // initAdapter then gives its adapter, and it adds the header before that adapter is set.
        initListView();

        initAdapter();

        super.initWidget();
    }

    private void initListView(){
        topic_home_listview = (PullToRefreshListView) findViewById(MResource.getIdByName(context, "id", "topic_home_listview"));
        View headView = getHeadView();
        topic_home_listview.getRefreshableView().addHeaderView(headView);
        topic_home_listview.setMode(PullToRefreshBase.Mode.BOTH);
        topic_home_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down: the newest row's TOPICID becomes the cursor, e.g. list [T9, T8] sends
                // topicId T9 with isHistory "0"; with no rows the cursor is empty and a full first
                // load is asked for.
                if(topicData != null && !topicData.isEmpty()){
                    Map topicItem = (Map) topicData.get(0);
                    topicId = (String) topicItem.get("TOPICID");
                }else {
                    topicId = "";
                }
                isHistory = "0";
                initData(1);
                initData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up: the oldest row's TOPICID is the cursor with isHistory "1", and only the
                // all-topics list is requested; the hot grid is left as it is.
                isHistory = "1";
                if(topicData != null && !topicData.isEmpty()){
                    Map topicItem = (Map) topicData.get(topicData.size() - 1);
                    topicId = (String) topicItem.get("TOPICID");
                }else {
                    topicId = "";
                }
                initData(0);
            }
        });


    }

    private void initAdapter(){
        contentAdapter = new TopicAdpater(context, topicData, 0);
        contentAdapter.setOnItemClickInterface(new TopicAdpater.OnItemClickListener() {
            @Override
            public void setOnItemClick(String topicId, String topicName, int position) {
                Intent intent = new Intent(TopicHomeActivity.this, TopicDetailActivity.class);
                intent.putExtra("passTopic",topicId);
                intent.putExtra("topicName",topicName);
                intent.putExtra("whichPageIntent",0);
                // Remembered so the fan and read counts that come back are written to this row.
                selectPosition = position;
                startActivityForResult(intent,requestDetailCode);
            }
        });
        topic_home_listview.setAdapter(contentAdapter);
    }


    private View getHeadView(){
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "topic_home_header"),null);
        topic_home_hot_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_home_hot_text"));
        topic_home_more_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_home_more_text"));
        topic_home_more_text.setOnClickListener(this);
        topic_home_all_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_home_all_text"));
        topic_hot_recyclerview = (RecyclerView) view.findViewById(MResource.getIdByName(context, "id", "topic_hot_recyclerview"));
        // The hot grid is laid out by AdjustGridLayoutManager, given a count of 2.
        topic_hot_recyclerview.setLayoutManager(new AdjustGridLayoutManager(context, 2));

        topic_hot_recyclerview.hasFixedSize();
        return view;
    }

    /**
     * Posts one of the two requests. 0 asks for all topics (code 16898) with the current topicId
     * and isHistory. 1 asks for hot topics (code 16897), always with page "1". Results reach
     * onHttpSuccessd keyed by those codes.
     */
    private void initData(int which){
        switch (which){
            case 0:
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ATOK", sessionTokenId);
                params.put("topicId", topicId);
                params.put("isHistory", isHistory);
                httpPost(UrlPools.HOST + UrlPools.TOPIC_GET_ALL_URL, 16898, params, null, true);
                break;
            case 1:
                Map<String, Object> hotMap = new HashMap<String, Object>();
                hotMap.put("ATOK", sessionTokenId);
                hotMap.put("page", "1");
                httpPost(UrlPools.HOST + UrlPools.TOPIC_GET_HOT_URL, 16897, hotMap, null, false);
                break;
        }

    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setDefautImageDrawable(context, myTopicImage, "topic_home_personal");
        SkinConfig.setBackgroundColor(findViewById(MResource.getIdByName(context, "id", "topic_search_bg_view")), "topic_search_et_bg");
        SkinConfig.setImageDrawable((ImageView) findViewById(MResource.getIdByName(context, "id", "search_iv")), "search_topic_icon");
        SkinConfig.setTextColor(editText, "topic_search_text");
        int textHintColor = SkinConfig.getSkinOrLocalColor(context, "topic_search_hint");
        // A return of 0 is taken as no skin color, so the hint keeps the layout's color.
        if (textHintColor != 0) {
            editText.setHintTextColor(textHintColor);
        }
        SkinConfig.setTextColor(topic_home_hot_text, "topic_text_black3");
        SkinConfig.setTextColor(topic_home_more_text, "topic_home_more_text");
        SkinConfig.setTextColor(topic_home_all_text, "topic_text_black3");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == MResource.getIdByName(context, "id", "rl_back")) {
            onBackPressed();
        }else if(id == MResource.getIdByName(context,"id","topic_search_et")){
            Intent intent = new Intent(this, TopicSelectActivity.class);
            intent.putExtra("passTopicFlag",1);
            startActivity(intent);
        }else if(id == MResource.getIdByName(context,"id","iv_friend_edit")){
            startActivity(new Intent(this, TopicMineActivity.class));
        }else if(id == MResource.getIdByName(context,"id","topic_home_more_text")){
            startActivity(new Intent(this, TopicHotActivity.class));
        }else if(id == MResource.getIdByName(context,"id","faild_data_view_button") || id == MResource.getIdByName(context,"id","faild_net_view_button")){
            initData(0);
            initData(1);
        }
    }


    @Override
    public void onHttpSuccessd(byte[] response, int requestCode, String hostAddress) {
        super.onHttpSuccessd(response, requestCode, hostAddress);
        // Stops the refresh indicator when the all-topics request answers, since its handler still
        // reads isHistory.
        if (requestCode == 16898) {
            topic_home_listview.onRefreshComplete();
        }

        // A body that does not parse leaves retMap null; the data-failure view then shows only
        // when neither list has any rows yet.
        String ret = new String(response);
        Map retMap = null;
        try {
            retMap = (Map) new JsonStrUtil(ret).getResultObject();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(retMap != null){
            // Any parsed response hides both failure views, even one whose CODE is not "0".
            getFaildNetView().setVisibility(View.GONE);
            getFaildDataView().setVisibility(View.GONE);
            String code = (String) JsonStrUtil.getItemObject(retMap, "CODE");
            List response_data = (List) JsonStrUtil.getItemObject(retMap, "DATA");

            switch (requestCode){
                case 16898:
                    // All topics: with rows and CODE "0" the rows are merged; with missing or
                    // empty DATA the server MESSAGE is shown as a toast.
                    if(response_data != null && !response_data.isEmpty()){
                        if ("0".equals(code) && response_data != null && !response_data.isEmpty()) {
                            int size = response_data.size();
                            // Newer rows go to the front in response order. For example, list [C,
                            // D] plus response [A, B] runs add(0, A) then add(1, B), giving [A, B,
                            // C, D]. Older rows are appended at the end.
                            if ("0".equals(isHistory)) {
                                for (int i=0;i<size;i++) {
                                    topicData.add(i, response_data.get(i));
                                }
                            } else {
                                for (Object obj : response_data) {
                                    topicData.add(obj);
                                }
                            }
                            contentAdapter.notifyDataSetChanged();
                        }
                    }else {
                        toast(context, JsonStrUtil.getItemObject(retMap, "MESSAGE").toString());
                    }
                    break;
                case 16897:
                    // Hot topics: the rows replace hotData. The header adapter and its click
                    // listener are made on the first such response and reused afterwards. With
                    // CODE "0" but no rows, MESSAGE is shown; any other CODE shows nothing.
                    if ("0".equals(code)) {
                        if (response_data != null && !response_data.isEmpty()) {
                            hotData.clear();
                            hotData.addAll(response_data);
                            if(headerAdapter == null){
                                headerAdapter = new TopicHomeHeaderAdapter(context,hotData);
                                headerAdapter.setClickListener(new TopicHomeHeaderAdapter.HeaderItemClickListener() {
                                    @Override
                                    public void onItemClickListener(String topicId, String topicName) {
                                        // Header taps start the detail screen without a request
                                        // code, so onActivityResult updates nothing for them.
                                        Intent intent = new Intent(TopicHomeActivity.this, TopicDetailActivity.class);
                                        intent.putExtra("passTopic",topicId);
                                        intent.putExtra("topicName",topicName);
                                        startActivity(intent);
                                    }
                                });
                                topic_hot_recyclerview.setAdapter(headerAdapter);
                            }
                            headerAdapter.notifyDataSetChanged();
                        } else {
                            toast(context, JsonStrUtil.getItemObject(retMap, "MESSAGE").toString());
                        }
                    }
                    break;
            }

        }else{
            if(topicData.isEmpty() && hotData.isEmpty()){
                getFaildDataView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHttpError(Exception e, int requestCode, String hostAddress) {
        super.onHttpError(e, requestCode, hostAddress);
        onHttpFail();
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String hostAddress) {
        super.onHttpResponseFailed(responseCode, requestCode, hostAddress);
        onHttpFail();
    }

    @Override
    public void onHttpDisconnected(int requestCode, String hostAddress) {
        super.onHttpDisconnected(requestCode, hostAddress);
        // A disconnect only ends the refresh indicator and leaves the failure views as they are.
        topic_home_listview.onRefreshComplete();
    }

    /**
     * 请求发生错误，或服务器没有回复
     */
    private void onHttpFail() {
        // The network-failure view covers the screen only when nothing has loaded; otherwise the
        // loaded rows stay visible.
        if(hotData.isEmpty() && topicData.isEmpty()){
            getFaildNetView().setVisibility(View.VISIBLE);
        }else {
            getFaildNetView().setVisibility(View.GONE);
        }
        topic_home_listview.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == requestDetailCode && data != null){
            String fansNum = data.getStringExtra("passFansNumKey");
            Map mapSelect = (Map) topicData.get(selectPosition);
            if(mapSelect != null){
                String fanNums = (String) mapSelect.get("FANSNUM");
                String topicReadTimes = (String) mapSelect.get("READINDNUM");
                // FANSNUM is replaced only by a non-empty passFansNumKey. READINDNUM of the row at
                // selectPosition goes up by one, e.g. "41" becomes "42".
                if(!TextUtils.isEmpty(fansNum))
                    mapSelect.put("FANSNUM",fansNum);
                mapSelect.put("READINDNUM",String.valueOf(Integer.valueOf(topicReadTimes) + 1));
                contentAdapter.notifyDataSetChanged();
            }
        }
    }
}
