/*
 * Shows one moment in detail and lets the user like it, comment on it, reply to its comments and
 * delete their own posts or comments. onCreate reads the moment id from the intent, binds the
 * views and posts a detail request; onHttpSuccessd parses the JSON answer and, when CODE is "0",
 * fills the author, date, text, image grid, liker names and comment list. It keeps the DATA object
 * in mapData, and every click listener and the reply popup read MOMENTID and COMMENTS from it at
 * click time. The like, comment, reply and delete calls go to base-class methods, and their
 * responses come back through onHttpSuccessd under other flags. Flags 17 to 20 reload the detail.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.qixin.discovery.adapter.FriendGridAdapter;
import com.lordavex.mobile.qixin.discovery.adapter.FriendReplyAdapter;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.view.AjustGridView;
import com.lordavex.mobile.qixin.discovery.view.AjustListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendDetailActivity extends FriendMessageBaseActivity {
	protected boolean mIsLoadImage = true;

	/**
	 * Moment id taken from the MOMENTID intent extra and sent with every detail request; it is
	 * null when the extra is absent.
	 */
	protected String momentId;

	protected ScrollView friend_listitem_scrollview;

	protected EditText friend_reply_message;

	protected CircleImageView friend_user_logo;

	protected TextView friend_user_title;

	protected TextView friend_user_date;

	protected TextView friend_user_content;

	protected TextView friend_self_delete;

	protected ImageView friend_user_content_iv;

	protected AjustGridView friend_user_content_gv;

	protected CheckBox friend_niu_iv;

	protected ImageView friend_reply_iv;

	protected TextView friend_reback_niu;

	protected AjustListView friend_reback_list;

	protected LinearLayout friend_reback_ll;

	protected LinearLayout friend_listitem_ll;

	protected LinearLayout friend_listitem_ll_item;

	protected PopupWindow pw;

	/**
	 * Pixel height of the default display, captured once in onCreate.
	 */
	protected int screenHeight;

	/**
	 * Tags the detail request so onHttpSuccessd can route its answer; it must differ from the
	 * literal flags 17 to 21 in the same switch.
	 */
	protected final int GET_FRIEND_DETAIL_FLAG = 32;

	/**
	 * DATA object from the latest successful detail response, replaced on each reload; listeners
	 * and the popup index into its COMMENTS list.
	 */
	protected Map<String, Object> mapData;

	/**
	 * True when the logged-in user's id appears among the REMARKS entries; reset before each
	 * response is scanned.
	 */
	protected boolean ifself_remark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE makes the window shrink when the keyboard opens, so the reply input stays
		// in view.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(MResource.getIdByName(context, "layout",
				"activity_friend_detail"));
		momentId = getIntent().getStringExtra("MOMENTID");
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Views must be bound before the request starts, because the response handler writes
		// straight into these fields.
		initWidget();
		initData();
	}

	@Override
	protected void initWidget() {
		friend_listitem_scrollview = (ScrollView) findViewById(MResource
				.getIdByName(context, "id", "friend_listitem_scrollview"));
		friend_listitem_scrollview.setSmoothScrollingEnabled(true);
		friend_user_logo = (CircleImageView) findViewById(MResource
				.getIdByName(context, "id", "friend_user_logo"));
		friend_user_title = (TextView) findViewById(MResource.getIdByName(
				context, "id", "friend_user_title"));
		friend_user_date = (TextView) findViewById(MResource.getIdByName(
				context, "id", "friend_user_date"));
		friend_user_content = (TextView) findViewById(MResource.getIdByName(
				context, "id", "friend_user_content"));
		friend_self_delete = (TextView) findViewById(MResource.getIdByName(
				context, "id", "friend_self_delete"));
		friend_user_content_iv = (ImageView) findViewById(MResource
				.getIdByName(context, "id", "friend_user_content_iv"));
		friend_user_content_gv = (AjustGridView) findViewById(MResource
				.getIdByName(context, "id", "friend_user_content_gv"));
		friend_niu_iv = (CheckBox) findViewById(MResource.getIdByName(context,
				"id", "friend_niu_iv"));
		friend_reply_iv = (ImageView) findViewById(MResource.getIdByName(
				context, "id", "friend_reply_iv"));
		friend_reback_niu = (TextView) findViewById(MResource.getIdByName(
				context, "id", "friend_reback_niu"));
		friend_reback_list = (AjustListView) findViewById(MResource
				.getIdByName(context, "id", "friend_reback_list"));
		friend_reback_ll = (LinearLayout) findViewById(MResource.getIdByName(
				context, "id", "friend_reback_ll"));
		friend_listitem_ll = (LinearLayout) findViewById(MResource
				.getIdByName(context, "id", "friend_listitem_ll"));
		friend_listitem_ll_item = (LinearLayout) findViewById(MResource
				.getIdByName(context, "id", "friend_listitem_ll_item"));
		super.initWidget();

	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("rawtypes")
	protected void initData() {
		// 上传参数 动态内容(atok登陆标示,momentId朋友圈事务id)
		Map params = new HashMap();
		params.put("ATOK", sessionTokenId);
		// The session token and moment id are the only parameters of the detail request.
		params.put("MOMENTID", momentId);
		// 调用获取朋友圈详细内容http接口
		httpPost(UrlPools.HOST + UrlPools.FRIEND_SELF_DETAIL_URL,
				GET_FRIEND_DETAIL_FLAG, params, null, true);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onHttpSuccessd(byte[] responseBody, int flag, String requestUrl) {
		super.onHttpSuccessd(responseBody, flag, requestUrl);
		// Decodes the body with the platform default charset.
		String responseResult = new String(responseBody);
		JsonStrUtil jsonStr = null;
		Map<String, Object> mapResult = null;
		// A parse failure only prints the trace, leaving mapResult null, so the detail branch
		// below renders nothing.
		try {
			jsonStr = new JsonStrUtil(responseResult);
			mapResult = (Map<String, Object>) jsonStr.getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (flag) {
		case GET_FRIEND_DETAIL_FLAG:// 获取朋友圈详细内容
			// Any CODE other than "0", or no parsed result, leaves the screen as it was.
			if (mapResult != null
					&& (JsonStrUtil.getItemObject(mapResult, "CODE")
							.equals("0"))) {
				// The unread-info broadcast goes out on every successful detail load, reloads
				// included.
				sendBroadcast(new Intent(
						"data.broadcast.action.friend_unread_info"));
				mapData = (Map<String, Object>) mapResult.get("DATA");
				Map author = (Map<String, Object>) mapData.get("AUTHOR");
				if (author != null) {
					friend_user_title.setText((CharSequence) author.get("NAME"));
					String authorId = (String) author.get("USERID");
					// Example: USERID "u7" with loginId "u7" shows the delete link; an empty or
					// different id hides it.
					if (!TextUtils.isEmpty(authorId)
							&& (authorId.equals(loginId))) {
						friend_self_delete.setVisibility(View.VISIBLE);
						friend_self_delete
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// MOMENTID is read from mapData when clicked, so it
										// follows the latest load; the second argument is always 0
										// here.
										deleteSelfMessage(
												mapData.get("MOMENTID")
														.toString(), 0);
									}
								});
					} else {
						friend_self_delete.setVisibility(View.GONE);
					}
					// Volley may call onResponse first with isImmediate true and a null bitmap on
					// a cache miss, so the default image shows until the real bitmap arrives in a
					// later call.
					mVImageLoader.get((String) author.get("IMG"),
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									SkinConfig.setImageDrawable(
											friend_user_logo,
											"loadimagedefault");
								}

								@Override
								public void onResponse(
										ImageLoader.ImageContainer response,
										boolean isImmediate) {
									if (response.getBitmap() != null) {
										friend_user_logo.setImageBitmap(response.getBitmap());
									} else {
										SkinConfig.setImageDrawable(friend_user_logo, "loadimagedefault");
									}
								}
							});

				}
				// DATE and CONTENTS.TEXT are dereferenced without null checks, so the response
				// must carry them.
				friend_user_date.setText(mapData.get("DATE").toString());
				Map contents = (Map<String, Object>) mapData.get("CONTENTS");
				String text = contents.get("TEXT").toString();
				if (TextUtils.isEmpty(text)) {
					friend_user_content.setVisibility(View.GONE);
				} else {
					friend_user_content.setText(text);
					friend_user_content.setVisibility(View.VISIBLE);
				}
				final List<String> images = (List<String>) contents
						.get("IMAGES");
				// A null IMAGES list hides the grid; an empty list still shows the grid with no
				// cells.
				if (images != null) {
					FriendGridAdapter friendGridAdapter = new FriendGridAdapter(
							context, images);
					friend_user_content_gv.setAdapter(friendGridAdapter);
					friend_user_content_gv.setVisibility(View.VISIBLE);
					friendGridAdapter.notifyDataSetChanged();
					friend_user_content_gv
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											(Activity) context,
											FriendPicGallery.class);
									// The gallery opens at the tapped index; the cast to ArrayList
									// succeeds only if the parsed list really is one.
									intent.putExtra("currentIndex", position);
									intent.putStringArrayListExtra("imageList",
											(ArrayList<String>) images);
									context.startActivity(intent);
								}

							});
				} else {
					friend_user_content_gv.setVisibility(View.GONE);
				}
				List remarks = (List<Map<String, Object>>) mapData
						.get("REMARKS");
				ifself_remark = false;
				if (remarks != null && remarks.size() != 0) {
					String remarkItem = "";
					// Builds a comma-joined name list; for names "Ann" and "Bo" the loop yields
					// "Ann,Bo," and the trailing comma is cut below.
					for (int i = 0; i < remarks.size(); i++) {
						remarkItem += (String) ((Map) remarks.get(i))
								.get("NAME")
								+ ",";
						// Every entry's USERID is compared, so a matching id anywhere in the list
						// marks the moment as liked by this user.
						if (((String) ((Map) remarks.get(i)).get("USERID"))
								.equals(loginId)) {
							ifself_remark = true;
						}
					}
					friend_reback_niu.setVisibility(View.VISIBLE);
					// Safe to drop one character because the list is non-empty here, so at least
					// one comma was added.
					friend_reback_niu.setText(remarkItem.substring(0,
							remarkItem.length() - 1));
				} else {
					friend_reback_niu.setVisibility(View.GONE);
				}
				// The check box mirrors whether this user already liked the moment; the listener
				// for this response is attached afterwards.
				friend_niu_iv.setChecked(ifself_remark);
				friend_niu_iv
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton v,
									boolean isChecked) {
								// Checked sends type "1" and unchecked sends "0" to remarkData.
								String type = isChecked ? "1" : "0";
								remarkData(mapData.get("MOMENTID").toString(),
										type);
							}
						});
				final List comments = (List<Map<String, Object>>) mapData
						.get("COMMENTS");
				// The reaction block shows when either likes or comments exist and hides only when
				// both are null or empty.
				if ((remarks != null && remarks.size() != 0)
						|| (comments != null && comments.size() != 0)) {
					friend_reback_ll.setVisibility(View.VISIBLE);
				} else {
					friend_reback_ll.setVisibility(View.GONE);
				}
				// The adapter is built even when comments is null.
				FriendReplyAdapter friendReplyAdapter = new FriendReplyAdapter(
						context, comments);
				friend_reback_list.setAdapter(friendReplyAdapter);
				friendReplyAdapter.notifyDataSetChanged();
				friend_reback_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping your own comment deletes it by MOMENTID and COMMENTID; tapping
						// someone else's opens the reply popup for that index.
						if (((String) ((Map) comments.get(position)).get("AUTHORID")).equals(loginId)) {
							deleteData(mapData.get("MOMENTID").toString(),(String) ((Map) comments.get(position)).get("COMMENTID"));
						} else {
							int[] location = new int[2];
							view.getLocationOnScreen(location);
							initPopupWindow(position);
						}
					}
				});
				friend_reply_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						friend_reply_iv.getLocationOnScreen(new int[2]);
						// Index -1 means a comment on the moment itself, not a reply.
						initPopupWindow(-1);
					}

				});
			}
			break;
		// These four flags share one handling: the detail is requested again, and an update
		// broadcast with a msg extra is sent.
		case 17:
		case 18:
		case 19:
		case 20:
			initData();
			Intent intent = new Intent("data.broadcast.action.update");
			intent.putExtra("msg", "hi,我通过广播发送消息了");
			context.sendBroadcast(intent);
			break;
		case 21:
			// CLEAR_TOP returns to an existing FriendActivity and removes the activities above it
			// from the back stack.
			Intent intentMove = new Intent(context, FriendActivity.class);
			intentMove.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentMove);
			break;
		}
	}
	/**
	 * Opens a full-screen reply popup with its own input box. A negative childIndex posts a
	 * comment on the moment; otherwise it replies to the comment at that index in mapData's
	 * COMMENTS, which must still be in range when the send button is tapped.
	 */
	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	@SuppressLint({ "InflateParams", "NewApi" })
	public void initPopupWindow(final int childIndex) {
		pw = new PopupWindow(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		View menu = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout",
						"friend_reply_popupwindow"), null);
		pw.setContentView(menu);
		pw.setFocusable(true);
		// A background drawable lets the popup close on outside touches and on the back key on
		// older platforms.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard so it opens together with the popup.
		imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
				InputMethodManager.HIDE_NOT_ALWAYS);
		final EditText friend_reply_message_self = (EditText) menu
				.findViewById(MResource.getIdByName(context, "id",
						"friend_reply_message_self"));
		// The hint shows either the plain comment prompt or the reply prompt followed by the
		// target comment's AUTHORNAME.
		if (childIndex < 0) {
			friend_reply_message_self.setHint("评论");
		} else {
			friend_reply_message_self
					.setHint("回复"
							+ (String) ((List<Map<String, Object>>) mapData
									.get("COMMENTS")).get(childIndex)
									.get("AUTHORNAME"));
		}
		View viewNull = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout",
						"activity_friend_detail"), null);
		// Shown at the bottom edge with zero offsets; the window is full screen because both sizes
		// are FILL_PARENT.
		pw.showAtLocation(viewNull, Gravity.BOTTOM, 0, 0);
		// Closing the popup by any path hides the keyboard using the scroll view's window token;
		// exceptions are only printed.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				try {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							friend_listitem_scrollview.getWindowToken(), 0); // 强制隐藏键盘
					if (imm != null) {
						imm.isActive();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView text = (TextView) menu.findViewById(MResource.getIdByName(
				context, "id", "friend_reply_message_send"));
		text.setClickable(true);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input shows a toast and leaves the popup open; a popup is dismissed only
				// after a send or a tap above the input.
				if (TextUtils.isEmpty(friend_reply_message_self.getText()
						.toString())) {
					toast(context, "内容不能为空");
				} else {
					String momentId = mapData.get("MOMENTID").toString();
					if (childIndex < 0) {
						commentData(momentId, friend_reply_message_self
								.getText().toString());
					} else {
						// Comment author and id are read again at send time from the current
						// mapData, not captured when the popup opened.
						List comments = (List<Map<String, Object>>) mapData
								.get("COMMENTS");
						String authorId = (String) ((Map<String, Object>) comments
								.get(childIndex)).get("AUTHORID");
						String commentId = (String) ((Map<String, Object>) comments
								.get(childIndex)).get("COMMENTID");
						// replyData gets the target comment id, its author id and the typed text,
						// in that order.
						replyData(commentId, authorId, friend_reply_message_self
								.getText().toString());
					}
					pw.dismiss();
				}
			}
		});
		LinearLayout ll = (LinearLayout) menu.findViewById(MResource
				.getIdByName(context, "id", "friend_reply_message_above"));
		// Tapping the area above the input closes the popup without sending anything.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	/**
	 * Reapplies skin colours and drawables to this screen's views after the base theme; a drawable
	 * replaces the current one only when its looked-up id passes isLegal.
	 */
	@Override
	public void updateTheme() {
		super.updateTheme();
		SkinConfig.setTextColor(friend_user_title, "friend_main_title_color");
		SkinConfig.setTextColor(friend_user_date, "friend_main_date_color");
		SkinConfig.setTextColor(friend_self_delete, "friend_reply_item_color");
		int niuId = SkinConfig.getResId("friend_niu", "drawable");
		if (SkinConfig.isLegal(niuId)) {
			friend_niu_iv.setButtonDrawable(mResources.getDrawable(niuId));
		}
		SkinConfig.setImageDrawable(friend_reply_iv, "friend_reply");
		int niuImgId = SkinConfig.getResId("friend_niu_icon", "drawable");
		if (SkinConfig.isLegal(niuImgId)) {
			Drawable drawable = mResources.getDrawable(niuImgId);
			// setCompoundDrawables draws with the bounds already set, so the intrinsic minimum
			// size is set first, or the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			friend_reback_niu.setCompoundDrawables(drawable, null, null, null);
		}
		SkinConfig.setTextColor(friend_reback_niu, "friend_reply_item_color");
		int subListId = SkinConfig.getResId("friend_child_listitem",
				"drawable");
		if (SkinConfig.isLegal(subListId)) {
			friend_reback_list.setSelector(mResources.getDrawable(subListId));
		}
	}
}
