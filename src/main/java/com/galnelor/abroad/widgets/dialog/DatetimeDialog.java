/*
 * Wraps a DatetimePickerView in AbsCustomDialog's code-built Cancel/OK layout. The constructor
 * only stores the date and type, and the picker is created in initView during the first show. So
 * setYearRang called before show is stored and applied there. OK and Cancel share onClick, which
 * tells them apart by comparing the view with the OK button returned by setContentOverButtons.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;

import java.util.Date;

/**
 * Bottom dialog around a DatetimePickerView that starts at the given date. OK passes the picked
 * date and its text ("yyyy-MM-dd" or "HH:mm") to OnConfirmListener; cancel only dismisses.
 */
public class DatetimeDialog extends AbsCustomDialog implements View.OnClickListener {

	private DatetimePickerView picker;
	private Button okBtn;
	private Date date;
	private DatetimePickerView.Type type;
	private int minYear;
	private int maxYear;
	private OnConfirmListener onConfirmListener;

	public interface OnConfirmListener {
		void OnConfirm(Date date, String dateString);
	}

	public DatetimeDialog(Context context, Date date, DatetimePickerView.Type type) {
		super(context);
		this.date = date;
		this.type = type;
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	/**
	 * Limits the year wheel, before or after the dialog is shown.
	 */
	public void setYearRang(int min, int max) {
		// Kept so that initView can apply the range when the picker does not exist yet.
		minYear = min;
		maxYear = max;
		if (picker != null) {
			picker.setYearRange(min, max);
		}
	}

	@Override
	public void initView() {
		Context context = getContext();
		picker = new DatetimePickerView(context);
		picker.setType(type);
		picker.setDate(date);
		// maxYear stays 0 until setYearRang is called, so 0 here means keep the picker's default
		// range.
		if (maxYear != 0) {
			picker.setYearRange(minYear, maxYear);
		}
		// setContentOverButtons returns the last button it creates, which is OK; onClick depends
		// on that to recognise OK.
		okBtn = setContentOverButtons(this, picker);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {
		// Any other click, that is Cancel, only dismisses.
		if (v == okBtn && onConfirmListener != null) {
			onConfirmListener.OnConfirm(picker.getDate(), picker.getDateString());
		}
		dismiss();
	}

	@Override
	public int getLayoutResID() {
		return 0;
	}

	@Override
	public int getWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}
}
