/*
 * Shows a bottom, full-width dialog that wraps a SportSelectDialogView and hands the chosen sport
 * name to an optional OnSportSelectConfirmListener. The picker builds its wheel from the saved
 * sports as soon as it is inflated. initView therefore only looks up the picker and the two
 * buttons whose ids end in _sedentary, and initListener attaches the buttons afterwards. Confirm
 * sends picker.getCurrEndTime() and dismisses, while cancel only dismisses.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.TargetdialogView;

public class SprotSelectDialog extends AbsCustomDialog implements
		View.OnClickListener {
	private SportSelectDialogView picker;
	private Button okBtn;
	private OnSportSelectConfirmListener onConfirmListener;
	private TargetdialogView.TypeTarget type = TargetdialogView.TypeTarget.STEPTARGET;
	private Button cancel_btn;
	private Context mContext;
	private String[] sportType =null;
	public SprotSelectDialog(Context context, TargetdialogView.TypeTarget type) {
		super(context);
		this.mContext = context;
		this.type = type;
	}

	public SprotSelectDialog(Context context) {
		this(context, TargetdialogView.TypeTarget.STEPTARGET);
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn_sedentary:

			dismiss();
			break;
		// getCurrEndTime is the wheel's selection, or the localized walking name when there are no
		// saved sports.
		case R.id.ok_btn_sedentary:
			// The listener is optional, and the dialog closes after confirm whether or not one is
			// set.
			if (onConfirmListener != null) {
				onConfirmListener.OnSportSelectConfirm(picker
						.getCurrEndTime());
			}
			dismiss();
			break;
		}
	}

	@Override
	public void initView() {
		// No type is pushed to this picker, so it keeps its SEDENTARY default with the sport list
		// loaded.
		picker = (SportSelectDialogView) findViewById(R.id.sedentary_picker);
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
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.new_sport_select_dialog;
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

	/**
	 * Registers the sport-select listener despite the method name; a later call replaces the
	 * earlier one.
	 */
	public void setOnTargetConfirmListener(OnSportSelectConfirmListener listener) {
		this.onConfirmListener = listener;
	}

	/**
	 * currEndTime here is the picked sport's display name, not a time.
	 */
	public interface OnSportSelectConfirmListener {
		public void OnSportSelectConfirm(final String currEndTime);
	}

}
