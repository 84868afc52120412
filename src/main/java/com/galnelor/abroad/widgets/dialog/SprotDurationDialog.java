/*
 * Shows a bottom-anchored, full-width dialog around a SportDurationTimedialogView and reports the
 * picked value to an optional listener. The type given to the constructor, STEPTARGET by default,
 * reaches the picker in initView. initListener attaches the two buttons that initView looked up,
 * so initView has to run first. Confirm passes picker.getResultWeight() to the listener and
 * dismisses, while cancel only dismisses.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.SportDurationTimedialogView;

public class SprotDurationDialog extends AbsCustomDialog implements
		View.OnClickListener {
	private SportDurationTimedialogView picker;
	private Button okBtn;
	private OnTargetConfirmListener onConfirmListener;
	private SportDurationTimedialogView.TypeSport type = SportDurationTimedialogView.TypeSport.STEPTARGET;
	private Button cancel_btn;

	/**
	 * Only stores the type; the picker is looked up later, so applying the type waits for
	 * initView.
	 */
	public SprotDurationDialog(Context context, SportDurationTimedialogView.TypeSport type) {
		super(context);
		this.type = type;
	}

	public SprotDurationDialog(Context context) {
		this(context, SportDurationTimedialogView.TypeSport.STEPTARGET);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			if (onConfirmListener != null) {
				// With no listener the value is dropped, but the dialog still closes after
				// confirm.
				onConfirmListener.OnWeightConfirm(picker.getResultWeight());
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
		picker = (SportDurationTimedialogView) findViewById(R.id.target_picker);
		// Must follow the lookup above and come before any confirm reads the picker's result.
		picker.setType(type);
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
		return R.layout.new_sport_duration_dialog;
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
	 * Despite the method name, the string delivered is the duration picker's getResultWeight()
	 * value, passed on unchanged.
	 */
	public interface OnTargetConfirmListener {
		public void OnWeightConfirm(final String resultWeight);
	}

}
