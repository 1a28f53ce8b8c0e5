/*
 * Consultation screen whose tabs come from a server menu, built the same way as in CustomerMain.
 * onCreate binds the views, sets the tab colours once and posts a menu request with position 1 and
 * request code 1520. onHttpSuccessd turns each menu item into a web page fragment or a
 * conversation list fragment flagged "expert", and setViewPager then links them to the pager and
 * tab bar. The search icon opens a fixed search page, and onDestroy unregisters the refresh
 * receivers held on JlApp.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.app.JlApp;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.unicom.jl.rich.utils.DESUtil;
import com.lordavex.mobile.unicom.jl.rich.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertMain extends SkinBaseActivityJL{

	private ImageView iv_search;

	private TabLayout tabLayout;
	private NoScrollViewPager viewPager;

	private BaseFragmentAdapter mFragmentAdapter;
	private WebviewFragment webviewFragment_grabSingle;	//抢单池
	private WebviewFragment webviewFragment_team;	//我的团队
	private WebviewFragment webviewFragment_service;	//服务分析
	private ChatFragmentJL chatFragment;

	private String[] mMoudleName= new String[]{"会话列表","我的团队","抢单池","服务分析"};
	/**
	 * Menu titles in response order, used by the adapter as tab labels.
	 */
	private ArrayList<String> mMoudleNameList = new ArrayList<String>();
	/**
	 * Pages built from the menu; the adapter holds this same list, and its size sets the offscreen
	 * limit and the tab mode.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_consultation_main);
		initView();
		getData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start, before the title text size is set.
		initWidget();
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);// 设置标题字体大小

	}

	private void initView(){

		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.VISIBLE);
		// The activity handles this click itself in onClick.
		iv_search.setOnClickListener(this);

		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		
		// Tab colours are set once here, from SkinConfig keys, as soon as the views are found.
		tabLayout.setTabTextColors(SkinConfig.getSkinOrLocalColor(context, "expert_tablayout_normal_text"),SkinConfig.getSkinOrLocalColor(context, "expert_tablayout_selected_text"));
		tabLayout.setSelectedTabIndicatorColor(SkinConfig.getSkinOrLocalColor(context, "expert_tablayout_indicator"));

	}

	private void getData(){

		Map<String, String> map = new HashMap<String, String>();
		// Position 1 here against 0 in CustomerMain is the only difference in the request body
		// between the two screens.
		map.put("position", "1");
		// The stored login name is DES-encoded with a fixed key before it is sent.
		map.put("login_name", DESUtil.encode("DES_KEY_PLACEHOLDER", new App(context).getString("LOGINNAME")));
		// 1520 is the code onHttpSuccessd checks to recognise this reply.
		httpPost(UrlPools.EXPERT_CONSULTATION_GET_MENU, 1520, map, null, false);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccessd(byte[] result, int requestCode, String url) {
		super.onHttpSuccessd(result, requestCode, url);

		String content = new String(result);
		Map<String,Object> allData = null;
		// A parse failure is only logged; allData stays null and no tabs are built.
		try{
			allData =(Map<String,Object>) new JsonStrUtil(content).getResultObject();
		}
		catch(Exception e){
			Log.e("ExpertMain", "parse response failed", e);
		}

		if(requestCode==1520){
			// Tabs are built only when CODE is "0"; the reply must hold DATA.MENU_LIST, a list of
			// maps with MENU_TITLE, MENU_TYPE, MENU_URL and MENU_ID.
			if(allData!=null&&allData.get("CODE").equals("0")){
				@SuppressWarnings("rawtypes") List menuList = (List)((Map<String,Object>)allData.get("DATA")).get("MENU_LIST");
				for(int i=0;i<menuList.size();i++){
					// Every item adds a title, whatever its MENU_TYPE.
					mMoudleNameList.add((String) ((Map<String,Object>)menuList.get(i)).get("MENU_TITLE"));

					// Type "0" becomes a web page whose arguments carry the menu URL and id, the
					// back button flag and the navigation bar colour.
					if("0".equals(((Map<String,Object>)menuList.get(i)).get("MENU_TYPE"))){
						WebviewFragment webviewFragment = new WebviewFragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isBackShow", true);
						bundle.putInt("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
						bundle.putString("loadWebUrl", (String)((Map<String,Object>)menuList.get(i)).get("MENU_URL"));
						bundle.putString("consultationMenuId", (String)((Map<String,Object>)menuList.get(i)).get("MENU_ID"));
						webviewFragment.setArguments(bundle);
						mFragmentList.add(webviewFragment);
					}
					else if("1".equals(((Map<String,Object>)menuList.get(i)).get("MENU_TYPE"))){
						ChatFragmentJL chatFragmentJL = new ChatFragmentJL();
						Bundle bundle = new Bundle();
						bundle.putString("jumpFlag", "expert");
						chatFragmentJL.setArguments(bundle);
						mFragmentList.add(chatFragmentJL);

					}
				}

				// Called only after the whole menu is read, so the adapter sees every page at
				// once.
				setViewPager();
			}
		}

	}
	
	private void setViewPager(){
		mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),mFragmentList,mMoudleNameList);
		viewPager.setAdapter(mFragmentAdapter); 
		// With the limit equal to the page count, every page stays alive while the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(mFragmentList.size());
		tabLayout.setupWithViewPager(viewPager);
		
        // For example, 5 pages give scrolling tabs and 4 give fixed tabs.
        if(mFragmentList.size() > 4){
        	//超过4个(不包括4个)后才采用可滚动的tab
        	tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else{
        	//不超过4个采用固定tab
        	tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.getId() == R.id.iv_search){
			goToWeb(UrlPools.EXPERT_CONSULTATION_SEARCH);
		}
	}

	public void goToWeb(String url) {
		// Opens the web activity with the same three values the web page fragments get as
		// arguments: back button shown, navigation bar colour and URL.
		Intent intent = new Intent(context, ManeuWebActivity.class);
		intent.putExtra("isBackShow", true);
		intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
		intent.putExtra("loadWebUrl", url);
		startActivity(intent); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same JlApp list is cleared in CustomerMain.onDestroy; it is emptied after the loop.
		if(JlApp.consultationRefreshReceiverList!=null){
			for(int i=0;i<JlApp.consultationRefreshReceiverList.size();i++){
				Log.i("consultRefreshReceiver",""+JlApp.consultationRefreshReceiverList.get(i).getAbortBroadcast());
				try{
					// Unregistering a receiver not registered with this context throws
					// IllegalArgumentException, which is ignored so the remaining receivers are
					// still handled.
					unregisterReceiver(JlApp.consultationRefreshReceiverList.get(i));
					Log.i("unRegisterReceiver", "注销专家咨询刷新广播");
				}
				catch (IllegalArgumentException e){

				}
			}
			JlApp.consultationRefreshReceiverList.clear();
		}
	}
}
