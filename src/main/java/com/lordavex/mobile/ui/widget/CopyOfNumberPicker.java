/*
 * A vertical wheel picker built on LinearLayout. onMeasure creates a pool of TextViews, and each
 * one shows the value that sits as many steps from the current value as the child sits from the
 * middle child. Touch moves and Scroller steps both go through scrollBy. It turns each whole item
 * height of scroll into a value step, rewrites every label through updateChild, and folds the
 * scroll back to within one item of mInitialOffset, so the children never drift far. On release
 * the wheel either flings or snaps to an item through adjustPosition. dispatchDraw paints edge
 * fades and the selector over the children.
 */
package com.lordavex.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lordavex.mobile.R;

public class CopyOfNumberPicker extends LinearLayout {

	private static final int DEFAULT_VALUE = 1050;
	private static final int DEFAULT_DISPLAY_ITEM_COUNT = 5;
	private static final int DEFAULT_MIN_VALUE = 1;
	private static final int DEFAULT_MAX_VALUE = 2100;
	private static final int DEFAULT_SHADER_LENGHT = 20;
	private static final int DEFAULT_ITEM_WIDTH = 97;
	private static final int DEFAULT_ITEM_HEIGHT = 60;
	/**
	 * The system's maximum fling velocity is divided by this in init, so flings top out at half
	 * the platform speed.
	 */
	private static final int DEFAULT_MAX_VELOCITY_MASK = 2;

	/**
	 * Changed only through onScrollStateChange, which reports only real transitions. computeScroll
	 * uses it to choose between snapping after a fling and reporting a settled value.
	 */
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private Context mContext;

	private OnValueChangeListener mOnValueChangeListener;

	private OnScrollListener mOnScrollListener;

	private Formatter mFormatter;

	private Scroller mScroller;

	private Drawable mSelector;

	private Paint mShaderPaint;

	private Paint mSelectorPaint;

	private Shader mShader;

	private int mItemWidth;

	private int mItemHeight;

	private int mShaderHeight;

	private int mSelectorlineHeight;

	private int mShaderColor;

	private int mSelectorLineColor;

	private int mItemColor;

	private boolean mShaderEnable;

	private int mChildCount;

	private int mDisplayItemCount;

	private int mMinValue;

	private int mMaxValue;

	private int mValue;

	/**
	 * The value last reported to the value listener. onValueChange compares against it, so each
	 * settled change is reported once.
	 */
	private int mLastValue;

	/**
	 * The finger Y of the last gesture step that scrolled. It is left unchanged while the move is
	 * still within touch slop.
	 */
	private int mLastY;

	/**
	 * The Scroller position already applied through scrollBy. computeScroll scrolls only by the
	 * difference since this value.
	 */
	private int mLastScrollY;

	private boolean mWrapSelectorWheel;

	private String[] mDisplayedValues;

	/**
	 * The scroll position captured in onMeasure. scrollBy, adjustPosition and flingTo all measure
	 * scroll offsets from it.
	 */
	private int mInitialOffset;

	/**
	 * The index of the child that shows mValue. getNumberString offsets every other child's value
	 * by its distance from this index.
	 */
	private int mMiddleChild;

	private VelocityTracker mVelocityTracker;

	private int mTouchSlop;

	private int mMinimumFlingVelocity;

	private int mMaximumFlingVelocity;

	public CopyOfNumberPicker(Context context) {
		this(context, null);
	}

	public CopyOfNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NumberPicker);
		if (a != null) {
			mSelector = a.getDrawable(R.styleable.NumberPicker_number_picker_selector);
			mItemWidth = a.getDimensionPixelSize(
					R.styleable.NumberPicker_number_picker_item_width,
					DEFAULT_ITEM_WIDTH);
			mItemHeight = a
					.getDimensionPixelSize(
							R.styleable.NumberPicker_number_picker_item_height,
							DEFAULT_ITEM_HEIGHT);
			mShaderHeight = a
					.getDimensionPixelSize(
							R.styleable.NumberPicker_number_picker_shader_lenght,
							DEFAULT_SHADER_LENGHT);

			mMinValue = a.getInteger(R.styleable.NumberPicker_number_picker_min_value,
					DEFAULT_MIN_VALUE);

			mMaxValue = a.getInteger(R.styleable.NumberPicker_number_picker_max_value,
					DEFAULT_MAX_VALUE);

			mDisplayItemCount = a
					.getInteger(
							R.styleable.NumberPicker_number_picker_display_item_count,
							DEFAULT_DISPLAY_ITEM_COUNT);

			mValue = a.getInteger(R.styleable.NumberPicker_number_picker_vaule,
					DEFAULT_VALUE);

			if (mMinValue > mMaxValue) {
				throw new IllegalArgumentException("minValue > maxValue");
			}

			// An out-of-range start value falls back to the middle of the range. For example, min
			// 1, max 2100 and value 5000 give 2099 / 2 + 1 = 1050.
			if (mValue < mMinValue || mValue > mMaxValue) {
				mValue = (mMaxValue - mMinValue) / 2 + mMinValue;
			}

			// Matching the last value to the start value keeps the first settled state from firing
			// a value change.
			mLastValue = mValue;

			mWrapSelectorWheel = a.getBoolean(
					R.styleable.NumberPicker_number_picker_wrap_wheel, true);
			a.recycle();
		}
		init();
	}

	private void init() {
		mShaderPaint = new Paint();
		// DST_OUT removes destination alpha in proportion to the gradient's alpha, so the edge
		// gradients fade the drawn labels instead of adding colour.
		mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		mShaderColor = 0x55000000;

		mSelectorlineHeight = 3;

		// A clickable view makes LinearLayout's onTouchEvent return true. That keeps MOVE and UP
		// events coming to this view.
		setClickable(true);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Without this, ViewGroup skips drawing for this view, and the fades and selector would
		// not appear.
		setWillNotDraw(false);
		mScroller = new Scroller(getContext());

		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity()
				/ DEFAULT_MAX_VELOCITY_MASK;

		mSelectorPaint = new Paint();
		mSelectorPaint.setAntiAlias(true);
		mSelectorPaint.setColor(0xff0ea5f3);

	}

	private String getNumberString(int position) {

		// Example: with mValue 1050 and mMiddleChild 3, child 0 shows 1047 and child 6 shows 1053.
		int number = mValue + position - mMiddleChild;

		if (number < mMinValue) {
			if (mWrapSelectorWheel) {
				// Wrapping maps the overshoot to the other end. With min 1 and max 2100, 0 becomes
				// 2100 and -1 becomes 2099. Above the range, 2101 becomes 1.
				number = mMaxValue - (mMinValue - number) + 1;
			}
		} else if (number > mMaxValue) {
			if (mWrapSelectorWheel) {
				number = mMinValue + (number - mMaxValue) - 1;
			}
		}
		String result;

		// Without wrapping, out-of-range slots are blank. Displayed values are indexed from
		// mMinValue, so the array must cover the whole range.
		if (number >= mMinValue && number <= mMaxValue) {
			result = mDisplayedValues == null ? formatNumber(number)
					: mDisplayedValues[number - mMinValue];
		} else {
			result = "";
		}

		return result;
	}

	private String formatNumber(int value) {
		return (mFormatter != null) ? mFormatter.format(value) : String
				.valueOf(value);
	}

	/**
	 * Turns the parent's spec into an EXACTLY spec. EXACTLY passes through, AT_MOST is capped by
	 * the wanted size, and UNSPECIFIED takes the wanted size.
	 */
	private int makeMeasureSpec(int measureSpec, int height) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if (mode == MeasureSpec.EXACTLY) {
			return measureSpec;
		}

		if (mode == MeasureSpec.AT_MOST) {
			return MeasureSpec.makeMeasureSpec(Math.min(size, height),
					MeasureSpec.EXACTLY);
		}

		if (mode == MeasureSpec.UNSPECIFIED) {
			return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}

		throw new IllegalArgumentException("must use the correct parameters");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = mItemWidth;
		final int height = mDisplayItemCount * mItemHeight;

		super.onMeasure(makeMeasureSpec(widthMeasureSpec, width),
				makeMeasureSpec(heightMeasureSpec, height));

		// If the parent forces more height than the requested items, the count is rounded up. For
		// example, 330 px with 60 px items gives 5 remainder 30, so the count becomes 6.
		if (getMeasuredHeight() > mDisplayItemCount * mItemHeight) {
			mDisplayItemCount = getMeasuredHeight() / mItemHeight;
			if (getMeasuredHeight() % mItemHeight != 0) {
				mDisplayItemCount++;
			}
		}

		// Two extra children cover the partly visible items while scrolling, and the count is made
		// odd so one child sits in the middle. For example, 300 / 60 + 2 = 7, so mMiddleChild is
		// 3.
		mChildCount = getMeasuredHeight() / mItemHeight + 2;

		if (mChildCount % 2 == 0) {
			mChildCount++;
		}

		mMiddleChild = mChildCount / 2;

		if (mChildCount % 2 == 0) {
			mChildCount++;
		}

		// Only missing children are added, so measuring again does not duplicate labels.
		for (int i = getChildCount(); i < mChildCount; i++) {
			LayoutParams lp = new LayoutParams(mItemWidth, mItemHeight);
			TextView textView = new TextView(getContext());
			textView.setText(getNumberString(i));
			textView.setGravity(Gravity.CENTER);
			addView(textView, lp);
		}

		mInitialOffset = getScrollY();

		// Rechecks whether wrapping is allowed now that the display count may have changed, and
		// refreshes all labels.
		setWrapSelectorWheel(mWrapSelectorWheel);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children draw first, so the fades and selector overlay the labels.
		super.dispatchDraw(canvas);

		if (isShaderEnable()) {

			// The canvas is translated by the scroll, so the rectangles add getScrollY() to stay
			// fixed on screen.
			Rect rect = new Rect(0, 0 + getScrollY(), getMeasuredWidth(),
					mShaderHeight + getScrollY());
			mShader = new LinearGradient(0, rect.top, 0, rect.bottom,
					mShaderColor, 0x000000, Shader.TileMode.CLAMP);
			mShaderPaint.setShader(mShader);
			canvas.drawRect(rect, mShaderPaint);

			rect = new Rect(0, getMeasuredHeight() + getScrollY()
					- mShaderHeight, getMeasuredWidth(), getMeasuredHeight()
					+ getScrollY());
			mShader = new LinearGradient(0, rect.bottom, 0, rect.top,
					mShaderColor, 0x000000, Shader.TileMode.CLAMP);
			mShaderPaint.setShader(mShader);
			canvas.drawRect(rect, mShaderPaint);
		}

		if (mSelector != null) {
			// Centres the selector drawable on the view's middle at its intrinsic size.
			int size = getScrollY() + getMeasuredHeight() / 2
					- mSelector.getIntrinsicHeight() / 2;
			int top = size;
			int bottom = top + mSelector.getIntrinsicHeight();
			int left = getMeasuredWidth() / 2 - mSelector.getIntrinsicWidth()
					/ 2;
			int right = left + mSelector.getIntrinsicWidth();
			mSelector.setBounds(left, top, right, bottom);
			mSelector.draw(canvas);
		} else {

			// With no drawable, two lines of mSelectorlineHeight px are drawn at the top and
			// bottom of the middle item band. For example, height 300 and item 60 give lines at
			// 120–123 and 177–180.
			Rect rect = new Rect(0, (getMeasuredHeight() - mItemHeight) / 2
					+ getScrollY(), getMeasuredWidth(),
					(getMeasuredHeight() - mItemHeight) / 2 + getScrollY()
							+ mSelectorlineHeight);
			canvas.drawRect(rect, mSelectorPaint);

			rect = new Rect(0, (getMeasuredHeight() - mItemHeight) / 2
					+ getScrollY() + mItemHeight - mSelectorlineHeight,
					getMeasuredWidth(), (getMeasuredHeight() - mItemHeight) / 2
							+ getScrollY() + mItemHeight);
			canvas.drawRect(rect, mSelectorPaint);

		}

	}

	public void setDisplayedValues(String[] displayedValues) {
		if (mDisplayedValues == displayedValues) {
			return;
		}
		mDisplayedValues = displayedValues;

		// Labels are refreshed right away. Before the first measure, mChildCount is 0, so nothing
		// is touched.
		updateChild();
	}

	public void setFormatter(Formatter formatter) {
		if (formatter == mFormatter) {
			return;
		}
		mFormatter = formatter;

		updateChild();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setShaderEnable(boolean shaderEnable) {
		mShaderEnable = shaderEnable;
		invalidate();
	}

	public boolean isShaderEnable() {
		return mShaderEnable;
	}

	public void setMinValue(int minValue) {
		// Raising the minimum clamps the value and lifts the maximum if needed. No listener is
		// notified here, and the change is reported later by onValueChange when the wheel is idle.
		mMinValue = minValue;
		if (mValue < mMinValue) {
			mValue = mMinValue;
		}
		if (mMaxValue < mMinValue) {
			mMaxValue = mMinValue;
		}
		setWrapSelectorWheel(mWrapSelectorWheel);
	}

	/**
	 * Mirrors setMinValue. The value and the minimum follow a lowered maximum.
	 */
	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mValue > mMaxValue) {
			mValue = mMaxValue;
		}
		if (mMaxValue < mMinValue) {
			mMinValue = mMaxValue;
		}
		setWrapSelectorWheel(mWrapSelectorWheel);
	}

	/**
	 * @param value
	 *            the current value
	 */
	public void setValue(int value) {
		// Clamps the value to the range instead of rejecting it, then rewrites the labels around
		// the new value.
		if (value < mMinValue) {
			mValue = mMinValue;
		} else if (value > mMaxValue) {
			mValue = mMaxValue;
		} else {
			mValue = value;
		}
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

	public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
		// Wrapping is allowed only when the range is at least as large as the number of visible
		// items. For example, min 1, max 4 and 5 items give 3 < 5, so wrapping is turned off.
		final boolean wrappingAllowed = (mMaxValue - mMinValue) >= mDisplayItemCount;
		mWrapSelectorWheel = wrappingAllowed && wrapSelectorWheel;
		updateChild();
	}

	public String[] getDisplayedValues() {
		return mDisplayedValues;
	}

	/**
	 * @return the number of items displayed
	 */
	public int getDisplayItemCount() {
		return mDisplayItemCount;
	}

	private void onScrollStateChange(int scrollState) {
		if (mScrollState == scrollState) {
			return;
		}
		mScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChange(this, scrollState);
		}
	}

	private void onValueChange() {
		if (mValue != mLastValue) {
			notifyValueChange(mLastValue, mValue);
			mLastValue = mValue;
		}
	}

	private void notifyValueChange(int previous, int current) {
		if (mOnValueChangeListener != null) {
			if (previous != current) {
				mOnValueChangeListener.onValueChange(this, previous, current);
			}
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies only the new part of its movement. The delta
		// is negated, so growing Scroller Y lowers the scroll and the value.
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
		int scrollY = getScrollY() + y;

		// Example: with offset 0, item 60 and scrollY 130, the value steps by 2 and the scroll
		// folds to 10. A scroll of -70 steps by -1 and leaves -10, because Java's % keeps the
		// sign.
		int val = scrollY - mInitialOffset;

		if (val >= mItemHeight || val <= -mItemHeight) {

			updateValue(val / mItemHeight);
			updateChild();

			scrollY = mInitialOffset + val % mItemHeight;
			System.out.println(scrollY);
			System.out.println(mValue);
			playSoundEffect(0);

		}

		super.scrollTo(getScrollX() + x, scrollY);

	}

	/**
	 * Without wrapping, the value may pass the range here. adjustPosition later pulls it back to
	 * the limit.
	 */
	private void updateValue(int val) {

		mValue = mValue + val;

		if (mValue < mMinValue) {
			if (mWrapSelectorWheel) {
				// The same wrap mapping as getNumberString. For example, with max 2100 a value of
				// 2102 becomes 1 + 2 - 1 = 2.
				mValue = mMaxValue - (mMinValue - mValue) + 1;
			}
		} else if (mValue > mMaxValue) {
			if (mWrapSelectorWheel) {
				mValue = mMinValue + (mValue - mMaxValue) - 1;
			}
		}

	}

	private void updateChild() {
		for (int i = 0; i < mChildCount; i++) {
			((TextView) getChildAt(i)).setText(getNumberString(i));
		}
	}

	/**
	 * Rounds the leftover scroll to the nearest item. For example, with item 60 an offset of 35
	 * gives 35 / 30 = 1, so the wheel goes to the next value, while 20 gives 0 and the wheel snaps
	 * back.
	 */
	private void adjustPosition() {

		if (mValue < mMinValue) {
			flingTo(mMinValue);
		} else if (mValue > mMaxValue) {
			flingTo(mMaxValue);
		} else {

			int index = getScrollY() - mInitialOffset;

			flingTo(mValue + index / (mItemHeight / 2));

		}
	}

	private void flingTo(int value) {
		// The scroll distance to the target item. Continuing the example, offset 35 to mValue + 1
		// gives dy = 35 - 60 = -25. computeScroll negates this to +25, which reaches a full item,
		// steps the value and folds the scroll to 0.
		int dy = getScrollY() - mInitialOffset + (mValue - value) * mItemHeight;

		mLastScrollY = getScrollY();
		mScroller.startScroll(0, mLastScrollY, 0, dy);
		invalidate();

	}

	private void fling(int velocityY) {
		mLastScrollY = getScrollY();
		if (velocityY > 0) {

			// The bounds are unlimited, so the Scroller never clamps. The value range is enforced
			// by updateValue and adjustPosition.
			mScroller.fling(0, mLastScrollY, 0, velocityY, 0, 0,
					Integer.MIN_VALUE, Integer.MAX_VALUE);

		} else {
			mScroller.fling(0, mLastScrollY, 0, velocityY, 0, 0,
					Integer.MIN_VALUE, Integer.MAX_VALUE);
		}

		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int y = (int) event.getY();
		final int action = event.getActionMasked();

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		int dy;

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// A touch stops any running fling or snap, so the wheel stays under the finger.
			if (mScroller.computeScrollOffset()) {
				mScroller.abortAnimation();
			}

			if (getParent() != null) {
				// Keeps parents such as scrolling containers from taking the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			mLastY = y;

			break;
		case MotionEvent.ACTION_MOVE:

			dy = mLastY - y;

			if (mScrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				// The move that crosses the slop only changes the state and does not update
				// mLastY. The next move then scrolls the whole distance from the down point.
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

			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second and capped at mMaximumFlingVelocity. A cancelled
			// gesture does not fling: it settles where it is.
			velocityTracker
					.computeCurrentVelocity(1000, mMaximumFlingVelocity);

			int velocityY = action == MotionEvent.ACTION_UP
					? (int) velocityTracker.getYVelocity() : 0;

			if (Math.abs(velocityY) > mMinimumFlingVelocity) {

				fling(velocityY);
				onScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
			} else {
				adjustPosition();
				onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}

			// The tracker is released after each gesture, and onTouchEvent obtains a new one on
			// the next event.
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

	/**
	 * Called from onValueChange once the wheel is idle and mValue differs from the last reported
	 * value.
	 */
	public interface OnValueChangeListener {

		void onValueChange(CopyOfNumberPicker picker, int oldVal, int newVal);
	}

	public interface OnScrollListener {

		/**
		 * The view is not scrolling.
		 */
		int SCROLL_STATE_IDLE = 0;

		/**
		 * The user is scrolling using touch, and his finger is still on the
		 * screen.
		 */
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		/**
		 * The user had previously been scrolling using touch and had performed
		 * a fling.
		 */
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChange(CopyOfNumberPicker view, int scrollState);
	}

	/**
	 * Used by formatNumber to turn a value into label text when no displayed values are set.
	 */
	public interface Formatter {

		String format(int value);
	}

}
