/*
 * Bottom dialog wrapping a SedentaryPickerView with OK and Cancel buttons. The type given to the
 * constructor is set on the picker in initView. OK sends the picker's current start and end values
 * to the optional OnSedentaryConfirmListener and dismisses. Cancel only dismisses, and both cancel
 * hooks return true, asking the base dialog to allow back-press and outside-touch closing.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;

public class SedentaryDialog extends AbsCustomDialog implements View.OnClickListener {

	private SedentaryPickerView picker;
	private Button okBtn;
	private Button cancel_btn;
	private OnSedentaryConfirmListener onConfirmListener;
	private SedentaryPickerView.TypeSedentary type = SedentaryPickerView.TypeSedentary.SEDENTARY;

	public interface OnSedentaryConfirmListener {
		/**
		 * date receives getCurrStartTime and time receives getCurrEndTime, in that order.
		 */
		void OnConfirm(String date,String time);
	}

	public SedentaryDialog(Context context, SedentaryPickerView.TypeSedentary type) {
		super(context);
		this.type = type;
	}

	public SedentaryDialog(Context context) {
		this(context, SedentaryPickerView.TypeSedentary.SEDENTARY);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.cancel_btn_sedentary:
			dismiss();
			break;
		case R.id.ok_btn_sedentary:
			if (onConfirmListener != null) {
				// Both values are read at click time, before dismiss, so they match what the
				// picker shows.
				onConfirmListener.OnConfirm(picker.getCurrStartTime(),picker.getCurrEndTime());
			}

			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		picker = (SedentaryPickerView) findViewById(R.id.sedentary_picker);
		// The type is set right after the picker is found, so the picker is configured before any
		// listener is attached.
		picker.setType(type);
		okBtn = (Button) findViewById(R.id.ok_btn_sedentary);
		cancel_btn = (Button) findViewById(R.id.cancel_btn_sedentary);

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
	public int getBackgroundDrawableResourceId() {
		return super.getBackgroundDrawableResourceId();
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.view_sedentary_dialog;
	}

	@Override
	public boolean getCancelable() {
		return true;
	}

	@Override
	public boolean getCanceledOnTouchOutside() {
		return true;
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

	public void setOnSedentaryConfirmListener(OnSedentaryConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

}
