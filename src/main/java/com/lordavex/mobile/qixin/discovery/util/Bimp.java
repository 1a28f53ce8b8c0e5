package com.lordavex.mobile.qixin.discovery.util;

import android.graphics.Bitmap;

import com.lordavex.mobile.qixin.discovery.bean.ImageItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布朋友圈时选中的图片（最多 9 张）和上传前压缩出的文件
 */
public class Bimp {

	/** 已加载到九宫格的图片数 */
	public static int max = 0;

	/** 选中的图片 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** 上传用的压缩文件所在目录 */
	private static final String SUBMIT_DIR = "submit/";

	/**
	 * 把图片压成 JPEG 存到 FileUtils.SDPATH/submit/ 下，index 为文件序号；图片为空或写失败返回 null
	 */
	public static File saveBitmapFile(Bitmap bitmap, int index) {
		if (bitmap == null) {
			return null;
		}
		if (!FileUtils.isFileExist(SUBMIT_DIR)) {
			FileUtils.createSDDir(SUBMIT_DIR);
		}
		File file = new File(FileUtils.SDPATH + SUBMIT_DIR + "submit_" + index + ".jpg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发布完成后删除 saveBitmapFile 写出的文件
	 */
	public static void deleteSubmitFiles() {
		File dir = new File(FileUtils.SDPATH + SUBMIT_DIR);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
