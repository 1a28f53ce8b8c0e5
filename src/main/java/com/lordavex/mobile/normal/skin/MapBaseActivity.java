/*
 * Base activity that combines a Baidu map view, a location client and a geocoder. A subclass must
 * set sign_location_mapview before calling initMapView, which enables the location layer and
 * starts the client. setLocationListener must follow initMapView because it registers on
 * mLocClient. The listener updates the location marker on each fix and centres the map on the
 * first one. setSearchListener creates the GeoCoder that getReverseGeo and getGeo need. Their
 * asynchronous results come back to onGetReverseGeoCodeResult, which stores signAddress, and to
 * onGetGeoCodeResult, which shows a toast. The lifecycle methods forward pause, resume and destroy
 * to the map view and stop the client.
 */
package com.lordavex.mobile.normal.skin;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class MapBaseActivity extends SkinBaseActivity implements OnGetGeoCoderResultListener{

	/**
	 * Null until initMapView reads it from the map view.
	 */
	protected BaiduMap mBaiduMap;
	//定位相关
	protected LocationClient mLocClient;
	protected MyLocationListenner myListener;
	protected MapView sign_location_mapview;

	/**
	 * Cleared on the first fix so the camera centres only once; later fixes move only the marker.
	 */
	protected boolean isFirstLoc = true; //第一次定位
	/**
	 * Stays null until setSearchListener; both geocoding methods dereference it.
	 */
	protected GeoCoder mSearch= null;

	/**
	 * 反向地理获得当前的中文地址
	 */
	protected String signAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initMapView() {
		// Precondition: sign_location_mapview must already be assigned.
		mBaiduMap = sign_location_mapview.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//定位初始化
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 1000 ms rather than a single one.
		option.setScanSpan(1000);
		option.setAddrType("all");//返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**
	 * 注册定位监听
	 */
	protected void setLocationListener() {
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
	}
	
	/**
	 * 显示经纬度并设置位于中心
	 * @param latitude
	 * @param longitude
	 */
	protected void setLocation(double latitude,double longitude) {
		// 设置定位数据
		MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude)
				.longitude(longitude).build();
		// Unlike the listener, this recentres at zoom 18 on every call, with the same fixed
		// direction of 100.
		mBaiduMap.setMyLocationData(locData);
		LatLng cenpt = new LatLng(latitude, longitude);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(cenpt).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}
	
	protected void setSearchListener() {
		mSearch= GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	/**
	 * 反向地理编码，将给定的经纬度转换为地址。
	 * @param latitude
	 * @param longitude
	 */
	protected void getReverseGeo(double latitude,double longitude) {
		LatLng ll = new LatLng(latitude, longitude);
		// The answer arrives later in onGetReverseGeoCodeResult.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}
	/**
	 * 地理编码
	 * @param city
	 * @param address
	 */
	protected void getGeo(String city,String address) {
		// The answer arrives later in onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result== null|| result.error!= SearchResult.ERRORNO.NO_ERROR) {
			toast(context, "抱歉，未能找到结果");
		} else {
			// %f prints six decimals, e.g. "纬度：39.915000 经度：116.404000".
			String strInfo= String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
			toast(context, strInfo);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result== null|| result.error!= SearchResult.ERRORNO.NO_ERROR) {
			toast(context, "抱歉，未能找到结果");
		} else {
			// On failure only a toast is shown, and signAddress keeps its previous value or stays
			// null.
			signAddress = result.getAddress();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || sign_location_mapview == null)
				return;
			// Accuracy comes from the fix radius, while the direction is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng cenpt = new  LatLng(location.getLatitude(), location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(cenpt).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	protected void onPause() {
		if (sign_location_mapview != null)
			sign_location_mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (sign_location_mapview != null)
			sign_location_mapview.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
			// mBaiduMap is set together with mLocClient in initMapView, so it is present whenever
			// this branch runs.
			mBaiduMap.setMyLocationEnabled(false);
			if (sign_location_mapview != null)
				sign_location_mapview.onDestroy();
			// Nulling the view makes the listener drop any fixes that arrive after destruction.
			sign_location_mapview = null;
		}
		super.onDestroy();
	}

}
