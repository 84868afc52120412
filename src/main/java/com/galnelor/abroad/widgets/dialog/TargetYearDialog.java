/*
 * Shows a bottom, full-width dialog around a TargetYearDialogView and reports the picked year
 * string through an optional listener. initView finds the picker and the two buttons, and
 * initListener attaches the buttons, so initListener must run after initView. Confirm passes
 * picker.getResultYear() to the listener and dismisses. Cancel only dismisses.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.TargetYearDialogView;
import com.galnelor.abroad.view.TargetdialogView;

public class TargetYearDialog extends AbsCustomDialog implements
		View.OnClickListener {
	private TargetYearDialogView picker;
	private Button okBtn;
	private OnTargetConfirmListener onConfirmListener;
	private Button cancel_btn;
	private TargetdialogView.TypeTarget type = TargetdialogView.TypeTarget.STEPTARGET;

	public TargetYearDialog(Context context, TargetdialogView.TypeTarget type) {
		super(context);
		this.type = type;
	}

	public TargetYearDialog(Context context) {
		this(context, TargetdialogView.TypeTarget.STEPTARGET);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// With no listener the year is dropped, and the dialog closes after confirm either
			// way.
			if (onConfirmListener != null) {
				onConfirmListener.OnWeightConfirm(picker.getResultYear());
			}
			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		}
	}

	@Override
	public void initView() {
		picker = (TargetYearDialogView) findViewById(R.id.target_year_picker);
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		okBtn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);

	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.new_target_year_dialog;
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
	public int getBackgroundDrawableResourceId() {
		return super.getBackgroundDrawableResourceId();
	}

	@Override
	public boolean getCancelable() {
		return true;
	}

	@Override
	public boolean getCanceledOnTouchOutside() {
		return true;
	}

	public void setOnTargetConfirmListener(OnTargetConfirmListener listener) {
		this.onConfirmListener = listener;
	}

	/**
	 * OnWeightConfirm here carries the year string from getResultYear(), not a weight.
	 */
	public interface OnTargetConfirmListener {
		public void OnWeightConfirm(final String resultWeight);
	}

}
