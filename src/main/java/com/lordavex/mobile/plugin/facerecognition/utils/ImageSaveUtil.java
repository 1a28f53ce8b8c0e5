package com.lordavex.mobile.plugin.facerecognition.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 人脸图片读取
 */
public class ImageSaveUtil {

    /**
     * 读取图片文件
     *
     * @param context   上下文
     * @param imagePath 图片文件的绝对路径
     * @return 图片，文件不存在或不是图片时为null
     */
    public static Bitmap loadBitmapFromPath(Context context, String imagePath) {
        return BitmapFactory.decodeFile(imagePath);
    }
}
