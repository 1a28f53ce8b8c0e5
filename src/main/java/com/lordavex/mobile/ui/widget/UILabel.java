/*
 * A TextView that adds a press effect chosen from ButtonEffect, read from layout attributes or set
 * with setEffectType. onTouchEvent calls validEffect on ACTION_DOWN and invalidEffect on up,
 * cancel or outside, and drawableStateChanged also clears the effect once the pressed state is
 * gone. effectEnabled and mEffect together decide the drawing. For SUNSHINE, onDraw renders the
 * background into a bitmap, brightens a disc around its centre with effectSunshine and draws that
 * beneath the text. For DARKEN, a color filter is swapped on the background drawable instead.
 */
package com.lordavex.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lordavex.mobile.R;

/**
 * UI TextView, 优化文本显示,1,可设置图片水印,2,点击的时候产生阴影色,3,可通过设置点击效果的类型{@link ButtonEffect}{@link #setEffectType(ButtonEffect)}
 * 你可以在xml文件中确定该控件的实际的样子{@link R.styleable#UIImageButton},比如
 * {
 *    <com.lordavex.mobile.ui.widget.UILabel(......
 *    ......
 *    app:ui_image_button_type="darken"
 *    ......
 * }
 * */
public class UILabel extends TextView {

	/**
	 * 按钮点击产生的效果
	 * */
	public enum ButtonEffect {
		/**
		 *  无效果<br>
		 * */
		NONE(EFFECT_NONE),
		/**
		 * 点击产生阳光效果<br>
		 * */
		SUNSHINE(EFFECT_SUN),
		/**
		 * 点击产生变暗效果<br>
		 * */
		DARKEN(EFFECT_DARKEN),
		/**
		 * 点击产生点亮边界的效果<br>
		 * */
		RIM(EFFECT_RIM),
		/**
		 * 点击产生水印效果,图片需设置{@link UILabel#setWaterMask(Drawable)}或者{@link UILabel#setWaterMask(Bitmap)}<br>
		 * */
		WATERMARK(EFFECT_WATERMARK);

		/**
		 * Stores the integer code that the constructor compares with the ui_image_button_type
		 * attribute value.
		 */
		private ButtonEffect(int nativeInt) {
			this.nativeInt = nativeInt;
		}

		final int nativeInt;
	}

	/**
	 * The constructor maps the attribute value onto these codes. A missing attribute falls back to
	 * 0, which gives NONE. A present value outside 0 to 4 matches no branch and leaves mEffect at
	 * its SUNSHINE field default.
	 */
	private static final int EFFECT_NONE = 0;
	private static final int EFFECT_SUN = 1;
	private static final int EFFECT_DARKEN = 2;
	private static final int EFFECT_RIM = 3;
	private static final int EFFECT_WATERMARK = 4;

	private Paint mPaint;

	private ButtonEffect mEffect = ButtonEffect.SUNSHINE;

	private Drawable mWatermark;

	/**
	 * True from ACTION_DOWN until the press ends; onDraw applies the SUNSHINE overlay only while
	 * it is set.
	 */
	private boolean effectEnabled;

	public UILabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// Runs after init(), so mPaint exists before any attribute-driven state is set.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIImageButton, defStyle, 0);
		if (typedArray != null) {
			mWatermark = typedArray.getDrawable(R.styleable.UIImageButton_ui_image_button_mark_src);
			int type = typedArray.getInteger(R.styleable.UIImageButton_ui_image_button_type, ButtonEffect.NONE.nativeInt);
			if (type == ButtonEffect.NONE.nativeInt) {
				mEffect = ButtonEffect.NONE;
			} else if (type == ButtonEffect.SUNSHINE.nativeInt) {
				mEffect = ButtonEffect.SUNSHINE;
			} else if (type == ButtonEffect.DARKEN.nativeInt) {
				mEffect = ButtonEffect.DARKEN;
			} else if (type == ButtonEffect.RIM.nativeInt) {
				mEffect = ButtonEffect.RIM;
			} else if (type == ButtonEffect.WATERMARK.nativeInt) {
				mEffect = ButtonEffect.WATERMARK;
			}
			typedArray.recycle();
		}
	}

	public UILabel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UILabel(Context context) {
		this(context, null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] drawableState = getDrawableState();
		boolean touchFind = false;
		for (int i : drawableState) {
			if (i == android.R.attr.state_pressed) {
				touchFind = true;
				break;
			}
		}
		// 不在按下状态时清除点击效果
		if (!touchFind) {
			// Runs on any drawable state change that leaves the view unpressed. This resets the
			// effect even when the press is removed by the framework without an ACTION_UP reaching
			// onTouchEvent.
			invalidEffect();
			invalidate();
		}
	}

	private void init() {
		// Being clickable makes super.onTouchEvent consume the gesture, so the later up or cancel
		// events that clear the effect keep arriving.
		setClickable(true);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
	}

	/**
	 * 设置点击效果类型{@link ButtonEffect}
	 * */
	public void setEffectType(ButtonEffect effect) {
		mEffect = effect;
		invalidate();
	}

	/**
	 * 获取效果类型{@link ButtonEffect}
	 * */
	public ButtonEffect getEffectType() {
		return mEffect;
	}

	/**
	 * 设置图片水印,用于水印特效{@link ButtonEffect#WATERMARK}
	 * */
	public void setWaterMask(Bitmap watermask) {
		// Wraps the bitmap with the view's resources so the drawable takes their display density.
		setWaterMask(new BitmapDrawable(getContext().getResources(), watermask));
	}

	/**
	 * 设置图片水印,用于水印特效{@link ButtonEffect#WATERMARK}
	 * */
	public void setWaterMask(int res) {
		setWaterMask(getResources().getDrawable(res));
	}

	/**
	 * 设置图片水印,用于水印特效{@link ButtonEffect#WATERMARK}
	 * */
	public void setWaterMask(Drawable watermask) {
		mWatermark = watermask;
		invalidate();
	}

	/**
	 * Clears the press flag; for DARKEN it restores the background by applying an identity scale
	 * of 1.0.
	 */
	public void invalidEffect() {
		effectEnabled = false;
		if (mEffect == ButtonEffect.DARKEN) {
			ColorMatrix saturation = effectDarken(1.0F);
			ColorMatrixColorFilter filter = getColorFilter(saturation);
			setColorFilter(filter);
		}
		invalidate();
	}

	/**
	 * Only the background drawable is filtered, so the text colour is unchanged; with no
	 * background nothing happens.
	 */
	private void setColorFilter(ColorMatrixColorFilter filter) {
		Drawable bg = getBackground();
		if (bg != null) {
			bg.setColorFilter(filter);
			invalidate();
		}
	}

	protected void validEffect() {
		effectEnabled = true;
		if (mEffect == ButtonEffect.DARKEN) {
			// Scales each RGB channel of the background to 80%, for example a red value of 200
			// becomes 160; alpha is kept.
			ColorMatrix saturation = effectDarken(0.8F);
			ColorMatrixColorFilter filter = getColorFilter(saturation);
			setColorFilter(filter);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Drawable background = getBackground();
		if (effectEnabled && mEffect == ButtonEffect.SUNSHINE) {
			// A full-size bitmap is allocated on each draw while the effect is active.
			Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (background != null) {
				background.draw(new Canvas(bg));
			}
			Bitmap link = effectSunshine(bg, bg.getWidth() / 2, bg.getHeight() / 2);
			// Drawn before super.onDraw, so the text stays on top of the brightened background
			// copy.
			canvas.drawBitmap(link, 0, 0, mPaint);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits so multi-touch actions compare as their base
		// action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				validEffect();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				invalidEffect();
				break;
			case MotionEvent.ACTION_MOVE:
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 阳光效果
	 * */
	public static Bitmap effectSunshine(Bitmap mBitmap, int centreX, int centreY) {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// The lit disc is limited by the shorter half-extent: for a 100x60 bitmap centred at
		// (50,30) the radius is 30.
		int radius = Math.min(centreX, centreY);
		final float strength = 150; // 光照强度
		int pixR = 0;
		int pixG = 0;
		int pixB = 0;
		int pixColor = 0;
		int newR = 0;
		int newG = 0;
		int newB = 0;

		int pos = 0;
		int radiusPow2 = radius * radius;
		int[] pixels = new int[width * height];
		mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Loops start at 1 and stop one short of the end, so the one-pixel border is copied
		// unchanged from the source pixels.
		for (int i = 1, length = height - 1; i < length; i++) {
			for (int k = 1, len = width - 1; k < len; k++) {
				pos = i * width + k;
				pixColor = pixels[pos];

				pixR = Color.red(pixColor);
				pixG = Color.green(pixColor);
				pixB = Color.blue(pixColor);

				newR = pixR;
				newG = pixG;
				newB = pixB;

				// 计算当前点到光照中心距离的平方
				int distance = (int) (Math.pow((centreY - i), 2) + Math.pow(centreX - k, 2));
				if (distance < radiusPow2) {
					// 按照距离大小计算增加的光照值
					int result = (int) (strength * (1.0 - Math.sqrt(distance) / radius));
					newR = pixR + result;
					newG = pixG + result;
					newB = pixB + result;
				}

				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));

				// Alpha is copied from the source pixel, so transparent areas stay transparent.
				pixels[pos] = Color.argb(Color.alpha(pixColor), newR, newG, newB);
			}
		}

		target.setPixels(pixels, 0, width, 0, 0, width, height);
		return target;
	}

	/**
	 * 按亮度系数缩放RGB通道的颜色矩阵
	 */
	private ColorMatrix effectDarken(float brightness) {
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.setScale(brightness, brightness, brightness, 1.0f);
		return cMatrix;
	}

	private ColorMatrixColorFilter getColorFilter(ColorMatrix matrix) {
		return new ColorMatrixColorFilter(matrix);
	}

	/**
	 * Scales with bilinear filtering into a new bitmap.
	 */
	private Bitmap scale(Bitmap bitmap, float sx, float sy) {
		Matrix m = new Matrix();
		m.postScale(sx, sy);
		Bitmap res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		return res;
	}

	/**
	 * Paints the alpha mask in cyan onto the bitmap and draws a copy shrunk by 5 pixels per axis,
	 * centred, into a second bitmap. For a 100-wide mask the factor is 95/100. The bitmap's pixels
	 * are then cleared to transparent where the pixel array read back is exactly CYAN.
	 */
	private Bitmap effectRim(Bitmap bitmap) {
		Canvas canvas = new Canvas(bitmap);
		Bitmap mask = bitmap.extractAlpha();
		float scale = (mask.getWidth() - 5.0f) / mask.getWidth();
		float s1 = (mask.getHeight() - 5.0f) / mask.getHeight();
		Bitmap sBitmap = scale(mask, scale, s1);

		Paint highLight = new Paint();
		highLight.setAntiAlias(true);
		highLight.setColor(Color.CYAN);
		canvas.drawBitmap(mask, 0, 0, highLight);
		Bitmap bBit = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bBit);
		canvas.drawBitmap(sBitmap, (bBit.getWidth() - sBitmap.getWidth()) / 2, (bBit.getHeight() - sBitmap.getHeight()) / 2, highLight);

		int[] p = new int[bBit.getWidth() * bBit.getHeight()];
		bBit.getPixels(p, 0, bBit.getWidth(), 0, 0, bBit.getWidth(), bBit.getHeight());

		int width = bitmap.getWidth();
		for (int i = 0; i < width; i++) {
			int height = bitmap.getHeight();
			for (int j = 0; j < height; j++) {
				if (p[i * bitmap.getWidth() + j] == Color.CYAN) {
					bitmap.setPixel(i, j, Color.TRANSPARENT);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Pixels inside the circle are left as they are. radius is squared before comparing.
	 */
	public Bitmap halo(Bitmap in, int centerX, int centerY, float radius) {
		long start = System.currentTimeMillis();

		// 模糊矩阵
		int[] gauss = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };

		int width = in.getWidth();
		int height = in.getHeight();
		// Output is RGB_565, and every rewritten pixel gets alpha 255.
		Bitmap bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// 记录素材图片的像素信息
		int[] pixels = new int[width * height];
		int pos = 0;
		int pixColor = 0;
		// 得到像素信息
		in.getPixels(pixels, 0, width, 0, 0, width, height);
		// The blur reads from this untouched copy, so already-blurred pixels never feed into their
		// neighbours.
		int[] source = pixels.clone();

		int pixR = 0;
		int pixG = 0;
		int pixB = 0;

		int newR = 0;
		int newB = 0;
		int newG = 0;

		// 模糊系数
		int delta = 18; // 值越小图片会越亮，越大则越暗
		int idx = 0;
		for (int i = 1, length = height - 1; i < length; i++) {
			for (int k = 1, len = width - 1; k < len; k++) {
				// 当前点到圆中心距离的平方
				int d = (int) (Math.pow(k - centerX, 2) + Math.pow(i - centerY, 2));
				if (d <= radius * radius) {
					continue;
				} else {
					idx = 0;
					newR = 0;
					newG = 0;
					newB = 0;
					for (int m = -1; m <= 1; m++) {
						for (int n = -1; n <= 1; n++) {
							pos = (i + m) * width + k + n;
							pixColor = source[pos];
							pixR = Color.red(pixColor);
							pixG = Color.green(pixColor);
							pixB = Color.blue(pixColor);
							newR += pixR * gauss[idx];
							newG += pixG * gauss[idx];
							newB += pixB * gauss[idx];
							idx++;
						}
					}

					newR /= delta;
					newG /= delta;
					newB /= delta;

					newR = Math.min(255, Math.max(0, newR));
					newG = Math.min(255, Math.max(0, newG));
					newB = Math.min(255, Math.max(0, newB));
					pos = i * width + k;

					pixels[pos] = Color.argb(255, newR, newG, newB);
				}

			}
		}

		bmOut.setPixels(pixels, 0, width, 0, 0, width, height);

		long time = System.currentTimeMillis();
		return bmOut;
	}

}
