/*
 * Shows one user's personal page of circle posts in a pull-to-refresh list, under a header built
 * from the name, avatar and user id passed in the intent. Pulling down asks the server for entries
 * newer than the first loaded item, and pulling up asks for entries older than the last. Each
 * response with request id 20993 is merged into dataList, then updateAdapter rebuilds the adapter
 * and restores the saved scroll position. Responses to the comment, reply and like actions trigger
 * refreshItem, whose detail response replaces the entry at selectPositon, while a delete response
 * removes that entry and records its id. On back, the recorded ids and a loaded flag are returned
 * as the activity result, and an update broadcast reloads the newest entries until onDestroy
 * unregisters the receiver.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.ContactInfo;
import com.lordavex.mobile.qixin.discovery.adapter.FriendAdapter;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on members of FriendMessageBaseActivity such as context, loginId, sessionTokenId,
 * selectPositon, mResources, logger and httpPost, which the methods below use without defining.
 */
public class FriendPersonPageActivity extends FriendMessageBaseActivity{
	protected TextView topTitle;
	/**个人主页查询人的userId*/
	protected String queryUserId;
	/**个人主页查询人的人名称*/
	protected String userName;
	/**个人主页查询人的头像*/
	protected String headerImg;
	/**是否历史查询*/
	protected String isHistory = "0";
	/**点击加载更多时需要加载之前消息的头id*/
	protected String beginMomentId = "";
	/**显示朋友圈信息的数据集合*/
	protected List<Object> dataList = new ArrayList<Object>();
	/**
	 * Decides in onHttpSuccessd whether new DATA is prepended or appended, and keeps the last
	 * gesture's value until something changes it; the first load therefore prepends into an empty
	 * list.
	 */
	protected PullToRefreshBase.Mode current_mode = PullToRefreshBase.Mode.PULL_FROM_START;// 默认是下拉刷新
	private PullToRefreshListView pull_refresh_list;
	protected View friendHeaderView;
	protected ImageView friend_header_bg_iv,friend_header_img_iv;
	protected TextView friend_header_name_tv;
	/**
	 * Being static, these fields are shared by every instance of the class and point at the views
	 * found by the most recent initWidget call.
	 */
	public static RelativeLayout friend_reply_message_rl;
	public static EditText friend_reply_message, friend_reply_message_self;
	/**
	 * Holds the list entry the open reply popup acts on; set in initPopupWindow and read by its
	 * send button.
	 */
	protected Map<String, Object> map = null;
	private FriendAdapter friendAdapter;
	/**
	 * Index of the first visible list row, written by onScroll and reapplied by updateAdapter
	 * after each rebuild so reloading does not jump the list.
	 */
	protected int scrollPosition = 0;
	protected PopupWindow pw;
	/***
	 * 屏幕高度
	 */
	private int screenHeight;
	protected ImageView iv_friend_edit;
	/**点赞或评论时列表滚动的偏移位置，0表示不滚动*/
	private int clickScreenY;
	/***
	 * 记录已删除的朋友圈消息ID
	 */
	private ArrayList<String> momentIdList = new ArrayList<String>();
	/****
	 * 需要发送到朋友圈标题，并携带的信息
	 */
	private HashMap<Integer, Object> sendToFriendData = new HashMap<Integer, Object>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initWidget looks up views by resource id.
		setContentView(MResource.getIdByName(context, "layout", "activity_friend_person_page"));
		Intent intent = getIntent();
		// The extras are read before initWidget, because it shows userName, loads headerImg and
		// compares queryUserId with loginId.
		queryUserId = intent.getStringExtra("USERID");
		userName = intent.getStringExtra("NAME");
		headerImg = intent.getStringExtra("IMG");
		// Used both for the adapter and as the full-screen height whose half is the midpoint in
		// scrollTo and scrollBackTo.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		initWidget();
		// The first load sends an empty beginMomentId with isHistory "0".
		initData(beginMomentId, isHistory);
		IntentFilter filter = new IntentFilter("data.broadcast.action.update");
		// Registered here and unregistered in onDestroy; only broadcasts with this exact action
		// string reach the receiver.
		this.registerReceiver(broadcastReceiver, filter);
	}

	/*控件初始化*/
	@Override
	public void initWidget() {
		topTitle = (TextView) this.findViewById(MResource.getIdByName(context, "id", "subtitle"));
		pull_refresh_list = (PullToRefreshListView) this.findViewById(MResource.getIdByName(context, "id", "pull_refresh_list"));
		// addHeader assigns friend_header_name_tv and friend_header_img_iv, so it has to run
		// before the two lines that use them.
		addHeader();
		friend_header_name_tv.setText(userName);
		topTitle.setText(userName+"的个人主页");
		Drawable defDrawable=	SkinConfig.getSkinOrLocalDrawable(context,"friend_default_header_img");
		// The skin default drawable is shown while headerImg loads and also stays if the load
		// fails.
		Glide.with(context).load(headerImg).dontAnimate().placeholder(defDrawable).error(defDrawable).into(friend_header_img_iv);
		// 设置上拉下拉
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉上拉监听
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With entries whose MOMENTIDs run A (first) to Z (last), a pull down sends A with
				// isHistory "0" and a pull up sends Z with isHistory "1"; an empty list sends an
				// empty id either way.
				current_mode = refreshView.getCurrentMode();
				if (current_mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新
					isHistory = "0";
					// A pull down also broadcasts the unread-info action, separate from this
					// page's own update action.
					Intent intent = new Intent("data.broadcast.action.friend_unread_info");
					sendBroadcast(intent);
					// 判断数据集合中是否有数据
					if (dataList != null && dataList.size() > 0) {
						// 获取集合中第一条数据
						Map<String, Object> item = (Map<String, Object>) dataList.get(0);
						beginMomentId = item.get("MOMENTID").toString();
					} else {
						beginMomentId = "";
					}
				} else if (current_mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 上拉加载更多
					isHistory = "1";
					// 判断数据集合中是否有数据
					if (dataList != null && dataList.size() > 0) {
						// 获取集合中倒数一条数据
						Map<String, Object> item = (Map<String, Object>) dataList.get(dataList.size() - 1);
						beginMomentId = item.get("MOMENTID").toString();
					} else {
						beginMomentId = "";
					}
				}
				initData(beginMomentId, isHistory);
			}
		});
		friend_reply_message_rl = (RelativeLayout)this.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_rl"));
		friend_reply_message = (EditText)this.findViewById(MResource.getIdByName(context, "id", "friend_reply_message"));
		friend_reply_message_self = (EditText)this.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_self"));
		iv_friend_edit = (ImageView) this.findViewById(MResource.getIdByName(context, "id", "iv_friend_edit"));
		// The edit icon is visible only on the logged-in user's own page; INVISIBLE keeps the
		// icon's space in the layout.
		if(queryUserId.equals(loginId)){
			iv_friend_edit.setVisibility(View.VISIBLE);
		}else{
			iv_friend_edit.setVisibility(View.INVISIBLE);
		}
		// The base class setup runs last, after this class has found its own views.
		super.initWidget();
	}

	/**
	 * The header is added as a ListView header view, so it scrolls with the posts and counts as a
	 * row in firstVisibleItem and setSelection.
	 */
	public void addHeader() {
		// 添加列表头部布局
		friendHeaderView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_circle_header"), null);
		pull_refresh_list.getRefreshableView().addHeaderView(friendHeaderView);
		friend_header_bg_iv = (ImageView) friendHeaderView.findViewById(MResource.getIdByName(context, "id", "friend_header_bg_iv"));
		friend_header_img_iv = (ImageView) friendHeaderView.findViewById(MResource.getIdByName(context, "id", "friend_header_img_iv"));
		// Avatar clicks go to this activity's onClick, which opens ContactInfo for queryUserId.
		friend_header_img_iv.setOnClickListener(this);
		friend_header_name_tv = (TextView) friendHeaderView.findViewById(MResource.getIdByName(context, "id", "friend_header_name_tv"));
		SkinConfig.setImageDrawable(friend_header_img_iv,"tabbar_android_icon_default");
	}

	/**
	 * Builds the list request for queryUserId; the answer comes back to onHttpSuccessd under id
	 * 20993, where current_mode decides where it is merged.
	 */
	public void initData(String momentId, String isHistory) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ATOK", sessionTokenId);
		params.put("beginMomentId", momentId);
		params.put("isHistory", isHistory);
		params.put("queryUserId",queryUserId);
		// 20993：个人主页列表请求
		httpPost(UrlPools.HOST + UrlPools.FERSONAL_PAGE_LIST_URL, 20993, params, null, true);
	}

	/***
	 * 刷新指定Item布局
	 * 
	 * @param momentId
	 *            朋友圈消息ID
	 */
	protected void refreshItem(String momentId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ATOK", sessionTokenId);
		params.put("MOMENTID", momentId);
		// The answer comes back under GET_FRIEND_DETAIL_FLAG and replaces the entry at
		// selectPositon.
		httpPost(UrlPools.HOST + UrlPools.FRIEND_SELF_DETAIL_URL, GET_FRIEND_DETAIL_FLAG, params, null, true);
	}

	protected static final int GET_FRIEND_DETAIL_FLAG = 32;

	@Override
	public void onHttpSuccessd(byte[] tResult, int id, String url) {
		super.onHttpSuccessd(tResult, id, url);
		// The body is parsed once for every request id; if parsing throws, map stays null, so the
		// list and detail branches skip their data handling and the delete branch is not taken.
		String result = new String(tResult);
		Map<String, Object> map = null;
		try {
			JsonStrUtil friend = new JsonStrUtil(result);
			map = (Map<String, Object>) friend.getResultObject();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (id == 20993) {
			if (map != null) {
				// Key 0 marks that a list response was parsed, and onBackPressed returns it to the
				// caller.
				sendToFriendData.put(0, true);
				if (JsonStrUtil.getItemObject(map, "CODE").equals("0")) {
					getFaildDataView().setVisibility(View.GONE);
					getFaildNetView().setVisibility(View.GONE);
					// Example: with dataList [A, B], a pull down that returns [N] gives [N, A, B],
					// and a pull up that returns [C] gives [A, B, C]; an empty DATA only shows
					// MESSAGE as a toast.
					if (current_mode == PullToRefreshBase.Mode.PULL_FROM_START) {
						// 下拉刷新
						List<Object> list = (List<Object>) JsonStrUtil.getItemObject(map, "DATA");
						dataList.addAll(0, list);
						if (list.isEmpty()) {
							toast(context, JsonStrUtil.getItemObject(map, "MESSAGE").toString());
						}
					} else if (current_mode == PullToRefreshBase.Mode.PULL_FROM_END) {
						// 上拉加载更多
						List<Object> list = (List<Object>) JsonStrUtil.getItemObject(map, "DATA");
						dataList.addAll(list);
						if (list.isEmpty()) {
							toast(context, JsonStrUtil.getItemObject(map, "MESSAGE").toString());
						}
					}
				} else {
					// 自定义的错误编码
					toast(context, JsonStrUtil.getItemObject(map, "MESSAGE").toString());
					// The failure view appears only when nothing is loaded, so posts already on
					// screen stay visible after an error code.
					if (dataList == null || dataList.size() == 0) {
						getFaildDataView().setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs for every list response, even an unparsed one, so the refresh indicator is
			// always stopped.
			updateAdapter();
		} else if(id==GET_FRIEND_DETAIL_FLAG){
			if(map!=null && JsonStrUtil.getItemObject(map, "CODE").equals("0")){
				Map<String,Object> tempMap = (Map<String, Object>) map.get("DATA");
				// The fresh detail replaces the entry in place, at the same index the action was
				// started from.
				dataList.set(selectPositon,tempMap);
				friendAdapter.notifyDataSetChanged();
			}
		}else if(id==21 && map!=null && JsonStrUtil.getItemObject(map, "CODE").equals("0")){
			//删除某条朋友圈
			String momentId = (String) ((Map<String,Object>)dataList.get(selectPositon)).get("MOMENTID");
			momentIdList.add(momentId);
			dataList.remove(selectPositon);
			friendAdapter.notifyDataSetChanged();
			// The next list response that arrives without a new gesture is then handled as a
			// prepend.
			current_mode = PullToRefreshBase.Mode.PULL_FROM_START;
		}else if (id==17 || id==18 || id==19 || id==20){
			//去评论评论回复点赞
			String momentId = (String) ((Map<String,Object>)dataList.get(selectPositon)).get("MOMENTID");
			refreshItem(momentId);
		}
	}

	@Override
	public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
		super.onHttpResponseFailed(responseCode, requestCode, url);
		// Same rule as the error-code path: the network failure view is shown only when nothing is
		// loaded, and updateAdapter still ends the refresh.
		if (dataList == null || dataList.size() == 0) {
			getFaildNetView().setVisibility(View.VISIBLE);
		}
		updateAdapter();
	}

	@Override
	public void onHttpError(Exception e, int id, String url) {
		super.onHttpError(e, id, url);
		if (dataList == null || dataList.size() == 0) {
			getFaildNetView().setVisibility(View.VISIBLE);
		}
		updateAdapter();
	}

	public void updateAdapter(){
		// A new FriendAdapter is created on each call over the same dataList, and the scroll
		// listener is replaced each time as well.
		friendAdapter = new FriendAdapter(context, screenHeight, dataList,loginId,queryUserId,true);
		friendAdapter.setmResources(mResources);
		pull_refresh_list.setAdapter(friendAdapter);
		friendAdapter.notifyDataSetChanged();
		pull_refresh_list.onRefreshComplete();
		logger.d("scrollPosition>>>>"+scrollPosition);
		// Reapplies the row index last saved by onScroll, so a rebuild keeps the user near where
		// they were.
		pull_refresh_list.getRefreshableView().setSelection(scrollPosition);
		pull_refresh_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//AbsListView.OnScrollListener.SCROLL_STATE_FLING 滚动惯性_
				//AbsListView.OnScrollListener.SCROLL_STATE_IDLE  空闲
				//SCROLL_STATE_TOUCH_SCROLL 触摸滚动
				switch (scrollState) {
				// Cases 0, 1 and 2 are the idle, touch-scroll and fling states, and each one
				// notifies the adapter.
				case 0:
					friendAdapter.notifyDataSetChanged();
					break;
				case 1:
					friendAdapter.notifyDataSetChanged();
					break;
				case 2:
					friendAdapter.notifyDataSetChanged();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				scrollPosition = firstVisibleItem ;
			}
		});
	}
	@Override
	public void onClick(View view) {
		// Ids are resolved by resource name on each click and compared with the clicked view's id.
		if(view.getId()==MResource.getIdByName(context, "id", "rl_back")){
			onBackPressed();
		}else if (view.getId() == MResource.getIdByName(context, "id", "iv_friend_edit")) {
			//编辑自己的朋友圈
			Intent intent = new Intent(context,FriendEidtActivity.class);
			startActivity(intent);
		}else if(view.getId()==MResource.getIdByName(context, "id", "faild_data_view_button") ||
				view.getId()==MResource.getIdByName(context, "id", "faild_net_view_button") ){
			// The retry buttons resend the request with the current beginMomentId and isHistory.
			initData(beginMomentId, isHistory);
		}else if (view.getId()==MResource.getIdByName(context, "id", "friend_header_img_iv")) {
			Intent i=new Intent(context, ContactInfo.class);
			i.putExtra("contactId",queryUserId);
			context.startActivity(i);
		}
	}
	@SuppressLint("InflateParams")
	@Override
	public void initPopupWindow(int position,final int childViewPosition) {
		selectPositon = position;
		pw = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View contentview = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_reply_popupwindow"), null);
		pw.setContentView(contentview);
		pw.setFocusable(true);
		// A focusable popup with a background set lets PopupWindow handle the back key and outside
		// touches.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pw.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it is showing when the reply field appears.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		final EditText friend_reply_message_self = (EditText) contentview.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_self"));
		map = (Map<String, Object>) dataList.get(position);
		if(childViewPosition<0){
			friend_reply_message_self.setHint("评论");
		}else{
			friend_reply_message_self.setHint("回复"+(String)((Map<String,Object>)((List<Object>)map.get("COMMENTS")).get(childViewPosition)).get("AUTHORNAME"));
		}
		View rootview = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "activity_friend"), null);
		// The popup fills the screen and is placed at the bottom, with a separately inflated
		// layout passed as the parent view.
		pw.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				try {
					InputMethodManager m = (InputMethodManager ) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(pull_refresh_list.getWindowToken(),0);
					// Dismissing always hides the keyboard and reverses any offset applied by
					// scrollTo.
					scrollBackTo();
					if (m != null) {
						m.isActive();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		TextView friend_reply_message_send = (TextView) contentview.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_send"));
		friend_reply_message_send.setClickable(true);
		friend_reply_message_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text only shows a toast and leaves the popup open; otherwise a post
				// comment or a reply is sent, and then the popup closes.
				if (TextUtils.isEmpty(friend_reply_message_self.getText().toString())) {
					toast(context, "内容不能为空");
				} else {
					String momentId = map.get("MOMENTID").toString();
					if(childViewPosition<0){
						commentData(momentId, friend_reply_message_self.getText().toString());
					}else{
						List<Object> commentList = (List<Object>) map.get("COMMENTS");
						Map<String,Object> item = (Map<String, Object>) commentList.get(childViewPosition);
						String authorId = (String) item.get("AUTHORID");
						String commentId = (String) item.get("COMMENTID");
						// A reply needs the target comment's COMMENTID and AUTHORID, both taken
						// from the COMMENTS entry at childViewPosition.
						replyData(commentId, authorId, friend_reply_message_self.getText()
								.toString());
					}
					pw.dismiss();
				}
			}
		});
		final LinearLayout friend_reply_message_above = (LinearLayout) contentview.findViewById(MResource.getIdByName(context, "id", "friend_reply_message_above"));
		friend_reply_message_above.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the area above the input closes the popup without sending.
				pw.dismiss();
			}
		});
	}
	
	/***********************************************************************/
	/************朋友圈编辑状态下 点击点赞或评论，处理listview滚动条高度*******************/
	/***********************************************************************/
	@Override
	@TargetApi(11) public void scrollTo(int screenY){
		logger.d(screenY+">>>>>>>>");
		// screenY is stored even when it is 0, so a later scrollBackTo does nothing for that
		// click.
		this.clickScreenY = screenY;
		if(screenY!=0){
			// The argument is a pixel offset, with 0 meaning no scroll. The list is shifted so
			// that point sits mid-screen. For example, with screenHeight 1920, screenY 1500 and
			// scrollY 0, the list scrolls to y = 1500 - 960 = 540.
			pull_refresh_list.scrollTo(0, pull_refresh_list.getScrollY()+screenY-screenHeight/2);
			logger.d("pull_refresh_list   "+pull_refresh_list.getPivotY()+">>>>>>>>");
		}
	}
	public void scrollBackTo(){
		if(clickScreenY!=0){
			// This undoes scrollTo with the same offset. Continuing that example, 540 - 1500 + 960
			// = 0 brings the list back. When clickScreenY is 0, nothing is done.
			int max = pull_refresh_list.getScrollY() - clickScreenY +screenHeight/2;
			pull_refresh_list.scrollTo(0,max);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open popup; only a second press ends the page.
		if(pw!=null && pw.isShowing()){
			pw.dismiss();
		}else{
			// Key 1 carries the ids of deleted posts; key 0 is present only if a list response was
			// parsed.
			sendToFriendData.put(1, momentIdList);
			Intent intent = new Intent();
			intent.putExtra("sendToFriendIntentKey", sendToFriendData);
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	
	/**广播监听*/
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An update broadcast reloads from the start with isHistory "0", using the first (newest)
			// item as the anchor. scrollPosition is reset so the list returns to the top.
			current_mode = PullToRefreshBase.Mode.PULL_FROM_START;
			// 判断数据集合中是否有数据
			if (dataList != null && dataList.size() > 0) {
				// 获取集合中第一条数据
				Map<String, Object> item = (Map<String, Object>) dataList.get(0);
				beginMomentId = item.get("MOMENTID").toString();
			}else{
				beginMomentId = "";
			}
			scrollPosition = 0 ;
			// Always passes "0", whatever value the field isHistory holds.
			initData(beginMomentId, "0");
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}
	@Override
	public void updateTheme() {
		super.updateTheme();
		// Reapplies the skin's drawables and text color to the edit icon, header background and
		// name after the theme changes.
		SkinConfig.setImageDrawable(iv_friend_edit,"friend_add_edit");
		SkinConfig.setImageDrawable(friend_header_bg_iv,"friend_header_bg_icon");
		SkinConfig.setTextColor(friend_header_name_tv,"nav_default_white_text_color");
	}
}
