/*
 * Shows a list of image buckets and sends the user on to pick photos. The bucket list is loaded on
 * a worker thread and then handed to the main thread through a Handler, where it is wrapped in the
 * adapter. Tapping a row opens ImageGridActivity with request code 1. A successful result either
 * just closes this screen or first opens FriendSubmitActivity, depending on the launch extra.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.ImageBucketAdapter;
import com.lordavex.mobile.qixin.discovery.bean.ImageBucket;
import com.lordavex.mobile.qixin.discovery.util.AlbumHelper;

import java.util.List;

public class PickPhotoActivity extends BaseActivity {

	/**
	 * Read from the "isfromSubmitPage" extra and false when absent; onActivityResult uses it to
	 * choose between returning directly and opening the submit page.
	 */
	private boolean isFromSubmitPage;
	
	List<ImageBucket> dataList = null;
	ListView listView = null;
	ImageBucketAdapter adapter = null;
	AlbumHelper helper = null;
	TextView cancel = null;
	boolean touchable = true;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("pic#PickPhotoActivity onCreate");
		setContentView(MResource.getIdByName(context, "layout", "friend_activity_pick_photo"));

		Intent intent = getIntent();
		if (intent != null) {
			isFromSubmitPage = intent.getBooleanExtra("isfromSubmitPage", false);
		}
		// initView must come first, because the runnable posted by initData sets the adapter on
		// listView.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 *
	 */
	private void initData() {
		// Bucket loading runs off the main thread; the Handler, created with the activity on the
		// main thread, brings the list back so listView is only touched there.
		new Thread() {
			public void run() {
				helper = AlbumHelper.getHelper(getApplicationContext());
				dataList = helper.getImagesBucketList(true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter = new ImageBucketAdapter(PickPhotoActivity.this,
								dataList);
						listView.setAdapter(adapter);
					}
				});

			};
		}.start();
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		listView = (ListView) findViewById(MResource.getIdByName(context, "id", "list"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PickPhotoActivity.this,
						ImageGridActivity.class);
				// The row index goes to the grid screen; request code 1 is what onActivityResult
				// matches.
				intent.putExtra("position", position);
				startActivityForResult(intent, 1);
			}
		});
		cancel = (TextView) findViewById(MResource.getIdByName(context, "id", "cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				finish();
			}
		});
		super.initWidget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1 acts; a cancelled grid leaves this list open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
				if (isFromSubmitPage) {
					finish();
				} else {
					startActivity(new Intent(context, FriendSubmitActivity.class));
					finish();
				}
		}
		
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		// Only the view with id "top" gets the navigation background color.
		SkinConfig.setBackgroundColor(findViewById(MResource.getIdByName(context, "id", "top")), "navigation_background_color");
	}
}
