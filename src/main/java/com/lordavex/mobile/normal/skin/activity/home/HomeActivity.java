/*
 * Home screen that asks the server for the user's modules and shows them as tiles, a flat grid or
 * a grouped tree, chosen by the config value control_interface_type and the response's
 * MODULESHOWTYPE. Requests go through httpPost with a numeric flag (1280 unread announcement
 * count, 1281 module list, 1283 third-party access token, 1284 open-token check), and
 * onHttpSuccessd parses the JSON and sends each flag to its handler. A click copies the module's
 * URL, type, app id and open id into fields. A third-party module then either fetches a new token
 * or checks the one cached in SharedPreferences before its page is opened. An internal module of
 * type "1" opens its web page directly. In flat mode the item_* lists are filled together, so
 * index i of each describes the same module, and moduleIdkeyMap lets push messages update a
 * module's unread count by its id.
 */
package com.lordavex.mobile.normal.skin.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.activity.announce.AnnounceActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.view.MetroView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomeActivity extends SkinBaseActivity {

	/**
	 * URL of the last clicked module; goToWebView and startAPP append query parameters to it in
	 * place, and it is reassigned on every click before they run.
	 */
	protected String url_path;
	protected MyGridViewAdapter myGridViewAdapter;
	protected MetroView metroview;
	/**
	 * Parallel per-module lists in DATA.MODULELLIST order, filled by strucParallelDataCollection
	 * and handed to the grid adapter and the tile view.
	 */
	protected List<Integer> item_bg_colors = new ArrayList<>();
	protected List<Integer> item_icon = new ArrayList<>();
	protected List<String> item_url_icon = new ArrayList<>();
	protected List<String> item_title = new ArrayList<>();
	protected List<Integer> item_info_count = new ArrayList<>();
	protected int memClass = 0;
	protected RecyclerView rv_select_menu;
	protected MyRecycViewAdapter myRecycViewAdapter;
	/**
	 * Last tile touched in the tile view; the scroll view's touch listener scales it back to 1.
	 */
	protected View clickView;
	protected GridLayoutManager manager;
	/**
	 * Parent module id, sent as parentId in initData to fetch its children; separate from the
	 * string moudleId of a clicked module.
	 */
	protected int moduleId;
	protected String moduleName;
	/**
	 * Type of the clicked module; only "1" leads to a web page being opened.
	 */
	protected String moudleType;
	protected String appId;// 第三方应用ID
	protected String openId;
	protected String moudleId;
	private LinearLayout rv_layout;
	protected GridView gv_select_menu;
	protected ScrollView scrollView;
	protected TextView iv_announce_countView;
	protected ImageView iv_announceView;
	/**
	 * Whole parsed module-list response; the grid and tile click handlers look up DATA.MODULELLIST
	 * by position, so view positions must follow that list's order.
	 */
	protected Object bodyObject;
	protected ImageLoader.ImageCache imageCache;

	/**
	 * Request code for AnnounceActivity; onActivityResult reloads the data when a result with this
	 * code arrives.
	 */
	protected int annReuqestCode = 1000;

	/**
	 * Module id to index in the item_* lists, filled only in flat mode; a repeated id keeps its
	 * last index.
	 */
	private HashMap<String, Integer> moduleIdkeyMap = new HashMap<String, Integer>();
	/**
	 * Rows for the tree adapter, which is given this same list object when it is built; it is
	 * filled in place and only appended to.
	 */
	private LinkedList<Map<String, Object>> treeList = new LinkedList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Must run before initWidget and initData, since moduleName may replace app_name and
		// initData sends moduleId.
		getIntentData(savedInstanceState);

		if (!TextUtils.isEmpty(moduleName)) {
			app_name = moduleName;
		}

		registerJPushBroadCast(context);

		// Views are looked up before any request is sent, because the response handlers use them.
		initWidget();
		initData();

	}

	/**
	 * On a fresh start, reads the intent extras, where moduleId defaults to 52. After recreation,
	 * reads the values saved in onSaveInstanceState, where moduleId defaults to 0.
	 */
	private void getIntentData(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			if (getIntent() != null) {
				moduleId = getIntent().getIntExtra("MODULEID", 52);
				moduleName = getIntent().getStringExtra("MODULENAME");
			}
		} else {
			moduleId = savedInstanceState.getInt("MODULEID", 0);
			moduleName = savedInstanceState.getString("MODULENAME");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("MODULEID", moduleId);
		outState.putString("MODULENAME", moduleName);
	}

	@Override
	protected void initWidget() {

		initNavigationBar();
		super.initWidget();
		subtitle = (TextView) findViewById(R.id.subtitle);
		subtitle.setText(ConfigFileUtils.init(context).queryValue("title_activity_home"));

	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	protected void initNavigationBar() {

		hideBackImage();

		rv_select_menu = (RecyclerView) findViewById(R.id.rv_select_menu);
		// The adapter starts with the still-empty treeList; strucTreeDataCollection fills it
		// later.
		myRecycViewAdapter = new MyRecycViewAdapter(context, treeList, sessionTokenId);

		/* 一行显示3个图标 */
		manager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);

		rv_layout = (LinearLayout) findViewById(R.id.rv_layout);

		gv_select_menu = (GridView) findViewById(R.id.gv_select_menu);
		gv_select_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The clicked position is used directly as the index into DATA.MODULELLIST of the
				// stored response.
				url_path = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position, "MODULEURL");
				moudleType = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position, "MODULETYPE");
				appId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position,
						"THIRD_APPID".toUpperCase());// 第三方应用ID
				// "openId".toUpperCase() gives the key "OPENID".
				openId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position,
						"openId".toUpperCase());// 第三方应用openId
				moudleId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position, "MODULEID");

				clickModule();

			}
		});

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// The tile view is created here but only added to the scroll view in initMetriView.
		metroview = new MetroView(context);
		metroview.setonMetroItemClickListener(new MetroView.MetroItemClickListener() {

			@Override
			public void onClick(int position) {

				url_path = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position,
						"MODULEURL");
				moudleType = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position,
						"MODULETYPE");
				appId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position,
						"THIRD_APPID".toUpperCase());// 第三方应用ID
				openId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position,
						"openId".toUpperCase());// 第三方应用openId
				moudleId = (String) JsonStrUtil.getItemObject(bodyObject, "DATA", "MODULELLIST", position, "MODULEID");

				clickModule();

			}
		});

		// 公告图标和未读数，点击进入公告列表，返回时刷新（onActivityResult）
		iv_announceView = (ImageView) findViewById(R.id.iv_announce);
		iv_announce_countView = (TextView) findViewById(R.id.iv_announce_count);
		iv_announceView.setVisibility(View.VISIBLE);
		iv_announceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, AnnounceActivity.class), annReuqestCode);
			}
		});
		// The unread announcement count is requested right away, with flag 1280.
		initAnnounceData();
	}

	/**
	 * Uses the fields just set by a click listener. With an app id, an empty cached token means a
	 * new one is requested (1283); otherwise the cached one is checked (1284). Without an app id,
	 * only type "1" opens a page, and other types do nothing.
	 */
	public void clickModule() {
		if (!TextUtils.isEmpty(appId)) {// 第三方应用ID
			String openToken = getOpenToken(appId);// 第三方应用token
			if (TextUtils.isEmpty(openToken)) {
				getAcessToken(true, appId, moudleId);
			} else {
				checkOpenToken(true, openToken, moudleId);
			}
		} else {
			if ("1".equals(moudleType)) {
				goToWebView();
			}
		}
	}

	/**
	 * Uses "?" or "&" depending on whether the URL already has a query, e.g. "a/b" becomes
	 * "a/b?token=…" and "a/b?x=1" becomes "a/b?x=1&token=…".
	 */
	public void goToWebView() {
		if (url_path.contains("?")) {
			url_path += "&token=" + this.openId + "&ACCESSTOKEN=" + this.sessionTokenId + "&USERID=" + this.loginName;
		} else {
			url_path += "?token=" + this.openId + "&ACCESSTOKEN=" + this.sessionTokenId + "&USERID=" + this.loginName;
		}
		Intent intent = new Intent(context, NextWebActivty.class);
		intent.putExtra("isBackShow", true);
		intent.putExtra("navigationBarDefaultBgColor",
				SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
		intent.putExtra("loadWebUrl", url_path);
		startActivity(intent);

	}

	@SuppressLint("ClickableViewAccessibility")
	protected void initMetriView() {
		// The tile view gets the same list objects used by the flat grid, so it only has data when
		// flat mode filled them.
		metroview.setItem_title(item_title);
		metroview.setItem_bg_colors(item_bg_colors);
		metroview.setItem_url_icon(item_url_icon);
		metroview.setItem_info_count(item_info_count);

		int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		// Base tile width is a tenth of the screen, e.g. 108 px on a 1080 px wide display.
		metroview.setNormalWidth(screenwidth / 10);

		int default_circle_width = getResources().getDimensionPixelSize(R.dimen.tabBar_paopao_size);
		metroview.setDefault_circle_width(default_circle_width);

		metroview.setmImageLoader(mImageLoader);
		metroview.setMetroItemTouchListener(new MetroView.MetroItemTouchListener() {

			@Override
			public void onClick(View clickView) {
				HomeActivity.this.clickView = clickView;
			}
		});
		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Any touch on the scroll view resets the last touched tile and clears touchFlag.
				// Returning false lets the scroll view still handle the touch itself.
				if (HomeActivity.this.clickView != null) {
					HomeActivity.this.clickView.setScaleX(1.0f);
					HomeActivity.this.clickView.setScaleY(1.0f);
					metroview.touchFlag = false;
				}
				return false;
			}
		});

		// On reload the tile view already has a parent, and adding it again would make addView
		// throw.
		if (metroview.getParent() == null)
			scrollView.addView(metroview);
		metroview.invalidate();

	}

	// 获取第三方accesstoen
	protected void getAcessToken(boolean flag, String appId, String moudleId) {
		Map<String, Object> parallelParameters = new HashMap<String, Object>();
		parallelParameters.put("AppID", appId);
		parallelParameters.put("user_id", this.loginName);
		parallelParameters.put("ACCESSTOKEN", this.sessionTokenId);
		parallelParameters.put("MODULEID", moudleId);
		parallelParameters.put("category", "1");
		// The response comes back in onHttpSuccessd with flag 1283 and goes to
		// handleGetAccessToken.
		httpPost(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, 1283, parallelParameters, null, flag);
	}

	// 验证第三方accesstoen
	protected void checkOpenToken(boolean flag, String openToken, String moudleId) {
		Map<String, Object> parallelParameters = new HashMap<String, Object>();
		parallelParameters.put("openToken", openToken);
		parallelParameters.put("MODULEID", moudleId);
		// The response comes back with flag 1284 and goes to handleCheckOpenToken.
		httpPost(UrlPool.HOST + UrlPool.CHECK_OPENTOKEN, 1284, parallelParameters, null, flag);
	}

	private void initAnnounceData() {
		Map<String, Object> parallelParameters = new HashMap<String, Object>();
		parallelParameters.put("ACCESSTOKEN", this.sessionTokenId);
		httpPost(UrlPool.HOST + UrlPool.NOTIFI_COUNT_URL, 1280, parallelParameters, null, false);
	}

	@Override
	public void onHttpError(Exception error, int flag, String url) {
		super.onHttpError(error, flag, url);
		// Only a failed module-list request (1281) shows the network failure view; other flags are
		// left to the superclass.
		if (flag == 1281)
			getFaildNetView().setVisibility(View.VISIBLE);

	}

	@Override
	public void onHttpResponseFailed(int resultCode, int flag, String url) {
		super.onHttpResponseFailed(resultCode, flag, url);
		if (flag == 1281)
			getFaildNetView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onHttpSuccessd(byte[] response, int flag, String url) {
		super.onHttpSuccessd(response, flag, url);
		Map<String, Object> responseMap = null;
		// Decoded with the platform default charset.
		String tempStr = new String(response);
		// If parsing fails, responseMap stays null; each handler below checks for null and then
		// does nothing.
		try {
			JsonStrUtil jsonUtill = new JsonStrUtil(tempStr);
			responseMap = (Map<String, Object>) jsonUtill.getResultObject();// jsonUtill为封装的JsonStrUtil类的实例
		} catch (JSONException e) {
			e.printStackTrace();
			if (flag == 1281)
				getFaildDataView().setVisibility(View.VISIBLE);
		}

		switch (flag) {
		case 1281:
			handleHomeUserModel(responseMap);
			break;
		case 1283:
			handleGetAccessToken(responseMap, tempStr);
			break;
		case 1284:
			handleCheckOpenToken(responseMap, tempStr);
			break;

		case 1280:// 个人未读公告
			handleHomeNotiCount(responseMap);
			break;
		default:
			break;
		}

	}

	/**
	 * Hides both failure views and empties the flat lists; treeList and moduleIdkeyMap are left as
	 * they are.
	 */
	public void clearDataCollection() {
		getFaildDataView().setVisibility(View.GONE);
		getFaildNetView().setVisibility(View.GONE);
		item_title.clear();
		item_bg_colors.clear();
		item_icon.clear();
		item_url_icon.clear();
		item_info_count.clear();
	}

	/**
	 * Each module adds one entry to every item_* list, keeping them aligned by index. A missing
	 * color becomes "#FFFFFF", a missing UNREADNUM becomes 0, and every icon resource is the
	 * launcher placeholder, with the real image taken from the URL list.
	 */
	public void strucParallelDataCollection(List<Object> bodyList) {
		for (int i = 0; i < bodyList.size(); i++) {
			String MODULENAME = (String) JsonStrUtil.getItemObject(bodyList, i, "MODULENAME");// 模块名字
			item_title.add(MODULENAME);
			String MODULEID = (String) JsonStrUtil.getItemObject(bodyList, i, "MODULEID");// 模块id
			// E.g. if the second module has id "7", then "7" maps to 1, its index in the lists.
			moduleIdkeyMap.put(MODULEID, i);
			String MODULEBGCOLOR = (String) JsonStrUtil.getItemObject(bodyList, i, "MODULEBGCOLOR");// 模块颜色
			item_bg_colors.add(Color.parseColor(TextUtils.isEmpty(MODULEBGCOLOR) ? "#FFFFFF" : MODULEBGCOLOR));

			item_icon.add(R.drawable.ic_launcher);
			item_url_icon.add((String) JsonStrUtil.getItemObject(bodyList, i, "MODULEICONIMGURLFORANDROID"));// 模块图片
			String UNREADNUM = (String) JsonStrUtil.getItemObject(bodyList, i, "UNREADNUM");// 未读公告个数
			item_info_count.add(Integer.valueOf(TextUtils.isEmpty(UNREADNUM) ? "0" : UNREADNUM));
		}
	}

	public void showParallelData() {
		gv_select_menu.setVisibility(View.VISIBLE);
		// A new adapter is built over the same lists on every load.
		myGridViewAdapter = new MyGridViewAdapter(context, item_bg_colors, item_icon, item_url_icon, item_title,
				item_info_count);
		myGridViewAdapter.bindCache(options, mImageLoader);
		gv_select_menu.setAdapter(myGridViewAdapter);
	}

	/**
	 * A group with THIRD_APPNAME adds a header row (MODULE_TITLE "0") and then its modules
	 * (MODULE_TITLE "1"). Each module gets the group's THIRD_APPID and OPENID, so a tree click
	 * carries the group's app data. A group without a name adds only its modules. E.g.
	 * [{THIRD_APPNAME:A, RESOURCEINFOS:[m1,m2]}, {RESOURCEINFOS:[m3]}] gives [header A, m1, m2,
	 * m3].
	 */
	public void strucTreeDataCollection(List<Object> bodyList) {
		for (int i = 0; i < bodyList.size(); i++) {
			Map<String, Object> titleModuleMap = (Map<String, Object>) bodyList.get(i);
			String THIRD_APPNAME = "THIRD_APPNAME";
			if (titleModuleMap.containsKey(THIRD_APPNAME)) {
				Map<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(THIRD_APPNAME, titleModuleMap.get(THIRD_APPNAME));
				titleMap.put("MODULE_TITLE", "0");
				treeList.add(titleMap);

				List<Object> moduleList = (List<Object>) JsonStrUtil.getItemObject(titleModuleMap, "RESOURCEINFOS");
				for (int j = 0; j < moduleList.size(); j++) {
					Map<String, Object> moduleMap = (Map<String, Object>) moduleList.get(j);
					// The response's own maps are changed in place and then stored as rows.
					moduleMap.put("MODULE_TITLE", "1");
					moduleMap.put("THIRD_APPID", titleModuleMap.get("THIRD_APPID"));
					moduleMap.put("openId".toUpperCase(), titleModuleMap.get("openId".toUpperCase()));
					treeList.add(moduleMap);
				}
			} else {
				List<Object> moduleList = (List<Object>) JsonStrUtil.getItemObject(titleModuleMap, "RESOURCEINFOS");
				for (int j = 0; j < moduleList.size(); j++) {
					Map<String, Object> moduleMap = (Map<String, Object>) moduleList.get(j);
					moduleMap.put("MODULE_TITLE", "1");
					treeList.add(moduleMap);
				}

			}
		}

	}

	public void showTreeData() {
		rv_layout.setVisibility(View.VISIBLE);
		rv_select_menu.setVisibility(View.VISIBLE);
		rv_select_menu.setLayoutManager(manager);
		rv_select_menu.setAdapter(myRecycViewAdapter);
	}

	public void structHomePageDataCollection(List<Object> bodyList) {
		// The config value must be an integer string: 1 selects flat mode, and any other number
		// selects tree mode.
		int control_interface_type = Integer.parseInt(ConfigFileUtils.init(context).queryValue("control_interface_type"));
		if (control_interface_type == 1) {
			strucParallelDataCollection(bodyList);
		} else {// 树形
			strucTreeDataCollection(bodyList);
		}
	}

	/**
	 * "1" shows tiles whatever the interface type; "0" hides the tile scroll view and shows the
	 * flat grid or the tree; any other value shows nothing.
	 */
	public void showHomePageData(String MODULESHOWTYPE) {
		int interfaceType = Integer.parseInt(ConfigFileUtils.init(context).queryValue("control_interface_type"));
		if ("1".equals(MODULESHOWTYPE)) {// 磁贴展示
			initMetriView();
		} else if ("0".equals(MODULESHOWTYPE)) {
			scrollView.setVisibility(View.GONE);
			if (interfaceType == 1) {
				showParallelData();
			} else {// 树形
				showTreeData();
			}
		}
	}

	// 功能 : 获取首页公告数
	// 解析首页公告信息
	public void handleHomeNotiCount(Map<String, Object> responseMap) {
		// Only CODE "0" is used. E.g. UNREADNUM "3" shows the badge with "3", while "0" sets the
		// text but hides the badge.
		if (responseMap != null) {
			if (responseMap.get("CODE").equals("0")) {
				int unReadMess = Integer
						.parseInt((String) JsonStrUtil.getItemObject(responseMap, "DATA", "UNREADNUM"));// 是未读总数的数字
				iv_announce_countView.setText(unReadMess + "");
				if (unReadMess > 0) {
					iv_announce_countView.setVisibility(View.VISIBLE);
				} else {
					iv_announce_countView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * CODE "1" only shows the message. CODE "2" also removes the cached token, so the next click
	 * fetches a new one through getAcessToken. Any other code treats the DATA string as the token
	 * and opens the module if its type is "1"; if DATA can't be read, the token stays "".
	 */
	public void handleCheckOpenToken(Map<String, Object> responseMap, String tempStr) {
		if (responseMap != null) {
			String token = "";
			if (responseMap.get("CODE").equals("1")) {
				toast(context, responseMap.get("MESSAGE") + "");
			} else if (responseMap.get("CODE").equals("2")) {
				toast(context, responseMap.get("MESSAGE") + "");
				remTopenToken(appId);// 清空本地缓存的token
			} else {
				try {
					token = new JSONObject(tempStr).getString("DATA").trim();// 获取第三方token
				} catch (Exception e) {
					e.printStackTrace();
				}

				if ("1".equals(moudleType)) {// 类型1直接跳转
					startAPP(token);
				}
			}
		}
	}

	public void handleHomeUserModel(Map<String, Object> responseMap) {
		// Cleared first so that a failed or non-"0" response leaves no earlier module list for the
		// click handlers to read.
		bodyObject = null;
		if (responseMap != null) {
			if (responseMap.get("CODE").equals("0")) {
				bodyObject = responseMap;
				clearDataCollection();
				/* 首页展示类型: 0:树型或平面显示/1:磁贴显示 */
				String MODULESHOWTYPE = (String) JsonStrUtil.getItemObject(responseMap, "DATA",
						"MODULESHOWTYPE");

				List<Object> moduleBodyList = (List<Object>) JsonStrUtil.getItemObject(responseMap, "DATA",
						"MODULELLIST");
				structHomePageDataCollection(moduleBodyList);
				showHomePageData(MODULESHOWTYPE);
			} else {
				// Any CODE other than "0" hides the tile and grid views and shows the data failure
				// view.
				scrollView.setVisibility(View.GONE);
				gv_select_menu.setVisibility(View.GONE);
				getFaildDataView().setVisibility(View.VISIBLE);
			}
		}
	}

	public void handleGetAccessToken(Map<String, Object> responseMap, String tempStr) {
		if (responseMap != null) {
			// Any CODE other than "0" is ignored without a message.
			if (responseMap.get("CODE").equals("0")) {

				String accessToken = (String) JsonStrUtil.getItemObject(responseMap, "DATA", "accessToken");// 获取accessToken
				String token = "";

				try {
					token = new JSONObject(tempStr).getString("DATA").trim();// 跳转通用的token
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only DATA.accessToken is cached for later checks, while startAPP gets the whole
				// DATA string.
				saveOpenToken(accessToken, appId);// 缓存第三方token到本地

				if ("1".equals(moudleType)) {
					startAPP(token);// 调用第三方应用
				}
			}
		}
	}

	/**
	 * The key joins login name and app id, e.g. "u1" and "9" give "u19", so each user has a
	 * separate token per app; commit writes synchronously.
	 */
	public void saveOpenToken(String openToken, String appId) {
		SharedPreferences prefs = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(loginName + appId, openToken);
		editor.commit();
	}

	public String getOpenToken(String appId) {
		SharedPreferences prefs = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
		// Returns "" when nothing is cached, which clickModule and clickTreeMoudle treat as no
		// token.
		return prefs.getString(loginName + appId, "");
	}

	public void remTopenToken(String appId) {
		SharedPreferences prefs = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(loginName + appId);
		editor.commit();

	}

	@Override
	public void onClick(View view) {
		// Both retry buttons hide their failure view and request the module list again.
		if (view.getId() == R.id.faild_data_view_button) {
			getFaildDataView().setVisibility(View.GONE);
			initData();
		} else if (view.getId() == R.id.faild_net_view_button) {
			getFaildNetView().setVisibility(View.GONE);
			initData();
		}
	}

	/**
	 * Same flow as clickModule, but the values come as arguments rather than from bodyObject.
	 * openId, appId and moudleId are only overwritten for third-party modules.
	 */
	public void clickTreeMoudle(String url, String appId, String openId, String moudleType, String moudleName,
			String moudleId) {
		this.url_path = url;
		this.moudleType = moudleType;
		if (!TextUtils.isEmpty(appId)) {// 第三方模块

			this.openId = openId;
			this.appId = appId;
			this.moudleId = moudleId;

			String openToken = getOpenToken(this.appId);// 第三方应用token

			if (TextUtils.isEmpty(openToken)) {
				getAcessToken(true, this.appId, this.moudleId);
			} else {
				checkOpenToken(true, openToken, this.moudleId);
			}
		} else {// 内部模块
			if ("1".equals(this.moudleType)) {
				goToWebView();
			}
		}
	}

	/**
	 * Nothing happens when url_path is null. The token is URL-encoded, e.g. "a b" becomes "a%20b".
	 * After the first append the URL always has a query, so the skin HTML URL, read from the
	 * "html_url" preferences with default "", is joined with "&".
	 */
	public void startAPP(String accessToken) {
		Intent intent = new Intent(context, NextWebActivty.class);
		if (url_path != null) {
			if (url_path.contains("?")) {
				url_path += "&_data=" + Uri.encode(accessToken);
			} else {
				url_path += "?_data=" + Uri.encode(accessToken);
			}

			SharedPreferences prefers = context.getSharedPreferences("html_url", Context.MODE_PRIVATE);
			String skinHtmlUrl = prefers.getString(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey, "");
			url_path += "&" + PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey + "=" + Uri.encode(skinHtmlUrl);

			intent.putExtra("isBackShow", true);
			intent.putExtra("navigationBarDefaultBgColor",
					SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
			intent.putExtra("loadWebUrl", url_path);
			startActivity(intent);
		}
	}

	private void initData() {
		Map<String, Object> getModelParams = new HashMap<String, Object>();
		getModelParams.put("ACCESSTOKEN", this.sessionTokenId);
		// moduleId is sent as a string, e.g. 52 becomes "52".
		getModelParams.put("parentId", moduleId + "");

		int control_interface_type = Integer.parseInt(ConfigFileUtils.init(context)
				.queryValue("control_interface_type"));
		// Flat and tree modes use different endpoints, but both replies come back under flag 1281.
		if (control_interface_type == 1) {// 平面
			httpPost(UrlPool.HOST + UrlPool.USER_FETCHMODEL, 1281, getModelParams, null, true);
		} else {// 树形
			httpPost(UrlPool.HOST + UrlPool.USER_FETCHMODEL_TREE, 1281, getModelParams, null, true);
		}

	}

	@Override
	public void onBackPressed() {
		// Back shows the exit dialog instead of closing the screen.
		showExitAlert();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from AnnounceActivity, whatever its resultCode, clears every list and reloads
		// the count and the modules. treeList must be cleared here because strucTreeDataCollection
		// only appends to it.
		if (requestCode == annReuqestCode) {
			item_bg_colors.clear();
			item_icon.clear();
			item_url_icon.clear();
			item_title.clear();
			item_info_count.clear();
			treeList.clear();
			initAnnounceData();
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void setUnReadNum(Map<String, String> msgMap) {
		super.setUnReadNum(msgMap);
		// Only messages with code "1" whose module id is in moduleIdkeyMap change anything; that
		// map is filled only in flat mode.
		if ("1".equals(msgMap.get(PTJsonModelKeys.BroadcastNameKey.code))) {
			String moudleId = msgMap.get(PTJsonModelKeys.BroadcastNameKey.moduleId);
			Set<String> keys = moduleIdkeyMap.keySet();
			if (moudleId != null && keys.contains(moudleId)) {
				int key = moduleIdkeyMap.get(moudleId);
				String unReadNumStr = msgMap.get(PTJsonModelKeys.BroadcastNameKey.unReadNum);
				// E.g. with "7" mapped to 1, a message for module "7" with unReadNum "5" sets
				// item_info_count[1] to 5. The grid adapter is refreshed if the grid was built;
				// otherwise the tile view is redrawn.
				if (TextUtils.isDigitsOnly(unReadNumStr)) {
					int unReadNum = Integer.valueOf(unReadNumStr);
					// replace the module's count in place
					item_info_count.set(key, unReadNum);
					if (myGridViewAdapter != null) {
						myGridViewAdapter.notifyDataSetChanged();
					} else {
						metroview.invalidate();
					}
				}
			}
		}

	}

}
