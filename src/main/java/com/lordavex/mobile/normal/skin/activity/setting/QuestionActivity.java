/*
 * Collects feedback text and posts it with the session token. The title-bar image acts as the
 * submit button; its click handler checks only that the text is non-empty, while postInfor also
 * rejects whitespace-only text with a configured hint. A parsed JSON reply hides both failure
 * views, toasts any MESSAGE and closes the screen on CODE "0". An unparsable reply shows the
 * failed-data view, and a network error or failed response shows the failed-network view, whose
 * button posts again.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页面
 */
public class QuestionActivity extends SkinBaseActivity {
	private EditText editText;
	private ImageView tijiaoImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		editText = (EditText) findViewById(R.id.editText);
		tijiaoImageView = (ImageView) findViewById(R.id.iv_announce);
		tijiaoImageView.setImageResource(R.drawable.button_commit);
		tijiaoImageView.setVisibility(View.VISIBLE);
		tijiaoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String infor = editText.getText().toString();
				// Whitespace-only text passes this check and is rejected by postInfor's trimmed
				// check instead; for example, "   " gets the question_submit_hint toast rather
				// than this one.
				if (infor == null || infor.length() == 0) {
					toast(QuestionActivity.this, "请填写反馈信息");
				} else {
					postInfor();
				}
			}
		});
		initWidget();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.faild_data_view_button) { // 点击重新加载

		} else if (v.getId() == R.id.faild_net_view_button) { // 加载网络数据失败的页面
			// The retry reads the field again, so the text as it stands now is what gets sent.
			postInfor();
		}
	}

	/**
	 * 提交反馈信息
	 */
	private void postInfor() {
		String infor = editText.getText().toString();
		if(TextUtils.isEmpty(infor.trim())){
			String questionSubmitHint = ConfigFileUtils.init(context).queryValue("question_submit_hint");
			toast(context,questionSubmitHint);
		}
		else{
			Map<String,String> paramter=new HashMap<String, String>();
			paramter.put("ACCESSTOKEN", sessionTokenId);
			paramter.put("feedbackContent", infor);
			// The untrimmed text is sent, so leading and trailing spaces reach the server.
			httpPost(UrlPool.HOST + UrlPool.QUESTION_POSt_URL,22016,paramter,null,true);
		}

	}

	@Override
	public void onHttpSuccessd(byte[] body, int requestCode,String requestUrl) {
		super.onHttpSuccessd(body, requestCode,requestUrl);
		String str = new String(body);
		Object object = null;
		try {
			object = new JsonStrUtil(str).getResultObject();
		} catch (Exception e) {
			// A parse failure is printed and leaves object null, which shows the failed-data view
			// below.
			ThrowableExtension.printStackTrace(e);
		}
		if (object != null) {
			getFaildDataView().setVisibility(View.GONE);
			getFaildNetView().setVisibility(View.GONE);
			String msg = JsonStrUtil.getItemObject(object, "MESSAGE")
					.toString();
			// The message is toasted on every parsed reply, success or not; only CODE "0" closes
			// the screen.
			if(!TextUtils.isEmpty(msg)){
				toast(QuestionActivity.this, msg);
			}
			if (JsonStrUtil.getItemObject(object, "CODE").equals("0")) {
				finish();
			}
		} else {
			getFaildDataView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHttpError(Exception e, int requestCode,String requestUrl) {
		super.onHttpError(e, requestCode,requestUrl);
		getFaildNetView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onHttpResponseFailed(int responseCode, int requestCode,String requestUrl) {
		super.onHttpResponseFailed(responseCode, requestCode,requestUrl);
		getFaildNetView().setVisibility(View.VISIBLE);
	}
}
