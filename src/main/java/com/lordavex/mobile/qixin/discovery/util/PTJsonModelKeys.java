/*
 * Groups the string keys used to read JSON fields and to pass data between pages, with one nested
 * class per feature: topics, app details, app lists, contact info, friend moments and broadcast
 * action names. The classes hold only constants and no state; FriendKeys also carries the int
 * MAX_SELECT_IMAGE_COUNT. Keys match exactly as written. The same word in a different case, such
 * as TIMESTAMP and Timestamp or APPID and AppID, names a different entry, while an identical
 * string in two groups, such as NAME, reads the same field.
 */
package com.lordavex.mobile.qixin.discovery.util;

/**
 * json解析key
 */
public class PTJsonModelKeys {
    /**
     * Topic keys mix upper-case JSON field names such as TOPICID with camelCase names such as
     * topicId and passTopic, which the notes below tie to passing data between pages.
     */
    public static class TopicKeys {
        //定义从话题首页跳转到话题详情的key值,从发布页面跳转到话题详情界面的key值 key 与话题详情页面中的一致
        public static final String whichPageIntent = "whichPageIntent";
        public static final String isTopicDetailIntent = "isTopicDetailIntent";
        public static final String topicIdKey = "TOPICID";
        public static final String topicNameKey = "TOPICNAME";
        /**
         * AUTHOR, NAME, AUTHORNAME and AUTHORID are four distinct fields; topicAuthorNameKey reads
         * NAME, while topicAuthorName reads AUTHORNAME.
         */
        public static final String topicAuthorKey = "AUTHOR";
        public static final String topicAuthorNameKey = "NAME";
        public static final String topicAuthorName = "AUTHORNAME";
        public static final String topicAuthorIdKey = "AUTHORID";
        public static final String topicAuthorImg = "AUTHORIMG";
        public static final String topicImgKey = "IMG";
        public static final String topicDateKey = "DATE";

        public static final String topicTimeStapKey = "TIMESTAMP";

        public static final String topicContentKey = "TOPICCONTENT";
        /**
         * commContentKey is the lower-case content, distinct from topicReplyKey's upper-case
         * CONTENT.
         */
        public static final String commContentKey = "content";
        public static final String topicPage = "page";
        public static final String topicUserIdKey = "USERID";
        public static final String topicImagesKey = "IMAGES";
        public static final String topicContentsKey = "CONTENTS";
        public static final String topicTextKey = "TEXT";
        public static final String readingNumKey = "READINDNUM";
        public static final String commentNumKey = "COMMENTNUM";
        public static final String isTopKey = "ISTOP";
        public static final String fansNumKey = "FANSNUM";
        public static final String createPersonKey = "CREATEPERSON";
        public static final String createTimeKey = "CREATETIME";
        public static final String topicCommentsKey = "COMMENTS";
        public static final String commentIdKey = "COMMENTID";
        public static final String keyWordKey = "keyword";
        public static final String topicBeginMomentKey = "beginMomentId";
        public static final String topicDetailKey = "TOPIC";        //话题详情主体对象
        public static final String topicMomeninfoKey = "MOMENTINFOS";    //动态信息类Moment列表
        public static final String topicRecIdKey = "RECIEVERID";
        public static final String topicRecNameKey = "RECIEVERNAME";
        public static final String topicReplyKey = "CONTENT";
        /**
         * topicFollowKey (isfollow) and topicIsFollowKey (ISFOLLOWTOPIC) are separate keys, and so
         * is ContactInfoKeys.ISFOLLOW.
         */
        public static final String topicFollowKey = "isfollow";
        public static final String topicIsHistoryKey = "isHistory";
        public static final String topicMomentInfoKey = "MOMENTINFO";
        public static final String topicMomentIdKey = "MOMENTID";
        public static final String topicRemarkNumKey = "REMARKNUM";
        public static final String topicIsLikeMomentKey = "ISLIKEMOMENT";
        public static final String topicIsFollowKey = "ISFOLLOWTOPIC";
        /**
         * topicReqIdKey holds topicId, the same string as topicIDKey below, so both constants
         * address one entry.
         */
        public static final String topicReqIdKey = "topicId";

        //话题大图
        public static final String titlePictureUrlKey = "TITLEPICTUREURL";
        //跳转发表话题动态页面所用的key值(话题名，话题id)
        public static final String passTopicKey = "passTopic";
        /**
         * passTopicNameKey holds topicName, which differs from topicNameKey's TOPICNAME by case
         * and is therefore a separate key.
         */
        public static final String passTopicNameKey = "topicName";
        public static final String passTopicFlagKey = "passTopicFlag";

        //从话题详情跳转到话题点赞界面用到的key值
        public static final String passPersonInfoKey = "passPersonInfo";
        //从话题详情跳转到话题点赞界面传递的话题ID
        public static final String topicIDKey = "topicId";
        /**
         * topicUserId is the camelCase userId, separate from topicUserIdKey's USERID and from
         * AppListKeys.UserID's user_id.
         */
        public static final String topicUserId = "userId";

        /**
         * momentId differs from MOMENTID only by case, and remark is the same string as
         * FriendKeys.remarkKey.
         */
        public static final String topicMomentKey = "momentId";
        public static final String topicRemarkKey = "remark";
        public static final String passFansNumKey = "passFansNumKey";
        public static final String passConcernStateKey = "concernState";

        //话题详情页面跳转到话题列表页面
        public static final String emceeUserKey = "EMCEEUSER";
        /**
         * The value begins with a lower-case e, eMCEEUSERID, unlike EMCEEUSER above, so a match
         * must use that exact form.
         */
        public static final String emceeUserIdKey = "eMCEEUSERID";
    }

    /**
     * App detail keys, all in upper case; APPSCHEMEFORANDROID and APPSCHEME are separate fields,
     * and the ANDRIOD constant holds the string ANDROID.
     */
    public static class AppDetailKeys {
        public static final String APPID = "APPID";
        public static final String APPALIAS = "APPALIAS";
        public static final String APPNAME = "APPNAME";
        public static final String APPICONIMG = "APPICONIMG";
        public static final String APPDETAILIMGS = "APPDETAILIMGS";
        public static final String APPVENDOR = "APPVENDOR";
        public static final String REQUIRE = "REQUIRE";
        public static final String APPVERSIONFORANDROID = "APPVERSIONFORANDROID";
        public static final String APPSCHEMEFORANDROID = "APPSCHEMEFORANDROID";
        public static final String APPSCHEME = "APPSCHEME";
        public static final String PUBLISHDATE = "PUBLISHDATE";
        public static final String APPINSTRUCTION = "APPINSTRUCTION";
        public static final String ANDRIOD = "ANDROID";
    }

    /**
     * App list keys reuse most of the AppDetailKeys strings, so both classes read the same field
     * names, and add list-only keys such as VERSIONCODE, NEEDUPDATES and BANNERIMG.
     */
    public static class AppListKeys {
        public static final String APPID = "APPID";
        public static final String APPNAME = "APPNAME";
        public static final String APPICONIMG = "APPICONIMG";
        public static final String APPSCHEME = "APPSCHEME";
        public static final String PUBLISHDATE = "PUBLISHDATE";
        public static final String ANDRIOD = "ANDROID";
        public static final String APPSCHEMEFORANDROID = "APPSCHEMEFORANDROID";
        public static final String APPVENDOR = "APPVENDOR";
        public static final String APPVERSIONFORANDROID = "APPVERSIONFORANDROID";
        public static final String VERSIONCODE = "VERSIONCODE";
        /**
         * Third_Appid holds THIRD_APPID, and IsThirdTokenFailure keeps its mixed case as its
         * value.
         */
        public static final String Third_Appid = "THIRD_APPID";
        public static final String IsThirdTokenFailure = "IsThirdTokenFailure";
        public static final String NEEDUPDATES = "NEEDUPDATES";
        public static final String BANNERIMG = "BANNERIMG";
        public static final String ISAPPSTORE = "ISAPPSTORE";
        public static final String THIRDAPPINFOLIST = "THIRDAPPINFOLIST";
        /**
         * From here on the keys switch to mixed or lower case: AppID differs from APPID above, and
         * user_id uses an underscore, so each must be written exactly.
         */
        public static final String UserID = "user_id";
        public static final String AccessToken = "accessToken";
        public static final String OpenToken = "openToken";
        public static final String OpenID = "openId";
        public static final String AppID = "AppID";
        public static final String Nonce = "Nonce";
        public static final String TimeStamp = "Timestamp";
        public static final String SignAture = "Signature";
        public static final String EchoStr = "Echostr";
    }

    /**
     * Contact fields, all in upper case; ISAPPSTORE is the same string as in AppListKeys, and
     * MYCONCERNNUM, CONCERNMENUM and MUTUALCONCERNNUM are three distinct count fields.
     */
    public static class ContactInfoKeys {
        public static final String POSITION = "POSITION";
        public static final String ID = "ID";
        public static final String DEPART = "DEPART";
        public static final String IMGURL = "IMGURL";
        public static final String NAME = "NAME";
        public static final String TELE = "TELE";
        public static final String MOBILE = "MOBILE";
        public static final String QQ = "QQ";
        public static final String WECHAT = "WECHAT";
        public static final String EMAIL = "EMAIL";
        public static final String ISAPPSTORE = "ISAPPSTORE";
        public static final String CONTACTID = "CONTACTID";
        public static final String ISFOLLOW = "ISFOLLOW";
        public static final String DUTY = "DUTY";
        public static final String TYPE = "TYPE";
        public static final String MYCONCERNNUM = "MYCONCERNNUM";
        public static final String CONCERNMENUM = "CONCERNMENUM";
        public static final String MUTUALCONCERNNUM = "MUTUALCONCERNNUM";
        //即通ID
        public static final String TeamTalkIdKey = "TEAMTALKUSERID";
    }

    /**
     * Moment keys; many share their strings with TopicKeys, such as NAME, USERID, CONTENTS and
     * COMMENTS, so a constant from either class reads the same field.
     */
    public static class FriendKeys {
        public static final String nameKey = "NAME";
        public static final String imgKey = "IMG";
        public static final String dateKey = "DATE";
        public static final String userIdKey = "USERID";
        public static final String userTypeKey = "USERTYPE";//用户类型
        public static final String contentsKey = "CONTENTS";
        /**
         * The four share keys, SHAREDESC, SHAREICON, SHARETITLE and SHAREURL, are separate fields
         * alongside the ISSHARE key.
         */
        public static final String isShareKEY = "ISSHARE";
        public static final String recieverImgKey = "RECIEVERIMG";
        public static final String shareDescKEY = "SHAREDESC";
        public static final String shareIconKEY = "SHAREICON";
        public static final String shareTitleKEY = "SHARETITLE";
        public static final String shareUrlKEY = "SHAREURL";
        public static final String textKey = "TEXT";
        public static final String imagesKey = "IMAGES";
        public static final String authorIconUrlKey = "AUTHORICONURL";
        public static final String authorNameKey = "AUTHORNAME";
        public static final String previewImageUrlKey = "PREVIEWIMAGEURL";
        public static final String commentsKey = "COMMENTS";
        public static final String commentIdKey = "COMMENTID";
        public static final String contentKey = "CONTENT";
        public static final String momentIdKey = "MOMENTID";
        public static final String beginMomentIdKey = "beginMomentId";
        /**
         * momentPermissKey's value is privacyLevel, not a form of its field name.
         */
        public static final String momentPermissKey = "privacyLevel";
        public static final String recieverIdKey = "RECIEVERID";
        public static final String recieverNameKey = "RECIEVERNAME";
        public static final String remarksKey = "REMARKS";
        public static final String isHistoryKey = "isHistory";
        public static final String remarkKey = "remark";
        public static final String typeKey = "TYPE";
        public static final String queryUserIdKey = "queryUserId";
        public static final String authorKey = "AUTHOR";
        public static final String authorIdKey = "AUTHORID";
        public static final String comefromKey = "comefrom";
        /**
         * Not a key but an int limit: at most 9 images can be selected.
         */
        public static final int MAX_SELECT_IMAGE_COUNT = 9;
        //传递数据到动态发表后跳转到话题列表页面
        public static final String isFriendOrTopic = "isFriendOrTopicKey";
        //传递动态相关数据到发表界面
        public static final String sendToFriendIntentKey = "sendToFriendIntentKey";
        /**
         * contentText and contentImgFiles are camelCase extras, separate from TEXT and CONTENTS;
         * the isFriendOrTopicKey value above is the same string that TopicTextClickSpan writes as
         * a literal extra.
         */
        public static final String contentTextKey = "contentText";
        public static final String contentImgFilesKey = "contentImgFiles";
        //预览页面显示图片信息
        public static final String EXTRA_ALBUM_POSITION = "position";
        /**
         * FRIEND_DATA_KEY holds friend_data, and EXTRA_ALBUM_POSITION above holds the plain word
         * position.
         */
        public static final String FRIEND_DATA_KEY = "friend_data";
    }

    /**
     * Broadcast action strings; a receiver gets these broadcasts only if it registers the
     * identical string, so sender and receiver must agree on the text.
     */
    public static class BroadcastNameKey {
        /**
         * This is the only action whose value, data.broadcast.action.update, is not formed from
         * its field name.
         */
        public static final String FRIEND_MAIN_DATA_BROADCAST_KEY = "data.broadcast.action.update";
        public static final String FRIEND_DATA_BROADCAST_KEY = "data.broadcast.action.friend_braodcast_data";
        public static final String FRIEND_UNREAD_INFO_BROADCAST_KEY = "data.broadcast.action.friend_unread_info";
        public static final String ADDAPPBROADCAST = "data.broadcast.action.addappbroadcast";
        public static final String DELAPPBROADCAST = "data.broadcast.action.delappbroadcast";
        public static final String PROGRESSBROADCAST = "data.broadcast.action.progressbroadcast";
        public static final String APPFAILEDBROADCAST = "data.broadcast.action.appfailedbroadcast";
    }
}
