package com.lordavex.mobile.unicom.jl.rich.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理工具（拍照识别页面使用）
 */
public class ImageUtils {

    /**
     * 按相机预览方向旋转图片
     *
     * @param bitmap  原图
     * @param degrees 旋转角度（0/90/180/270）
     * @return 旋转后的图片，角度为0时返回原图
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
