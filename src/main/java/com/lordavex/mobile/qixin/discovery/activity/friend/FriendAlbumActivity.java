/*
 * Shows every image from the device's album buckets in one grid and lets the user pick up to nine
 * of them into the shared Bimp.tempSelectBitmap list. onCreate inflates the layout and registers a
 * receiver that redraws the grid on the update broadcast. It then calls initWidget, which loads
 * the buckets, flattens them into dataList and wires the adapter's item clicks to the shared
 * selection. The OK button moves on to FriendSubmitActivity, and the scan button opens
 * FriendPicGallery over the current selection.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.FriendAlbumAdapter;
import com.lordavex.mobile.qixin.discovery.bean.ImageBucket;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;
import com.lordavex.mobile.qixin.discovery.util.AlbumHelper;
import com.lordavex.mobile.qixin.discovery.util.Bimp;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendAlbumActivity extends BaseActivity {

	/**
	 * Public and static, so it holds the buckets from the most recent initWidget call of any
	 * instance.
	 */
	public static List<ImageBucket> contentList;
	private GridView friend_album_gv;
	private TextView friend_album_scan;
	private TextView friend_album_ok;
	private TextView friend_album_tv_no;
	private FriendAlbumAdapter albumAdapter;
	private AlbumHelper helper;
	/**
	 * All images of all buckets, in bucket order; a position reported by the adapter indexes
	 * straight into this list.
	 */
	private ArrayList<ImageItem> dataList = new ArrayList<>();
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化布局：
		setContentView( MResource.getIdByName( context, "layout", "activity_friend_album"));
		//注册广播：
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action.info.update");
		// The receiver field is initialised when the instance is built, before onCreate runs, so
		// it is non-null here; onDestroy unregisters it to pair with this call.
		registerReceiver(broadcastReceiver, intentFilter);
		//初始化组件：
		initWidget();
	}
	
	//广播接收者：
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收广播后：
			albumAdapter.notifyDataSetChanged();//刷新数据源
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@SuppressLint("NewApi")
	@Override
	protected void initWidget() {
		//实例化"扫描" "确定"：
		friend_album_scan = (TextView)this.findViewById(MResource.getIdByName(context, "id", "friend_album_scan"));
		friend_album_ok = (TextView)this.findViewById(MResource.getIdByName(context, "id", "friend_album_ok"));
		//设置点击监听器：
		friend_album_scan.setOnClickListener(this);
		friend_album_ok.setOnClickListener(this);
		//实例化无数据限时文本：
		friend_album_tv_no = (TextView)this.findViewById(MResource.getIdByName(context, "id", "friend_album_tv_no"));
		//实例化vidget：
		friend_album_gv = (GridView)this.findViewById(MResource.getIdByName(context, "id", "friend_album_gv"));
		
		//初始化图片文件夹集合：
		helper = AlbumHelper.getHelper(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		for (ImageBucket imageBucket : contentList) {
			dataList.addAll(imageBucket.imageList);//汇总所有文件夹中的图片
		}
		//为vidget添加数据源：
		albumAdapter = new FriendAlbumAdapter(context, dataList, Bimp.tempSelectBitmap);
		friend_album_gv.setAdapter(albumAdapter);
		//设置数据为空时的视图：
		friend_album_gv.setEmptyView(friend_album_tv_no);
		
		//添加订阅者：
		albumAdapter.setOnItemClickListener(new FriendAlbumAdapter.OnItemClickListener() {
			@SuppressLint({ "NewApi", "ShowToast" })
			@Override
			public void onItemClick(ToggleButton toggleButton, final int position, boolean isChecked, final ImageView iv_choose) {
				// At nine or more selected, the tap is refused: the toggle and icon are reset to
				// unselected, and if the tapped item was already selected it is removed instead.
				// With nine chosen, tapping a chosen image leaves eight; tapping an unchosen one
				// leaves nine and shows the limit toast.
				if (Bimp.tempSelectBitmap.size() >= 9) {
					toggleButton.setChecked(false);
					iv_choose.setBackgroundResource(MResource.getIdByName(context, "drawable", "friend_pic_unselect"));
					if(!removeOneData(dataList.get(position))){
						toast(context, ConfigFileUtils.init(context).queryValue("only_choose_num"));//自定义Toast;
					}
					return;
				}
				if (isChecked) {
					iv_choose.setBackgroundResource(MResource.getIdByName(context, "drawable", "friend_pic_select"));
					Bimp.tempSelectBitmap.add(dataList.get(position));
				} else {
					// Below the limit, unchecking is the normal deselect path and takes the item
					// out of the shared selection.
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					iv_choose.setBackgroundResource(MResource.getIdByName(context, "drawable", "friend_pic_unselect"));
				}
			}
		});
	}
	
	/**
	 * Returns true only when the item was in the selection and has now been removed.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == MResource.getIdByName(context, "id", "friend_album_ok")){
			//点击ok后：
			startActivity(new Intent(context, FriendSubmitActivity.class));
			// finish drops this screen, so going back from the submit screen does not return here.
			finish();
			
		}else if(v.getId() == MResource.getIdByName(context, "id", "friend_album_scan")){
			//点击扫描后：
			if(Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size()>0){
				Intent it = new Intent(context, FriendPicGallery.class);
				it.putExtra("position", "2");
				it.putExtra("currentIndex", 0);//当前索引
				startActivity(it);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//销毁广播：
		if(broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
		}
	}
}
