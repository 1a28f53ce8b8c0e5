/*
 * Holds string keys for the discovery screens' texts, grouped by feature: friend moments, topics,
 * contacts, the tool circle app store, pull-to-refresh labels and moment visibility hints. There
 * is no state and no method. Each constant's value is the key itself, and most values are the
 * snake_case form of the field name.
 */
package com.lordavex.mobile.qixin.discovery.util;

/**
 * 配置信息
 */
public class ConfigInfo {

    // 好友（动态）
    public static final String contactsSearchHintText = "contacts_search_hint_text";
    public static final String friendSelfDelete = "friend_self_delete";
    // 联系上界面功能栏已关注默认提示
    public static final String contactAttention = "contact_attention";
    // 联系上界面功能栏取消关注默认提示
    public static final String contactAttentionCancel = "contact_attention_cancel";
    // 联系人信息提示控件----对话
    public static final String contactInfoChat = "contact_info_chat";
    // 联系人信息提示控件----我的关注(加载)
    public static final String contactMyFollow = "contact_my_follow";
    // 动态内容搜索框默认提示
    public static final String friendDefaultEdittext = "friend_default_edittext";
    /**
     * The six titleActivityFriend keys each take the field name in snake_case as their value; for
     * example, titleActivityFriendPick holds title_activity_friend_pick.
     */
    public static final String titleActivityFriend = "title_activity_friend";
    public static final String titleActivityFriendComment = "title_activity_friend_comment";
    public static final String titleActivityFriendDetail = "title_activity_friend_detail";
    public static final String titleActivityFriendPersonlPage = "title_activity_friend_personl_page";
    public static final String titleActivityFriendPick = "title_activity_friend_pick";
    public static final String titleActivityFriendRemind = "title_activity_friend_remind";
    // 图片选择界面title默认显示界面
    public static final String titleActivityFriendAlbum = "title_activity_friend_album";
    // 图片选择数量规定(ed:最多可以添加某数量图片)
    public static final String onlyChooseNum = "only_choose_num";
    public static final String friendSubmitPromptLogin = "friend_submit_prompt_login";
    // 返回退出提示
    public static final String friendSubmitHint = "friend_submit_hint";
    /**
     * friendCircleTips and workCircleTips are separate keys, so the friend circle and the work
     * circle can have different tip texts.
     */
    public static final String friendCircleTips = "friend_circle_tips";
    public static final String workCircleTips = "work_circle_tips";
    /**
     * sure and cancel are generic button keys with no group prefix, unlike the friend and topic
     * keys around them.
     */
    public static final String sure = "sure";
    public static final String cancel = "cancel";
    /**
     * friendAlbumOk, friendAlbumScan and friendAlbumNoPhoto share the friend_album_ prefix used by
     * the album picker keys.
     */
    public static final String friendAlbumOk = "friend_album_ok";
    public static final String friendAlbumScan = "friend_album_scan";
    public static final String friendAlbumNoPhoto = "friend_album_no_photo";

    // 话题
    // 话题默认标签(进热门评论)
    public static final String topicHotLabel = "topic_hot_label";
    // 热门评论界面title
    public static final String topicHotComment = "topic_hot_comment";
    /**
     * topicHotScanMore follows the topic_hot_ prefix shared with topicHotLabel and
     * topicHotComment.
     */
    public static final String topicHotScanMore = "topic_hot_scan_more";
    // 输入框发表评论前默认提示用语
    public static final String topicReply = "topic_reply";
    /**
     * friendClearMessageHint sits among the topic keys, yet its value carries the friend_ prefix.
     */
    public static final String friendClearMessageHint = "friend_clear_message_hint";
    // 话题主持人默认显示
    public static final String topicEmcee = "topic_emcee";
    // 话题查看界面标题默认显示
    public static final String titleActivityTopic = "title_activity_topic";
    // 话题首页所有界面默认显示
    public static final String topicHomeAll = "topic_home_all";
    // 默认显示我的界面标题
    public static final String topicMine = "topic_mine";
    // 默认显示我的关注默认标题
    public static final String topicMineConcern = "topic_mine_concern";
    // 默认显示我的访问标题
    public static final String topicMineVisit = "topic_mine_visit";
    // 显示当前搜索话题界面标题默认用语
    public static final String topicSearchEditHint = "topic_search_edit_hint";
    // 点赞默认显示用语
    public static final String topicPraiseNum = "topic_praise_num";
    // 话题评论总次数默认用语
    public static final String topicCommentNumber = "topic_comment_number";
    // 话题阅读总次数默认用语
    public static final String topicReadNumber = "topic_read_number";
    // 话题关注总次数默认用语
    public static final String topicFansNumber = "topic_fans_number";
    // 话题详情页面评论总次数默认用语
    public static final String topicDetailContent = "topic_detail_content";
    // 暂无评论
    public static final String topicDetailContentNone = "topic_detail_content_none";
    // 话题发表成功提示语
    public static final String topicSendTopicComment = "topic_send_topic_comment";
    // 话题发表前默认提示用语
    public static final String topicSendPrompt = "topic_send_prompt";

    // 通信录
    public static final String titleActivityContact = "title_activity_contact";

    // 工具圈
    public static final String  appstoreOpen = "appstore_open";	//打开
    public static final String  appstoreUninstall = "appstore_uninstall";	//卸载
    public static final String  appstoreNotHaveLink = "appstore_not_have_link";	//没有获取到链接
    public static final String  appstoreUploading = "appstore_uploading";	//上传中
    public static final String  appstoreInstalling = "appstore_installing";	//安装中
    public static final String  appstoreUpdating = "appstore_updating";	//更新中
    public static final String  appstoreNotInstall = "appstore_not_install";	//未安装
    public static final String  appstoreStart = "appstore_start";	//启动
    public static final String  appstoreUpdate = "appstore_update";	//更新
    public static final String  appstoreInstall = "appstore_install";	//安装
    public static final String  titleActivitySelfappstore = "title_activity_selfappstore";  //自定义的工具
    public static final String  titleActivityAppstore = "title_activity_appstore"; //工具圈
    public static final String  titleActivityDiscovery = "title_activity_discovery";
    /**
     * Unlike the other values, this one starts with a capital L, Logoff_notification, so a
     * case-sensitive lookup must use it exactly as written.
     */
    public static final String  logoffNotification = "Logoff_notification";
    public static final String  connectConflict = "connect_conflict";
    public static final String loginAgain  = "login_again";
    public static final String  hint= "hint";
    /**
     * Although they are named like flags, isShowSendMsgBtn and isShowTopicBtn hold String keys,
     * not booleans; whatever is stored under those keys decides the matter.
     */
    public static final String  isShowSendMsgBtn = "is_show_send_msg_btn";
    public static final String  isShowTopicBtn = "is_show_topic_btn";

    // 下拉刷新
    // 手指上拉距离达到FootView的高度, 还没有释放
    public static final String pullToRefreshPullLabel = "pull_to_refresh_pull_label";
    // 正在刷新
    public static final String pullToRefreshRefreshingLabel = "pull_to_refresh_refreshing_label";
    // 释放以刷新
    public static final String pullToRefreshReleaseLabel = "pull_to_refresh_release_label";

    //显示可见范围提示信息
    public static final String momentVisiblePower = "moment_visible_power";
    /**
     * The field is named momentVisibleTipo while its value is moment_visible_tip; code refers to
     * the field name, but a lookup sees only the value.
     */
    public static final String momentVisibleTipo = "moment_visible_tip";
}
