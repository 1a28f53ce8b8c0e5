/*
 * Final step of the phone change: it receives the new number as the "phoneNum" extra, shows it
 * masked, and starts a 60-second resend countdown at once. The typed SMS code is posted with the
 * session token and the number to findBindCheckSMSCode.do under request code 100. Tapping the
 * countdown text while it is clickable restarts the countdown and asks getVerifyCode.do for a new
 * code under request code 101. The countdown text's clickable state is the only guard against
 * repeated sends; onFinish restores it. A success dialog returns result 10, which
 * ChangePhoneForNumber and ChangePhoneForPsd pass upward in turn.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.mobile.unicom.jl.rich.view.CustomTipDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 说明：账号服务-修改手机号
 *
 */
public class ChangePhoneForVerify extends SkinBaseActivityJL {

	private RelativeLayout headerRelative;

	private EditText mVerifyNumEditText;
	private TextView text_below_header;
	private TextView text_phone_number;
	private TextView mCountDownTimerText;
	private String phoneNum="";
	private CountDownTimer mCountDownTimer;
	private String mCountDownFormat ="%d";
	private static final String DEFAULT_COUNT_FORMAT = "%d";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_changetele_number_verify"));
		initView();
		Intent intent=getIntent();
		if(intent!=null){
			phoneNum=intent.getStringExtra("phoneNum");
		}
			// 重新发送倒计时
		if (mCountDownTimer==null){
			// 60000 ms in total with a tick every 1000 ms. Integer division gives the whole
			// seconds left, so 59500 ms shows "重新发送(59s)后".
			mCountDownTimer=new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					String time=String.format(Locale.CHINA, mCountDownFormat, millisUntilFinished/1000);
					mCountDownTimerText.setText("重新发送("+time +"s)后");
				}
				@Override
				public void onFinish() {
					// Making the text clickable again is what allows the next resend tap to be
					// accepted in onClick.
					mCountDownTimerText.setText("点击发送");
					mCountDownTimerText.setClickable(true);
				}
			};

		}
		// setOnClickListener in initView makes the view clickable, so on first creation this
		// branch runs and the countdown starts immediately.
		if(mCountDownTimerText.isClickable()){
			mCountDownTimerText.setClickable(false);
			mCountDownTimer.start();
		}
		// The span is applied over characters 5 to 9, so "验证码短信" is drawn in the theme colour.
		// append adds to whatever text the view already holds.
		setMyTextColor(text_below_header,"我们已发送验证码短信到这个号码");
		setPhoneNumStyle(text_phone_number,phoneNum);


	}

	@Override
	protected void onStart() {
		super.onStart();
		initWidget();
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from writing to the views after the activity is
		// gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void setPhoneNumStyle(TextView tv,String str){
		// Keeps characters 0–2 and 9–10, so "13812345678" becomes "138******78". It needs at least
		// 11 characters, which the regex on the previous screen provides.
		String strNew=str.substring(0,3)+"******"+str.substring(9,11);
		tv.setText(strNew);
	}

	private  void setMyTextColor(TextView tv, String str) {
		SpannableString spanStr = new SpannableString(str);
		spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.jl_theme_background)), 5, 10,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		tv.append(spanStr);
	}

	private void initView( ) {

		mVerifyNumEditText=(EditText)findViewById(MResource.getIdByName(context, "id", "verifyNum_edittext"));
		text_below_header=(TextView)findViewById(MResource.getIdByName(context, "id", "text_below_header"));
		text_phone_number=(TextView)findViewById(MResource.getIdByName(context, "id", "text_phone_number"));
		mCountDownTimerText = (TextView) findViewById(MResource.getIdByName(context, "id", "text_count_down_time"));
		// Taps on the countdown text are routed to this activity's onClick under the
		// "text_count_down_time" id.
		mCountDownTimerText.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()== MResource.getIdByName(context,"id","complete_button")){
			if(mVerifyNumEditText.getText()==null||mVerifyNumEditText.getText().toString().length()==0){
				ToastUtil.showShort(ChangePhoneForVerify.this,"请输入验证码");
			}
			else {
				//点击完成
				postDataToNet();
			}
		}
		else if (v.getId()== MResource.getIdByName(context,"id","text_count_down_time")) {
			// 获取验证码
			if(mCountDownTimerText.isClickable()){
				// The text is made unclickable before the timer starts, so further taps are
				// ignored until onFinish.
				mCountDownTimerText.setClickable(false);
				mCountDownTimer.start();
				getVerificationCode();
			}
		}
	}

	private void postDataToNet() {
		Map<String, Object> paramsTemp = new HashMap<String, Object>();
		paramsTemp.put("ACCESSTOKEN",sessionTokenId);
		paramsTemp.put("verifyCode",mVerifyNumEditText.getText().toString());
		// The new number from the previous screen goes under the "LOGINPHONE" key together with
		// the code the user typed.
		paramsTemp.put("LOGINPHONE",phoneNum);//新手机号
		httpPost(UrlPool.HOST + "findBindCheckSMSCode.do?", 100,paramsTemp,null, true);
	}

	private void getVerificationCode() {
		Map<String, Object> paramsTemp = new HashMap<String, Object>();
		paramsTemp.put("appId",getString(R.string.qm_appId));
		paramsTemp.put("operationType","c9ca26f02dab42fccaa90cd62b81d703");
		paramsTemp.put("appSecret",getString(R.string.qm_appSecret));
		paramsTemp.put("phoneNumber",phoneNum );
		// Request code 101 keeps the resend response apart from the code-check response, which
		// uses 100.
		httpPost(UrlPool.HOST + "getVerifyCode.do?", 101,paramsTemp,null, true);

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
					// CODE "0" shows the success dialog. Any other code, or a response that could
					// not be parsed, shows the failure dialog.
					if(code.equals("0")){

						String message = JsonStrUtil.getItemObject(result, "MESSAGE").toString();
							//提示
						succeseDialog();
					}else {
						String message = JsonStrUtil.getItemObject(result, "MESSAGE").toString();
						failDialog();
					}
				}
				else{
					failDialog();
				}
				break;
			case 101:
				if( result != null){
					Object code= JsonStrUtil.getItemObject(result, "CODE");
					// Whatever the CODE, a non-empty server MESSAGE is shown as a toast.
					if(code.equals("0")){
						String message = JsonStrUtil.getItemObject(result, "MESSAGE").toString();
						if (!TextUtils.isEmpty(message)) {
							toast(ChangePhoneForVerify.this, message);
						}
					}else {
						String message = JsonStrUtil.getItemObject(result, "MESSAGE").toString();
						if (!TextUtils.isEmpty(message)) {
							toast(ChangePhoneForVerify.this, message);
						}
					}
				}

			default:
				break;
		}

	}

	private void succeseDialog(){
		final CustomTipDialog dialog=new CustomTipDialog(context);
		dialog.setContent("修改成功").setStrBtn("确定").setImageResId(R.drawable.edit_success).
				setOnClickBottomListener(new CustomTipDialog.OnClickBottomListener() {
					@Override
					public void onPositiveClick() {
						dialog.dismiss();
						Intent intent =new Intent();
						// Result 10 is what ChangePhoneForNumber checks under request code 7
						// before it also finishes.
						setResult(10,intent);
						//返回主页面
						finish();
					}

					@Override
					public void onNegtiveClick() {

					}
				}).show();
	}
	/**
	 * The failure dialog only dismisses itself, leaving the user on this screen to enter the code
	 * again or request a new one.
	 */
	private void failDialog(){
		final CustomTipDialog dialog=new CustomTipDialog(context);
		dialog.setContent("修改失败").setStrBtn("确定").setImageResId(R.drawable.edit_fail).
				setOnClickBottomListener(new CustomTipDialog.OnClickBottomListener() {
					@Override
					public void onPositiveClick() {
						dialog.dismiss();
					}

					@Override
					public void onNegtiveClick() {

					}
				}).show();
	}
}
