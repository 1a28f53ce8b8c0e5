/*
 * Starts the capture screen as soon as this activity is created, then acts on the decoded text it
 * returns. Text that looks like a web address opens in the in-app web page, and this screen
 * closes. Other text is shown in scan_text. An empty result or result code 101 also closes the
 * screen. Before the web page opens, goToWeb rewrites addresses of three known waitCode pages to
 * their qrcDetail pages and appends the logged-in phone number as a query parameter.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;

public class ScanActivityJL extends SkinBaseActivityJL {
	
	/**
	 * Request code that ties the capture result back to onActivityResult; results carrying any
	 * other request code are ignored there.
	 */
	private static final int SCAN_CODE = 17;
	private RelativeLayout headerRelative;
	private TextView scan_text;
	/**
	 * Filled in onCreate from the stored LOGINPHONE value and used only when goToWeb appends it to
	 * a rewritten detail address.
	 */
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		scan_text = (TextView) findViewById(R.id.scan_text);

		// The capture screen starts immediately, so this screen only ever shows results.
		// phoneNumber is read right after, and that is still in time, because onActivityResult is
		// delivered only after onCreate has returned.
		startActivityForResult(new Intent(this, MyCaptureActivity.class),SCAN_CODE);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
		phoneNumber = new App(context).getString("LOGINPHONE");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		subtitle.setText("扫一扫");
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SCAN_CODE && resultCode == RESULT_OK){
			// A missing Intent leaves the screen open with no text, whereas an empty result
			// finishes it.
			if (data == null) return;
			String result = data.getStringExtra("result");
			if (!TextUtils.isEmpty(result)) {
				if (result.startsWith("http") || result.startsWith("HTTP") || result.startsWith("www") || result.startsWith("WWW")) {
					goToWeb(result);
					finish();
				} else {
					scan_text.setText(result);
				}
			} else {
				finish();
			}
		}else if(requestCode == SCAN_CODE && resultCode == 101){
			finish();
		}
		
	}
	
	/**
	 * Only the first known page that matches is rewritten, and any other address is passed on
	 * unchanged. The "?" test looks at the whole string, fragment included. An address already
	 * carrying "?id=5" gets "&phoneNumber=" plus the number; one with no "?" gets "?phoneNumber="
	 * plus the number.
	 */
	public void goToWeb(String url){
		if (isPageUrl(url, "mobile.shop-a.example/#/waitCode")) {
			url = url.replace("mobile.shop-a.example/#/waitCode", "mobile.shop-a.example/manage-test/#/qrcDetail");
			if (url.contains("?")) {
				url = url + "&phoneNumber=" + phoneNumber;
			} else {
				url = url + "?phoneNumber=" + phoneNumber;
			}
		} else if (isPageUrl(url, "portal.shop-b.example/#/waitCode")) {
			url = url.replace("portal.shop-b.example/#/waitCode", "portal.shop-b.example/manage/#/qrcDetail");
			if (url.contains("?")) {
				url = url + "&phoneNumber=" + phoneNumber;
			} else {
				url = url + "?phoneNumber=" + phoneNumber;
			}
		} else if (isPageUrl(url, "test.shop-b.example/#/waitCode")) {
			url = url.replace("test.shop-b.example/#/waitCode", "test.shop-b.example/manage/#/qrcDetail");
			if (url.contains("?")) {
				url = url + "&phoneNumber=" + phoneNumber;
			} else {
				url = url + "?phoneNumber=" + phoneNumber;
			}
		}
		Intent intent = new Intent(context,ManeuWebActivity.class);
		intent.putExtra("isBackShow", true);//是否显示的是后退按钮
		intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
		intent.putExtra("loadWebUrl", url);//加载的URL
		startActivity(intent);
	}

	private static boolean isPageUrl(String url, String page) {
		String rest = url;
		if (url.regionMatches(true, 0, "https://", 0, 8)) {
			rest = url.substring(8);
		} else if (url.regionMatches(true, 0, "http://", 0, 7)) {
			rest = url.substring(7);
		}
		return rest.startsWith(page);
	}
}
