/*
 * Base screen for the app: onCreate loads the stored session fields from encrypted preferences and
 * sets up logging and both image loaders, while the lifecycle methods send page timing and visit
 * statistics. httpGet and httpPost start an HttpAsynchTools request, keep it in https under the
 * request code as text, and may show a loading dialog kept in pdMap under the same code.
 * HttpRequestUtils, built with this activity as listener, leads to the callback methods, which
 * cancel that dialog, drop the request entry and report errors. A successful reply is also checked
 * for CODE "2", which wipes the session and asks for a new login.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.lordavex.mobile.app.net.base.HttpAsynchGet;
import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.boncmobstat.StatServer;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.listener.HttpRequestListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.BitmapCache;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.ThirdAppUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;
import com.lordavex.mobile.normal.skin.util.apptool.HttpRequestUtils;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements View.OnClickListener
		, HttpRequestListener
{

    protected Context context;
    protected String app_name;
    protected App app;

    protected Handler mHandler = new Handler();
    protected Logger logger;
    protected String loginId;
    protected String loginName;
    protected String fullName;
    protected String headImgUrl;
    protected String webSkinKey;
    protected String mobilePhone;
    /**
     * Keyed by String.valueOf(request code). A second request under the same code replaces the
     * earlier entry, and the end-of-request callbacks remove the entry.
     */
    protected ConcurrentHashMap<String, HttpAsynchTools> https = new ConcurrentHashMap<>();
    /**
     * Keyed by the same request code as https, so a callback can find and cancel the dialog of its
     * own request.
     */
    protected Map<Integer, LoadingProgressDialog> pdMap = new HashMap<Integer, LoadingProgressDialog>();// 加载进度条
    /**
     * Zero means no first back press is pending; showExitAlert stores the time of the last press
     * here.
     */
    private long lastClickTime = 0L;
    Map<String, String> deviceInfo;
    Map<String, String> resultMap;

    protected ImageLoader mImageLoader;
    protected RequestQueue mQueue;
    protected com.android.volley.toolbox.ImageLoader mVImageLoader;
    /**
     * Start of the timed span. It is set in onCreate and onRestart and read in onStart to get the
     * page load time.
     */
    private long currentFirstTimeMillis;
    protected String mVersionCode;
    protected DisplayImageOptions options;

    protected String sessionTokenId;
    protected String unionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 计算第一个页面的加载时间
         */
        currentFirstTimeMillis = System.currentTimeMillis();

        // Must come first, because it sets context, which the later ConfigFileUtils, toast and
        // dialog calls in this class pass on.
        initTools();

        initLog();

        getUserInfoFromSharedPrefs();

        initImageLoader();
    }

    /**
     * app_name is the title at creation time, and onHttpSuccessd uses it as its log prefix.
     */
    private void initTools() {
        /**初始化上下文*/
        this.context = this;
        /**获取Application*/
        app = (App) AppUtils.getApp();
        /**获取应用名被设置后的Activity的title*/
        app_name = String.valueOf(getTitle());

    }

    private void initLog() {
		logger = Logger.getLogger(BaseActivity.class);

        // The level is read once, when the activity is created, so a changed preference only
        // affects activities created afterwards.
        int showLog = SharedPrefsUtils.getInstance("quickMobile")
                .getInt(PTJsonModelKeys.AppStateKey.showLogKey);

		logger.setLevel(showLog);
    }

	private void getUserInfoFromSharedPrefs() {
        // These fields are assigned only here in this class, so a later login or logout does not
        // refresh them in an activity that already exists. webSkinKey joins the skin key with
        // loginId; when loginId is null, Java string concatenation appends the text null.
        loginId = SharedEncryptUtils.getString("USERID");
		loginName = SharedEncryptUtils.getString("LOGINNAME");
		fullName = SharedEncryptUtils.getString("FULLNAME");
        sessionTokenId = SharedEncryptUtils.getString("ACCESSTOKEN");
		headImgUrl = SharedEncryptUtils.getString("HEADIMGURL");// 头像
        mobilePhone = SharedEncryptUtils.getString("LOGINPHONE");
		// htmlKey
        webSkinKey = PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey + loginId;
        unionid = SharedEncryptUtils.getString("UNIONID");}

    /**
     * Volley's ImageLoader runs on the shared App.mQueue, with a fresh BitmapCache created for
     * each activity.
     */
    private void initImageLoader() {
        /**初始化网络请求队列*/
        mQueue = App.mQueue;
        /**初始化网络加载图片库，并设置图片缓存到分配的内存中*/
        mVImageLoader = new com.android.volley.toolbox.ImageLoader(mQueue, new BitmapCache());

        // getInstance returns the same singleton to every activity, so each onCreate calls init on
        // that one instance.
        mImageLoader = ImageLoader.getInstance();
        // The display options built next cache in memory and on disk and decode as RGB_565, which
        // uses two bytes per pixel instead of four for ARGB_8888. A 1000×1000 image therefore
        // takes about 2 MB rather than 4 MB.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        /**初始化配置参数*/
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


	@Override
	protected void onResume() {
		super.onResume();
        // Paired with unregisterThirdPartyAccess in onPause, so the statistics services see each
        // stretch of time the screen is in the foreground.
        registerThirdPartyAccess();
	}

    /**
     * 注册第三方统计
     */
    protected void registerThirdPartyAccess() {
        // Protected so subclasses may override it; an override that skips super leaves both
        // StatService classes without their resume call.
        StatService.onResume(context);// 百度统计

        /**统计腾讯*/
        com.tencent.stat.StatService.onResume(context);
    }

    @Override
	protected void onRestart() {
		// Resetting the start time here makes the onStart that follows a return to this screen
		// measure from the restart, not from the first creation.
		super.onRestart();
		/**
		 * 计算第一个页面的加载时间
		 */
        currentFirstTimeMillis = System.currentTimeMillis();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		/**
		 * 防止程序完全退出后，当重新启动时保存实例化状态信息而直接显示上一次退出时最后一页，而是直接会到首页
		 */

		String pkgName = getString(R.string.qm_start_class_name);

		// When the resource names a class, that activity is started before the saved state is
		// restored. An empty name skips this, and an unknown class only prints a stack trace; in
		// every case super still restores this activity's state.
		if (!TextUtils.isEmpty(pkgName)) {
			try {
				Class<?> cla = Class.forName(pkgName);
                Intent intent = new Intent(this, cla);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * 记录页面的加载时间
         */
        long currentTimeMillis = System.currentTimeMillis();
        // Time from onCreate or onRestart to here. For example, a start stamp of 1000 ms and
        // onStart at 1250 ms give "250". Math.abs keeps the text non-negative if the clock moves
        // back between the two reads.
        String pageLoadTime = String.valueOf(Math.abs(currentTimeMillis - currentFirstTimeMillis));



        Log.e("BaseActivity", "currentFirstTimeMillis=" + currentFirstTimeMillis + "  " +
                "currentTimeMillis=" + currentTimeMillis
                + "  pageLoadTime=" + pageLoadTime + "  " + this.getComponentName().getClassName());
        // The page start carries the load time as text; the matching StatServer.onPageEnd call is
        // in onPause, not onStop.
        StatServer.onPageStart(this, pageLoadTime);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterThirdPartyAccess();
    }

    /**
     * 注销第三方统计
     */
    private void unregisterThirdPartyAccess() {
        StatService.onPause(context);

        StatServer.onPageEnd(this);

        /**统计腾讯*/
        com.tencent.stat.StatService.onPause(context);
    }

    @Override
	protected void onDestroy() {
		// After super, the dialogs are cancelled and the image loader fields are nulled; the
		// getters rebuild the loaders if they are called later. The push receiver is unregistered
		// only if registerJPushBroadCast stored a context, and the configuration database is
		// closed last.
		super.onDestroy();

        /**每个界面destroy后 都清除注册的Dialog*/
        clearAllHttpDialog();
        // 图片解除缓存
        options = null;
        mImageLoader = null;
        mVImageLoader = null;

        if (jPushReceiver != null && jpushContext != null) {

            jpushContext.unregisterReceiver(jPushReceiver);
        }
        jPushReceiver = null;

        ConfigFileUtils.init(context).closeConfigFileDB();
    }

    private void clearAllHttpDialog() {

        for (Integer integer : pdMap.keySet()) {

            // Every stored dialog is cancelled, including ones whose request has already ended,
            // because cancelling in this class leaves entries in pdMap.
            pdMap.get(integer).cancel();
        }
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * toast
	 */
	@SuppressLint("ShowToast")
	protected void toast(Context ctx, String text) {
        // A null or empty text shows nothing, so an empty configuration value produces no toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        }
    }




    @SuppressLint("ShowToast")
	protected void toast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_LONG).show();
	}






    /**get方法*/
    protected void httpGet(String url, @NonNull int requestId, boolean showDataLoadingDialog) {

        logger.i("get_url  " + url);

        HttpAsynchTools httpGet = new HttpAsynchGet();

        // Stored before the request starts, so httpDisconnection can reach it by id while it runs
        // and the callbacks' https.remove calls find an entry.
        https.put(String.valueOf(requestId), httpGet);

        httpGet.setOnConnectionListener(new HttpRequestUtils(requestId, url, this));

        httpGet.requestData(url, null);

        // The dialog is created only after the request has been started.
        showHttpRequestDialog(showDataLoadingDialog, requestId);
    }

    /**post方法*/
    protected void httpPost(String url, int requestCode, Map params, Map fileMap,
            boolean showDataLoadingDialog) {

        /**获取基本的本地设备信息*/
        deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(getApplicationContext());
        // Caller params go in first and device info after, so on a shared key the device value
        // wins. For example, params {a=1} with device info {a=2} send a=2.
        resultMap = new HashMap<>();
        resultMap.clear();


        if (params != null) {
            resultMap.putAll(params);
        }
        if (deviceInfo != null) {
            resultMap.putAll(deviceInfo);
        }

        // The log line is built from the merged map, so it shows the device fields too.
        printNetRequestUrl(url, resultMap);

        HttpAsynchTools httpPost = new HttpAsynchPost();

        httpPost.setOnConnectionListener(new HttpRequestUtils(requestCode, url, this));

        https.put(String.valueOf(requestCode), httpPost);
        // Without files, requestData sends the merged fields; with a file map, uploadData sends
        // the same fields together with the files.
        if (fileMap == null) {
            httpPost.requestData(url, resultMap);
        } else {

            httpPost.uploadData(url, resultMap, fileMap);
        }

        showHttpRequestDialog(showDataLoadingDialog, requestCode);

    }

    /**
     * Appends key=value& pairs straight after the URL with no separator, URL-decoding each value.
     * Null values are skipped, and values that fail to decode are skipped after a stack trace. The
     * trailing & is cut off: URL U with {k=a%20b} logs Uk=a b, and with no pairs only the URL is
     * logged.
     */
    private void printNetRequestUrl(String url, Map<String, String> resultMap) {

        StringBuilder sb = new StringBuilder(url);

        if (resultMap != null) {

            for (String key : resultMap.keySet()) {

                try {
                    String value = resultMap.get(key);

                    if (value != null) {

                        String decoded = URLDecoder.decode(value, "UTF-8");
                        sb.append(key).append("=").append(decoded).append("&");

                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        String loggerUrl = sb.length() > url.length() ? sb.substring(0, sb.length() - 1) : url;
        logger.i("post>>url   " + loggerUrl);
    }

    private void showHttpRequestDialog(boolean showDataLoadingDialog, int requestId ) {

        // A dialog appears only if the caller asked for one, the configuration allows it and this
        // activity still exists.
        if (canShowDialog(showDataLoadingDialog) && ActivityUtils.isActivityExists(getPackageName(), this.getClass().getName())) {

            LoadingProgressDialog pdialog = new LoadingProgressDialog(context);
            pdialog.show();
            pdMap.put(requestId, pdialog);
        }
    }

    private boolean canShowDialog(boolean showDataLoadingDialog) {

        if (showDataLoadingDialog) {

            // Only the value "0" turns the dialog off. Any other value, including null, allows it,
            // since "0".equals(null) is false.
            String isShowDialog = ConfigFileUtils.init(context).queryValue("isShowDialog");

            if ("0".equals(isShowDialog)) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Cancels the dialog for rid only while it is showing, and does nothing once this activity no
     * longer exists; the entry stays in pdMap.
     */
    public void removeDialog1(int rid) {
        /** 界面已不存在时不处理*/
        if (!ActivityUtils.isActivityExists(getPackageName(), context.getClass().getName())) {
            return;
        }

		if (pdMap != null) {
			if (pdMap.get(rid) != null && pdMap.get(rid).isShowing()) {
				pdMap.get(rid).cancel();
			}
		}
	}


    @Override
	public void onClick(View v) {
        // Only rl_back is handled here, by finishing this activity; subclasses that listen to
        // other views override this.
        if (v.getId() == R.id.rl_back) {
			finish();
		}
    }

    /**
     * The first press shows the onBack text and stores its time, and a later press within 1500 ms
     * exits. For example, presses at 10000 and 11200 ms (a gap of 1200) finish every activity,
     * report the quit and clear web permissions. A press at 12000 ms instead (a gap of 2000) shows
     * the text again and restarts the wait from 12000.
     */
    public void showExitAlert() {
        if (lastClickTime <= 0) {
            /**双击退出提示*/
            toast(context, ConfigFileUtils.init(context).queryValue("onBack"));

            /** 点击1次 获取点击 时间 等待下一次双击*/
			lastClickTime = System.currentTimeMillis();

        } else {
            long currentTimeMillis = System.currentTimeMillis();

            /**两次点击的时间间隔*/
            if (currentTimeMillis - lastClickTime < 1500) {
                /**1 全部退出*/
                ActivityUtils.finishAllActivities(false);

                /**2 执行离开动作*/
                StatServer.getInstance().quitApp();

                /**3 退出应用 清除权限*/
                SharedPrefsUtils.getInstance("qm_web_permission").clear();

            } else {

                toast(context, ConfigFileUtils.init(context).queryValue("onBack"));

                lastClickTime = currentTimeMillis;
            }
        }
    }

    /**
     * Returns null when the current layout has no view with this id.
     */
    public View getFaildDataView() {
        return findViewById(R.id.faild_data_view);
    }

    /**
     * Returns null when the layout has no faild_net_view, which is why the error callbacks test
     * the result before showing it.
     */
    public View getFaildNetView() {
        return findViewById(R.id.faild_net_view);
    }

    /**
     * 隐藏标题返回键
     */
    protected void hideBackImage() {
        /**返回按钮图片*/
        ImageView back_logo = (ImageView) findViewById(R.id.logo_image_back);
        // INVISIBLE keeps the image's space in the layout. The new params set the width to
        // activity_horizontal_margin and reuse the measured height, which is 0 if the view has not
        // been measured yet.
        back_logo.setVisibility(View.INVISIBLE);

        /**图片背景布局*/
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelOffset(R.dimen.activity_horizontal_margin), back_logo.getMeasuredHeight());

        back_logo.setLayoutParams(imageLayoutParams);
    }

    /**
     * onDestroy nulls this field, so a call afterwards fetches the singleton again and calls init
     * on it once more.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        return mImageLoader;
	}

    /**
     * Rebuilt on demand after onDestroy, on the same mQueue with a new BitmapCache.
     */
    public com.android.volley.toolbox.ImageLoader getvImageLoader() {
        if (mVImageLoader == null) {
            mVImageLoader = new com.android.volley.toolbox.ImageLoader(mQueue, new BitmapCache());
        }
        return mVImageLoader;
    }

    /**
     * 注册推送后点击广播，如果其他界面需要监听推送 可以继承或者调用此方法
     *
     * @param context
     */
    protected void registerJPushBroadCast(Context context) {
        // The context is kept so that onDestroy unregisters the receiver from that same context;
        // only the last context passed is remembered.
        this.jpushContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_BROADCAST");
        context.registerReceiver(jPushReceiver, filter);
    }

    /**
     * 根据request获取保存在map中的httpTools 断开
     *
     * @param tr
     */
    protected void httpDisconnection(int tr) {
        // Disconnects but keeps the entry; clearHttp or a callback removes it.
        if (https.get(String.valueOf(tr)) != null) {
            https.get(String.valueOf(tr)).disConnection();
        }

    }

    /**
     * 清除所有保存的请求
     */
    protected void clearHttps() {

        // Only empties the map; the stored tools are not disconnected here.
        Map<String, HttpAsynchTools> httpToolsMap = https;
        httpToolsMap.clear();
    }

    /**
     * 删除特定的 http请求
     *
     * @param tr
     */
    protected void clearHttp(int tr) {
        https.remove(String.valueOf(tr));
    }


    /******************************************************************************************/
    /******************************************************************************************/
    /***************************************数据请求监听********************************************/
    /******************************************************************************************/
    /******************************************************************************************/
    public void onHttpResponseFailedBefore(int responseCode,
                                           final int requestCode, String dataurl) {
        // The Before hooks in this class only log; subclasses can override them to act ahead of
        // the shared handling.
        logger.i("onHttpResponseFailedBefore>>>>>>>>>>>");

    }

    /**
     * Subclasses that override this should call super, or the dialog stays up and the request
     * entry stays in https.
     */
    public void onHttpResponseFailed(int responseCode, final int requestCode, String dataurl) {
        logger.i("onHttpResponseFailed>>>>>>>" + responseCode + "  url>>>>>" + dataurl);
        toast(this, ConfigFileUtils.init(
                context).queryValue("server_response_failed"));
        removeDialog1(requestCode);
        https.remove(String.valueOf(requestCode));
        /** 显示网络失败视图 */
        View faildDataView = getFaildNetView();
        if (faildDataView != null) {
            faildDataView.setVisibility(View.VISIBLE);
        }
    }

    public void onHttpErrorBefore(Exception e, int requestCode, String url) {
        logger.i("onHttpErrorBefore>>>>>>>>>>>");
    }

    public void onHttpError(Exception e, int requestCode, String url) {
        logger.i("onHttpError>>>>>>>");
		// Timeouts show server_connect_failed. An unknown host shows not_connect_server when
		// PhoneInfo reports the device online, and net_failed otherwise. Any other exception shows
		// no toast but still gets the cleanup below.
		if (e instanceof SocketTimeoutException
				|| e instanceof ConnectTimeoutException) {

            toast(this, ConfigFileUtils.init(
                    context).queryValue("server_connect_failed"));

        } else if (e instanceof UnknownHostException) {
            if (PhoneInfo.isOnline(this)) {

                toast(this, ConfigFileUtils.init(
                        context).queryValue("not_connect_server"));
            } else {

                toast(this, ConfigFileUtils.init(
                        context).queryValue("net_failed"));
            }
        }
        removeDialog1(requestCode);
        https.remove(String.valueOf(requestCode));
        /** 显示网络失败视图 */
        View faildDataView = getFaildNetView();
        if (faildDataView != null) {
            faildDataView.setVisibility(View.VISIBLE);
        }
	}

	public void onHttpDisconnectedBefore(int dataTag, String url) {
		logger.i("onHttpDisconnectedBefore>>>>>>>>>>>");

	}

	/**
	 * Disconnects and drops this request, but cancels its dialog only when no request remains. For
	 * example, with requests 1 and 2 running, a disconnect of 1 leaves one entry, so dialog 1
	 * stays up.
	 */
	public void onHttpDisconnected(int dataTag, String url) {
		logger.i("onHttpDisconnected>>>>>>>>>>>" + "ssssssssss"
                + dataTag);
        if (https.get(String.valueOf(dataTag)) != null) {
			https.get(String.valueOf(dataTag)).disConnection();
		}
        https.remove(String.valueOf(dataTag));
        if (https.size() == 0) {
            removeDialog1(dataTag);
        }
	}

	public void onHttpResponseOKBefore(int dataTag, String dataurl) {
		logger.i("onHttpResponseOKBefore>>>>>>>>>>>");
	}

	public void onHttpResponseOK(int dataTag, String dataurl) {
		logger.i("onHttpResponseOK>>>>>>>");

	}

	public void onHttpSuccessdBefore(byte[] buffer, int requestCode, String url) {

		logger.i("onHttpSuccessdBefore>>>>>>>>>>>");

	}

	public void onHttpSuccessd(byte[] buffer, int requestCode, String url) {

        // Cleanup runs first, so the dialog closes even if the body cannot be parsed.
        removeDialog1(requestCode);
        https.remove(String.valueOf(requestCode));

        // new String(byte[]) decodes with the platform default charset.
        String string = new String(buffer);

		logger.i(app_name + "---%s", string);

		try {
            // Any exception from parsing or the offline check, not only JSONException, ends in the
            // server_data_exception toast.
            handleOfflineEvent(string);
        } catch (Exception e) {
            e.printStackTrace();
            toast(this, ConfigFileUtils.init(
                    context).queryValue("server_data_exception"));
        }
	}

    /**
     * 处理掉线事件
     *
     * @param string
     * @throws JSONException
     */
    @SuppressWarnings("unchecked")
    private void handleOfflineEvent(String string) throws JSONException {
        JsonStrUtil jsu = new JsonStrUtil(string);
        Map<String, Object> resultMap = (Map<String, Object>) jsu.getResultObject();
        if (resultMap != null) {

            // CODE is compared as text, so an integer 2 and a string "2" both match, while a
            // missing CODE becomes "null" and does not.
            String code = String.valueOf(JsonStrUtil.getItemObject(resultMap, "CODE"));

            // Code 2 is treated as being logged off: both token preference files, the third-party
            // app id list, the stored ACCESSTOKEN and the web permissions are cleared before any
            // prompt.
            if ("2".equals(code)) {
                clearAccessToken();
                ThirdAppUtils.appIdList.clear();
                SharedPrefsUtils.getInstance("quickMobile")
                        .put("ACCESSTOKEN", "");
                SharedPrefsUtils.getInstance("qm_web_permission")
                        .clear();

                Object messageObj = resultMap.get("MESSAGE");
                String message = messageObj == null ? null : String.valueOf(messageObj);

                // Only the dialog call depends on this condition. With an empty message, or when
                // the activity is gone, the session is still wiped but no prompt appears.
                if (!TextUtils.isEmpty(message) && (ActivityUtils.isActivityExists(context
                        .getPackageName(), context.getClass().getName())))

                    showNewLoginAler(message);

        }
    }
    }

    /**
     * Repeats handleOfflineEvent's steps for a map the caller has already parsed, with the same
     * CODE "2" test.
     */
    public void handleOfflineEventPlatform(Map resultMap) {

        if (resultMap != null) {

            String code = String.valueOf(JsonStrUtil.getItemObject(resultMap, "CODE"));

            if ("2".equals(code)) {
                clearAccessToken();
                ThirdAppUtils.appIdList.clear();
                SharedPrefsUtils.getInstance("quickMobile")
                        .put("ACCESSTOKEN", "");


                SharedPrefsUtils.getInstance("qm_web_permission")
                        .clear();

                String message = resultMap.get("MESSAGE") == null ? null : String.valueOf(resultMap.get("MESSAGE"));

                if (!TextUtils.isEmpty(message) && (ActivityUtils.isActivityExists(context
                        .getPackageName(), context.getClass().getName()))) {
                    showNewLoginAler(message);
                }

            }
        }
    }


    /**
     * 显示再次登录提示框
     */
    protected void showNewLoginAler(String message) {

        // The dialog's only button leads to gotoLoginActivity. Making it non-cancelable stops back
        // presses and outside taps from closing it without logging in again.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setPositiveButton(ConfigFileUtils.init(
                context)
                        .queryValue("login_again"),
                (dialog, which) -> {
                    gotoLoginActivity();
                }).setTitle(ConfigFileUtils.init(context).queryValue("Logoff_notification"))
                .setMessage(message).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }




    public void clearAccessToken() {
        // Empties the whole OpenToken and _data preference files, not single keys.
        SharedPrefsUtils openTokenDesSharedPrefs = SharedPrefsUtils.getInstance("OpenToken");
        openTokenDesSharedPrefs.clear();

        SharedPrefsUtils sharedPreferencEnryptUtils = SharedPrefsUtils.getInstance("_data");
        sharedPreferencEnryptUtils.clear();
    }

    /**
     * Clears the card refresh list, the stored token and the web permissions, then starts the
     * login screen in a new task.
     */
    protected void gotoLoginActivity() {

		/**清空卡片的刷新*/
		if (ThirdAppUtils.h5CardRefreshReceiverList != null) {
			ThirdAppUtils.h5CardRefreshReceiverList.clear();
		}

		SharedPrefsUtils.getInstance("quickMobile")
				.put("ACCESSTOKEN", "");

        /**清空权限集合*/
        SharedPrefsUtils.getInstance("qm_web_permission").clear();
		ActivityUtils.gotoLoginActivityUseNewTask(context);
	}

    /**
     * Empty hook that the push receiver calls with the parsed extras; subclasses override it to
     * use them.
     */
    protected void setUnReadNum(Map<String, String> resultMap) {

	}

    /******************************************************************************************/
    /******************************************************************************************/
    /*****************************************JPush极光推送******************************************/
    /******************************************************************************************/
    /******************************************************************************************/
    private Context jpushContext;
    /**
     * Handles only the MY_BROADCAST action. The extras string is parsed as JSON, and a
     * JSONException is printed without setUnReadNum being called. The receiver does nothing until
     * registerJPushBroadCast registers it.
     */
    BroadcastReceiver jPushReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("android.intent.action.MY_BROADCAST".equals(action)) {
                    String string = intent.getStringExtra("extras");

					JsonStrUtil jsu;
					try {
						jsu = new JsonStrUtil(string);
                        Map<String, String> resultMap = (Map<String, String>) jsu
                                .getResultObject();
                        setUnReadNum(resultMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };








}
