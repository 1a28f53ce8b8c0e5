package com.lordavex.mobile.qixin.discovery.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 相册或拍照得到的一张图片。两个 ImageItem 的图片路径相同即相同（选中列表用 contains/remove 判断）。
 */
public class ImageItem implements Serializable {

	/** 上传前压缩到的最长边 */
	private static final int BIGGER_SIZE = 1280;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	/** 是否拍照得到的 */
	public boolean isCamera = false;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setIsCamera(boolean isCamera) {
		this.isCamera = isCamera;
	}

	/**
	 * 按最长边不超过 BIGGER_SIZE 读入图片，读不到时返回 null
	 */
	public Bitmap getBitmapBigger() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > BIGGER_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(imagePath, opts);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		String other = ((ImageItem) o).imagePath;
		return imagePath == null ? other == null : imagePath.equals(other);
	}

	@Override
	public int hashCode() {
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
