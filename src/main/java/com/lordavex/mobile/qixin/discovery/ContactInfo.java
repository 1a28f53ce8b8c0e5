/*
 * Shows one contact's profile and lets the user follow that contact, chat with them or open their
 * pages. onCreate needs a non-empty "contactId" extra, then posts two requests: one for the
 * contact details and one for the TeamTalk user id. Both replies return through onHttpSuccessd,
 * told apart by the flag constants. The details reply fills the name, department, counters, follow
 * label and head image, plus one-entry lists of phone, email, QQ and wechat values that MyAdapter
 * renders. addFriend, netflag, contactImg and TeamTalkId carry reply data to later clicks: follow
 * toggles, chat, person page, head image view.
 */
package com.lordavex.mobile.qixin.discovery;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPersonPageActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.sale.tt.protobuf.helper.EntityChangeEngine;
import com.lordavex.sale.tt.utils.IMUIHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人信息
 */

public class ContactInfo extends BaseActivity {

	/**
	 * Request tags passed to httpPost and echoed back to onHttpSuccessd to select the branch: 32
	 * is the details reply, 33 a follow change and 34 the TeamTalk id.
	 */
	private static final int FINDMYCONTACTS_INFO_FLAG = 32;
	private static final int CHANGE_FRIENDSHIP_FLAG = 33;
	private  static final int CONTACT_ID_FLAG=34;

	private CircleImageView iv_headimg;
	private TextView tv_name, tv_dept,tv_personpage;
	private Button contact_info_chat_button;
	private TextView contact_freindship;
	private TextView attention_num, fans_num, each_attention_num;

	private LinearLayout attention_layout;
	private RelativeLayout layout_header;
	private ImageView contact_info_top_image;
	private String contactId,contactImg,contactName;
	private ListView lv_tel, lv_email, lv_qq, lv_wechat;

	/**
	 * After each details reply, every list holds exactly one value, possibly null. MyAdapter reads
	 * these lists by its flag.
	 */
	private List<String> list_tel = new ArrayList<String>(),
			list_email = new ArrayList<String>(),
			list_qq = new ArrayList<String>(),
			list_wechat = new ArrayList<String>();

	/**
	 * Set only by the CONTACT_ID_FLAG reply. While it is empty, the chat button does nothing.
	 */
	protected String TeamTalkId;

	private PopupWindow popupWindow;
	/**
	 * Becomes true once a details reply has been parsed. The popup path waits for it so that
	 * friendName is filled.
	 */
	private boolean netflag = false;
	/**
	 * When true, the next follow request sends follow=1, otherwise 0. It becomes false when a
	 * reply has ISFOLLOW "1", and it flips after every successful change.
	 */
	private boolean addFriend = true;
	private String friendName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contactId = getIntent().getStringExtra("contactId");

		// With no id there is nothing to request, so the activity closes before any layout is set.
		if(contactId != null && !contactId.equals("")){
			setContentView(MResource.getIdByName(context, "layout", "contactinfo"));
			// The views must be bound before either request is sent, because both replies write
			// into them.
			initView();
			initData();
			initTTContactId();
		}else{
			finish();
		}
	}

	private void initData() {
		Map<String, String> params = getParamsMap();
		params.put("contactId", contactId);
		httpPost(entityUrl + "app_contactInfo&", FINDMYCONTACTS_INFO_FLAG, params, null);
	}
	public void initTTContactId() {
		Map<String, String> params = getParamsMap();
		params.put("ATOK", sessionTokenId);
		params.put("CONTACTID", contactId);
		httpPost(logicUrl + "getTeamTalkUserId&", CONTACT_ID_FLAG, params, null,false);
	}
	private void delFriend() {
		Map<String, String> params = getParamsMap();
		params.put("contactId", contactId);
		// The method sends either direction. For example, with addFriend true (not following) it
		// posts follow=1, and the reply handler then flips addFriend to false.
		params.put("follow", (addFriend ? 1 : 0) + "");
		httpPost(logicUrl + "ifFollowContact&", CHANGE_FRIENDSHIP_FLAG, params, null);
	}

	private void initView() {
		layout_header = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "header"));
		// Colour 0 is fully transparent, so the header lets the top image show through.
		// updateTheme repeats this step.
		layout_header.setBackgroundColor(0);
		iv_headimg = (CircleImageView) findViewById(MResource.getIdByName(context, "id", "contactinfo_headimg"));
		iv_headimg.setOnClickListener(this);
		tv_name = (TextView) findViewById(MResource.getIdByName(context, "id", "contactinfo_name"));
		tv_dept = (TextView) findViewById(MResource.getIdByName(context, "id", "contactinfo_dept"));
		tv_personpage = (TextView) findViewById(MResource.getIdByName(context, "id", "contactinfo_personpage"));
		contact_info_top_image = (ImageView) findViewById(MResource.getIdByName(context, "id", "contact_info_top_image"));
		tv_personpage.setOnClickListener(this);
		attention_num = (TextView) findViewById(MResource.getIdByName(context, "id", "attention_num"));
		fans_num = (TextView) findViewById(MResource.getIdByName(context, "id", "fans_num"));
		each_attention_num = (TextView) findViewById(MResource.getIdByName(context, "id", "each_attention_num"));
		attention_layout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "attention_layout"));
		{
			contact_freindship = (TextView) findViewById(MResource.getIdByName(context, "id", "contact_freindship"));
			contact_freindship.setOnClickListener(this);
			contact_info_chat_button = (Button) findViewById(MResource.getIdByName(context, "id", "contact_info_chat_button"));
			//是否显示发起聊天按钮
			if("0".equals(ConfigFileUtils.init(context).queryValue("is_show_send_msg_btn"))){
				contact_info_chat_button.setVisibility(View.GONE);
			}else {
				contact_info_chat_button.setVisibility(View.VISIBLE);
			}
			// When viewing one's own profile, the follow and chat buttons are hidden. This runs
			// after the config check, so it overrides it. Only here does the counter row get a
			// click action.
			if (contactId.equals(loginId)) {
				contact_freindship.setVisibility(View.GONE);
				contact_info_chat_button.setVisibility(View.GONE);
				attention_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//TODO 关注数fans_num
						Intent it = new Intent(context, FollowContact.class);
						startActivity(it);
					}
				});
			}
		}
		{
			lv_tel = (ListView) findViewById(MResource.getIdByName(context, "id", "contactinfo_lv_tel"));
			lv_email = (ListView) findViewById(MResource.getIdByName(context, "id", "contactinfo_lv_eamil"));
			lv_qq = (ListView) findViewById(MResource.getIdByName(context, "id", "contactinfo_lv_qq"));
			lv_wechat = (ListView) findViewById(MResource.getIdByName(context, "id", "contactinfo_lv_wechat"));
		}
		{
			lv_qq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Each adapter has one row, so position is always 0. Blank or null numbers are
					// ignored, and the trimmed number goes into an mqqwpa chat URI.
					String qq = list_qq.get(position);
					if (qq != null && !"".equals(qq.trim())) {
						String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
			});
			lv_wechat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The stored value is checked for blank but not passed on. The tap only starts
					// the launcher activity of the named package, and any exception, such as the
					// app not being installed, shows a toast instead.
					final String wechat = list_wechat.get(position);
					if (wechat != null && !"".equals(wechat.trim())) {
						try {
							Intent intent = new Intent();
							ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivityForResult(intent, 0);
						} catch (Exception e) {
							Toast.makeText(ContactInfo.this, "没有安装微信", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			lv_tel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// A blank phone number gets a toast; any other number goes to showTelDialog.
					final String tel = list_tel.get(position);
					if (tel != null && !"".equals(tel.trim())) {
						showTelDialog(tel);
					} else {
						toast(context, "手机号为空");
					}
				}
			});
			lv_email.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				}
			});
		}
		super.initWidget();
	}

	/**
	 * A one-row adapter over the contact lists. Flag 1 reads the phone list, 2 the email list, 3
	 * the QQ list, and any other flag the wechat list.
	 */
	class MyAdapter extends BaseAdapter {
		int flag = -1;

		public MyAdapter(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public int getCount() {
			// One row matches the single entry each list receives in the details reply.
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call without reusing arg1, which stays cheap because
			// there is only one row.
			View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "contactinfo_lv_item_tel"), arg2, false);
			TextView tv_value = (TextView) view.findViewById(MResource.getIdByName(context, "id", "contactinfo_lv_item_tv_value"));
			String value = null;
			if (flag == 1) {
				value = list_tel.get(arg0);
			} else if (flag == 2) {
				value = list_email.get(arg0);
			} else if (flag == 3) {
				value = list_qq.get(arg0);
			} else {
				value = list_wechat.get(arg0);
			}
			// Null or empty values show the placeholder "无" instead of a blank row.
			if (!TextUtils.isEmpty(value)) {
				tv_value.setText(value);
			} else {
				tv_value.setText("无");
			}
			return view;
		}

	}

	@Override
	public void onHttpSuccessd(byte[] result, int flag, String url) {
		super.onHttpSuccessd(result, flag, url);
		// Decodes the bytes with the platform default charset.
		String s = new String(result);

		Map<String, Object> item = null;
		try {
			// If parsing fails, item stays null and the whole reply is dropped after the stack
			// trace is printed.
			item = (Map<String, Object>) (new JsonStrUtil(s)).getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != item) {
			String code = (String) JsonStrUtil.getItemObject(item, "CODE");
			// A CODE of "0" means success. Any other code, or a missing one, goes to showErrMsg.
			if ("0".equals(code)) {// 成功 data
				/*
				 * STATUS: 成员状态，0：可用 1：不可用 WECHAT: 微信 TAGCODE:
				 * 标签编码 SIGNATURE: 个人简介 QQ: QQ号 EMAIL: 邮箱
				 * ROLETYPEID: 角色id，0：管理员，1：成员 TITLE:
				 * 称呼 IS_MEMBER: 是否是成员，判断是否是好友使用 ISFOLLOW: 是否关注，0:否，1：是
				 * USERID: 成员Id DUTY: 职位 TAGNAME: 标签名称 MOBILE:
				 * 移动电话 NAME: 名称 DEPART: 部门 HEADIMGURL: 头像URL
				 */
				if (flag == FINDMYCONTACTS_INFO_FLAG) {
					// Replaces the reply envelope with its DATA map; the fields listed above are
					// read from that map.
					item = (Map<String, Object>) JsonStrUtil.getItemObject(item, "DATA");
					if (null != item) {
						// Clearing first keeps each list at one entry when details are fetched
						// again, for example after a follow change calls initData.
						list_tel.clear();
						list_email.clear();
						list_qq.clear();
						list_wechat.clear();
						list_tel.add((String) item.get("MOBILE"));
						list_email.add((String) item.get("EMAIL"));
						list_qq.add((String) item.get("QQ"));
						list_wechat.add((String) item.get("WECHAT"));
						// New adapters are set on every reply, so the lists redraw with the fresh
						// values.
						lv_tel.setAdapter(new MyAdapter(1));
						lv_email.setAdapter(new MyAdapter(2));
						lv_qq.setAdapter(new MyAdapter(3));
						lv_wechat.setAdapter(new MyAdapter(4));
						friendName = (String) item.get("NAME");
						contactName = (String) item.get("NAME");
						tv_name.setText(contactName);
						// These counter values are cast to CharSequence, so the server must send
						// them as strings.
						attention_num.setText((CharSequence) item.get("MYCONCERNNUM"));
						fans_num.setText((CharSequence) item.get("CONCERNMENUM"));
						each_attention_num.setText((CharSequence) item.get("MUTUALCONCERNNUM"));
						// DUTY and DEPART are joined with no separator, and a missing part counts
						// as "". For example, DUTY "A" with DEPART null shows "A".
						tv_dept.setText((item.get("DUTY") == null ? "" : (String) item.get("DUTY")) + (item.get("DEPART") == null ? "" : (String) item.get("DEPART")));
						// Only "1" changes addFriend, setting it to false. Any other value leaves
						// addFriend as it was and only sets the label.
						if ("1".equals((String) item.get("ISFOLLOW"))) {
							addFriend = false;
							contact_freindship.setText(ConfigFileUtils.init(context).queryValue("contact_attention_cancel"));
						} else {
							contact_freindship.setText(ConfigFileUtils.init(context).queryValue("contact_attention"));
						}
						// Kept for the person page and for ContactHeader, which both read it on
						// click.
						contactImg = (String) item.get("IMGURL");
						Drawable drawable = SkinConfig.getSkinOrLocalDrawable(context, "friends_headimg");

						Glide.with(context)
								.load(contactImg)
								.dontAnimate()
								.placeholder(drawable)
								.error(drawable)
								.into(iv_headimg);



						// Set only after a DATA map was found and the views filled.
						netflag = true;
					}
				} else if (flag == CHANGE_FRIENDSHIP_FLAG) {
					// Raises the static flag on Contacts after a successful follow change.
					Contacts.updateContactsFlag = true;
					showErrMsg(context, item);
					// The local state flips only after the server confirms the change. The label
					// then follows the new state, and initData re-fetches the details so the
					// counters update.
					addFriend = !addFriend;
					if (addFriend) {
						contact_freindship.setText(ConfigFileUtils.init(context).queryValue("contact_attention"));
					} else {
						contact_freindship.setText(ConfigFileUtils.init(context).queryValue("contact_attention_cancel"));
					}
					initData();
				}else if (flag == CONTACT_ID_FLAG) {

					// Reads TEAMTALKUSERID from the DATA map of the id reply.
					item = (Map<String, Object>) JsonStrUtil.getItemObject(item, "DATA");
					TeamTalkId	  = (String) item.get("TEAMTALKUSERID");


				}
			} else {
				showErrMsg(context, item);
			}
		}

	}

	/**
	 * Both branches build a fresh popup, so its texts always follow the current addFriend and
	 * friendName.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			initPopuptWindow();
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	protected void initPopuptWindow() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(MResource.getIdByName(context, "layout", "popwindow_contactinfo"), null, false);
		logger.i(popupWindow_view.getMeasuredHeight() + "");
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setFocusable(true);

		// Alpha 0x80 gives a half-transparent black backdrop over the whole screen.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#80000000"));
		popupWindow.setBackgroundDrawable(dw);
		TextView tv_del = (TextView) popupWindow_view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_del"));
		TextView tv_tips = (TextView) popupWindow_view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_tv"));
		final LinearLayout ll = (LinearLayout) popupWindow_view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_ll"));
		// The tip and the button text match the next action that addFriend implies.
		if (addFriend) {
			tv_tips.setText("添加　" + friendName + "　为好友");
			tv_del.setText("添加好友");
		} else {
			tv_tips.setText("解除与　" + friendName + "　的好友关系");
			tv_del.setText("删除好友");
		}

		popupWindow_view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Closes the popup first, then sends the follow request, whose reply flips addFriend.
		popupWindow_view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_del")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				delFriend();
			}
		});
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch whose y lies above the top of the content block closes the popup.
				// Returning true consumes every touch on the popup view.
				if (ll.getTop() > (int) event.getY()) {
					popupWindow.dismiss();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Resource ids are looked up by name on each click and compared with the clicked view's
		// id.
		if (view.getId() == MResource.getIdByName(context, "id", "contact_info_chat_button")) {
			if (!TextUtils.isEmpty(TeamTalkId)) {
				// TeamTalkId must be numeric, or parseInt throws. Session type 1 is passed as
				// given.
				String	  sessionKey =	EntityChangeEngine.getSessionKey(Integer.parseInt(TeamTalkId), 1);
				IMUIHelper.openChatActivity(context, sessionKey);
			}
		} else if (view.getId() == MResource.getIdByName(context, "id", "iv_announce")) {
			// Does nothing until the details reply has arrived and set netflag.
			if (netflag) {
				getPopupWindow();
				popupWindow.showAtLocation((View) findViewById(MResource.getIdByName(context, "id", "header")), Gravity.NO_GRAVITY, 0, 0);
			}
		} else if (view.getId() == MResource.getIdByName(context, "id", "contact_freindship")) {
			// The follow button sends the request at once, without the confirmation popup.
			delFriend();
		} else if (view.getId() == MResource.getIdByName(context, "id", "contactinfo_personpage")) {
			Intent intentPerson = new Intent(context,FriendPersonPageActivity.class);
			intentPerson.putExtra("USERID",contactId);
			intentPerson.putExtra("NAME",contactName);
			intentPerson.putExtra("IMG",contactImg);
			context.startActivity(intentPerson);
		}else if (view.getId() == MResource.getIdByName(context, "id", "contactinfo_headimg")) {

			// contactImg stays null until the details reply arrives, so an early tap hands
			// ContactHeader no URL.
			Intent intent =new Intent(this,ContactHeader.class);
			intent.putExtra("contactImg",contactImg);

			startActivity(intent);

		}
	}

	@Override
	public void updateTheme() {
		super.updateTheme();

		// Relies on the views bound in initView, since every skin call here uses those fields.
		SkinConfig.setImageDrawable(iv_headimg,"friends_headimg");
		SkinConfig.setTextColor(tv_name,"sign_of_dept");
		SkinConfig.setTextColor(tv_dept,"sign_of_dept");
		SkinConfig.setTextColor(tv_personpage,"sign_of_dept");
		SkinConfig.setTextColor(contact_freindship,"default_white_text_color");
		SkinConfig.setTextColor(contact_info_chat_button,"default_white_text_color");
		SkinConfig.setBackgroundDrawable(contact_freindship,"login_button");
		SkinConfig.setBackgroundDrawable(contact_info_chat_button,"contact_info_chat");
		// The header is set transparent again after skinning, matching initView, so contactinfo_bg
		// shows behind it.
		layout_header.setBackgroundColor(0);
		SkinConfig.setImageDrawable(contact_info_top_image,"contactinfo_bg");
	}
}
