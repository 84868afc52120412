package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnelor.abroad.R;

import java.util.Date;

/**
 * Bottom dialog around a DatetimePickerView that starts at the given date. OK passes the picked
 * date and its text ("yyyy-MM-dd" or "HH:mm") to OnConfirmListener; cancel only dismisses.
 */
public class DatetimeDialog extends AbsCustomDialog implements View.OnClickListener {

	private DatetimePickerView picker;
	private Button okBtn;
	private Button cancelBtn;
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
		minYear = min;
		maxYear = max;
		if (picker != null) {
			picker.setYearRange(min, max);
		}
	}

	@Override
	public void initView() {
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		picker = new DatetimePickerView(context);
		picker.setType(type);
		picker.setDate(date);
		if (maxYear != 0) {
			picker.setYearRange(minYear, maxYear);
		}
		root.addView(picker, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		cancelBtn = new Button(context);
		cancelBtn.setText(R.string.cancel);
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		okBtn = new Button(context);
		okBtn.setText(R.string.ok);
		buttons.addView(okBtn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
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
