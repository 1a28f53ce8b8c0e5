/*
 * Opens a search result by passing its RESULT_HTML_URL, a null URL becoming "null", to
 * ThirdAppUtils as MENU_HTML_URL, along with the appId and params.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import com.lordavex.mobile.normal.skin.speech_recognition.SearchActivity;

import java.util.HashMap;
import java.util.Map;

public class MySearchActivity extends SearchActivity{
	@Override
	protected void openThirdPlatform(Map<String, Object> dataMap, String params, String appId){
		Map map = new HashMap<String, String>();
		map.put("MENU_HTML_URL", dataMap.get("RESULT_HTML_URL")+"");
		map.put("APPID", appId);
		map.put("MENU_PARAMS", params);
		ThirdAppUtils.init(context).checkThirdPlatformForNative(map,false);
	}
}
