/*
 * Shows the pictures of one album bucket as a selectable grid. onCreate reads the bucket index
 * "position" and builds the views; initData then loads the buckets on a background thread and
 * posts back to uiHandler to create ImageGridAdapter. The adapter is held in a static field so
 * other screens can read it through getAdapter or reset its selection with setAdapterSelectedMap.
 * The adapter's count callback keeps the send label up to date, and the send button returns
 * RESULT_OK only when something is selected.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.ImageGridAdapter;
import com.lordavex.mobile.qixin.discovery.bean.ImageBucket;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;
import com.lordavex.mobile.qixin.discovery.util.AlbumHelper;
import com.lordavex.mobile.qixin.discovery.util.Bimp;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 相册页面
 */
public class ImageGridActivity extends BaseActivity implements View.OnTouchListener{
	private List<ImageItem> dataList = null;
	private GridView gridView = null;
	private TextView preview = null;
	private static TextView friend_album_ok = null;
	private String name = null;
	/**
	 * Static so other screens can reach it; onDestroy clears it only when it still belongs to this
	 * grid.
	 */
	private static ImageGridAdapter adapter;
	private int position;
	private Handler uiHandler = new Handler();

	/**
	 * Given to the adapter; message 0 shows the nine-picture limit toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_friend_album"));
		context = this;
		position = getIntent().getIntExtra("position", 0);
		initView();
		initData();
	}

	/**
	 * 新建线程，填充数据
	 */
	public void initData() {
		new Thread() {
			@Override
			public void run() {
				// The bucket query runs off the main thread; the results are applied on the main
				// thread through uiHandler.
				final List<ImageBucket> dataLists = AlbumHelper.getHelper(getApplicationContext()).getImagesBucketList(true);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						dataList = dataLists.get(position).imageList;
						name = dataLists.get(position).bucketName;
						// Names longer than 12 characters are cut to their first 11 plus "..."; a
						// 15-character name shows 11 characters and the dots.
						if (name.length() > 12) {
							name = name.substring(0, 11) + "...";
						}
						initAdapter();
					}
				});
			}
		}.start();
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		adapter = new ImageGridAdapter(this, dataList, mHandler);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			// Keeps the send label's count in step with the adapter's selection.
			public void onListen(int count) {
				setSendText(count);
			}
		});
		adapter.setmResources(mResources);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(onScrollListener);
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		gridView = (GridView) findViewById(MResource.getIdByName(context, "id", "friend_album_gv"));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click only redraws the grid; the adapter itself handles the selection.
				adapter.notifyDataSetChanged();
			}
		});
		friend_album_ok = (TextView) findViewById(MResource.getIdByName(context, "id", "friend_album_ok"));
		friend_album_ok.setOnClickListener(this);
		preview = (TextView) findViewById(MResource.getIdByName(context, "id", "friend_album_scan"));
		preview.setOnClickListener(this);
		// The label starts from the count already in the shared selection.
		setSendText(Bimp.tempSelectBitmap.size());

		super.initWidget();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending initAdapter post so it does not run after destroy.
		uiHandler.removeCallbacksAndMessages(null);
		// A newer instance may already have replaced the static adapter and label, so they are
		// cleared only when they still belong to this activity.
		if (adapter != null && adapter == gridView.getAdapter()) {
			setAdapterSelectedMap(null);
			adapter = null;
		}
		if (friend_album_ok != null && friend_album_ok.getContext() == this) {
			friend_album_ok = null;
		}

	}

	/**
	 * 设置发送的文字
	 */
	public void setSendText(int count) {
		// Count 0 shows the plain label; otherwise the count is appended in brackets, e.g.
		// "label(3)".
		String friend_album_ok = getResources().getString(MResource.getIdByName(context, "string", "friend_album_ok"));
		if (count == 0) {
			this.friend_album_ok.setText(friend_album_ok);
		} else {
			this.friend_album_ok.setText(friend_album_ok + "(" + count + ")");
		}
	}

	/**
	 * 设置选中的照片
	 */
	public static void setAdapterSelectedMap(Map<Integer, ImageItem> map) {
		// Each position in the current map is marked selected if the new map has it, otherwise
		// unselected. The new map and its size then replace the old ones; null unselects all and
		// sets the count to 0.
		Iterator<Integer> it = adapter.getSelectMap().keySet().iterator();
		if (null != map) {
			while (it.hasNext()) {
				int pos = it.next();
				if (map.containsKey(pos)) {
					adapter.updateSelectedStatus(pos, true);
				} else {
					adapter.updateSelectedStatus(pos, false);
				}
			}
			adapter.setSelectMap(map);
			adapter.setSelectTotalNum(map.size());
		} else {
			while (it.hasNext()) {
				int pos = it.next();
				adapter.updateSelectedStatus(pos, false);
			}
			adapter.setSelectMap(null);
			adapter.setSelectTotalNum(0);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取适配器
	 */
	public static ImageGridAdapter getAdapter() {
		return adapter;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch down unlocks the adapter, matching the idle state of the scroll listener.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.unlock();
		}
		return false;
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Flinging and touch scrolling lock the adapter; returning to idle unlocks it.
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				adapter.lock();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				adapter.lock();
				break;
			case SCROLL_STATE_IDLE:
				adapter.unlock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(context, "id", "rl_back")) {
			if (adapter != null) {
				// Going back drops the selection before finishing.
				adapter.setSelectMap(null);
			}
			finish();
		} else if (v.getId() == MResource.getIdByName(context, "id", "friend_album_ok")) {
			logger.d("pic#click send image btn");
			if (adapter != null && adapter.getSelectMap().size() > 0) {
				// Returns the caller's own intent as the result.
				setResult(RESULT_OK, getIntent());
				finish();
			} else {
				Toast.makeText(this, "请选择图片～", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == MResource.getIdByName(context, "id", "friend_album_scan")) {
			if (adapter != null && adapter.getSelectMap().size() > 0) {
				// The preview opens only when a selection exists.
				Intent intent = new Intent(this, FriendPicGallery.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请选择图片～", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		
		// Reapplies the skin text colours when the theme changes.
		SkinConfig.setTextColor(preview, "default_black_text_color");
		SkinConfig.setTextColor(friend_album_ok, "friend_album_ok_blue");
	}
}
