/*
 * Bottom-sheet dialog offering camera, photo album or cancel. initView looks up the three choice
 * views and the two labels, and initListener routes their clicks to onClick. onClick reports the
 * choice to the optional OnCameraConfirmListener and then closes the dialog. It asks the base
 * dialog for full width, content height, bottom gravity and the BottomDialogAnim style.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class CameraDialog extends AbsCustomDialog implements View.OnClickListener {

	private RelativeLayout photo;
	private RelativeLayout album;
	private Button cancel;
	private OnCameraConfirmListener onConfirmListener;
	private TextView cameraTop;
	private TextView cameraCenter;

	public interface OnCameraConfirmListener {
		/**
		 * true means the camera row was chosen, false means the photo album row.
		 */
		void OnConfirm(boolean isCamere);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public CameraDialog(Context context) {
		super(context);
	}

	@Override
	public void initView() {

		photo = (RelativeLayout) findViewById(R.id.head_camera);
		album = (RelativeLayout) findViewById(R.id.head_photoalum);
		cancel = (Button) findViewById(R.id.head_cancel);
		cameraTop = (TextView) findViewById(R.id.camera_dialog_top);
		cameraCenter = (TextView) findViewById(R.id.camera_dialog_center);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		// Uses the views found by initView, so initView has to run first or these calls fail on
		// null.
		photo.setOnClickListener(this);
		album.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Works only after initView has found the two labels; ceterString goes to the centre label.
	 */
	public void setText(String topString, String ceterString) {
		cameraTop.setText(topString);
		cameraCenter.setText(ceterString);
	}

	public void setText(int topStringId, int ceterStringId) {
		cameraTop.setText(topStringId);
		cameraCenter.setText(ceterStringId);
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.view_head_dialog;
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

	public void setOnCameraConfirmListener(OnCameraConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.head_camera:

			// The callback runs before dismiss, so the listener sees the dialog still showing;
			// with no listener set, the row simply closes the dialog.
			if (onConfirmListener != null) {
				onConfirmListener.OnConfirm(true);
			}
			dismiss();
			break;
		case R.id.head_photoalum:

			if (onConfirmListener != null) {
				onConfirmListener.OnConfirm(false);
			}

			dismiss();
			break;
		// Cancel closes the dialog without calling the listener, so the caller gets no callback at
		// all.
		case R.id.head_cancel:

			dismiss();
			break;
		default:
			break;
		}
	}

}
