/*
 * Bitmap helpers. Rounded-corner and circular images are made by drawing an opaque shape on a
 * transparent canvas, then drawing the source with SRC_IN so only pixels inside the shape remain.
 * Other methods shrink a bitmap by recompressing and downsampling it, and write a bitmap to a
 * file. One rounded-corner variant caches its result by url in App.mFriLruImageCache.
 */
package com.lordavex.mobile.normal.skin.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lordavex.mobile.normal.skin.application.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 *
 */
public class ImageUtils {

	/**
	 * 图像圆角化
	 */
	public static Bitmap toRoundCorner(String url, Bitmap bitmap, float xy) {
		// On a cache hit the stored bitmap is returned and bitmap and xy are ignored, so later
		// calls for the same url with another xy get the first result.
		if(App.mFriLruImageCache.getBitmap(url)!=null)
			return App.mFriLruImageCache.getBitmap(url);
		if (bitmap == null)
			return null;
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		
		Bitmap roundCorner = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(roundCorner);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The corner radii scale with each side; for a 200x100 bitmap and xy=10 they are 20 and
		// 10, so corners are elliptical unless the bitmap is square.
		float a = w / xy;
		float b = h / xy;
		canvas.drawRoundRect(rectF, a, b, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		App.mFriLruImageCache.putBitmap(url, roundCorner);
		return roundCorner;
	}
	
	/**
	 * 根据原图添加圆角
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float xy) {
		// Same drawing as the cached variant, without the cache and without a null check, so
		// bitmap must not be null.
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		Bitmap roundCorner = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(roundCorner);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		float a = w / xy;
		float b = h / xy;
		canvas.drawRoundRect(rectF, a, b, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return roundCorner;
	}

	/**
	 * 图片转为圆形
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx = 0;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Crops to a square whose side is the shorter edge. Portrait images keep the top square:
		// 200x300 takes source 0,0,200,200. Landscape images are centred: 300x200 gives clip 50,
		// source 50..250, output 200x200, radius 100.
		if (width <= height) {
			roundPx = width / 2;

			top = 0;
			bottom = width;
			left = 0;
			right = width;

			height = width;

			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 把图片压成指定大小
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image, int width, int height, CompressFormat format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(format, 100, baos);
		// Over 1024 KB at full quality, the bitmap is recompressed at quality 50 before decoding.
		if (baos.toByteArray().length / 1024 > 1024) { // 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(format, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, so the image size
		// is known without allocating pixels.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = height;// 设置高度
		float ww = width;// 设置宽度
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// width and height act as upper bounds, and the scale is rounded to the nearest whole
		// number. For 1600x1200 with bounds 480x800: 1600/480=3.33 gives 3. For 1000x2000 with
		// bounds 500x800: 2000/800=2.5 gives 2, since 0.5 is not above 0.5.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
			if (newOpts.outWidth / ww - be > 0.5) {
				be += 1;
			}
		} else if (h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
			if (newOpts.outHeight / hh - be > 0.5) {
				be += 1;
			}
		}
		newOpts.inSampleSize = be <= 0 ? 1 : be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return bitmap;
	}

	public static boolean writeImageToFile(Bitmap bitmap, String filePath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);

			// Only a lowercase png extension gives PNG; PNG, jpg, or a path with no dot
			// (lastIndexOf -1 yields the whole path) all give JPEG.
			boolean result = bitmap.compress(
					filePath.substring(filePath.lastIndexOf(".") + 1).equals("png") ? Bitmap.CompressFormat.PNG
							: Bitmap.CompressFormat.JPEG, 100, out);
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Reached only when the file cannot be opened; the stream is still flushed and closed in
		// finally whenever it was opened.
		return false;
	}
}
