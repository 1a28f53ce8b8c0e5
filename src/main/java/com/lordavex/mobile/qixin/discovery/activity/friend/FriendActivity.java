package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.adapter.FriendAdapter;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈主页：所有可见的朋友圈消息，下拉刷新、上拉加载更多，点赞、评论、回复、删除，
 * 顶部显示未读提醒条，点击进入提醒列表（FriendRemindActivity）。
 * 收到 friend_unread_info 广播时向服务器取未读提醒，再以 friend_braodcast_data 广播（friend_data）发出。
 */
public class FriendActivity extends FriendMessageBaseActivity {

	/** 进入个人主页的请求码，个人主页返回 sendToFriendIntentKey */
	public static final int PERSONPAGE = 0x51;

	/** 朋友圈列表请求 */
	protected static final int GET_FRIEND_LIST_FLAG = 20992;
	/** 刷新单条朋友圈 */
	protected static final int GET_FRIEND_DETAIL_FLAG = 32;
	/** 未读提醒请求 */
	protected static final int GET_UNREAD_FLAG = 20994;

	/** 是否历史查询（"1" 取 beginMomentId 之前的，"0" 取之后的） */
	protected String isHistory = "0";
	/** 查询的起点消息id，空为最新一页 */
	protected String beginMomentId = "";
	/** 朋友圈消息 */
	protected List<Object> dataList = new ArrayList<Object>();
	/** 未读提醒 */
	protected List<Object> unreadList = new ArrayList<Object>();
	/** 响应插到最前（下拉）还是追加到最后（上拉） */
	protected PullToRefreshBase.Mode current_mode = PullToRefreshBase.Mode.PULL_FROM_START;
	/** 下一次列表响应替换全部数据（进入页面、发布或删除后重新加载） */
	protected boolean isReload = true;
	private PullToRefreshListView pull_refresh_list;
	private FriendAdapter friendAdapter;
	protected View friendHeaderView;
	protected ImageView friend_header_bg_iv, friend_header_img_iv;
	protected TextView friend_header_name_tv;
	/** 未读提醒条 */
	protected TextView friend_unread_tv;
	protected ImageView iv_friend_edit;
	protected PopupWindow pw;
	protected Map<String, Object> map = null;
	/** 列表恢复到的位置（含列表头） */
	protected int scrollPosition = 0;
	/** 屏幕高度 */
	private int screenHeight;
	/** 点赞或评论时列表滚动的偏移位置，0表示不滚动 */
	private int clickScreenY;
	protected String headImgUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_friend"));
		app_name = getString(MResource.getIdByName(context, "string", "friend_circle_title"));
		headImgUrl = app.getString("HEADIMGURL");
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		initWidget();
		initData(beginMomentId, isHistory);
		requestUnread();
		// 发布、评论、删除后刷新列表
		registerReceiver(updateReceiver, new IntentFilter("data.broadcast.action.update"));
	}

	@Override
	public void initWidget() {
		pull_refresh_list = (PullToRefreshListView) findViewById(MResource.getIdByName(context, "id", "pull_refresh_list"));
		addHeader();
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				current_mode = refreshView.getCurrentMode();
				if (current_mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 上拉加载更多：最后一条之前的
					isHistory = "1";
					beginMomentId = dataList.isEmpty() ? ""
							: ((Map<String, Object>) dataList.get(dataList.size() - 1)).get("MOMENTID").toString();
				} else {
					// 下拉刷新：第一条之后的，同时取未读提醒
					isHistory = "0";
					beginMomentId = dataList.isEmpty() ? ""
							: ((Map<String, Object>) dataList.get(0)).get("MOMENTID").toString();
					sendBroadcast(new Intent("data.broadcast.action.friend_unread_info"));
				}
				initData(beginMomentId, isHistory);
			}
		});
		iv_friend_edit = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_friend_edit"));
		iv_friend_edit.setOnClickListener(this);
		super.initWidget();
	}

	/**
	 * 列表头：背景、自己的头像和名字、未读提醒条
	 */
	protected void addHeader() {
		friendHeaderView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_circle_header"), null);
		pull_refresh_list.getRefreshableView().addHeaderView(friendHeaderView);
		friend_header_bg_iv = (ImageView) friendHeaderView.findViewById(MResource.getIdByName(context, "id", "friend_header_bg_iv"));
		friend_header_img_iv = (ImageView) friendHeaderView.findViewById(MResource.getIdByName(context, "id", "friend_header_img_iv"));
		friend_header_img_iv.setOnClickListener(this);
		friend_header_name_tv = (TextView) friendHeaderView.findViewById(MResource.getIdByName(context, "id", "friend_header_name_tv"));
		friend_header_name_tv.setText(fullName);
		friend_unread_tv = (TextView) friendHeaderView.findViewById(MResource.getIdByName(context, "id", "friend_unread_tv"));
		friend_unread_tv.setOnClickListener(this);
		Drawable defDrawable = SkinConfig.getSkinOrLocalDrawable(context, "friend_default_header_img");
		Glide.with(context).load(headImgUrl).dontAnimate().placeholder(defDrawable).error(defDrawable).into(friend_header_img_iv);
	}

	/**
	 * 取朋友圈列表
	 */
	public void initData(String momentId, String isHistory) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ATOK", sessionTokenId);
		params.put("beginMomentId", momentId);
		params.put("isHistory", isHistory);
		httpPost(UrlPools.HOST + UrlPools.FRIEND_LIST_URL, GET_FRIEND_LIST_FLAG, params, null, true);
	}

	/**
	 * 重新加载最新一页（替换现有数据）
	 */
	protected void reloadData() {
		isReload = true;
		current_mode = PullToRefreshBase.Mode.PULL_FROM_START;
		beginMomentId = "";
		isHistory = "0";
		initData(beginMomentId, isHistory);
	}

	/**
	 * 取未读提醒
	 */
	protected void requestUnread() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ATOK", sessionTokenId);
		httpPost(UrlPools.HOST + UrlPools.FRIEND_UNREAD_URL, GET_UNREAD_FLAG, params, null, false);
	}

	/**
	 * 刷新指定的一条
	 */
	protected void refreshItem(String momentId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ATOK", sessionTokenId);
		params.put("MOMENTID", momentId);
		httpPost(UrlPools.HOST + UrlPools.FRIEND_SELF_DETAIL_URL, GET_FRIEND_DETAIL_FLAG, params, null, true);
	}

	/**
	 * 记下要恢复到的列表位置（position 为数据下标，不含列表头）
	 */
	public void setScrollPosition(int position) {
		this.scrollPosition = position + pull_refresh_list.getRefreshableView().getHeaderViewsCount();
	}

	@Override
	public void onHttpSuccessd(byte[] tResult, int id, String url) {
		super.onHttpSuccessd(tResult, id, url);
		Map<String, Object> map = null;
		try {
			map = (Map<String, Object>) new JsonStrUtil(new String(tResult)).getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean success = map != null && "0".equals(JsonStrUtil.getItemObject(map, "CODE"));
		if (id == GET_FRIEND_LIST_FLAG) {
			if (success) {
				getFaildDataView().setVisibility(View.GONE);
				getFaildNetView().setVisibility(View.GONE);
				List<Object> list = (List<Object>) JsonStrUtil.getItemObject(map, "DATA");
				if (isReload) {
					dataList.clear();
					dataList.addAll(list);
					scrollPosition = 0;
				} else if (current_mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					dataList.addAll(list);
				} else {
					dataList.addAll(0, list);
				}
				if (list.isEmpty() && !isReload) {
					toast(context, JsonStrUtil.getItemObject(map, "MESSAGE").toString());
				}
				isReload = false;
			} else if (map != null) {
				toast(context, JsonStrUtil.getItemObject(map, "MESSAGE").toString());
				if (dataList.isEmpty()) {
					getFaildDataView().setVisibility(View.VISIBLE);
				}
			}
			updateAdapter();
		} else if (id == GET_UNREAD_FLAG) {
			if (success) {
				// 通知各页面（本页、提醒列表）新的未读提醒
				List<Object> list = (List<Object>) JsonStrUtil.getItemObject(map, "DATA");
				Intent intent = new Intent("data.broadcast.action.friend_braodcast_data");
				intent.putExtra("friend_data", (Serializable) list);
				sendBroadcast(intent);
			}
		} else if (id == GET_FRIEND_DETAIL_FLAG) {
			if (success && selectPositon < dataList.size()) {
				dataList.set(selectPositon, JsonStrUtil.getItemObject(map, "DATA"));
				friendAdapter.notifyDataSetChanged();
			}
		} else if (id == DELETE_DATA_MESSAGE_FLAG) {
			if (success && selectPositon < dataList.size()) {
				dataList.remove(selectPositon);
				friendAdapter.notifyDataSetChanged();
			}
		} else if (id == REMARK_DATA_FLAG || id == COMMENT_DATA_FLAG || id == REPLAY_DATA_FLAG
				|| id == DELETE_DATA_FLAG) {
			// 点赞、评论、回复、删除评论后刷新这一条
			if (selectPositon < dataList.size()) {
				refreshItem(((Map<String, Object>) dataList.get(selectPositon)).get("MOMENTID").toString());
			}
		}
	}

	@Override
	public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
		super.onHttpResponseFailed(responseCode, requestCode, url);
		if (responseCode == GET_FRIEND_LIST_FLAG) {
			if (dataList.isEmpty()) {
				getFaildNetView().setVisibility(View.VISIBLE);
			}
			updateAdapter();
		}
	}

	@Override
	public void onHttpError(Exception e, int id, String url) {
		super.onHttpError(e, id, url);
		if (id == GET_FRIEND_LIST_FLAG) {
			if (dataList.isEmpty()) {
				getFaildNetView().setVisibility(View.VISIBLE);
			}
			updateAdapter();
		}
	}

	public void updateAdapter() {
		friendAdapter = new FriendAdapter(context, screenHeight, dataList, loginId, false);
		friendAdapter.setmResources(mResources);
		pull_refresh_list.setAdapter(friendAdapter);
		pull_refresh_list.onRefreshComplete();
		pull_refresh_list.getRefreshableView().setSelection(scrollPosition);
		pull_refresh_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				friendAdapter.notifyDataSetChanged();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollPosition = firstVisibleItem;
			}
		});
	}

	/**
	 * friend_unread_info：有新的提醒，重新取
	 */
	@Override
	protected void refreshFriendUnreadMessage() {
		requestUnread();
	}

	/**
	 * friend_braodcast_data：未读提醒有变化，更新提醒条
	 */
	@Override
	protected void refreshFriendUnreadMessageList(List<Object> itemObject) {
		unreadList = itemObject == null ? new ArrayList<Object>() : itemObject;
		if (unreadList.isEmpty()) {
			friend_unread_tv.setVisibility(View.GONE);
		} else {
			friend_unread_tv.setText(unreadList.size() + "条新消息");
			friend_unread_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == MResource.getIdByName(context, "id", "rl_back")) {
			onBackPressed();
		} else if (view.getId() == MResource.getIdByName(context, "id", "iv_friend_edit")) {
			startActivity(new Intent(context, FriendEidtActivity.class));
		} else if (view.getId() == MResource.getIdByName(context, "id", "friend_unread_tv")) {
			Intent intent = new Intent(context, FriendRemindActivity.class);
			intent.putExtra("friend_data", (Serializable) unreadList);
			startActivity(intent);
		} else if (view.getId() == MResource.getIdByName(context, "id", "friend_header_img_iv")) {
			Intent intent = new Intent(context, FriendPersonPageActivity.class);
			intent.putExtra("USERID", loginId);
			intent.putExtra("NAME", fullName);
			intent.putExtra("IMG", headImgUrl);
			startActivityForResult(intent, PERSONPAGE);
		} else if (view.getId() == MResource.getIdByName(context, "id", "faild_data_view_button")
				|| view.getId() == MResource.getIdByName(context, "id", "faild_net_view_button")) {
			reloadData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PERSONPAGE && resultCode == RESULT_OK && data != null) {
			// 个人主页里删除的消息从列表中去掉
			HashMap<Integer, Object> back = (HashMap<Integer, Object>) data.getSerializableExtra("sendToFriendIntentKey");
			List<String> deleted = back == null ? null : (List<String>) back.get(1);
			if (deleted != null && !deleted.isEmpty()) {
				for (Iterator<Object> it = dataList.iterator(); it.hasNext(); ) {
					Object momentId = ((Map<String, Object>) it.next()).get("MOMENTID");
					if (deleted.contains(String.valueOf(momentId))) {
						it.remove();
					}
				}
			}
			updateAdapter();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void initPopupWindow(int position, final int childViewPosition) {
		selectPositon = position;
		pw = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View contentview = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_reply_popupwindow"), null);
		pw.setContentView(contentview);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pw.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		final EditText friend_reply_message_self = (EditText) contentview.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_self"));
		map = (Map<String, Object>) dataList.get(position);
		// childViewPosition < 0 评论这条朋友圈，否则回复 COMMENTS 里的这一条
		if (childViewPosition < 0) {
			friend_reply_message_self.setHint("评论");
		} else {
			friend_reply_message_self.setHint("回复" + ((Map<String, Object>) ((List<Object>) map.get("COMMENTS")).get(childViewPosition)).get("AUTHORNAME"));
		}
		pw.showAtLocation(pull_refresh_list, Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(pull_refresh_list.getWindowToken(), 0);
				scrollBackTo();
			}
		});
		TextView friend_reply_message_send = (TextView) contentview.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_send"));
		friend_reply_message_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = friend_reply_message_self.getText().toString();
				if (TextUtils.isEmpty(text)) {
					toast(context, "内容不能为空");
					return;
				}
				String momentId = map.get("MOMENTID").toString();
				if (childViewPosition < 0) {
					commentData(momentId, text);
				} else {
					Map<String, Object> item = (Map<String, Object>) ((List<Object>) map.get("COMMENTS")).get(childViewPosition);
					replyData((String) item.get("COMMENTID"), (String) item.get("AUTHORID"), text);
				}
				pw.dismiss();
			}
		});
		LinearLayout friend_reply_message_above = (LinearLayout) contentview.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_above"));
		friend_reply_message_above.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pw.dismiss();
			}
		});
	}

	/**
	 * 点赞或评论的位置在屏幕下半部时把列表上移，使输入框不挡住它（screenY 为屏幕纵坐标，0 不滚动）
	 */
	@Override
	public void scrollTo(int screenY) {
		this.clickScreenY = screenY;
		if (screenY != 0) {
			pull_refresh_list.scrollTo(0, pull_refresh_list.getScrollY() + screenY - screenHeight / 2);
		}
	}

	public void scrollBackTo() {
		if (clickScreenY != 0) {
			pull_refresh_list.scrollTo(0, pull_refresh_list.getScrollY() - clickScreenY + screenHeight / 2);
		}
	}

	@Override
	public void onBackPressed() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/** 发布、评论、删除后重新加载 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadData();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		SkinConfig.setImageDrawable(iv_friend_edit, "friend_add_edit");
		SkinConfig.setImageDrawable(friend_header_bg_iv, "friend_header_bg_icon");
		SkinConfig.setTextColor(friend_header_name_tv, "nav_default_white_text_color");
	}
}
