/*
 * Customises the inherited QR scanner. Closing, either by the close button or back, returns result
 * 101. A decoded text that starts with "http", "HTTP", "www" or "WWW" is opened in
 * ManeuWebActivity. Some pending-code addresses are first rewritten to a detail page that carries
 * the login phone number. Every decode finishes the screen, and onDestroy releases the camera.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.plugin.scancoder.CaptureActivity;
import com.lordavex.mobile.plugin.scancoder.zxing.camera.CameraManager;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.google.zxing.Result;

public class MyCaptureActivity extends CaptureActivity {
	
	private final static int SCAN_CODE = 17;
	private Button close_button;
	private String phoneNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		close_button = (Button) findViewById(R.id.qrcoder_btn_close);
		close_button.setBackgroundResource(R.drawable.ic_navigation_back);
		close_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(101);
				MyCaptureActivity.this.finish();
			}
		});
		
		// Read once at creation and appended to rewritten links as phoneNumber.
		phoneNumber = new App(this).getString("LOGINPHONE");
	}
	
	/**
	 * 监听手机返回键
	 */
	@Override
	public void onBackPressed() {
		setResult(101);
		finish();//关闭掉这个Activity
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the preview and closes the camera driver after the base teardown.
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
	}

	/**
	 * 处理扫描结果
	 * 
	 * @param result
	 * @param barcode
	 */
	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		
		playBeepSoundAndVibrate();
		
		String resultString = result.getText();
		// An empty result shows the scan error toast. Non-empty text without a listed prefix is
		// dropped without a message.
		if (resultString.equals("")) {
			Toast.makeText(MyCaptureActivity.this, getResources().getString(R.string.qrcode_scan_error), Toast.LENGTH_SHORT).show();
		}else {
			// The prefixes are matched only in all-lower or all-upper case, so "Http..." is not
			// opened.
			if(resultString.startsWith("http") || resultString.startsWith("HTTP") || resultString.startsWith("www") || resultString.startsWith("WWW")){
				goToWeb(resultString);

				finish();
			}
		}
        finish();
	}
	
	public void goToWeb(String url){
		// Each branch swaps the waitCode path for its qrcDetail path and appends the phone number.
		// For example, host/#/waitCode?id=5 becomes
		// host/manage/#/qrcDetail?id=5&phoneNumber=<phone>.
		if(isTrustedUrl(url, "mobile.scanhost.example/#/waitCode")){
			url = url.replace("mobile.scanhost.example/#/waitCode", "mobile.scanhost.example/manage-test/#/qrcDetail");
			if(url.contains("?")){
				url = url+"&phoneNumber="+phoneNumber;
			}else{
				url = url+"?phoneNumber="+phoneNumber;
			}
		}else if(isTrustedUrl(url, "prod.qrservice.example/#/waitCode")){
			url = url.replace("prod.qrservice.example/#/waitCode", "prod.qrservice.example/manage/#/qrcDetail");
			if(url.contains("?")){
				url = url+"&phoneNumber="+phoneNumber;
			}else{
				url = url+"?phoneNumber="+phoneNumber;
			}
		}else if(isTrustedUrl(url, "staging.qrservice.example/#/waitCode")){
			url = url.replace("staging.qrservice.example/#/waitCode", "staging.qrservice.example/manage/#/qrcDetail");
			if(url.contains("?")){
				url = url+"&phoneNumber="+phoneNumber;
			}else{
				url = url+"?phoneNumber="+phoneNumber;
			}
		}
		// Links matching no branch are opened unchanged.
		Intent intent = new Intent(MyCaptureActivity.this, ManeuWebActivity.class);
		intent.putExtra("isBackShow", true);
		intent.putExtra("navigationBarDefaultBgColor", getResources().getColor(R.color.navigation_background_color));
		intent.putExtra("loadWebUrl", url);
		startActivity(intent);
	}

	private boolean isTrustedUrl(String url, String hostPath){
		return (url.regionMatches(true, 0, "http://", 0, 7) && url.startsWith(hostPath, 7))
				|| (url.regionMatches(true, 0, "https://", 0, 8) && url.startsWith(hostPath, 8));
	}
	
	
}
