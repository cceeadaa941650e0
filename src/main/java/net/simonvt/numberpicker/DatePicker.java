/*
 * A date and time picker that inflates five NumberPicker wheels for year, month, day, hour and
 * minute, and keeps each wheel's value in a matching int field. The constructor sets the fixed
 * wheel ranges, and init or setValue seeds both the fields and the wheels. Every change to year or
 * month goes through setMaxDay, so the day wheel's upper bound follows the chosen month. Months
 * are 1 to 12 here but zero-based in Calendar, so init() and setMaxDay convert between them. An
 * optional listener gets all five fields as padded strings after each wheel change.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlarix.ryxb.R;

import java.util.Calendar;

/**
 * A view for selecting a date and time
 */
public class DatePicker extends FrameLayout implements
		NumberPicker.OnValueChangeListener {

	/**
	 * Field ids for setValue and getValue; setValue ignores any other number and getValue returns
	 * 0 for it.
	 */
	public static final int YEAR = 1;
	public static final int MONTH = 2;
	public static final int DAY = 3;
	public static final int HOUR = 4;
	public static final int MIN = 5;

	/**
	 * Called with all five current values, not only the one that changed, each padded by
	 * twoDigits.
	 */
	public interface OnDateChangeListener {

		void onChange(String year, String month, String day, String hour,
					  String min);

    }

	/** 年 */
	private int mYear;
	/** 月 */
	private int mMonth;
	/** 日 */
	private int mDay;

	/**
	 * Hour is 0 to 23 and minute 0 to 59, matching the wheel ranges set in the constructor.
	 */
	private int mHour;

	private int mMin;

	/** 选择年的NumberPicker */
	private NumberPicker mNpYear;
	/** 选择月的NumberPicker */
	private NumberPicker mNpMonth;
	/** 选择日的NumberPicker */
	private NumberPicker mNpDay;
	private NumberPicker mNpHour;
	private NumberPicker mNpMin;

	private OnDateChangeListener mOnDateChangeListener;

	public DatePicker(Context context) {

		this(context, null);

	}

	public DatePicker(Context context, AttributeSet attrs) {

		this(context, attrs, 0);

	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		inflate(context, R.layout.data_picker, this);

		mNpYear = (NumberPicker) findViewById(R.id.numberpicker_year);

		mNpMonth = (NumberPicker) findViewById(R.id.numberpicker_month);

		mNpDay = (NumberPicker) findViewById(R.id.numberpicker_day);

		mNpHour = (NumberPicker) findViewById(R.id.numberpicker_hour);

		mNpMin = (NumberPicker) findViewById(R.id.numberpicker_min);

		mNpYear.setOnValueChangedListener(this);

		mNpMonth.setOnValueChangedListener(this);

		mNpDay.setOnValueChangedListener(this);

		mNpHour.setOnValueChangedListener(this);

		mNpMin.setOnValueChangedListener(this);

		// Years run from 1970 up to the calendar year when the view is constructed.
		mNpYear.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));

		// 最小值年

		mNpYear.setMinValue(1970);

		mNpYear.setFocusable(true);

		mNpYear.setFocusableInTouchMode(true);

		mNpYear.setFormatter(NumberPicker.getTwoDigitFormatter());

		// 最大值月份为12

		mNpMonth.setMaxValue(12);

		// 最小值为1月份

		mNpMonth.setMinValue(1);

		mNpMonth.setFocusable(true);

		mNpMonth.setFocusableInTouchMode(true);

		mNpMonth.setFormatter(NumberPicker.getTwoDigitFormatter());

		// The day wheel starts at 31 until setMaxDay narrows it to the real length of the month.
		mNpDay.setMaxValue(31);

		mNpDay.setMinValue(1);

		mNpDay.setFocusable(true);

		mNpDay.setFocusableInTouchMode(true);

		mNpDay.setFormatter(NumberPicker.getTwoDigitFormatter());

		mNpHour.setMaxValue(23);

		mNpHour.setMinValue(0);

		mNpHour.setFocusable(true);

		mNpHour.setFocusableInTouchMode(true);

		mNpHour.setFormatter(NumberPicker.getTwoDigitFormatter());

		mNpMin.setMaxValue(59);

		mNpMin.setMinValue(0);

		mNpMin.setFocusable(true);

		mNpMin.setFocusableInTouchMode(true);

		mNpMin.setFormatter(NumberPicker.getTwoDigitFormatter());

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		// Year and month changes recompute the day range first, so mDay may already be clamped
		// before the listener below reports it.
		if (mNpYear == picker) {

			mYear = newVal;

			setMaxDay();

		}

		if (mNpMonth == picker) {

			mMonth = newVal;

			setMaxDay();

		}

		if (mNpDay == picker) {

			mDay = newVal;

		}

		if (mNpHour == picker) {

			mHour = newVal;

		}

		if (mNpMin == picker) {

			mMin = newVal;

		}

		// Fields never set by init or setValue are still 0 and are reported as "00".
		if (mOnDateChangeListener != null) {

			mOnDateChangeListener.onChange(twoDigits(mYear), twoDigits(mMonth),
					twoDigits(mDay), twoDigits(mHour), twoDigits(mMin));

		}

	}

	/**
	 * Pads only single digits, so 7 gives "07", 12 gives "12" and 2024 gives "2024".
	 */
	String twoDigits(int value) {

		if (value >= 10) {

			return value + "";

		} else {

			return "0" + value;

		}

	}

	public void init() {

		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);

		int month = calendar.get(Calendar.MONTH);

		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		int min = calendar.get(Calendar.MINUTE);

		// Calendar.MONTH counts from 0, so March comes out as 2 and is passed on as 3. This path
		// passes a null listener, so calling init() after setOnDateChangeListener removes that
		// listener.
		init(year, month + 1, day, hour, min);

	}

	/**
	 * 初始化时间
	 */

	public void init(int year, int month, int day, int hour, int min) {

		init(year, month, day, hour, min, null);

	}

	/**
	 * Sets only the date; the hour and minute fields and wheels keep their old values, and the
	 * listener is replaced even when null is passed.
	 */
	public void init(int year, int month, int day,

					 OnDateChangeListener onDateChangeListener) {

		mYear = year;

		mMonth = month;

		mDay = day;

		mNpYear.setValue(year);

		mNpMonth.setValue(month);

		mNpDay.setValue(day);

		// The day wheel ends with the given month.
		setMaxDay();

		mOnDateChangeListener = onDateChangeListener;

	}

	/**
	 * 初始化时间
	 */

	public void init(int year, int month, int day, int hour, int min,

					 OnDateChangeListener onDateChangeListener) {

		mYear = year;

		mMonth = month;

		mDay = day;

		mHour = hour;

		mMin = min;

		mNpYear.setValue(year);

		mNpMonth.setValue(month);

		mNpDay.setValue(day);

		mNpHour.setValue(hour);

		mNpMin.setValue(min);

		// The day wheel ends with the given month.
		setMaxDay();

		mOnDateChangeListener = onDateChangeListener;

	}

	/**
	 * 设置日的最大值
	 */

	private void setMaxDay() {

		Calendar calendar = Calendar.getInstance();

		// 先定到1日，避免当前日期超过所选月份天数时进位到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		calendar.set(Calendar.YEAR, mYear);

		calendar.set(Calendar.MONTH, mMonth - 1);

		// For example, year 2023 and month 2 give Calendar month 1 (February), so max is 28; in
		// 2024 it is 29.
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		int min = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);

		mNpDay.setMaxValue(max);

		mNpDay.setMinValue(min);

		// Only the upper end needs clamping: with mDay 31 and April selected, mDay and the wheel
		// both become 30.
		if (mDay > max) {

			mDay = max;

			mNpDay.setValue(max);

		}

	}

	/**
	 * 设置选中的值
	 *
	 * @param field int 设置标识
	 * @param value int 设置的值
	 */

	public void setValue(int field, int value) {

		switch (field) {

			case YEAR:

				mYear = value;

				mNpYear.setValue(value);

				setMaxDay();

				break;

			case MONTH:

				mMonth = value;

				mNpMonth.setValue(value);

				setMaxDay();

				break;

			case DAY:

				mDay = value;

				mNpDay.setValue(value);

				// Running setMaxDay here pulls a day past the month's end back to the last valid
				// day.
				setMaxDay();

				break;

			case HOUR:

				mHour = value;

				mNpHour.setValue(value);

				break;

			case MIN:

				mMin = value;

				mNpMin.setValue(value);

				break;

		}

	}

	/**
	 * 得到选中的值
	 *
	 * @param field int 设置标识
	 * @return int 选中的值
	 */

	public int getValue(int field) {

		// Returns the cached fields, which the wheels and setters keep in step, rather than
		// reading the wheels.
		switch (field) {

			case YEAR:

				return mYear;

			case MONTH:

				return mMonth;

			case DAY:

				return mDay;

			case HOUR:

				return mHour;

			case MIN:

				return mMin;

		}

		return 0;

	}

	/**
	 * 设置选中时间回调
	 */

	public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {

		this.mOnDateChangeListener = onDateChangeListener;

	}

	/**
	 * 隐藏小时和分钟，只显示年月日
	 */

	public void setYMDVisible() {

		// The hidden wheels still hold their values, and the listener still receives hour and
		// minute.
		mNpHour.setVisibility(View.GONE);

		mNpMin.setVisibility(View.GONE);

	}

}
