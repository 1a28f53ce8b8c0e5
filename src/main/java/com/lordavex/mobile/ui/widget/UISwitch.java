/*
 * A toggle view drawn from three bitmaps (on track, off track and handle) that slide together by a
 * horizontal offset, mOffset, between 0 (off) and mMaxOffset (on). onMeasure sizes the view to the
 * largest bitmap and snaps mOffset to mState. Touch events drag the offset, and on release the
 * private turn picks the new state and animates the rest with a Scroller. A Handler steps that
 * Scroller, posting to itself until the scroll ends. onDraw composites the bitmaps offscreen and
 * clips them to a pill shape. setState moves instantly, turn animates, and both call the listener
 * only when the state actually changes.
 */
package com.lordavex.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

import com.lordavex.mobile.R;

/**
 * UI开关
 * <br>1,可设置滑块的图片
 * <br>2,自定义开和关的状态{@link #turn(boolean , boolean)}
 * <br>3,动画效果，点击效果
 * @see            R.styleable#UISwitch
 * */
public class UISwitch extends View {

	/**
	 * The what code of the self-reposting Handler message that steps the scroll.
	 */
	private final static int MESSAGE_SCROLL = 1;
	private final static int MAX_SETTLE_DURATION = 5000; // ms
	/**
	 * A fling threshold in pixels per second, since velocity is computed per 1000 ms; a faster
	 * release flips the state whatever the position.
	 */
	private static final int DEFAULE_TRACKER_NEXT = 600;

	private Bitmap on, handle, off;
	private int height;
	private boolean mState;

	private Paint mPaint;
	private Paint handlePaint;
	/**
	 * Resource ids in the order on, off, handle, which is also the order setResourceBitmaps
	 * expects. Layout attributes can replace the defaults.
	 */
	private int[] drawableIds = new int[] { R.drawable.switch_btn_on, R.drawable.switch_btn_off, R.drawable.switch_btn_handle };

	/**
	 * mOffset is the x shift applied to all three bitmaps and is clamped to the range from
	 * mMinOffset to mMaxOffset.
	 */
	private int mOffset;
	private int mMinOffset;
	private int mMaxOffset;
	private boolean mOnEnable;
	private boolean mIsBeingDragged;
	private Scroller mScroll;
	private int mTouchSlop;
	private int mLastX;
	/**
	 * Last Scroller x seen by the Handler, so each step applies only the change since the previous
	 * step.
	 */
	private int mLastScrollX;

	private VelocityTracker mVelocityTracker;
	private OnSwitchStateChangeListener listener;

	public UISwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UISwitch, defStyle, 0);
		if (typedArray != null) {
			drawableIds[0] = typedArray.getResourceId(R.styleable.UISwitch_ui_switch_on_src, R.drawable.switch_btn_on);
			drawableIds[1] = typedArray.getResourceId(R.styleable.UISwitch_ui_switch_off_src, R.drawable.switch_btn_off);
			drawableIds[2] = typedArray.getResourceId(R.styleable.UISwitch_ui_switch_handle_src, R.drawable.switch_btn_handle);
			mState = typedArray.getBoolean(R.styleable.UISwitch_ui_switch_state, false);
			typedArray.recycle();
		}
		// Called after the attributes are read, so the decoded bitmaps use the chosen resource
		// ids.
		init(context);
	}

	public UISwitch(Context context) {
		this(context, null);
	}

	public UISwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		on = getBitmapFor(drawableIds[0]);
		off = getBitmapFor(drawableIds[1]);
		handle = getBitmapFor(drawableIds[2]);

		mScroll = new Scroller(context, new AccelerateInterpolator());
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// The drag starts after a quarter of this paging slop.
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);

		handlePaint = new Paint();
		handlePaint.setAntiAlias(true);
		handlePaint.setDither(true);
		handlePaint.setFilterBitmap(true);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// decodeResource returns null for an undecodable resource, which surfaces here as an
		// exception.
		if (on == null || off == null || handle == null) {
			throw new RuntimeException("invalid image resources");
		}
		width = Math.max(Math.max(on.getWidth(), off.getWidth()), handle.getWidth());
		height = Math.max(Math.max(on.getHeight(), off.getHeight()), handle.getHeight());
		setMeasuredDimension(width, height);

		mMinOffset = 0;
		// The handle can travel the full width minus its own width: a 100-wide view with a 40-wide
		// handle gives 60.
		mMaxOffset = getSwitchRight() - handle.getWidth();
		// Snaps mOffset to the end for mState on each measure. The listener is not called because
		// the state is unchanged.
		setState(mState);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(dst);
		// Places the on bitmap so its right edge meets the handle's right edge, letting it slide
		// in from the left as mOffset grows.
		c.drawBitmap(on, getSwitchLeft() - on.getWidth() + handle.getWidth() + mOffset, getSwitchTop(), mPaint);
		c.drawBitmap(off, getSwitchLeft() + mOffset, getSwitchTop(), mPaint);
		c.drawBitmap(handle, getSwitchLeft() + mOffset, getSwitchTop(), handlePaint);

		// A radius of half the height turns the composite into a pill.
		Bitmap bitmap = toRoundCorner(dst, dst.getHeight() / 2);
		canvas.drawBitmap(bitmap, getSwitchLeft(), getSwitchTop(), mPaint);
	}

	public void setResourceBitmaps(Bitmap[] drawables) {
		if (drawables == null) {
			throw new NullPointerException("the resource bitmap do not null");
		}
		if (drawables.length != 3) {
			throw new ArrayIndexOutOfBoundsException("the resource bitmap array length must be 3");
		}
		on = drawables[0];
		off = drawables[1];
		handle = drawables[2];
		width = Math.max(Math.max(on.getWidth(), off.getWidth()), handle.getWidth());
		height = Math.max(Math.max(on.getHeight(), off.getHeight()), handle.getHeight());
		// Reruns the measurement logic so the size and mMaxOffset match the new bitmaps.
		onMeasure(0, 0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			// Obtained lazily per gesture and released in endDrag.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int action = event.getAction();
		int x = (int) MotionEventCompat.getX(event, 0);

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the horizontal drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Darkens the handle to 90% while the finger is down.
				lightness(handlePaint, 0.9f);
				if (mScroll.computeScrollOffset()) {
					mScroll.abortAnimation();
				}
				mLastX = x;
				break;
			}
			case MotionEvent.ACTION_UP: {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());

				int xVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, 0);
				// A fast fling, or a tap without a drag, flips the state; a tap passes velocity 0
				// so the duration comes from distance alone.
				if (Math.abs(xVelocity) > DEFAULE_TRACKER_NEXT || !mIsBeingDragged) {
					xVelocity = !mIsBeingDragged ? 0 : xVelocity;
					turn(!mState, xVelocity);
				} else {
					// Otherwise the switch settles at the nearer end: with mMaxOffset 60, an
					// offset of 31 turns it on and an offset of 30 turns it off.
					int halfW = mMaxOffset / 2;
					turn((mOffset <= halfW ? false : true), 0);
				}
				endDrag();
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (mIsBeingDragged) {
					turn(mOffset > mMaxOffset / 2, 0);
				}
				endDrag();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int offset = x - mLastX;
				if (!mIsBeingDragged) {
					// mLastX still holds the down position, so the first dragged move adds the
					// whole distance since the press.
					if (Math.abs(offset) > mTouchSlop / 4) {
						mIsBeingDragged = true;
					}
				} else {
					mOffset += x - mLastX;
					mOffset = Math.min(Math.max(mMinOffset, mOffset), mMaxOffset);
					mLastX = x;
				}
				break;
			}
		}

		invalidate();
		return super.onTouchEvent(event);
	}

	/**
	 * Removing pending messages first keeps a single step loop running when a new scroll replaces
	 * an old one.
	 */
	private void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mScroll.startScroll(startX, startY, dx, dy, duration);
		mLastScrollX = startX;
		scrollHandler.removeMessages(MESSAGE_SCROLL);
		scrollHandler.sendEmptyMessage(MESSAGE_SCROLL);
	}

	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mScroll.computeScrollOffset()) {
				int currX = mScroll.getCurrX();
				int delta = currX - mLastScrollX;
				mLastScrollX = currX;
				// turn passes a non-positive dx when turning on, so the Scroller's x falls, each
				// delta is negative, and subtracting it moves mOffset toward mMaxOffset. Turning
				// off passes a non-negative dx, and mOffset falls toward 0.
				if (mScroll.getFinalX() >= 0) {
					mOffset -= delta;
				} else {
					mOffset += -delta;
				}
				mOffset = Math.min(Math.max(mMinOffset, mOffset), mMaxOffset);
				// Reposts right away and keeps stepping until computeScrollOffset reports that the
				// scroll is finished.
				sendEmptyMessage(msg.what);
				invalidate();
			}
		}
	};

	/**
	 * Without velocity the duration is 4 ms per pixel, so dx 60 gives 240. With a velocity of 1000
	 * on a 100-wide view and dx 60, distance is about 52.4, which gives 4*round(52.4) = 208 ms.
	 * The result is capped at 5000 ms.
	 */
	private int getScrollDuration(int dx, int velocity) {
		final int width = getWidth();
		final int halfWidth = width / 2;
		final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
		final float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration(distanceRatio);

		int duration = 0;

		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
		} else {
			duration = 4 * Math.abs(dx);
		}
		return Math.min(duration, MAX_SETTLE_DURATION);
	}

	/**
	 * Maps a ratio from 0 to 1 onto the sine of about -0.236 to 0.236 radians, so distance ranges
	 * from roughly 0.77 to 1.23 half-widths.
	 */
	private float distanceInfluenceForSnapDuration(float f) {
		f -= 0.5f; // center the values about 0.
		f *= 0.3f * Math.PI / 2.0f;
		return (float) Math.sin(f);
	}

	/**
	 * Draws a filled round rect as a mask. SRC_IN then keeps only the source pixels inside it, and
	 * a hairline stroke of the same shape follows.
	 */
	private Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		return output;
	}

	private Bitmap getBitmapFor(int drawRes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes with density scaling, so bitmap sizes depend on the screen density.
		options.inScaled = true;
		return BitmapFactory.decodeResource(getResources(), drawRes, options);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Clickable follows enabled; focusable is cleared whether enabled is true or false.
		setClickable(enabled);
		setFocusable(false);
		super.setEnabled(enabled);
	}

	/**
	 * 打开开关
	 * */
	public void on() {
		turn(true, 0);
	}

	/**
	 * 关闭开关
	 * */
	public void off() {
		turn(false, 0);
	}

	/**
	 * smooth animates from the current offset with no initial velocity; otherwise the offset jumps
	 * at once.
	 */
	public void turn(boolean state, boolean smooth) {
		if (smooth) {
			turn(state, 0);
		} else {
			setState(state);
		}
	}

	/** Ends the gesture of ACTION_UP or ACTION_CANCEL: the parent may intercept again, the handle is lit again. */
	private void endDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		mIsBeingDragged = false;
		// Released here so the next ACTION_DOWN obtains a fresh tracker.
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		lightness(handlePaint, 1.0f);
	}

	private void turn(boolean state, int initVelocity) {
		// The distance left to travel: turning on from offset 20 with a maximum of 60 gives -40,
		// and turning off from 20 gives 20.
		int off = state ? (mOffset - mMaxOffset) : mOffset;
		if (state != mState && listener != null) {
			listener.onChange(state);
		}
		// mState changes before the animation runs, so a measure during the scroll snaps to the
		// new end.
		mState = state;
		if (mScroll.computeScrollOffset()) {
			mScroll.abortAnimation();
		}
		startScroll(0, 0, off, 0, getScrollDuration(off, initVelocity));
	}

	private void setState(boolean state) {
		if (state != mState && listener != null) {
			listener.onChange(state);
		}
		mState = state;
		if (state) {
			mOffset = mMaxOffset;
		} else {
			mOffset = 0;
		}
		invalidate();
	}

	public void setOnStateChangeListener(OnSwitchStateChangeListener l) {
		listener = l;
	}

	public static interface OnSwitchStateChangeListener {
		public void onChange(boolean state);
	}

	/**
	 * Measured width of the widest bitmap. It is set in onMeasure or setResourceBitmaps and used
	 * as the right edge and offscreen width.
	 */
	private int width;

	private int getSwitchRight() {
		return width;
	}

	private int getSwitchBottom() {
		return height;
	}

	/**
	 * Scales the RGB channels by the factor and leaves alpha at 1.0; 1.0 restores normal
	 * brightness.
	 */
	private void lightness(Paint paint, float alpha) {
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.setScale(alpha, alpha, alpha, 1.0f);
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}

	/**
	 * Left and top are fixed at 0, so all drawing starts at the view's origin.
	 */
	private int getSwitchLeft() {
		return 0;
	}

	private int getSwitchTop() {
		return 0;
	}

}
