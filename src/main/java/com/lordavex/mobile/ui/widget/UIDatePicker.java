/*
 * Shows a date as up to three NumberPicker wheels (year, month 1–12, day) inside the LinearLayout
 * R.id.pickers, and keeps one Calendar, mDate, clamped between mMinDate and mMaxDate. Bounds come
 * from XML attributes in yyyy/MM/dd form, and an absent or unparsable one defaults to 1 January of
 * 1900 or 2100. A wheel change builds the candidate date in the shared scratch calendar mTempDate,
 * clamps it through setDate, lets updateWheels re-derive every wheel's range and value from mDate,
 * then reports it through notifyDateChanged. Months are 0-based everywhere except on the month
 * wheel.
 */
package com.lordavex.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordavex.mobile.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * order : yyyy/MM/dd
 * 
 */
public class UIDatePicker extends FrameLayout {

	private static final String TAG = "UIDatePicker";
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;
	private static final String DATE_FORMAT = "yyyy/MM/dd";
	/**
	 * Used only by parseDate; it parses in the default locale and time zone, so parsed bounds fall
	 * at local midnight.
	 */
	private final DateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT);
	private LinearLayout mSpinners;
	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;
	private OnDateChangedListener mDateChangedListener;
	private Calendar mDate;
	private Calendar mMinDate;
	private Calendar mMaxDate;
	/**
	 * Scratch calendar overwritten by the value listener, setMinDate and setMaxDate, so it never
	 * carries state between calls.
	 */
	private Calendar mTempDate;
	private boolean mShowYearWheel;
	private boolean mShowMonthWheel;
	private boolean mshowDayWheel;
	/**
	 * monthOfYear is the 0-based Calendar month, because notifyDateChanged passes getMonth().
	 */
	public interface OnDateChangedListener {
		void onDateChanged(UIDatePicker view, int year, int monthOfYear,
				int dayOfMonth);
	}

	public UIDatePicker(Context context) {
		this(context, null);
	}

	/**
	 * Attributes must be read before init runs, because init fills in a default bound only where
	 * mMinDate or mMaxDate is still null.
	 */
	public UIDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray attributesArray = context.obtainStyledAttributes(attrs, 
				R.styleable.UIDatePicker);
		String minDateStr = attributesArray.getString(
				R.styleable.UIDatePicker_datePicker_minDate);
		String maxDateStr = attributesArray.getString(
				R.styleable.UIDatePicker_datePicker_maxDate);
		// parseDate returns null for text that does not match yyyy/MM/dd, so for example
		// "2020-01-01" silently falls back to the 1900 default.
		if(!TextUtils.isEmpty(minDateStr))mMinDate= parseDate(minDateStr);
		if(!TextUtils.isEmpty(maxDateStr))mMaxDate= parseDate(maxDateStr);
		int layoutResourceId = attributesArray.getResourceId(
				R.styleable.UIDatePicker_datePicker_internalLayout, R.layout.date_picker);
		mShowYearWheel = attributesArray.getBoolean(
				R.styleable.UIDatePicker_datePicker_showYearWheel, true);
		mShowMonthWheel = attributesArray.getBoolean(
				R.styleable.UIDatePicker_datePicker_showMonthWheel, true);
		mshowDayWheel = attributesArray.getBoolean(
				R.styleable.UIDatePicker_datePicker_showDayWheel, true);
		attributesArray.recycle();
		// set the inner layout resource of the view.
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the layout to this view, which lets init find R.id.pickers, R.id.day,
		// R.id.month and R.id.year with findViewById.
		inflater.inflate(layoutResourceId, this, true);
		init();
	}

	private void init() {
		mTempDate = Calendar.getInstance();
		mDate = Calendar.getInstance(Locale.getDefault());
		if(mMinDate == null){
			mMinDate = new GregorianCalendar();
			// Month 0 is January. set(y, m, d) leaves the current time of day in place.
			mMinDate.set(START_YEAR, 0, 1);
		}
		if(mMaxDate == null){
			mMaxDate = new GregorianCalendar();
			mMaxDate.set(END_YEAR, 0, 1);
		}
		// 86400000 ms is 24 hours, so max must be more than one day after min. Parsed bounds of
		// 2020/01/01 and 2020/01/02 are exactly 86400000 apart and throw.
		if (mMinDate.getTimeInMillis() + 86400000L >= mMaxDate.getTimeInMillis()) {
			throw new IllegalArgumentException
			("the min date must less than max date");
		}
		// The starting date is now, pulled onto a bound when it lies outside the range.
		if (mDate.before(mMinDate)) {
			mDate.setTimeInMillis(mMinDate.getTimeInMillis());
		} else if (mDate.after(mMaxDate)) {
			mDate.setTimeInMillis(mMaxDate.getTimeInMillis());
		}
		
		NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				mTempDate.setTimeInMillis(mDate.getTimeInMillis());
				int day = mTempDate.get(Calendar.DAY_OF_MONTH);
				mTempDate.set(Calendar.DAY_OF_MONTH, 1);
				if (picker == mDayPicker) {
					day = newVal;
				} else if (picker == mMonthPicker) {
					// The wheel shows months as 1–12, while Calendar counts from 0.
					mTempDate.set(Calendar.MONTH, newVal - 1);
				} else if (picker == mYearPicker) {
					mTempDate.set(Calendar.YEAR, newVal);
				} else {
					throw new IllegalArgumentException();
				}
				mTempDate.set(Calendar.DAY_OF_MONTH, Math.min(day,
						mTempDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
				// setDate may clamp the candidate onto mMinDate or mMaxDate, and updateWheels then
				// pulls the wheels back to that clamped value.
				setDate(mTempDate.get(Calendar.YEAR), mTempDate
						.get(Calendar.MONTH), mTempDate
						.get(Calendar.DAY_OF_MONTH));
				updateWheels();
				notifyDateChanged();
			}
		};
		final Runnable mUpdate = new Runnable() {
			@Override
			public void run() {
			}
		};
		NumberPicker.OnScrollListener onScrollListener = new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// 0: the wheel is idle
				if (view.getScrollState() == 0
						&& mYearPicker.getScrollState() == 0
						&& mMonthPicker.getScrollState() == 0
						&& mDayPicker.getScrollState() == 0) {
					postDelayed(mUpdate, 200L);
				}
			}
		};
		// The inflated layout must contain these ids with these view types.
		mSpinners = (LinearLayout) findViewById(R.id.pickers);
		mDayPicker = (NumberPicker) findViewById(R.id.day);
		mMonthPicker = (NumberPicker) findViewById(R.id.month);
		mYearPicker = (NumberPicker) findViewById(R.id.year);
		// A hidden wheel is still updated and still keeps its part of mDate.
		if (!mShowYearWheel)
			mYearPicker.setVisibility(View.GONE);
		if (!mShowMonthWheel)
			mMonthPicker.setVisibility(View.GONE);
		if (!mshowDayWheel)
			mDayPicker.setVisibility(View.GONE);
		// Runs after the wheels are looked up, because it re-adds those same views.
		reorderSpinners();
		updateWheels();
		mYearPicker.setOnValueChangedListener(onChangeListener);
		mDayPicker.setOnValueChangedListener(onChangeListener);
		mMonthPicker.setOnValueChangedListener(onChangeListener);
		// Shows the month number followed by the R.string.month_format_unite string.
		mMonthPicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return "" + value + getResources().
						getString(R.string.month_format_unite);
			}
		});
	}

	private void reorderSpinners() {
		mSpinners.removeAllViews();
		// Holds 'd', 'M' and 'y' in the user's date format order, for example y, M, d for
		// year/month/day, and the wheels are added left to right in that order. Any other char
		// throws.
		char[] order = android.text.format.DateFormat.getDateFormatOrder(getContext());
		final int spinnerCount = order.length;
		for (int i = 0; i < spinnerCount; i++) {
			switch (order[i]) {
			case 'd':
				mSpinners.addView(mDayPicker);
				break;
			case 'M':
				mSpinners.addView(mMonthPicker);
				break;
			case 'y':
				mSpinners.addView(mYearPicker);
				break;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Returns null and logs if parsing fails; otherwise the result is local midnight of that day.
	 */
	private Calendar parseDate(String date) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(mDateFormat.parse(date));
			return cal;
		} catch (Exception e) {
			Log.e(TAG, "Date: " + date + " not in format: " + DATE_FORMAT);
		}
		return null;
	}
	public void setDisplayItemCount(int size){
		mYearPicker.setDisplayItemCount(size);
		mMonthPicker.setDisplayItemCount(size);
		mDayPicker.setDisplayItemCount(size);
	}
	/**
	 * If the new bound is the same calendar day as the current max, nothing changes, even when the
	 * time differs. Otherwise mDate, and mMinDate if needed, are pulled down to the new max.
	 * notifyDateChanged is not called, so a clamped mDate is not reported.
	 */
	public void setMaxDate(long maxDate) {
		mTempDate.setTimeInMillis(maxDate);
		if (mTempDate.get(Calendar.YEAR) == mMaxDate.get(Calendar.YEAR)
				&& mTempDate.get(Calendar.MONTH) == mMaxDate.get(Calendar.MONTH)
				&& mTempDate.get(Calendar.DAY_OF_MONTH) == mMaxDate
						.get(Calendar.DAY_OF_MONTH)) {
			return;
		}
		mMaxDate.setTimeInMillis(maxDate);
		if (mMaxDate.before(mDate)) {
			mDate.setTimeInMillis(maxDate);
		}
		if (mMaxDate.before(mMinDate)) {
			mMinDate.setTimeInMillis(maxDate);
		}
		updateWheels();
	}

	/**
	 * month is 0-based. mTempDate keeps its time of day from its previous use.
	 */
	public void setMaxDate(int year, int month, int day) {
		mTempDate.set(year, month, day);
		setMaxDate(mTempDate.getTimeInMillis());
	}

	/**
	 * Mirror of setMaxDate: mDate, and mMaxDate if needed, are raised to the new minimum without
	 * notifying the listener.
	 */
	public void setMinDate(long minDate) {
		mTempDate.setTimeInMillis(minDate);
		if (mTempDate.get(Calendar.YEAR) == mMinDate.get(Calendar.YEAR)
				&& mTempDate.get(Calendar.MONTH) == mMinDate.get(Calendar.MONTH)
				&& mTempDate.get(Calendar.DAY_OF_MONTH) == mMinDate
						.get(Calendar.DAY_OF_MONTH)) {
			return;
		}
		mMinDate.setTimeInMillis(minDate);
		if (mMinDate.after(mDate)) {
			mDate.setTimeInMillis(minDate);
		}
		if (mMinDate.after(mMaxDate)) {
			mMaxDate.setTimeInMillis(minDate);
		}
		updateWheels();
	}

	public void setMinDate(int year, int month, int day) {
		mTempDate.set(year, month, day);
		setMinDate(mTempDate.getTimeInMillis());
	}

	/**
	 * Changes visibility only; the year stays part of mDate.
	 */
	public void setYearShown(boolean show) {
		if (mShowYearWheel == show) {
			return;
		}
		mShowYearWheel = show;
		if (mShowYearWheel) {
			mYearPicker.setVisibility(View.VISIBLE);
		} else {
			mYearPicker.setVisibility(View.GONE);
		}
	}

	public void setMonthShown(boolean show) {
		if (mShowMonthWheel == show) {
			return;
		}
		mShowMonthWheel = show;
		if (mShowMonthWheel) {
			mMonthPicker.setVisibility(View.VISIBLE);
		} else {
			mMonthPicker.setVisibility(View.GONE);
		}
	}

	public void setDayShown(boolean show) {
		if (mshowDayWheel == show) {
			return;
		}
		mshowDayWheel = show;
		if (mshowDayWheel) {
			mDayPicker.setVisibility(View.VISIBLE);
		} else {
			mDayPicker.setVisibility(View.GONE);
		}
	}
	public long getDate() {
		return mDate.getTimeInMillis();
	}

	public long getMaxDate() {
		return mMaxDate.getTimeInMillis();
	}

	public long getMinDate() {
		return mMinDate.getTimeInMillis();
	}
	/**
	 * A same-day call is a no-op with no callback. Otherwise the listener receives the clamped
	 * date, which can differ from the arguments.
	 */
	public void updateDate(int year, int month, int dayOfMonth) {
		if (!isNewDate(year, month, dayOfMonth)) {
			return;
		}
		setDate(year, month, dayOfMonth);
		updateWheels();
		notifyDateChanged();
	}

	/**
	 * The listener is installed only after the date and wheels are set, so this setup never
	 * reaches it.
	 */
	public void init(int year, int monthOfYear, int dayOfMonth,
			OnDateChangedListener onDateChangedListener) {
		mDateChangedListener = null;
		setDate(year, monthOfYear, dayOfMonth);
		updateWheels();
		mDateChangedListener = onDateChangedListener;
	}

	public boolean isShowYear() {
		return mShowYearWheel;
	}

	public boolean isShowMonth() {
		return mShowMonthWheel;
	}

	public boolean isShowDay() {
		return mshowDayWheel;
	}

	public int getYear() {
		return mDate.get(Calendar.YEAR);
	}

	public int getMonth() {
		return mDate.get(Calendar.MONTH);
	}

	public int getDayOfMonth() {
		return mDate.get(Calendar.DAY_OF_MONTH);
	}

	private boolean isNewDate(int year, int month, int dayOfMonth) {
		return (mDate.get(Calendar.YEAR) != year
				|| mDate.get(Calendar.MONTH) != month || mDate
				.get(Calendar.DAY_OF_MONTH) != dayOfMonth);
	}

	/**
	 * Relies on lenient Calendar, so 31 in a 30-day month rolls into the next month. A clamp
	 * copies the bound's full instant, including its time of day.
	 */
	private void setDate(int year, int month, int dayOfMonth) {
		mDate.set(year, month, dayOfMonth);
		if (mDate.before(mMinDate)) {
			mDate.setTimeInMillis(mMinDate.getTimeInMillis());
		} else if (mDate.after(mMaxDate)) {
			mDate.setTimeInMillis(mMaxDate.getTimeInMillis());
		}
	}

	private void notifyDateChanged() {
		if (mDateChangedListener != null) {
			mDateChangedListener.onDateChanged(this, getYear(), getMonth(),
					getDayOfMonth());
		}
	}

	private void updateYearWheel() {
		mYearPicker.setMinValue(mMinDate.get(Calendar.YEAR));
		mYearPicker.setMaxValue(mMaxDate.get(Calendar.YEAR));
		mYearPicker.setValue(mDate.get(Calendar.YEAR));
	}

	private void updateMonthWheel() {
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setValue(mDate.get(Calendar.MONTH) + 1);
	}

	private void updateDayWheel() {
		mDayPicker.setMinValue(1);
		mDayPicker.setMaxValue(mDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDayPicker.setValue(mDate.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * First resets the full ranges, then narrows them only in a boundary year. With min 2010/05/20
	 * and mDate 2010/05/25, the months are 5–12 and the days 20–31. With mDate 2010/06/03, the
	 * months are 5–12 and the days 1–30.
	 */
	private void updateWheels() {
		mYearPicker.setMinValue(mMinDate.get(Calendar.YEAR));
		mYearPicker.setMaxValue(mMaxDate.get(Calendar.YEAR));
		mYearPicker.setValue(mDate.get(Calendar.YEAR));
		
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setValue(mDate.get(Calendar.MONTH) + 1);

		mDayPicker.setMinValue(1);
		mDayPicker.setMaxValue(mDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDayPicker.setValue(mDate.get(Calendar.DAY_OF_MONTH));
		
		if (mDate.get(Calendar.YEAR) == mMinDate.get(Calendar.YEAR)) {
			mMonthPicker.setMinValue(mMinDate.get(Calendar.MONTH) + 1);
			if (mDate.get(Calendar.MONTH) == mMinDate.get(Calendar.MONTH)) {
				mDayPicker.setMinValue(mMinDate.get(Calendar.DAY_OF_MONTH));
			}
		}
		if (mDate.get(Calendar.YEAR) == mMaxDate.get(Calendar.YEAR)) {
			mMonthPicker.setMaxValue(mMaxDate.get(Calendar.MONTH) + 1);
			if (mDate.get(Calendar.MONTH) == mMaxDate.get(Calendar.MONTH)) {
				mDayPicker.setMaxValue(mMaxDate.get(Calendar.DAY_OF_MONTH));
			}
		}
	}
	
	private void updates(){
		if(mDate.get(Calendar.YEAR) == mMinDate.get(Calendar.YEAR)) {
			mMonthPicker.setMinValue(mMinDate.get(Calendar.MONTH)+1);
			if(mDate.get(Calendar.MONTH) == mMinDate.get(Calendar.MONTH))
				mDayPicker.setMinValue(mMinDate.get(Calendar.DAY_OF_MONTH));
		}
	}
}
