/*
 * An ImageView that behaves as a button and, while a touch is held, shows one of several press
 * effects on its image. onTouchEvent sets the flag fEffect through validEffect on ACTION_DOWN and
 * clears it through invalidEffect on ACTION_UP, ACTION_OUTSIDE or ACTION_CANCEL. Each of these
 * calls invalidate so that onDraw runs again. DARKEN works through the view's color filter, while
 * NONE, SUNSHINE, WATERMARK and RIM are painted in onDraw over the normal image. The effect comes
 * from an XML integer attribute or from setEffectType.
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
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lordavex.mobile.R;

public class UIImageButton extends ImageView {

	/**
	 * nativeInt is the integer that the ui_image_button_type attribute uses to select each
	 * constant.
	 */
	public enum ButtonEffect{
		
		NONE(EFFECT_NONE),
	    SUNSHINE(EFFECT_SUN),
	    DARKEN(EFFECT_DARKEN),
	    RIM(EFFECT_RIM),
	    WATERMARK(EFFECT_WATERMARK);
		
	    ButtonEffect(int ni) {
	        nativeInt = ni;
	    }
	    final int nativeInt;
	};
	
	private final static int EFFECT_NONE = 0;
	private final static int EFFECT_SUN = 1;
	private final static int EFFECT_DARKEN = 2;
	private final static int EFFECT_RIM = 3;
	private final static int EFFECT_WATERMARK = 4;
	
	private Paint mPaint;
	private Drawable mWatermark;
	/**
	 * The constructor reads the attribute with NONE as its default, so this value remains only
	 * when the attribute holds an integer that matches no constant.
	 */
	private ButtonEffect mEffect = ButtonEffect.SUNSHINE;
	/**
	 * True only between a press and its release or cancel; onDraw checks it before painting any
	 * effect.
	 */
	private boolean fEffect = false;
	
	public UIImageButton(Context context) {
		this(context, null);
	}

	public UIImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UIImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Clickable makes the base onTouchEvent return true on ACTION_DOWN, so the view keeps
		// receiving the later UP and CANCEL events that clear the effect.
		init();
		final TypedArray attributesArray = context.obtainStyledAttributes(attrs,
				R.styleable.UIImageButton, defStyle, 0);
		if(attributesArray != null){
			mWatermark = attributesArray.getDrawable(
					R.styleable.UIImageButton_ui_image_button_mark_src);
			int type = attributesArray.getInteger(
					R.styleable.UIImageButton_ui_image_button_type, ButtonEffect.NONE.nativeInt);
			if(type == ButtonEffect.NONE.nativeInt){
				this.mEffect = ButtonEffect.NONE;
			}else if(type == ButtonEffect.SUNSHINE.nativeInt){
				this.mEffect = ButtonEffect.SUNSHINE;
			}else if(type == ButtonEffect.DARKEN.nativeInt){
				this.mEffect = ButtonEffect.DARKEN;
			}else if(type == ButtonEffect.RIM.nativeInt){
				this.mEffect = ButtonEffect.RIM;
			}else if(type == ButtonEffect.WATERMARK.nativeInt){
				this.mEffect = ButtonEffect.WATERMARK;
			}
			attributesArray.recycle();
		}
	}

	/**
	 * Smooths edges and scaling for the bitmaps that onDraw paints.
	 */
	private void init(){
		setClickable(true);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
	}
	public void setEffectType(ButtonEffect e){
		mEffect = e;
		invalidate();
	}
	public ButtonEffect getEffectType(){
		return mEffect;
	}
	public void setWaterMask(Bitmap resBitmap){
		setWaterMask(new BitmapDrawable(getContext().getResources(), resBitmap));
	}
	public void setWaterMask(int resId){
		setWaterMask(getResources().getDrawable(resId));
	}
	public void setWaterMask(Drawable mark){
		mWatermark = mark;
		invalidate();
	}
	/**
	 * For DARKEN, a scale of 1 gives an identity matrix and so restores the original colours. Any
	 * other effect leaves the color filter unchanged.
	 */
	public void invalidEffect(){
		fEffect = false;
		if(this.mEffect == ButtonEffect.DARKEN){
			setColorFilter(getColorFilter
					(effectDarken(1f)));
		}
		invalidate();
	}
	/**
	 * A scale of 0.8 multiplies R, G and B and keeps alpha, for example 200 becomes 160.
	 */
	protected void validEffect(){
		fEffect = true;
		if(this.mEffect == ButtonEffect.DARKEN){
			setColorFilter(getColorFilter
					(effectDarken(0.8f)));
		}
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(getDrawable() == null){
			return;
		}
		// The effects are drawn only while fEffect is set, that is from ACTION_DOWN until
		// ACTION_UP, ACTION_CANCEL or ACTION_OUTSIDE.
		if(fEffect && this.mEffect == ButtonEffect.NONE){
			Drawable source = getDrawable();
			Bitmap.createBitmap(
					source.getIntrinsicWidth(), 
					source.getIntrinsicHeight(), 
					Bitmap.Config.ARGB_8888);
			Drawable drawable = getContext().getResources().
					getDrawable(R.drawable.bg_null);
			Log.i("size", drawable.getIntrinsicWidth() +
					"     "+ drawable.getIntrinsicHeight());
			canvas.drawBitmap(((BitmapDrawable)drawable).
					getBitmap(), 0, 0, mPaint);
		}else if(fEffect && this.mEffect == ButtonEffect.SUNSHINE){
			Drawable drawable = getDrawable();
			// Renders the current drawable into an offscreen bitmap of its intrinsic size,
			// brightens it around its centre, and draws the result at the canvas origin.
			Bitmap resultBitmap = Bitmap.createBitmap(
					drawable.getIntrinsicWidth(), 
					drawable.getIntrinsicHeight(), 
					Bitmap.Config.ARGB_8888);
			drawable.draw(new Canvas(resultBitmap));
			canvas.drawBitmap(
					effectSunshine(resultBitmap , 
							resultBitmap.getWidth()/2, 
							resultBitmap.getHeight()/2), 0, 0, mPaint);
		}else if(mWatermark != null && 
				fEffect && this.mEffect == ButtonEffect.WATERMARK){
			Drawable resource = getDrawable();
			// Centres the mark within the image's intrinsic size. An image of 100×80 with a mark
			// of 40×20 gives bounds (30, 30, 70, 50).
			int w = (resource.getIntrinsicWidth() - 
					mWatermark.getIntrinsicWidth())/2;
			int h = (resource.getIntrinsicHeight() - 
					mWatermark.getIntrinsicHeight())/2;
			mWatermark.setBounds(w, h, 
					w + mWatermark.getIntrinsicWidth(), 
					h + mWatermark.getIntrinsicHeight());
			mWatermark.draw(canvas);
		}else if(fEffect && this.mEffect == ButtonEffect.RIM){
			Drawable drawable = getDrawable();
			Bitmap resultBitmap = Bitmap.createBitmap(
					drawable.getIntrinsicWidth(), 
					drawable.getIntrinsicHeight(), 
					Bitmap.Config.ARGB_8888);
			drawable.draw(new Canvas(resultBitmap));
			canvas.drawBitmap(effectRim(resultBitmap), 0, 0, mPaint);
		}
	}
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The masked action drops the pointer-index bits, so these cases match with more than one
		// finger down.
		int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:{
			validEffect();
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			
			break;
		}
		case MotionEvent.ACTION_UP:{
			invalidEffect();
			break;
		}
		case MotionEvent.ACTION_OUTSIDE: {
			invalidEffect();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			invalidEffect();
			break;
		}
		}
		// Returning the base result keeps click and long-click handling.
		return super.onTouchEvent(event);
	}
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
	/**
	 * Adds to R, G and B inside a circle of radius min(centerX, centerY) about (centerX, centerY).
	 * The added amount falls from 150 at the centre to 0 at the edge, and alpha is kept. With a
	 * radius of 50, a pixel 25 away gains 150 × (1 − 25/50) = 75, and a red value of 200 clamps to
	 * 255. The 1-pixel border is copied unchanged. pixelsX walks rows and pixelsY walks columns.
	 */
	public static Bitmap effectSunshine(Bitmap sourceBitmap, 
			int centerX, int centerY) {
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		Bitmap resultBitmap = Bitmap.createBitmap(width, 
				height, Bitmap.Config.ARGB_8888);
		int centerPointX = centerX;
		int centerPointY = centerY;
		int radius = Math.min(centerPointX, centerPointY);
		int strength = 150;
		int pixels[] = new int[width * height];
		sourceBitmap.getPixels(pixels, 0, 
				width, 0, 0, width, height);
		for (int pixelsX = 1; pixelsX < height - 1; pixelsX++) {
			for (int pixelsY = 1; pixelsY < width - 1; pixelsY++) {
				int pos = pixelsX * width + pixelsY;
				int sourceX = pixelsY;
				int sourceY = pixelsX;
				int pixColor = pixels[pos];
				int newR = (Color.red(pixColor));
				int newG = (Color.green(pixColor));
				int newB = (Color.blue(pixColor));

				// Squared distance, compared with radius² to avoid a square root outside the
				// circle.
				int distance = (int) (Math.pow((centerPointY - sourceY), 2.0)
						+ Math.pow((centerPointX - sourceX), 2.0));
				if (distance < radius * radius) {
					int result = (int) (strength * (1.0 - Math.sqrt(distance)
							/ radius));
					newR += result;
					newG += result;
					newB += result;
				}
				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));
				pixels[pos] = Color.argb(Color.alpha(pixColor), 
						newR, newG, newB);
			}
		}
		resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return resultBitmap;
	}
	private ColorMatrix effectDarken(float darken){
		ColorMatrix matrix = new ColorMatrix();
		matrix.setScale(darken, darken, darken, 1f);
		return matrix;
	}
	private ColorMatrixColorFilter getColorFilter(ColorMatrix matrix){
		return new ColorMatrixColorFilter(matrix);
	}
	//缩放图片
	private Bitmap scale(Bitmap source, 
			float scaleX, float scaleY){
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap scaledBitmap = Bitmap.createBitmap(source,
				0, 0, source.getWidth(), source.getHeight(), matrix, true);
		return scaledBitmap;
	}
	/**
	 * Draws the image's alpha mask in opaque cyan onto the input bitmap, then draws a copy of the
	 * mask shrunk by 5 px in each dimension and centred in a scratch bitmap. Every pixel where
	 * that shrunken mask is exactly opaque cyan is cleared in the input, leaving a cyan band along
	 * the shape's edge. For a width of 100, the scale is 0.95 and the offset is 2, so the band is
	 * about 2–3 px wide.
	 */
	private Bitmap effectRim(Bitmap bitmap){
		Canvas canvas = new Canvas(bitmap);
		Bitmap alphaBitmap = bitmap.extractAlpha();
		float ss = 5f;
		Bitmap scaledAlpha = scale(alphaBitmap, (alphaBitmap.getWidth() - ss)
				/ alphaBitmap.getWidth(), (alphaBitmap.getHeight() - ss)
				/ alphaBitmap.getHeight());
		Paint alphaPaint = new Paint();
		alphaPaint.setAntiAlias(true);
		alphaPaint.setColor(0xFF00FFFF);
		canvas.drawBitmap(alphaBitmap, 0, 0, alphaPaint);
		Bitmap resultBitamp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(resultBitamp);
		canvas.drawBitmap(scaledAlpha, (resultBitamp.getWidth() - scaledAlpha.getWidth())/2, 
				(resultBitamp.getHeight() - scaledAlpha.getHeight())/2, alphaPaint);
		int[] pixels = new int[resultBitamp.getWidth()* resultBitamp.getHeight()];
		resultBitamp.getPixels(pixels, 0, resultBitamp.getWidth(), 0, 0,
				resultBitamp.getWidth(), resultBitamp.getHeight());
		for(int x = 0 ; x < bitmap.getWidth();x++){
			for(int y = 0 ; y < bitmap.getHeight(); y++){
				int index = y*bitmap.getWidth() + x;
				// Partly transparent edge pixels of the scaled mask are not exactly 0xFF00FFFF, so
				// they stay part of the band.
				if(pixels[index] == 0xFF00FFFF){
					bitmap.setPixel(x, y, 0);
				}
			}
		}
		return bitmap;
	}
}
