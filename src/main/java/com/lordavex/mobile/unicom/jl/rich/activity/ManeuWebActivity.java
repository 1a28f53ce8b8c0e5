/*
 * Hosts a web page in a WebView and turns the URLs that page tries to load into native actions,
 * such as recording audio, setting alarms, sharing, opening chats and opening new windows.
 * setPageOverrideLoadingAction splits each URL with WebPluginHelper into a type, an action and
 * parameters, runs the matching branch, and often answers the page by loading a
 * javascript:boncAppEngine... URL back into the WebView. Chat actions depend on the IM service:
 * the connector binds in onCreate, and this activity receives GroupEvent results through EventBus
 * once the service is connected. The session actions store position_userOrExpert, sendUrl and
 * sendParams in fields, and jumpMessagePage reads them later. A separate red-packet flow finds or
 * fetches an access token, requests the packet URL with request id 6110, and opens that URL from
 * onHttpSuccessd.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.app.net.BoncDataTools;
import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.mobile.unicom.jl.rich.MHLoginActivity;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.MessageActivityJL;
import com.lordavex.mobile.unicom.jl.rich.alarmmanagerclock.AlarmManagerUtil;
import com.lordavex.mobile.unicom.jl.rich.app.JlApp;
import com.lordavex.mobile.unicom.jl.rich.audioUtils.AudioRecord;
import com.lordavex.mobile.unicom.jl.rich.audioUtils.PermissionHelper;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.unicom.jl.rich.utils.DESUtil;
import com.lordavex.mobile.unicom.jl.rich.utils.ReqKeys;
import com.lordavex.mobile.unicom.jl.rich.utils.ShareTool;
import com.lordavex.mobile.unicom.jl.rich.utils.ShowPostUrl;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.mobile.unicom.jl.rich.view.ScrollWebView;
import com.lordavex.sale.tt.DB.entity.GroupEntity;
import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.imservice.event.GroupEvent;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManeuWebActivity extends WebBaseHttpActivity{
	/**
	 * Filled in onCreate from the App store's "ACCESSTOKEN" value and returned to portal pages
	 * through the getSomekeys/getATOK action.
	 */
	private String ATOKfromBind = "";
	/**
	 * Stays "0" until the page sends redirectPage/changeRole, which sets it to "1".
	 * setBackToFrontOrCloseWebView passes it to the caller in the result intent.
	 */
	private String isChangeRole = "0";
	/**
	 * Copied from the launching intent's "requestCode" extra in onCreate, and null when that extra
	 * is absent.
	 */
	private String requestCode = "";
	/**
	 * Copied from the "isLoadRedPacket" extra. Any value other than "0", including null, lets
	 * onCreate go on to check the red-packet preference.
	 */
	private String isLoadRedPacket = "";

	/**
	 * Null until onIMServiceConnected runs. isConnect reports readiness from this field alone.
	 */
	private IMService imService;

	/*判断群组是否在本地的变量start*/
	private Handler handler = new Handler();
	/**
	 * Reset and then written by the judgeLocalGroup worker thread. The runnable posted to the main
	 * thread reads it afterwards.
	 */
	private boolean isLocal = false;
	private GroupEntity localGroupEntity = null;
	/**
	 * "1" sends the chat screen the "expert" jumpFlag. Any other value, including "", sends
	 * "customer".
	 */
	private String position_userOrExpert = "";
	/**
	 * When it is non-empty, jumpMessagePage joins it with sendParams into the chat screen's
	 * "sendUrl" extra.
	 */
	private String sendUrl = "";
	private String sendParams = "";
	/*判断群组是否在本地的变量end*/
	/*开始录音的url，参数，录音完成上传URL*/
	private PermissionHelper mHelper;
	/**
	 * Taken from the soundRecording/start parameters. The recording-finished listener uploads the
	 * audio file to this address.
	 */
	private String postMp3Url;
	private String audioParams;

	/**
	 * Lets the token-request callbacks, which may run off the main thread, continue their UI and
	 * broadcast work on the main thread.
	 */
	final Handler mainHandler = new Handler();

	/**闹铃的常量*/
	public static final String ALARM_ACTION = "com.example.alarm.clock";
	
	/**
	 * Binds to the IM service. This activity subscribes to EventBus only after the service
	 * arrives, so onEventMainThread can only fire while imService is usable.
	 */
	private IMServiceConnector imServiceConnector = new IMServiceConnector()
	{
		@Override
		public void onIMServiceConnected()
		{
			imService = imServiceConnector.getIMService();
			
			// If the connector has no service yet, the activity stays off the event bus and the
			// session actions are skipped through isConnect.
			if(imService == null)
			{
				return ;
			}

			EventBus.getDefault().register(ManeuWebActivity.this);
		}
		
		@Override
		public void onServiceDisconnected()
		{
			// Unregisters only when already registered. onDestroy uses the same guard, so either
			// path may run first.
			if(EventBus.getDefault().isRegistered(ManeuWebActivity.this))
			{
				EventBus.getDefault().unregister(ManeuWebActivity.this);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts binding first. The service arrives asynchronously, so session actions sent by an
		// early page load may find imService still null.
		imServiceConnector.connect(this);

		Intent intent = getIntent();
		if(intent != null)
		{
			requestCode = intent.getStringExtra("requestCode");
			isLoadRedPacket = intent.getStringExtra("isLoadRedPacket");
		}
		Log.i("getPermissionInfo",getIntent().getStringExtra("loadWebUrl"));
		
		/**ATOKfromBind:绑定获得的ATOK-保存，获取和其他功能适用*/
		App app = new App(context);
		ATOKfromBind = app.getString("ACCESSTOKEN");
		// Required because every answer to the page is delivered by loading a javascript: URL.
		webView.getSettings().setJavaScriptEnabled(true);
		// Hands each download the page starts to an external viewer instead of downloading inside
		// the WebView.
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		updateTheme();
		// Two conditions must both hold: the extra must not be "0", and the "redPacketIsOpen"
		// preference "isOpen" must be the string "true". For example, with no extra (null) and the
		// preference set to "true", the red packet loads.
		if(!"0".equals(isLoadRedPacket)&&"true".equals(context.getSharedPreferences("redPacketIsOpen", 0).getString("isOpen", ""))){
			loadRedPacket();
		}

	}
	/**
	 * Searches the locally known groups for one whose peerId equals the given id, on a new thread,
	 * then jumps to its chat on the main thread. It does nothing when not connected, when the
	 * group map is null or empty, or when no group matches, and the page gets no reply in any of
	 * these cases.
	 */
	private void judgeLocalGroup(final int peerId){
		if(!isConnect()){
			return;
		}
		new Thread(){
			@Override
			public void run() {
				Map<Integer, GroupEntity> groupMap = imService.getGroupManager().getGroupMap();
				isLocal = false;
				localGroupEntity = null;
				if(groupMap!=null && !groupMap.isEmpty()){
					// Compares each group's peerId, not the map key, so this is a full linear
					// scan.
					for(Integer id:groupMap.keySet()){
						GroupEntity groupEntity = groupMap.get(id);
						if(groupEntity.getPeerId() == peerId){
							isLocal = true;
							localGroupEntity = groupEntity;
							break;
						}
					}
					// Posts only when the map had entries. The runnable reads the shared fields
					// written above.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(isLocal){
								String sessionKey = localGroupEntity.getSessionKey();
								jumpMessagePage(sessionKey,position_userOrExpert,sendUrl,sendParams);
							}
						}
					});
				}
			}
		}.start();
	}



	private boolean isConnect(){
		if(imService!=null){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 跳回消息界面
	 * @param sessionKey
	 */
	private void jumpMessagePage(String sessionKey, String position_userOrExpert, String sendUrl, String sendParams) {
		// Builds the chat-screen intent from the session key. The role decides jumpFlag, and the
		// extra URL is attached only when one was given.
		Intent intent =  new Intent(context,MessageActivityJL.class);
		intent.putExtra("chat_session_key", sessionKey);
		if("1".equals(position_userOrExpert)){
			//专家进入专家界面
			intent.putExtra("jumpFlag","expert");
		}else{
			intent.putExtra("jumpFlag","customer");
		}
		if(!TextUtils.isEmpty(sendUrl)) {
			// The parameters are appended without encoding. For example, sendUrl "a.html" and
			// sendParams "x" give "a.html?params=x".
			intent.putExtra("sendUrl", sendUrl+"?params="+sendParams);
		}
		startActivity(intent);
	}
	/**
	 * 创建单聊消息
	 * @param sessionId
	 * @param position_userOrExpert
	 */
	private void chatWithSingleUser(int sessionId, String position_userOrExpert, String sendUrl, String sendParams){
		// Opens the chat only when the contact is known locally. An unknown id does nothing and
		// the page is not told.
		UserEntity entity = imService.getContactManager().findContact(sessionId);
		if(entity != null){
			String sessionKey = entity.getSessionKey();
			jumpMessagePage(sessionKey,position_userOrExpert,sendUrl,sendParams);
		}
	}
	/**
	 * 创建群组消息
	 */
	private void createGroup(String groupName, Set<Integer> memeberIds){
		// The request is asynchronous. Success, failure or timeout comes back as a GroupEvent to
		// onEventMainThread.
		imService.getGroupManager().reqCreateTempGroup(groupName, memeberIds);
	}
	/**
	 * EventBus calls this on the main thread by the onEventMainThread naming convention. On
	 * success it opens the new group's chat and then reports the group's peerId to the page. On
	 * failure or timeout it shows a toast and calls the page's error handler.
	 */
	public void onEventMainThread(GroupEvent event){
		switch (event.getEvent()) {
		case CREATE_GROUP_OK:
			handleCreateGroupSuccess(event);
			int sessionId = event.getGroupEntity().getPeerId();
			try {
				JSONObject object = new JSONObject();
				object.put("sessionId", sessionId+"");
				// The JSON text is pasted in as the JavaScript argument literal. For a peerId of
				// 15, the call becomes creatGroupSuccessHandler({"sessionId":"15"}).
				webView.loadUrl("javascript:boncAppEngine.session.creatGroupSuccessHandler("+object.toString()+")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CREATE_GROUP_FAIL:
		case CREATE_GROUP_TIMEOUT:
			ToastUtil.showShort(this, "创建群组失败");
			try {
				JSONObject object = new JSONObject();
				object.put("error", "创建失败");
				webView.loadUrl("javascript:boncAppEngine.session.creatGroupErrorHandler("+object.toString()+")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建群成功
	 * @param event
	 */
	private void handleCreateGroupSuccess(GroupEvent event){
		// Relies on position_userOrExpert, sendUrl and sendParams set by the creatGroup branch
		// before the request was sent.
		jumpMessagePage(event.getGroupEntity().getSessionKey(),position_userOrExpert,sendUrl,sendParams);
	}
	@Override
	public boolean setPageOverrideLoadingAction(WebView view, String url) {
		if(optionsViewGroup != null){
			// Clears any option buttons left by the previous page on every intercepted URL.
			optionsViewGroup.removeAllViews();
		}
		WebPluginHelper _wph = WebPluginHelper.getInstance();
		// 20:插件类型，24:插件动作，28:插件参数
		SparseArray<String> actionSparse = _wph.getActionSparse(url);
		String mParameter  = actionSparse.get(28);
		// Navigation rules are applied only when parameters are present. An empty parameter skips
		// this branch even for the webNavigation type.
		if(!StringUtils.isEmpty(mParameter)
				&& actionSparse.get(20).equals("webNavigation")){
			try {
				// Any decoding or rule error is only printed, and the URL is still consumed.
				mParameter = URLDecoder.decode(mParameter, "utf-8");
				setWebNavigationRules(mParameter);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			return true;
		}else if("bindSuccse".equals(actionSparse.get(24))){
			//页面关闭，前端不再处理，App端处理
			ManeuWebActivity.this.finish();
		}else if("soundRecording".equals(actionSparse.get(20)) && "start".equals(actionSparse.get(24))){
			//录音开始（param参数，以及录音成功后上传的URL）
			audioParams = actionSparse.get(28);
			try {
				// The parameters are a JSON array whose first object has "url" and "time". For
				// [{"url":"u","time":"60"}], uploads go to "u" and the maximum recording time is
				// set to 60. On a JSON error, recording still starts and any earlier postMp3Url is
				// kept.
				JSONArray jsonArray = new JSONArray(audioParams);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				postMp3Url = jsonObject.getString("url");
				String recordTime =  jsonObject.getString("time");
				AudioRecord.getInstance(context).setMaxRecordTime(Integer.valueOf(recordTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Must come before startRecord: it clears the permission flag and requests
			// permissions, and the upload listener is installed only once they are granted.
			initListener();
			AudioRecord.getInstance(context).startRecord();

		}else if("soundRecording".equals(actionSparse.get(20)) && "stop".equals(actionSparse.get(24))){
			AudioRecord.getInstance(context).stopRecord();

		}else if("soundRecording".equals(actionSparse.get(20)) && "cancel".equals(actionSparse.get(24))){
			AudioRecord.getInstance(context).cancelAudio();
		}else if("serveProtocol".equals(actionSparse.get(20)) && "agreeSuccess".equals(actionSparse.get(24))){
			Intent intent = new Intent();
			intent.putExtra("agreement", true);
			// Both protocol answers finish with result code 10020, and the caller tells them apart
			// by the boolean "agreement" extra.
			setResult(10020, intent);
			finish();
		}else if("serveProtocol".equals(actionSparse.get(20)) && "disAgree".equals(actionSparse.get(24))){
			Intent intent = new Intent();
			intent.putExtra("agreement", false);
			setResult(10020, intent);
			finish();
		}else if("redirectPage".equals(actionSparse.get(20)) && "registerSuccess".equals(actionSparse.get(24))){
			startActivity(new Intent(this,MHLoginActivity.class));
			finish();
		}else if("redirectPage".equals(actionSparse.get(20)) && "changeRole".equals(actionSparse.get(24))){
			isChangeRole="1";
		}else if("getSomekeys".equals(actionSparse.get(20)) && "getATOK".equals(actionSparse.get(24))){
			// Answers only when the current page is a portal page. Otherwise the request is
			// consumed with no reply.
			if (!UrlPool.isPortalPage(view.getUrl())) {
				return true;
			}
			try {
				JSONObject object = new JSONObject();
				object.put("ATOK", ATOKfromBind);
				// The callback name is built from the type, giving
				// boncAppEngine.getSomekeys.getATOKHandler({"ATOK":...}).
				view.loadUrl("javascript:boncAppEngine."+actionSparse.get(20)+".getATOKHandler("+object.toString()+")");
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("redirectPage".equals(actionSparse.get(20)) && "loginAgain".equals(actionSparse.get(24))){
			//提示重复登录，显示新登录提示框
			String urlParams = actionSparse.get(28);
			try {
				JSONArray jsonArray = new JSONArray(
						urlParams);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				// The message is URL-decoded before the new-login alert shows it. A decoding or
				// JSON error means no alert appears.
				String messageDecode = jsonObject.getString("MESSAGE");

				try {
					String message = URLDecoder.decode(messageDecode, "UTF-8");
					showNewLoginAler(message);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("redirectPage".equals(actionSparse.get(20)) && "closePresentWindow".equals(actionSparse.get(24))){
			ManeuWebActivity.this.finish();
		}else if("locationManager".equals(actionSparse.get(20))){
			//定位模块
			//value[0]:是否需要返回text，value[1]:是否需要返回code
			_wph.operateLocation(context, view, actionSparse, new boolean[]{true,true});
			return true;
		}else if("device".equals(actionSparse.get(20)) && "getDeviceInfo".equals(actionSparse.get(24))){
			// Passes the whole URL on and lets the helper answer the page.
			_wph.startCallComponent(context, view, url, false);
		}else if("getSomekeys".equals(actionSparse.get(20)) && "getSecretkey".equals(actionSparse.get(24))){
			// Portal-page check as in getATOK. The AES key value from MD5AESEncryption is only
			// sent to portal pages.
			if (!UrlPool.isPortalPage(view.getUrl())) {
				return true;
			}
			String encodeKey = MD5AESEncryption.AESKEY;
			try {
				JSONObject object = new JSONObject();
				object.put("aesKey", encodeKey);
				view.loadUrl("javascript:boncAppEngine."+actionSparse.get(20)+".getSecretkeyHandler("+object.toString()+")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (url.startsWith("weixin://")) {//调起微信
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            catch (Exception e) {
                Toast.makeText(ManeuWebActivity.this, "请下载安装最新版微信", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
		} else if(url.startsWith("tel:")){//拨号权限处理
			// Dials at once when CALL_PHONE is already granted. Otherwise it asks with request
			// code 1, and since onRequestPermissionsResult only forwards to mHelper, a call starts
			// only on a later tel: link after the grant.
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED){
				startActivity(new Intent(Intent.ACTION_CALL,Uri.parse(url)));
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);
			}
			return true;
		} else if("alarmClock".equals(actionSparse.get(20))
				&& "start".equals(actionSparse.get(24))){
			//闹铃
			String parameter = actionSparse.get(28);
			setAlarmClock(parameter);//定义闹铃
			return true;
		} else if("video".equals(actionSparse.get(20))
				&& "setFullScreen".equals(actionSparse.get(24))){
			//设置视频全屏，页面进入横屏
			this.setFullScreen();
			return true;
		} else if("video".equals(actionSparse.get(20))
				&& "quitFullScreen".equals(actionSparse.get(24))){
			//退出视频全屏，页面由横屏->竖屏
			this.quitFullScreen();
			return true;
		} else if("refreshPage".equals(actionSparse.get(20))
				&& "cardCell".equals(actionSparse.get(24))){
			//保存卡券页面刷新参数
			String parameter = actionSparse.get(28);
			// Stores the raw parameter string for another screen to read. commit writes
			// synchronously before the method returns.
			SharedPreferences preferences = context.getSharedPreferences("cardRefresh", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("cardMenuIdParams", parameter);
			editor.commit();
			return true;
		} else if("share".equals(actionSparse.get(20))
				&& "start".equals(actionSparse.get(24))){
			//页面分享
			String mParams = actionSparse.get(28);
			try {
				JSONArray jsonArray = new JSONArray(
						mParams);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				// A "shareUrl" key selects a link share, and its absence selects an image share
				// built from the same parameters.
				if(jsonObject.has("shareUrl")){
					//网页链接
					String icon = jsonObject.getString("icon");
					String title = jsonObject.getString("title");
					String desTitle = jsonObject.getString("desTitle");
					String shareUrl = jsonObject.getString("shareUrl");
					String shareUrlParams =jsonObject.getString("shareUrlParams");
					try {
						title = URLDecoder.decode(title,"UTF-8");
						desTitle = URLDecoder.decode(desTitle,"UTF-8");
						shareUrlParams = URLEncoder.encode(shareUrlParams,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The URL-encoded parameters are appended. For example, shareUrl "h/p" with
					// shareUrlParams "a=1&b" becomes "h/p?urlParams=a%3D1%26b".
					shareUrl = shareUrl+"?urlParams="+shareUrlParams;

					//第三方提供分享（朋友圈，朋友等分享）
					String actionType = actionSparse.get(20);
					ShareTool share  = new ShareTool(context);
					share.testShare(icon, title, desTitle, shareUrl,view,actionType);
				}else{
					ShareTool.shareImgContent(context,actionSparse,view,actionSparse.get(20));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if("container".equals(actionSparse.get(20)) && "open".equals(actionSparse.get(24))){
			//新打开一个窗口（主要目的：在当前页面添加一个model页面）
			//参数为urlParams:urlParams中包含{“url”:"docmineapp.html","params":"xxxxx"}
			String parameter = actionSparse.get(28);
			// Opens the page in a new instance of this activity. For
			// [{"url":"docmineapp.html","params":"x y"}], URLEncoder turns the space into "+",
			// giving "docmineapp.html?params=x+y". Without "params" the bare URL is used.
			try {
				JSONArray jsonArray = new JSONArray(parameter);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				String pageUrl = jsonObject.optString("url","");
				if(jsonObject.has("params")) {
					String params = jsonObject.optString("params", "");
					try {
						params = URLEncoder.encode(params,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					pageUrl = pageUrl+"?params="+params;
				}
				goToNewWeb(pageUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if("session".equals(actionSparse.get(20)) && "creatSingle".equals(actionSparse.get(24))){
			//创建单聊消息
			String parameter = actionSparse.get(28);
			try {
				JSONArray jsonArray = new JSONArray(parameter);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				// The role and send fields are stored before the connection check, so they stay in
				// place for later jumps even when the service is not ready.
				String sessionId = jsonObject.optString("sessionId", "");
				position_userOrExpert = jsonObject.optString("position", "");
				sendUrl = jsonObject.optString("sendUrl", "");
				sendParams = jsonObject.optString("params", "");
				// The sessionId must be a decimal string, since it is parsed with Integer.valueOf.
				int sessionIdInt = Integer.valueOf(sessionId);
				//do 创建单聊，跳转界面
				if(isConnect()){
					chatWithSingleUser(sessionIdInt,position_userOrExpert,sendUrl,sendParams);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if("session".equals(actionSparse.get(20)) && "creatGroup".equals(actionSparse.get(24))){
			//do 创建群组，跳转界面  "users":[{“objID”:1222,"isDoctor":1},{"objID":1345,"isDoctor":0}]
			String parameter = actionSparse.get(28);
			Set<Integer> memeberIds = new HashSet<Integer>();
			memeberIds.clear();
			try {
				if(isConnect()){
					imService.getLoginManager().getLoginId();
				}
				JSONArray jsonArray = new JSONArray(parameter);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				String groupName = jsonObject.optString("groupName", "");
				// URLDecoder turns "+" into a space, so a literal plus is first rewritten as %2B.
				// For example, "A+B" becomes "A%2BB", which decodes back to "A+B".
				if(groupName.contains("+")){
					groupName = groupName.replace("+", "%2B");
				}
				try {
					groupName = URLDecoder.decode(groupName,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				JSONArray users = jsonObject.getJSONArray("users");
				// Members with an empty objID are skipped, and repeated ids collapse into one
				// because they are collected in a Set.
				for(int i=0;i<users.length();i++){

					String objId = ((JSONObject)users.get(i)).optString("objID","");
					if(!TextUtils.isEmpty(objId)) {
						memeberIds.add(Integer.valueOf(objId));
					}
				}
				position_userOrExpert = jsonObject.optString("position", "");
				sendUrl = jsonObject.optString("sendUrl", "");
				sendParams = jsonObject.optString("params", "");
				if(isConnect()){
					createGroup(groupName, memeberIds);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
        } else if("session".equals(actionSparse.get(20)) && "openGroup".equals(actionSparse.get(24))){
			//打开群组
			String parameter = actionSparse.get(28);
			try {
				JSONArray jsonArray = new JSONArray(parameter);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				// The id is matched against local groups' peerIds. An unknown group produces no
				// jump and no reply.
				String sessionId = jsonObject.getString("sessionId");
				judgeLocalGroup(Integer.valueOf(sessionId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else if("getSomekeys".equals(actionSparse.get(20)) && "getLoginName".equals(actionSparse.get(24))){
			//获取登录名
			if (!((Activity) context).isFinishing()) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("loginName", DESUtil.encode("YOUR_DES_KEY", new App(context).getString("LOGINNAME")));
					view.loadUrl("javascript:boncAppEngine." + actionSparse.get(20) + ".getLoginNameHandler(" + obj.toString() + ")");
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if("refreshPage".equals(actionSparse.get(20))
				&& "consultationIndex".equals(actionSparse.get(24))) {
			//首页-首页设置模块 参数保存
			String mParams = actionSparse.get(28);
			// Saves the parameters and then, with no return, falls through to the superclass.
			SharedPreferences preferences = context.getSharedPreferences("consultationRefresh", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("consultationMenuIdParams", mParams);
			editor.commit();
		} else if ("getWebViewWithURL".equals(actionSparse.get(20))
				   && "openNewWeb".equals(actionSparse.get(24))) {
			//打开新窗口，并打开新的URL
			String mParams = actionSparse.get(28);
			JSONObject jsonObject = null;
			// Unlike the other actions, this payload is URL-decoded and then parsed as a single
			// JSON object, not an array. Empty or unparsable input is consumed with no action.
			if(!TextUtils.isEmpty(mParams)) {
				try {
					mParams = URLDecoder.decode(mParams, "utf-8");
					jsonObject = new JSONObject(mParams);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (jsonObject == null) {
				return true;
			}
			String link = jsonObject.optString("url");
			// goToWeb opens the link only if it starts with "http"; any other link is silently
			// ignored.
			goToWeb(link);
			return true;
		} else if ("umshare".equals(actionSparse.get(20))
				&& "image".equals(actionSparse.get(24))) {
			//原生友盟分享，分享图片
			ShareTool.shareImgContent(context,actionSparse,view,actionSparse.get(20));
			return true;
		} else if ("umshare".equals(actionSparse.get(20))
				&& "miniProgram".equals(actionSparse.get(24))) {
			//调取微信小程序
			String mParams = actionSparse.get(28);
			// Every key read here, including hdImageUrl whose value is discarded, must be present.
			// A missing key throws, the catch prints it, and nothing is shared.
			try {
				JSONArray jsonArray = new JSONArray(
						mParams);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				String icon = jsonObject.getString("icon");
				String title = jsonObject.getString("title");
				String desc = jsonObject.getString("desc");
				String webPageUrl = jsonObject.getString("webPageUrl");
				String paramUserName = jsonObject.getString("paramUserName");
				String paramPath = jsonObject.getString("paramPath");
				title = URLDecoder.decode(title, "UTF-8");
				desc = URLDecoder.decode(desc, "UTF-8");
				webPageUrl = URLDecoder.decode(webPageUrl, "UTF-8");
				paramPath = URLDecoder.decode(paramPath, "UTF-8");
				// 缺少hdImageUrl时不分享
				jsonObject.getString("hdImageUrl");
				//第三方提供分享（朋友圈，朋友等分享）
				String actionType = actionSparse.get(20);

				ShareTool share  = new ShareTool(context);
				share.shareUmMin(paramUserName,paramPath,icon,title,desc,webPageUrl,view,actionType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}else if("motion".equals(actionSparse.get(20)) && "getTodaySteps".equals(actionSparse.get(24))) {
			//健身步数
			String APP_ID = "YOUR_WECHAT_APP_ID";
			IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
			req.path = "/pages/gauge/gauge?user_id="+this.loginId;
			req.miniprogramType = 0;//正式版
			api.sendReq(req);
			return true;
		}
		return super.setPageOverrideLoadingAction(view, url);
	}
	/**
	 * Builds a non-cancelable notice dialog and shows it only while the activity is not finishing,
	 * so no dialog is attached to a closing window.
	 */
	private void showDialog(String responseMsg) {
		AlertDialog alerDialog = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(responseMsg)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create();
		if (!((Activity) context).isFinishing()) {
			alerDialog.show();
		}
	}
	/**
	 * 在新窗口中打开页面
	 */
	private void goToNewWeb(String openMenuUrl) {
		// Reopens this same activity class with the back button shown and the default navigation
		// colour, so the new page gets all the actions handled here.
		Intent intent=new Intent(context, ManeuWebActivity.class);
		intent.putExtra("isBackShow", true);
		intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));/**导航栏默认色*/
		intent.putExtra("loadWebUrl", openMenuUrl);
		startActivity(intent);
	}
	/**
	 *  设置闹铃
	 */
	public void setAlarmClock(String params){
		//获取当前是星期几
		Calendar calendar = Calendar.getInstance();
		// Weekday taken from the current time. Only the weekly branch replaces it, with the
		// weekday of the alarm date.
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
		calendar.setTimeZone(tz);

		try {
			JSONArray jsonArray = new JSONArray(
					params);
			JSONObject jsonObject = (JSONObject) jsonArray.get(0);
			String alarmId = jsonObject.getString("alarmId");
			String action = jsonObject.getString("action");
			String alarmDay = jsonObject.getString("alarmDay");// yyyyMMdd 或 yyyy/MM/dd
			String alarmTime = jsonObject.getString("alarmTime");//HH:mm
			String content = jsonObject.getString("content");// 闹钟提示内容
			String alarmType = jsonObject.getString("alarmType");// shake:震动,ring:声音,shake_ring:声音+震动
			String repeat = jsonObject.getString("repeat");// 是否循环响铃(0:不循环  1：每天循环  2：每星期循环)
			// 以下参数须存在，否则不设置闹铃
			jsonObject.getString("appId");
			jsonObject.getString("appSecret");
			jsonObject.getString("moduleId");
			jsonObject.getString("url");
			jsonObject.getString("type");

			String alarmContent = URLDecoder.decode(content, "UTF-8");
			int id;
			try {
				// A numeric id is used as is, so "12" gives 12. A non-numeric id falls back to its
				// String hashCode, so the same text always maps to the same alarm id.
				id = Integer.valueOf(alarmId);
			} catch (NumberFormatException nfe) {
				id = alarmId.hashCode();
			}

			// An unknown alarmType keeps 1, the same as "ring".
			int alType = 1;
			if(alarmType.equals("shake")){
				alType = 0;
			}else if(alarmType.equals("ring")){
				alType = 1;
			}else if(alarmType.equals("shake_ring")){
				alType = 2;
			}
			// Slashes are removed so that both yyyy/MM/dd and yyyyMMdd become yyyyMMdd. Characters
			// 0-4 are then the year, 4-6 the month and 6-8 the day.
			String alarmDay1 = alarmDay.replace("/","");
			String year = alarmDay1.substring(0,4);
			String month = alarmDay1.substring(4,6);
			String dayOfMonth = alarmDay1.substring(6,8);
			int intYear = Integer.valueOf(year);
			int intMonth = Integer.valueOf(month);
			int intDayOfMonth = Integer.valueOf(dayOfMonth);

			int repeatType = 0;
			int repeatDay = 0;
			// Repeat "0", and any other unrecognised value, leave repeatType and repeatDay at 0.
			if (repeat.equals("0")) {
				// 不重复
			} else if (repeat.equals("1")) {
				// 重复,每天
				repeatType = 1;
			} else if (repeat.equals("2")) {
				// 重复,每周
				repeatType = 2;
				Calendar alarmCalendar = Calendar.getInstance(tz);
				// Calendar months start at 0, hence the -1. The 1-based month is still what
				// AlarmManagerUtil receives.
				alarmCalendar.set(intYear, intMonth - 1, intDayOfMonth);
				day = String.valueOf(alarmCalendar.get(Calendar.DAY_OF_WEEK));
				// Converts Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7. For example,
				// Sunday (1) becomes 7 and Wednesday (4) becomes 3.
				if (day.equals("1")) {
					repeatDay = 7;
				} else if (day.equals("2")) {
					repeatDay = 1;
				} else if (day.equals("3")) {
					repeatDay = 2;
				} else if (day.equals("4")) {
					repeatDay = 3;
				} else if (day.equals("5")) {
					repeatDay = 4;
				} else if (day.equals("6")) {
					repeatDay = 5;
				} else if (day.equals("7")) {
					repeatDay = 6;
				}
			}
			// alarmTime is HH:mm. For "07:30", characters 0-2 give hour 7 and characters 3-5 give
			// minute 30.
			String hourOfDay = alarmTime.substring(0,2);
			String minute = alarmTime.substring(3,5);

			int intHourOfDay = Integer.valueOf(hourOfDay);
			int intMinute = Integer.valueOf(minute);
			// Any action other than "setAlarm" or "alarmCancel" passes validation but changes
			// nothing.
			if(action.equals("setAlarm")){
				AlarmManagerUtil.setAlarm(this, repeatType, intYear, intMonth, intDayOfMonth, intHourOfDay, intMinute, id, repeatDay, alarmContent, alType,params);
			}else if(action.equals("alarmCancel")){
				AlarmManagerUtil.cancelAlarm(this, ALARM_ACTION, id);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void setNavigationInitalState() {
		super.setNavigationInitalState();
		// Applies the skin's navigation colour after the base class sets up its initial state.
		if(webNavigation != null) {
			SkinConfig.setBackgroundColor(webNavigation,
					SkinResKey.NormalResKey.navigation_background_color);
		}
	}
	/**
	 * 调第三方APP
	 * @param urlParams
	 */
	public void startThirdApp(String urlParams) {
		try {
			JSONArray jsonArray = new JSONArray(urlParams);
			JSONObject jsonObject = (JSONObject) jsonArray.get(0);
			String appId = jsonObject.getString("appId");
			String moduleId = "";
			if(jsonObject.has("moduleId")){
				moduleId = jsonObject.getString("moduleId");
			}
			String type ="";
			if(jsonObject.has("type")){
				type = jsonObject.getString("type");
			}
			String url ="";
			if(jsonObject.has("url")){
				url = jsonObject.getString("url");
				jsonObject.remove("url");
			}
			if("3".equals(type)){//单点登录的三方应用
				ThirdAppUtils.init(context).getAppDetailInfo(appId,urlParams,false);
			}else if("1".equals(type)){//H5模式
				Map<String,Object> menuMapInfo = new HashMap<String, Object>();
				menuMapInfo.put("paramsKey",jsonObject.toString());
				menuMapInfo.put("APPID", appId);
				menuMapInfo.put("MOUDLE_ID", moduleId);
				menuMapInfo.put("MENU_HTML_URL",url);
				ThirdAppUtils.init(context).chcekAccessToken(menuMapInfo, null, false);
			}else if("0".equals(type)){
				//原生App
				ThirdAppUtils.init(context).startNative(moduleId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化监听
	 */
	private void initListener(){
		// The flag is cleared first, so recording is only allowed after this request is granted
		// again. The finish listener uploads to the current postMp3Url.
		AudioRecord.getInstance(context).setHasRecordPromission(false);
		mHelper = new PermissionHelper(this);
		mHelper.requestPermissions("请授予[录音]，[读写]权限，否则无法录音", new PermissionHelper.PermissionListener() {
			@Override
			public void doAfterGrand(String... permission) {
				AudioRecord.getInstance(context).setHasRecordPromission(true);
				AudioRecord.getInstance(context)
						.setAudioFinishRecorderListener(
								new AudioRecord.AudioFinishRecorderListener() {
									public void onFinished(float seconds,
														   String filePath) {
										postMp3File(postMp3Url, seconds, new File(filePath));
									}
								});

			}
			@Override
			public void doAfterDenied(String... permission) {
				Toast.makeText(context, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
			}
		}, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// mHelper exists only after a recording request, so permission results that arrive
		// earlier, such as the tel: request, are ignored here.
		if(mHelper != null) {
			mHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Uploads the audio file with its name and length (seconds as text) on a background thread,
	 * then reports to the page on the WebView's thread. A non-empty response is pasted in raw as
	 * the JavaScript argument, so it must be a valid script literal. An empty response calls the
	 * error handler.
	 */
	public void postMp3File(String url,float seconds, File file){
		BoncDataTools bdt = new BoncDataTools(context);
		Map texts = new HashMap();
		texts.put("fileName", file.getName());
		texts.put("fileSize", seconds+"");
		texts.put("fileType", "");
		Map files = new HashMap();
		files.put("audio",file);
		Log.i("postMp3File",ShowPostUrl.getUrlStr(url,texts));
		new Thread(new Runnable() {
			public void run() {
				final String result =bdt.uploadByPost(url,texts,files,0);
				Log.i("postMp3File","==="+result);
				webView.post(new Runnable() {
					@Override
					public void run() {
						if(!TextUtils.isEmpty(result)) {
							webView.loadUrl("javascript:boncAppEngine.soundRecording.successHandler("+result+")");
						}else{
							try {
								JSONObject object = new JSONObject();
								object.put("errorRecord", "服务上传失败");
								webView.loadUrl("javascript:boncAppEngine.soundRecording.errorHandler("+object.toString()+")");
								Log.i("errorRecord","服务上传失败");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

			}
		}).start();

	}
	@Override
	protected void setBackToFrontOrCloseWebView() {
		// -1 is the value of RESULT_OK. The result is set before the superclass closes, so the
		// caller receives isChangeRole.
		Intent intent =new Intent();
		intent.putExtra("isChangeRole", isChangeRole);
		setResult(-1, intent);
		super.setBackToFrontOrCloseWebView();
	}

	/**
	 * Switches to landscape, hides the navigation bar and swaps the force-not-fullscreen flag for
	 * fullscreen. quitFullScreen below undoes each step.
	 */
	private void setFullScreen(){
		Log.i("视频全屏-->", "竖屏切换到横屏");
		ManeuWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		webUINavigationBar.setVisibility(View.GONE);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen(){
		Log.i("退出全屏-->", "横屏切换到竖屏");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		webUINavigationBar.setVisibility(View.VISIBLE);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * 200返回
	 */
	@Override
	public void onHttpSuccessd(final byte[] jsonData, final int requestId, final String urlPath) {
		super.onHttpSuccessd(jsonData,requestId,urlPath);
		String json = new String(jsonData);
		Map map = null;
		try {
			// A parse failure is ignored and leaves map null, so the 6110 branch does nothing.
			map = (Map) new JsonStrUtil(json).getResultObject();
		} catch (Exception e) {
		}
		// 6110:获取红包地址
		if(requestId == 6110){
			// Only CODE "0" opens the page. DATA.url is taken from the response and passed to
			// goToWeb.
			if(map != null && map.get("CODE").equals("0")){
				map = (Map) map.get("DATA");
				String redPackUrl = (String) map.get("url");
				goToWeb(redPackUrl);
			}
		}
	}
	public void goToWeb(String url){
		// The prefix test accepts both http and https. Any other scheme is dropped without notice.
		if (url.startsWith("http")){
			Intent intent = new Intent(context,RedPacketWebActivity.class);
			intent.putExtra("isBackShow", true);
			intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));/**导航栏默认色*/
			intent.putExtra("loadWebUrl", url);
			startActivity(intent);
		}
	}
	public void getRedPacketUrl(String accessToken){
		HashMap<String,Object> params=new HashMap<>();
		params.put("accessToken",accessToken);
		// Request id 6110 ties this response to the branch in onHttpSuccessd.
		httpPost(UrlPools.getBusinessHost()+"JLWoWinWebAppServer/activityPublic?",6110,params,null,false);
	}
	private void loadRedPacket(){
		Map<String,Object>map=new HashMap<>();
		// MENU_HTML_URL is used only as the webUrl in the broadcast sent after a fresh token
		// fetch.
		map.put("APPID","YOUR_APP_ID");
		map.put("MOUDLE_ID","");
		map.put("MENU_HTML_URL",UrlPools.getBusinessHost()+"JLWoWinWebAppServer/homePage?");
		chcekAccessTokenForCommon(map,null,false);
	}
	/**
	 * Uses a cached token for this login and app if one exists. Otherwise
	 * JlApp.addAppIdforGetToken decides whether this caller starts the fetch (true) or, with a
	 * fetch already running (false), waits for its broadcast. The value sent on as the module id
	 * is read from the MOUDLE_ID key.
	 */
	public void chcekAccessTokenForCommon(Map<String,Object> menuMap, ScrollWebView webView,final boolean isShowHttpDialog) {
		String appId = (String) menuMap.get("APPID");
		String accessTokenStr = gotAccessToken(appId);
		String menu_html_url = (String) menuMap.get("MOUDLE_ID");
		if (!TextUtils.isEmpty(accessTokenStr)) {
			getRedPacketUrl(accessTokenStr);
		}else{
			if(JlApp.addAppIdforGetToken(appId)==true){//是否可以添加appid
				//接口
				getAcessTokenForCommon(appId,menu_html_url,webView,menuMap,isShowHttpDialog);
			}else{//已在请求
				BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
					@Override
					public void onReceive(Context cntxt, Intent intent) {
						// Uses the accessToken extra as it is. Failure broadcasts carry an empty
						// string there.
						String accessTokenStr = intent.getStringExtra("accessToken");
						getRedPacketUrl(accessTokenStr);
					}
				};
				//注册广播
				ifGetAccessToken(broadcastReceiver);
			}
		}
	}
	/**
	 * 获取accessToken
	 */
	protected void getAcessTokenForCommon(final String appid, final String moduleId, final ScrollWebView webView, final Map<String,Object> menuMap, final boolean isShowHttpDialog) {
		// Fetches a token for the app with request id 1283. On a CODE "0" reply, the main thread
		// removes the app id from the pending set, saves the token and the DATA string, broadcasts
		// the token to any waiting receivers, and then requests the red-packet URL.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("AppID",appid);
		params.put("ACCESSTOKEN", sessionTokenId);
		params.put("moduleId", moduleId);
		//获取accessToken
		HttpUtils.init(context).httpPost(UrlPool.HOST+UrlPool.THIRD_APP_ACCESSTOKEN, 1283, params, null, isShowHttpDialog, new HttpOnConnectionListener() {
			@Override
			public void onSuccessd(final byte []bytes) {
				// Dismisses the progress dialog for request 1283 before the reply is parsed.
				requestSuccessd(bytes,1283,"");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						String jsonStr = new String(bytes);
						Map map = null;
						try {
							map = (Map) new JsonStrUtil(jsonStr).getResultObject();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(map!=null&&map.get("CODE").equals("0")){
							String accessToken =(String) JsonStrUtil.getItemObject(map,"DATA","accessToken");
							String accessUrl ="";
							try {
								JSONObject jsonObject =  new JSONObject(jsonStr);
								// DATA is read again as trimmed text and saved with save_Data
								// under the app id.
								accessUrl = jsonObject.optString("DATA").trim();
							} catch (Exception e) {
								e.printStackTrace();
							}
							JlApp.removeAppIdforGetToken(appid);
							saveAccessToken(accessToken,appid); //保存acessToken
							com.lordavex.mobile.normal.skin.util.ThirdAppUtils.init(context).save_Data(appid,accessUrl);// 保存第三方APPID、需要和接口返回URL一一对应
							sendBroadcastForToken(accessToken,appid,(String) menuMap.get("MENU_HTML_URL"));// 发送token
							getRedPacketUrl(accessToken);
						}
					}
				});
			}
			@Override
			public void onResponseFailed(final int responseCode) {
				// Acts only while the activity is alive. It broadcasts isSuccess "0" with empty
				// token and URL, and releases the app id so a later call may fetch again.
				if(checkActivityIsAlive()){
					onHttpResponseFailedBefore(responseCode,1283,UrlPool.HOST+"getThirdAppUserInfo.do?");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onHttpResponseFailed(responseCode,1283,UrlPool.HOST+"getThirdAppUserInfo.do?");
							Intent in = new Intent(ReqKeys.BroadcastNameKey.accessTokenbroadcastRedPacketKey);
							in.putExtra("appId",appid);
							in.putExtra("accessToken","");
							in.putExtra("webUrl","");
							in.putExtra("isSuccess", "0");
							//通知加载失败
							context.sendBroadcast(in);
							JlApp.removeAppIdforGetToken(appid);
						}
					});
				}
			}
			@Override
			public void onResponseOK() {
				// These callbacks forward to the base class's generic handlers under request id
				// 1283.
				onHttpResponseOK(1283,"");
			}
			@Override
			public void onError(Exception error) {
				onHttpError(error,1283,"");
			}

			@Override
			public void onDisconnected() {
				onHttpDisconnected(1283,"");
			}
		});

	}
	/**
	 * Only dismisses the progress dialog for the request id, on the main thread.
	 */
	public void requestSuccessd(byte[] bytes, final int requestId, String urlPath) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpUtils.init(context).removeDialog1(requestId);
			}
		});
	}

	/*
	 * 发送accessToken
	 */
	public void sendBroadcastForToken(String accessToken,String appId,String webUrl){
		// isSuccess "1" marks this as a success broadcast, as opposed to the "0" sent on failure.
		Intent in = new Intent(ReqKeys.BroadcastNameKey.accessTokenbroadcastRedPacketKey);
		in.putExtra("accessToken",accessToken);
		in.putExtra("appId",appId);
		in.putExtra("webUrl",webUrl);
		in.putExtra("isSuccess", "1");
		context.sendBroadcast(in);
	}
	/*
	 * 保存accessToken
	 */
	public void saveAccessToken(String accessToken,String appId){
		SharedPreferences shared = context.getSharedPreferences("OpenToken", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Tokens are keyed by login name plus app id. For example, "u1" with "A" gives "u1A", so
		// each user keeps a separate token per app.
		editor.putString(loginName+appId, accessToken);
		editor.commit();
	}
	/**
	 * 获取accessToken
	 *
	 * @return
	 */
	public String gotAccessToken(String appId) {
		String accessTokenBack = "";
		SharedPreferences shared = context.getSharedPreferences("OpenToken", MODE_PRIVATE);
		// Reads the key saveAccessToken writes. A missing token gives "", which makes callers
		// fetch a new one.
		accessTokenBack = shared.getString(loginName+appId, "");
		return accessTokenBack;
	}
	/**
	 * 若不存在时，设置接收accessToken广播 (防止重复请求)
	 *
	 */
	private void ifGetAccessToken(BroadcastReceiver broadcastReceiver) {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ReqKeys.BroadcastNameKey.accessTokenbroadcastRedPacketKey);
		// Also adds the receiver to the shared JlApp list so that onPause can unregister it.
		context.registerReceiver(broadcastReceiver, intentfilter);
		JlApp.receiverList.add(broadcastReceiver);
	}
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Logs the download details, then opens the URL with ACTION_VIEW so another app
			// handles the file.
			Log.i("WebViewDownLoad", "url="+url);
			Log.i("WebViewDownLoad", "userAgent="+userAgent);
			Log.i("WebViewDownLoad", "contentDisposition="+contentDisposition);
			Log.i("WebViewDownLoad", "mimetype="+mimetype);
			Log.i("WebViewDownLoad", "contentLength="+contentLength);

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("onPause","popup  is  onPause");
		// Unregisters every receiver in the shared list and then empties it, so a receiver still
		// waiting for a token stops at pause. An IllegalArgumentException, thrown for a receiver
		// not registered with this context, is ignored so that the loop can continue.
		if(JlApp.receiverList!=null&&JlApp.receiverList.size()>0){
			for(int i=0;i<JlApp.receiverList.size();i++){
				Log.i("ThirdAppUtils",JlApp.receiverList.get(i).getAbortBroadcast()+"");
				try{
					unregisterReceiver(JlApp.receiverList.get(i));
					Log.i("registerReceiver","注销");
				} catch (IllegalArgumentException receiverError) {

				}
			}
			JlApp.receiverList.clear();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds from the IM service and leaves EventBus, so no GroupEvent reaches a destroyed
		// activity.
		imServiceConnector.disconnect(this);
		if(EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences openPreferences =getSharedPreferences("openPage",MODE_PRIVATE);
		// A one-time flag: when it is true, the expert screen opens and the flag is reset to
		// false, so it opens only once per setting.
		boolean isOepn =	openPreferences.getBoolean("isOpen",false);
		if(isOepn){
			Intent open = new Intent(this, ExpertMain.class);
			startActivity(open);

			SharedPreferences.Editor openEditor = openPreferences.edit();
			openEditor.putBoolean("isOpen",false);
			openEditor.commit();
		}
	}
}
