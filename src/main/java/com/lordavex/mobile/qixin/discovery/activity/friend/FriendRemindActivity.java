/*
 * Lists unread friend notices, a list of maps passed in as "friend_data" that is kept across
 * recreation through the saved bundle. Tapping a notice opens FriendDetailActivity for its
 * MOMENTID. The clear button asks for confirmation, then posts every notice's COMMENTID with the
 * session token. A success reply with CODE "0" sends a broadcast and closes the screen.
 * refreshFriendUnreadMessageList swaps in a new list.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.FriendRemindAdapter;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FriendRemindActivity extends BaseActivity {

	/**
	 * Request code for the clear call, 0x310 = 784, matched again in onHttpSuccessd.
	 */
	protected static final int CLEAR_MESSAGE_FLAG = 0x310;
	/** 好友动态提醒 */
	protected RecyclerView friend_remind_recyclerview;
	protected FriendRemindAdapter friendRemindAdapter;
	/** 清空消息 */
	protected TextView iv_friend_clear;
	/**
	 * Each element is cast to Map<String, Object> and read for MOMENTID and COMMENTID, so a
	 * different element type fails at those casts.
	 */
	protected List<Object> unreadDataLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_friend_remind"));
		// On recreation the saved list is used instead of the intent extra, so a list replaced by
		// a refresh is kept.
		if (null == savedInstanceState) {
			unreadDataLists = (List<Object>) getIntent().getSerializableExtra("friend_data");
		} else {
			unreadDataLists = (List<Object>) savedInstanceState.getSerializable("friend_data");
		}
		initWidget();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("friend_data", (Serializable) unreadDataLists);
	}

	@Override
	public void initWidget() {
		iv_friend_clear = (TextView) findViewById(MResource.getIdByName(context, "id", "iv_friend_clear"));
		iv_friend_clear.setVisibility(View.VISIBLE);
		iv_friend_clear.setOnClickListener(this);
		friend_remind_recyclerview = (RecyclerView) findViewById(MResource.getIdByName(context, "id",
				"friend_remind_recyclerview"));
		friend_remind_recyclerview.setLayoutManager(new LinearLayoutManager(context));

		super.initWidget();
		friendRemindAdapter = new FriendRemindAdapter(context, unreadDataLists, mVImageLoader);
		friendRemindAdapter.setOnItemClickLitener(new FriendRemindAdapter.OnItemClickLitener() {

			@Override
			public void onItemLongClick(View view, int position) {
			}

			@Override
			public void onItemClick(View view, int position) {
				// The position indexes unreadDataLists, which refreshes keep equal to the
				// adapter's data.
				Intent intent = new Intent(context, FriendDetailActivity.class);
				intent.putExtra("MOMENTID",
						(String) ((Map<String, Object>) FriendRemindActivity.this.unreadDataLists.get(position))
								.get("MOMENTID"));
				startActivity(intent);
			}
		});
		friend_remind_recyclerview.setAdapter(friendRemindAdapter);
	}

	/**
	 * 刷新好友未读列表
	 * 
	 * @param infoLists 新的未读消息列表
	 */
	@Override
	protected void refreshFriendUnreadMessageList(List<Object> infoLists) {
		// Replacing the field as well as the adapter data keeps item clicks and clearing in line
		// with what is shown.
		unreadDataLists = infoLists;
		friendRemindAdapter.refreshListData(infoLists);
	}

	/**
	 * 清空消息
	 */
	protected void clearMessage() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ATOK", sessionTokenId);
		JSONArray commentIdList = new JSONArray();
		// Collects each notice's COMMENTID into a JSON array; for example, notices with ids c1 and
		// c2 send ["c1","c2"], and an empty list sends [].
		for (int i = 0; i < unreadDataLists.size(); i++) {
			commentIdList.put(((Map<String, Object>) unreadDataLists.get(i)).get("COMMENTID"));
		}
		params.put("commentId", commentIdList.toString());
		String requestUrl = UrlPools.HOST + UrlPools.FRIEND_UNREAD_CLEAR_URL;
		// The reply comes back through onHttpSuccessd under CLEAR_MESSAGE_FLAG.
		httpPost(requestUrl, CLEAR_MESSAGE_FLAG, params, null, true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == MResource.getIdByName(context, "id", "iv_friend_clear")) {
			// Only the positive button calls clearMessage; cancel just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(ConfigFileUtils.init(context).queryValue("hint"))
					.setMessage(ConfigFileUtils.init(context).queryValue("friend_clear_message_hint"))
					.setPositiveButton(ConfigFileUtils.init(context).queryValue("sure"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									clearMessage();
								}
							})
					.setNegativeButton(ConfigFileUtils.init(context).queryValue("cancel"), null).create().show();
		}
	}

	@Override
	public void onHttpSuccessd(byte[] responseBody, int requestCode, String requestUrl) {
		super.onHttpSuccessd(responseBody, requestCode, requestUrl);
		String result = new String(responseBody);
		Map<String, String> jsonMap = null;
		// A body that fails to parse leaves jsonMap null, so the success branch below is skipped
		// and the screen stays open.
		try {
			jsonMap = (Map<String, String>) new JsonStrUtil(result).getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 清空消息成功后发送广播并关闭页面
		if (CLEAR_MESSAGE_FLAG == requestCode && jsonMap != null
				&& JsonStrUtil.getItemObject(jsonMap, "CODE").equals("0")) {
			// The broadcast tells any receiver for this action that the unread list was cleared,
			// just before the screen closes.
			Intent intent = new Intent();
			intent.setAction("data.broadcast.action.friend_unread_info");
			sendBroadcast(intent);
			finish();
		}
	}
}
