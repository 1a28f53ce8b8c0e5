package com.lordavex.mobile.qixin.discovery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lordavex.mobile.qixin.discovery.bean.ImageBucket;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读出手机里的图片，按所在相册（文件夹）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	private ContentResolver cr;
	/** 相册 id -> 相册 */
	private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper(Context context) {
		if (instance == null) {
			instance = new AlbumHelper();
			instance.context = context.getApplicationContext();
			instance.cr = instance.context.getContentResolver();
		}
		return instance;
	}

	/**
	 * 读媒体库，按相册分组（新的图片在前）
	 */
	private synchronized void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cur != null && cur.moveToNext()) {
				String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path == null) {
					continue;
				}
				String bucketId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					if (bucket.bucketName == null) {
						bucket.bucketName = "";
					}
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				item.imagePath = path;
				item.thumbnailPath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 相册列表；refresh 为 true 或还没读过时重新读媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
