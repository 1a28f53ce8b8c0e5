/*
 * Takes a screenshot in the mode a web page requests and opens ScreenShareActivity with the saved
 * path. startShotScreen picks one of three ScreenShot capture calls. gotoScreenShotActivity then
 * launches the result page only when a non-empty path came back.
 */
package com.lordavex.mobile.plugin.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.screencapture.activity.ScreenShareActivity;
import com.lordavex.screencapture.activity.ScreenShot;

/**
 * javascript接口类，按指定方式截屏并跳转到截屏结果页
 */
public class WebScreenShotPlugin {
	private WebView webView;

	private final Context context;

	public WebScreenShotPlugin(WebView webView){
		this.webView=webView;
        // The WebView's context is cast to Activity for modes "0" and "2", so the view must be
        // hosted in an Activity.
        context=this.webView.getContext();
	}

	/**
	 * 截屏
	 * @param handleType "0" 截取整个界面，"1" 截取 WebView 可见区域，"2" 截取 WebView 内容
	 */
	public void startShotScreen(String handleType) {
		String shootPath = null;
		if(!StringUtils.isEmpty(handleType)) {
			switch (handleType) {
				case "0":
					shootPath = ScreenShot.shootActivity((Activity) context, context);
					break;
				case "1":
					shootPath = ScreenShot.shootView(webView);
					break;
				case "2":
					shootPath = ScreenShot.shootWebView(webView, (Activity) context);
					break;
				// Unknown types leave shootPath null, so no result page is opened.
				default:
					break;
			}
			gotoScreenShotActivity(shootPath);
		}
	}

	/**
	 * 根据路径跳转截屏结果页
	 * @param shoot_path 保存的路径
	 */
	private void gotoScreenShotActivity(String shoot_path) {
		if( !StringUtils.isEmpty(shoot_path) ) {
			Intent intent = new Intent(context, ScreenShareActivity.class);
			intent.putExtra("shoot_path",shoot_path);
			context.startActivity(intent);
		}
	}
}
