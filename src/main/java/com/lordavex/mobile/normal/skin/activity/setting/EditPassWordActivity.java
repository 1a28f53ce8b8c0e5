/*
 * Lets a signed-in user change their password using three fields: old, new and confirm. On submit
 * the fields are checked in order for emptiness, then for the new and confirm entries matching,
 * then against an optional regex from the config file, and only then posted with the session
 * token. The config value pw_encode chooses how both passwords are transformed and which URL
 * receives them. The JSON reply is parsed; CODE "0", or CODE "1" with ERROR_CODE 10040, opens a
 * dialog that closes this screen and goes to login. When the is_use_safekeyboard string is "1", a
 * safe keyboard is attached to the fields.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.app.util.SHA1;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.safe.keyboard.SafeKeyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 */
public class EditPassWordActivity extends SkinBaseActivity {

	/**
	 * Index 0 is the old password, 1 the new one and 2 its confirmation; the checks, the keyboard
	 * setup and the post all rely on this order, and nameTexts uses the same indexes for the
	 * labels.
	 */
	private EditText[] editTexts = new EditText[3];
	private TextView[] nameTexts = new TextView[3];

	private ImageView complementImageView;
	/**
	 * Shown only when the new and confirm entries differ, and hidden again once every check passes
	 * before posting.
	 */
	private View modifyNotifyView;

	/**
	 * Stays null unless onCreate found the keyboard flag set to "1".
	 */
	protected SafeKeyboard safeKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pass_word);
		initWidget();
		// initWidget must run first because initSafeKeyboard registers the EditTexts that
		// initWidget fills in.
		if("1".equals(getString(R.string.is_use_safekeyboard))){
			initSafeKeyboard();
		}
	}

	@Override
	protected void initWidget() {
		complementImageView = (ImageView) findViewById(R.id.iv_announce);
		editTexts[0] = (EditText) findViewById(R.id.oldPasWord);
		editTexts[1] = (EditText) findViewById(R.id.newPasWord);
		editTexts[2] = (EditText) findViewById(R.id.modifyPassWord);

		nameTexts[0] = (TextView) findViewById(R.id.oldPasWordText);
		nameTexts[1] = (TextView) findViewById(R.id.newPasWordText);
		nameTexts[2] = (TextView) findViewById(R.id.modifyPassWordText);
		modifyNotifyView = findViewById(R.id.modifyNotifyView);
		complementImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyBoard();
				// The checks run in sequence. An empty field toasts its own hint and stops, a
				// mismatch shows the notice view, and a regex failure toasts the configured tip,
				// so postDataToNet runs only after all three pass.
				boolean isNullInfor = checkNullInfor();
				if (isNullInfor) {
					boolean check = checkTwoNewPassWord();
					if (check) {
						boolean rule = checkPwdRule();
						if (rule) {
							modifyNotifyView.setVisibility(View.GONE);
							postDataToNet();
						}
					} else {
						//两次输入的密码不一致
						modifyNotifyView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		super.initWidget();
	}

	protected  void initSafeKeyboard() {
		LinearLayout keyboardPlace = (LinearLayout) findViewById(R.id.keyboardPlace);
		//触摸隐藏键盘
		View ll_content = findViewById(R.id.edit_pwd_root);
		View layout_password = findViewById(R.id.edit_pwd_layout);
		// The keyboard is placed in keyboardPlace and given the root and password layouts; the
		// three fields are then registered so it serves input for each.
		safeKeyboard = new SafeKeyboard(context, keyboardPlace, R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, ll_content, layout_password);
		safeKeyboard.putEditText(editTexts[0]);
		safeKeyboard.putEditText(editTexts[1]);
		safeKeyboard.putEditText(editTexts[2]);

		ll_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Any touch on the root hides the safe keyboard when it still needs manual
				// handling; returning false leaves the touch unconsumed so it continues to be
				// processed.
				if(safeKeyboard.stillNeedOptManually(false)){
					safeKeyboard.hideKeyboard();
				}
				return false;
			}
		});
	}

	/**
	 * 隐藏输入法键盘
	 */
	private void hideSoftKeyBoard() {
		// 隐藏输入法键盘
		InputMethodManager imm = (InputMethodManager) EditPassWordActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		View focusView = EditPassWordActivity.this.getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void updateTheme() {
		super.updateTheme();
		// nameTexts and editTexts have the same length, so each label and its field are recolored
		// together with the body text color; the finish button then gets the skinned image and is
		// made visible.
		for (int i = 0; i < nameTexts.length; i++) {
			SkinConfig.setTextColor(editTexts[i],SkinResKey.NormalResKey.default_body_text_color);
			SkinConfig.setTextColor(nameTexts[i],SkinResKey.NormalResKey.default_body_text_color);
		}
		
		SkinConfig.setImageDrawable(complementImageView,"button_finish");
		complementImageView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The failed-data button does nothing here; only the failed-network retry resends the
		// password change and hides both failure views.
		if(v.getId() == R.id.faild_data_view_button){        //点击重新加载
			
		}else if (v.getId() == R.id.faild_net_view_button) {  //加载网络数据失败的页面
			postDataToNet();
			getFaildDataView().setVisibility(View.GONE);
			getFaildNetView().setVisibility(View.GONE);
		}
	}

	/**
	 * 密码规则检测
	 * @return
	 */
	protected boolean  checkPwdRule(){
		// An empty pwd_match_reg disables the rule and accepts any new password.
		String rule = ConfigFileUtils.init(context).queryValue("pwd_match_reg");
		String newPwd = editTexts[1].getText().toString();
		//判断是否启用密码规则
		if (!TextUtils.isEmpty(rule)){
			// String.matches requires the whole new password to match. For example, with rule
			// \d{6}, "123456" passes, but "123456a" fails and toasts pwd_not_match_tips.
			boolean match = newPwd.matches(rule);
			//新密码匹配密码规则
			if (match){
				return true;
			}else{
				//不匹配，需要提示
				String tipsMessage = ConfigFileUtils.init(context).queryValue("pwd_not_match_tips");
				toast(context,tipsMessage);
				return false;
			}
		}else{
			return true;
		}
	}

	/**
	 * 校验输入内容是否为空
	 */
	private boolean checkNullInfor() {
		// Fields are checked from 0 to 2 and only the first empty one is reported; for example,
		// with the old and new fields both empty, only the old-password hint is toasted.
		boolean back = false;
		String[] hintStrings = { getString(R.string.please_enter_the_old_password),
				getString(R.string.please_enter_the_new_password),
				getString(R.string.please_enter_the_confirm_password) };
		for (int i = 0; i < editTexts.length; i++) {
			if (editTexts[i].getText() == null || editTexts[i].getText().toString().length() == 0) {
				toast(EditPassWordActivity.this, hintStrings[i]);
				return back;
			}
		}
		back = true;
		return back;
	}

	/**
	 * 检测两个新密码中的值是否相同
	 * @return
	 */
	private boolean checkTwoNewPassWord() {
		// Exact string comparison, so case and surrounding spaces count.
		if (editTexts[1].getText().toString().equals(editTexts[2].getText().toString())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将修改的密码post到后台
	 */
	private void postDataToNet() {
		int index = 0;
		Map<String,String> paramter = new HashMap<String, String>();
		paramter.put("ACCESSTOKEN", sessionTokenId);
		String encoded = ConfigFileUtils.init(context).queryValue("pw_encode");
		String oldPwd = editTexts[0].getText().toString();
		String newPwd = editTexts[1].getText().toString();
		// Maps pw_encode "1" to "4" onto 0 to 3, and any other value onto -1.
		switch (encoded) {
			case "1":
				index = 0;
				break;
			case "2":
				index = 1;
				break;
			case "3":
				index = 2;
				break;
			case "4":
				index = 3;
				break;
			default:
				index = -1;
				break;
		}
		// Case 0 and the default both send plain text; 1 sends MD5 digests, 2 SHA-1 results and 3
		// the MD5AESEncryption output. For example, pw_encode "2" passes both passwords through
		// SHA1 before they go into the map.
		switch (index) {
			case 0:
				paramter.put("oldPassword", oldPwd);
				paramter.put("newPassword", newPwd);
				break;
			case 1:
				oldPwd = new MD5().getMD5ofStr(oldPwd);
				newPwd = new MD5().getMD5ofStr(newPwd);
				paramter.put("oldPassword", oldPwd);
				paramter.put("newPassword", newPwd);
				break;
			case 2:
				oldPwd = SHA1.getSHAResult(oldPwd);
				newPwd = SHA1.getSHAResult(newPwd);
				paramter.put("oldPassword", oldPwd);
				paramter.put("newPassword", newPwd);
				break;
			case 3:
				oldPwd = MD5AESEncryption.getMd5AESEncrption(oldPwd);
				newPwd = MD5AESEncryption.getMd5AESEncrption(newPwd);
				paramter.put("oldPassword", oldPwd);
				paramter.put("newPassword", newPwd);
				break;
			default:
				paramter.put("oldPassword", oldPwd);
				paramter.put("newPassword", newPwd);
				break;
		}
		// Only pw_encode "4" uses the special URL; every other value uses the normal one. Both
		// posts carry the same request code and the map holding ACCESSTOKEN, oldPassword and
		// newPassword.
		if ("4".equals(encoded)) {
			httpPost(UrlPool.HOST + UrlPool.SETNEWPASSWORD_URL_SPECIAL,
					20736, paramter, null, true);
		} else {
			httpPost(UrlPool.HOST + UrlPool.SETNEWPASSWORD_URL_NORMAL,
					20736, paramter, null, true);
		}

	}

	@Override
	public void onHttpSuccessd(byte[] body, int requestCode,String requestUrl) {
		super.onHttpSuccessd(body, requestCode,requestUrl);
		String str = new String(body);
		Object object = null;
		try {
			// A parse exception is swallowed, leaving object null so the failed-data view appears
			// instead.
			object = new JsonStrUtil(str).getResultObject();
		} catch (Exception e) {
		}
		if (object != null) {
			// On CODE "0", the configured edit_pass_hint_message is shown in the dialog that leads
			// to login.
			if (JsonStrUtil.getItemObject(object, "CODE").equals("0")) {
				String hintMessage = ConfigFileUtils.init(context).queryValue("edit_pass_hint_message");
				showModifyPasswordDialog(hintMessage);
			} else if (JsonStrUtil.getItemObject(object, "CODE").equals("1")) {
				// For CODE "1", DATA is read as a string map. ERROR_CODE 10040 shows the server
				// MESSAGE in the same login dialog, other codes only toast a non-empty MESSAGE,
				// and a null DATA does nothing.
				Map<String,String> resultMap = (Map<String,String>) JsonStrUtil.getItemObject(object, "DATA");
				if (resultMap!=null){
					String errorCode = resultMap.get("ERROR_CODE");
					if ("10040".equals(errorCode)){
						showModifyPasswordDialog(JsonStrUtil.getItemObject(object, "MESSAGE").toString());
					}else{
						String msg = JsonStrUtil.getItemObject(object, "MESSAGE").toString();
						if(!TextUtils.isEmpty(msg)){
							toast(EditPassWordActivity.this, msg);
						}
					}
				}
			}else{
				// Any other CODE toasts a non-empty MESSAGE and leaves the screen open.
				String msg = JsonStrUtil.getItemObject(object, "MESSAGE").toString();
				if(!TextUtils.isEmpty(msg)){
					toast(EditPassWordActivity.this, msg);
				}
			}
		}else{
			 getFaildDataView().setVisibility(View.VISIBLE);
		}
	}

	public void showModifyPasswordDialog(String hintMessage){
		AlertDialog alertDialog =  new AlertDialog.Builder(EditPassWordActivity.this)
				.setTitle(getString(R.string.warm_tips))
				.setMessage(hintMessage)
				.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        //修改完密码后跳至登录界面
                        gotoLoginActivity();
                    }
                }).create();
		// Not cancelable, so back and outside taps are ignored and the confirm button, which
		// finishes this screen and opens login, is the only way out.
		alertDialog.setCancelable(false);
        alertDialog.show();
	}

	@Override
	public void onHttpError(Exception e, int requestCode,String requestUrl) {
		super.onHttpError(e, requestCode, requestUrl);
		// Both an exception and a failed response show the failed-network view, whose button in
		// onClick repeats postDataToNet.
		getFaildNetView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onHttpResponseFailed(int responseCode, int requestCode,String requestUrl) {
		super.onHttpResponseFailed(responseCode, requestCode,requestUrl);
		getFaildNetView().setVisibility(View.VISIBLE);
	}

}
