package com.lordavex.mobile.qixin.discovery.url;

import com.lordavex.mobile.normal.skin.url.UrlPool;

/**
 * 发现（应用商店、通讯录、朋友圈、话题）的接口地址。
 * HOST、HOST_2（entity/adaptor.do?json&IFCODE=）和 THIRD_APP_ACCESSTOKEN 取自应用的
 * UrlPools；本模块的 HOST_3 是 IFCODE 形式的 logic 接口（调用处写 HOST_3 + "ifMyAppList&"），
 * 与 UrlPool.HOST_3（"logic/"，后接 xxx.do?）不同。朋友圈、话题的接口为 UrlPool.HOST_3 下的 xxx.do?。
 */
public class UrlPools extends com.lordavex.mobile.unicom.jl.rich.net.UrlPools {

    public static String HOST_3 = HOST_33;

    private static final String LOGIC = UrlPool.HOST_3;

    //------------------------------ 朋友圈 ------------------------------
    public static final String FRIEND_LIST_URL = LOGIC + "getMomentList.do?";//朋友圈列表
    public static final String FERSONAL_PAGE_LIST_URL = LOGIC + "getPersonalMomentList.do?";//个人主页列表
    public static final String FRIEND_SELF_DETAIL_URL = LOGIC + "getMomentDetail.do?";//一条朋友圈详情
    public static final String FRIEND_SUBMIT_URL = LOGIC + "addMoment.do?";//发布
    public static final String FRIEND_COMMENT_URL = LOGIC + "addMomentComment.do?";//评论
    public static final String FRIEND_FEEDBACK_URL = LOGIC + "addMomentReply.do?";//回复
    public static final String FRIEND_PRAISE_URL = LOGIC + "upMomentPraise.do?";//点赞/取消点赞
    public static final String FRIEND_DELETE_URL = LOGIC + "delMomentComment.do?";//删除评论
    public static final String FRIEND_DELETE_SELF_URL = LOGIC + "delMoment.do?";//删除自己发布的
    public static final String FRIEND_UNREAD_URL = LOGIC + "getMomentUnread.do?";//未读提醒
    public static final String FRIEND_UNREAD_CLEAR_URL = LOGIC + "clearMomentUnread.do?";//清空未读提醒

    //------------------------------ 话题 ------------------------------
    public static final String TOPIC_GET_ALL_URL = LOGIC + "getAllTopic.do?";//全部话题
    public static final String TOPIC_GET_HOT_URL = LOGIC + "getHotTopic.do?";//热门话题
    public static final String SEARCH_TOPIC_URL = LOGIC + "searchTopic.do?";//搜索话题
    public static final String TOPIC_DETAIL_URL = LOGIC + "getTopicDetail.do?";//话题详情
    public static final String TOPIC_MOMENT_INFO = LOGIC + "getTopicMomentInfo.do?";//话题下一条动态
    public static final String TOPIC_UDP_FOLLOW_STATE = LOGIC + "upTopicFollowState.do?";//关注/取消关注
    public static final String UP_TOPIC_TOTOP = LOGIC + "upTopicToTop.do?";//置顶
}
