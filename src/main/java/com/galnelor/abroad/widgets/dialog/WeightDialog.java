/*
 * Shows a bottom, full-width dialog around a WeightviewView and passes the picked value to an
 * optional OnWeightConfirmListener. The constructor's TypeHeight, WEIGHT by default, is applied to
 * the picker in initView. initListener attaches the buttons found there, so it runs afterwards.
 * Confirm sends picker.getResultWeight() and dismisses, while cancel only dismisses.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.WeightviewView;

public class WeightDialog extends AbsCustomDialog implements View.OnClickListener {
	private WeightviewView picker;
	private Button okBtn;
	private OnWeightConfirmListener onConfirmListener;
	private WeightviewView.TypeHeight type = WeightviewView.TypeHeight.WEIGHT;
    private Button cancel_btn;
	/**
	 * Only stores the type; the picker lookup and setType both happen in initView.
	 */
	public WeightDialog(Context context, WeightviewView.TypeHeight type) {
		super(context);
		this.type = type;
	}

	public WeightDialog(Context context) {
		this(context, WeightviewView.TypeHeight.WEIGHT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// A missing listener is skipped, and the dialog still closes after confirm.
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
		// The picker sits under the id anything_pecker in view_weight_dialog, and setType must
		// follow this lookup.
		picker = (WeightviewView) findViewById(R.id.anything_pecker);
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
		return R.layout.view_weight_dialog;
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

	public void setOnWeightConfirmListener(OnWeightConfirmListener listener) {
		this.onConfirmListener = listener;
	}

	/**
	 * Receives the picker's result string as it is, for whichever TypeHeight the dialog was opened
	 * with.
	 */
	public interface OnWeightConfirmListener {
		public void OnWeightConfirm(final String resultWeight);
	}

}
