/*
 * Shows one topic's details and a pull-to-refresh list of its moments, and lets the user follow
 * the topic, like a moment or open a moment's comments. Each request goes out through httpPost
 * with a request code (16902 detail page, 16903 follow toggle, 16905 like toggle, 525 pin), and
 * onHttpSuccessd switches on that code to update shared state. isHistory and beginMomentId act as
 * a paging cursor that the refresh listeners, onResume and onActivityResult set before calling
 * initData. detailData is the list the adapter draws, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.lordavex.mobile.qixin.discovery.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendSubmitActivity;
import com.lordavex.mobile.qixin.discovery.adapter.TopicDetailAdapter;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.BoncTextUtils;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicDetailActivity extends BaseActivity {

    /**
     * Its mode is BOTH, so pulling down and pulling up each fire a separate listener method.
     */
    private PullToRefreshListView topic_detail_list;
    private ImageView topic_detail_header_image, topicEdit;
    private TextView topic_follow_text, topic_detail_title_text, topic_detail_author_text;
    private TextView topic_detail_read_text, topic_detail_comment_text, topic_detail_fans_text;
    private View topic_detail_brief_view;
    private TextView topic_detail_brief_title, topic_detail_breif_content;
    private TopicDetailAdapter detailAdapter;
    private String topicId, topicName;
    /**
     * Paging cursor sent by initData: "0" goes with the first item's MOMENTID and the results go
     * in front; "1" goes with the last item's MOMENTID and the results go at the end; the id is
     * empty when the list is empty.
     */
    private String isHistory = "0", beginMomentId = "";
    /**
     * The same list instance is given to TopicDetailAdapter, so it must be changed in place and
     * never reassigned. Each element is read back as a map keyed by MOMENTID.
     */
    private List<Object> detailData = new ArrayList<Object>();
    /**
     * Indexed by isFllow: "0" picks entry 0 and "1" picks entry 1.
     */
    private String[] followState = {"关注", "已关注"};
    /**
     * Holds "0" or "1" as taken from the server's ISFOLLOWTOPIC. It is flipped locally only after
     * a successful follow request.
     */
    private String isFllow = "0";
    private Map<String, String> topicDetailMap;//返回的话题详情
    private int whichIntent;//哪个界面跳转进来的
    /**
     * Static, so it outlives this instance. onResume consumes it once to reload the list, and
     * onDestroy clears it.
     */
    public static boolean isSendTopic = false;//是否发送话题动态
    private final int GOTOCMMENT = 1, GOSENDCOMMIT = 2;
    /**
     * The moment map that a 16905 response will change. It is set by whichever of the item click
     * or remarkPraise ran last.
     */
    private Map<String, Object> remarkMap;
    /**
     * Counts follow responses, successful or not, and is returned to the caller when the screen
     * was opened with whichPageIntent 1.
     */
    private int concernStateNum;//关注状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_topic_detail"));
        // Must run before initData, because the request needs topicId.
        getPassContent(savedInstanceState);
        initWidget();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSendTopic) {
            isSendTopic = false;
            isHistory = "0";
            if (!detailData.isEmpty()) {
                // Uses the first, i.e. front, item as the cursor, the same as a pull-down refresh.
                beginMomentId = ((Map<String, String>) detailData.get(0)).get("MOMENTID");
            } else {
                beginMomentId = "";
            }
            initData();
        }
    }

    /**
     * A fresh launch reads the intent extras. A recreated activity reads the bundle written by
     * onSaveInstanceState, which holds no whichPageIntent, so whichIntent falls back to 0 there.
     */
    private void getPassContent(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            topicId = getIntent().getStringExtra("passTopic");
            topicName = getIntent().getStringExtra("topicName");
            whichIntent = getIntent().getIntExtra("whichPageIntent", 0);

        } else {
            topicId = savedInstanceState.getString("passTopic");
            topicName = savedInstanceState.getString("topicName");
            whichIntent = savedInstanceState.getInt("whichPageIntent", 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Limits the subtitle to half the screen width, for example 540 px on a 1080 px display,
        // and ellipsizes a long topic name at the end.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        subtitle.setWidth((int) (width * 0.5));
        subtitle.setSingleLine();
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setText(topicName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved only when both are non-empty, so the restore path can read null
        // for either.
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
            outState.putSerializable("passTopic", topicId);
            outState.putSerializable("topicName", topicName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
            outState.putSerializable("passTopic", topicId);
            outState.putSerializable("topicName", topicName);
        }
    }

    @Override
    public void initWidget() {
        topic_detail_list = (PullToRefreshListView) this.findViewById(MResource.getIdByName(context, "id", "topic_detail_list"));
        topicEdit = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_friend_edit"));
        // A topic name is required to compose a post for this topic. Without one, a configured
        // prompt is shown instead.
        topicEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(topicName)) {
                    Intent intent = new Intent(context, FriendSubmitActivity.class);
                    intent.putExtra("isTopicDetailIntent", true);
                    intent.putExtra("passTopic", topicId);
                    intent.putExtra("topicName", topicName);
                    startActivity(intent);
                }else {
                    toast(context, ConfigFileUtils.init(context).queryValue("topic_send_prompt"));
                }
            }
        });
        topicEdit.setVisibility(View.VISIBLE);
        // The header is added before setAdapter, which ListView on older platform versions
        // requires.
        topic_detail_list.getRefreshableView().addHeaderView(initAndGetHeader());
        topic_detail_list.setMode(PullToRefreshBase.Mode.BOTH);
        topic_detail_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isHistory = "0";
                if (!detailData.isEmpty()) {
                    // Pulling down asks for moments relative to the current first item. These
                    // later get inserted at the front.
                    beginMomentId = ((Map<String, String>) detailData.get(0)).get("MOMENTID");
                } else {
                    beginMomentId = "";
                }
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isHistory = "1";
                if (!detailData.isEmpty()) {
                    // Pulling up asks relative to the current last item. These get appended at the
                    // end.
                    beginMomentId = ((Map<String, String>) detailData.get(detailData.size() - 1)).get("MOMENTID");
                } else {
                    beginMomentId = "";
                }
                initData();
            }

        });

        detailAdapter = new TopicDetailAdapter(context, detailData);
        detailAdapter.setOnDetailItemClick(new TopicDetailAdapter.OnDetailItemClick() {
            @Override
            public void setOnItemClick(Map<String, Object> remarkMap) {
                // Kept so the result of the comment screen can be tied back to this moment.
                // GOTOCMMENT routes that result in onActivityResult.
                TopicDetailActivity.this.remarkMap = remarkMap;
                Intent intent = new Intent(TopicDetailActivity.this, TopicCommentActivity.class);
                intent.putExtra("passPersonInfo", (String) remarkMap.get("MOMENTID"));
                intent.putExtra("topicName", topicName);
                startActivityForResult(intent, GOTOCMMENT);
            }
        });

        topic_detail_list.setAdapter(detailAdapter);
        super.initWidget();
    }

    private void initData() {
        // Sends the current cursor. The response comes back in onHttpSuccessd under request code
        // 16902.
        Map<String, String> formData = new HashMap<String, String>();
        formData.put("ATOK", sessionTokenId);
        formData.put("topicId", topicId);
        formData.put("isHistory", isHistory);
        formData.put("beginMomentId", beginMomentId);
        httpPost(UrlPools.HOST + UrlPools.TOPIC_DETAIL_URL, 16902, formData, null, true);
    }

    private View initAndGetHeader() {
        // Inflates the header with no parent. Its views are kept in fields so setHeaderShow and
        // updateTheme can fill and tint them later.
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "topic_detail_header"), null);
        topic_detail_header_image = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_header_image"));
        topic_follow_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_follow_text"));
        topic_follow_text.setOnClickListener(this);
        topic_detail_title_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_title_text"));
        topic_detail_author_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_author_text"));
        topic_detail_read_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_read_text"));
        topic_detail_comment_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_comment_text"));
        topic_detail_fans_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_fans_text"));
        topic_detail_brief_view = view.findViewById(MResource.getIdByName(context, "id", "topic_detail_brief_view"));
        topic_detail_brief_title = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_brief_title"));
        topic_detail_breif_content = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_breif_content"));
        return view;
    }

    private void setHeaderShow(Map<String, String> map) {
        // A null or empty map leaves the header unchanged.
        if (map != null && !map.isEmpty()) {
            String imageUrl = map.get("TITLEPICTUREURL");
            Drawable skinDrawable = SkinConfig.getSkinOrLocalDrawable(context, "topic_default");
            // The skin's topic_default drawable is used both while the image loads and when
            // loading fails.
            Glide.with(context).load(imageUrl).fitCenter().dontAnimate().placeholder(skinDrawable).error(skinDrawable).into(topic_detail_header_image);
            topic_detail_title_text.setText(map.get("TOPICNAME"));
            topic_detail_author_text.setText(ConfigFileUtils.init(context).queryValue("topic_emcee") + map.get("EMCEEUSER"));
            topic_detail_read_text.setText(ConfigFileUtils.init(context).queryValue("topic_read_number") + map.get("READINDNUM"));
            topic_detail_comment_text.setText(ConfigFileUtils.init(context).queryValue("topic_comment_number") + map.get("COMMENTNUM"));
            topic_detail_fans_text.setText(ConfigFileUtils.init(context).queryValue("topic_fans_number") + map.get("FANSNUM"));
            int defaultColor = SkinConfig.getSkinOrLocalColor(context, "topic_title_color");
            SparseArray<Object> sparseArray = new SparseArray<Object>();
            // The topic content goes in under key 4. BoncTextUtils builds the styled text from it,
            // and LinkMovementMethod lets its clickable spans react to taps.
            sparseArray.put(4, map.get("TOPICCONTENT"));
            Spannable emogy = BoncTextUtils.getTextSpan(context, sparseArray, defaultColor);// 表情
            topic_detail_breif_content.setText(emogy);
            topic_detail_breif_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setTextColor(topic_detail_title_text, "topic_title_color");
        SkinConfig.setTextColor(topic_detail_author_text, "topic_text_gray6");
        SkinConfig.setTextColor(topic_detail_read_text, "topic_text_gray9");
        SkinConfig.setTextColor(topic_detail_comment_text, "topic_text_gray9");
        SkinConfig.setTextColor(topic_detail_fans_text, "topic_text_gray9");
        SkinConfig.setBackgroundColor(topic_detail_brief_view, "topic_detail_vertical");
        SkinConfig.setTextColor(topic_detail_brief_title, "topic_detail_brief_title");
        SkinConfig.setTextColor(topic_detail_breif_content, "topic_detail_breif_content");
        SkinConfig.setImageDrawable(topicEdit,"friend_add_edit");
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == MResource.getIdByName(context, "id", "rl_back")) {//返回
            // With whichPageIntent 0 the caller gets back the current fan count, and with 1 it
            // gets the follow-response count. Any other value leaves the result unset.
            if (topicDetailMap != null && whichIntent == 0) {
                Intent intent = new Intent();
                intent.putExtra("passFansNumKey", topicDetailMap.get("FANSNUM"));
                setResult(RESULT_OK, intent);
            } else if (whichIntent == 1) {
                Intent intent = new Intent();
                intent.putExtra("concernState", concernStateNum);
                setResult(RESULT_OK, intent);
            }
            onBackPressed();
        } else if (vId == MResource.getIdByName(context, "id", "topic_follow_text")) {//关注
            // Ignored until a detail response has filled topicDetailMap. The request asks for the
            // opposite of the current isFllow, and the local state flips only when the 16903
            // response succeeds.
            if (topicDetailMap != null && !topicDetailMap.isEmpty()) {
                Map<String, String> formMap = new HashMap<>();
                formMap.put("ATOK", sessionTokenId);
                if ("0".equals(isFllow)) {
                    formMap.put("isfollow", "1");
                } else {
                    formMap.put("isfollow", "0");
                }
                formMap.put("topicId", topicDetailMap.get("TOPICID"));
                httpPost(UrlPools.HOST + UrlPools.TOPIC_UDP_FOLLOW_STATE, 16903, formMap, null, true);
            }
        } else if (vId == MResource.getIdByName(context, "id", "faild_data_view_button")
                || vId == MResource.getIdByName(context, "id", "faild_net_view_button")) {
            // Retries with the current cursor, so a failed first load repeats the same request.
            initData();//加载网络数据
        }
    }

    @Override
    public void onHttpSuccessd(byte[] data, int type, String url) {
        super.onHttpSuccessd(data, type, url);
        String jsonStr = new String(data);
        Map<String, Object> resultMap = null;
        try {
            resultMap = (Map<String, Object>) new JsonStrUtil(jsonStr).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = null;
        if (resultMap != null) {
            // Any parsed response hides both failure views, whatever its code.
            getFaildNetView().setVisibility(View.GONE);
            getFaildDataView().setVisibility(View.GONE);
            switch (type) {
                case 16902:
                    Map<String, Object> detailMap = null;
                    List<Map<String, Object>> momentInfos = null;
                    code = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
                    detailMap = (Map<String, Object>) JsonStrUtil.getItemObject(resultMap, "DATA");
                    if (detailMap != null && !detailMap.isEmpty()) {
                        // The follow state and header are refreshed on every detail response,
                        // including paging ones.
                        isFllow = (String) detailMap.get("ISFOLLOWTOPIC");
                        setFollowState(isFllow);
                        topicDetailMap = (Map<String, String>) detailMap.get("TOPIC");
                        String detailTopicName = topicDetailMap.get("TOPICNAME");
                        detailAdapter.setTopicName(detailTopicName);
                        setHeaderShow(topicDetailMap);
                        momentInfos = (List<Map<String, Object>>) detailMap.get("MOMENTINFOS");
                        if ("0".equals(code) && !momentInfos.isEmpty()) {
                            int size = momentInfos.size();
                            // For "0", each item i goes to index i, which keeps server order ahead
                            // of the old items. For example, [A, B] plus [X, Y] gives [X, Y, A,
                            // B]. For "1", the same input gives [A, B, X, Y].
                            switch (isHistory) {
                                case "0":
                                    for (int i = 0; i < size; i++) {
                                        detailData.add(i, momentInfos.get(i));
                                    }
                                    break;
                                case "1":
                                    for (Map<String, Object> moment : momentInfos) {
                                        detailData.add(moment);
                                    }
                                    break;
                            }
                            String emceeId = topicDetailMap.get("eMCEEUSERID");
                            String detailTopicId = topicDetailMap.get("TOPICID");
                            detailAdapter.setEmceeId(emceeId, loginId, detailTopicId);
                            detailAdapter.notifyDataSetChanged();
                        } else {
                            toast(context, JsonStrUtil.getItemObject(resultMap, "MESSAGE").toString());
                        }
                    }else{
                       toast(context,JsonStrUtil.getItemObject(resultMap, "MESSAGE").toString());
                    }
                    break;
                case 16903:
                    // Counted before the response code is checked.
                    concernStateNum++;
                    code = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
                    String msg = (String) JsonStrUtil.getItemObject(resultMap, "DATA");
                    toast(context, msg);
                    if ("0".equals(code)) {
                        // On success, the fan count is changed first and the button second, both
                        // from the new isFllow.
                        if ("1".equals(isFllow)) {//已关注变为关注
                            isFllow = "0";
                            setFansNum(isFllow);
                            setFollowState(isFllow);
                        } else {
                            isFllow = "1";
                            setFansNum(isFllow);
                            setFollowState(isFllow);
                        }
                    }
                    break;
                case 16905:
                    code = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
                    msg = (String) JsonStrUtil.getItemObject(resultMap, "MESSAGE");
                    toast(context, msg);
                    if ("0".equals(code)) {
                        // Flips the like flag on remarkMap in place and moves REMARKNUM by one.
                        // For example, "0" with "5" becomes "1" with "6", and the reverse turns
                        // "6" back into "5".
                        String isLike = (String) remarkMap.get("ISLIKEMOMENT");
                        String remarkNum = (String) remarkMap.get("REMARKNUM");
                        if ("0".equals(isLike)) {
                            remarkMap.put("ISLIKEMOMENT", "1");
                            remarkMap.put("REMARKNUM", String.valueOf(Integer.valueOf(remarkNum) + 1));
                        } else {
                            remarkMap.put("ISLIKEMOMENT", "0");
                            remarkMap.put("REMARKNUM", String.valueOf(Integer.valueOf(remarkNum) - 1));
                        }
                        detailAdapter.notifyDataSetChanged();
                    }
                    break;
                case 525:
                    code = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
                    if ("0".equals(code)) {

                    }
                    break;
                default:
                    break;
            }
        } else {
            // An unparseable response shows the full failure view only when nothing is listed yet.
            // Otherwise the existing list stays and a toast is shown.
            if (detailData.isEmpty()) {
                getFaildDataView().setVisibility(View.VISIBLE);
            } else {
                toast(context, "网络错误");
            }
        }
        // Always stops the pull-to-refresh spinner, whatever the request code was.
        topic_detail_list.onRefreshComplete();
    }

    //改变关注人数
    private void setFansNum(String isFllow) {
        // Parses FANSNUM as an int and moves it by one in the stored map and on screen. For
        // example, following turns "12" into "13".
        String fansNum = topicDetailMap.get("FANSNUM");
        if ("1".equals(isFllow)) {
            String temNum = String.valueOf(Integer.valueOf(fansNum) + 1);
            topicDetailMap.put("FANSNUM", temNum);
            topic_detail_fans_text.setText(context.getResources().getString(MResource.getIdByName(context, "string", "topic_fans_number")) + temNum);
        } else {
            String temNum = String.valueOf(Integer.valueOf(fansNum) - 1);
            topicDetailMap.put("FANSNUM", temNum);
            topic_detail_fans_text.setText(context.getResources().getString(MResource.getIdByName(context, "string", "topic_fans_number")) + temNum);
        }
    }

    private void setFollowState(String isFllow) {
        // A value other than "0" or "1" leaves the button as it is. Each branch uses the skin
        // drawable when the skin has a valid id for it, and otherwise the app's own drawable of
        // the same name.
        if ("0".equals(isFllow)) {
            topic_follow_text.setText(followState[0]);
            int drawableId = SkinConfig.getResId("topic_unfollow_text_bg","drawable");
            SkinConfig.setTextSkinColor(context,topic_follow_text,"topic_unfollow_text_color");
            if(SkinConfig.isLegal(drawableId)){
                SkinConfig.setBackgroundDrawable(topic_follow_text,"topic_unfollow_text_bg");
            }
            else {
                topic_follow_text.setBackgroundDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "topic_unfollow_text_bg")));
            }
        } else if ("1".equals(isFllow)) {
            topic_follow_text.setText(followState[1]);
            int drawableId = SkinConfig.getResId("topic_follow_text_bg","drawable");
            SkinConfig.setTextSkinColor(context,topic_follow_text,"topic_follow_text_color");
            if(SkinConfig.isLegal(drawableId)){
                SkinConfig.setBackgroundDrawable(topic_follow_text,"topic_follow_text_bg");
            }
            else {
                topic_follow_text.setBackgroundDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "topic_follow_text_bg")));
            }
        }
    }


    @Override
    public void onHttpError(Exception error, int type, String url) {
        super.onHttpError(error, type, url);
        // Only a failed detail request on an empty list shows the network failure view. Errors
        // from follow, like or pin requests just end the refresh.
        if (type == 16902 && detailData.isEmpty()) {
            getFaildNetView().setVisibility(View.VISIBLE);
        }
        topic_detail_list.onRefreshComplete();
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        super.onHttpResponseFailed(responseCode, requestCode, url);
        // Shows the network failure view for a failed response of any request while the list is
        // empty, and hides it otherwise.
        if (detailData.isEmpty()) {
            getFaildNetView().setVisibility(View.VISIBLE);
        } else {
            getFaildNetView().setVisibility(View.GONE);
        }
        topic_detail_list.onRefreshComplete();
    }

    @Override
    public void onHttpDisconnected(int type, String url) {
        super.onHttpDisconnected(type, url);
        topic_detail_list.onRefreshComplete();
    }

    /**
     * 点赞
     *
     * @param remarkMap
     */
    public void remarkPraise(Map<String, Object> remarkMap) {
        // Stored before the request so the 16905 response knows which map to flip. The remark sent
        // is the opposite of the current ISLIKEMOMENT.
        this.remarkMap = remarkMap;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("ATOK", sessionTokenId);
        formMap.put("momentId", (String) this.remarkMap.get("MOMENTID"));
        if ("0".equals((String) this.remarkMap.get("ISLIKEMOMENT"))) {
            formMap.put("remark", "1");
        } else {
            formMap.put("remark", "0");
        }
        httpPost(UrlPools.HOST + UrlPools.FRIEND_PRAISE_URL, 16905, formMap, null, true);
    }

    public void upTopicTop(String topicId, String isTop, String momentId) {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("ATOK", sessionTokenId);
        formMap.put("TOPICID", topicId);
        // The key is sent as lower-case "istop", while the other keys keep their case.
        formMap.put("ISTOP".toLowerCase(), isTop);
        formMap.put("MOMENTID", momentId);
        httpPost(UrlPools.HOST + UrlPools.UP_TOPIC_TOTOP, 525, formMap, null, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the comment screen opened from an item click are handled here.
        if (resultCode == RESULT_OK && requestCode == GOTOCMMENT) {
            if (null != data) {
                Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("passPersonInfo");
                // A returned non-empty map clears the list and reloads it from the start.
                if (null != map && !map.isEmpty()) {
                    detailData.clear();
                    isHistory = "0";
                    beginMomentId = "";
                    initData();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag so a later instance does not reload on its first onResume.
        isSendTopic = false;
    }
}
