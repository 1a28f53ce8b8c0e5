/*
 * Loads bitmaps into image views through the shared App.mFriLruImageCache, decoding a downsampled
 * copy on a background thread when the path is not cached. displayBmp prefers the thumbnail path
 * over the source path and serves a cache hit at once. On a miss it clears the view and starts a
 * thread that calls revitionImageSize, falls back to a placeholder drawable, stores the result
 * with put and posts the callback through mainHandler.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.qixin.discovery.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FriendBitmapCache extends BaseActivity {
	/**
	 * Bound to the looper of the thread that builds this object, so posted callbacks run on that
	 * thread.
	 */
	public Handler mainHandler = new Handler();
	public final String TAG = getClass().getSimpleName();
	
	/**
	 * 回调接口
	 * 
	 */
	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}
	


	/**
	 * 存储Bitmap到程序的缓存中
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void put(String key, Bitmap bitmap) {
		// Empty keys and null bitmaps are ignored, so nothing is stored under a blank key.
		if (!TextUtils.isEmpty(key) && null != bitmap) {
			App.mFriLruImageCache.putBitmap(key, bitmap);
		}
	}

	/**
	 * 显示图片，缓存中没有时在后台线程压缩加载
	 * 
	 * @param iv
	 * @param thumbPath
	 * @param sourcePath
	 * @param callback
	 */
	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {

		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String path;
		if (!TextUtils.isEmpty(thumbPath)) {
			path = thumbPath;
		} else if (!TextUtils.isEmpty(sourcePath)) {
			path = sourcePath;
		} else {
			return;
		}

		// The chosen path is the cache key, so a thumbnail and its source image are cached
		// separately.
		Bitmap bemp = App.mFriLruImageCache.getBitmap(path);
		if (null != bemp) {
			
			if (null != callback) {
				callback.imageLoad(iv, bemp, path);
			}
			iv.setImageBitmap(bemp);//设置图片
			
			return;
		}
		//清空图片：
		iv.setImageBitmap(null);
		
		new Thread() {
			Bitmap thumb;

			@SuppressLint("NewApi")
			public void run() {
				try {

					
					thumb = revitionImageSize(path);
					
					if (null == thumb) {
						thumb = BitmapFactory.decodeResource(getResources(),
								MResource.getIdByName(context, "drawable", "friend_cam"));
					}
					put(path, thumb);
					if (null != callback) {
						// On a miss the view is never set directly; only the callback, run on
						// mainHandler's thread, receives the bitmap, so with a null callback
						// nothing is shown.
						mainHandler.post(new Runnable() {
							public void run() {
								callback.imageLoad(iv, thumb, path);
							}

						});
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}
	
	
	/**
	 * 压缩图片
	 * 
	 * @return Bitmap
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bitmap = null;
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			// Finds the smallest shift that brings both sides to 256 pixels or less; a 1000x800
			// image stops at i=2 (250x200) and decodes with inSampleSize 4.
			while (true) {
				if ((options.outWidth >> i <= 256)
						&& (options.outHeight >> i <= 256)) {
					in = new BufferedInputStream(new FileInputStream(new File(
							path)));
					options.inSampleSize = (int) Math.pow(2.0D, i);//宽高缩小为原图的1/inSampleSize
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(in, null, options);
					break;
				}
				i += 1;
			}
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file, yields null, which displayBmp replaces with the
			// placeholder drawable.
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
