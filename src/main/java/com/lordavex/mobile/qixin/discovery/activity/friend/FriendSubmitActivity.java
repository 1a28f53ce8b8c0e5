/*
 * Builds the screen for composing a moment post from text, up to nine pictures in the shared
 * Bimp.tempSelectBitmap list, an optional topic and a privacy level. Pictures come from the camera
 * (photo, then onActivityResult adds the saved path) or from PickPhotoActivity, and onRestart
 * refreshes the grid from the shared list. TopicSelectActivity and FriendPermissionActivity return
 * the topic and privacy values through onActivityResult. submitData checks the text, saves each
 * picture to a file and posts the text, files, token, topic id and privacy level. onHttpSuccessd,
 * and confirming the back dialog, both clear the shared selection before finishing.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicDetailActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicSelectActivity;
import com.lordavex.mobile.qixin.discovery.adapter.FriendPicGridViewAdapter;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.Bimp;
import com.lordavex.mobile.qixin.discovery.util.FileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 *
 * 朋友圈 发布页面
 */
@SuppressLint("InlinedApi")
public class FriendSubmitActivity extends BaseActivity {
	private LinearLayout permission_layout;
	private TextView moment_permission_tv, send_moment_tv;

	private ImageView iv_friend_edit_word_submit, topic_btn;
	private EditText friend_edit_word_et;
	/**
	 * Request code for the camera intent started in photo.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int TOPIC_SELECT_CODE = 0x0010;// 选择话题
	private static final int TOPIC_WORD_CODE = 0x0020;// 选择权限

	/**
	 * Tag passed to httpPost and checked in onHttpSuccessd to recognise the reply to the post.
	 */
	protected static final int GET_MAIN_DATA_FLAG = 0X30;
	protected static final int REQUEST_ACTIVITY_FLAG = 0X3E8;

	private FriendPicGridViewAdapter adapter;
	private PopupWindow pop;
	/**
	 * Path the camera is told to write to; it is saved in onSaveInstanceState so onActivityResult
	 * can still add it after the activity is recreated.
	 */
	private String fileName;
	private String topicName;// 选择的话题名字
	/**
	 * Sent as TOPICID in the request URL when non-empty.
	 */
	private String topicId;

	/**
	 * True when the caller passed a fixed topic; this hides the topic button, changes the subtitle
	 * and sets TopicDetailActivity.isSendTopic after a successful post.
	 */
	private boolean isTopicDetailIntent;

	/**
	 * Text after the topic prefix, captured in onClick before topic selection so it can be
	 * re-appended after the new topic.
	 */
	private String commentET = "";
	/**
	* 隐私权限级别
	* 1-自己可见,2-好友可见,3-公开,默认为3
	*/
	private int privateLevel = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
		}
		// initWidget must run before getIntentValues, which uses the edit text and topic button;
		// initPopupWindow creates the adapter that onRestart relies on.
		setContentView(MResource.getIdByName(context, "layout", "activity_friend_submit"));
		initWidget();
		getIntentValues();
		initPopupWindow();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from picture picking or the gallery re-reads the shared selection into the
		// grid.
		adapter.update(false);
	}

	/**
	 * 获取传入值
	 */
	private void getIntentValues() {
		Intent intent = getIntent();
		if (intent != null) {
			isTopicDetailIntent = intent.getBooleanExtra("isTopicDetailIntent", false);
			if (isTopicDetailIntent) {
				topicName = intent.getStringExtra("topicName");
				topicId = intent.getStringExtra("passTopic");
				if (!TextUtils.isEmpty(topicName)) {
					setTopicColor(topicName, "");
				}
				// A topic passed in by the caller cannot be replaced.
				topic_btn.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (isTopicDetailIntent) {
			subtitle.setText(ConfigFileUtils.init(context).queryValue("topic_send_topic_comment"));
		}
	}

	@Override
	protected void initWidget() {
		friend_edit_word_et = (EditText) findViewById(MResource.getIdByName(context, "id", "friend_pic_submit_et"));
		friend_edit_word_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Keeps the topic as a fixed prefix: if the text no longer starts with it, the
				// text is reset to the topic alone with the cursor at the end. The reset calls
				// this listener again, but the new text starts with the topic, so it does not
				// repeat; e.g. topic "#A#" and edited text "A#hi" becomes "#A#".
				if (!TextUtils.isEmpty(topicName)) {
					if (!TextUtils.isEmpty(arg0 + "")) {
						boolean isContainsLimit = arg0.toString().startsWith(topicName);
						if (!isContainsLimit) {
							friend_edit_word_et.setText(topicName);
							setTopicColor(topicName, "");
							friend_edit_word_et.setSelection(friend_edit_word_et.getText().length());
							toast(context, "话题不能修改，请重新选择");
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		iv_friend_edit_word_submit = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_friend_edit_word_submit"));
		// Sending goes through send_moment_tv instead, so this icon stays hidden but keeps its
		// space.
		iv_friend_edit_word_submit.setVisibility(View.INVISIBLE);

		// The view with id iv_friend_clear is used as the send button; onClick maps that id to
		// submitData.
		send_moment_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "iv_friend_clear"));
		send_moment_tv.setVisibility(View.VISIBLE);
		send_moment_tv.setOnClickListener(this);
		send_moment_tv.setText("发送");

		topic_btn = (ImageView) findViewById(MResource.getIdByName(context, "id", "topic_btn"));
		topic_btn.setOnClickListener(this);

		// A config value of "0" hides the topic button; any other value, including none, shows it.
		if ("0".equals(ConfigFileUtils.init(context).queryValue("is_show_topic_btn"))) {
			topic_btn.setVisibility(View.INVISIBLE);
		} else {
			topic_btn.setVisibility(View.VISIBLE);
		}

		// 谁可以看的权限
		permission_layout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "permission_layout"));
		permission_layout.setOnClickListener(this);
		moment_permission_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "moment_permission_tv"));

		super.initWidget();
	}

	/**
	 * Builds the bottom popup with camera, album and cancel buttons, and the picture grid with its
	 * adapter.
	 */
	protected void initPopupWindow() {
		pop = new PopupWindow(context);

		View view = getLayoutInflater().inflate(MResource.getIdByName(context, "layout", "friend_submit_pic_pop"), null);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		pop.setContentView(view);

		final LinearLayout friend_submit_ll_popup = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "friend_submit_ll_popup"));
		RelativeLayout parent = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "friend_submit_parent"));
		Button bt1 = (Button) view.findViewById(MResource.getIdByName(context, "id", "friend_submit_pop_camera"));
		Button bt2 = (Button) view.findViewById(MResource.getIdByName(context, "id", "friend_submit_pop_photo"));
		Button bt3 = (Button) view.findViewById(MResource.getIdByName(context, "id", "friend_submit_pop_cancel"));
		// Tapping the popup's parent area outside the buttons closes it like cancel.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				friend_submit_ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				friend_submit_ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The album picker adds to the shared selection; the grid picks it up in onRestart
				// when this screen comes back.
				Intent intent = new Intent(context, PickPhotoActivity.class);
				intent.putExtra("isfromSubmitPage", true);
				startActivity(intent);
				pop.dismiss();
				friend_submit_ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				friend_submit_ll_popup.clearAnimation();
			}
		});

		GridView noScrollGridView = (GridView) findViewById(MResource.getIdByName(context, "id", "friend_pic_gv"));
		noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new FriendPicGridViewAdapter(this);
		adapter.update(false);
		
		noScrollGridView.setAdapter(adapter);
		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position equal to the selection size is the cell just past the last picture and
				// opens the add popup; other positions open that picture in FriendPicGallery. With
				// 3 pictures, cells 0 to 2 preview and cell 3 adds.
				if (position == Bimp.tempSelectBitmap.size()) {
					friend_submit_ll_popup.startAnimation(AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "slide_in_from_bottom")));
					pop.showAtLocation(getLayoutInflater().inflate(MResource.getIdByName(context, "layout", "activity_friend_submit"), null), Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(context, FriendPicGallery.class);
					intent.putExtra("currentIndex", position);
					startActivity(intent);
				}
			}
		});
	}

	protected void photo() {
		try {
			Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The name comes from the current milliseconds, giving SDPATH + "<millis>.JPEG".
			fileName = FileUtils.SDPATH + String.valueOf(System.currentTimeMillis()) + ".JPEG";
			// 确保存储目录存在
			if (!FileUtils.isFileExist("")) {
				FileUtils.createSDDir("");
			}
			// 下面这句指定调用相机拍照后的照片存储的路径
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			toast(context, "无法打开相机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The photo is added only when the camera returned OK and fewer than nine pictures are
			// selected.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				ImageItem item = new ImageItem();
				item.setImagePath(fileName);
				item.setIsCamera(true);
				Bimp.tempSelectBitmap.add(item);
			}
			break;
		// The text becomes the new topic followed by the comment saved in onClick, with the topic
		// coloured and the cursor at the end.
		case TOPIC_SELECT_CODE:
			if (data != null) {
				topicName = data.getStringExtra("TOPICNAME");
				topicId = data.getStringExtra("TOPICID");
				friend_edit_word_et.setText(topicName);
				setTopicColor(topicName, commentET);
				friend_edit_word_et.setSelection(friend_edit_word_et.getText().length());
			}
			break;
		case TOPIC_WORD_CODE:
			// Maps the returned level: "0" gives public (3), "1" self only (1), "2" friends (2). A
			// null or other value keeps the previous level and label.
			String status = data != null ? data.getStringExtra("privacyLevel") : null;
			if (!TextUtils.isEmpty(status) && "0".equals(status)) {
				moment_permission_tv.setText("公开");
				privateLevel = 3;
			} else if (!TextUtils.isEmpty(status) && "1".equals(status)) {
				moment_permission_tv.setText("自己可见");
				privateLevel = 1;
			} else if (!TextUtils.isEmpty(status) && "2".equals(status)) {
				moment_permission_tv.setText("好友可见");
				privateLevel = 2;
			}
			break;
		}
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(context, "id", "rl_back")) {
			onBackPressed();
		} else if (v.getId() == MResource.getIdByName(context, "id", "iv_friend_clear")) {
			submitData();
		} else if (v.getId() == MResource.getIdByName(context, "id", "topic_btn")) {
			String currentText = friend_edit_word_et.getText().toString();
			// Strips the current topic prefix; e.g. topic "#A#" and text "#A#hi" saves "hi".
			commentET = (!TextUtils.isEmpty(topicName) && currentText.startsWith(topicName)) ? currentText.substring(topicName.length()) : currentText;
			Intent intent = new Intent(this, TopicSelectActivity.class);
			intent.putExtra("passTopicFlag", 0);
			startActivityForResult(intent, TOPIC_SELECT_CODE);
		} else if (v.getId() == MResource.getIdByName(context, "id", "permission_layout")) {
			Intent intent = new Intent(this, FriendPermissionActivity.class);
			startActivityForResult(intent, TOPIC_WORD_CODE);
		}
	}

	/**
	 * With a topic set, the kept text starts after the first '#' found from index 1. For "#A#hi"
	 * that '#' is at 2, leaving "hi"; if none is found the index is -1 and substring(0) keeps the
	 * whole text.
	 */
	protected void submitData() {
		String userText = friend_edit_word_et.getText().toString();
		if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(userText)) {
			int index = userText.indexOf("#", 1);
			userText = userText.substring(index + 1);
		}
		// Blank text with no pictures shows the empty hint; text over 140 characters shows the
		// length message. Either case stops the post.
		if (TextUtils.isEmpty(userText.trim()) && Bimp.tempSelectBitmap.size() == 0) {
			toast(context, ConfigFileUtils.init(context).queryValue("friend_submit_hint"));
			return;
		} else if (userText.length() > 140) {
			toast(context, ConfigFileUtils.init(context).queryValue("friend_default_edittext"));
			return;
		}

		Map<String, File> fileMap = new HashMap<String, File>();
		// Each picture is saved under its list index and keyed "key0", "key1", and so on, in list
		// order.
		for (int index = 0; index < Bimp.tempSelectBitmap.size(); index++) {
			File bitmapFile = Bimp.saveBitmapFile(Bimp.tempSelectBitmap.get(index).getBitmapBigger(), index);
			fileMap.put("key" + index, bitmapFile);
		}
		Set<String> keySet = fileMap.keySet();
		// Only logs each saved file's size; the stream is closed right after.
		for (String key : keySet) {
			File thisFile = fileMap.get(key);
			if (thisFile != null && thisFile.exists()) {
				try {
					FileInputStream fis = new FileInputStream(thisFile);
					logger.e("size》》》》" + fis.available() + ">>>>>>>" + key);
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("contentText", userText);
		
		// The query string always carries ATOK and privacyLevel, because privateLevel + "" is
		// never empty. TOPICID is added only when a topic id exists, and each pair ends with '&'.
		String requestMothed = UrlPools.HOST + UrlPools.FRIEND_SUBMIT_URL + "ATOK" + "=" + sessionTokenId + "&";
		if (!TextUtils.isEmpty(topicId)) {
			requestMothed = requestMothed + "TOPICID" + "=" + topicId + "&";
		}
		if (!TextUtils.isEmpty(privateLevel+"")) {
			requestMothed = requestMothed + "privacyLevel" + "=" + privateLevel + "&";
		}
		httpPost(requestMothed, GET_MAIN_DATA_FLAG, reqMap, fileMap, true);
	}

	@Override
	public void onHttpSuccessd(byte[] result, int tag, String url) {
		super.onHttpSuccessd(result, tag, url);
		// Decodes the reply bytes with the platform default charset.
		String resultJson = new String(result);
		Map<String, Object> mapJson = null;
		// A parse failure leaves mapJson null, which skips the success branch.
		try {
			mapJson = (Map<String, Object>) new JsonStrUtil(resultJson).getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tag == GET_MAIN_DATA_FLAG) {
			// Only CODE "0" counts as success; any other reply leaves the screen open without a
			// message.
			if (mapJson != null && JsonStrUtil.getItemObject(mapJson, "CODE").equals("0")) {
				toast(context, JsonStrUtil.getItemObject(mapJson, "MESSAGE").toString());

				// 清理已提交的图片，广播更新
				Bimp.deleteSubmitFiles();
				Bimp.tempSelectBitmap.clear();
				Bimp.max = 0;
				Intent intent = new Intent("data.broadcast.action.update");
				intent.putExtra("msg", "hi,我通过广播发送消息了");
				context.sendBroadcast(intent);
				if (isTopicDetailIntent) {
					// TopicDetailActivity reads this flag after the post.
					TopicDetailActivity.isSendTopic = true;//判断标识是否回调
				}
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving always asks first; only the positive button clears the shared selection and
		// finishes. The dialog cannot be cancelled, so one of the buttons must be chosen.
		AlertDialog alert = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bimp.max = 0;
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		}).setTitle("").setMessage("退出此次编辑？").setNegativeButton("取消", null).create();
		alert.setCancelable(false);
		alert.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置话题颜色
	 */
	public void setTopicColor(String title, String comment) {
		// The text is the topicName field plus comment, coloured from 0 to title.length. Callers
		// pass topicName as title, so "#A#" with "hi" gives "#A#hi" with its first three
		// characters coloured.
		SpannableString ss = new SpannableString(topicName + comment);
		ss.setSpan(new ForegroundColorSpan(getResources().
				getColor(MResource.getIdByName(context, "color", "topic_title_color"))),
				0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		friend_edit_word_et.setText(ss);
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		
		// Reapplies the skin drawables for the send and topic icons when the theme changes.
		SkinConfig.setImageDrawable(iv_friend_edit_word_submit, "friend_send");
		SkinConfig.setImageDrawable(topic_btn, "topic_add_icon");
	}
}
