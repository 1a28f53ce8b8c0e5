/*
 * Collects the new phone number, checks its format, and asks the server to send an SMS
 * verification code to it. If the server accepts, the number is handed to ChangePhoneForVerify,
 * which is opened with request code 7. When that screen returns result code 10, this screen
 * returns 10 to its own caller and finishes, so the whole chain of account screens closes
 * together. onRestart separately checks the shared "openPage"/"isOpen" flag.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：账号服务-修改手机号（这是下个页面）
 *
 */
public class ChangePhoneForNumber extends SkinBaseActivityJL {

	private RelativeLayout headerRelative;

	private EditText mPhoneNumEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_changetele_number_newtele"));
		initView();
	}


	@Override
	protected void onStart() {
		super.onStart();
		initWidget();
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
	}

	private void initView( ) {

		mPhoneNumEditText = (EditText) findViewById(MResource.getIdByName(context, "id", "phoneNum_edittext"));

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()== MResource.getIdByName(context,"id","next_button")){
			if(mPhoneNumEditText.getText()==null||mPhoneNumEditText.getText().toString().length()==0){
				ToastUtil.showShort(ChangePhoneForNumber.this,"请输入手机号");
			}
			else {
				// matches() must cover the whole string: a 1, then a digit from 3 to 9, then nine
				// more digits. For example "13812345678" passes, while "12812345678" (second digit
				// 2) and any 10- or 12-digit input are rejected with a toast.
				if(mPhoneNumEditText.getText().toString().matches("[1][3-9]\\d{9}")){
					postDataToNet();
				}else {
					ToastUtil.showShort(ChangePhoneForNumber.this,"请输入正确的手机号");
				}
			}
		}
	}

	private void postDataToNet() {
		Map<String, Object> paramsTemp = new HashMap<String, Object>();
		paramsTemp.put("appId",getString(R.string.qm_appId));
		paramsTemp.put("operationType","c9ca26f02dab42fccaa90cd62b81d703");
		paramsTemp.put("appSecret",getString(R.string.qm_appSecret));
		paramsTemp.put("phoneNumber",mPhoneNumEditText.getText().toString());
		// Request code 100 is how onHttpSuccessd tells this response apart from others handled by
		// the base class.
		httpPost(UrlPool.HOST + "getVerifyCode.do?",100,paramsTemp,null,true);

	}

	@Override
	public void onHttpSuccessd(byte[] responseBytes, int requestCode, String url) {
		super.onHttpSuccessd(responseBytes, requestCode, url);
		Object result = null;
		// The bytes are decoded with the platform default charset before being parsed as JSON.
		String strJson = new String(responseBytes);
		try {
			JsonStrUtil jsonUtil = new JsonStrUtil(strJson);
			result = jsonUtil.getResultObject();
		} catch (Exception e) {
			// On a parse failure, result stays null, so the case 100 branch below does nothing
			// more than this toast.
			ToastUtil.showShort(ChangePhoneForNumber.this,"服务器返回数据异常，请稍后重试");
		}
		switch (requestCode){
			case 100:

				if( result != null){
					Object code= JsonStrUtil.getItemObject(result, "CODE");
					// CODE "0" means a code was sent, so the number goes to the verify screen as
					// the "phoneNum" extra, read there with the same key.
					if(code.equals("0")){
						// 跳转到验证码输入页面
						Intent intent =new Intent(this,ChangePhoneForVerify.class);
						intent.putExtra("phoneNum",mPhoneNumEditText.getText().toString());
						// Request code 7 is the one onActivityResult checks before passing result
						// 10 back up.
						startActivityForResult(intent, 7);
					}else {
						String msg=JsonStrUtil.getItemObject(result, "MESSAGE").toString();
						if (!TextUtils.isEmpty(msg)) {
							toast(ChangePhoneForNumber.this, msg);
						}
					}

				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==7){
			if(resultCode==10){
				setResult(10,new Intent());
				finish();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The "isOpen" flag is one-shot: when it is set, ExpertMain is opened once and the flag is
		// written back to false, so later restarts do nothing.
		SharedPreferences preferences =getSharedPreferences("openPage", MODE_PRIVATE);
		boolean flag = preferences.getBoolean("isOpen", false);
		if(flag){
			startActivity(new Intent(ChangePhoneForNumber.this, ExpertMain.class));
			SharedPreferences.Editor editor= preferences.edit();
			editor.putBoolean("isOpen", false);
			editor.commit();
		}
	}
}
