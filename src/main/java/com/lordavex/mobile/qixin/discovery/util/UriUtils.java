package com.lordavex.mobile.qixin.discovery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把别的应用分享进来的图片 Uri 换成本地文件路径
 */
public class UriUtils {

	/**
	 * file:// 直接取路径；content:// 到媒体库查 _data 列（selection 为查询条件，可为 null）；查不到时返回 Uri 的路径
	 */
	public static String getImagePathFromUri(Context context, Uri uri, String selection) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, selection, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0 && cursor.getString(index) != null) {
						return cursor.getString(index);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}
}
