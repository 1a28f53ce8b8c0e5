/*
 * Shows an app catalog in a fragment. On creation it binds views, then posts two requests through
 * the host BaseActivity: one for the app list (code APPLIST) and one for recommended banners (code
 * RECOMMENDAPP). setData splits the returned maps into installed and not-installed lists by
 * looking up each entry's APPSCHEMEFORANDROID package in PackageManager, fills the three counters
 * and gives each non-empty list its own adapter. setRecommendData loads banner bitmaps through the
 * activity's Volley ImageLoader and appends each one as a clickable ImageView to the horizontal
 * strip. Row and banner clicks open AppDetail with an appId extra, and onResume redraws the
 * not-installed rows so their download labels follow DownloadService.download.
 */
package com.lordavex.mobile.qixin.discovery;

import com.lordavex.mobile.normal.skin.DownloadService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.qixin.discovery.adapter.AppIconBaseAdapter;
import com.lordavex.mobile.qixin.discovery.listener.OnMyListViewScrollListener;
import com.lordavex.mobile.qixin.discovery.tab.MHBaseFragment;
import com.lordavex.mobile.qixin.discovery.util.Utility;
import com.lordavex.mobile.qixin.discovery.view.ImageHorizontalScrollView;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppStoreFragment extends MHBaseFragment {
	/**
	 * Request codes passed to ctx.httpPost so the two posts can be told apart: APPLIST tags the
	 * catalog request and RECOMMENDAPP tags the banner request.
	 */
	public static final int APPLIST = 102;
	public static final int RECOMMENDAPP = 103;
	/**
	 * Host activity, assigned in onCreateView. Every view lookup, request and image load goes
	 * through it, so nothing here works before onCreateView runs.
	 */
	BaseActivity ctx;
	/**
	 * Raw lists of Map<String, Object> rows, rebuilt by setData. The adapters and both click
	 * listeners index them by row position, so list order must match row order.
	 */
	private List hasinstalllist = new ArrayList();
	private List notinstalllist = new ArrayList();
	private TextView tv_allapp;
	private TextView tv_notinstall;
	private TextView tv_hasinstall;
	private LinearLayout ll_hasinstall;
	private LinearLayout ll_notinstall;
	private ListView lv_hasinstall;
	private ListView lv_notinstall;
	AppIconBaseAdapter adapter_notinstall;
	AppIconBaseAdapter adapter_hasinstall;

	ImageHorizontalScrollView horscrollview;
	LinearLayout ll_view;
	int screenWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is attached to an activity that is
		// not a BaseActivity.
		ctx = (BaseActivity) getActivity();
		View view = inflater.inflate(MResource.getIdByName(ctx, "layout",
				"appstore_appstore"), container, false);
		// init runs before the two requests, so the views, click listeners and screenWidth are
		// ready before any data is requested.
		init(view);
		initData();
		initRecommend();
		return view;
	}

	private void initData() {
		Map paramsMap = ctx.getParamsMap();
		ctx.httpPost(ctx.entityUrl + "app_appList&", APPLIST, paramsMap, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAppInstallState();
	}

	@Override
	public void refreshAppInstallState() {
		// Null until setData has seen at least one not-installed app.
		if (adapter_notinstall != null) {
			adapter_notinstall.notifyDataSetChanged();
		}
	}

	private void initRecommend() {
		Map paramsMap = ctx.getParamsMap();
		ctx.httpPost(ctx.entityUrl + "app_recommendApp&", RECOMMENDAPP,
				paramsMap, null, false);
	}

	private void init(View view) {
		tv_allapp = (TextView) view.findViewById(MResource.getIdByName(ctx,
				"id", "appstore_appstore_tv_allapp"));
		tv_notinstall = (TextView) view.findViewById(MResource.getIdByName(ctx,
				"id", "appstore_appstore_tv_notinstall"));
		tv_hasinstall = (TextView) view.findViewById(MResource.getIdByName(ctx,
				"id", "appstore_appstore_tv_hasinstall"));

		ll_hasinstall = (LinearLayout) view.findViewById(MResource
				.getIdByName(ctx, "id", "appstore_appstore_ll_hasinstall"));
		ll_notinstall = (LinearLayout) view.findViewById(MResource
				.getIdByName(ctx, "id", "appstore_appstore_ll_notinstall"));

		lv_notinstall = (ListView) view.findViewById(MResource.getIdByName(ctx,
				"id", "appstore_appstore_lv_notinstall"));
		lv_hasinstall = (ListView) view.findViewById(MResource.getIdByName(ctx,
				"id", "appstore_appstore_lv_hasinstall"));

		lv_notinstall.setOnItemClickListener(listener1);
		lv_hasinstall.setOnItemClickListener(listener2);

		screenWidth = ctx.getWindowManager().getDefaultDisplay().getWidth();

		ll_view = (LinearLayout) view.findViewById(MResource.getIdByName(ctx,
				"id", "ll_view"));
		horscrollview = (ImageHorizontalScrollView) view
				.findViewById(MResource.getIdByName(ctx, "id",
						"horscrollview"));
		// Each strip child is 7/11 of the screen width. Multiplying before dividing loses less to
		// integer division: 1080 * 7 / 11 = 7560 / 11 = 687 pixels. addBitmap uses the same
		// formula, and the two must stay equal.
		horscrollview.setChildWidth(screenWidth * 7 / 11);
		horscrollview.setPadding(10);
	}

	public void setData(List<Map<String, Object>> list) {
		// Both lists are emptied first, so each call replaces the earlier split. A null or empty
		// list leaves every counter at 0 and hides both sections.
		hasinstalllist.clear();
		notinstalllist.clear();
		if (list != null && list.size() > 0) {
			for (Map<String, Object> map : list) {
				// An entry counts as installed only if its package name resolves in
				// PackageManager. A missing or empty name puts it in the not-installed list.
				if (checkApkExist((String) map.get("APPSCHEMEFORANDROID")))
					hasinstalllist.add(map);
				else
					notinstalllist.add(map);
			}
		}

		// The int addition runs before the concatenation with "", so 3 installed and 5 not
		// installed shows "8", not "35".
		tv_allapp.setText(hasinstalllist.size() + notinstalllist.size() + "");
		tv_hasinstall.setText(hasinstalllist.size() + "");
		tv_notinstall.setText(notinstalllist.size() + "");
		// An empty list hides its whole section, and the earlier adapter for that list is left in
		// place.
		if (hasinstalllist.size() == 0) {
			ll_hasinstall.setVisibility(View.GONE);
		} else {
			ll_hasinstall.setVisibility(View.VISIBLE);
			// A fresh adapter is built on each call, and the scroll listener gets that same
			// adapter. The height helper is called after setAdapter, so it runs against the new
			// rows.
			adapter_hasinstall = new HasInstallAdapter();
			lv_hasinstall.setAdapter(adapter_hasinstall);
			lv_hasinstall
					.setOnScrollListener(new OnMyListViewScrollListener(ctx,
							adapter_hasinstall));
			Utility.setListViewHeightBasedOnChildren(lv_hasinstall);
		}

		if (notinstalllist.size() == 0) {
			ll_notinstall.setVisibility(View.GONE);
		} else {
			ll_notinstall.setVisibility(View.VISIBLE);
			adapter_notinstall = new NotInstallAdapter();
			lv_notinstall.setAdapter(adapter_notinstall);
			lv_notinstall
					.setOnScrollListener(new OnMyListViewScrollListener(ctx,
							adapter_notinstall));
			Utility.setListViewHeightBasedOnChildren(lv_notinstall);
		}
	}

	/**
	 * 填充推荐数据
	 * 
	 * @param list
	 */
	public void setRecommendData(List<Map<String, Object>> list) {
		// Banners with a blank image URL or APPID are skipped. Each call appends to ll_view
		// without removing banners from earlier calls. Because loads are asynchronous, banners
		// appear in the order their bitmaps arrive, not in list order.
		if (list != null && list.size() > 0) {
			for (Map<String, Object> map : list) {
				String bannerImg = (String) map.get("BANNERIMG");
				String appId = (String) map.get("APPID");
				if (bannerImg != null && appId != null
						&& !"".equals(bannerImg.trim())
						&& !"".equals(appId.trim()))
					loadImg(bannerImg, appId);
			}
		}
	}

	private void addBitmap(Bitmap bitmap, final String appId) {
		// The strip is shown on the first banner that actually loads. If no banner loads, it keeps
		// whatever visibility the layout gives it.
		if (!horscrollview.isShown())
			horscrollview.setVisibility(View.VISIBLE);
		ImageView im = new ImageView(getActivity());
		// Uses the same width as the child width given to horscrollview in init, with the height
		// filling the strip and a margin of 10 on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 7 / 11, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(10, 0, 10, 0);
		im.setLayoutParams(params);
		// A zero-alpha colour leaves the background transparent behind the bitmap.
		im.setBackgroundColor(0x00000000);
		im.setImageBitmap(bitmap);
		ll_view.addView(im);
		// appId is captured per banner, so each image opens its own app's detail page.
		im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AppDetail.class);
				intent.putExtra("appId", appId);
				startActivity(intent);

			}
		});

	}

	private void loadImg(String url, final String appId) {
		// Volley's ImageLoader may call onResponse first with a null bitmap when the image is not
		// cached, then again once it arrives. The null check keeps only calls that carry a bitmap,
		// so each banner is added once. Failed loads are dropped silently.
		ctx.getvImageLoader().get(url, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					addBitmap(bitmap, appId);
				}

			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	/**
	 * Rows for installed apps. getItem returns the position rather than the map, so callers index
	 * hasinstalllist themselves, as listener2 does.
	 */
	private class HasInstallAdapter extends AppIconBaseAdapter {

		@Override
		public int getCount() {
			return hasinstalllist.size();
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
			ViewHolder holder;
			// New rows inflate the layout and cache their child views in a ViewHolder stored as
			// the view's plain tag. Recycled rows reuse that holder, so every field below is set
			// again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						MResource.getIdByName(ctx, "layout",
								"appstore_myflow_lv_canopen_item"), parent,
						false);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(MResource
						.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_iv_icon"));
				holder.iv_right = (ImageView) convertView.findViewById(MResource
						.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_iv_right"));
				holder.tv_appname = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appname"));
				holder.tv_appvendor = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appvendor"));
				holder.tv_date = (TextView) convertView.findViewById(MResource
						.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_date"));
				holder.tv_operate = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_operate"));
				convertView.setTag(holder);
				// Stores the icon view's id under the headimgtag id. Android requires this key to
				// be an application resource id, so if that name does not resolve to an id, the
				// call throws IllegalArgumentException.
				convertView.setTag(MResource.getIdByName(ctx, "id",
						"headimgtag"), MResource.getIdByName(ctx, "id",
						"appstore_myflow_lv_canopen_item_iv_icon"));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Installed rows always show the open label in the gray style, whatever the download
			// state.
			holder.iv_right.setVisibility(View.GONE);
			holder.tv_operate.setText(ConfigFileUtils
					.init(getActivity())
					.queryValue("appstore_open"));
			holder.tv_operate
					.setTextColor(getResources().getColor(MResource.getIdByName(ctx, "color", "gray_6a")));
			holder.tv_operate.setBackgroundDrawable(getResources()
					.getDrawable(MResource.getIdByName(ctx, "drawable", "appstore_text_btn_gray")));
			Map map = (Map) hasinstalllist.get(position);
			holder.tv_appname.setText((CharSequence) map.get("APPNAME"));
			holder.tv_appvendor.setText((CharSequence) map.get("APPVENDOR"));
			holder.tv_date.setText((CharSequence) map.get("PUBLISHDATE"));
			final String url = (String) map.get("APPICONIMG");
			// The icon is tagged with its URL before the request, and a response applies only
			// while the tag still matches. A recycled row now showing another app therefore
			// ignores a late image. After a success, the tag becomes "1".
			holder.iv_icon.setTag(url);
			// While scrollState is set, no request is queued and the placeholder is shown instead.
			if (!scrollState) {
				final ViewHolder vh = holder;
				// A max width and height of 0 ask Volley for the bitmap at full decoded size.
				// RGB_565 uses two bytes per pixel with no alpha.
				ImageRequest request = new ImageRequest(url,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								if (null != vh.iv_icon
										&& url.equals(vh.iv_icon.getTag())) {
									vh.iv_icon.setImageBitmap(response);
									vh.iv_icon.setTag("1");
								}
							}

						}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (null != vh.iv_icon
										&& url.equals(vh.iv_icon.getTag()))
									vh.iv_icon.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"friends_headimg"));
								logger.e("TAG", error.getMessage(), error);
							}
						});
				App.mQueue.add(request);
			} else {
				holder.iv_icon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "friends_headimg"));
			}
			return convertView;
		}

	}

	/**
	 * Rows for not-installed apps, where the operate label doubles as a download button.
	 */
	private class NotInstallAdapter extends AppIconBaseAdapter {

		@Override
		public int getCount() {
			return notinstalllist.size();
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
			final ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						MResource.getIdByName(ctx, "layout",
								"appstore_myflow_lv_canopen_item"), parent,
						false);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(MResource
						.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_iv_icon"));
				holder.iv_right = (ImageView) convertView.findViewById(MResource
						.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_iv_right"));
				holder.tv_appname = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appname"));
				holder.tv_appvendor = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_appvendor"));
				holder.tv_date = (TextView) convertView.findViewById(MResource
						.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_date"));
				holder.tv_operate = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"appstore_myflow_lv_canopen_item_tv_operate"));
				convertView.setTag(holder);
				convertView.setTag(MResource.getIdByName(ctx, "id",
						"headimgtag"), MResource.getIdByName(ctx, "id",
						"appstore_myflow_lv_canopen_item_iv_icon"));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_right.setVisibility(View.GONE);
			// The label is reset to the default first, because the row may be recycled from one
			// that showed the installing text.
			holder.tv_operate.setText(ConfigFileUtils
					.init(getActivity())
					.queryValue("appstore_uninstall"));
			final Map map = (Map) notinstalllist.get(position);
			// An app whose APPID is a key in DownloadService.download shows the installing label
			// instead. APPID must be a decimal integer string: "42" becomes key 42, while null or
			// other text makes parseInt throw NumberFormatException.
			if (DownloadService.download.containsKey(Integer.parseInt((String) map.get("APPID")))) {
				holder.tv_operate.setText(ConfigFileUtils.init(getActivity()).queryValue(
						"appstore_installing"));
			}
			holder.tv_appname.setText((CharSequence) map.get("APPNAME"));
			holder.tv_appvendor.setText((CharSequence) map.get("APPVENDOR"));
			holder.tv_date.setText((CharSequence) map.get("PUBLISHDATE"));
			final ViewHolder vh = holder;
			// The listener is replaced on every getView, so it captures this position's map. A
			// click switches the label at once, then passes the ANDROID, APPID and APPNAME values
			// to ctx.downloadApp. The label keeps that text until the row is redrawn.
			holder.tv_operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vh.tv_operate.setText(ConfigFileUtils.init(getActivity()).queryValue(
							"appstore_installing"));

					ctx.downloadApp((String) map.get("ANDROID"), (String) map
							.get("APPID"), (String) map.get("APPNAME"));

				}
			});
			final String url = (String) map.get("APPICONIMG");
			holder.iv_icon.setTag(url);
			// Same URL-tag check as in the installed adapter, so late responses for recycled rows
			// are ignored here too.
			if (!scrollState) {
				ImageRequest request = new ImageRequest(url,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								if (null != vh.iv_icon
										&& url.equals(vh.iv_icon.getTag())) {
									vh.iv_icon.setImageBitmap(response);
									vh.iv_icon.setTag("1");
								}
							}

						}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (null != vh.iv_icon
										&& url.equals(vh.iv_icon.getTag()))
									vh.iv_icon.setImageResource(MResource
											.getIdByName(getActivity(),
													"drawable",
													"friends_headimg"));
								logger.e("TAG", error.getMessage(), error);
							}
						});
				App.mQueue.add(request);
			} else {
				holder.iv_icon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "friends_headimg"));
			}
			return convertView;
		}

	}

	/**
	 * Per-row cache of child views, filled once when a row is inflated. Both adapters hide
	 * iv_right.
	 */
	private class ViewHolder {
		private ImageView iv_icon;
		private ImageView iv_right;
		private TextView tv_appname;
		private TextView tv_appvendor;
		private TextView tv_date;
		private TextView tv_operate;

	}

	/**
	 * Attached to lv_notinstall in init. The position indexes notinstalllist directly, which
	 * matches because no header views are added to that list here.
	 */
	AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), AppDetail.class);
			intent.putExtra("appId",
					(String) ((Map) notinstalllist.get(position)).get("APPID"));
			startActivity(intent);
		}
	};

	/**
	 * Attached to lv_hasinstall in init, indexing hasinstalllist the same way.
	 */
	AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), AppDetail.class);
			intent.putExtra("appId",
					(String) ((Map) hasinstalllist.get(position)).get("APPID"));
			startActivity(intent);
		}
	};

	/**
	 * getApplicationInfo throws NameNotFoundException for an unknown package, and that or any
	 * other exception (such as a NullPointerException when getActivity() returns null) yields
	 * false. GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so such
	 * an app counts as installed.
	 */
	public boolean checkApkExist(String packagename) {
		if (packagename == null || "".equals(packagename))
			return false;
		try {
			getActivity().getPackageManager()
					.getApplicationInfo(
							packagename,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
