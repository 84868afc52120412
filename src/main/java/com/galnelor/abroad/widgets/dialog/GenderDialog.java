/*
 * Bottom-sheet dialog for picking a gender. Two rows report true or false to the optional
 * OnGenderConfirmListener and close the dialog, and a cancel button closes it with no callback. It
 * uses the view_gender_dialog layout and asks for full width, content height and the
 * BottomDialogAnim style.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnelor.abroad.R;

public class GenderDialog extends AbsCustomDialog implements View.OnClickListener {

	private LinearLayout boy;
	private LinearLayout girl;
	private Button cancel;
	private OnGenderConfirmListener onConfirmListener;

	public interface OnGenderConfirmListener {
		/**
		 * isBoy is true for the gender_boy row and false for the gender_girl row.
		 */
		void OnConfirm(boolean isBoy);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public GenderDialog(Context context) {
		super(context);
	}

	@Override
	public void initView() {

		boy = (LinearLayout) findViewById(R.id.gender_boy);
		girl = (LinearLayout) findViewById(R.id.gender_girl);
		cancel = (Button) findViewById(R.id.dialog_btn2);

	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		// Depends on initView having found all three views, or these calls fail on null.
		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.view_gender_dialog;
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
		return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	public void setOnGenderConfirmListener(OnGenderConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.gender_boy:

			if (onConfirmListener != null) {
				onConfirmListener.OnConfirm(true);
			}

			dismiss();
			break;
		case R.id.gender_girl:

			if (onConfirmListener != null) {
				onConfirmListener.OnConfirm(false);
			}

			dismiss();
			break;
		// dialog_btn2 is the cancel button found in initView; it dismisses without telling the
		// listener.
		case R.id.dialog_btn2:

			dismiss();
			break;
		default:
			break;
		}
	}

}
