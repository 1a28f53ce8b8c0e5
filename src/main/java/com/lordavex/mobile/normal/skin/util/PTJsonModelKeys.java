/*
 * Defines the literal string keys that the rest of the app uses to read and write JSON fields,
 * request parameters, stored settings and broadcast extras, grouped into public static nested
 * classes by feature area. There is no logic or shared state beyond the fields themselves, and
 * callers reach them as PTJsonModelKeys.Group.field. Some groups hold only final constants while
 * others hold plain static fields. Many values recur under different names in different groups,
 * and several near-identical values differ only in letter case. Editing one field's text therefore
 * never changes its look-alikes.
 */
package com.lordavex.mobile.normal.skin.util;

/**
 * Declares no fields or constructor of its own, so the default public constructor applies. Each
 * nested class's static fields are set when the JVM first uses that nested class.
 */
public class PTJsonModelKeys {
	

	/**
	 * JSon对应的Key都定义在这里
	 * 
	 */
	
	public static class CardModuleKeys {
	    /**
	     * The value is lower-case snake_case, while MainActivityKeys.menuGroupIdKey is
	     * MENU_GROUP_ID. String comparison is case-sensitive, so the two keys never match each
	     * other.
	     */
	    public static final String menuGroupId="menu_group_id";  // --menuId

	    /**
	     * MENU_NAME, IS_DESC, BUBBLENUM, MENU_HTML_URL, ANDROID_IOCN1 and MENU_HEIGHT_PERCENT also
	     * appear as separate constants in MenuKeys. Changing the text here does not change the
	     * MenuKeys copy.
	     */
	    public static final String MENU_NAMEKey = "MENU_NAME";  // 名称
		public static final String MENU_DESCKey = "MENU_DESC";  // 描述
		public static final String MOUDLE_IDKey = "MOUDLE_ID";
		public static final String MENU_CODEKey = "MENU_CODE";
		public static final String CATEGORY_NAMEKey = "CATEGORY_NAME";
		public static final String CATEGORY_IDKey = "CATEGORY_ID";
		/**
		 * BUBBLENUM is also the value of MenuKeys.bubbleNumKey and MainActivityKeys.unReadNumKey.
		 */
		public static final String BUBBLENUMKey = "BUBBLENUM";
		public static final String PRICEKey = "PRICE";
		public static final String ISAPPSTOREKey = "ISAPPSTORE";
		/**
		 * The same text is used by NormalKeys.openidKey. ModuleKeys.OpenID is openId, which is a
		 * different key because of case.
		 */
		public static final String OPENIDKey = "OPENID";
		public static final String APPIDKey = "APPID";
		public static final String ISUNIONIDKey = "ISUNIONID";
		public static final String APPNAMEKey = "APPNAME";
		public static final String IS_DESCKey = "IS_DESC";
		public static final String ANDROIDKey = "ANDROID";
		public static final String ANDROID_IOCN1Key = "ANDROID_IOCN1"; 
		public static final String MENU_TYPEKey = "MENU_TYPE";
		public static final String MENU_HTML_URLKey = "MENU_HTML_URL";
		public static final String MENU_HTML_OFF_LINEKey = "MENU_HTML_OFF_LINE";
		public static final String APPSTORE_URLKey = "APPSTORE_URL";
		public static final String MENU_IDKey = "MENU_ID";
		
		public static final String MENU_HEIGHT_PERCENTKey = "MENU_HEIGHT_PERCENT";
		
		//模块图标
		public static final String ANDROID_IOCN2Key = "ANDROID_IOCN2";
		
		//模块原生图标ID
		public static final String ANDROID_NATIVE_IDKey = "ANDROID_NATIVE_ID";
		
		//子项目创建时的分类表中图标的名称
		public static final String CATEGORY_ANDROID_ICONKey = "CATEGORY_ANDROID_ICON";
		
		public static final String APPSCHEMEFORANDROIDKey = "APPSCHEMEFORANDROID"; //android平台对应的应用URL scheme
		public static final String APPLOWVERSIONFORANDROIDKey = "APPLOWVERSIONFORANDROID"; //android平台支持url跳转外应用的最低版本
		public static final String APPVERSIONFORANDROIDKey = "APPVERSIONFORANDROID"; //安卓版本
		//菜单参数，对应后台menu_params字段
		public static final String menu_params = "MENU_PARAMS";

/**
 * From here on, most values are camelCase or lower case and repeat the field name exactly. The
 * exceptions are children and navigationMenuId.
 */
public static final String height = "height";
public static final String path = "path";
public static final String style = "style";
public static final String miniProgramType = "miniProgramType";
/**
 * The value is upper-case CHILDREN, unlike its camelCase neighbours. It is also distinct from
 * MenuKeys.childMenuGroupsKey (CHILDMENUGROUPS).
 */
public static final String children = "CHILDREN";

public static final String updateType = "updateType";
public static final String paramsKey = "paramsKey";
public static final String extraData = "extraData";
public static final String h5MiNiKey = "h5MiNiKey";
public static final String maxNumber = "maxNumber";
public static final String moreButtonImage = "moreButtonImage";
public static final String row = "row";
public static final String column = "column";
/**
 * Snake_case, unlike the camelCase fields around it.
 */
public static final String navigationMenuId = "navigation_menu_id";

public static final String showMoreButton = "showMoreButton";
public static final String showNavibar = "showNavibar";
public static final String searchBar = "searchBar";
public static final String showEditButton = "showEditButton";
	}
	
	//菜单相关的keys
	public static class MenuKeys {
		/**
		 * Values in this group mix upper case, snake_case (category_ids, menu_ids, top_menu_id)
		 * and camelCase (MyGroupList), so each must be used exactly as written.
		 */
		public static final String MenuGroupCategoryIdsKey = "MENU_GROUP_CATEGORY_IDS";
		public static final String MyGroupListKey = "MyGroupList";
		public static final String bubbleNumKey = "BUBBLENUM";
		public static final String categoryIdsKey = "category_ids";
		public static final String childMenuGroupsKey = "CHILDMENUGROUPS";
		public static final String groupCategoryListKey = "GROUP_CATEGORY_LIST";
		public static final String isDeleteKey = "IS_DELETE";
		/**
		 * The field is named isDes, but its value is IS_DESC, the same text as
		 * CardModuleKeys.IS_DESCKey.
		 */
		public static final String isDesKey = "IS_DESC";
		public static final String isShowImgKey = "ISSHOWIMG";
		public static final String isShowTitleKey = "ISSHOWTITLE";
		public static final String menuHgPerKey = "MENU_HEIGHT_PERCENT";
		public static final String menuHtmlUrlKey = "MENU_HTML_URL";
		/**
		 * Shares ANDROID_IOCN1 with CardModuleKeys.ANDROID_IOCN1Key. The IOS_IOCN1 value below
		 * follows the same pattern.
		 */
		public static final String menuIconKey = "ANDROID_IOCN1";
		public static final String menuIdsKey = "menu_ids";
		public static final String menuIosIconKey = "IOS_IOCN1";
		public static final String menuNameKey = "MENU_NAME";
		public static final String topMenuIdKey = "top_menu_id";
	}
	
	//网页缓存的keys
	public static class WebKeys {
		/**
		 * The same text as ConfigKeys.appSecretKey, held in a separate constant.
		 */
		public static final String appSecretKey = "appSecret";
		public static final String permissionKey = "permissionKey";
		
		public static final String isRequireCheck = "isRequireCheck";

	}
	
	
	/**
	 * None of these fields is final. Any code can reassign them at runtime, and they are not
	 * compile-time constants, so they cannot serve as switch case labels.
	 */
	public static class  NewSignKey{
		
		public static String clockTypeKey="CLOCKTYPE";
		public static String clockDateKey = "CLOCKDATE";
		public static String clockInfoKey = "CLOCKINFO";
		public static String currentInfoKey = "CURRENTINFO";
		
		public static String ondutyTimeKey = "ONDUTYTIME";
		public static String offdutyTimeKey = "OFFDUTYTIME";
		/**
		 * Both this field and clockTimeTypeKey hold TYPE. Writing both into one JSON object or map
		 * means the second write replaces the first.
		 */
		public static String updateSignGroupInfo = "TYPE";
		public static String clockTimeKey = "CLOCKTIME";
		public static String clockTimeTypeKey = "TYPE";
		public static String clockStateKey = "CLOCKSTATE";
		
		public static String clockNormalTimeKey = "CLOCKNORMALTIME";
		public static String locationKey = "LOCATION";
		public static String locationNameKey="LOCATIONNAME";
		public static String clockGroupNameKey ="CLOCKGROUPNAME";
		public static String userclockGroupPowerKey ="USERCLOCKGROUPPOWER";
		public static String clockGroupMembersKey ="CLOCKGROUPMEMBERS";
		/**
		 * The value ends in mixed case (CLOCKGROUPAdmin), and lookups compare it exactly as
		 * written.
		 */
		public static String clockGroupAdminKey ="CLOCKGROUPAdmin";
		
		public static String clockInfolistKey ="CLOCKINFOLIST";
		public static String clockGroupIdKey ="CLOCKGROUPID";
		public static String detailLocationKey="DETAILLOCATION";
		
		/**
		 * The field name reads onDutday, while its value is ONDUTYREMIND. Only the value text
		 * takes part in comparisons.
		 */
		public static String onDutdayRemindKey="ONDUTYREMIND";
		public static String offDutyRemindKey="OFFDUTYREMIND";
		public static String timeRoleKey="TIMEROLE";
		
		public static String wifiMacKey="WIFIMAC";
		public static String wifiNameKey="WIFINAME";
		public static String wifiRoleKey="WIFIROLE";
		public static String locationRoleKey="LOCATIONROLE";
		public static String isChangeGroupRuleKey="ISCHANGEGROUPRULE";
		public static String powerMembersKey="POWERMEMBERS";
		public static String powerRulesKey="POWERRULES";
		
		
		public static String chickenSoupKey="CHICKENSOUP";
		public static String onDutydayKey="ONDUTYDAY";
		
		 public static String isChangeGroupPeopleKey="ISCHANGEGROUPPEOPLE";
		 public static String elesticTimeKey="ELESTICTIME";
		 public static String errorRangeKey="ERRORRANGE";
		 public static String absenteeTimeKey="ABSENTEETIME";
		 /**
		  * This is the only camelCase value in this group; its neighbours are upper case.
		  */
		 public static String groupIdKey ="groupId";
	}
	
	/**
	 * These fields are also non-final static fields, so they carry the same reassignment and
	 * switch-label limits as NewSignKey.
	 */
	public static class  SignKey{
		public static String signLatitudeKey="LATITUDE";
		public static String signAddressKey="ADDRESS";
		public static String signTimeKey="DEPARTMENT_TIME";
		public static String signLongitudeKey="LONGITUDE";
		public static String signMonthKey="MONTHID" ;
		public static String signLocationKey="DETAILED_LOCATION";
		public static String signPosition="LOCATIONDETAIL";
		/**
		 * The field is named dateList, but the value is dataList.
		 */
		public static String dateListKey="dataList";
		
	}

	//皮肤包相关数据
	public static class SkinKey{
		/**
		 * Non-final as well. The values are plain text: normal and _skin for the last two fields,
		 * and the field name itself for the first two.
		 */
		public static String skinPathKey="skinPathKey";
		public static String skinPackageKey="skinPackageKey";
		public static String normalSkinNameKey="normal";
		public static String skinKey="_skin";

	}

	/**
	 * This group mixes final and non-final fields.
	 */
	public static class SkinListKeys{
		public static final String skinIconTypeKey = "ICONTYPE";
		public static final String skinID = "ID";
		public static final String skinName = "NAME";
		public static final String skinPreview = "PREVIEW";
		/**
		 * Holds the same NAME as the final skinName above. Because this field is not final,
		 * reassigning it would make the two diverge.
		 */
		public static String skinNameKey = "NAME";
		public static final String skinAndroidUrlKey = "ANDROIDURL";
		public static String skinImageDetailKey = "DETAILIMAGES";	//详情图 服务器返回“;"分隔
		public static String skinPulishKey = "PUBLISHDATE";	//发布日期
		public static String skinAuthorkey = "AUTHOR";	//作者
		public static String skinDetailKey = "ICONDESC";	//描述
		public static String skinSizeKey = "ICONSIZE";	//包大小
		public static String skinVersionKey = "VERSION";	//版本
		public static String skinHtmlUrlKey = "HTMLURL";	//html下载地址
		public static String skinState = "STATE";//是否是最新的
		public static final String skinIsNew = "ISNEW";
	}

	//修改密码参数
	public static class EditPassWordKeys {
		/**
		 * PatternKey holds the same oldPassword and newPassword values in its own constants.
		 */
		public static final String oldPasswordKey = "oldPassword";
		public static final String newPasswordKey = "newPassword";
	}
	public static class QuestionKeys {
		//反馈建议输入框字段
		public static final String feedbackContentKey = "feedbackContent";
	}
	public static class AnnounceDetailtKeys {
		public static final String attachIdKey = "ATTACHID";
		public static final String attachTitleKey = "ATTACHTITLE";
		public static final String attachUrlKey = "ATTACHURL";
	}
	public static class AnnounceListKeys {
		//公告接口
		public static final String noticeImgUrlKey = "NOTICEIMGURL";
		/**
		 * These values are upper case, except noticeIdBroadKey below.
		 */
		public static final String noticeTitleKey = "NOTICETITLE";	//公告标题
		public static final String noticeContentKey = "NOTICECONTENT";	//公告内容
		public static final String publisherKey = "PUBLISHER";	//发布人
		public static final String noticeIdKey = "NOTICEID";	//公告id
		public static final String lastUpdateTimeKey = "LASTUPDATETIME";	//发布时间
	public static final String dayOfWeekKey = "DAYOFWEEK";	//星期几
	public static final String announcementStatekey = "ANNOUNCEMENTSTATE";	//公告状态
	/**
	 * NoticeId differs from noticeIdKey's NOTICEID only in case. Case-sensitive lookups treat them
	 * as two distinct keys.
	 */
	public static final String noticeIdBroadKey = "NoticeId";	//广播中的公告id

	}
	public static class ModuleKeys {

		/**
		 * The casing varies across this group (Echostr, openId, Signature, AppID, Timestamp).
		 * LoginKeys holds lower-case signature, appId and timestamp, which do not match these.
		 */
		public static final String EchoStr = "Echostr";
		public static final String OpenID = "openId";
		public static final String OpenToken = "openToken";
		public static final String AccessToken = "accessToken";
		/**
		 * Same text as LoginKeys.loginName1Key.
		 */
		public static final String UserID = "user_id";
		
		public static final String SignAture = "Signature";
		public static final String AppID = "AppID";
		public static final String Nonce = "Nonce";
		public static final String TimeStamp = "Timestamp";
		/**
		 * MODULEID, upper case, is a different key from module_idKey's moduleId below.
		 */
		public static final String moduleIdKey = "MODULEID";
		/**
		 * The value is MODULELLIST as written, and lookups with this field compare that exact
		 * text.
		 */
		public static final String modulelistKey = "MODULELLIST";
		public static final String moduleTitle = "MODULE_TITLE";
		public static final String moduleNameKey = "MODULENAME";
		public static final String moduleIconImgUrlForAndroidKey = "MODULEICONIMGURLFORANDROID";
		public static final String moduleTypeKey = "MODULETYPE";// 模块类型 类型的定义为：
														//0表示常规模块；1表示第三方模块；
														//2表示HTML模块；3表示原生模块。
		public static final String moduleBgColorKey = "MODULEBGCOLOR";
		public static final String moduleShowTypeKey = "MODULESHOWTYPE";//0表示纯列表模块,1表示资源模块
		public static final String moduleResourcInfos = "RESOURCEINFOS";//日常模块才用到
		public static final String moduleURLKey = "MODULEURL";
		/**
		 * Matches HomeKeys.unReadNumKey. MainActivityKeys.unReadNumKey has the same field name but
		 * holds BUBBLENUM.
		 */
		public static final String unReadNumKey = "UNREADNUM";
		public static final String module_idKey = "moduleId";//服务器接口请求传的moduleId
		public static final String IsThirdTokenFailure = "IsThirdTokenFailure";
		/**
		 * THIRD_APPID is distinct from CardModuleKeys.APPIDKey's APPID.
		 */
		public static final String Third_Appid= "THIRD_APPID";
		public static final String moduleThirdAppname= "THIRD_APPNAME";


	}
	
	public static class  VersionKeys{
		public static final String currentVersionKey="currentVersion";
	}
	
	
	public static class  HomeKeys{
		/**
		 * A field with this same name exists in ModuleKeys (same value) and MainActivityKeys
		 * (BUBBLENUM), so it must be referenced through its class.
		 */
		public static final String unReadNumKey = "UNREADNUM";
		
	}
	
	
	public static class  MainActivityKeys{
		//全局的
		public static final String unReadNumKey = "BUBBLENUM";				 //未读消息数
		/**
		 * This value and the three that follow repeat ModuleKeys' MODULEID, MODULETYPE, MODULENAME
		 * and MODULEURL.
		 */
		public static final String moduleIdKey = "MODULEID";				 //模块ID
		public static final String moduleTypeKey = "MODULETYPE";	 	 // 模块类型 类型的定义为：0表示常规模块；1表示第三方模块；2表示HTML模块；3表示原生模块。
		public static final String moduleNameKey = "MODULENAME";			 //模块名称
		public static final String moduleURLKey = "MODULEURL";				 //模块地址（如果是第三方和H5模块）

		//本地的
		public  static final String  parentIdKey = "parentId";		//父ID
		public static final String moduleCodeKey = "MODULECODE"; 	//功能键标识

		//一级功能键
		public static final String tabbarlistKey    = "TABBARLIST";		//一级功能键集合
		/**
		 * MENU_GROUP_ID differs only in case from CardModuleKeys.menuGroupId, so the two keys do
		 * not match.
		 */
		public static final String menuGroupIdKey  = "MENU_GROUP_ID";	  //二级功能键ID
		public static final String menuGroupCodeKey= "MENU_GROUP_CODE";  //二级功能键别名
		public static final String menuGroupNameKey = "MENU_GROUP_NAME"; //二级功能键名称
		public static final String menuGroupUrlKey = "MENU_GROUP_URL";	 //二级功能键地址
		public static final String menuGroupTypeKey = "MENU_GROUP_TYPE";	 //二级功能键类型
		public static final String menuGroupAndroidIconKey = "MENU_GROUP_ANDROID_ICON";	 //二级功能键安卓图标

	}
	
	
	public static class  IdentifiKeys{
		public static final String verifyCodeKey="VERIFYCODE";
		/**
		 * The value is auto. ActivityNameKey.saveAtuoLoginKey holds autoKey, which is a different
		 * string.
		 */
		public static final String autoKey="auto";

	}

	//登录的key值
	public static class  LoginKeys {
        //第三方登陆的变量
        public static final String thirdIdKey = "thirdId";
        public static final String thirdNameKey = "thirdName";
        public static final String thirdHeadImgKey = "headURL";
        /**
         * The field name and the value privacyLevel share no wording, so search by value when
         * tracing uses.
         */
        public static final String momentPermissKey = "privacyLevel";
        //客制化变量
        public static final String securitylevelkey = "securityLevel";
        public static final String categoryKey = "category";

        public static final String weChatKey = "WECHAT";
        public static final String gestureDataKey = "GESTUREDATA";
        public static final String newPhoneNumberKey = "newPhoneNumber";
        public static final String grantTypeKey = "grant_type";
        public static final String responseTypeKey = "response_type";
        public static final String regularRemindBoundKey = "regularRemindBound";
        /**
         * This field and loginPassword1Key use lower-case user_id and password. The LOGINNAME and
         * LOGINPWD fields further down are separate keys.
         */
        public static final String loginName1Key = "user_id";
        public static final String _dataKey = "_data";
        public static final String loginPassword1Key = "password";
        public static final String gesturePwdKey = "GESTUREPWD";
        public static final String deviceTypeKey = "deviceType";
        public static final String deviceModelKey = "deviceModel";
        /**
         * The value equals the field name, including the Key suffix.
         */
        public static final String isGestureKey = "isGestureKey";
        public static final String deviceSerialKey = "deviceSerial";//序列号
        public static final String systemVersionKey = "systemVersion";
        public static final String systemIdKey = "systemId";
        public static final String appIdKey = "appId";
        public static final String signatureKey = "signature";
        /**
         * timestamp in lower case does not match ModuleKeys.TimeStamp's Timestamp.
         */
        public static final String timeStampKey = "timestamp";
        public static final String androidIdKey = "androidId";
        public static final String nonceKey = "nonce";
        public static final String userNameKey = "userName";

        public static final String loginNameKey = "LOGINNAME";
        public static final String loginPasswordKey = "LOGINPWD";
        public static final String loginPhoneKey = "LOGINPHONE";
        public static final String updPwdTimeKey = "UPDPWDTIME";
        public static final String isVerifyCodeKey = "ISVERIFYCODE";
        //end 登录的参数


        public static final String deviceIMEIKey = "IMEI";
        /**
         * The field name differs from securitylevelkey only in the case of one letter. Its value,
         * SECURITYLEVEL, is a different key from that field's securityLevel.
         */
        public static final String securityLevelKey = "SECURITYLEVEL";
        public static final String unionidKey = "UNIONID";
        public static final String fullNameKey = "FULLNAME";
        public static final String headImgUrlKey = "HEADIMGURL";
        /**
         * atCode is camelCase while the next field's AKCODE is upper case.
         */
        public static final String atCodeKey = "atCode";
        public static final String akCodeKey = "AKCODE";
        public static final String networkTypeKey = "networkType";
        public static final String emailKey = "EMAIL";
        public static final String cityKey = "city";
        public static final String qqKey = "QQ";
        public static final String latitudeKey = "latitude";
        public static final String longitudeKey = "longitude";
        /**
         * changePasswordTime and updPwdTimeKey's UPDPWDTIME are separate keys.
         */
        public static final String changePwdTimeKey = "changePasswordTime";
        public static final String secrityIdKey = "secrityId";
	}
	
	
	public static class   PatternKey{
		  /**
		   * Values in this group are snake_case, except managerFlag, isOpen, isFingerChannal and
		   * the two password fields. The password fields repeat EditPassWordKeys' values.
		   */
		  public static final String openPatternKey = "open_password";
		  public static final String closePatternKey = "close_password";
		  public static final String changePatternKey = "change_password";
		  public static final String loginKey = "login";
		  public static final String setPaternKey = "set_password";
		  public static final String pat_parameterKey = "login_flag";//打开登陆验证
		  public static final String newPasswordKey = "newPassword";
		  public static final String oldPasswordKey = "oldPassword";
		  public static final String managerFlagKey = "managerFlag";
		  public static final String isOpenKey = "isOpen";//是否打开
		  public static final String isFingerChannal = "isFingerChannal";//是否指纹

	}
	
	
	/**
	 * Upper-case keys, except tabbarInfo, qmUserInfo and page.
	 */
	public static class NormalKeys {
		public static final String codeKey = "CODE";
		public static final String messageKey = "MESSAGE";
		public static final String accesstokenKey = "ACCESSTOKEN";
		public static final String refreshTokenKey = "REFRESHTOKEN";
		public static final String accesstokenTimeoutKey = "ACCESSTOKEN_TIMEOUT";
		/**
		 * USERID is distinct from the user_id held by LoginKeys and ModuleKeys.
		 */
		public static final String loginIdKey = "USERID";
		public static final String dataKey = "DATA";
		public static final String errorCodeKey = "ERROR_CODE";
		public static final String errorDescKey = "ERROR_DESC";
		/**
		 * Shares ACCESSTOKEN with accesstokenKey above, so both names read the same entry.
		 * ModuleKeys.AccessToken (accessToken) is different.
		 */
		public static final String sessionTokenIdKey = "ACCESSTOKEN";
		public static final String openidKey = "OPENID";
		public static final String clientVersionUpKey = "CLIENTVERSIONUP";
		public static final String fingerKey = "FINGER";
		public static final String clientInfoH5Key = "CLIENTINFOH5";
		public static final String tabbarInfo = "tabbarInfo";
		public static final String qmUserInfo = "qmUserInfo"; //登陆信息接口。
		public static final String pageName = "page";
	}
	
	
	/**
	 * appIdKey repeats LoginKeys.appIdKey, and appSecretKey repeats WebKeys.appSecretKey, each as
	 * its own constant.
	 */
	public static class ConfigKeys {
		public static final String appIdKey = "appId";								//必传
		public static final String appSecretKey = "appSecret";						//必传
		public static final String typeKey = "type";								//必传
		public static final String queryTimeKey = "queryTime";						//必传
		public static final String clientConfigsKey = "clientConfigs"; 
	}
	
	
	/**
	 * Non-final, and each value equals its field name.
	 */
	public static class  AppStateKey{
		
		public static String showLogKey = "showLogKey";
		public static String  hostnameKey = "hostnameKey";

	}

	/**
	 * Non-final. The values are short words that do not follow the field names, such as autoKey
	 * for saveAtuoLoginKey.
	 */
	public static class ActivityNameKey{
		public static String saveAtuoLoginKey = "autoKey";
		public static String saveMainKey = "mainKey";
		public static String saveHomeKey = "homeKey";
		public static String saveLoginKey = "loginKey";

	}

	/**
	 * Only the two upper-case fields below are final. Values with the data.broadcast.action.
	 * prefix are the longer action-style names, while the remaining fields hold short words.
	 */
	public static class  BroadcastNameKey{
		public static String headerImageChangeKey = "data.broadcast.action.headerimagechange";
		/** 检查用户信息是否完整 */
		public static String CheckUserInfoKey = "data.broadcast.action.check.userinfo";
		/**换皮肤 */
		public static String SkinChangeKey = "data.broadcast.action.skinchange";
		/**下载皮肤 */
		public static String downloadThemeKey = "data.broadcast.action.dwonloadtheme";
		/**
		 * This field and the two after it hold plain lower-case words rather than prefixed names.
		 */
		public static String downloadThemePosition = "position";
		public static String downloadThemeState = "state";
		public static String downloadThemeProportion = "proportion";
		public static final String APPFAILEDBROADCAST = "data.broadcast.action.appfailedbroadcast";
		public static final String PROGRESSBROADCAST = "data.broadcast.action.progressbroadcast";
		//刷新底部标签栏未读消息
		public static String TabbarRefreshBubbleNumKey = "data.broadcast.action.tabbar.bubble.refresh";

		public static String TabbarRefreshKey = "data.broadcast.action.tabbar.refresh";
		/**
		 * This field and the two after it are capitalised words, such as UnReadNum, unlike the
		 * upper-case UNREADNUM used elsewhere.
		 */
		public static String unReadNum = "UnReadNum";
		public static String parentId = "ParentId";
		public static String moduleId = "ModuleId";

		public static final String accessTokenbroadcastKey = "data.broadcast.action.accessToken.signleget";
		public static String code = "Code";
	}
}
