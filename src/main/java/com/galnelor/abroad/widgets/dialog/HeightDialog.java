/*
 * Bottom dialog wrapping a HeightviewView picker with OK and Cancel buttons. The type given to the
 * constructor is applied to the picker in initView. OK hands the picker's getResultHeight string
 * to the optional OnHeightConfirmListener and dismisses; Cancel only dismisses. Both cancel hooks
 * return true, asking the base dialog to allow back-press and outside-touch closing.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.HeightviewView;

public class HeightDialog extends AbsCustomDialog implements View.OnClickListener {

	private HeightviewView picker;
	private Button okBtn;
	private Button cancel_btn;
	private OnHeightConfirmListener onConfirmListener;
	/**
	 * Default for the one-argument constructor; it is read only in initView, so it must be set
	 * through the constructor.
	 */
	private HeightviewView.TypeHeight type = HeightviewView.TypeHeight.HEGHT;

	public interface OnHeightConfirmListener {
		void OnConfirm(String height);
	}

	public HeightDialog(Context context, HeightviewView.TypeHeight type) {
		super(context);
		this.type = type;
	}

	public HeightDialog(Context context) {
		this(context, HeightviewView.TypeHeight.HEGHT);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ok_btn:
			if (onConfirmListener != null) {
				// The height is read at click time, before dismiss, so the listener gets the
				// picker's latest value.
				onConfirmListener.OnConfirm(picker.getResultHeight());
			}

			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		picker = (HeightviewView) findViewById(R.id.anything_pecker);
		// The picker gets its type as soon as it is found, before any listener is attached.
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
	public int getBackgroundDrawableResourceId() {
		return super.getBackgroundDrawableResourceId();
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.view_height_dialog;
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

	public void setOnHeightConfirmListener(OnHeightConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

}
