/*
 * Shows a single topic moment and its comments. The list header holds the author's avatar, name
 * and date, the linked text, like and comment counts, and an image grid. onCreate reads the moment
 * id and topic name from saved state or the intent, builds the header and the adapter, then posts
 * a request tagged 16904. onHttpSuccessd switches on the tag: it fills the header and list, or
 * applies the result of a like (16905), comment (522), reply (523) or delete (524) request.
 * personalMap holds the moment's fields; it is replaced on each load, edited in place when counts
 * change, and returned to the caller when the back view is clicked.
 */
package com.lordavex.mobile.qixin.discovery.activity.topic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPersonPageActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPicGallery;
import com.lordavex.mobile.qixin.discovery.adapter.FriendGridAdapter;
import com.lordavex.mobile.qixin.discovery.adapter.TopicCommentAdapter;
import com.lordavex.mobile.qixin.discovery.adapter.TopicCommentAdapter.CommentItemClickListener;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.BoncTextUtils;
import com.lordavex.mobile.qixin.discovery.util.BoncTextUtils.DIRECTION;
import com.lordavex.mobile.qixin.discovery.view.AjustGridView;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its state lives in fields shared by the lifecycle callbacks, the header listeners and the HTTP
 * result callbacks inherited from BaseActivity, which all run against the same views and maps.
 */
public class TopicCommentActivity extends BaseActivity {

	/**
	 * Backs the comment rows: it is cleared and refilled on each successful load and shrunk by one
	 * on a successful delete, and whether it is empty decides which failure view shows.
	 */
	private List<Object> commentData = new ArrayList<Object>();
	private PullToRefreshListView topic_comment_list;
	private TopicCommentAdapter topicCommentAdapter;
	private CircleImageView topic_comment_image;    //发布评论的人的头像
	private TextView topic_comment_author_text;    //发布评论的人的名称
	private TextView topic_comment_time_text;    //评论的发布时间
	private TextView topic_comment_content_text;    //评论的内容
	private TextView topic_comment_praise_text;    //评论详情的点赞
	private TextView topic_comment_number_text;    //评论的总数以及评论
	private AjustGridView adjustGrid;    //评论的上图片GridView
	/**
	 * Holds the adapter index from the latest delete click until the 524 response removes that
	 * entry from commentData.
	 */
	private int position;    //当前删除的item
	private String topicName;
	
	/**
	 * Sent as "momentId" in the load request; it comes from the "passPersonInfo" extra or the
	 * saved key of the same name.
	 */
	private String momentId;
	/**
	 * The MOMENTINFO map from the last 16904 response; like and comment counters are changed in it
	 * directly, and it is handed back as the result extra on back.
	 */
	private Map<String, Object> personalMap;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout",
				"activity_topic_comment"));
		// Must run before initWidget and initData, because the adapter is built with momentId and
		// the load request sends it.
		getPassContent(savedInstanceState);
		initWidget();
		initData();
	}
	
	private void getPassContent(Bundle savedInstanceState) {
		// A null bundle means a fresh start, so values come from the intent; after recreation they
		// come from the keys written in onSaveInstanceState, which uses the same names.
		if (savedInstanceState == null) {
			momentId = this.getIntent().getStringExtra("passPersonInfo");
			topicName = this.getIntent().getStringExtra("topicName");
		} else {
			momentId = savedInstanceState.getString("passPersonInfo");
			topicName = savedInstanceState.getString("topicName");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 获取屏幕宽度，并且为topicName这个标题设置宽度及设置样式
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Caps the title at half the screen width, e.g. 540 pixels on a 1080-pixel display, so a
		// long single-line topic name ends in an ellipsis.
		int width = wm.getDefaultDisplay().getWidth();
		subtitle.setWidth((int) (0.5 * width));
		subtitle.setSingleLine();
		subtitle.setEllipsize(TruncateAt.END);
		subtitle.setText(topicName);
	}
	
	// 重写以下方法来保存值，防止程序由于被摧毁而数据为空。
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are written only when both are present; otherwise nothing is stored and
		// getPassContent reads null for both keys after recreation.
		if (momentId != null && !TextUtils.isEmpty(topicName)) {
			outState.putString("passPersonInfo", momentId);
			outState.putString("topicName", topicName);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// Same puts as the one-argument overload, into the ordinary bundle rather than the
		// persistable one.
		if (momentId != null && !TextUtils.isEmpty(topicName)) {
			outState.putString("passPersonInfo", momentId);
			outState.putString("topicName", topicName);
		}
	}

	protected void initWidget() {
		topic_comment_list = (PullToRefreshListView) findViewById(MResource
				.getIdByName(context, "id", "topic_comment_list"));
		View headerView = initAndGetHeader();
		// The header is added before setAdapter below, so it scrolls with the comments as the
		// list's first row.
		topic_comment_list.getRefreshableView().addHeaderView(headerView);
		// Pull gestures are off, so reloads come only from initData calls, such as the retry
		// buttons and successful comments.
		topic_comment_list.setMode(Mode.DISABLED);
		topicCommentAdapter = new TopicCommentAdapter(context, commentData,
				loginId, momentId);
		topicCommentAdapter
				.setCommentItemClickInterface(new CommentItemClickListener() {
					@Override
					public void setOnItemClick(String authorId, String commentId) {
						initPopupWindow(authorId, commentId);
					}

					@Override
					public void setOnDeleteClick(final String momentId,
							final String commentId, int position) {
						// Stored here because the dialog and the network reply complete later;
						// case 524 removes this index once the server confirms.
						TopicCommentActivity.this.position = position;
						AlertDialog dialog = new AlertDialog.Builder(context)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The request is tagged 524 and sends the token, the
												// moment id from the adapter and the comment id;
												// nothing changes locally until the response
												// arrives.
												Map<String, Object> params = new HashMap<String, Object>();
												params.put("ATOK",
														sessionTokenId);
												params.put("momentId",
														momentId);
												params.put("COMMENTID",
														commentId);
												httpPost(UrlPools.HOST
														+ UrlPools.FRIEND_DELETE_URL,
														524,
														params, null, true);
											}
										}).setMessage("删除")
								.setNegativeButton("取消", null).create();
						// Not cancelable, so only the two buttons close it; "取消" has a null
						// listener and just dismisses the dialog.
						dialog.setCancelable(false);
						dialog.show();
					}
				});
		topic_comment_list.setAdapter(topicCommentAdapter);
        super.initWidget();
	}

	private View initAndGetHeader() {
		// Inflated without a parent because the ListView adopts it as a header row.
		View headerView = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout",
						"topic_personal_comment_header"), null);
		topic_comment_image = (CircleImageView) headerView
				.findViewById(MResource.getIdByName(context, "id",
						"topic_comment_image"));
		// The default avatar shows until a loaded moment supplies the author's image.
		SkinConfig.setDefautImageDrawable(context, topic_comment_image,
				"loadimagedefault");
		topic_comment_author_text = (TextView) headerView
				.findViewById(MResource.getIdByName(context, "id",
						"topic_comment_author_text"));
		topic_comment_time_text = (TextView) headerView
				.findViewById(MResource.getIdByName(context, "id",
						"topic_comment_time_text"));
		topic_comment_content_text = (TextView) headerView
				.findViewById(MResource.getIdByName(context, "id",
						"topic_comment_content_text"));
		topic_comment_praise_text = (TextView) headerView
				.findViewById(MResource.getIdByName(context, "id",
						"topic_comment_praise_text"));
		topic_comment_number_text = (TextView) headerView
				.findViewById(MResource.getIdByName(context, "id",
						"topic_comment_number_text"));
		adjustGrid = (AjustGridView) headerView
				.findViewById(MResource.getIdByName(context, "id",
						"topic_commment_grid"));
		return headerView;
	}

	@SuppressWarnings("unchecked")
	private void setHeadData(Map<String, Object> personalInfoMap) {
		// A null or empty map leaves the header as inflated; otherwise each part reads the AUTHOR
		// and CONTENTS sub-maps it needs.
		if (personalInfoMap != null && !personalInfoMap.isEmpty()) {
			Map<String, String> authorMap = (Map<String, String>) personalInfoMap
					.get("AUTHOR");
			Map<String, Object> contentMap = (Map<String, Object>) personalInfoMap
					.get("CONTENTS");
			setHeaderImageShow(authorMap);     //设置评论的发布者的头像显示
			// The listeners capture this map object, so each new load sets them again for the
			// freshly loaded map.
			setHeaderWidgetListener(personalInfoMap);      //设置评论上控件的监听事件
			setHeaderTextShow(personalInfoMap);        //设置评论上文本内容的显示
			setGridPictureShow(contentMap);    //设置评论图片墙上的图片的显示
		}
	}

	// 设置评论的发布者的头像显示
	private void setHeaderImageShow(Map<String, String> authorMap) {
		// Without an author map the avatar keeps the default set in initAndGetHeader.
		if (authorMap != null && !authorMap.isEmpty()) {
			String authorImg = authorMap.get("IMG");
			// The same skin drawable serves as placeholder and error image, so a failed load still
			// shows the default avatar.
			Drawable circleImage = SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault");
			Glide.with(context).load(authorImg).dontAnimate().placeholder(circleImage).error(circleImage).fitCenter().into(topic_comment_image);
		}
	}
	
	// 设置评论上控件的监听事件
	private void setHeaderWidgetListener(
			final Map<String, Object> personalInfoMap) {
		@SuppressWarnings("unchecked")
		final Map<String, String> authorMap = (Map<String, String>) personalInfoMap
				.get("AUTHOR");
		// 点击头像或者评论区下方作者的文本，进入到个人主页。
		topic_comment_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentToPersonPage(authorMap);
			}
		});
		topic_comment_author_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentToPersonPage(authorMap);
			}
		});
		// 点赞文本的监听事件，先声明一个参数的Map，紧接着根据
		// ISLIKEMOMENT：用户是否点赞的0，1值，判断点赞和取消点赞。
		topic_comment_praise_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An ISLIKEMOMENT of "0" means not yet liked, so remark "1" asks to like; any
				// other value sends "0" to unlike. The map is not changed here; the 16905 response
				// flips it.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ATOK", sessionTokenId);
				params.put("momentId",
						(String) personalInfoMap.get("MOMENTID"));
				if ("0".equals((String) personalInfoMap.get("ISLIKEMOMENT"))) {
					params.put("remark", "1");
				} else {
					params.put("remark", "0");
				}
				httpPost(UrlPools.HOST + UrlPools.FRIEND_PRAISE_URL,
						16905, params,
						null, true);
			}
		});
		// Routed to this activity's onClick, which opens the popup for a comment on the moment
		// itself.
		topic_comment_number_text.setOnClickListener(this);
	}
	
	// 设置评论上文本内容的显示
	private void setHeaderTextShow(Map<String, Object> personalInfoMap) {
		@SuppressWarnings("unchecked")
		Map<String, String> authorMap = (Map<String, String>) personalInfoMap
				.get("AUTHOR"); // 评论的发布者名称
		if (authorMap != null) {
			topic_comment_author_text.setText(authorMap.get("NAME"));
		}
		topic_comment_time_text.setText((String) personalInfoMap.get("DATE")); // 发布时间
		// 将点赞和评论的内容显示出来，并且根据评论是否被点赞来设置点赞的样式
		topic_comment_praise_text.setText(ConfigFileUtils
				.init(context).queryValue("topic_praise_num")
				+ personalInfoMap.get("REMARKNUM"));
		topic_comment_number_text.setText(ConfigFileUtils.init(context)
				.queryValue("topic_comment_number")
				+ personalInfoMap.get("COMMENTNUM"));
		// The pressed icon is used only for exactly "1"; every other value shows the unpressed
		// one.
		if ("1".equals((String) personalInfoMap.get("ISLIKEMOMENT"))) {
			BoncTextUtils.setTextDrawableLeft("topic_praise_press",
					topic_comment_praise_text, DIRECTION.LEFT, context);
		} else {
			BoncTextUtils.setTextDrawableLeft("topic_praise_unpress",
					topic_comment_praise_text, DIRECTION.LEFT, context);
		}
		BoncTextUtils.setTextDrawableLeft("topic_comment_number",
				topic_comment_number_text, DIRECTION.LEFT, context);
		setContentTextUrlClick(personalInfoMap);
	}
	
	// 设置评论内容文本的URL点击
	@SuppressWarnings("unchecked")
	private void setContentTextUrlClick(Map<String, Object> personalInfoMap) {
		Map<String, Object> contentMap = (Map<String, Object>) personalInfoMap
				.get("CONTENTS");
		// The topic name and the moment text are combined into one span, so the title link sits in
		// front of the content.
		String content = (String) contentMap.get("TEXT");
		int color = SkinConfig.getSkinOrLocalColor(context,
				"topic_title_color");
		// Keys 1 and 4 carry the topic name and the text, and keys 2 and 3 carry "0" and the topic
		// name's length as strings, e.g. "0" and "4" for a four-character name.
		SparseArray<Object> datas = new SparseArray<Object>();
		datas.put(1, topicName);
		datas.put(4, content);
		datas.put(2, String.valueOf(0));
		datas.put(3, String.valueOf(topicName.length()));
		Spannable contentSpan = BoncTextUtils.getTextSpan(context, datas, color);
		topic_comment_content_text.setText(contentSpan);
		// LinkMovementMethod lets clickable spans inside the text respond to taps.
		topic_comment_content_text.setMovementMethod(LinkMovementMethod
				.getInstance());
	}
	
	// 设置评论图片墙上的图片的显示
	@SuppressWarnings("unchecked")
	private void setGridPictureShow(Map<String, Object> contentMap) {
		final List<String> imgsList = (List<String>) contentMap.get("IMAGES");
		// The grid is shown only for a non-empty image list; otherwise GONE hides it so it takes
		// no space.
		if (imgsList != null && !imgsList.isEmpty()) {
			FriendGridAdapter friendGridAdapter = new FriendGridAdapter(
					context, imgsList);
			adjustGrid.setAdapter(friendGridAdapter);
			adjustGrid.setVisibility(View.VISIBLE);
			adjustGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The gallery receives the tapped index and the whole list, so it can open on
					// that picture.
					Intent intent = new Intent(context, FriendPicGallery.class);
					intent.putExtra("currentIndex", position);
					intent.putStringArrayListExtra("imageList",
							(ArrayList<String>) imgsList);
					context.startActivity(intent);
				}
			});
		} else {
			adjustGrid.setVisibility(View.GONE);
		}
	}

	// 进入个人的页面
	private void intentToPersonPage(Map<String, String> authorMap) {
		// Only the user id, name and image URL are forwarded to the personal page.
		Intent intent = new Intent(context, FriendPersonPageActivity.class);
		String userId = authorMap.get("USERID");
		String imgUrl = authorMap.get("IMG");
		String name = authorMap.get("NAME");
		intent.putExtra("USERID", userId);
		intent.putExtra("NAME", name);
		intent.putExtra("IMG", imgUrl);
		context.startActivity(intent);
	}
	
	/**
	 * Recolors the five header text views by skin key after the base class applies its own theme
	 * changes.
	 */
	public void updateTheme() {
		super.updateTheme();
		SkinConfig.setTextColor(topic_comment_author_text, "topic_text_black3"); // 评论作者文本的颜色
		SkinConfig.setTextColor(topic_comment_time_text, "topic_text_gray6"); // 评论的时间文本颜色
		SkinConfig.setTextColor(topic_comment_content_text, "topic_text_black3"); // 评论的内容文本颜色
		SkinConfig.setTextColor(topic_comment_praise_text, "topic_text_gray9"); // 评论的点赞数量颜色
		SkinConfig.setTextColor(topic_comment_number_text, "topic_comment_number_text"); // 评论的评论数量颜色
	}
	
    //加载，这个方法内的代码最终会经过onHttpSuccessd()，onHttpError()或者onHttpResponseFailed()最终有一个执行。
	private void initData() {
		// Tagged 16904; the same request serves the first load, the retry buttons and the refresh
		// after a comment or reply succeeds.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ATOK", sessionTokenId);
		params.put("momentId", momentId);
		httpPost(UrlPools.HOST + UrlPools.TOPIC_MOMENT_INFO,
				16904, params, null,
				true);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccessd(byte[] arg0, int flag, String url) {
		super.onHttpSuccessd(arg0, flag, url);
		// The body is decoded with the platform default charset, and a parse failure is printed
		// and leaves resultMap null, which leads to the else branch below.
		String returnStr = new String(arg0);
		Map<String, Object> resultMap = null;
		try {
			resultMap = (Map<String, Object>) new JsonStrUtil(returnStr)
					.getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultMap != null) {
			switch (flag) {
			case 16904:
				String code = (String) JsonStrUtil.getItemObject(resultMap,
						"CODE");
				Map<String, Object> dataMap = (Map<String, Object>) JsonStrUtil
						.getItemObject(resultMap, "DATA"); // 获取所有信息的包裹
				// 头上显示内容的数据加载
				if (dataMap != null) {
					personalMap = (Map<String, Object>) dataMap.get("MOMENTINFO");
					setHeadData(personalMap);
				}
				if ("0".equals(code)) {
					getFaildDataView().setVisibility(View.GONE);
					getFaildNetView().setVisibility(View.GONE);
					if (dataMap != null && !dataMap.isEmpty()) {
						// Cleared before refilling so that a reload does not duplicate rows.
						commentData.clear();
						List<Object> commentsList = (List<Object>) dataMap
								.get("COMMENTS");
						if (commentsList != null) {
							for (Object object : commentsList) {
								commentData.add(object);
							}
							topicCommentAdapter.notifyDataSetChanged();
						}
					} else {
						// A success code with empty DATA shows the server MESSAGE instead.
						toast(context, JsonStrUtil
								.getItemObject(resultMap, "MESSAGE")
								.toString());
					}
				}
				break;
			// The message is always shown. On success the stored flag and count are flipped
			// instead of reloading, e.g. "0" with "5" becomes "1" with "6", and "1" with "6"
			// becomes "0" with "5"; then the label and icon are redrawn.
			case 16905: // 点赞或取消点赞的code判断
				String status = (String) JsonStrUtil.getItemObject(resultMap,
						"CODE");
				String message = (String) JsonStrUtil.getItemObject(resultMap,
						"MESSAGE");
				toast(context, message);
				if ("0".equals(status)) {
					String remark = (String) personalMap.get("ISLIKEMOMENT");
					String number = (String) personalMap.get("REMARKNUM");
					if ("0".equals(remark)) {
						personalMap.put("ISLIKEMOMENT", "1");
						int num = Integer.valueOf(number);
						num++;
						personalMap.put("REMARKNUM", String.valueOf(num));
					} else {
						personalMap.put("ISLIKEMOMENT", "0");
						int num = Integer.valueOf(number);
						num--;
						personalMap.put("REMARKNUM", String.valueOf(num));
					}
					topic_comment_praise_text.setText(ConfigFileUtils
							.init(context).queryValue("topic_praise_num")
							+ personalMap.get("REMARKNUM"));
					if ("1".equals((String) personalMap.get("ISLIKEMOMENT"))) {
						BoncTextUtils.setTextDrawableLeft("topic_praise_press",
								topic_comment_praise_text, DIRECTION.LEFT,
								context);
					} else {
						BoncTextUtils.setTextDrawableLeft("topic_praise_unpress",
								topic_comment_praise_text, DIRECTION.LEFT,
								context);
					}
				}
				break;
			// A new comment triggers a full reload and also raises COMMENTNUM locally, e.g. "3"
			// becomes "4". The label prefix here comes from a string resource, not from
			// ConfigFileUtils.
			case 522: // 对本条朋友圈进行评论的code判断
				String statu_code = (String) JsonStrUtil.getItemObject(
						resultMap, "CODE");
				if ("0".equals(statu_code)) { // 服务端返回的状态码是成功
					initData();
					if ("0".equals(statu_code)) {
						String commentNum = (String) personalMap
								.get("COMMENTNUM");
						int num = Integer.valueOf(commentNum) + 1;
						personalMap.put("COMMENTNUM", String.valueOf(num));
						topic_comment_number_text.setText(context
								.getResources()
								.getString(
										MResource.getIdByName(context,
												"string",
												"topic_comment_number"))
								+ String.valueOf(num));
						BoncTextUtils.setTextDrawableLeft("topic_comment_number",
								topic_comment_number_text, DIRECTION.LEFT,
								context);
					}
				}
				toast(context, JsonStrUtil.getItemObject(resultMap,
						"MESSAGE").toString());
				break;
			// A reply to a comment is handled like case 522: reload, then add one to the stored
			// comment count.
			case 523:
				String ion_code = (String) JsonStrUtil.getItemObject(resultMap,
						"CODE");
				if ("0".equals(ion_code)) { // 服务端返回的状态码是成功
					initData();
					if ("0".equals(ion_code)) {
						String commentNum = (String) personalMap
								.get("COMMENTNUM");
						int num = Integer.valueOf(commentNum) + 1; // 评论数量加1
						personalMap.put("COMMENTNUM", String.valueOf(num));
						topic_comment_number_text.setText(context
								.getResources()
								.getString(
										MResource.getIdByName(context,
												"string",
												"topic_comment_number"))
								+ String.valueOf(num));
						BoncTextUtils.setTextDrawableLeft("topic_comment_number",
								topic_comment_number_text, DIRECTION.LEFT,
								context);
					}
				}
				toast(context, JsonStrUtil.getItemObject(resultMap,
						"MESSAGE").toString());
				break;
			// On success the count drops by one, e.g. "4" becomes "3", and the row at the stored
			// position is removed.
			case 524: // 删除一条评论的code判断
				String del_code = (String) JsonStrUtil.getItemObject(resultMap,
						"CODE");
				if ("0".equals(del_code)) {
					if ("0".equals(del_code)) {
						String commentNum = (String) personalMap
								.get("COMMENTNUM");
						int num = Integer.valueOf(commentNum) - 1;
						personalMap.put("COMMENTNUM", String.valueOf(num));
						topic_comment_number_text.setText(context
								.getResources()
								.getString(
										MResource.getIdByName(context,
												"string",
												"topic_comment_number"))
								+ String.valueOf(num));
						BoncTextUtils.setTextDrawableLeft("topic_comment_number",
								topic_comment_number_text, DIRECTION.LEFT,
								context);
					}
					// Resets the ALWAYS_SCROLL mode set when the popup opened, so that removing a
					// row does not jump the list to its bottom.
					topic_comment_list.getRefreshableView().setTranscriptMode(
							ListView.TRANSCRIPT_MODE_NORMAL);
					commentData.remove(position);
					topicCommentAdapter.notifyDataSetChanged();
				}
				toast(context, JsonStrUtil.getItemObject(resultMap,
						"MESSAGE").toString());
				break;
			}
		} else {
			// An unparsable response shows the data-failure view only when no comments are on
			// screen yet.
			if (commentData.isEmpty()) {
				getFaildDataView().setVisibility(View.VISIBLE);
			}
		}
		// Reached on every success path, so the refresh indicator always ends.
		topic_comment_list.onRefreshComplete();
	}

	@Override
	public void onHttpResponseFailed(int responseCode, int flag,
			String url) {
		super.onHttpResponseFailed(responseCode, flag, url);
		onFail();
	}

	@Override
	public void onHttpError(Exception e, int flag, String url) {
		super.onHttpError(e, flag, url);
		onFail();
	}

	@Override
	public void onHttpDisconnected(int arg1, String arg2) {
		super.onHttpDisconnected(arg1, arg2);
		topic_comment_list.onRefreshComplete();
	}
	
	/**
	 * The network-failure view appears only when nothing has loaded; otherwise the existing list
	 * stays visible.
	 */
	public void onFail() {
		if (commentData.isEmpty()) {
			getFaildNetView().setVisibility(View.VISIBLE);
		} else {
			getFaildNetView().setVisibility(View.GONE);
		}
		topic_comment_list.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == MResource.getIdByName(context, "id", "rl_back")) {
			// The result is set only after a load succeeded, so the caller gets the moment with
			// any updated counts.
			if (personalMap != null) {
				Intent intent = new Intent();
				intent.putExtra("passPersonInfo", (Serializable) personalMap);
				this.setResult(RESULT_OK, intent);
			}
			onBackPressed();
		} else if (viewId == MResource.getIdByName(context, "id",
				"topic_comment_number_text")) {
			// A null userId tells the popup to comment on the moment itself, which sends request
			// 522.
			initPopupWindow(null, (String) personalMap.get("MOMENTID"));
		} else if (viewId == MResource.getIdByName(context, "id",
				"faild_data_view_button")
				|| viewId == MResource.getIdByName(context, "id",
						"faild_net_view_button")) {
			// Both retry buttons simply rerun the load request.
			initData();
		}
	}
	
	// 弹出实现点击回复或者评论而弹出输入框
	@SuppressLint("InflateParams")
	public void initPopupWindow(final String userId, final String momentId) {
		// ALWAYS_SCROLL makes the list scroll to its end when data changes after posting; case 524
		// sets it back to NORMAL.
		topic_comment_list.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		final PopupWindow popupWindow = new PopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout",
						"friend_reply_popupwindow"), null);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		// A background drawable is set so that, on older Android releases, the focusable popup can
		// be closed by outside touches and the back key.
		Drawable mDrawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(mDrawable);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 键盘直接弹出
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it appears at once with the input box.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		final EditText topic_reply_message_self = (EditText) view
				.findViewById(MResource.getIdByName(context, "id",
						"friend_reply_message_self")); // 具体输入的内容框
		topic_reply_message_self.setHint("评论");
		View viewLayout = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout", "activity_friend"),
				null); // 获取Layout文件，这里主要应用到它的rootview的相关属性
		// 设置popupWindow显示的位置，重力类型为在底部
		popupWindow.showAtLocation(viewLayout, Gravity.BOTTOM, 0, 0);
		// 发送按钮的实现监听,点击之后若获取输入框中的内容为空提示不能为空
		final TextView topic_reply_message_send = (TextView) view
				.findViewById(MResource
						.getIdByName(context, "id", "friend_reply_message_send"));
		topic_reply_message_send.setClickable(true);
		// Hides the keyboard whenever the popup closes, using the list's window token; any
		// exception is only printed.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				try {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							topic_comment_list.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		topic_reply_message_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = topic_reply_message_self.getText().toString();
				// Empty text is rejected with a toast and the popup stays open.
				if (TextUtils.isEmpty(content)) {
					toast(context, "内容不能为空");
				} else {
					// An empty userId means a comment on the moment (tag 522); otherwise the
					// request is a reply to that user (tag 523) and also sends userId.
					if (TextUtils.isEmpty(userId)) { // 评论本条朋友圈
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("ATOK", sessionTokenId);
						params.put("momentId", momentId);
						params.put("content", content);
						httpPost(UrlPools.HOST
								+ UrlPools.FRIEND_COMMENT_URL,
								522, params,
								null, true);
					} else {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("ATOK", sessionTokenId);
						params.put("momentId", momentId);
						params.put("userId", userId);
						params.put("content", content);
						httpPost(UrlPools.HOST
								+ UrlPools.FRIEND_FEEDBACK_URL,
								523, params,
								null, true);
					}
					// Closed only after a request has been sent, so rejected input keeps the text
					// for editing.
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout layout_up = (LinearLayout) view
				.findViewById(MResource.getIdByName(context, "id",
						"friend_reply_message_above")); // 点击输入框上方区域关闭弹窗
		layout_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}
}
