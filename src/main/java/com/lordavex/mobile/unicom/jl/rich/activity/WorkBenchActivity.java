/*
 * Menu platform screen that enlarges the title and, on a background thread, starts NmSDK with the
 * MD5 digest of the login id, while third-party platform checks go to ThirdAppUtils in its native
 * mode.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.normal.skin.menu.MenusPlatformActivity;
import com.unicom.nmservice.NmSDK;

import java.util.Map;

public class WorkBenchActivity extends MenusPlatformActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		// 在后台线程中用登录ID的MD5初始化NmSDK
		String userId=new MD5().getMD5ofStr(loginId);
		// The hash is taken on the main thread; only the NmSDK construction runs on the new
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The constructed instance is not kept; building it is the whole call.
				new NmSDK(context, userId);
			}
		}).start();
	}

	@Override
	protected void checkThirdPlatform(Map<String, Object> appsModel, Context context) {
		ThirdAppUtils.init(context).checkThirdPlatformForNative(appsModel,false);
	}

}
