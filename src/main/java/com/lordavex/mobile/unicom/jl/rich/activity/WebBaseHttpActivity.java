/*
 * Base for web screens that send asynchronous GET and POST requests, each tagged with an integer
 * flag. Each request stores its HttpAsynchTools in https under that flag, and may also store a
 * non-cancelable loading dialog in pdMap under the same flag. The inner HttpListener gets the
 * transport callbacks. It calls the matching Before hook directly, on whichever thread delivered
 * the callback, then posts the matching onHttp method to the handler h. There, failure, error and
 * success close that flag's dialog and drop its tool. Callbacks are ignored once the activity is
 * finishing or missing from App.listActivitys. onCreate adds the activity to that list; onDestroy
 * removes it, cancels the dialogs and disconnects the tracked tools.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.listener.BaseHttpListener;
import com.lordavex.mobile.app.net.base.HttpAsynchGet;
import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebBaseHttpActivity extends NextWebActivty{

	/**
	 * Recreated in onCreate; HttpListener posts every onHttp result method through it, so those
	 * methods run on this handler's looper thread.
	 */
	protected Handler h = new Handler();
	/**
	 * Keyed by the flag as a string, so flag 3 is stored as "3". A new request with the same flag
	 * replaces the earlier entry.
	 */
	protected Map<String,HttpAsynchTools> https;
	/**
	 * Entries are cancelled, never removed; a later dialog for the same flag replaces the earlier
	 * one in the map.
	 */
	protected Map<Integer,LoadingProgressDialog> pdMap = new  HashMap<Integer,LoadingProgressDialog>();
	protected Logger logger;
	protected String app_name;
	protected App app;
	public static final int LOADING_DIALOG = 0;
	public static final int SUBMIT_DIALOG = 1;
	protected String loginId,sessionTokenId;
	protected String loginName;
	protected String fullName;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h = new Handler();
		app = new App(context);
		logger = Logger.getLogger(WebBaseHttpActivity.class);
		logger.setLevel(app
				.getInt(PTJsonModelKeys.AppStateKey.showLogKey));
		loginId = app.getString("USERID");
		loginName = app.getString("LOGINNAME");
		fullName =  app.getString("FULLNAME");
		// Used only as the prefix of the success log line; a null title becomes the text "null".
		app_name = this.getTitle() + "";
		sessionTokenId = app.getString("ACCESSTOKEN");
		https = new  ConcurrentHashMap<String, HttpAsynchTools>();
		// This registration is what checkActivityIsAlive looks for, so callbacks are handled only
		// while the activity is listed here.
		App.listActivitys.add(this);
		//添加到list中
	}

	//清除所有dialog，避免窗口泄露
	private void clearAllHttpDialog(
			Map<Integer, LoadingProgressDialog> pdMap2) {
		// Cancels every stored dialog but leaves the entries in the map.
		for (Object obj : pdMap2.keySet()) {
			pdMap2.get(obj).cancel();
		}

	}

	@SuppressLint("ShowToast")
	protected void toast(Context ctx,String info) {
		// Empty or null text is skipped, while the resource-id variant below always shows its
		// toast.
		if (!TextUtils.isEmpty(info)) {
			Toast.makeText(ctx, info, Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("ShowToast")
	protected void toast(Context ctx,int info) {
		Toast.makeText(ctx, info, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * Returns a new GET tool whatever the flag; httpGet and httpPost build their own tools instead
     * of calling this.
     */
    protected HttpAsynchTools getHttpAsynchTools(int flag) {

        return new HttpAsynchGet();
    }

	protected void httpGet(String httpConnectUrl, int flag, boolean isShowDialog) {

		logger.i("get_url  "+httpConnectUrl);
		HttpAsynchGet httpAsynchGet = new HttpAsynchGet();
		// Stored before the request starts, so any callback can find this tool under its flag.
		https.put("" + flag, httpAsynchGet);
		HttpListener httpListener = new HttpListener(flag, httpConnectUrl);
		httpListener.tools = httpAsynchGet;
		httpAsynchGet.setOnConnectionListener(httpListener);
		// A null parameter map means the GET request carries only what is in the URL.
		httpAsynchGet.requestData(httpConnectUrl,null);
		//		请求的时候，如果dialog没有显示，则显示dialog
		if (isShowDialog) {
//			如果activity已经被回收或者结束,则不弹出dialog,否则如果前一步接收到的信息是从历史记录中获取的,
//			则回产生android.view.windowmanager$badtokenException异常
			if (checkActivityIsAlive()) {
				// When called on the handler's thread, the posted result methods run only after
				// this method returns, so the dialog is already in pdMap when removeDialog1 looks
				// for it.
				LoadingProgressDialog loadingProgressDialog = null;
				loadingProgressDialog = new LoadingProgressDialog(context);
				loadingProgressDialog.show();
				loadingProgressDialog.setCancelable(false);
				pdMap.put(flag, loadingProgressDialog);
			}
		}
	} 

	protected void httpPost(String httpConnectUrl, int flag,
			Map pro, Map<String, File> file, boolean isShowDialog) {

		// 仅用于日志输出的完整URL
		String logUrl = httpConnectUrl;
		if (pro != null) {
			Iterator<String> proIterator = pro.keySet().iterator();
			while (proIterator.hasNext()) {
				String key = proIterator.next();
				try {
					logUrl = logUrl + key + "=" + URLDecoder.decode(String.valueOf(pro.get(key)), "UTF-8") + "&";
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

		logger.i("post>>url   "+(pro != null && !pro.isEmpty() ? logUrl.substring(0,
				logUrl.length() - 1) : logUrl));

		HttpAsynchTools httpAsynchSocket = new HttpAsynchPost();
		HttpListener httpListener = new HttpListener(flag, httpConnectUrl);
		httpListener.tools = httpAsynchSocket;
		httpAsynchSocket.setOnConnectionListener(httpListener);
		https.put("" + flag, httpAsynchSocket);

		// With no files the parameters go out as a plain POST; otherwise the parameters and files
		// are sent together by uploadData.
		if (file == null) {
			httpAsynchSocket.requestData(httpConnectUrl, pro);
		} else {
			httpAsynchSocket.uploadData(httpConnectUrl, pro, file);
		}
		//		请求的时候，如果dialog没有显示，则显示dialog
		if (ifShowDialog(isShowDialog)) {
//			如果activity已经被回收或者结束,则不弹出dialog,否则如果前一步接收到的信息是从历史记录中获取的,
//			则回产生android.view.windowmanager$badtokenException异常
			if (checkActivityIsAlive()) {
				LoadingProgressDialog loadingProgressDialog = null;
				loadingProgressDialog = new LoadingProgressDialog(context);
				loadingProgressDialog.show();
				loadingProgressDialog.setCancelable(false);
				pdMap.put(flag, loadingProgressDialog);
			}
		}
	} 

	/**
	 * 请求的时候，如果dialog没有显示，则显示dialog
	 */
	private boolean ifShowDialog(boolean isShowDialog) {

		// A false from the caller always wins. Otherwise the dialog is suppressed only when the
		// config value "isShowDialog" is exactly "0"; a missing value shows it. httpGet does not
		// consult this method.
		if (!isShowDialog) {
			return false;
		} else {
			ConfigFileUtils configFileUtils = ConfigFileUtils.init(context);
			if ("0".equals(configFileUtils.queryValue("isShowDialog"))) {
				return false;
			} else {
				return true;
			}
		}
	}



	/**
	 * Only asks the tool to disconnect; its entry stays until a callback or clearHttp removes it.
	 */
	protected void httpDisconnection(int flag) {
		if (https.get("" + flag) != null) {
			https.get("" + flag).disConnection();
		}
	}

	/**
	 * Drops the tracking only, without disconnecting, so onDestroy will no longer disconnect the
	 * dropped tools.
	 */
	protected void clearHttps() {
		https.clear();
	}

	protected void clearHttp(int flag) {
		https.remove("" + flag);
	}

	public void onHttpResponseFailed(int reponseCode, int flag, String urlName) {
		logger.i("onHttpResponseFailed>>>>>>>");
		// Online devices get the server-failure text and offline ones the network-failure text;
		// both are read from the config file.
		if(PhoneInfo.isOnline(this)){
			toast(this, ConfigFileUtils.init(context).queryValue("server_connect_failed"));
		}else{
			toast(this, ConfigFileUtils.init(context).queryValue("net_failed"));
		}
		removeDialog1(flag);
		https.remove("" + flag);
		View view = getFaildNetView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes no dialog and keeps the entry, so subclasses override it and must handle both
	 * themselves.
	 */
	public void onHttpResponseOK(int flag, String urlName) {
		logger.i("onHttpResponseOK>>>>>>>");

	}

	public void onHttpError(Exception exc, int flag, String urlName) {
		logger.i("onHttpError>>>>>>>");
		// Shows the network-failure text whatever the connectivity, unlike onHttpResponseFailed.
		toast(this, ConfigFileUtils.init(context).queryValue("net_failed"));
		removeDialog1(flag);
		https.remove("" + flag);
		View view = getFaildNetView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void onHttpDisconnected(int flag, String urlName) {
		logger.i("onHttpDisconnected>>>>>>>>>>>ssssssssss" + flag);
		if (https.get("" + flag) != null) {
			https.get("" + flag).disConnection();
		}
		https.remove("" + flag);

		// This flag's dialog closes only when no request at all remains tracked. With flags 1 and
		// 2 outstanding, a disconnect of 1 leaves dialog 1 showing.
		if (https.size() == 0) {
			removeDialog1(flag);
		}
	}

	public void onHttpSuccessd(byte[] info, int flag, String urlName) {
		// The dialog and the entry are cleared before parsing, so they go even when the reply is
		// not valid JSON.
		removeDialog1(flag);
		https.remove("" + flag);
		// Decoded with the platform default charset.
		String infoStr = new String(info);
		logger.i(app_name + "---%s", infoStr);
		JsonStrUtil jsonStrUtil = null;
        Map<String ,Object> map = null;
        try {
            jsonStrUtil = new JsonStrUtil(infoStr);
            map = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (Exception e) {
            // A parse failure leaves map null, so the CODE check below is skipped.
            e.printStackTrace();
        }
        String codeOt = "";
        if (null != map) {
            codeOt = (String) JsonStrUtil.getItemObject(map, "CODE");
            // CODE "2" clears the OpenToken preferences with a synchronous commit before any
            // alert. An empty MESSAGE clears them without telling the user.
            if ("2".equals(codeOt)) {
                SharedPreferences sp = context.getSharedPreferences(
                        "OpenToken", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.clear();
                edit.commit();
                String alertString = (String) map.get("MESSAGE");
                if (!TextUtils.isEmpty(alertString)) {
                    showNewLoginAler(alertString);
                }

            }
        }
	}

	/**
	 * Runs on the callback's own thread, before the posted onHttpResponseFailed; subclasses that
	 * override the Before hooks must not touch views there.
	 */
	public void onHttpResponseFailedBefore(int reponseCode, int flag, String urlName) {
		logger.i("onHttpResponseFailedBefore>>>>>>>>>>>");
	}

	public void onHttpResponseOKBefore(int flag, String urlName) {
		logger.i("onHttpResponseOKBefore>>>>>>>>>>>");

	}

	public void onHttpErrorBefore(Exception exc, int flag, String urlName) {
		logger.i("onHttpErrorBefore>>>>>>>>>>>");

	}

	public void onHttpDisconnectedBefore(int flag, String urlName) {
		logger.i("onHttpDisconnectedBefore>>>>>>>>>>>");

	}

	public void onHttpSuccessdBefore(byte[] info, int flag, String urlName) {
		logger.i("onHttpSuccessdBefore>>>>>>>>>>>");

	}

	ProgressBar bar;
	/**
	 * Each call replaces the field, so removeDialog1 hides only the most recently created bar.
	 */
	protected ProgressBar getBar() {
		bar = new ProgressBar(this);
		return bar;
	}

	public void removeDialog1(int flag) {
		// Nothing is touched once the activity is no longer alive; onDestroy cancels the dialogs
		// itself.
		if (checkActivityIsAlive()) {
			if (pdMap != null) {
				// Cancels only a dialog still showing and leaves the entry in the map.
				if (pdMap.get(flag) != null && (pdMap.get(flag).isShowing())) {
					pdMap.get(flag).cancel();
				}

			}

			 if(bar!=null){
				 bar.setVisibility(View.GONE);
			 }

		}
	}

	/**
	 * 当加载网络失败后显示的界面
	 */
	public View getFaildNetView() {
		// The id is resolved by name at run time, so a layout without "faild_net_view" returns
		// null, which callers check.
		return this.findViewById(MResource.getIdByName(context, "id", "faild_net_view"));
	}

	/**
	 * One listener per request; it hands its flag and url back to every hook. httpGet and httpPost
	 * set tools right after constructing it.
	 */
	protected class HttpListener extends  BaseHttpListener {
        private int flag;

        private String url;

        private HttpAsynchTools tools;

        public HttpListener(int flag, String url) {
            this.flag = flag;
            this.url = url;
        }

        @Override
        public void onResponseFailed(final int responseCode) {
            // Liveness is checked when the callback arrives; the posted Runnable runs without
            // checking again.
            if (checkActivityIsAlive()) {
                onHttpResponseFailedBefore(responseCode, flag, url);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        onHttpResponseFailed(responseCode, flag, url);
                    }
                });
            }
        }

        @Override
        public void onResponseOK() {
            if (checkActivityIsAlive()) {
                onHttpResponseOKBefore(flag, url);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        onHttpResponseOK(flag, url);
                    }
                });
            }
        }

        @Override
        public void onError(final Exception e) {
            if (checkActivityIsAlive()) {
                onHttpErrorBefore(e, flag, url);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        onHttpError(e, flag, url);
                    }
                });
            }
        }

        @Override
        public void onDisconnected() {
            if (checkActivityIsAlive()) {
                onHttpDisconnectedBefore(flag,url);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.i("onDisconnectedssssssssssss");
                        // Guards against a stale disconnect. Say request A with flag 5 is replaced
                        // by request B with flag 5. A's disconnect then finds B under "5" and is
                        // dropped, so B's entry and dialog survive.
                        if (tools == null || https.get("" + flag) == null
                                || https.get("" + flag) == tools) {
                            onHttpDisconnected(flag, url);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccessd(final byte[] info) {
            if (checkActivityIsAlive()) {
                onHttpSuccessdBefore(info,flag,url);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        onHttpSuccessd(info, flag, url);
                    }
                });
            }
        }
    }

    protected boolean checkActivityIsAlive() {

		// Assumes context is this activity. Both tests must pass, so after onDestroy removes it
		// from the list the result is false even before it is finishing.
		return !((Activity) context).isFinishing()
				&& App.listActivitys.contains(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity first makes checkActivityIsAlive false, so late callbacks are
		// ignored while the dialogs are cancelled and the tools disconnected.
		App.listActivitys.remove(this);
		clearAllHttpDialog(pdMap);
		for (HttpAsynchTools tools : https.values()) {
			tools.disConnection();
		}
	}

	public Context getSelf() {
		return this;
	}

}
