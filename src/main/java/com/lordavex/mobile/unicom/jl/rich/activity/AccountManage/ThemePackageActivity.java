/*
 * Shows the skin list in a two-column grid and keeps it in step with downloads and skin changes.
 * onCreate registers a local broadcast receiver for download progress, builds the adapter over
 * skinInfo seeded with a default-skin entry, scans the cache folder for downloaded skin files, and
 * posts a request for the server list. Server entries are inserted in front of the default so that
 * it stays last, which SkinListAdapter relies on. The adapter calls back getSkinName and
 * getSystemSkin, and detail screens opened with request code 1 report back through
 * onActivityResult. The receiver is unregistered in onDestroy.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.ItemAnimator;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.RcetProgressbar;
import com.lordavex.mobile.normal.skin.util.SystemInfo;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ThemePackageActivity extends SkinBaseActivityJL {

	private ImageView logo_image_back;
	/**
	 * Passed to the adapter by reference; getSkinName clears and refills it instead of
	 * reassigning, so the adapter keeps seeing the current list.
	 */
	private ArrayList<String> localSkinNameList = new ArrayList<>();
	private SkinListAdapter skinListAdapter;
	private int width;
	private RecyclerView theme_package_recycleview;
	/**
	 * Also shared with the adapter; it starts with the default entry and receives server entries
	 * in front of it.
	 */
	private ArrayList<Object> skinInfo = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout",
				"activity_theme_package"));
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey);
		// Registered before the grid exists, which is why onReceive checks the recycler view for
		// null.
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, iFilter);
		// Screen width in pixels, used for preview sizes and grid spacing.
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		initWidget();
		// Local skin names must be loaded before the list request so the first bind can tell
		// downloaded skins from new ones.
		getSkinName();
		initData();
	}

	@Override
	@TargetApi(9)
	protected void initWidget() {
		subtitle = (TextView) findViewById(MResource.getIdByName(context, "id",
				"subtitle"));
		subtitle.setText(ConfigFileUtils.init(context).queryValue(
				"title_activity_theme_package"));

		theme_package_recycleview = (RecyclerView) findViewById(MResource
				.getIdByName(this, "id", "theme_package_recycleview"));
		theme_package_recycleview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Added first; server data later goes in at index 0, leaving this entry as the last row.
		Map<String, String> defaultSkinInfo = getDefaultSkinInfo();
		skinInfo.add(defaultSkinInfo);
		skinListAdapter = new SkinListAdapter(context, localSkinNameList,
				skinInfo, loginId, width);
		theme_package_recycleview.setHasFixedSize(true);
		theme_package_recycleview.setItemAnimator(new ItemAnimator());
		// Two columns; SpaceItemDecoration's even/odd spacing assumes exactly this span count.
		theme_package_recycleview.setLayoutManager(new GridLayoutManager(this, 2));
		theme_package_recycleview.addItemDecoration(new SpaceItemDecoration());
		theme_package_recycleview.setAdapter(skinListAdapter);

		super.initWidget();
	}

	private Map<String, String> getDefaultSkinInfo() {
		Map<String, String> defaultSkinInfo = new HashMap<>();
		// ANDROIDURL holds the default skin name rather than a URL; PREVIEW stays empty because
		// the adapter shows a bundled image for the last row.
		defaultSkinInfo.put("ANDROIDURL", FileUtils.getDefaultSkinName(context));
		defaultSkinInfo.put("ISNEW", "0");
		defaultSkinInfo.put("NAME", "默认主题");
		defaultSkinInfo.put("PREVIEW", "");
		defaultSkinInfo.put("ID", "0");
		return defaultSkinInfo;
	}

	public void getSkinName() {
		// Clearing first keeps repeated calls from stacking duplicate names.
		localSkinNameList.clear();
		localSkinNameList.add(FileUtils.getDefaultSkinName(this));
		// Downloaded skins live in a cache folder per login id and subversion name.
		String filePath = FileUtils.getCacheFilePath(loginId + File.separator
				+ FileUtils.getSubversionName(this));
		File file = new File(filePath);
		String[] list = file.list();
		// File.list returns null when the folder does not exist or cannot be read, leaving only
		// the default name.
		if (list == null)
			return;
		for (String item : list) {
			// Any file name containing ".apk" anywhere is counted as a downloaded skin.
			if (item.contains(".apk")) {
				localSkinNameList.add(item);
			}
		}
	}

	private void initData() {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("ACCESSTOKEN", sessionTokenId);
		hashMap.put("version", SystemInfo.getVerSionName(context));

		String url = UrlPool.HOST + UrlPool.THEME_LIST;
		// Request code 20992 lets the error callbacks ignore failures from other requests.
		httpPost(url, 20992, hashMap, null, true);
	}



	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccessd(byte[] responseBody, int requestCode,
			String url) {
		super.onHttpSuccessd(responseBody, requestCode, url);
		String result = new String(responseBody);
		Map<String, Object> resultMap = null;
		try {
			JsonStrUtil jsonStrUtil = new JsonStrUtil(result);
			resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
		} catch (JSONException e) {
			e.printStackTrace();
			getFaildDataView().setVisibility(View.VISIBLE);
		}
		// If JSON parsing fails, resultMap stays null and only the data failure view is shown.
		if (resultMap != null) {
			getFaildDataView().setVisibility(View.GONE);
			getFaildNetView().setVisibility(View.GONE);

			String code = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
			if ("0".equals(code)) {
				List<Object> datas = (List<Object>) JsonStrUtil.getItemObject(
						resultMap, "DATA");
				if(datas != null && !datas.isEmpty()) {
					// Inserting at index 0 keeps the default entry last; a CODE other than "0" or
					// empty DATA leaves only the default row.
					skinInfo.addAll(0, datas);
				}
			}
			// Setting the adapter again forces every row to rebind with the new data.
			theme_package_recycleview.setAdapter(skinListAdapter);
		}
	}

	@Override
	public void onHttpError(Exception error, int requestCode, String url) {
		super.onHttpError(error, requestCode, url);
		// A transport error on the list request shows the network failure view.
		if (20992 == requestCode) {
			getFaildNetView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHttpResponseFailed(int responseCode, int requestCode,
			String url) {
		super.onHttpResponseFailed(responseCode, requestCode, url);
		if (20992 == requestCode) {
			getFaildNetView().setVisibility(View.VISIBLE);
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Reassigned for each broadcast that finds a visible row; they hold nothing between
		// broadcasts.
		private RcetProgressbar rcetProgressbar;
		private Button button;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && theme_package_recycleview != null) {
				GridLayoutManager layoutManager = (GridLayoutManager) theme_package_recycleview
						.getLayoutManager();
				int firstVisibleItemPosition = layoutManager
						.findFirstVisibleItemPosition();
				int lastVisibleItemPosition = layoutManager
						.findLastVisibleItemPosition();
				int positionToChange = intent.getIntExtra(
						PTJsonModelKeys.BroadcastNameKey.downloadThemePosition,
						Integer.MAX_VALUE);
				if (intent.getAction().equals(
						PTJsonModelKeys.BroadcastNameKey.downloadThemeKey)) {
					// Only visible rows have a child view; off-screen rows are skipped, and
					// progress is written into the views, not the adapter's data.
					if (positionToChange >= firstVisibleItemPosition
							&& positionToChange <= lastVisibleItemPosition) {
						int proportion = intent.getIntExtra(
								PTJsonModelKeys.BroadcastNameKey.downloadThemeProportion,
								Integer.MAX_VALUE);
						// 0: finished, 1: failed, 2: still downloading
						int type = intent.getIntExtra(
								PTJsonModelKeys.BroadcastNameKey.downloadThemeState,
								2);
						// Child indexes count from the first visible row: first visible 4 and
						// position 6 gives child 2.
						View childAt = theme_package_recycleview
								.getChildAt(positionToChange
										- firstVisibleItemPosition);
						if (childAt != null) {
							button = (Button) childAt.findViewById(MResource
									.getIdByName(context, "id",
											"theme_package_recycleview_state_button"));
							rcetProgressbar = (RcetProgressbar) childAt.findViewById(MResource
									.getIdByName(context, "id",
											"theme_package_recycle_progressbar"));
							button.setVisibility(View.GONE);
							rcetProgressbar.setVisibility(View.VISIBLE);
							rcetProgressbar.setProgress(proportion);
						}
						// "设置" must match the adapter's buttonState[1] so that the next tap
						// applies the skin.
						if (type == 0 && childAt != null) {
							button.setVisibility(View.VISIBLE);
							rcetProgressbar.setVisibility(View.GONE);
							button.setText("设置");
						}
						if (type == 1 && childAt != null) {
							rcetProgressbar.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							button.setText("失败");
						}
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the adapter's icon click; a new download may have happened, so
		// local names are reloaded.
		if (requestCode == 1) {
			getSkinName();
			if (data != null) {
				int positionToChangeState = data.getIntExtra(
						PTJsonModelKeys.BroadcastNameKey.downloadThemePosition,
						Integer.MAX_VALUE);
				// Without the extra this is Integer.MAX_VALUE; the current-skin row is redrawn too
				// in case the detail screen applied a skin.
				skinListAdapter.notifyItemChanged(positionToChangeState);
				skinListAdapter
						.notifyItemChanged(SkinListAdapter.currentSkinPosition);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == MResource.getIdByName(context, "id",
				"faild_data_view_button")
				|| v.getId() == MResource.getIdByName(context, "id",
						"faild_net_view_button")) {
			// Either retry button sends the list request again.
			initData();
		} else if (v.getId() == MResource.getIdByName(context, "id",
						"faild_data_view_button")) {
			getFaildDataView().setVisibility(View.GONE);
			getSkinName();
			initData();
		} else if (v.getId() == MResource.getIdByName(context, "id",
				"faild_net_view_button")) {
			getFaildNetView().setVisibility(View.GONE);
			getSkinName();
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
		}
	}

	private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// Even layout positions form the left column: with width 1080 it gets 120 outside and
			// 60 inside, odd positions the mirror, so the 120 gap between columns matches the
			// outer margins.
			if (parent.getChildLayoutPosition(view) % 2 == 0) {
				outRect.left = width / 9;
				outRect.right = width / 18;
			}
			if (parent.getChildLayoutPosition(view) % 2 == 1) {
				outRect.right = width / 9;
				outRect.left = width / 18;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Mode 0 is private; the flag is reset with a synchronous commit so ExpertMain opens only
		// once per set flag.
		SharedPreferences sp = getSharedPreferences("openPage", 0);
		boolean isOpen = sp.getBoolean("isOpen", false);
		if (isOpen) {
			startActivity(new Intent(this, ExpertMain.class));
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isOpen", false);
			editor.commit();
		}
	}
}
