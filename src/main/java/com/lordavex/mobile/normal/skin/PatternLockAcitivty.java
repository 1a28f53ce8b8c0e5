/*
 * Runs a pattern-lock screen that, depending on the "login_flag" extra, checks a drawn pattern to
 * log in, records a new one over two draws, checks the stored one before changing or switching it
 * off, or records one when switching it on. initWidget picks the starting State. Each finished
 * pattern reaches PatternListener.onPatternDetected, which disables input and calls the handler
 * for that state. Handlers encode the cells as digits, compare or store them in the "quickMobile"
 * preferences keyed by loginId, then finish or move the state on and call resetPattern. A
 * persisted error count limits wrong attempts, and an optional fingerprint path leads to the same
 * post-login navigation.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.AdvertisementActivity;
import com.lordavex.mobile.normal.skin.activity.setting.SettingPatternActivity;
import com.lordavex.mobile.normal.skin.listener.FingerPrintListener;
import com.lordavex.mobile.normal.skin.listener.FingerStateListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.LoginLogInterfaceUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.FingerPrintUtils;
import com.lordavex.mobile.plugin.fingerplugin.FingerHelper;
import com.lordavex.mobile.ui.widget.PatternView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * context, loginId and mResources used below come from SkinBaseActivity, and passing this to
 * setOnClickListener requires that base type to be a View.OnClickListener, whose onClick is
 * overridden here.
 */
public class PatternLockAcitivty extends SkinBaseActivity {
	/**** 各种提示信息 */
	/** 请输入密码 */
	private static final int CODE_INPUT_PASSWORD = 1118481;
	/** 请输入新密码 */
	private static final int CODE_INPUT_NEW_PASSWORD = 2236962;
	/** 请再次输入新密码 */
	private static final int CODE_INPUT_VERIFY_PASSWORD = 4473924;
	/** 请输入旧密码 */
	private static final int CODE_INPUT_OLD_PASSWORD = 8947848;
	/** 密码错误 */
	private static final int CODE_ERROR_PASSWORD = 139810;
	/** 验证错误 */
	private static final int CODE_ERROR_VERIFY = 559240;
	/** 密码设置中 */
	private static final int CODE_PROCESS = 279620;
	private static final int SIZE = 4;
	private static final int MASK = 1118481;
	private static final int CANCEL_PASS_CODE = 1000;

	/** 状态机 登录、设置密码、重复密码、修改密码、开启密码以及关闭密码 */
	private enum State {
		/**
		 * password checks a login, newPass takes the first draw of a new pattern, verPass compares
		 * the second draw, changePass and closePass check the stored pattern, and openPass takes
		 * the first draw when switching the lock on.
		 */
		password, newPass, verPass, changePass, openPass, closePass
	};

	private PatternView patternView;
	private TextView hint;
	/**
	 * Digit string of the pattern last checked against the stored one; rebuilt on every draw.
	 */
	private StringBuffer password;
	/**
	 * First draw of a new pattern, kept from the newPass or openPass step until verPass compares
	 * the second draw with it and SettingPassword saves it.
	 */
	private StringBuffer newPassword;
	/**
	 * Stays null until initWidget matches login_flag; while null, onPatternDetected matches no
	 * branch, so a drawn pattern is ignored and input stays disabled.
	 */
	private State state;
	/**
	 * Created with the activity on the main thread, so the delayed resets posted by resetPattern
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * When true, a correct pattern writes a login log and goes through gotoAdvertisementPage;
	 * otherwise it opens the main page directly.
	 */
	private boolean isautologin = false;
	private TextView pattern_setting_pass;
	private TextView pattern_count_hint;
	private TextView pattern_login_other;
	protected ImageView pattern_logo;
	/**
	 * Raw JSON from the intent, parsed in gotoAdvertisementPage and forwarded unchanged to
	 * AdvertisementActivity.
	 */
	private String advertisementData;

	private View pattern_print_login;
	private boolean isOpenFingerPrintInApp;
	/**
	 * Wrong attempts left; loaded from "fingerErrorCount" (default 5), decremented on every wrong
	 * pattern and written back so the count survives leaving the screen; at 0 showErrorPwdTips
	 * locks the user out.
	 */
	private int errorCount = 5;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_lock);
		// Must run before initWidget, which branches on login_flag.
		getIntentData();
		isOpenFingerPrintInApp = SharedPrefsUtils.getInstance("quickMobile").getBoolean(loginId + "FINGER");
		errorCount = SharedPrefsUtils.getInstance("quickMobile").getInt("fingerErrorCount", 5);
		// 根据提示信息初始化Acitivity界面信息
		initWidget();
	}


	private void getIntentData() {
		Intent intent = getIntent();
		isautologin = intent.getBooleanExtra("isautologin", false);
		advertisementData = intent.getStringExtra("advertisementData");
		login_flag = intent.getStringExtra("login_flag");
	}

	/**
	 * Expected values are "login", "set_password", "change_password", "open_password" or
	 * "close_password"; it picks the starting state here and decides where SettingPassword and
	 * onBackPressed navigate.
	 */
	private String login_flag;

	@Override
	public void initWidget() {
		patternView = (PatternView) findViewById(R.id.patternview);
		pattern_logo = (ImageView) findViewById(R.id.pattern_logo);
		hint = (TextView) findViewById(R.id.pattern_hint);
		pattern_count_hint = (TextView) findViewById(R.id.pattern_count_hint);
		final LinearLayout ll = (LinearLayout) findViewById(R.id.change_linearlayout);
		PatternListener patternListener = new PatternListener();
		patternView.setOnPatternListener(patternListener);

		pattern_setting_pass = (TextView) findViewById(R.id.pattern_setting_pass);
		pattern_login_other = (TextView) findViewById(R.id.pattern_login_other);

		pattern_print_login = findViewById(R.id.pattern_print_login);

		// INVISIBLE rather than GONE keeps the button's space in the layout when fingerprint login
		// is off.
		if (isOpenFingerPrintInApp) {
			pattern_print_login.setVisibility(View.VISIBLE);
		} else {
			pattern_print_login.setVisibility(View.INVISIBLE);
		}

		pattern_setting_pass.setOnClickListener(this);
		pattern_login_other.setOnClickListener(this);
		pattern_print_login.setOnClickListener(this);

		// A null or unmatched flag leaves state null, so the screen accepts no pattern input.
		if (login_flag != null) {
			switch (login_flag) {
				// Login mode shows change_linearlayout, hides the back image and, when fingerprint
				// login is on, starts the fingerprint check without waiting for a tap.
				case "login":
					state = State.password;//登录
					ll.setVisibility(View.VISIBLE);
					hideBackImage();
					if (isOpenFingerPrintInApp) {
						checkFingerPrintState();
					}
					break;
				case "set_password":
					state = State.newPass;//新密码
					break;
				// Only change_password sets the hint at once; the other modes keep the layout's
				// initial hint until the first reset.
				case "change_password":
					state = State.changePass;//更改密码
					updateMessage(CODE_INPUT_OLD_PASSWORD);
					break;
				case "open_password":
					state = State.openPass;//开启密码
					break;
				case "close_password":
					state = State.closePass;//关闭密码
					break;
			}
		}
		super.initWidget();
	}

	/**
	 * 修改皮肤
	 */
	@Override
	public void updateTheme() {
		super.updateTheme();
		// Runs only when skin resources are loaded; each image or colour is replaced only if
		// SkinConfig.isLegal accepts its id, so a skin lacking one keeps PatternView's own.
		if (mResources != null) {
			SkinConfig.setBackgroundDrawable(pattern_logo, "ic_setting_pattern_logo");
			int backImageId = SkinConfig.getResId("gesture_default_image", "drawable");
            int backImageSelectId = SkinConfig.getResId("gesture_selected_image", "drawable");

            if (SkinConfig.isLegal(backImageId)) {
            	patternView.setmBitmapCircleDefault(BitmapFactory.decodeResource(mResources, backImageId));
            }
            if (SkinConfig.isLegal(backImageSelectId)) {
            	patternView.setmBitmapCircleGreen(BitmapFactory.decodeResource(mResources, backImageSelectId));
            }
			int colorId = SkinConfig.getResId("patternview_path_color", "color");
			if (SkinConfig.isLegal(colorId)) {
				patternView.setPathColor(mResources.getColor(colorId));
			}
            SkinConfig.setTextColor(hint, SkinResKey.NormalResKey.default_body_text_color);
            SkinConfig.setTextColor(pattern_login_other, SkinResKey.NormalResKey.default_body_text_color);
            SkinConfig.setTextColor(pattern_setting_pass, SkinResKey.NormalResKey.default_body_text_color);
        }
	}

	/***
	 * 更新信息
	 *
	 */
	private void updateMessage(int code) {
		// Error codes paint the hint red, while the other codes restore the skin body colour first
		// because an earlier error may have left it red; texts come from ConfigFileUtils keys,
		// except CODE_ERROR_PASSWORD, whose text is built by showErrorPwdTips.
		switch (code) {
			case CODE_INPUT_PASSWORD:
				SkinConfig.setTextColor(hint, SkinResKey.NormalResKey.default_body_text_color);
				hint.setText(ConfigFileUtils.init(context).queryValue("pass_input_pass"));
				break;
			case CODE_INPUT_NEW_PASSWORD:
				SkinConfig.setTextColor(hint, SkinResKey.NormalResKey.default_body_text_color);
				hint.setText(ConfigFileUtils.init(context).queryValue("pass_input_new_pass"));
				break;
			case CODE_INPUT_VERIFY_PASSWORD:
				SkinConfig.setTextColor(hint, SkinResKey.NormalResKey.default_body_text_color);
				hint.setText(ConfigFileUtils.init(context).queryValue("pass_input_ver_pass"));
				break;
			case CODE_INPUT_OLD_PASSWORD:
				SkinConfig.setTextColor(hint, SkinResKey.NormalResKey.default_body_text_color);
				hint.setText(ConfigFileUtils.init(context).queryValue("pass_input_old_pass"));
				break;
			case CODE_ERROR_PASSWORD:
				hint.setTextColor(Color.RED);
				showErrorPwdTips();
				break;
			case CODE_ERROR_VERIFY:
				hint.setTextColor(Color.RED);
				hint.setText(R.string.pass_error_verify);
				break;
			case CODE_PROCESS:
				SkinConfig.setTextColor(hint, SkinResKey.NormalResKey.default_body_text_color);
				hint.setText(ConfigFileUtils.init(context).queryValue("pass_process"));
				break;
			default:
				break;
		}
	}

	/**
	 * 重置画布, 延长1s让用户显示界面信息
	 *
	 * @param resetCode 更新Hint行的信息
	 */
	private void resetPattern(final int resetCode) {
		// The one-second delay lets the user see the drawn path and current hint; enableInput here
		// is what undoes the disableInput in onPatternDetected, so any handler path that keeps the
		// screen open must end here.
		handler.postDelayed(new Runnable() {
			public void run() {
				patternView.clearPattern();
				patternView.enableInput();
				updateMessage(resetCode);
			}
		}, 1000);
	}

	protected void showErrorPwdTips() {
		// Starting from 5, the fifth wrong pattern brings the count to 0 (5, 4, 3, 2, 1, 0); the
		// stored access token and the qm_web_permission preferences are then cleared and the
		// gesture lock switched off before the dialog shows.
		if (errorCount <= 0) {
			SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
			SharedPrefsUtils.getInstance("qm_web_permission").clear();
			closePatternPass();

			// The dialog is set non-cancelable, so its button, which disables the pattern view and
			// opens the login screen, is the only way on.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.hint)
					.setMessage(ConfigFileUtils.init(context).queryValue("pass_input_cancel"))
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							closePatternPass();
							patternView.setEnabled(false);
							gotoLoginActivity();
						}
					})
					.create();
			dialog.show();
			dialog.setCancelable(false);
		} else {
			// Example: after two wrong patterns errorCount is 3, and 3 is substituted into
			// pattern_password_errorcount_message; Locale.CHINA fixes how the number is formatted.
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", errorCount);
			hint.setText(String.format(Locale.CHINA, getString(R.string.pattern_password_errorcount_message), errorCount));
		}
	}

	/***
	 * 输入密码时的回调函数
	 *
	 * @param input
	 *            接收到的密码
	 */
	protected void inputPatternPassWord(@NonNull List<PatternView.Cell> input) {
		// Each cell becomes row*3 + column + 1, so row 1, column 2 gives 6 and the cells
		// (0,0),(1,1),(2,2) give "159"; every handler and the saved value use this same encoding,
		// so changing it would stop saved patterns from matching.
		password = new StringBuffer();
		for (PatternView.Cell cell : input) {
			password.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}

		// Pattern saved by SettingPassword for this loginId.
		String pwd = SharedPrefsUtils.getInstance("quickMobile").getString(loginId + "GESTUREPWD");

		if ( pwd.equals(password.toString()) ) {
			// A correct pattern restores the stored attempt count to 5.
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", 5);
			if (isautologin) {
				// Passes "9" where the fingerprint path passes "8", then continues as after a
				// fingerprint login.
				LoginLogInterfaceUtils.getInstance().startNetRequset("9");// 已登录登录日志
				LoginLogInterfaceUtils.getInstance().checkoutUserInfo();
				gotoAdvertisementPage();
			} else {
				ActivityUtils.gotoMainPageActivity(context);
				finish();
			}
		} else {
			// Decremented and saved before the reset, so showErrorPwdTips, run one second later,
			// sees the new value.
			errorCount--;
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", errorCount);
			resetPattern(CODE_ERROR_PASSWORD);
		}
	}

	/**
	 * 步骤1 输入新的手势密码, 并将状态更改为确认密码 此时输入的密码需要用于保存以及第二次密码确定
	 *
	 * @param input
	 */
	protected void inputPatternNewPassWord(List<PatternView.Cell> input) {
		newPassword = new StringBuffer();
		for (PatternView.Cell cell : input) {
			newPassword.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}

		// Patterns encoding to fewer than 4 digits are refused: the length hint shows, state stays
		// newPass and the new-pattern prompt returns after the reset.
		if (newPassword.toString().length() < 4) {
			pattern_count_hint.setText(R.string.pass_error_length);
			pattern_count_hint.setVisibility(View.VISIBLE);
			state = State.newPass;
			resetPattern(CODE_INPUT_NEW_PASSWORD);
		} else {
			pattern_count_hint.setVisibility(View.GONE);
			// Accepted; newPassword is kept so the next draw, handled in the verPass state, can be
			// compared with it.
			state = State.verPass;
			resetPattern(CODE_INPUT_VERIFY_PASSWORD);
		}
	}

	/**
	 * 步骤2 当输入的密码两次一致时, 保存此时输入的密码在本地 失败则更新状态为newPass,
	 * 给用户新的机会输入一样的密码, 提示用户重新再来
	 *
	 * @param input
	 */
	protected void confirmPatternPassWord(List<PatternView.Cell> input) {
		StringBuilder password = new StringBuilder();
		for (PatternView.Cell cell : input) {
			password.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}
		// On a match there is no resetPattern, because SettingPassword finishes the activity.
		if (password.toString().equals(newPassword.toString())) {
			updateMessage(CODE_PROCESS);
			SettingPassword();

		} else {
			// On a mismatch both draws start over: the state returns to newPass, the red error
			// shows at once and is replaced by the new-pattern prompt after one second.
			state = State.newPass;
			updateMessage(CODE_ERROR_VERIFY);
			resetPattern(CODE_INPUT_NEW_PASSWORD);
		}
	}

	/**
	 * 步骤3 验证用户旧密码, 成功则更新状态为设置新密码, 失败则减少剩余的输入次数
	 *
	 * @param input
	 */
	protected void changePatternPassWord(List<PatternView.Cell> input) {
		password = new StringBuffer();
		for (PatternView.Cell cell : input) {
			password.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}

		// A correct old pattern leads into the same newPass then verPass flow; SettingPassword
		// then only finishes, as login_flag is "change_password".
		if (SharedPrefsUtils.getInstance("quickMobile").getString(loginId + "GESTUREPWD").equals(password.toString())){
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", 5);
			state = State.newPass;
			resetPattern(CODE_INPUT_NEW_PASSWORD);
		} else {
			errorCount--;
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", errorCount);
			resetPattern(CODE_ERROR_PASSWORD);
		}
	}

	/**
	 * 步骤4 开启手势密码时输入新密码
	 *
	 * @param input
	 */
	protected void openPatternPassWord(List<PatternView.Cell> input) {
		newPassword = new StringBuffer();
		for (PatternView.Cell cell : input) {
			newPassword.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}

		// On a short pattern the state becomes newPass, so the next draw is handled by
		// inputPatternNewPassWord rather than by this method.
		if (newPassword.toString().length() < 4){
			pattern_count_hint.setText(R.string.pass_error_length);
			pattern_count_hint.setVisibility(View.VISIBLE);
			state = State.newPass;
			resetPattern(CODE_INPUT_PASSWORD);
		} else {
			pattern_count_hint.setVisibility(View.GONE);
			state = State.verPass;
			resetPattern(CODE_INPUT_VERIFY_PASSWORD);
		}
	}

	/**
	 * 步骤5 验证旧密码, 成功则返回结果并关闭页面
	 *
	 * @param input
	 */
	protected void closePatternPassWord(List<PatternView.Cell> input) {
		password = new StringBuffer();
		for (PatternView.Cell cell : input) {
			password.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}

		if (SharedPrefsUtils.getInstance("quickMobile").getString(loginId + "GESTUREPWD").equals(password.toString())) {
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", 5);
			// Reports RESULT_OK to the caller; this method itself does not change isGestureKey or
			// the saved pattern.
			setResult(RESULT_OK);
			finish();

		} else {
			errorCount--;
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", errorCount);
			resetPattern(CODE_ERROR_PASSWORD);
		}
	}

	/***
	 * 设置手势密码信息, 并将用户开关手势密码以boolean值保存在quickMobile中
	 *
	 */
	private void SettingPassword() {
		// Saves the confirmed pattern for this loginId and marks the gesture lock as on.
		SharedPrefsUtils qm = SharedPrefsUtils.getInstance("quickMobile");
		qm.put(loginId + "GESTUREPWD", newPassword.toString());
		qm.put(loginId + "isGestureKey", true);
		// login_flag is non-null here, because the state only leaves null after initWidget has
		// matched a flag.
		if (login_flag.equals("set_password")) {
			ActivityUtils.gotoMainPageActivity(context);
		} else if (login_flag.equals("open_password")) {
			SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", 5);
			// The open_password caller receives result code 1000 instead of RESULT_OK.
			setResult(1000);
		}
		finish();
	}

	/**
	 *  监听手势的改变.
	 */
	private class PatternListener implements PatternView.OnPatternListener {
		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<PatternView.Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<PatternView.Cell> input) {
			// Input stays disabled while a handler runs; only resetPattern turns it back on.
			patternView.disableInput();
			if (input != null) {
				if (state == State.password) {
					inputPatternPassWord(input);
				} else if (state == State.newPass) {
					inputPatternNewPassWord(input);
				} else if (state == State.verPass) {
					confirmPatternPassWord(input);
				} else if (state == State.changePass) {
					changePatternPassWord(input);
				} else if (state == State.openPass) {
					openPatternPassWord(input);
				} else if (state == State.closePass) {
					closePatternPassWord(input);
				}
			}
		}
	}

	/***
	 * 关闭手势密码
	 */
	public void closePatternPass() {
		// Resets the attempt count and marks the gesture lock off, but leaves the saved GESTUREPWD
		// value in place.
		SharedPrefsUtils.getInstance("quickMobile").put("fingerErrorCount", 5);
		SharedPrefsUtils.getInstance("quickMobile").put(loginId + "isGestureKey", false);
	}

	@SuppressLint("InlinedApi")
	public void onHttpSuccessd(byte[] bytes , int reqCode, String url) {
		super.onHttpSuccessd(bytes, reqCode, url);
		new String(bytes, 0, bytes.length);
	}
	
	@Override
	public void onHttpError(Exception ex , int reqCode, String url) {
		super.onHttpError(ex, reqCode, url);
		// Any failed request closes the screen.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pattern_setting_pass) {

			Intent intent = new Intent(context, SettingPatternActivity.class);
			// Opens the pattern settings screen with managerFlag "1".
			intent.putExtra("managerFlag", "1");
			startActivity(intent);

		} else if (v.getId() == R.id.pattern_login_other) {
			gotoLoginActivity();

		}else if (v.getId() == R.id.rl_back) {
			onBackPressed();
		}else if (v.getId() == R.id.pattern_print_login) {
			checkFingerPrintState();
		}
	}



	private void checkFingerPrintState() {

		// Only onFingerPrintPreparedOk continues to verification; onNoFingerInPhone turns off this
		// user's fingerprint preference, so later launches hide the button, and the other states
		// do nothing.
		final FingerPrintUtils fingerPrintUtils = new FingerPrintUtils(context);

		fingerPrintUtils.setFingerStateCallback(new FingerStateListener() {
			@Override
			public void onNonSupportInPhone() {
			}

			@Override
			public void onNoPermissionInApp() {

			}

			@Override
			public void onNoFingerInPhone() {
				SharedPrefsUtils.getInstance("quickMobile").put(loginId + "FINGER", false);
			}

			@Override
			public void onBelowApi23() {

			}

			@Override
			public void onFingerPrintPreparedOk() {
				// Passes on the same FingerPrintUtils instance, so the callback set in
				// verifyFingerPrint is on the object that starts listening.
				verifyFingerPrint(fingerPrintUtils);
			}
		});

		fingerPrintUtils.verifyFingerState();
	}

	private void verifyFingerPrint( FingerPrintUtils fingerPrintUtils) {
		fingerPrintUtils.setFingerPrintCallback(new FingerPrintListener() {

			@Override
			public void onFingerFailed() {
				Log.e("tagg", "onFingerFailed");
			}

			@Override
			public void onFingerSuccess(FingerprintManagerCompat.AuthenticationResult result) {
				// A recognised fingerprint leads to the same navigation as a correct pattern;
				// failures, errors and help messages are only logged, and pattern entry stays
				// available.
				LoginLogInterfaceUtils.getInstance().startNetRequset("8");// 已登录登录日志
				LoginLogInterfaceUtils.getInstance().checkoutUserInfo();
				gotoAdvertisementPage();
				Log.e("tagg", "result");
			}

			@Override
			public void onFingerError(int errMsgId, CharSequence errString) {
				Log.e("tagg", "errString" + errString);
			}
			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				Log.e("tagg", "helpString" + helpString);
			}

			@Override
			public void onCancelDialog() {
				Log.e("tagg", "onCancelDialog");
			}
		});
		fingerPrintUtils.startFingerListener();
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if ("set_password".equals(login_flag)) {
			// When leaving the set-password flow, the main page is opened in a new task.
			ActivityUtils.gotMainPageActivityUseNewTask(context);
		}
		finish();
	}

	/**
	 * 功能描述：跳转到广告页面。 如果广告存在，则跳转到广告页面，否则跳转到首页面
	 */
	protected void gotoAdvertisementPage() {
		/****************** 解析广告页面数据 *******************************************/
		Map<String, Object> adMap = null;
		JsonStrUtil jsonStrUtil;
		try {
			jsonStrUtil = new JsonStrUtil(advertisementData);
			Map<String, Object> result = (Map<String, Object>) jsonStrUtil.getResultObject();
			// Only a result whose "CODE" reads "0" supplies ad data; String.valueOf accepts a
			// numeric or string 0 and turns a missing code into "null", which fails the check.
			if (result != null && String.valueOf(result.get("CODE")).equals("0")) {
				adMap = (Map<String, Object>) result.get("DATA");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Missing, empty or unparseable ad data, including a JSONException caught above, leads
		// straight to the main page.
		if (adMap == null || adMap.size() == 0) {
			// 广告页面数据无解析信息，则跳转到首页面
			ActivityUtils.gotoMainPageActivity(context);
		} else {
			Intent i = new Intent(context, AdvertisementActivity.class);
			i.putExtra("advertisementData", advertisementData);
			// Tells AdvertisementActivity that this was an automatic login.
			i.putExtra("isautologin", true);
			startActivity(i);

		}
		// The lock screen closes whichever page was opened.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels fingerprint listening through the FingerHelper singleton when the screen is
		// destroyed.
		FingerHelper.getFingerInstance().cancelFingerListener();
	}



}
