/*
 * Keeps one Calendar as the single source of the chosen value. Setters and wheel flings write to
 * it, and updateWheels rebuilds the wheel item lists from it and re-centres each wheel. The same
 * three wheels are reused across types: in DATE they are year, month and day; otherwise the first
 * two are hour and minute, and the day wheel is detached. The lists back the wheels' adapters, so
 * after refilling, notifyWheels must run before setSelection.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.TosGallery;
import com.galnelor.abroad.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date or time wheels. DATE shows year, month and day wheels and gives "yyyy-MM-dd"; TIME and
 * TIMETITLE show hour and minute wheels and give "HH:mm". The line above the wheels shows the
 * current choice, or the time title for TIMETITLE.
 */
public class DatetimePickerView extends LinearLayout implements TosGallery.OnEndFlingListener {

	public enum Type {
		DATE, TIME, TIMETITLE
	}

	private TextView mDatetimeTv;
	private LinearLayout mWheels;
	private WheelView mFirstView;
	private WheelView mSecondView;
	private WheelView mDayView;
	/**
	 * These lists are shared with the wheels through setItems. They are cleared and refilled in
	 * place and never replaced, so the wheels keep showing the current contents.
	 */
	private ArrayList<String> mFirst = new ArrayList<String>();
	private ArrayList<String> mSecond = new ArrayList<String>();
	private ArrayList<String> mDays = new ArrayList<String>();
	private Type type = Type.DATE;
	/**
	 * Default year range. The year wheel's position is year minus minYear; for example, 2024 sits
	 * at position 124.
	 */
	private int minYear = 1900;
	private int maxYear = 2100;
	/** The chosen date and time; only the fields of the current type change. */
	private Calendar mCalendar = Calendar.getInstance();

	public DatetimePickerView(Context context) {
		this(context, null);
	}

	public DatetimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mDatetimeTv = new TextView(context);
		mDatetimeTv.setId(R.id.picker_datetime_tv);
		mDatetimeTv.setGravity(Gravity.CENTER);
		mDatetimeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mDatetimeTv.setTextColor(Color.BLACK);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mDatetimeTv.setPadding(0, padding, 0, padding);
		addView(mDatetimeTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mWheels = new LinearLayout(context);
		mWheels.setOrientation(HORIZONTAL);
		addView(mWheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFirstView = newWheel(mFirst);
		mSecondView = newWheel(mSecond);
		mDayView = newWheel(mDays);
		// Lays out the wheels for the default DATE type and fills them from the current time.
		setType(type);
	}

	private WheelView newWheel(ArrayList<String> items) {
		WheelView wheel = new WheelView(getContext());
		wheel.setUnselectedAlpha(0.3f);
		wheel.setOnEndFlingListener(this);
		wheel.setItems(items);
		return wheel;
	}

	/**
	 * Inclusive on both ends: fill(list, 1, 12, "%02d") gives 12 items, "01" to "12".
	 * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
	 */
	private static void fill(ArrayList<String> list, int from, int to, String format) {
		list.clear();
		for (int i = from; i <= to; i++) {
			list.add(String.format(Locale.ENGLISH, format, i));
		}
	}

	public void setType(Type type) {
		this.type = type;
		// The wheels are removed and re-added so that the day wheel is present only for DATE.
		mWheels.removeAllViews();
		mWheels.addView(mFirstView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mWheels.addView(mSecondView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (type == Type.DATE) {
			// The year wheel does not wrap because its range has ends; month, day, hour and minute
			// wrap around.
			mFirstView.setScrollCycle(false);
			mSecondView.setScrollCycle(true);
			mDayView.setScrollCycle(true);
			mWheels.addView(mDayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		} else {
			mFirstView.setScrollCycle(true);
			mSecondView.setScrollCycle(true);
		}
		updateWheels();
	}

	/**
	 * Sets the date shown by the DATE wheels; month runs from 1 to 12.
	 */
	public void set(int year, int month, int day) {
		// The day is set to 1 first so that changing year or month cannot roll over into the next
		// month, as moving from the 31st to February would. The day is then clamped to the month's
		// length; for example, set(2023, 2, 31) gives 2023-02-28.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month - 1);
		mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		updateWheels();
	}

	public void setDate(Date date) {
		mCalendar.setTime(date);
		updateWheels();
	}

	/**
	 * Limits the year wheel; a chosen year outside the range moves to its nearest end.
	 */
	public void setYearRange(int min, int max) {
		minYear = min;
		maxYear = max;
		int year = mCalendar.get(Calendar.YEAR);
		// Clamps the year into the range; for example, 1890 with range 1900..2100 becomes 1900.
		// set keeps month and day and refreshes the wheels.
		if (year < min || year > max) {
			set(Math.max(min, Math.min(year, max)), mCalendar.get(Calendar.MONTH) + 1,
					mCalendar.get(Calendar.DAY_OF_MONTH));
		} else {
			updateWheels();
		}
	}

	public Date getDate() {
		return mCalendar.getTime();
	}

	/**
	 * The choice as text: "yyyy-MM-dd" for DATE, "HH:mm" otherwise.
	 */
	public String getDateString() {
		if (type == Type.DATE) {
			return String.format(Locale.ENGLISH, "%04d-%02d-%02d", mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE));
	}

	/**
	 * Refills the wheels from the calendar and centres them on its values.
	 */
	private void updateWheels() {
		if (type == Type.DATE) {
			// The day list is rebuilt every time from the month's actual length, for example 29
			// items for February 2024, so the day wheel follows month and leap-year changes.
			fill(mFirst, minYear, maxYear, "%04d");
			fill(mSecond, 1, 12, "%02d");
			fill(mDays, 1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
			notifyWheels();
			// Positions are zero-based: Calendar's month is already 0..11, and day 1 maps to
			// position 0.
			mFirstView.setSelection(mCalendar.get(Calendar.YEAR) - minYear);
			mSecondView.setSelection(mCalendar.get(Calendar.MONTH));
			mDayView.setSelection(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
		} else {
			// Seconds and milliseconds are zeroed for the time types, so getDate returns a whole
			// minute.
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);
			fill(mFirst, 0, 23, "%02d");
			fill(mSecond, 0, 59, "%02d");
			notifyWheels();
			mFirstView.setSelection(mCalendar.get(Calendar.HOUR_OF_DAY));
			mSecondView.setSelection(mCalendar.get(Calendar.MINUTE));
		}
		// For TIMETITLE the header shows a fixed title instead of the chosen time.
		if (type == Type.TIMETITLE) {
			mDatetimeTv.setText(R.string.title_time);
		} else {
			mDatetimeTv.setText(getDateString());
		}
	}

	/**
	 * Tells all three wheel adapters that their shared lists changed; the day wheel is notified
	 * even while detached for the time types.
	 */
	private void notifyWheels() {
		((ArrayAdapter<?>) mFirstView.getAdapter()).notifyDataSetChanged();
		((ArrayAdapter<?>) mSecondView.getAdapter()).notifyDataSetChanged();
		((ArrayAdapter<?>) mDayView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onEndFling(TosGallery v) {
		// The end of a fling is the only point where a wheel choice reaches the calendar.
		int position = v.getSelectedItemPosition();
		if (type == Type.DATE) {
			int year = mCalendar.get(Calendar.YEAR);
			int month = mCalendar.get(Calendar.MONTH) + 1;
			int day = mCalendar.get(Calendar.DAY_OF_MONTH);
			// Positions map back to values: year = minYear + position, and month or day = position
			// + 1.
			if (v == mFirstView) {
				year = minYear + position;
			} else if (v == mSecondView) {
				month = position + 1;
			} else {
				day = position + 1;
			}
			// the day wheel shrinks to the new month's length, keeping the day where it can
			set(year, month, day);
		} else {
			// Outside DATE only the first two wheels are attached, so any wheel other than the
			// first is treated as minutes.
			if (v == mFirstView) {
				mCalendar.set(Calendar.HOUR_OF_DAY, position);
			} else {
				mCalendar.set(Calendar.MINUTE, position);
			}
			// Rebuilding also keeps the header text in step with the new time.
			updateWheels();
		}
	}
}
