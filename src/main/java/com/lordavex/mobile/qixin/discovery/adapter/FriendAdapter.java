/*
 * Binds each feed entry in dataList to a recycled list row and forwards the row's actions to the
 * hosting activity. Each entry is a Map read by key: AUTHOR, DATE and CONTENTS, plus optional
 * ISSHARE, TOPICNAME, REMARKS and COMMENTS. getView resolves the friend_listitem layout and its
 * view ids by name through MResource and caches the views in a ViewHolder. It then fills the
 * author, the date, and either a shared-link card or the text and image grid. It also sets the
 * like checkbox with a clickable list of likers, and builds a nested FriendReplyAdapter for the
 * comments. Delete, like, reply and scroll actions cast the context to FriendMessageBaseActivity.
 * Skin colours and drawables are applied only after setmResources has supplied a non-null
 * Resources.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.qixin.discovery.R;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendMessageBaseActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPersonPageActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPicGallery;
import com.lordavex.mobile.qixin.discovery.activity.friend.ShareWebViewActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicDetailActivity;
import com.lordavex.mobile.qixin.discovery.util.BoncTextUtils;
import com.lordavex.mobile.qixin.discovery.view.AjustGridView;
import com.lordavex.mobile.qixin.discovery.view.AjustListView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Suppresses lint's newer-API warnings for the whole class.
 */
@SuppressLint({ "NewApi" })
public class FriendAdapter extends BaseAdapter {
	private Context context;
	// Each element must be a Map<String, Object> feed entry, since getView casts it. The list
	// reference is stored, so the owner's later changes show after notifyDataSetChanged.
	private List<Object> dataList;
	// Used to pick the scroll target when the reply icon is tapped, and also passed on to
	// FriendReplyAdapter.
	private int screenHeight;
	// Compared with the author's USERID to show the delete button, and with each liker's USERID to
	// pre-check the like box.
	private String loginId;
	// Stays null until setmResources is called; while it is null, getView skips the whole skin
	// block.
	private Resources mResources;
	// Set only by the second constructor and read when a liker name is tapped while isPersonPage
	// is true.
	private String queryUserId;
	// When true, tapping the avatar does nothing, and tapping a liker name opens a page only for
	// users other than queryUserId.
	private boolean isPersonPage;
	// Reset to false on every getView call and set true if loginId appears among the row's
	// REMARKS. It is read only within the same call.
	private boolean ifself_remark;

	// Leaves queryUserId null.
	public FriendAdapter(Context context, int screenHeight,
			List<Object> dataList, String loginId, boolean isPersonPage) {
		this.context = context;
		this.screenHeight = screenHeight;
		this.dataList = dataList;
		this.loginId = loginId;
		this.isPersonPage = isPersonPage;
	}

	public FriendAdapter(Context context, int screenHeight,
			List<Object> dataList, String loginId,
			String queryUserId, boolean isPersonPage) {
		this.context = context;
		this.screenHeight = screenHeight;
		this.dataList = dataList;
		this.loginId = loginId;
		this.queryUserId = queryUserId;
		this.isPersonPage = isPersonPage;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from dataList by position, so getItem and getItemId carry no
		// data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// Builds or reuses a row and rebinds every view from dataList.get(position). Every branch sets
	// visibility and listeners explicitly, so a recycled row shows nothing left over from its
	// previous entry.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout and view ids are looked up by name at runtime through MResource.
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout",
							"friend_listitem"), null);
			viewHolder.friend_user_logo = (CircleImageView) convertView
					.findViewById(MResource
							.getIdByName(context, "id", "friend_user_logo"));
			viewHolder.friend_user_title = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_user_title"));
			viewHolder.friend_user_date = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_user_date"));
			viewHolder.friend_user_content = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_user_content"));
			viewHolder.friend_self_delete = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_self_delete"));
			viewHolder.friend_user_content_gv = (AjustGridView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_user_content_gv"));

			viewHolder.friend_niu_iv = (CheckBox) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_niu_iv"));
			viewHolder.friend_reply_iv = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_reply_iv"));

			viewHolder.friend_reback_niu = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_reback_niu"));

			viewHolder.friend_reback_list = (AjustListView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_reback_list"));
			viewHolder.friend_reback_ll = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_reback_ll"));
			viewHolder.friend_item_divider = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_item_divider"));
			viewHolder.friend_item_divider1 = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_item_divider1"));
			viewHolder.friend_reback_niu_iv = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_reback_niu_iv"));
			viewHolder.share_iv = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "share_iv"));
			viewHolder.share_title_tv = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"share_title_tv"));
			viewHolder.share_descrip_tv = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"share_descrip_tv"));
			viewHolder.share_web_layout = (RelativeLayout) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"share_web_layout"));
			// The tag keeps the holder, so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// 注销一些监听和adapter，防止滑动时数据错乱
			viewHolder.friend_user_logo.setBackgroundDrawable(null);
			// Clearing this before setChecked further down stops the old row's listener from
			// sending remarkData for the wrong moment.
			viewHolder.friend_niu_iv.setOnCheckedChangeListener(null);
			viewHolder.friend_reback_list.setAdapter(null);
		}
		// The entry and its AUTHOR value must both be maps. NAME and USERID are read from AUTHOR.
		final Map<String, Object> item = (Map<String, Object>) dataList
				.get(position);
		final Map<String, Object> author = (Map<String, Object>) item
				.get("AUTHOR");
		viewHolder.friend_user_title.setText((CharSequence) author.get("NAME"));

		final String user_id = (String) author.get("USERID");
		// The delete button appears only on the user's own posts; the isEmpty check also covers a
		// null USERID.
		if (!TextUtils.isEmpty(user_id) && user_id.equals(loginId)) {
			viewHolder.friend_self_delete.setVisibility(View.VISIBLE);
			// Passes the moment's MOMENTID and this row's position to the host's
			// deleteSelfMessage.
			viewHolder.friend_self_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((FriendMessageBaseActivity) context)
									.deleteSelfMessage(
											item.get("MOMENTID").toString(),
											position);
						}
					});
		} else {
			viewHolder.friend_self_delete.setVisibility(View.GONE);
		}
		viewHolder.friend_user_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = (String) author.get("NAME");
				String img = (String) author.get("IMG");
				// On the person page the avatar tap is ignored.
				if (!isPersonPage) {
					Intent intent = new Intent(context,
							FriendPersonPageActivity.class);
					intent.putExtra("USERID", user_id);
					intent.putExtra("NAME", name);
					intent.putExtra("IMG", img);
					// Only a FriendActivity host launches the page. It first records this row's
					// position, then starts for a result with request code PERSONPAGE.
					if (context instanceof FriendActivity) {
						((FriendActivity) context).setScrollPosition(position);
						((FriendActivity) context).startActivityForResult(
								intent, FriendActivity.PERSONPAGE);
					}
				}
			}
		});

		// The same skin-or-local drawable serves as both the placeholder and the error image for
		// the avatar.
		Drawable skinOrLocalDrawable = SkinConfig.getSkinOrLocalDrawable(
				context, "loadimagedefault");
		Glide.with(context).load((String) author.get("IMG")).dontAnimate()
				.placeholder(skinOrLocalDrawable).error(skinOrLocalDrawable)
				.into(viewHolder.friend_user_logo);
		// DATE must be present, because toString is called on it.
		viewHolder.friend_user_date.setText(item.get("DATE").toString());

		Map<String, Object> contents = (Map<String, Object>) item
				.get("CONTENTS");
		// 分享类型
		if (item.containsKey("ISSHARE")) {
			// Only the string "1" shows the share card. Any other value, such as "0", or a missing
			// key shows the normal text and images.
			if ("1".equals((String) item.get("ISSHARE"))) {
				viewHolder.friend_user_content.setVisibility(View.GONE);
				viewHolder.friend_user_content_gv.setVisibility(View.GONE);
				viewHolder.share_web_layout.setVisibility(View.VISIBLE);
				String shareTitle = (String) item.get("SHARETITLE");
				String shareDesc = (String) item.get("SHAREDESC");
				String shareIcon = (String) item.get("SHAREICON");
				final String shareUrl = (String) item.get("SHAREURL");
				viewHolder.share_title_tv.setText(shareTitle);
				// An empty or null description falls back to showing the share URL.
				if (TextUtils.isEmpty(shareDesc)) {
					viewHolder.share_descrip_tv.setText(shareUrl);
				} else {
					viewHolder.share_descrip_tv.setText(shareDesc);
				}
				Drawable drawable = SkinConfig.getSkinOrLocalDrawable(
						context, "share_img_default");
				Glide.with(context).load(shareIcon).dontAnimate()
						.placeholder(drawable).error(drawable)
						.into(viewHolder.share_iv);
				viewHolder.share_web_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the shared URL in ShareWebViewActivity, passing the flags
								// and the skin's navigation bar colour as extras.
								Intent intent = new Intent(context,
										ShareWebViewActivity.class);
								intent.putExtra("isFriendOrTopicKey", true);
								intent.putExtra("isBackShow", true);
								intent.putExtra(
										"navigationBarDefaultBgColor",
										SkinConfig
												.getSkinOrLocalColor(
														context,
														"navigation_background_color"));
								intent.putExtra("loadWebUrl", shareUrl);
								context.startActivity(intent);
							}
						});
			} else {
				viewHolder.friend_user_content.setVisibility(View.VISIBLE);
				viewHolder.friend_user_content_gv.setVisibility(View.VISIBLE);
				viewHolder.share_web_layout.setVisibility(View.GONE);
				setContextPic(contents, item, viewHolder);
			}
		} else {
			viewHolder.friend_user_content.setVisibility(View.VISIBLE);
			viewHolder.friend_user_content_gv.setVisibility(View.VISIBLE);
			viewHolder.share_web_layout.setVisibility(View.GONE);
			// Without an ISSHARE key the entry is bound as ordinary text and pictures.
			setContextPic(contents, item, viewHolder);
		}

		List<Map<String, String>> remarks = (List<Map<String, String>>) item
				.get("REMARKS");
		// Reset before the scan so a previous row's result does not carry over.
		ifself_remark = false;
		if (remarks != null && remarks.size() != 0) {
			String to = "";
			StringBuilder sb = new StringBuilder();
			// Appends each liker's NAME with a trailing comma. Each remark must carry a USERID
			// because equals is called on it.
			for (int i = 0; i < remarks.size(); i++) {
				to = to + remarks.get(i).get("NAME") + ",";
				if (remarks.get(i).get("USERID").equals(loginId)) {
					ifself_remark = true;
				}
				sb.append(remarks.get(i).get("NAME") + ",");
			}
			viewHolder.friend_reback_niu_iv.setVisibility(View.VISIBLE);
			viewHolder.friend_reback_niu.setVisibility(View.VISIBLE);
			// Cuts at the last comma to drop the trailing one; for example "Ann,Bo," becomes
			// "Ann,Bo".
			String text = sb.substring(0, sb.lastIndexOf(",")).toString();
			// Without LinkMovementMethod the ClickableSpans added below would not receive taps.
			viewHolder.friend_reback_niu.setMovementMethod(LinkMovementMethod
					.getInstance());
			viewHolder.friend_reback_niu.setText(
					addClickablePart(text, remarks), TextView.BufferType.SPANNABLE);

		} else {
			viewHolder.friend_reback_niu_iv.setVisibility(View.GONE);
			viewHolder.friend_reback_niu.setVisibility(View.GONE);
		}

		// Set while no listener is attached, so restoring the state does not trigger remarkData.
		viewHolder.friend_niu_iv.setChecked(ifself_remark);

		viewHolder.friend_niu_iv
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A checked box sends "1" and an unchecked one sends "0", with MOMENTID
						// and position, to the host's remarkData.
						String remarkStatus = "0";
						if (isChecked) {
							remarkStatus = "1";
						} else {
							remarkStatus = "0";
						}
						((FriendMessageBaseActivity) context).remarkData(item
								.get("MOMENTID").toString(), remarkStatus,
								position);
					}
				});

		List<Map<String, String>> comments = (List<Map<String, String>>) item
				.get("COMMENTS");
		// The reply area is shown when either the likes or the comments list is non-empty.
		if ((!(remarks == null || remarks.size() == 0))
				|| (!(comments == null || comments.size() == 0))) {
			viewHolder.friend_reback_ll.setVisibility(View.VISIBLE);
		} else {
			viewHolder.friend_reback_ll.setVisibility(View.GONE);
		}
		// A fresh reply adapter is built on every bind with this row's comments, entry and
		// position; a null COMMENTS list is handed over as is.
		FriendReplyAdapter friendReplyAdapter = new FriendReplyAdapter(context,
				comments, item, loginId, position, screenHeight, queryUserId,
				isPersonPage);
		viewHolder.friend_reback_list.setAdapter(friendReplyAdapter);
		friendReplyAdapter.notifyDataSetChanged();
		// The final copy lets the click listener below reach this row's holder.
		final ViewHolder finalHolder = viewHolder;
		// 回复
		viewHolder.friend_reply_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// location[1] receives the icon's top y on screen. With screenHeight 1920, y 1200
				// is greater than 960, so the host scrolls to 1200; y 500 scrolls to 0. The reply
				// popup then opens for this position with -1.
				int[] location = new int[2];
				finalHolder.friend_reply_iv.getLocationOnScreen(location);// 这里获得的左上角坐标
				if (location[1] > screenHeight / 2) {
					((FriendMessageBaseActivity) context)
							.scrollTo(location[1]);
				} else {
					((FriendMessageBaseActivity) context).scrollTo(0);

				}
				((FriendMessageBaseActivity) context).initPopupWindow(position,
						-1);
			}

		});
		// 换肤
		if (mResources != null) {
			// Skin overrides run only once mResources is set, and they restyle text colours,
			// dividers and icons.
			SkinConfig.setTextColor(viewHolder.friend_user_title,
					"friend_main_title_color");
			SkinConfig.setTextColor(viewHolder.friend_user_date,
					"friend_main_date_color");
			SkinConfig.setTextColor(viewHolder.friend_self_delete,
					"friend_reply_item_color");
			int friend_niu = SkinConfig
					.getResId("friend_niu", "drawable");
			// A drawable is applied only when isLegal accepts the id looked up from the skin.
			if (SkinConfig.isLegal(friend_niu)) {
				viewHolder.friend_niu_iv.setButtonDrawable(mResources
						.getDrawable(friend_niu));
			}
			SkinConfig.setTextColor(viewHolder.friend_user_content,
					"friend_main_content_color");
			SkinConfig.setBackgroundColor(viewHolder.friend_item_divider,
					"topic_item_splite_line");
			SkinConfig.setBackgroundColor(viewHolder.friend_item_divider1,
					"friend_reply_item_edge_color");
			SkinConfig.setImageDrawable(viewHolder.friend_reback_niu_iv,
					"friend_niu_icon");
			SkinConfig.setTextColor(viewHolder.friend_reback_niu,
					"friend_reply_item_color");
			int friend_child_listitem = SkinConfig.getResId(
					"friend_child_listitem", "drawable");
			if (SkinConfig.isLegal(friend_child_listitem)) {
				// The nested reply list's selector is replaced only when the skin defines
				// friend_child_listitem.
				viewHolder.friend_reback_list.setSelector(mResources.getDrawable(friend_child_listitem));
			}
		}

		return convertView;
	}

	// Fills the text view and the image grid of a normal post. CONTENTS must be a map holding
	// TEXT, and may hold IMAGES.
	private void setContextPic(Map<String, Object> contents,
			final Map<String, Object> item, ViewHolder viewHolder) {
		String content = contents.get("TEXT").toString();
		boolean containsKey = item.containsKey("TOPICNAME");
		// The text is hidden only when TEXT is empty and the entry has no TOPICNAME key at all.
		if (TextUtils.isEmpty(content) && !containsKey) {
			viewHolder.friend_user_content.setVisibility(View.GONE);
		} else {
			viewHolder.friend_user_content.setVisibility(View.VISIBLE);
			// Collects values under integer keys for BoncTextUtils.getTextSpan: the topic name,
			// "0" and its length as strings, a TopicDetailActivity Intent, and the body text. For
			// topic "Run" the map holds "0" and "3".
			SparseArray<Object> sparseArray = new SparseArray<Object>();
			String topicName = "";
			if (containsKey) {
				topicName = (String) item.get("TOPICNAME");
			}
			// A TOPICNAME key with an empty value yields only the body text.
			if (!TextUtils.isEmpty(topicName)) {
				sparseArray.put(1, topicName);
				sparseArray.put(2, "0");
				sparseArray.put(3, topicName.length() + "");
				Intent intent = new Intent(context, TopicDetailActivity.class);
				intent.putExtra("passTopic", (String) item.get("TOPICID"));
				intent.putExtra("topicName", topicName);
				sparseArray.put(7, intent);
			}
			sparseArray.put(4, content);
			// The topic colour is taken from the skin or local resources and handed to the span
			// builder.
			int skinOrLocalColor = SkinConfig.getSkinOrLocalColor(
					context, "topic_title_color");
			Spannable textSpan = BoncTextUtils.getTextSpan(
					context, sparseArray, skinOrLocalColor);
			viewHolder.friend_user_content.setText(textSpan);
			viewHolder.friend_user_content.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
		final List<String> images = (List<String>) contents.get("IMAGES");
		// A null IMAGES list hides the grid; an empty one still installs an adapter and shows it.
		if (images != null) {
			final FriendGridAdapter friendGridAdapter = new FriendGridAdapter(
					context, images);
			viewHolder.friend_user_content_gv.setAdapter(friendGridAdapter);
			viewHolder.friend_user_content_gv.setVisibility(View.VISIBLE);
			friendGridAdapter.notifyDataSetChanged();
			viewHolder.friend_user_content_gv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The context must be an Activity, and IMAGES must be an ArrayList for
							// the extra cast to succeed.
							Intent intent = new Intent((Activity) context,
									FriendPicGallery.class);
							// The gallery opens at the tapped image's index within the full list.
							intent.putExtra("currentIndex", position);
							intent.putStringArrayListExtra("imageList",
									(ArrayList<String>) images);
							context.startActivity(intent);
						}

					});
		} else {
			viewHolder.friend_user_content_gv.setVisibility(View.GONE);
		}
	}

	// Holds the row's views, looked up once per inflated row.
	class ViewHolder {
		CircleImageView friend_user_logo;
		TextView friend_user_title;
		TextView friend_user_date;
		TextView friend_user_content;
		TextView friend_self_delete;
		AjustGridView friend_user_content_gv;
		CheckBox friend_niu_iv;
		ImageView friend_reply_iv;
		AjustListView friend_reback_list;
		TextView friend_reback_niu;
		LinearLayout friend_reback_ll;
		ImageView friend_item_divider;
		ImageView friend_item_divider1;
		ImageView friend_reback_niu_iv;
		EditText friend_reply_message;

		ImageView share_iv;
		TextView share_title_tv;
		TextView share_descrip_tv;
		RelativeLayout share_web_layout;
	}

	// Enables the skin block on the next getView calls; rows already on screen change only when
	// they are rebound.
	public void setmResources(Resources mResources) {
		this.mResources = mResources;
	}

	// Returns the comma-joined liker names with one ClickableSpan per name. Piece i maps to
	// remarks.get(i), which holds while no NAME contains a comma. For "Ann,Bo" the spans cover 0
	// to 3 and 4 to 6.
	private SpannableStringBuilder addClickablePart(String str,
			final List<Map<String, String>> remarks) {
		SpannableString span = new SpannableString("");
		SpannableStringBuilder ssb = new SpannableStringBuilder(span);
		ssb.append(str);
		String[] strs = str.split(",");
		if (strs.length > 0) {
			int pos = 0;
			for (int i = 0; i < strs.length; i++) {
				String singleStr = strs[i];
				// span is empty, so its length adds 0. pos is the offset of the i-th name, so a
				// repeated name gets its own span.
				int start = pos + span.length();
				// Moves past the name and its comma: after "Ann", pos is 4.
				pos += singleStr.length() + 1;
				// The loop index is copied to a final local so the span can look up its remark
				// when clicked.
				final int finalI = i;
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						final String userId = remarks.get(finalI).get("USERID");
						final String name = remarks.get(finalI).get("NAME");
						final String img = remarks.get(finalI).get("IMG");
						// Off the person page any liker opens; on it, only a liker whose USERID
						// differs from queryUserId does.
						if (!isPersonPage) {
							Intent intent = new Intent(context,
									FriendPersonPageActivity.class);
							intent.putExtra("USERID", userId);
							intent.putExtra("NAME", name);
							intent.putExtra("IMG", img);
							context.startActivity(intent);
						} else if (!queryUserId.equals(userId)) {
							Intent intent = new Intent(context,
									FriendPersonPageActivity.class);
							intent.putExtra("USERID", userId);
							intent.putExtra("NAME", name);
							intent.putExtra("IMG", img);
							context.startActivity(intent);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Colours the names with friend_reply_item_color and removes the default
						// link underline.
						ds.setColor(context.getResources().getColor(
								R.color.friend_reply_item_color));
						ds.setUnderlineText(false);
					}

				}, start, start + singleStr.length(), 0);
			}
		}
		return ssb;
	}
}
