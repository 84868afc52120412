/*
 * Bottom dialog with a text field and OK and Cancel buttons. OK passes the field's current text to
 * the optional OnSedentaryConfirmListener and then dismisses; Cancel only dismisses. Both cancel
 * hooks return true, asking the base dialog to allow closing by back press and by a touch outside.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.abroad.R;

public class CheckSportDialog extends AbsCustomDialog implements View.OnClickListener {

	private Button okBtn;
	private Button cancel_btn;
	private OnSedentaryConfirmListener onConfirmListener;
	private EditText edText;
	private SedentaryPickerView.TypeSedentary type = SedentaryPickerView.TypeSedentary.SEDENTARY;

	public interface OnSedentaryConfirmListener {
		/**
		 * Receives the text exactly as typed, which may be empty; nothing here trims or checks it.
		 */
		void OnConfirm(String sport);
	}

	public CheckSportDialog(Context context, SedentaryPickerView.TypeSedentary type) {
		super(context);
		this.type = type;
	}

	public CheckSportDialog(Context context) {
		this(context, SedentaryPickerView.TypeSedentary.SEDENTARY);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.cancel_btn_sedentary:
			dismiss();
			break;
		case R.id.ok_btn_sedentary:
			// The text is read at the moment of the click, before dismiss, so the listener gets
			// the latest edit.
			if (onConfirmListener != null) {
				onConfirmListener.OnConfirm(edText.getText().toString());
			}

			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		okBtn = (Button) findViewById(R.id.ok_btn_sedentary);
		cancel_btn = (Button) findViewById(R.id.cancel_btn_sedentary);
		edText = (EditText) findViewById(R.id.write_et);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		// Needs okBtn and cancel_btn from initView; the EditText needs no listener because its
		// text is read only when OK is pressed.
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
		return R.layout.view_checksport_dialog;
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
