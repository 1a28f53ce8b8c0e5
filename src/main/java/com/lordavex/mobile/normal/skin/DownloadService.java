/*
 * Downloads APK files in the background and tracks each download with its own status-bar
 * notification. A caller starts the service with url, appId and appName extras. onStartCommand
 * hands them to downNewFile, which derives a notification ID from appId, posts a starting
 * notification and queues the transfer on a five-thread pool. The worker thread reports progress,
 * completion, failure or cancellation as messages to MyHandler, which updates notifications, sends
 * broadcasts and launches the package installer. The static download and downloadFlags maps, keyed
 * by notification ID, are shared by the worker threads, the handler and cancel(), and the service
 * stops itself when a download ends and download is empty.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.tab.FragementTabActivity;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;
import com.lordavex.mobile.normal.skin.util.StringToInt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

/**
 * 更新程序的服务
 * 启动一个线程下载，通知只更新一个,有开始、取消及百分比；下载结束后提示安装
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class DownloadService extends Service{

	// These statics are set in onCreate, and downNewFile and the worker threads use them, so the
	// service must have been created before downNewFile is called.
	private static MyHandler myHandler;// 更新UI的
	private static NotificationManager nm;
	private static Notification notification;// 通知
	// With five fixed threads, at most five transfers run at once; further downloads wait in the
	// pool's queue.
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(5);// 下载线程池
	// 各条通知ID对应的下载百分比
	public static Map<Integer, Integer> download = new ConcurrentHashMap<Integer, Integer>();
	// 表示当前通知下载状态的（true 表示已取消）
	public static Map<Integer, Boolean> downloadFlags = new ConcurrentHashMap<Integer, Boolean>();
	// Assigned in both onCreate and onStart; downNewFile and downFile build intents, notifications
	// and Toasts from it.
	public static Context context = null;
	protected static Logger logger = Logger.getLogger(DownloadService.class);
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		context=this;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// onCreate runs on the main thread, so this handler's handleMessage, with its Toasts and
		// notifications, runs there even though messages come from pool threads.
		myHandler = new MyHandler(Looper.myLooper(), this);
		context=this;
		logger.i(" public void onCreate() {   context:  "+context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; nothing is downloaded then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String url = intent.getStringExtra("url");
		String appId = intent.getStringExtra("appId");
		String appName = intent.getStringExtra("appName");
		// All three extras are required; if any is missing, the request does nothing.
		if (url != null && appId != null&& appName != null) {
			downNewFile(url, appId, appName);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("NewApi")
	public static void downNewFile(String url, String appId, String appName) {
		int notificationId = StringToInt.getUniqueId(appId);//通知的ID（区别哪个下载 同时 用于点击取消时知道取消哪条通知）
		// The entry stays in download until the handler processes a finished, failed or canceled
		// message, so a second request for the same appId is ignored while the first is active.
		if (download.containsKey(notificationId)) {
			return;
		}
		Intent intent = new Intent(context, DownLoadCancel.class);
		intent.putExtra("notificationId", notificationId);//传递通知的ID（区别哪个下载 同时 用于点击取消时知道取消哪条通知）
		// The notification ID is used as the request code so each download gets its own
		// PendingIntent; tapping the notification opens DownLoadCancel with that ID.
		PendingIntent pintent = PendingIntent.getActivity(context,
				notificationId, intent, 0);
		notification = new Notification.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(appName)
				.setContentText(appName+context.getString(R.string.start_download))
				.setContentIntent(pintent)
				.setSmallIcon(
						android.R.drawable.stat_sys_download)
				.setWhen(System.currentTimeMillis())
				.setOngoing(true)
				.getNotification();
		// Both entries must exist before downFile starts, because the worker loop unboxes
		// download.get and downloadFlags.get for this ID.
		download.put(notificationId, 0);//记录通知的下载百分比
		downloadFlags.put(notificationId, false);//表示当前通知下载状态的
		nm.notify(notificationId, notification);//开始发通知
		downFile(url, notificationId,appName);//开始下载
	}
	/**
	 * 下载文件
	 */
	private static void downFile(final String url,final int notificationId,final String name) {
		// The Toast is shown on the calling thread before the work is queued.
		Toast.makeText(context, context.getString(R.string.start_download), Toast.LENGTH_SHORT).show();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				File file = null;
				HttpURLConnection conn = null;
				InputStream is = null;
				BufferedOutputStream bos = null;
				try {
					conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(1000 * 20);
					conn.setReadTimeout(1000 * 20);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.connect();
					// Any status other than 200 is thrown as ClientProtocolException and reported
					// as a network failure.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
						long length = conn.getContentLength();
						if (is != null) {
							// The file is named after the notification ID, so a later download for
							// the same app replaces the earlier APK.
							file = new File(
									FileUtils.getCacheImagePath(),
									 "/"+notificationId+".apk");
							if (file.exists()) {
								file.delete();
							}
							file.createNewFile();
							BufferedInputStream bis = new BufferedInputStream(
									is);
							FileOutputStream fos = new FileOutputStream(file);
							bos = new BufferedOutputStream(
									fos);
							byte[] bufferBytes = new byte[1024];
							int readBytes = 0;
							long totalReadBytes = 0;
							int percent = -1;
							// The cancel flag is checked after every read of up to 1024 bytes, so
							// cancel() takes effect within one buffer.
							while ((readBytes = (bis.read(bufferBytes))) != -1&& !downloadFlags.get(notificationId)) {
								bos.write(bufferBytes, 0, readBytes);
								totalReadBytes += readBytes;
								// With a Content-Length of 2048000, after 20 reads of 1024 bytes
								// totalReadBytes is 20480 and percent is 1. If the server sends no
								// length, getContentLength returns -1, percent is negative and no
								// progress message is sent.
								percent = (int) (((double)totalReadBytes/length)*100);
								// download holds the last reported percent, and case 3 reads it
								// back for the notification text and the broadcast.
								if (percent - download.get(notificationId) >= 1) {//现在的百分比减去上一次通知的百分比为1以上才发通知，不然很多的百分1%累积都不够100%
									download.put(notificationId, percent);//这里存的是通知的百分比
									// Message 3 means progress: obj is the percent, arg1 is the
									// notification ID, and the app name travels in the Bundle.
									Message message = myHandler.obtainMessage(3,Integer.valueOf(percent));//百分比0~100
									Bundle bundle = new Bundle();
									bundle.putString("name", name);
									message.setData(bundle);
									message.arg1=notificationId;
									myHandler.sendMessage(message);
								}
							}
							logger.i("sssssssssssssssssssssssssssss");
							if(bos!=null){
								bos.flush();
								bos.close();
							}
							logger.i("bos");
							if(fos!=null){
								fos.flush();
								fos.close();
							}
							logger.i( "fos");
							if(is!=null){
								is.close();
							}
							logger.i( "is");
							if(bis!=null){
								bis.close();
							}
							logger.i( "bis");
						}
						if (!downloadFlags.get(notificationId)) {//没点取消时下载完的文件
							// Message 2 carries the finished File as obj, and the handler passes
							// it to the installer.
							Message message = myHandler.obtainMessage(2, file);
							logger.i("161      "+notificationId);
							message.arg1=notificationId;
							Bundle bundle = new Bundle();
							bundle.putString("name", name);
							message.setData(bundle);
							myHandler.sendMessage(message);
						} else {
							// On cancel the partial file is removed and message 5 is sent so the
							// handler can clean up.
							file.delete();
							logger.i("168      "+notificationId);
							Message message = myHandler.obtainMessage(5,name+context.getString(R.string.download_has_bean_canceled));
							message.arg1=notificationId;
							myHandler.sendMessage(message);
						}
					} else {
						throw new ClientProtocolException();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Each failure path deletes any partial file and sends message 4, whose
					// handler drops the map entries and removes the notification.
					if (file != null && file.exists()) {
						file.delete();
					}
					Message message = myHandler.obtainMessage(4,name+context.getString(R.string.download_failed_network_anomaly));
					message.arg1=notificationId;
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					if (file != null && file.exists()) {
						file.delete();
					}
					Message message = myHandler.obtainMessage(4,name+context.getString(R.string.download_failed_abnormal_file_transfer));
					message.arg1=notificationId;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					if (file != null && file.exists()) {
						file.delete();
					}
					// Unexpected exceptions append their own message to the failure text.
					Message message = myHandler.obtainMessage(4,name+context.getString(R.string.download_failed_comma)+e.getMessage());
					message.arg1=notificationId;
					myHandler.sendMessage(message);
				} finally {
					// Closes the streams and disconnects on every path, including failures that
					// happen before the inline closes run.
					try {
						if (bos != null) {
							bos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * HANDLER
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {//有的再处理
				// Message codes: 3 is progress, 2 is finished, 4 is failed, 5 is canceled, 0 shows
				// a Toast and cleans up, and 1 is ignored.
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_SHORT).show();
					download.remove(msg.arg1);
					downloadFlags.remove(msg.arg1);
					break;
				case 1:
					break;
				case 2:
					PendingIntent pintent2 = PendingIntent.getActivity(DownloadService.this, msg.arg1, new Intent(DownloadService.this,
							FragementTabActivity.class), 0);
					notification = new Notification.Builder(context)
							.setAutoCancel(true)
							.setContentTitle(msg.getData().getString("name")+"下载完成")
							.setContentText("100%")
							.setContentIntent(pintent2)
							.setSmallIcon(
									android.R.drawable.stat_sys_download)
							.setWhen(System.currentTimeMillis())
							.setOngoing(true)
							.getNotification();
					nm.notify(msg.arg1, notification);
					// The entries are removed before installing so a new request for the same app
					// can start; nm.cancel removes the notification posted just above.
					download.remove(msg.arg1);
					downloadFlags.remove(msg.arg1);
					nm.cancel(msg.arg1);
					Instanll(((File) msg.obj), context);
					break;
				case 3:
					Intent intent = new Intent(DownloadService.this, DownLoadCancel.class);
					intent.putExtra("notificationId", msg.arg1);
					PendingIntent pintent3 = PendingIntent.getActivity(DownloadService.this, msg.arg1, intent,	0);
					// The text uses the percent stored in download; the worker stores that value
					// before it sends the message.
					notification = new Notification.Builder(context)
					.setAutoCancel(true)
					.setContentTitle(msg.getData().getString("name")+"正在下载")
					.setContentText(download.get(msg.arg1) + "%")
					.setContentIntent(pintent3)
					.setSmallIcon(
							android.R.drawable.stat_sys_download)
					.setWhen(System.currentTimeMillis())
					.setOngoing(true)
					.getNotification();
					nm.notify(msg.arg1,
							notification);
					//发送广播更新进度
					Intent progressIntent = new Intent();
					// The broadcast carries only the percent, not the notification ID, so
					// receivers get the same action for every concurrent download.
					progressIntent.setAction("data.broadcast.action.progressbroadcast");
					progressIntent.putExtra("progress", download.get(msg.arg1));
					context.sendBroadcast(progressIntent);
					break;
				case 4:
					Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_SHORT).show();
					download.remove(msg.arg1);
					downloadFlags.remove(msg.arg1);
					nm.cancel(msg.arg1);
					//发送广播通知下载失败
					Intent errorIntent = new Intent();
					errorIntent.setAction("data.broadcast.action.appfailedbroadcast");
					context.sendBroadcast(errorIntent);
					break;
				case 5:
					Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_SHORT).show();
					logger.i("cancel "+msg.arg1);
					download.remove(msg.arg1);
					downloadFlags.remove(msg.arg1);
					nm.cancel(msg.arg1);
					//发送广播通知下载已取消
					Intent cancelIntent = new Intent();
					// A cancellation uses the same action as a failure, so receivers handle both
					// in the same way.
					cancelIntent.setAction("data.broadcast.action.appfailedbroadcast");
					context.sendBroadcast(cancelIntent);
					break;
				}
				// Only ending messages can stop the service, and only when no other download is
				// still recorded in download.
				if ((msg.what == 0||msg.what == 2||msg.what == 4
						||msg.what == 5) && download.isEmpty()) {
					stopSelf();
				}
			}
		}
	}

	/**
	 * 安装APK
	 * 
	 * @param file
	 */
	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because context may be the service rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// From Android 7.0 a file URI may not be handed to another app, so a FileProvider content
		// URI is used; a provider must be declared with the authority packageName + ".provider".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION); // 对目标应用临时授权该Uri所代表的文件
			Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else { // 7.0以下
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	// This only sets the flag. The worker thread sees it at its next read, deletes the file and
	// posts message 5, which removes both map entries.
	public static void cancel(int arg1) {
		downloadFlags.put(arg1, true);
	}

	private void addAppScore(int appId) {
		App app = new App(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ATOK", app.getString("ATOK"));
		map.put("APPID", appId+"");
		// 增加应用安装数
		httpPost(UrlPool.HOST + UrlPool.HOST_3+ "ifAddUserAppVersion.do?", 0, map, null);
		// 更新应用安装数
		httpPost(UrlPool.HOST + UrlPool.HOST_3	+ "ifUpUserAppVersion.do?", 0, map, null);
	}
	Map<String, String> deviceInfo;
	Map<String, String> resultMap;
    // Device info is added after params, so on a duplicate key the device value wins. With files
    // null the map is sent with requestData; otherwise uploadData also sends the files. deviceInfo
    // and resultMap are fields that are replaced on each call.
    protected void httpPost(String url, int urlTag, Map<String, String> params,
			Map<String, File> files) {
		deviceInfo = PostPhoneInfoDataUtil
				.getDeviceInfo(getApplicationContext());
		resultMap = new HashMap<String, String>();
		resultMap.clear();
		if (params != null) {
			resultMap.putAll(params);
		}
		if (deviceInfo != null) {
			resultMap.putAll(deviceInfo);
		}
		String logWs = url;

		for (String param : resultMap.keySet()) {
			logWs += param + "=" + resultMap.get(param) + "&";
		}
		HttpAsynchTools httpAsynchTools = new HttpAsynchPost();
		if (files == null) {
			httpAsynchTools.requestData(url, resultMap);
		} else {
			httpAsynchTools.uploadData(url, resultMap, files);
		}
	}
}
