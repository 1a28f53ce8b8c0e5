/*
 * Text-only post editor: the user types up to 140 characters, may pick a topic from
 * TopicSelectActivity and a visibility level from FriendPermissionActivity, and sends the post
 * with httpPost. A chosen topic is kept as a colored prefix of the EditText. A TextWatcher
 * restores that prefix whenever an edit breaks it. Both the topic button and submitData strip
 * everything up to the second '#' before using the text. Results from the two picker screens
 * arrive in onActivityResult, keyed by TOPIC_SELECT_CODE and TOPIC_WORD_CODE, and the send
 * response arrives in onHttpSuccessd under GET_MAIN_DATA_FLAG.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicSelectActivity;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.util.HashMap;
import java.util.Map;

public class FriendEditWordActivity extends BaseActivity {

	/**
	 * Request flag passed to httpPost in submitData and matched in onHttpSuccessd to recognize the
	 * send response.
	 */
	protected static final int GET_MAIN_DATA_FLAG = 32;
	private static final int TOPIC_SELECT_CODE = 48; // 选择话题标识，用于请求选择话题页面时的请求标识
	private static final int TOPIC_WORD_CODE = 16; //设置可见范围的请求标识
	private EditText friend_edit_word_et; //输入框
	private ImageView moment_visible_iv;
	private TextView send_moment_tv; //发送按钮-文字
	private int privateLevel = 3; //可见范围（ 1：自己可见，2：好友可见，3：全体可见 ），默认是全体可见
	private TextView moment_permission_tv; //可见范围-右侧显示
	private ImageView topic_btn;
    private LinearLayout permission_layout;
    private String topicId;
    private String topicTitle;
    /**
     * Body text without the topic prefix. It is set when the topic button is pressed and appended
     * after the new topic in onActivityResult, so the user's text survives picking a topic.
     */
    private String commentET = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_friend_submit"));
		if(savedInstanceState !=null) {
			// Restores the body kept under "contentText", so a topic picked later is followed by
			// it.
			commentET = savedInstanceState.getString("contentText");
		}
		initWidget();
	}

	@Override
	protected void initWidget() {
		friend_edit_word_et = (EditText) findViewById(MResource.getIdByName(context, "id", "friend_pic_submit_et"));
		friend_edit_word_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only runs when a topic is set and the field is not empty, so clearing the whole
				// field passes unchecked.
				if(!TextUtils.isEmpty(topicTitle)  && !TextUtils.isEmpty(s + "")){
					if(!s.toString().startsWith(topicTitle)){//判断话题是否有修改
						// Replacing the text drops everything after the prefix. This setText fires
						// the watcher again, but the new text starts with topicTitle, so it stops
						// there.
						friend_edit_word_et.setText(topicTitle);
						setTopicColor(topicTitle,"");
						friend_edit_word_et.setSelection(topicTitle.length());
						toast(context, "话题不能修改，请重新选择");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		moment_visible_iv = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_friend_edit_word_submit"));
		send_moment_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "iv_friend_clear"));
		send_moment_tv.setVisibility(View.VISIBLE);
		send_moment_tv.setOnClickListener(this);
		send_moment_tv.setText("发送");
		topic_btn = (ImageView) findViewById(MResource.getIdByName(context, "id", "topic_btn"));
		topic_btn.setOnClickListener(this);
		// The topic button is hidden only when the config value is exactly "0"; any other value,
		// including a missing one, shows it.
		if("0".equals(ConfigFileUtils.init(context).queryValue("is_show_topic_btn"))){
			topic_btn.setVisibility(View.GONE);
		}else{
			topic_btn.setVisibility(View.VISIBLE);
		}
		permission_layout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "permission_layout"));
		permission_layout.setOnClickListener(this);
		moment_permission_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "moment_permission_tv"));
		super.initWidget();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(context, "id", "rl_back")) {//返回
			onBackPressed();
		} else if (v.getId() == MResource.getIdByName(context, "id", "iv_friend_clear")) { //发送
			submitData();
		} else if (v.getId() == MResource.getIdByName(context, "id", "topic_btn")) { //选择话题
			// The body is saved before leaving so onActivityResult can rebuild the field as new
			// topic plus this text. Example: in "#旅行#今天" the second '#' is at index 3, so
			// commentET becomes "今天". With no second '#', indexOf returns -1 and substring(0)
			// keeps the whole text.
			commentET = friend_edit_word_et.getText().toString();
			if(!TextUtils.isEmpty(topicTitle) && !TextUtils.isEmpty(commentET)){ //有话题，去掉话题部分
				int secondSign = commentET.indexOf("#", 1);
				commentET = commentET.substring(secondSign + 1);
			}
			Intent intent = new Intent(this, TopicSelectActivity.class);
			startActivityForResult(intent, TOPIC_SELECT_CODE);
		} else if (v.getId() == MResource.getIdByName(context, "id", "permission_layout")) { //跳转设置可见范围
			Intent intent = new Intent(this, FriendPermissionActivity.class);
			// The chosen level comes back in onActivityResult under TOPIC_WORD_CODE.
			intent.putExtra("passTopicFlag", 0);
			startActivityForResult(intent, TOPIC_WORD_CODE);
		}
	}
	
	//发送
	protected void submitData() {
		String content = friend_edit_word_et.getText().toString();
		// Whitespace-only text counts as empty. The length limit below is checked on the full
		// field, topic prefix included, so a topic uses part of the 140 characters.
		if (TextUtils.isEmpty(content.trim())) {  //内容为空，提示输入内容
			toast(context, ConfigFileUtils.init(context).queryValue("friend_submit_hint"));
		} else if(content.length() > 140) { //内容大于140字，提示少输入点
			toast(context, ConfigFileUtils.init(context).queryValue("friend_default_edittext"));
		} else { //内容正常，提交
			Map<String, String> params = new HashMap<String, String>();
			params.put("ATOK", sessionTokenId);
			// Same second-'#' cut as in onClick, so the server gets the body without the topic
			// text, and the topic travels separately as TOPICID.
			if(!TextUtils.isEmpty(topicTitle) && !TextUtils.isEmpty(content)){ //有话题，去掉话题部分
				int secondSign = content.indexOf("#", 1);
				content = content.substring(secondSign + 1);
			}
			params.put("contentText", content);
			if(!TextUtils.isEmpty(topicId)){ //有话题，传话题id
				params.put("TOPICID",topicId);
			}
			// privateLevel + "" is never empty, so privacyLevel is sent with every post.
			if(!TextUtils.isEmpty(privateLevel + "")){ //可见范围
				params.put("privacyLevel", privateLevel + "");
			}
			httpPost(UrlPools.HOST+UrlPools.FRIEND_SUBMIT_URL, GET_MAIN_DATA_FLAG, params, null, true);
		}
	}

	@Override  
	public void onHttpSuccessd(byte[] result, int flag, String url) {
		super.onHttpSuccessd(result, flag, url);
		// A parse failure is only logged and leaves map null. In that case nothing is shown and
		// the screen stays open.
		String str = new String(result);
		Map<String, Object> map = null;
		try {
			map = (Map<String, Object>) new JsonStrUtil(str).getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(flag == GET_MAIN_DATA_FLAG){
			if(map != null){
				// CODE "0" means success: the server MESSAGE is shown, an update broadcast is
				// sent, and the editor closes. Any other code only shows MESSAGE and keeps the
				// text for another try.
				if(JsonStrUtil.getItemObject(map, "CODE").equals("0")){//发送成功
					String massage = JsonStrUtil.getItemObject(map, "MESSAGE").toString();
					if (!TextUtils.isEmpty(massage)) {
						toast(context, massage);
					}
					Intent intent = new Intent("data.broadcast.action.update");
					intent.putExtra("msg", "hi,我通过广播发送消息了");
					context.sendBroadcast(intent);
					finish();
				} else { // 返回异常提示语
					String massage = JsonStrUtil.getItemObject(map, "MESSAGE").toString();
					if (!TextUtils.isEmpty(massage)) {
						toast(context, massage);
					}
				}
			}
		}
	}

	@Override
    public void onBackPressed() {
		// Leaving always asks first. The dialog cannot be dismissed by back or an outside touch,
		// so only 确定 closes the editor and 取消 keeps it open.
		AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setTitle("").setMessage("退出此次编辑？").setNegativeButton("取消", null).create();
		dialog.setCancelable(false);
		dialog.show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// FriendPermissionActivity returns its list position as a string, and this block
		// translates it to the server level. So "0" (公开) becomes 3, "1" stays 1 and "2" stays 2.
		// Any other value leaves privateLevel and the label unchanged.
		if(requestCode == TOPIC_WORD_CODE){  //可见范围（ 0：公开，1：自己可见，2：好友可见 ）
			String levelStr = data.getStringExtra("privacyLevel");
			if(!TextUtils.isEmpty(levelStr) && "0".equals(levelStr)){
				moment_permission_tv.setText("公开");
				privateLevel = 3;
			} else if(!TextUtils.isEmpty(levelStr) && "1".equals(levelStr)){
				moment_permission_tv.setText("自己可见");
				privateLevel = 1;
			} else if(!TextUtils.isEmpty(levelStr) && "2".equals(levelStr)){
				moment_permission_tv.setText("好友可见");
				privateLevel = 2;
			}
		} else if(requestCode == TOPIC_SELECT_CODE && data != null) {//话题选择
			topicTitle = data.getStringExtra("TOPICNAME");
			topicId = data.getStringExtra("TOPICID");
			// Rebuilds the field as the new topic followed by the body saved in onClick, then puts
			// the cursor at the end.
			setTopicColor(topicTitle, commentET);
			friend_edit_word_et.setSelection(friend_edit_word_et.getText().length());
		}
	}

	/**
	 * Sets the field to the topicTitle field plus comment and colors the first topicTitle.length()
	 * characters. The parameter only sets the span length, so callers pass the same title that
	 * this.topicTitle holds.
	 */
	public void setTopicColor(String topicTitle,String comment){
		SpannableString ss = new SpannableString(this.topicTitle+comment); //展示话题的字符串
		ForegroundColorSpan colorSpan;
		colorSpan = new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(context, "color", "topic_title_color")));
		ss.setSpan(colorSpan, 0, topicTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		friend_edit_word_et.setText(ss);
	}
	@Override
	public void updateTheme() {
		super.updateTheme();
		SkinConfig.setImageDrawable(moment_visible_iv, "moment_visible_icon");
		SkinConfig.setImageDrawable(topic_btn, "topic_add_icon");
	}
}
