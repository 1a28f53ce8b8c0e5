package com.lordavex.mobile.qixin.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicDetailActivity;
import com.lordavex.mobile.qixin.discovery.adapter.TopicAdpater;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.ReqFlag;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的话题的一页：type 为 1 是我关注的话题，为 0 是我看过的话题，按页加载（下拉从第一页重新加载，上拉加载下一页）。
 * 点开话题详情用宿主 Activity 的 startActivityForResult(…, 1)，返回后由 TopicMineActivity 调用 handeBackData 重新加载。
 */
public class TopicMineFragment extends BaseFragment {

    private static final String TYPE_KEY = "type";

    /** 获取我的话题的接口 */
    private static final String TOPIC_GET_MINE_URL = UrlPool.HOST_3 + "getMineTopic.do?";

    /** 打开话题详情的请求码，与 TopicMineActivity.onActivityResult 中的一致 */
    private static final int REQUEST_DETAIL = 1;

    private int type;
    private int page = 1;
    private PullToRefreshListView topic_mine_list;
    private TextView topic_mine_empty;
    private TopicAdpater topicAdapter;
    private List<Object> topicData = new ArrayList<Object>();

    public static TopicMineFragment newInstance(int type) {
        TopicMineFragment fragment = new TopicMineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt(TYPE_KEY);
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "topic_mine_fragment"), container, false);
        topic_mine_list = (PullToRefreshListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "topic_mine_list"));
        topic_mine_empty = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "topic_mine_empty"));
        topic_mine_list.setMode(PullToRefreshBase.Mode.BOTH);
        topic_mine_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                handeBackData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(false);
            }
        });
        topicAdapter = new TopicAdpater(getActivity(), topicData, 1);
        topicAdapter.setOnItemClickInterface(new TopicAdpater.OnItemClickListener() {
            @Override
            public void setOnItemClick(String topicId, String topicName, int i) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("passTopic", topicId);
                intent.putExtra("topicName", topicName);
                // 1：从我的话题进入，返回时带回关注状态的变化次数
                intent.putExtra("whichPageIntent", 1);
                getActivity().startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        topic_mine_list.setAdapter(topicAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(true);
    }

    /**
     * 从第一页重新加载（话题详情返回后关注或浏览记录可能已变）
     */
    public void handeBackData() {
        // 页面尚未创建时不加载，创建后 onActivityCreated 会加载
        if (topic_mine_list == null || sessionTokenId == null) {
            return;
        }
        page = 1;
        topicData.clear();
        topicAdapter.notifyDataSetChanged();
        initData(false);
    }

    private void initData(boolean showDialog) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ATOK", sessionTokenId);
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        httpPost(UrlPools.HOST + TOPIC_GET_MINE_URL, ReqFlag.TopicReqFlag.getConcernTopic, params, null, showDialog);
    }

    @Override
    public void onHttpSuccessd(byte[] bt, int requestTag, String url) {
        super.onHttpSuccessd(bt, requestTag, url);
        topic_mine_list.onRefreshComplete();
        Map<String, Object> resultMap = null;
        try {
            resultMap = (Map<String, Object>) new JsonStrUtil(new String(bt)).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultMap == null) {
            return;
        }
        String code = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
        List<Object> data = (List<Object>) JsonStrUtil.getItemObject(resultMap, "DATA");
        if ("0".equals(code)) {
            // 只有拿到数据时才翻到下一页
            if (data != null && !data.isEmpty()) {
                topicData.addAll(data);
                page++;
            }
            topicAdapter.notifyDataSetChanged();
        } else {
            toast(getActivity(), (String) JsonStrUtil.getItemObject(resultMap, "MESSAGE"));
        }
        topic_mine_empty.setVisibility(topicData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpError(Exception e, int requestTag, String url) {
        super.onHttpError(e, requestTag, url);
        topic_mine_list.onRefreshComplete();
    }

    @Override
    public void onHttpResponseFailed(int errorNo, int requestTag, String url) {
        super.onHttpResponseFailed(errorNo, requestTag, url);
        topic_mine_list.onRefreshComplete();
    }
}
