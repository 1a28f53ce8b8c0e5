/*
 * Shows a switch for fingerprint login and keeps it in step with a per-user flag stored in the
 * "quickMobile" preferences under loginId plus "FINGER". Tapping the row starts a device check
 * through FingerPrintUtils. Every failure callback shows a toast and forces the flag and switch
 * off, and the ready callback flips the stored flag. onDestroy cancels the shared fingerprint
 * listener.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.listener.FingerStateListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.apptool.FingerPrintUtils;
import com.lordavex.mobile.plugin.fingerplugin.FingerHelper;

/**
 * 开启指纹登录页面
 */
public class SettingFingerActivity extends SkinBaseActivity {

	// 指纹登录开关按钮
	protected Switch setting_finger_open_switch;
	// 指纹登录开关所在的列
	protected RelativeLayout setting_finger_open_rl;

	private TextView setting_finger_open_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_finger);
		initWidget();
	}

	@TargetApi(14)
	@Override
	protected void initWidget() {
		setting_finger_open_switch = (Switch) findViewById(R.id.setting_finger_open_switch);
		// The key joins the login id and "FINGER", so a login id "u1" reads "u1FINGER" and each
		// user keeps a separate setting.
		boolean finger = SharedPrefsUtils.getInstance("quickMobile").getBoolean(loginId + "FINGER");
		// 根据保存的状态初始化开关
		setting_finger_open_switch.setChecked(finger);
		setting_finger_open_rl = (RelativeLayout) findViewById(R.id.setting_finger_open_rl);
		setting_finger_open_text = (TextView) findViewById(R.id.setting_finger_open_text);
		super.initWidget();
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		SkinConfig.setBackgroundDrawable(setting_finger_open_rl, "setting_item_bg");
		SkinConfig.setTextColor(setting_finger_open_text, SkinResKey.NormalResKey.default_body_text_color);
	}

	@Override
	public void onClick(View v) {
		// Toggling works only through the row id; a tap on the switch itself is not handled here.
		super.onClick(v);
		if (v.getId() == R.id.setting_finger_open_ln) {
			changeFingerPrintLoginMode();
		}
	}

	/**
	 * 切换指纹登录模式
	 */
	private void changeFingerPrintLoginMode() {
		// The check reports through exactly one of the callbacks below before any state changes.
		FingerPrintUtils fingerPrintUtils = new FingerPrintUtils(context);
		// 判断当前手机是否支持指纹登录，如果不支持关闭指纹登录功能。
		fingerPrintUtils.setFingerStateCallback(new FingerStateListener() {
			@Override
			public void onNoFingerInPhone() {
				toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_function_prompt"));
				// An unsupported or unready device always ends with fingerprint login off,
				// whatever was stored before.
				setFingerStateInSharedPrefs(false);
			}

			@Override
			public void onNonSupportInPhone() {
				toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_function_prompt"));
				setFingerStateInSharedPrefs(false);
			}

			@Override
			public void onBelowApi23() {
				toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_version_unsupport"));
				setFingerStateInSharedPrefs(false);
			}

			@Override
			public void onNoPermissionInApp() {
				toast(context, context.getString(R.string.app_not_print_permission));
				setFingerStateInSharedPrefs(false);
			}

			@Override
			public void onFingerPrintPreparedOk() {
				changeFingerPrintState();
			}
		});
		fingerPrintUtils.verifyFingerState();
	}

	/**
	 * 设置当前指纹登陆状态
	 *
	 * @param state 指纹登录状态
	 */
	private void setFingerStateInSharedPrefs(boolean state) {
		// Writes the switch and the stored flag together, so they can't disagree after any
		// callback.
		setting_finger_open_switch.setChecked(state);
		SharedPrefsUtils.getInstance("quickMobile").put(loginId + "FINGER", state);
	}

	/**
	 * 改变指纹登陆状态
	 */
	private void changeFingerPrintState() {
		// 读取当前保存的指纹登录状态并取反
		boolean finger = SharedPrefsUtils.getInstance("quickMobile").getBoolean(loginId + "FINGER");
		setFingerStateInSharedPrefs(!finger);
		// finger holds the old value, so true means the feature was just turned off and gets the
		// close message.
		if (finger) {
			toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_close"));
		} else {
			toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_open"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared fingerprint listener after the base class has torn down the screen.
		FingerHelper.getFingerInstance().cancelFingerListener();
	}
}
