/*
 * Downloads APK files in the background, shows each download's progress as a notification, and
 * opens the installer when a download finishes. onStartCommand reads url, appId and appName from
 * the intent and calls downNewFile, which derives a notification ID, registers it in the shared
 * download and downloadFlags maps, and hands the transfer to downFile on a five-thread pool. The
 * worker thread builds no UI itself; it posts what-codes 2 to 5 to MyHandler, which updates
 * notifications, sends broadcasts and clears both maps. cancel only sets a flag that the worker
 * checks for each chunk it reads. The static context, nm and myHandler are set in onCreate, so
 * downNewFile must not run before the service has been created.
 */
package com.lordavex.mobile.unicom.jl.rich.service;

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
import com.lordavex.mobile.normal.skin.DownLoadCancel;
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

/**
 * 更新框架下载Service
 *
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class DownloadService extends Service {
	// Set in onCreate and shared by the static download methods and MyHandler; it is null until
	// the service is first created.
	private static NotificationManager nm;
	private static Notification notification;
	private static MyHandler myHandler;
	// Reassigned to the service on each create and start; downNewFile uses it to build intents,
	// notifications and toasts.
	public static Context context;  //当某个app下载时，有可能会重新开启服务，关闭服务。
	// At most five downloads transfer at once; further tasks wait in the pool's queue until a
	// thread is free.
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);// 固定五个线程来执行任务
	// A key present here marks a running download; downNewFile uses it to drop duplicate requests,
	// and MyHandler stops the service once the map is empty.
	public static Map<Integer, Integer> download = new ConcurrentHashMap<Integer, Integer>();// 用于存放下载进度，key为appId(作为通知的ID)，value为下载进度
	// The worker reads this for each chunk, so the ID must be present before downFile queues the
	// task; get on a missing key returns null, and unboxing that null would throw.
	public static Map<Integer, Boolean> downloadFlags = new ConcurrentHashMap<Integer, Boolean>();// 用于存放取消标识，key为appId(作为通知的ID)，value为取消标识：true:已取消，false:未取消。
	protected static Logger logger = Logger.getLogger(DownloadService.class);

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		this.context = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// onCreate runs on the main thread, so messages posted from pool threads are handled on
		// the main looper.
		myHandler = new MyHandler(Looper.myLooper(), DownloadService.this);
		this.context = this;
		logger.i(" public void onCreate() {   context:  "  + context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent can arrive when the system restarts the service; nothing is downloaded
		// then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String url = intent.getStringExtra("url");
		String appId = intent.getStringExtra("appId");
		String appName = intent.getStringExtra("appName");
		// A request missing any of the three extras is ignored.
		if (url == null || appId == null || appName == null) {
			
		} else {
			downNewFile(url, appId, appName);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载新文件
	 * @param url  app下载路径
	 * @param appId  appid
	 * @param appName appName
	 */
	@SuppressLint("NewApi")
	public static void downNewFile(String url, String appId, String appName) {
		// The derived number serves as the notification ID, the PendingIntent request code and the
		// key in both maps.
		int notificationId = StringToInt.getUniqueId(appId);
		
		// A second request for an ID that is already downloading is dropped, and the first
		// transfer keeps running.
		if (download.containsKey(notificationId)) {
			return;
		}
		
		// Tapping the notification opens DownLoadCancel with the notification ID as an extra.
		Intent intent = new Intent(context, DownLoadCancel.class);
		
		intent.putExtra("notificationId", notificationId);
		PendingIntent pendintIntent = PendingIntent.getActivity(context,notificationId, intent, 0);
		// 创建一个notification
		notification = new Notification.Builder(context)
		.setAutoCancel(true)
		.setContentTitle(appName)
		.setContentText(appName + "\u5f00\u59cb\u4e0b\u8f7d")
		.setContentIntent(pendintIntent)
		.setSmallIcon(android.R.drawable.stat_sys_download)
		.setWhen(System.currentTimeMillis())
		.setOngoing(true)
		.getNotification();
		
		// Both entries are written before downFile queues the worker, which reads them with get.
		download.put(notificationId, 0); // 加入下载ID
		downloadFlags.put(notificationId, false); // 设置取消标识
		// 显示通知
		nm.notify(notificationId, notification); 
		// 采取多线程下载
		downFile(url, notificationId, appName); 
		
	}

	/**
	 * 开始下载
	 * 
	 * @param url
	 *            下载地址
	 * @param notificationId
	 *            通知ID
	 * @param name
	 *            app名称
	 */
	private static void downFile(final String url, final int notificationId, final String name) {
		// The toast appears when the task is queued, not when a pool thread picks it up.
		Toast.makeText(context, "\u5f00\u59cb\u4e0b\u8f7d...", Toast.LENGTH_SHORT).show();
		executorService.execute(new Runnable() {
			public void run() {
				File file = null;
				HttpURLConnection conn = null;
				InputStream is = null;
				BufferedOutputStream bos = null;
				try {
					URL httpUrl = new URL(url);
					conn = (HttpURLConnection) httpUrl.openConnection();
					// Twenty-second limits apply to connecting and to each read; a timeout
					// surfaces as an IOException and ends in message 4.
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.connect();
					//如果相应状态不为200证明有异常 // Wrong response status
					if (conn.getResponseCode() != 200) { 
						// Thrown only to reach the handler below that posts message 4 with the
						// network-error text.
						throw new ClientProtocolException();
					}
					is = conn.getInputStream(); // 获取流
					// This is -1 when the server sends no length; each percentage is then
					// negative, never rises above the stored 0, and no progress message is sent.
					long max = conn.getContentLength(); // 获取长度
					if (is != null) {
						// The file is saved under FileUtils.getCacheImagePath() as the
						// notification ID plus ".apk", so a rerun for the same ID replaces the
						// earlier file.
						file = new File(FileUtils.getCacheImagePath(), "/" + notificationId + ".apk");

						if (file.exists()) {
							file.delete();
						}
						file.createNewFile();// 创建文件
						BufferedInputStream bis = new BufferedInputStream(is); // 获取缓冲区
						FileOutputStream fos = new FileOutputStream(file); //获取文件输出流
						bos = new BufferedOutputStream(fos);// 包含文件输出流
						long temporary = 0;
						byte[] b = new byte[1024];
						int len = 0;
						// Reads up to 1024 bytes per pass; a cancel takes effect at the next
						// chunk, and the partly written file stays until the cancel branch deletes
						// it.
						while ((len = bis.read(b)) != -1) {
							if (downloadFlags.get(notificationId))
								break;
							bos.write(b, 0, len);
							temporary += len;
							// Example: 51,200 of 1,024,000 bytes gives 0.05 * 100 = 5, and the
							// cast truncates any fraction toward zero.
							int temp = (int) (((double) temporary / max) * 100); //计算下载进度
							// 如果当前任务下载百分比大于map中实际的百分比（即已经有下载任务把下载百分比增高了），重置百分比
							if ((temp - download.get(notificationId)) >= 1) {
								//加1是为了避免通知栏将会及其频繁变化直接影响手机性能
								download.put(notificationId, temp); 
								//通知更新（3：下载中）
								Message message = myHandler.obtainMessage(3, temp); 
								Bundle bundle = new Bundle();
								bundle.putString("name", name);
								message.setData(bundle);
								// arg1 carries the ID; the what-3 branch re-reads the percentage
								// from download rather than from obj.
								message.arg1 = notificationId;
								myHandler.sendMessage(message);
							}
						}
						logger.i("sssssssssssssssssssssssssssss");
						// The streams are closed here on success; after an exception, the finally
						// block closes bos and is instead.
						if (bos != null) {
							bos.flush();
							bos.close();
						}
						logger.i("bos");
						if (fos != null) {
							fos.flush();
							fos.close();
						}
						logger.i("fos");
						if (is != null) {
							is.close();
						}
						logger.i("is");
						if (bis != null) {
							bis.close();
						}
						logger.i("bis");
					}
					// Reached when the stream ends or a cancel breaks the loop; the flag decides
					// which message is sent.
					if (!downloadFlags.get(notificationId)) {
						// 2：下载完毕
						Message message = myHandler.obtainMessage(2, file);
						logger.i("161" + "      " + notificationId);
						message.arg1 = notificationId;
						Bundle bundle = new Bundle();
						bundle.putString("name", name);
						message.setData(bundle);
						myHandler.sendMessage(message);
					} else {
						// The partial file is removed before the cancel is reported.
						file.delete();
						logger.i("168" + "      " + notificationId);
						// 5：下载已取消
						Message message = myHandler.obtainMessage(5, name + "\u4e0b\u8f7d\u5931\u8d25\uff1a\u4e0b\u8f7d\u5df2\u88ab\u53d6\u6d88\uff01");
						message.arg1 = notificationId;
						myHandler.sendMessage(message);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Each failure path deletes any partial file and posts message 4; the three
					// handlers differ only in the text they send.
					if (file != null && file.exists()) {
						file.delete();
					}
					Message message = myHandler.obtainMessage(4, name + "\u4e0b\u8f7d\u5931\u8d25\uff1a\u7f51\u7edc\u5f02\u5e38\uff01");
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					if (file != null && file.exists()) {
						file.delete();
					}
					Message message = myHandler.obtainMessage(4, name + "\u4e0b\u8f7d\u5931\u8d25\uff1a\u6587\u4ef6\u4f20\u8f93\u5f02\u5e38");
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					if (file != null && file.exists()) {
						file.delete();
					}
					// String concatenation turns a null exception message into the text "null".
					Message message = myHandler.obtainMessage(4, name + "\u4e0b\u8f7d\u5931\u8d25," + e.getMessage());
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} finally {
					// Runs on every path, so the connection is released even when the copy failed.
					try {
						if (bos != null) {
							bos.close();
						}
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
	 * 安装新apk
	 * 
	 * @param file
	 */
	private void Instanll(File file, Context context) {
		// Builds a VIEW intent for the APK; FLAG_ACTIVITY_NEW_TASK is needed because the activity
		// is started from a service context.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		// 判断版本是否在7.0以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 7.0以上要加的代码
			Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() +
					".provider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	/**
	 * 队列线程
	 */
	class MyHandler extends Handler {
		/**
		 * Used for toasts, notification builders and broadcasts; onCreate passes the service
		 * itself.
		 */
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// The what-codes mean 0 toast-and-clear, 2 finished, 3 progress, 4 failed and 5
				// cancelled; downFile never posts 0.
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					download.remove(msg.arg1); // 移除下载ID
					downloadFlags.remove(msg.arg1); // 移除取消标识
					break;
				case 2: // 下载完毕
					// The finished notification opens FragementTabActivity when tapped, but it is
					// cancelled right after it is posted, before the installer starts.
					PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, msg.arg1, new Intent(DownloadService.this, FragementTabActivity.class), 0);
					notification = new Notification.Builder(context)
							.setAutoCancel(true)
							.setContentTitle(msg.getData().getString("name") + "\u4e0b\u8f7d\u5b8c\u6210")
							.setContentText("100%")
							.setContentIntent(pendingIntent)
							.setSmallIcon(android.R.drawable.stat_sys_download)
							.setWhen(System.currentTimeMillis())
							.setOngoing(true)
							.getNotification();
					nm.notify(msg.arg1, notification);
					download.remove(msg.arg1); // 移除下载ID
					downloadFlags.remove(msg.arg1); // 移除取消标识
					nm.cancel(msg.arg1);
					Instanll((File) msg.obj, context); // 安装
					break;
				case 3: // 下载中
					// Rebuilds the ongoing notification with a fresh cancel intent for the same
					// ID; notify with an existing ID replaces the earlier notification.
					Intent i = new Intent(DownloadService.this, DownLoadCancel.class);
					i.putExtra("notificationId", msg.arg1);
					PendingIntent pendingIntent2 = PendingIntent.getActivity(DownloadService.this, msg.arg1, i, 0);
					notification = new Notification.Builder(context)
							.setAutoCancel(true)
							.setContentTitle(msg.getData().getString("name") + "\u6b63\u5728\u4e0b\u8f7d")
							.setContentText(download.get(msg.arg1)  + "%")
							.setContentIntent(pendingIntent2)
							.setSmallIcon(android.R.drawable.stat_sys_download)
							.setWhen(System.currentTimeMillis())
							.setOngoing(true)
							.getNotification();
					nm.notify(msg.arg1, notification);
					
					//下载时把进度发回去在各自界面展示
					Intent intent = new Intent();
					// The broadcast carries only the percentage, under the "progress" extra.
					intent.setAction("data.broadcast.action.progressbroadcast");
					intent.putExtra("progress", download.get(msg.arg1));
					context.sendBroadcast(intent);
					break;
				case 4: // 下载失败
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// Clearing both entries lets a later request for the same ID start again.
					download.remove(msg.arg1); // 移除下载ID
					downloadFlags.remove(msg.arg1); // 移除取消标识
					nm.cancel(msg.arg1);
					
					Intent failedintent= new Intent();//用于刷新页面显示的广播
			    	// The same broadcast action is sent for both failure and cancellation.
			    	failedintent.setAction("data.broadcast.action.appfailedbroadcast");
			    	context.sendBroadcast(failedintent);
					
					break;
				case 5: // 下载已取消
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					logger.i("cancel " + msg.arg1);
					download.remove(msg.arg1); // 移除下载ID
					downloadFlags.remove(msg.arg1); // 移除取消标识
					nm.cancel(msg.arg1);
					
					Intent internetintent= new Intent();//用于刷新页面显示的广播
			    	internetintent.setAction("data.broadcast.action.appfailedbroadcast");
			    	context.sendBroadcast(internetintent);
			    	
					break;

				default:
					break;
				}
			}
			// After a terminal message the service stops once no download remains; a progress
			// message never stops it.
			if ((msg.what == 0 || msg.what == 2 || msg.what == 4 || msg.what == 5) && download.isEmpty()) {
				DownloadService.this.stopSelf();
			}
		}
	}

	/**
	 * 取消下载
	 * 
	 * @param notificationId
	 *            通知ID
	 */
	public static void cancel(int notificationId) {
		// Only sets the flag; the worker sees it at its next chunk or after the loop, deletes the
		// file and posts message 5. downNewFile resets the flag to false when that ID starts.
		downloadFlags.put(notificationId, true);
	}

	/**
	 * 应用下载完成调用提供接口给平台，为下载量加一
	 * 
	 * @param appId
	 *            应用id
	 */
	private void addAppScore(int appId) {
		// Sends the stored ATOK value and the app ID to two endpoints, one after the other, with
		// no files attached.
		Map<String, String> param = new HashMap<String, String>();
		param.put("ATOK", new App(context).getString("ATOK"));
		param.put("APPID", "" + appId);
		httpPost(UrlPool.HOST + UrlPool.HOST_3 + "ifAddUserAppVersion.do?", 0, param, null);
		httpPost(UrlPool.HOST + UrlPool.HOST_3 + "ifUpUserAppVersion.do?", 0, param, null);
	}
	
	Map<String, String> deviceInfo;
	Map<String, String> resultMap;
	// Merges params with the device info, with device values winning on equal keys, then posts to
	// url asynchronously; uploadData is used only when files are given.
	protected void httpPost(String url, int requestCode, Map<String, String> params, Map<String, File> files) {
		// **********获取机器信息************
				deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(getApplicationContext());
				// **************获取机器信息+动态信息集合************
				resultMap = new HashMap<String, String>();
				resultMap.clear();
				resultMap.putAll(params);
				resultMap.putAll(deviceInfo);
				Iterator<String> keys = resultMap.keySet().iterator();
				String str = url;
				while(keys.hasNext()){
					String key = keys.next();
					str = str +key+"="+resultMap.get(key)+"&";
				}
				
				//***********发送请求************************
				HttpAsynchTools http = new HttpAsynchPost();
				if (files == null) {
					http.requestData(url, resultMap);
				} else {
					http.uploadData(url, resultMap, files);
				}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients can start this service but cannot bind to it.
		return null;
	}
	
}
