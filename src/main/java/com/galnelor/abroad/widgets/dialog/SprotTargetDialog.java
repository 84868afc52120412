/*
 * Shows a bottom, full-width dialog around a TargetdialogView and passes its result string to an
 * optional listener. The type from the constructor, STEPTARGET by default, is handed to the picker
 * in initView. initListener then wires the two buttons that initView found, so that call order is
 * required. Confirm sends picker.getResultWeight() and dismisses, while cancel only dismisses.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.TargetdialogView;

public class SprotTargetDialog extends AbsCustomDialog implements
		View.OnClickListener {
	private TargetdialogView picker;
	private Button okBtn;
	private OnTargetConfirmListener onConfirmListener;
	private TargetdialogView.TypeTarget type = TargetdialogView.TypeTarget.STEPTARGET;
	private Button cancel_btn;

	/**
	 * Keeps the type for initView, since the picker view is only looked up there.
	 */
	public SprotTargetDialog(Context context, TargetdialogView.TypeTarget type) {
		super(context);
		this.type = type;
	}

	public SprotTargetDialog(Context context) {
		this(context, TargetdialogView.TypeTarget.STEPTARGET);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// Without a listener the value is dropped, but the dialog still closes.
			if (onConfirmListener != null) {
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
		picker = (TargetdialogView) findViewById(R.id.target_picker);
		// Has to come after the lookup above, because the type cannot be applied before the picker
		// is found.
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
		return R.layout.view_target_dialog;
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
	 * Its single method receives the target picker's getResultWeight() string, whatever the target
	 * type is.
	 */
	public interface OnTargetConfirmListener {
		public void OnWeightConfirm(final String resultWeight);
	}

}
