/*
 * Plain platform dialog for a schedule update prompt, with an icon, a progress spinner, a message
 * and two buttons. Its views exist only after onCreate has run, which the platform does on the
 * first show. So setProcessBar, the visibility setters and setMessage must come after showDlg.
 * Both buttons forward their view id to the optional OnScheduleUpdateClickListener.
 */
package com.galnelor.abroad.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class ScheduleAlarmDlg extends Dialog {
	private Context mContext = null;
	private ImageView imgvIco = null;
	private ProgressBar imgvProcess = null;
	private TextView textText = null;
	private Button btnUpdate = null;
	private Button btnBack2Main = null;
	private OnScheduleUpdateClickListener onClickListener;

	public ScheduleAlarmDlg(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back press and outside touches do nothing, so the dialog closes only through the back
		// button or dismissDlg.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.layout_schedule_update_dlg);

		imgvIco = (ImageView) findViewById(R.id.schedule_update_ico);
		imgvProcess = (ProgressBar) findViewById(R.id.schedule_update_progressbar);
		textText = (TextView) findViewById(R.id.schedule_update_text);
		btnUpdate = (Button) findViewById(R.id.schedule_update_btn_update);
		btnBack2Main = (Button) findViewById(R.id.schedule_update_btn_backtomian);

		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Update leaves the dialog open, so the caller can switch it to the busy state
				// with setProcessBar.
				if (onClickListener != null) {
					onClickListener.onClick(v.getId());
				}
			}
		});
		
		btnBack2Main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first and then reports the id, so the listener runs with the dialog
				// already closing.
				dismiss();
				if (onClickListener != null) {
					onClickListener.onClick(v.getId());
				}
			}
		});
	}
	
	public void setOnScheduleUpdateClickListener(OnScheduleUpdateClickListener listener){
		onClickListener = listener;
	}

	public void dismissDlg(){
		dismiss();
	}

	public void showDlg(){
		show();
	}

	public void setProcessBar(boolean isProcess){
		// In the busy state the spinner replaces the icon and the update button is disabled so it
		// can't be pressed again; false restores the icon and re-enables the button.
		if (isProcess){
			imgvIco.setVisibility(View.GONE);
			imgvProcess.setVisibility(View.VISIBLE);
			btnUpdate.setEnabled(false);
		} else {
			imgvIco.setVisibility(View.VISIBLE);
			imgvProcess.setVisibility(View.GONE);
			btnUpdate.setEnabled(true);
		}
	}

	public void visualBtnUpdate(boolean visual){
		if (visual){
			btnUpdate.setVisibility(View.VISIBLE);
		} else {
			btnUpdate.setVisibility(View.GONE);
		}
	}

	public void visualBtnBack(boolean visual){
		if (visual){
			btnBack2Main.setVisibility(View.VISIBLE);
		} else {
			btnBack2Main.setVisibility(View.GONE);
		}
	}

	public void setMessage(String msg){
		textText.setText(msg);
	}
	
	public interface OnScheduleUpdateClickListener{
		/**
		 * resId is the clicked button's view id, either schedule_update_btn_update or
		 * schedule_update_btn_backtomian.
		 */
		void onClick(int resId);
	}
}
