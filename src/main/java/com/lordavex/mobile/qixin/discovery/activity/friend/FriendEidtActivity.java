/*
 * Entry screen for a new post offering three routes. Text-only goes to FriendEditWordActivity,
 * photo picking goes to PickPhotoActivity, and the camera route takes a picture and then opens
 * FriendSubmitActivity. Every route except the camera call finishes this screen right away, and
 * the camera result finishes it too. The camera path depends on fileName surviving between photo()
 * and onActivityResult, which is why it is saved and restored with the instance state. Captured
 * photos are added to the static list Bimp.tempSelectBitmap.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;
import com.lordavex.mobile.qixin.discovery.util.Bimp;
import com.lordavex.mobile.qixin.discovery.util.FileUtils;

import java.io.File;

public class FriendEidtActivity extends BaseActivity {

	protected static final int TAKE_PICTURE = 1; //拍照请求标识
	/**
	 * Absolute path the camera writes to. It is set in photo() and read in onActivityResult after
	 * the camera returns.
	 */
	protected String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity may be recreated while the camera app is in front; restoring fileName here
		// keeps the path for onActivityResult.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
		}
		setContentView(MResource.getIdByName(context, "layout", "activity_friend_edit"));
		initWidget();
	}

	@Override
	protected void initWidget() {
		super.initWidget();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(context, "id", "friend_edit_word_iv")) { //单击文字
			Intent intent = new Intent(context,FriendEditWordActivity.class);
			startActivity(intent);
			finish();
		}else if (v.getId() == MResource.getIdByName(context, "id", "friend_edit_cancel")) {
			finish();
		}else if (v.getId() == MResource.getIdByName(context, "id", "friend_edit_pic_iv")) { //单击图片
			Intent intent = new Intent(context,PickPhotoActivity.class);
			startActivity(intent);
			finish();
		}else if (v.getId() == MResource.getIdByName(context, "id", "friend_edit_camera_iv")) { //单击拍照
			photo();
		}
	}

	 protected void photo() {
		 try {
			 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			 // The name is the SDPATH prefix plus the current millisecond time, so shots taken at
			 // different moments get distinct files.
			 fileName = FileUtils.SDPATH+ String.valueOf(System.currentTimeMillis()) + ".JPEG";
			 logger.i("fileName  "+fileName+"   FileUtils");
			 if(!FileUtils.isFileExist("")){
				 FileUtils.createSDDir("");
			 }
			 // EXTRA_OUTPUT makes the camera write the image to this file. onActivityResult then
			 // reads fileName and never the result Intent.
			 intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(fileName)));
			 startActivityForResult(intent,TAKE_PICTURE);
		 } catch (Exception e) {
			 e.printStackTrace();
			 toast(context, "无法打开相机");
		 }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			// The photo is kept only when the camera returned RESULT_OK and fewer than 9 images
			// are already selected. A cancel or a full list just closes this screen.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(fileName);
				takePhoto.setIsCamera(false);
				Bimp.tempSelectBitmap.add(takePhoto);
				Intent intent = new Intent(context,FriendSubmitActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the capture path outlives recreation.
		outState.putString("fileName", fileName);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		View bgView = findViewById(MResource.getIdByName(context, "id", "friend_edit_bg"));
		SkinConfig.setBackgroundDrawable(bgView, "friend_add_bg");
		View word_iv = findViewById(MResource.getIdByName(context, "id", "friend_edit_word_iv"));
		SkinConfig.setBackgroundDrawable(word_iv, "friend_edit_word");
		View pic_iv = findViewById(MResource.getIdByName(context, "id", "friend_edit_pic_iv"));
		SkinConfig.setBackgroundDrawable(pic_iv, "friend_edit_pic");
		View camera_iv = findViewById(MResource.getIdByName(context, "id", "friend_edit_camera_iv"));
		SkinConfig.setBackgroundDrawable(camera_iv, "friend_edit_camera");
		TextView word_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "friend_edit_word_tv"));
		SkinConfig.setTextColor(word_tv, "default_body_text_color");
		TextView pic_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "friend_edit_pic_tv"));
		SkinConfig.setTextColor(pic_tv, "default_body_text_color");
		TextView camera_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "friend_edit_camera_tv"));
		SkinConfig.setTextColor(camera_tv, "default_body_text_color");
		//取消按钮
		View cancel_btn = findViewById(MResource.getIdByName(context, "id", "friend_edit_cancel"));
		SkinConfig.setBackgroundDrawable(cancel_btn, "friend_cancel");
	}

}
