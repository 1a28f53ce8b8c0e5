/*
 * Draws a vertical wheel of numbers straight onto the canvas, with no child views, and turns
 * vertical drags and flings into changes of an integer value within a min–max range. Touch input
 * and Scroller animation both move the view's scroll offset through scrollBy. scrollBy turns each
 * whole item height of offset into a value step and keeps only the remainder as scroll. When a
 * gesture ends, the wheel either flings through computeScroll or snaps to the nearest row through
 * adjustPosition and flingTo. Once the wheel is idle and the scroller has finished, computeScroll
 * reports the new value to the change listener.
 */
package com.lordavex.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lordavex.mobile.R;

public class NumberPicker extends LinearLayout {

	private Context mContext;

	public NumberPicker(Context context) {
		this(context, null);
	}

	private static final int DEFAULT_SHADER_LENGHT = 5;
	private static final int DEFAULT_DISPLAY_ITEM_COUNT = 5;
	
	private static final int DEFAULT_MAX_VALUE = 2100;
	private static final int DEFAULT_MIN_VALUE = 1;
	private static final int DEFAULT_VALUE = 1050;

	private static final float GOLD_ROTE = 1.618f;
	private static final int DEFAULT_ITEM_WIDTH = 103;
	private static final int DEFAULT_ITEM_HEIGHT = 64;


	private static final int DEFAULT_CHILD_COLOR = Color.WHITE;
	private static final int DEFAULT_CHILD_SIZE = 24;

	private static final int DEFAULT_MAX_VELOCITY_MASK = 2;

	/**
	 * Last value passed to the change listener; onValueChange compares against it so each settled
	 * change is reported once, with this as the old value.
	 */
	private int mLastValue;

	public static interface Formatter {
		public String format(int value);
	}

	private Formatter mFormatter;
	private Paint mChildPaint;
	private Paint mSelectorPaint;
	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	/**
	 * Thickness in pixels of the two bars drawn above and below the middle row when no selector
	 * drawable is set.
	 */
	private int mSelectorlineHeight;
	private int mShaderColor;

	private int mItemHeight;
	private int mItemWidth;
	private String[] mDisplayedValues;
	/**
	 * Number of text rows drawn: always odd, and two more than fit in the measured height, so
	 * partly visible rows at both edges are filled while scrolling.
	 */
	private int mChildCount;

	private int mDisplayItemCount;
	/**
	 * Scroll Y taken at measure time; scroll offsets are measured relative to it, and it is the
	 * drawing baseline for the text rows.
	 */
	private int mInitialOffset;
	private int mMaxValue;
	private int mMinValue;
	private int mValue;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;
	private int mTouchSlop;

	/**
	 * 滚动过程中的Y坐标
	 */
	private int mLastScrollY;
	/**
	 * Finger Y of the last applied move; during touch slop it is not updated, so the first scroll
	 * step includes the whole slop distance.
	 */
	private int mLastY;
	/**
	 * Index of the row that shows mValue; getNumberString numbers the other rows relative to it.
	 */
	private int mMiddleChild;
	private Drawable mSelector;
	private boolean mWrapSelectorWheel;

	private int mItemColor;
	private Paint mShaderPaint;
	private Shader mShader;
	private int mShaderHeight;
	private boolean mShaderEnable;

	private int mSelectorLineColor;

	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NumberPicker);
		if (typedArray != null) {

			int defaultHeight = getResources().getDimensionPixelSize(
					R.dimen.default_uidatepicker_picker_item_height);
			
			mSelector = typedArray
					.getDrawable(R.styleable.NumberPicker_number_picker_selector);
			// Width defaults to 1.618 times the default item height.
			mItemWidth = typedArray.getDimensionPixelSize(
					R.styleable.NumberPicker_number_picker_item_width,
					(int) (GOLD_ROTE * defaultHeight));
			mItemHeight = typedArray.getDimensionPixelSize(
					R.styleable.NumberPicker_number_picker_item_height,
					defaultHeight);
			mShaderHeight = typedArray.getDimensionPixelSize(
					R.styleable.NumberPicker_number_picker_shader_lenght, DEFAULT_SHADER_LENGHT);

			mMinValue = typedArray.getInteger(
					R.styleable.NumberPicker_number_picker_min_value, DEFAULT_MIN_VALUE);
			mMaxValue = typedArray.getInteger(
					R.styleable.NumberPicker_number_picker_max_value, DEFAULT_MAX_VALUE);

			mDisplayItemCount = typedArray.getInteger(
				R.styleable.NumberPicker_number_picker_display_item_count, DEFAULT_DISPLAY_ITEM_COUNT);

			mValue = typedArray.getInteger(
					R.styleable.NumberPicker_number_picker_vaule, DEFAULT_VALUE);

			if (mMinValue > mMaxValue)
				throw new IllegalArgumentException("minValue > maxValue");

			// An out-of-range initial value falls back to the midpoint, e.g. min 1, max 2100,
			// value 3000 gives 1 + 2099 / 2 = 1050.
			if (mValue < mMinValue || mValue > mMaxValue)
				mValue = mMinValue + (mMaxValue - mMinValue) / 2;

			mLastValue = mValue;

			mWrapSelectorWheel = typedArray.getBoolean(
					R.styleable.NumberPicker_number_picker_wrap_wheel,
					true);

			mChildPaint = new Paint();

			mChildPaint
					.setTextSize(typedArray.getDimensionPixelSize(
							R.styleable.NumberPicker_number_picker_child_size, DEFAULT_CHILD_SIZE));
			mChildPaint.setColor(typedArray.getColor(
					R.styleable.NumberPicker_number_picker_child_color,
					mChildPaint.getColor()));

			mShaderColor = typedArray.getColor(
					R.styleable.NumberPicker_number_picker_shader_color,
					0x55000000);
			// This read replaces the shader height taken from the shader length attribute above.
			mShaderHeight = typedArray.getInteger(
					R.styleable.NumberPicker_number_picker_shader_height,
					defaultHeight / 3);
			
			mSelectorlineHeight = typedArray
					.getInteger(R.styleable.NumberPicker_number_picker_selector_line_height,
							3);
			mSelectorPaint = new Paint();
			mSelectorPaint.setAntiAlias(true);
			mSelectorPaint.setColor(typedArray.getColor(
					R.styleable.NumberPicker_number_picker_selector_color,
					Color.rgb(14, 165, 243)));
			typedArray.recycle();
		}

		init();
	}

	private void init() {
		mShaderPaint = new Paint();
		// DST_OUT removes destination pixels in proportion to the shader's alpha, so the gradients
		// fade the text out toward the top and bottom edges.
		mShaderPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		mChildPaint.setTextAlign(Align.CENTER);
		mChildPaint.setAntiAlias(true);
		// Being clickable makes super.onTouchEvent return true, so this view keeps getting MOVE
		// and UP events after DOWN.
		this.setClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setWillNotDraw(false);
		mScroller = new Scroller(getContext());
		ViewConfiguration viewConfiguration = ViewConfiguration
				.get(getContext());
		mTouchSlop = viewConfiguration.getScaledTouchSlop();
		mMinimumFlingVelocity = viewConfiguration
				.getScaledMinimumFlingVelocity();
		// Fling speed is capped at half the system maximum.
		mMaximumFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity() / DEFAULT_MAX_VELOCITY_MASK;
	}

	/**
	 * Maps a drawn row to its label: row mMiddleChild shows mValue, and each row above or below it
	 * shows one less or one more. With wrapping, values past an end continue from the other end,
	 * e.g. min 1, max 12, value 1, middle 3: row 2 gives 0, which becomes 12 - 1 + 1 = 12. Without
	 * wrapping, such rows get an empty string.
	 */
	private String getNumberString(int index) {
		int indexNumber = mValue + index - mMiddleChild;
		if (indexNumber < mMinValue) {
			if (mWrapSelectorWheel)
				indexNumber = mMaxValue - (mMinValue - indexNumber) + 1;
		} else if (indexNumber > mMaxValue && mWrapSelectorWheel)
			indexNumber = mMinValue + (indexNumber - mMaxValue) - 1;

		if (indexNumber < mMinValue || indexNumber > mMaxValue)
			return "";

		// mDisplayedValues is indexed by value minus min, so it needs at least max - min + 1
		// entries.
		return mDisplayedValues == null ? formatNumber(indexNumber)
				: mDisplayedValues[indexNumber - mMinValue];
	}

	private String formatNumber(int value) {
		return mFormatter != null ? mFormatter.format(value) : String
				.valueOf(value);
	}

	/**
	 * Always returns an EXACTLY spec: the parent's exact size is kept, an AT_MOST limit caps
	 * maxSize, and UNSPECIFIED takes maxSize.
	 */
	private int makeMeasureSpec(int measureSpec, int maxSize) {
		int size = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int measureSize = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.EXACTLY:
			size = measureSpec;
			break;
		case MeasureSpec.AT_MOST:
			size = MeasureSpec.makeMeasureSpec(Math.min(measureSize, maxSize),
					MeasureSpec.EXACTLY);
			break;
		case MeasureSpec.UNSPECIFIED:
			size = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
			break;
		default:
			throw new IllegalArgumentException("must use the correct parameters");
		}
		return size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = mItemWidth;
		int heightSize = mItemHeight * mDisplayItemCount;
		super.onMeasure(makeMeasureSpec(widthMeasureSpec, widthSize),
				makeMeasureSpec(heightMeasureSpec, heightSize));
		// If the parent forces more height than requested, the visible row count grows and rounds
		// up, e.g. item height 64 and measured height 350 give 5 rem 30, so 6.
		if (getMeasuredHeight() > mItemHeight * mDisplayItemCount) {
			mDisplayItemCount = getMeasuredHeight() / mItemHeight;
			if (getMeasuredHeight() % mItemHeight != 0)
				mDisplayItemCount++;
		}
		// E.g. height 320, item 64: 320 / 64 + 2 = 7, already odd, so the middle row is 3.
		mChildCount = getMeasuredHeight() / mItemHeight + 2;
		if (mChildCount % 2 == 0)
			mChildCount++;
		mMiddleChild = mChildCount / 2;
		if (mChildCount % 2 == 0)
			mChildCount++;

		mInitialOffset = getScrollY();
		// Re-checks wrapping because mDisplayItemCount may have just changed.
		this.setWrapSelectorWheel(mWrapSelectorWheel);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int centerX = (getRight() - getLeft()) / 2;
		// Uses mInitialOffset rather than the current scroll, so the canvas's scroll translation
		// moves the text while the selector and shaders below, placed at getScrollY(), stay fixed
		// on screen.
		int verticalCenter = (getBottom() - getTop()) / 2 + mInitialOffset;
		int middleChild = mChildCount / 2;

		for (int i = 0; i < mChildCount; i++) {
			// Adding half the text size to the row center moves the baseline down, so the glyphs
			// sit roughly centered in their row.
			canvas.drawText(getNumberString(i), centerX, verticalCenter
					+ (i - middleChild) * mItemHeight
					+ mChildPaint.getTextSize() / 2, mChildPaint);
		}

		if (isShaderEnable()) {
			Rect topRect = new Rect(0, getScrollY() + 0, getMeasuredWidth(),
					getScrollY() + mShaderHeight);
			// Top fade goes from mShaderColor at the top edge to transparent; the bottom one
			// mirrors it.
			mShader = new LinearGradient(0, topRect.top, 0, topRect.bottom,
					mShaderColor, 0, TileMode.CLAMP);
			mShaderPaint.setShader(mShader);
			canvas.drawRect(topRect, mShaderPaint);
			int bottom = getMeasuredHeight() + getScrollY();
			int top = bottom - mShaderHeight;
			Rect bottomRect = new Rect(0, top, getMeasuredWidth(), bottom);
			mShader = new LinearGradient(0, bottom, 0, top, mShaderColor, 0,
					TileMode.CLAMP);
			mShaderPaint.setShader(mShader);
			canvas.drawRect(bottomRect, mShaderPaint);
		}
		
		if (mSelector != null) {
			int elementWidth = mSelector.getIntrinsicWidth();
			int elementHeight = mSelector.getIntrinsicHeight();
			// A negative intrinsic size means the drawable has none, so it fills the view width
			// and one item height.
			if (elementWidth < 0)
				elementWidth = getWidth();

			if (elementHeight < 0)
				elementHeight = mItemHeight;

			int y = getScrollY() + getHeight() / 2 - elementHeight / 2;
			int x = getWidth() / 2 - elementWidth / 2;
			mSelector.setBounds(x, y, x + elementWidth, y + elementHeight);
			mSelector.draw(canvas);
		}
		
		else {
			// The bars frame the middle row, e.g. height 320 and item 64 put the top bar at scroll
			// + 128 and the bottom bar ending at scroll + 192.
			int topLineY = getScrollY()
					+ (getHeight() - mItemHeight) / 2;
			int bottomLineY = topLineY + mSelectorlineHeight;
			Rect topRect = new Rect(0, topLineY, getWidth(),
					bottomLineY);
			canvas.drawRect(topRect, mSelectorPaint);
			topLineY += mItemHeight;
			bottomLineY = topLineY - mSelectorlineHeight;
			Rect bottomRect = new Rect(0, bottomLineY, getWidth(), topLineY);
			canvas.drawRect(bottomRect, mSelectorPaint);
		}
	}

	public void setChlidSize(int size) {
		mChildPaint.setTextSize(size);
	}

	public void setChildColor(int color) {
		mChildPaint.setColor(color);
	}

	public void setChildPaint(Paint paint) {
		if (paint == null)
			return;
		mChildPaint = paint;
	}

	public void setDisplayedValues(String[] displayedValues) {
		if (mDisplayedValues == displayedValues)
			return;
		mDisplayedValues = displayedValues;
		updateChild();
	}

	public void setFormatter(Formatter formatter) {
		if (formatter == mFormatter)
			return;
		mFormatter = formatter;
		updateChild();
	}

	private OnValueChangeListener mOnValueChangeListener;

	public static interface OnValueChangeListener {

		public void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setShaderEnable(boolean enable) {
		mShaderEnable = enable;
		invalidate();
	}

	public boolean isShaderEnable() {
		return mShaderEnable;
	}

	/**
	 * Raising the minimum pulls the value and, if needed, the maximum up with it;
	 * setWrapSelectorWheel then re-checks wrapping and redraws.
	 */
	public void setMinValue(int value) {
		mMinValue = value;
		if (mValue < mMinValue) {
			mValue = mMinValue;
		}
		if (mMaxValue < mMinValue) {
			mMaxValue = mMinValue;
		}
		this.setWrapSelectorWheel(mWrapSelectorWheel);
	}

	/**
	 * Lowering the maximum pulls the value and, if needed, the minimum down with it.
	 */
	public void setMaxValue(int value) {
		mMaxValue = value;
		if (mValue > mMaxValue) {
			mValue = mMaxValue;
		}
		if (mMaxValue < mMinValue) {
			mMinValue = mMaxValue;
		}
		this.setWrapSelectorWheel(mWrapSelectorWheel);
	}

	/**
	 * Clamps into range and redraws; the change listener is called later, from computeScroll once
	 * the wheel is idle.
	 */
	public void setValue(int value) {
		if (value < mMinValue)
			mValue = mMinValue;
		else if (value > mMaxValue)
			mValue = mMaxValue;
		else
			mValue = value;

		updateChild();
	}

	public int getMaxValue() {
		return mMaxValue;
	}

	public int getMinValue() {
		return mMinValue;
	}

	public int getValue() {
		return mValue;
	}

	public boolean getWrapSelectorWheel() {
		return mWrapSelectorWheel;
	}

	public void setWrapSelectorWheel(boolean wrap) {
		// Wrapping is allowed only when max - min is at least the visible row count, e.g. 1..5
		// with 5 rows gives 4 < 5, so no wrap and no value shows twice.
		boolean wrapSelectorWheel = mMaxValue - mMinValue >= mDisplayItemCount;
		mWrapSelectorWheel = wrapSelectorWheel && wrap;
		updateChild();
	}

	public String[] getDisplayedValues() {
		return mDisplayedValues;
	}

	public int getDisplayItemCount() {
		return mDisplayItemCount;
	}

	public void setDisplayItemCount(int displayItemCount) {
		// Only redraws; the measured height and the wrap decision pick up the new count on the
		// next measure pass.
		this.mDisplayItemCount = displayItemCount;
		invalidate();
	}

	private void onScrollStateChange(int scrollState) {
		if (mScrollState == scrollState)
			return;
		mScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChange(this, scrollState);
		}
	}

	public int getScrollState() {
		return mScrollState;
	}

	/**
	 * Called only from computeScroll in the idle state, so the listener hears about a value once
	 * the scroll or snap has finished.
	 */
	private void onValueChange() {
		if (mValue != mLastValue) {
			notifyValueChange(mLastValue, mValue);
			mLastValue = mValue;
		}
	}

	private void notifyValueChange(int previous, int current) {
		if (mOnValueChangeListener != null && previous != current) {
			System.out.println(mScrollState);
			mOnValueChangeListener.onValueChange(this, previous, current);
		}
	}

	public static interface OnScrollListener {
		public static final int SCROLL_STATE_IDLE = 0;

		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

		public static final int SCROLL_STATE_FLING = 2;

		/**
		 * @see #SCROLL_STATE_IDLE #SCROLL_STATE_TOUCH_SCROLL
		 * #SCROLL_STATE_FLING
		 */
		public void onScrollStateChange(NumberPicker view, int scrollState);
	}

	@Override
	public void computeScroll() {
		// The scroller's Y grows opposite to the view's scroll, so its step is applied negated;
		// mLastScrollY keeps only the latest step.
		if (mScroller.computeScrollOffset()) {
			scrollBy(0, -(mScroller.getCurrY() - mLastScrollY));
			mLastScrollY = mScroller.getCurrY();
			postInvalidate();
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			adjustPosition();

		} else if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			onValueChange();
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		// Offset relative to mInitialOffset; each full item height becomes a value step and only
		// the remainder stays, e.g. item 64 and offset 150 give two steps and offset 150 % 64 =
		// 22, while -150 gives -2 and -22.
		int newY = getScrollY() + y;
		int scrollY = newY - mInitialOffset;
		if (scrollY >= mItemHeight || scrollY <= -mItemHeight) {
			updateValue(scrollY / mItemHeight);
			updateChild();
			newY = mInitialOffset + scrollY % mItemHeight;
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		// Calls super.scrollTo because this class's scrollTo goes back through scrollBy.
		super.scrollTo(getScrollX() + x, newY);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Routes absolute scrolls through scrollBy, so they also change the value one item height
		// at a time.
		scrollBy(x - getScrollX(), y - getScrollY());
	}

	private void updateValue(int add) {
		// Wraps once past either end, e.g. range 1..12, value 11, add 3 gives 14, then 1 + 2 - 1 =
		// 2. Without wrapping the value can leave the range until adjustPosition brings it back.
		mValue += add;
		if (mValue < mMinValue) {
			if (mWrapSelectorWheel)
				mValue = mMaxValue - (mMinValue - mValue) + 1;
		} else if (mValue > mMaxValue) {
			if (mWrapSelectorWheel)
				mValue = mMinValue + (mValue - mMaxValue) - 1;
		}
	}

	private void updateChild() {
		invalidate();
	}

	private void adjustPosition() {
		if (mValue < mMinValue)
			flingTo(mMinValue);
		else if (mValue > mMaxValue)
			flingTo(mMaxValue);
		else {
			// Rounds to the nearest row: with item 64, offset 40 / 32 = 1 moves to the next value,
			// 20 / 32 = 0 snaps back, and -40 gives -1.
			int scrollY = getScrollY() - mInitialOffset;
			flingTo(mValue + (scrollY / (mItemHeight / 2)));
		}
	}

	/**
	 * 滚动到指定Item
	 */
	public void flingTo(int item) {
		// dy is the distance to scroll so that the offset ends at (item - mValue) item heights,
		// which scrollBy then turns into value steps, e.g. value 10, item 12, offset 0, height 64
		// gives dy = -128, so the view scrolls +128 and the value rises by two.
		int scrollY = getScrollY() - mInitialOffset;
		int dy = (mValue - item) * mItemHeight + scrollY;
		mLastScrollY = getScrollY();
		mScroller.startScroll(0, mLastScrollY, 0, dy);
		invalidate();
	}

	private void fling(int velocityY) {
		mLastScrollY = getScrollY();
		// Only Y moves; its bounds are unlimited because scrollBy folds every offset back into one
		// item height.
		mScroller.fling(0, mLastScrollY, 0, velocityY, 0, 0, Integer.MIN_VALUE,
				Integer.MAX_VALUE);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		int action = event.getActionMasked();
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running fling or snap so the finger takes over the wheel where it is.
			if (mScroller.computeScrollOffset()) {
				mScroller.abortAnimation();
			}
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over vertical drags while the finger is
				// down.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive dy, which increases the scroll and the value.
			int dy = mLastY - y;
			if (mScrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (Math.abs(dy) > mTouchSlop) {
					onScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
			} else {
				scrollBy(0, dy);
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity in pixels per second, capped at mMaximumFlingVelocity. Anything above the
			// system minimum flings; otherwise the wheel snaps to the nearest row at once.
			velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocityY) > mMinimumFlingVelocity) {
				fling(velocityY);
				onScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
			} else {
				adjustPosition();
				onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
