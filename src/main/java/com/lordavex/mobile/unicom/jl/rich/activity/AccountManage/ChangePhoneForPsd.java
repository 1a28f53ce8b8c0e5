/*
 * Asks for the current password before the user may change either the phone number or the security
 * question, as chosen by the "changeFlag" intent extra. The password is encoded according to the
 * "pw_encode" config value and posted with the session token to ifCheckUserPwd.do. On CODE "0",
 * the matching next screen is opened with request code 6. Server error 10040 forces a return to
 * login, and other errors toast the server MESSAGE. A result of 10 from the next screen is passed
 * up, and this screen finishes.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：账号服务-修改手机号
 */
public class ChangePhoneForPsd extends SkinBaseActivityJL {

	private RelativeLayout headerRelative;

	private EditText mPsdEditText;
	private String changeFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_changetele_number_newpass"));
		initView();
		if(getIntent()!=null){
			// If the extra is absent, changeFlag stays null: the subtitle keeps its default text
			// and a successful check opens no next screen.
			changeFlag=getIntent().getStringExtra("changeFlag");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initWidget();

		// The subtitle text depends only on changeFlag and is reapplied on every start.
		if("phoneNum".equals(changeFlag)){
			subtitle.setText("修改手机号");
		}else if("securityQuestion".equals(changeFlag)){
			subtitle.setText("修改密保问题");
		}
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
	}


	private void initView( ) {

		mPsdEditText=(EditText)findViewById(MResource.getIdByName(context, "id", "password_edittext"));
		// The password variation masks the typed characters.
		mPsdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()== MResource.getIdByName(context,"id","next_button")){
			if(mPsdEditText.getText()==null||mPsdEditText.getText().toString().length()==0){
				ToastUtil.showShort(ChangePhoneForPsd.this,"请输入密码");
			}
			else {
				postDataToNet();
			}

		}
	}
	/**
	 * Returns true when the "pwd_match_reg" string is empty. Otherwise the whole password must
	 * match that regex, and a mismatch shows the "pwd_not_match_tips" toast and returns false.
	 */
	protected boolean checkPwdRule() {
		String regex = context.getResources()
				.getString(
						MResource.getIdByName(context, "string",
								"pwd_match_reg"));
		String pwd = mPsdEditText.getText().toString();
		if (!TextUtils.isEmpty(regex)) {
			boolean match = pwd.matches(regex);
			if (match) {
				return true;
			}
			String pwd_not_match_tips = context.getResources()
					.getString(MResource.getIdByName(context,"string","pwd_not_match_tips"));
			toast(context, pwd_not_match_tips);
			return false;
		}
		return true;

	}

	private void postDataToNet() {
		Map<String, Object> paramsTemp = new HashMap<String, Object>();
		paramsTemp.put("ACCESSTOKEN",sessionTokenId);
		String pwd=mPsdEditText.getText().toString();
		// When pw_encode is empty or missing, no request is sent at all. A non-numeric value makes
		// parseInt throw NumberFormatException.
		String pwEncord = ConfigFileUtils.init(context).queryValue("pw_encode");
		if(!TextUtils.isEmpty(pwEncord)){
			int pwEncodeValue=Integer.parseInt(pwEncord);
			// 1 sends the plain password, 2 and 3 both send getMD5ofStr, 4 sends the MD5+AES
			// value, and any other number falls back to plain text.
			switch (pwEncodeValue) {
				case 1:
					//1 不加密
					paramsTemp.put("password", pwd);
					break;
				case 2:
					//2 MD5加密
					paramsTemp.put("password", new MD5().getMD5ofStr(pwd));
					break;
				case 3:
					//3 MD5哈希加密
					paramsTemp.put("password", new MD5().getMD5ofStr(pwd));
					break;
				case 4:
					//4 MD5+AES加密
					paramsTemp.put("password", MD5AESEncryption.getMd5AESEncrption(pwd));
					break;
				default:
					paramsTemp.put("password", pwd);
			}
			// Either branch posts to ifCheckUserPwd.do with request code 100, which onHttpSuccessd
			// handles.
			if (4==pwEncodeValue) {
				httpPost(UrlPool.HOST+ "ifCheckUserPwd.do?",100,paramsTemp,null, true);
			}else{

				httpPost(UrlPool.HOST + "ifCheckUserPwd.do?",100,paramsTemp,null,true);
			}

		}

	}

	@Override
	public void onHttpSuccessd(byte[] responseBytes, int requestCode, String url) {
		super.onHttpSuccessd(responseBytes, requestCode, url);
		Object result = null;
		String strJson = new String(responseBytes);
		try {
			JsonStrUtil jsonUtil = new JsonStrUtil(strJson);
			result = jsonUtil.getResultObject();
		} catch (Exception e) {

		}
		switch (requestCode){
			case 100:

				if( result != null){
					Object code= JsonStrUtil.getItemObject(result, "CODE");
					// CODE "0" means the password was accepted; changeFlag then picks between the
					// phone-number screen and the security-question screen.
					if(code.equals("0")){
						if ("phoneNum".equals(changeFlag)){
							startActivityForResult(new Intent(ChangePhoneForPsd.this, ChangePhoneForNumber.class), 6);
						}else if ("securityQuestion".equals(changeFlag)){
							startActivityForResult(new Intent(ChangePhoneForPsd.this, ChangeSecurityQuestionForNewActivity.class), 6);
						}
					}else if(code.equals("1")) {
						// DATA is cast to a string map. If it is null, a CODE "1" response shows
						// nothing.
						Map<String, String> data = (Map<String, String>) JsonStrUtil.getItemObject(result, "DATA");
						if (data != null) {
							String err = data.get("ERROR_CODE");
							// Error 10040 shows the server message in a dialog that ends this
							// screen and goes to login, instead of a plain toast.
							if ("10040".equals(err)) {
								String msg = JsonStrUtil.getItemObject(result, "MESSAGE").toString();
								showModifyPasswordDialog(msg);
							}else {
								String msg=JsonStrUtil.getItemObject(result, "MESSAGE").toString();
								if (!TextUtils.isEmpty(msg)) {
									toast(ChangePhoneForPsd.this, msg);
								}
							}
						}

					}else {
						String msg=JsonStrUtil.getItemObject(result, "MESSAGE").toString();
						if (!TextUtils.isEmpty(msg)) {
							toast(ChangePhoneForPsd.this, msg);
						}
					}
				} 
				else {
					// A null result (unparsable or empty response) shows the base class's failure
					// view.
					getFaildDataView().setVisibility(View.VISIBLE);


				}
				break;

			default:
				break;
		}

	}

	/**
	 * The dialog is not cancelable, so only the confirm button closes it. That button finishes
	 * this screen and then calls gotoLoginActivity().
	 */
	public void showModifyPasswordDialog(String msg){

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.warm_tips))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ChangePhoneForPsd.this.finish();

								gotoLoginActivity();
							}
						}).create();
		dialog.setCancelable(false);
		dialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 6 matches both next screens started above. Result 10 is propagated so that
		// the caller can close too.
		if(requestCode==6){
			if(resultCode==10){
				setResult(10,new Intent());
				finish();
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Same one-shot "openPage"/"isOpen" check as in the other account screens: ExpertMain
		// opens once, then the flag is reset.
		SharedPreferences preferences =getSharedPreferences("openPage", MODE_PRIVATE);
		boolean flag = preferences.getBoolean("isOpen", false);
		if(flag){
			startActivity(new Intent(ChangePhoneForPsd.this, ExpertMain.class));
			SharedPreferences.Editor editor= preferences.edit();
			editor.putBoolean("isOpen", false);
			editor.commit();
		}
	}
}
