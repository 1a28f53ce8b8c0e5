package com.lordavex.mobile.normal.skin.tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.ImageUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.view.TabFragmentHost;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 首页TabActivity main
 */
public class FragementTabActivity extends SkinBaseActivity {

	protected String[] tabTag;
	protected View[] tabIndicator;
	protected int tabbarSelectedColor;
	protected int tabbarDefaultColor;
	protected int tabbarDefaultIcon;
	protected int tabbarBottomLine;
	protected TabFragmentHost tabHost;
	private List<Map<String, String>> list;
	/** 显示TAB主页，底部文字和图标 */
	private TextView tabName[];
	/** 显示TAB主页，红点提示 */
	private TextView textViews[];
	private Map<String, Object> tabNotyfiMap;
	/** 初始化数据失败提示 */
	private View faildDataView;
    /** 网络连接异常提示 */
	private View faildNetView;
	private int tab_image_height;	
	private HashMap<String, Integer> mapModuleId = new HashMap<String, Integer>();
    protected int tabbar_text_color;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmentab);
		ifShowTitle = false;	
		tab_image_height = (int) (getResources().getDimension(R.dimen.tab_image_size));
		registerJPushBroadCast(this);
		initWidget();
		checkBindPhoneNumber();
	}
	
	protected void checkBindPhoneNumber(){
		if (!(isBindPhoneNum())) {
			String checkBindPhoneType = ConfigFileUtils.init(context).queryValue("check_bindphone_type");
			String remindBoundInterval =ConfigFileUtils.init(context).queryValue("bindphone_remind_time");
			// The check is skipped when either setting is missing. Non-numeric values make
			// parseInt throw.
			if(TextUtils.isEmpty(checkBindPhoneType)||TextUtils.isEmpty(remindBoundInterval)){
				return;
			}
			int bindType = Integer.parseInt(checkBindPhoneType);
			int boundInterval = Integer.parseInt(remindBoundInterval);
			// 1：无论什么时候都强制；
			if (1 == bindType) {
				showBindAlert();
			} else {
				setIntervalPromptPhone(boundInterval);
			}
		}
	}
	
	/**
	 * 检测是否已经绑定手机号码
	 * @return boolean true已经绑定，false未绑定
	 */
	public boolean isBindPhoneNum(){
		boolean result= false;
		App app = new App(this);
		String phone = app.getString("LOGINPHONE");
		if (!TextUtils.isEmpty(phone)) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 显示验证手机绑定模式是强制弹出框
	 */
	public void showBindAlert(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.hint)
		.setMessage(ConfigFileUtils.init(context).queryValue("bind_phone_num_hint"))
		.setPositiveButton("立即绑定",
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent mIntent = new Intent(context, NextWebActivty.class);
					mIntent.putExtra("isBackShow", true);
					mIntent.putExtra("navigationBarDefaultBgColor",SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
					mIntent.putExtra("loadWebUrl",ConfigFileUtils.init(context).queryValue("modify_phonenum_h5_page"));
					mIntent.putExtra("APPID", "root");
					FragementTabActivity.this.startActivityForResult(mIntent, UPADTE_PHONE);  
					
				}
			}).create();
		dialog.show();
		// The dialog has no negative button, and setting it non-cancelable also blocks the back
		// key, so binding is the only way out.
		dialog.setCancelable(false);
	}
	
	
	/**
	 * 显示底部tab时候弹出窗口
	 */
	public void showRegularBindAlert(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.hint)
		.setMessage(ConfigFileUtils.init(context).queryValue("bind_phone_num_hint"))
		.setPositiveButton("立即绑定",
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent mIntent = new Intent(context, NextWebActivty.class);
					mIntent.putExtra("isBackShow", true);
					mIntent.putExtra("navigationBarDefaultBgColor",SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
					mIntent.putExtra("loadWebUrl",ConfigFileUtils.init(context).queryValue("modify_phonenum_h5_page"));
					mIntent.putExtra("APPID", "root");
					FragementTabActivity.this.startActivityForResult(mIntent, UPADTE_PHONE);
					
				}
			}).setNegativeButton("取消", null).create().show();
	}
	
	
	/**
	 * 定期提醒绑定手机号码
	 */
	protected void setIntervalPromptPhone(int interval) {

		int intervalLogin = app.getInt("regularRemindBound");
		// Time is counted in units of one sixtieth of a day, so the divisor is 1,440,000 ms, or 24
		// minutes. The bindphone_remind_time value is in the same units, so 60 means one day.
		// Current epoch milliseconds divide to roughly 1.2 million, which fits in an int.
		int nowInt = (int) ((new Date()).getTime() / (24 * 60 * 60 * 1000 / 60));
		// A stored value of 0 means no reminder has been recorded yet, so the prompt shows at once
		// and starts the interval.
		if (intervalLogin > 0) {
			if (nowInt - intervalLogin >= interval) {
				app.saveInt("regularRemindBound", nowInt);
				showRegularBindAlert();
			}
		} else {
			app.saveInt("regularRemindBound", nowInt);
			showRegularBindAlert();
		}

	}

	@Override
	protected void initWidget() {
		/** 获取tabhost面板 */
		tabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
		tabHost.setup(context, getSupportFragmentManager(),android.R.id.tabcontent);
		tabHost.getTabWidget().setDividerDrawable(R.color.default_white_text_color);
		faildDataView = findViewById(R.id.faild_data_view);
		faildNetView = findViewById(R.id.faild_net_view);
		super.initWidget();
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		if (null != mResources ) {
			TabWidget tabWidgets=(TabWidget) findViewById(android.R.id.tabs);
			SkinConfig.setBackgroundColor(tabWidgets, "tabbar_background_color");
			SkinConfig.setBackgroundDrawable(tabWidgets, "tabbar_background_draw");
			tabbarDefaultColor = SkinConfig.getResId("tab_text_default_color", "color");
			tabbarSelectedColor = SkinConfig.getResId("tab_text_check_color", "color");
			tabbarDefaultIcon = SkinConfig.getResId("tabbar_android_icon_default", "drawable");
			tabbarBottomLine = SkinConfig.getResId("tab_bottom","drawable");
			tabbar_text_color=SkinConfig.getResId("tab_text_color","color");
			// On a theme change with tabs already built, the icons are reloaded so they pick up
			// the new colours.
			if (list != null) {
				getTabBarImage(list);
			}	
		}
		// The first theme pass triggers the tab request, because no list exists yet.
		if (list == null)
			initTabData();
	}

	/**
	 * 初始化TAB页面数据
	 */
	public void initTabData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ACCESSTOKEN", sessionTokenId);
		params.put("parentId", "root");
		// Request code 1024 is routed back to handleTabbarData by onHttpSuccessd, and 2 goes to
		// handleResultOfUserInfo.
		this.httpPost(UrlPool.HOST + UrlPool.TAB_FETCHMODEL, 1024, params, null, true);
	}
	
	@Override
	public void onHttpSuccessd(byte[] responseBody, int requestCode,String httpUrl) {
		super.onHttpSuccessd(responseBody, requestCode, httpUrl);
		String responseJson = new String(responseBody);
		switch (requestCode) {
		case 2:
			handleResultOfUserInfo(responseJson);
			break;
       case 1024:
    	   handleTabbarData(responseJson);
			break;
		
		}
	}

	public void handleTabbarData(String responseJson) {
		try {
			tabNotyfiMap = (Map<String, Object>) new JsonStrUtil(responseJson).getResultObject();
			if (tabNotyfiMap != null) {
				Object code = tabNotyfiMap.get("CODE");
				// A response without CODE throws here and lands in the catch below, leaving both
				// failure views unchanged.
				if (code.equals("0")) {
					faildDataView.setVisibility(View.GONE);
					faildNetView.setVisibility(View.GONE);
					// The list is kept only after a CODE "0" response. While it is null,
					// updateTheme and the retry buttons fetch again.
					list = (List<Map<String, String>>) JsonStrUtil.getItemObject(tabNotyfiMap, "DATA", "TABBARLIST");
					if (list != null && list.size() > 0) {
						initTabhostCard(list);
						switchTabhostActivity(list);
						getTabBarImage(list);
						// With a single module the tab bar is hidden, and that tab fills the
						// screen alone.
						if(list.size()==1){
							TabWidget tabWidgets=(TabWidget) findViewById(android.R.id.tabs);
							tabWidgets.setVisibility(View.GONE);
						}
					}
				} else if (code.equals("2")) {
					String message = (String) tabNotyfiMap.get("MESSAGE");
					if (!TextUtils.isEmpty(message)) {
						showNewLoginAler(message);
					}
				} else {
					faildDataView.setVisibility(View.VISIBLE);
				}

			} else {
				faildNetView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * 初始化TAB的相关视图
	 * 
	 * @param list
	 */
	public void initTabhostCard(List<Map<String, String>> list) {
		tabIndicator = new View[list.size()];
		textViews = new TextView[list.size()];
		tabName = new TextView[list.size()];
		tabTag = new String[list.size()];
		LayoutInflater inflater=getLayoutInflater();
		for (int i = 0; i < list.size(); i++) {
			View view = inflater.inflate(R.layout.fragment_tab, null);
			tabIndicator[i] = view;
			textViews[i] = (TextView) view.findViewById(R.id.tab_pop);
			tabName[i] =(TextView) view.findViewById(R.id.tabName);
			// Tags run "tab1", "tab2" and so on. onBackPressed looks up the current fragment by
			// this tag.
			tabTag[i] = "tab"+(i+1);
		}
	}

	/**
	 * 去加载TAB对应的地址
	 * 
	 * @param list
	 */
	public void switchTabhostActivity(List<Map<String, String>> list) {
		Bundle data;
		for (int i = 0; i < list.size(); i++) {
			/** 每个Tab应当有关联的子界面 */
			setUnReadNums(list, i);
			// The view arrays are sized from this same list in initTabhostCard, which must run
			// first. This check only skips entries beyond them.
			if (tabName.length>i) {
				/** Tab按钮上显示文字。TAB主页的导航栏不显示标题，所以在这获取标题 */
			    String moduleTitle = list.get(i).get("MODULENAME");
			    tabName[i].setText(list.get(i).get("MODULENAME"));
			    //处理tab推送消息
			    String moduleId = list.get(i).get("MODULEID");
			    // The index is stored under the raw MODULEID before it defaults to "0".
			    // setUnReadNum uses this map to find which tab's badge to update.
			    mapModuleId.put(moduleId, i);
			    // Empty id, code and type fields become 0. A non-numeric one throws, and the catch
			    // in handleTabbarData then stops adding the remaining tabs.
			    moduleId = TextUtils.isEmpty(moduleId)?"0":moduleId;
				int moduleid = Integer.parseInt(moduleId);
				String moduleCodeStr = list.get(i).get("MODULECODE");
				moduleCodeStr = TextUtils.isEmpty(moduleCodeStr)?"0":moduleCodeStr;
				int moduleCode = Integer.parseInt(moduleCodeStr);
				String moduleTypeStr = list.get(i).get("MODULETYPE");
				moduleTypeStr = TextUtils.isEmpty(moduleTypeStr)?"0":moduleTypeStr;
				int moduleType = Integer.parseInt(moduleTypeStr);
				Class<?> targetActivity;
				if (moduleType == 1){
					targetActivity = initForwradHtml(moduleCode, moduleid);
					data = new Bundle();
					String loadurl = list.get(i).get("MODULEURL");
					// The session token is appended with "&" when a query string exists. For
					// example, "a?x=1" becomes "a?x=1&ACCESSTOKEN=...", and "a" becomes
					// "a?ACCESSTOKEN=...".
					if (loadurl.contains("?")) {
						loadurl += "&ACCESSTOKEN=" + sessionTokenId;
					} else {
						loadurl += "?ACCESSTOKEN=" + sessionTokenId;
					}
					data.putBoolean("isBackShow", false);
					data.putInt("navigationBarDefaultBgColor",SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
					data.putString("loadWebUrl", loadurl);
				}else{
					targetActivity = initForwrad(moduleCode,moduleid);
					data = new Bundle();
					data.putInt("MODULEID", moduleid);
					data.putString("MODULENAME", moduleTitle);
				}
				// Subclasses may override initForwradHtml or initForwrad and return null. That
				// entry then gets no tab, though its indicator view was still built.
				if (targetActivity != null) {
				 	TabSpec spec = tabHost.newTabSpec(tabTag[i]).setIndicator(tabIndicator[i]);
				 	tabHost.addTab(spec, targetActivity, data);
				}
			}
		}
	}
	
	
    private static final int UPADTE_PHONE = 0x4003;
	/**
	 * 处理用户信息请求结果，确认是否已经绑定手机号码
	 * @param responseJson
	 *            请求返回的JSON
	 */
	public void handleResultOfUserInfo(String responseJson){
		try {
			Map<String, Object> userMap;
			JsonStrUtil util = new JsonStrUtil(responseJson);
			userMap = (Map<String, Object>) util.getResultObject();
			if (userMap != null) {
				String code = (String) userMap.get("CODE");
				if (code.equals("0")) {
					userMap = (Map<String, Object>)userMap.get("DATA");
					/* 刷新用户信息 */
					String userInfor = (String) userMap.get("LOGINPHONE");
					if (!TextUtils.isEmpty(userInfor)) {
						App app = new App(this);
						app.saveString("LOGINPHONE", userInfor);
					} else {		
						// This check reads the string resource, not the check_bindphone_type
						// setting used in checkBindPhoneNumber.
						String check_bindphone_type = getResources().getString(R.string.check_bindphone_type);
						if(1==Integer.parseInt(check_bindphone_type)){
							showBindAlert();
						}
					}	
				}
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
	
	/** 显示未读消息 */
	public void setUnReadNums(List<Map<String, String>> list,int i) {
		// This guards against broadcasts or lists that reach past the built badges.
		if (i<textViews.length) {
			String unReadNumStr = list.get(i).get("BUBBLENUM");
			int unReadNum = 0;
			if (!TextUtils.isEmpty(unReadNumStr)) {
				unReadNum = Integer.parseInt(unReadNumStr);
			}
			// Zero, negative or absent counts hide the badge.
			if (unReadNum > 0) {
				textViews[i].setText("" + unReadNum);
				textViews[i].setVisibility(View.VISIBLE);
			} else {
				textViews[i].setVisibility(View.GONE);
			}
		}
		
	}

	private void getTabBarImage(List<Map<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {
		String urlString = list.get(i).get("MODULEICONIMGURLFORANDROID");
		logger.e("TabBarImagePTString>>>" + urlString);
		// This is a final copy of the index so the image callback sets the icon on the right tab.
		final int postion = i;
		mVImageLoader.get(urlString, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if( bitmap == null) {
					// A missing bitmap falls back to the theme's default icon. If that also fails
					// to decode, the tab keeps no icon.
					bitmap = BitmapFactory.decodeResource(mResources, tabbarDefaultIcon);	
				}
				Drawable drawable=null;
				if (bitmap != null) {
			    	    Bitmap newBitmapTemp = ImageUtils.compressImage(bitmap,tab_image_height , tab_image_height	, Bitmap.CompressFormat.PNG);	    	    
			    	    // The first compressed icon's height replaces the target size, so every
			    	    // later icon in this loop, and any theme refresh, is compressed to that
			    	    // height.
			    	    tab_image_height=newBitmapTemp.getHeight();
        	        drawable = getDealedBitmap(newBitmapTemp,mResources.getColor(tabbarSelectedColor), mResources.getColor(tabbarDefaultColor));
						drawable.setBounds(0, 0, newBitmapTemp.getWidth(),newBitmapTemp.getHeight());

						Bitmap	bitmap_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.tab_bottom_line);
						Drawable mDrawable_bottom = mResources.getDrawable(tabbarBottomLine);
						mDrawable_bottom.setBounds(0, 0, bitmap_bottom.getWidth(),
								bitmap_bottom.getHeight());
						tabName[postion].setCompoundDrawables(null, drawable,null, mDrawable_bottom);
						tabName[postion].setTextColor(mResources.getColorStateList(tabbar_text_color));
					
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		}
	}

	/** 处理带有SELECTOR的Bitmap */
	private Drawable getDealedBitmap(Bitmap bitmap, int selectedColor,int defaultColor) {
		StateListDrawable drawableLacal = null;
		if (bitmap != null) {
			/** 生成Bitmap */
			drawableLacal = new StateListDrawable();
			BitmapDrawable checkDrawable = new BitmapDrawable(
					getTabBarImage(bitmap, defaultColor));
			checkDrawable.setBounds(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			// The two states are mutually exclusive, so the order they are added in does not
			// change which image is picked.
			drawableLacal.addState(new int[] { -android.R.attr.state_selected },  checkDrawable);
			
			checkDrawable = new BitmapDrawable(
					getTabBarImage(bitmap, selectedColor));
			checkDrawable.setBounds(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			drawableLacal.addState(new int[] { android.R.attr.state_selected }, checkDrawable);
		}
		return drawableLacal;
	}

	/** 绘制图片 最后返回 */
	private Bitmap getTabBarImage(Bitmap bitmap_arg, int colorInt) {
		Bitmap bitmap = null;
		if (null != bitmap_arg) {
			bitmap = Bitmap.createBitmap(bitmap_arg.getWidth(),
					bitmap_arg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colorInt);
			// The icon is painted over a solid rectangle in the state colour, so its transparent
			// pixels take the tab colour and the result is fully covered.
			canvas.drawRect(new RectF(0, 0, bitmap_arg.getWidth(),
					bitmap_arg.getHeight()), paint);

			Matrix matrix = new Matrix();
			// A scale of 1 draws the source at its own size from the top-left, matching the target
			// bitmap created from its dimensions.
			matrix.setScale(1, 1);
			canvas.drawBitmap(bitmap_arg, matrix, null);
		}
		return bitmap;
	}

	protected Class<?> initForwradHtml(int moduleCode, int moduleId) {
		return NextWebFragment.class;
	}

	/**
	 * tabhost里fragment类
	 * 
	 * @param moduleCode
	 *            功能模块编码
	 * @param moduleId
	 *            模块ID
	 * @return
	 */
	public Class<?> initForwrad(int moduleCode,int moduleId) {
		Class<?> toClass = null;
		switch (moduleCode) {
		case 2:
			toClass = ActivityUtils.getClassFromName(getString(R.string.qm_home_class_name));
			// The home class name comes from resources, and HomeFragment is used when it cannot be
			// resolved.
			toClass = toClass == null ? HomeFragment.class : toClass;
			break;
		case 5:
			toClass = SettingFragment.class;
			break;
		default:
			toClass = OtherFragment.class;
			break;
		}
		return toClass;
	}

	@Override
	public void onBackPressed() {
        String tag = tabHost.getCurrentTabTag();
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        // This matches on the simple class name, so a subclass of NextWebFragment with another
        // name falls through to the exit prompt.
        if(f!=null && "NextWebFragment".equals(f.getClass().getSimpleName())){
        	NextWebFragment  newFragment= (NextWebFragment) f;
        	// webView有可返回的页面时，直接返回该页面
        	if (newFragment.checkWebViewCangoBack()) {
        		newFragment.setBackToFrontOrCloseWebView();	
			}else {
				showExitAlert();
			}
        }else {
        	showExitAlert();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.faild_data_view_button:
		case R.id.faild_net_view_button:
			// Retry only while no tab data has loaded, so a second tap does not rebuild existing
			// tabs.
			if (list == null)
				initTabData();
			break;
		}
		logger.i("设置 onClick>>>>>>>>>");
	}	
	@Override
	protected void setUnReadNum(Map<String, String> pMap) {
		super.setUnReadNum(pMap);
		String code = pMap.get(PTJsonModelKeys.BroadcastNameKey.code);
		// Only broadcasts with code "2" carry badge counts. parentId selects the tab through
		// mapModuleId.
		if ("2".equals(code)) {
			String moduleId = pMap.get(PTJsonModelKeys.BroadcastNameKey.parentId);
			Set<String> str = mapModuleId.keySet();
			if (moduleId != null && str.contains(moduleId)) {
				int i = mapModuleId.get(moduleId);
				String numString = pMap.get(PTJsonModelKeys.BroadcastNameKey.unReadNum);
				if (TextUtils.isDigitsOnly(numString)) {
					int num = Integer.valueOf(numString);
					if (num > 0) {
						textViews[i].setText("" + numString);
						textViews[i].setVisibility(View.VISIBLE);
					} else {
						textViews[i].setVisibility(View.GONE);
					}
				}
			}
		}
		
	 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cached user info file is removed when this screen is destroyed, so the next launch
		// starts without it.
		File file = new File(FileUtils.getCacheFilePath(loginId) + File.separator + "userInfo.txt");
		if (file.exists()) {
			file.delete();
		}
	}
	
	private void analysisPostInfor() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ACCESSTOKEN", sessionTokenId);
		this.httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 2, params, null, true);
	}

	@Override
	protected void onActivityResult(int requestCode_inner, int resultCode, Intent data) {

		super.onActivityResult(requestCode_inner, resultCode, data);
		switch (requestCode_inner) {
		
		// On return from the binding page, user info is requested again. A phone number in the
		// reply is saved; otherwise the forced prompt may reappear.
		case UPADTE_PHONE:
			analysisPostInfor();
			break;
		}
	}


}
