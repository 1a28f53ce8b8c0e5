/*
 * Shows the user's apps in two sections: installed apps that need an update and installed apps
 * that can be opened. onCreateView inflates a layout that is looked up by name, binds the views,
 * and asks the host BaseActivity to post ifMyAppList with request code MYAPPLIST. setData takes
 * the resulting app maps, keeps only the packages installed on the device, and splits them by
 * NEEDUPDATES into updatelist and canopenlist. It then sets the counters and section visibility
 * and builds fresh adapters that read those two lists by position. Update rows start a download
 * through the host activity. onResume and refreshAppDownFail re-render that list so each row's
 * label follows DownloadService.download.
 */
package com.lordavex.mobile.qixin.discovery;

import com.lordavex.mobile.normal.skin.DownloadService;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.qixin.discovery.tab.MHBaseFragment;
import com.lordavex.mobile.qixin.discovery.util.Utility;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明 ：我的应用
 */
@SuppressLint("DefaultLocale")
public class MyAppFragment extends MHBaseFragment {

	private TextView tv_bind, tv_update;
	private ListView lv_canopen, lv_update;
	BaseActivity ctx;
	CanOpenAdapter canOpenAdapter;
	UpdateAdapter updateAdapter;
	/**
	 * Both adapters and the item click listeners index these lists by position, so the lists must
	 * stay in step with what the adapters show.
	 */
	private List canopenlist = new ArrayList();
	private List updatelist = new ArrayList();
	private LinearLayout ll_canopen, ll_update;
	/**
	 * Request code passed to the host's httpPost so that the ifMyAppList response can be told
	 * apart.
	 */
	public static final int MYAPPLIST = 101;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		ctx = (BaseActivity) getActivity();
		View myFlowView = inflater.inflate(MResource.getIdByName(ctx,
				"layout", "appstore_myapp"), container, false);
		// Views are bound before the request is sent, because setData writes to them when the list
		// arrives.
		init(myFlowView);
		initData();
		return myFlowView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAppInstallState();
	}

	@Override
	public void refreshAppInstallState() {
		// The adapter exists only after setData has run once, so a resume before data arrives does
		// nothing.
		if (updateAdapter != null) {
			updateAdapter.notifyDataSetChanged();
		}
	}

	private void initData() {
		Map<String, String> params = ctx.getParamsMap();
		ctx.httpPost(ctx.logicUrl + "ifMyAppList&", MYAPPLIST,
				params, null);
	}

	private void init(View v) {
		tv_bind = (TextView) v.findViewById(MResource.getIdByName(ctx, "id",
				"appstore_myflow_tv_bind"));
		tv_update = (TextView) v.findViewById(MResource.getIdByName(ctx, "id",
				"appstore_myflow_tv_update"));
		lv_canopen = (ListView) v.findViewById(MResource.getIdByName(ctx, "id",
				"appstore_myflow_lv_canopen"));
		lv_update = (ListView) v.findViewById(MResource.getIdByName(ctx, "id",
				"appstore_myflow_lv_update"));
		ll_canopen = (LinearLayout) v.findViewById(MResource.getIdByName(ctx,
				"id", "appstore_myflow_ll_canopen"));
		ll_update = (LinearLayout) v.findViewById(MResource.getIdByName(ctx,
				"id", "appstore_myflow_ll_update"));

	}

	public void setData(List<Map<String, Object>> myapplist) {
		// Both lists are cleared first, so every call replaces the previous contents instead of
		// adding to them.
		updatelist.clear();
		canopenlist.clear();
		if (myapplist != null && myapplist.size() > 0) {
			for (Map<String, Object> tempmap : myapplist) {
				String packageName = (String) tempmap.get("APPSCHEMEFORANDROID");
				logger.i("TAG " + "  " + (packageName==null?"null":packageName));
				// Apps whose package is not installed are left out of both sections and both
				// counts.
				if (checkApkExist(packageName)) {
					String needupdates = (String) tempmap.get("NEEDUPDATES");
					logger.i("TAG " + "  " + needupdates);
					// Only the string "1" counts as needing an update. Any other value, including
					// a missing one, puts the app in the can-open section.
					if ("1".equals(needupdates)) {
						updatelist.add(tempmap);
					} else {
						canopenlist.add(tempmap);
					}
				}
			}
		}
		// The first counter shows the total installed and the second shows updatable, e.g. 2
		// updatable and 3 openable show "5" and "2".
		tv_bind.setText(updatelist.size() + canopenlist.size() + "");
		tv_update.setText(updatelist.size() + "");
		if (updatelist.size() == 0) {
			ll_update.setVisibility(View.GONE);
		} else {
			ll_update.setVisibility(View.VISIBLE);
			lv_update.setOnItemClickListener(updatelistener);
		}
		if (canopenlist.size() == 0) {
			ll_canopen.setVisibility(View.GONE);
		} else {
			ll_canopen.setVisibility(View.VISIBLE);
			lv_canopen.setOnItemClickListener(canopenlistener);
		}
		// New adapters are created on every call instead of notifying the old ones.
		canOpenAdapter = new CanOpenAdapter();
		updateAdapter = new UpdateAdapter();
		lv_canopen.setAdapter(canOpenAdapter);
		lv_update.setAdapter(updateAdapter);
		// Called after setAdapter so the helper works with the rows of the new adapters.
		Utility.setListViewHeightBasedOnChildren(lv_canopen);
		Utility.setListViewHeightBasedOnChildren(lv_update);
	}

	AdapterView.OnItemClickListener updatelistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the detail screen with the row's APPID as the "appId" extra.
			Intent intent = new Intent(getActivity(), AppDetail.class);
			intent.putExtra("appId", (String) ((Map<String, Object>) updatelist
					.get(position)).get("APPID"));
			startActivity(intent);
		}

	};

	AdapterView.OnItemClickListener canopenlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String, Object> map = (Map<String, Object>) canopenlist
					.get(position);
		}

	};

	/**
	 * Returns true only if the package manager finds application info for the name. Null or empty
	 * names, a missing package, and any other exception (including a detached fragment, where
	 * getActivity() is null) all give false. GET_UNINSTALLED_PACKAGES also matches apps that were
	 * uninstalled but kept their data directory.
	 */
	public boolean checkApkExist(String name) {
		if (name == null || "".equals(name))
			return false;
		try {
			getActivity().getPackageManager().getApplicationInfo(name,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Caches a row's child views. It is stored as the row view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		private ImageView iv_icon, iv_right;
		private TextView tv_appname, tv_date, tv_appvendor, tv_operate;
	}

	/**
	 * Renders canopenlist rows with the operate label hidden. getItem returns the position, not
	 * the map.
	 */
	class CanOpenAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return canopenlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means a new row must be inflated. Otherwise the holder is read
			// back from the recycled row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						MResource.getIdByName(ctx, "layout",
								"appstore_myflow_lv_canopen_item"), parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon = (ImageView) convertView
								.findViewById(MResource.getIdByName(ctx, "id",
										"appstore_myflow_lv_canopen_item_iv_icon"));
				viewHolder.iv_right = (ImageView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_iv_right"));
				viewHolder.tv_appname = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appname"));
				viewHolder.tv_appvendor = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appvendor"));
				viewHolder.tv_date = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_date"));
				viewHolder.tv_operate = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_operate"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_operate.setVisibility(View.GONE);
			final Map<String, Object> map = (Map<String, Object>) canopenlist
					.get(position);
			viewHolder.iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			viewHolder.tv_appname.setText((CharSequence) map.get("APPNAME"));
			viewHolder.tv_appvendor.setText((CharSequence) map.get("APPVENDOR"));
			viewHolder.tv_date.setText((CharSequence) map.get("PUBLISHDATE"));
			String appIcon = (String) map.get("APPICONIMG");
			viewHolder.iv_icon.setTag(appIcon);
			mImageLoader.displayImage(appIcon, viewHolder.iv_icon, options);
			return convertView;
		}

	}

	/**
	 * Uses the same row layout as the can-open list, but hides the right arrow and uses the
	 * operate label as an update button.
	 */
	class UpdateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return updatelist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						MResource.getIdByName(ctx, "layout",
								"appstore_myflow_lv_canopen_item"), parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon = (ImageView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_iv_icon"));
				viewHolder.iv_right = (ImageView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_iv_right"));
				viewHolder.tv_appname = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appname"));
				viewHolder.tv_appvendor = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appvendor"));
				viewHolder.tv_date = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_date"));
				viewHolder.tv_operate = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_operate"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.iv_right.setVisibility(View.GONE);
			final Map<String, Object> map = (Map<String, Object>) updatelist
					.get(position);
			// A final copy so that the click listener below can change this row's label.
			final ViewHolder vh = viewHolder;
			// The label defaults to the "appstore_update" config text. It switches to
			// "appstore_updating" when DownloadService.download already holds this APPID as an int
			// key. Integer.parseInt throws NumberFormatException if APPID is missing or not
			// numeric.
			viewHolder.tv_operate
					.setText(ConfigFileUtils.init(getActivity()).queryValue(
							"appstore_update"));
			if (DownloadService.download.containsKey(Integer
					.parseInt((String) map.get("APPID")))) {
				viewHolder.tv_operate
						.setText(ConfigFileUtils.init(getActivity())
								.queryValue("appstore_updating"));
			}
			viewHolder.tv_operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the ANDROID, APPID and APPNAME values to the host's downloadApp. The
					// label is switched to the updating text at once, without waiting for the
					// download to register.
					ctx.downloadApp((String) map.get("ANDROID"),
							(String) map.get("APPID"),
							(String) map.get("APPNAME"));
					vh.tv_operate.setText(ConfigFileUtils.init(getActivity())
							.queryValue("appstore_updating"));
				}
			});

			viewHolder.tv_appname.setText((CharSequence) map.get("APPNAME"));
			viewHolder.tv_appvendor.setText((CharSequence) map.get("APPVENDOR"));
			viewHolder.tv_date.setText((CharSequence) map.get("PUBLISHDATE"));
			String appIcon = (String) map.get("APPICONIMG");
			viewHolder.iv_icon.setTag(appIcon);
			mImageLoader.displayImage(appIcon, viewHolder.iv_icon, options);

			return convertView;

		}

	}

	/**
	 * Re-rendering checks each update row's label against DownloadService.download again.
	 */
	@Override
	protected void refreshAppDownFail() {
		updateAdapter.notifyDataSetChanged();
	}
}
