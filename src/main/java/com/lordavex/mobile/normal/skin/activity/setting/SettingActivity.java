/*
 * Shows the settings screen as a list and runs the action for each tapped row.
 * structSettingPageData fills two parallel lists: row titles, which the adapter displays, and
 * fixed action ids, which initForword dispatches on. The cache size is measured on a background
 * executor and handed back through handler, so systemSize and the adapter are only changed on the
 * thread that built the activity. The version check is sent with request code 1280 and logout with
 * 1282, and onHttpSuccessd routes each reply by that code. The update path runs from the version
 * reply to a dialog, then to installing an existing APK or downloading one first.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.NormalBean;
import com.lordavex.mobile.normal.skin.bean.NormalDetailBean;
import com.lordavex.mobile.normal.skin.bean.WebParams;
import com.lordavex.mobile.normal.skin.dao.NormalDataDao;
import com.lordavex.mobile.normal.skin.listener.AppUpdateDialogListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.DataCleanManager;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SystemInfo;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppVersionVerifyUtils;
import com.lordavex.mobile.normal.skin.view.HProgressDialogUtils;
import com.lordavex.mobile.normal.skin.view.VersionInstallDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/** 设置页面
 */
public class SettingActivity extends SkinBaseActivity {

	protected RecyclerView setting_recyclerview;
	protected SettingAdapter settingAdapter;
	/**
	 * Parallel to titleIdList: entry i here is the title shown at list position i, and the adapter
	 * holds this same list object.
	 */
	private List<String> titleNameList = new ArrayList<>();
	/**
	 * Action ids stay fixed even when a row is left out, so a position and its id can differ;
	 * initForword switches on the id, never on the position.
	 */
	private List<Integer> titleIdList = new ArrayList<>();
	/**
	 * Stays null until the first background size computation posts back; cleanCache and the
	 * adapter both treat "0B" as an empty cache.
	 */
	private String systemSize;
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, which is
	 * the main thread for an activity, so posted results run where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must run before initWidget, because initRecyclerView hands titleNameList to the adapter
		// and expects it already filled.
		structSettingPageData();
		initWidget();
	}

	/**
	 * 构造展示列表数据
	 */
	private void structSettingPageData() {
	    // 用户设置
		titleNameList.add(fullName);
		// Id 0 is the user row; the adapter gives position 0 the avatar and the taller height, so
		// this entry has to stay first.
		titleIdList.add(0);
		// 清理缓存
		titleNameList.add(getString(R.string.clean_cache));
		titleIdList.add(1);

		// 更换主题（是否展示另一客户端模板）
		Boolean isOpenAnotherClientTheme =getResources().getBoolean(R.bool.show_skin);
		// When the flag is false, id 2 is skipped and later rows shift up: for example, position 2
		// then maps to id 3, the version check.
		if (isOpenAnotherClientTheme ) {
			titleNameList.add(getString(R.string.theme_pack));
			titleIdList.add(2);
		}
		
		// 版本检测
		titleNameList.add(getString(R.string.new_version_detection));
		titleIdList.add(3);

		// 帮助反馈
		titleNameList.add(getString(R.string.feedback));
		titleIdList.add(4);

		// 关于
		titleNameList.add(getString(R.string.about) + getApplicationInfo().loadLabel(getPackageManager())
				+ getString(R.string.space_version) + SystemInfo.getVerSionName(context));
		titleIdList.add(5);
	}

	private void initCacheSize() {
		// Computes the size off the main thread because it walks cache storage, then posts the
		// string back before systemSize and the adapter are updated.
		ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor()
				.submit(new PriorityRunnable(Priority.IMMEDIATE) {
					@Override
					public void run() {
						String string = DataCleanManager.getTotalCacheSize(context);
						handler.post(() -> {
							systemSize = string;
							settingAdapter.setSystemSize(systemSize);
						});
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取当前缓存大小
		initCacheSize();
	}

	@Override
	protected void initWidget() {
		hideBackImage();
		((TextView) (findViewById(R.id.iv_announce_count))).setVisibility(View.INVISIBLE);
		((ImageView) (findViewById(R.id.iv_announce))).setVisibility(View.INVISIBLE);
		// The adapter must exist before any theme update, since updateTheme calls
		// settingAdapter.notifyDataSetChanged without a null check.
		initRecyclerView();
		super.initWidget();
	}

	private void initRecyclerView() {
		setting_recyclerview = (RecyclerView) findViewById(R.id.setting_recyclerview);
		setting_recyclerview.setLayoutManager(new LinearLayoutManager(context));
		// 设置适配器
		settingAdapter = new SettingAdapter(context, titleNameList, systemSize,headImgUrl);
		settingAdapter.setOnItemClickLitener(new SettingAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Turns the clicked position into its action id; for example, with the theme row
				// hidden, position 4 yields id 5 (about).
				initForword(titleIdList.get(position));
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
		setting_recyclerview.setAdapter(settingAdapter);

	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		updateInnerImage();
		settingAdapter.notifyDataSetChanged();
		Button setting_checkout_button = (Button) findViewById(R.id.setting_checkout_button);
		SkinConfig.setBackgroundDrawable(setting_checkout_button, "setting_checkout");
		SkinConfig.setTextColor(setting_checkout_button, "setting_checkout_text_color");
	}

	@Override
	protected void updateInnerImage() {
		super.updateInnerImage();
		// Guards against a call that comes before initRecyclerView has created the adapter.
		if (settingAdapter != null) {
			settingAdapter.setImageUrl(headImgUrl);
			settingAdapter.notifyItemChanged(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_user_rl) {
			startActivity(new Intent(context, SettingUserActivity.class));
		} else if (v.getId() == R.id.setting_checkout_button) {
			// Local navigation to the login screen happens first; the server logout request below
			// goes out regardless, and its reply only gets logged.
			logout();
			requestLogout();
		}
	}

	private void requestLogout() {
		Map<String, String> params = new HashMap<>();
		String url = UrlPool.HOST + UrlPool.SYSTEM_LOGOUT;
		params.put("ACCESSTOKEN", sessionTokenId);
		// Request code 1282 is what onHttpSuccessd matches to send the reply to logOutFromSystem.
		httpPost(url, 1282, params, null, false);
	}

	/**
	 * 版本更新
	 */
	private void versionUpdate() {
		Map<String, String> params = new HashMap<>();
		String url = UrlPool.HOST + UrlPool.VERSION_UPDATE;
		params.put("ACCESSTOKEN", sessionTokenId);
		params.put("currentVersion", SystemInfo.getVerSionName(context));
		params.put("deviceType","0");
		// Request code 1280 is what onHttpSuccessd matches to send the reply to
		// handleVersionUpdate.
		httpPost(url, 1280, params, null, true);
	}

	@Override
	public void onHttpSuccessd(byte[] data, int requestCode, String url) {
		super.onHttpSuccessd(data, requestCode, url);
		// Decodes the whole body with the platform default charset; any other request code is
		// ignored after the base class handles it.
		String result = new String(data, 0, data.length);
		switch (requestCode) {
		case 1280:
			handleVersionUpdate(result);
			break;
		case 1282:
			logOutFromSystem(result);
			break;
		}
	}

	/**
	 * 处理版本更新
	 * @param result 服务器返回结果
	 */
	private void handleVersionUpdate(String result) {
		// Stores the raw reply in the "version_update" preferences, keyed by the current user id,
		// before it is parsed.
		SharedPrefsUtils.getInstance("version_update").put(new App(App.context).getString("USERID"), result);
		NormalDataDao directDataDao = new NormalDataDao(context);
		NormalBean dataBean = directDataDao.getNormalData(result);
		// Only a code of "0" with a data object goes on; anything else ends silently with no
		// toast.
		if ("0".equals(dataBean.getCode()) && dataBean.getData() != null) {
			NormalDetailBean bean = dataBean.getData();
			// "1" means a newer version exists; otherwise the server's message is shown as a
			// toast.
			if ("1".equals(bean.getIsUpdateVersion())) {
				showVersionUpdateDialog(bean);
			} else {
				// 没有最新版本
				toast(context, dataBean.getMessage());
			}
		}
	}

	/**
	 * 版本更新是否升级到最新版本提示框
	 * @param bean 版本更新数据信息
	 */
	private void showVersionUpdateDialog(final NormalDetailBean bean) {
		StringBuilder stringBuilder = new StringBuilder();
		// Builds the dialog text: the new version on the first line, then the update content
		// heading, the content itself, and the package size.
		stringBuilder.append(getString(R.string.the_latest_version_is)).append(bean.getNewVersion())
				.append("\n").append(getString(R.string.update_content)).append("\n")
				.append(bean.getUpdateContent()).append("\n").append(getString(R.string.version_size))
				.append(bean.getPackageSize());
		String updateStatus = bean.getUpdateStatus();
		// 0 强制更新   1有版本更新
		String updateState = null;
		// Only "0" (forced) and "1" (optional) pass through; any other status leaves updateState
		// null and no dialog is shown.
		if ("0".equals(updateStatus)) {
			updateState = "0";
		}else if("1".equals(updateStatus)){
			updateState = "1";
		}

		if(updateState != null){
			showUpdateDialogBaseOnState(updateState, stringBuilder.toString(), bean.getVersionUpdateUrl(), bean.getNewVersion());
		}
	}

	/**
	 * 根据不同升级的状态显示不同的升级框
	 *
	 * @param updateState 升级状态
	 * @param message 提示内容
	 * @param appUrl 安装包地址
	 * @param version 新版本号
	 */
	private void showUpdateDialogBaseOnState(final String updateState, String message, final String appUrl, final String version) {
		AppVersionVerifyUtils appUpdateDialogCallback = new AppVersionVerifyUtils(context);
		// Confirming starts the install or download; cancelling does nothing here.
		appUpdateDialogCallback.setAppUpdateDialogCallback(new AppUpdateDialogListener() {
			@Override
			public void onConfirm(DialogInterface dialog, int which) {
				clickUpgradeNow(version, appUrl, updateState);
			}

			@Override
			public void onCancel(DialogInterface dialog, int which) {

			}
		});

		appUpdateDialogCallback.showUpdateDialog(updateState, message, appUrl);
	}

	/**
	 * 点击下载或者安装
	 *
	 * @param version 新版本号
	 * @param appUrl 安装包地址
	 * @param updateState 升级状态
	 */
	protected void clickUpgradeNow(final String version, String appUrl, final String updateState) {
		// The APK path depends on the version, so a package already downloaded for the same
		// version is reused and not fetched again.
		String path = FileUtils.getApkFilePath(context, version);
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			new VersionInstallDialog(context, updateState,
					FileUtils.getApkFilePath(context, version)).show();
		} else {
			downloadVersionUpdateApk(appUrl, updateState, version);
		}
	}

	protected void downloadVersionUpdateApk(String appUrl, final String updateState, final String version) {
		// The false flag makes the path a file rather than a directory; a forced re-download
		// overwrites any partial file, with up to three automatic retries.
		FileDownloader.getImpl().create(appUrl).setPath(FileUtils.getApkFilePath(context, version), false)
				.setForceReDownload(true).setAutoRetryTimes(3).setListener(new FileDownloadLargeFileListener() {

					@Override
					protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
						Log.e("downloadVersion", "pending   " + soFarBytes + "  " + totalBytes);
						// The progress dialog opens once the task is queued and stays open until
						// completed or error cancels it.
						HProgressDialogUtils.showHorizontalProgressDialog(context, context.getString(R.string.download_progress), false);
					}

					@Override
					protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
						// Integer percent, for example 5,000,000 of 20,000,000 bytes gives 25; a
						// total of 0 or below gives 0 instead of dividing by it.
						long percent = totalBytes > 0 ? soFarBytes * 100 / totalBytes : 0;
						Log.e("downloadVersion", "progress   " + soFarBytes + "  " + totalBytes + "  " + percent);
						HProgressDialogUtils.setProgress((int)percent);
						HProgressDialogUtils.setSize(soFarBytes,totalBytes);
					}

					@Override
					protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
					}

					@Override
					protected void started(BaseDownloadTask task) {
						Log.e("downloadVersion", "started   " + task.getTotalBytes() + "  " + appUrl);
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						// Forces the bar to 100 before closing, then opens the install dialog for
						// the file just written.
						HProgressDialogUtils.setProgress(100);
						HProgressDialogUtils.setSize(task.getSoFarBytes(), task.getTotalBytes());
						HProgressDialogUtils.cancel();
						new VersionInstallDialog(context, updateState,
								FileUtils.getApkFilePath(context, version)).show();
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						// Closes the dialog and only shows a toast; the user has to tap the update
						// row again to retry.
						HProgressDialogUtils.cancel();
						toast(context, context.getString(R.string.download_failed_please_try_again));
					}

					@Override
					protected void warn(BaseDownloadTask task) {
					}

				}).start();
	}

	/**
	 * 退出登录
	 * @param result 请求返回的数据
	 */
	private void logOutFromSystem(String result) {
		try {
			JsonStrUtil js = new JsonStrUtil(result);
			// Unchecked cast; a null result is skipped.
			Map<String, Object> map = (Map<String, Object>) js.getResultObject();
			if (map != null) {
				Object code = map.get("CODE");
				// A successful reply is only logged; other codes and JSON errors change nothing,
				// since the local logout already happened.
				if ("0".equals(code)) {
					Log.e("logOutFromSystem", "退出登录");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 注销操作
     */
	protected void logout() {
        gotoLoginActivity();
	}
	
	/**
	 * 根据不同的选项进行相应的操作
	 * @param id 选项标识
	 */
	public void initForword(int id) {
		// Ids come from structSettingPageData; an id outside 0 to 5 does nothing.
		if (id == 0) {
			startActivity(new Intent(context, SettingUserActivity.class));
		} else if (id == 1) {
			cleanCache();
		} else if (id == 2) {
			startActivity(new Intent(this, ThemePackageActivity.class));
		} else if (id == 3) {
			versionUpdate();
		} else if (id == 4) {
			startActivity(new Intent(this, QuestionActivity.class));
		} else if (id == 5) {
            	// The about page address is read from the config key "about_version_h5_page" and
            	// opened in a web page with the navigation background color.
            	ConfigFileUtils configFileUtils = ConfigFileUtils.init(context);
				String aboutVersionH5Page = configFileUtils.queryValue("about_version_h5_page");
				WebParams params = new WebParams(true, SkinConfig.getColor(context, "navigation_background_color"), aboutVersionH5Page);
				ActivityUtils.gotoWebActivity(context, params);
		}
	}
	
	/**
	 * 清理缓存，在清理缓存之前进行一个二次确定。并且提示清理缓存可能导致流量增加。
	 * 在同意的基础之上进行清理缓存 当前应用的缓存 webView的缓存
	 */
	private void cleanCache() {
		// An exactly "0B" size only gets an information dialog; a null size, before the first
		// measurement, falls through to the confirm dialog.
		if ("0B".equals(systemSize)) {
			new AlertDialog.Builder(this).setTitle(R.string.hint)
					.setMessage(getString(R.string.no_cache_cleaning_now))
					.setPositiveButton(R.string.sure, (dialog, which) -> dialog.dismiss()).create().show();
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.hint)
					.setMessage(getString(R.string.clear_cache_increase_flow_message))
					.setPositiveButton(R.string.sure, (dialog, which) -> startCleanCache())
					.setNegativeButton(R.string.cancel, null).create().show();
		}
	}

	/**
	 * 开始清空缓存
	 */
	private void startCleanCache() {
		// Clears first, then measures again on the same background task, so the size posted back
		// reflects what is left after clearing.
		ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor()
				.submit(new PriorityRunnable(Priority.IMMEDIATE) {
					@Override
					public void run() {
						DataCleanManager.clearAllCache(context);
						String string = DataCleanManager.getTotalCacheSize(context);
						handler.post(() -> {
							systemSize = string;
							settingAdapter.setSystemSize(systemSize);
						});
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Shows the exit confirmation instead of closing the screen.
		showExitAlert();
	}
}
