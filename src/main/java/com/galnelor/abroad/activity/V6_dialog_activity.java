/*
 * Dialog screen that offers to bind a device: one button opens the system Bluetooth settings and
 * the other skips. Skipping, and returning from the settings screen, both set
 * ZeronerApplication.flag, broadcast the main-activity finish action, open NewDeviceStateActivity
 * and close this dialog.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;

public class V6_dialog_activity extends Activity {
	private Context mContext;
	private Button toBind;
	private ImageButton toCancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v6_dialog_activity);
		mContext = this;
		initView();
	}

	private void initView() {
		toBind = (Button) findViewById(R.id.to_bind);
		toCancel = (ImageButton) findViewById(R.id.cancel_button_v6);
		toBind.setOnClickListener(listener);
		toCancel.setOnClickListener(listener);
	}
	 /**
	  * One listener serves both buttons, which are told apart by view id.
	  */
	 private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.to_bind:
				Intent intent=new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);			
				// Request code 30 lets onActivityResult recognise the return from the Bluetooth
				// settings screen.
				startActivityForResult(intent, 30);
				break;
			case R.id.cancel_button_v6:
				ZeronerApplication.flag=true;
				Intent newintent =new Intent(mContext,NewDeviceStateActivity.class);
				// The broadcast goes out before the device state screen starts and this dialog
				// finishes.
				V6_dialog_activity.this.mContext.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
				V6_dialog_activity.this.mContext.startActivity(newintent);
				V6_dialog_activity.this.finish();
			break;
			
			}
		}
	};
					@Override
					protected void onActivityResult(
							final int requestCode,
							final int resultCode,
							final Intent data) {
        // Only the return from the settings screen is handled, and resultCode and data are not
        // read; both branches of the getConnectOk check take the same steps as the skip button.
        if (requestCode == 30) {
        
        	if(UserConfig.getInstance(mContext).getConnectOk().equalsIgnoreCase("YY")) {
        		ZeronerApplication.flag=true;
				Intent intent =new Intent(mContext,NewDeviceStateActivity.class);
				V6_dialog_activity.this.mContext.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
				V6_dialog_activity.this.mContext.startActivity(intent);
				finish();
    		}else{
    			ZeronerApplication.flag=true;
				Intent intent =new Intent(mContext,NewDeviceStateActivity.class);
				V6_dialog_activity.this.mContext.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
	    		V6_dialog_activity. this.mContext.startActivity(intent);
	    		finish();
    		}
        }
    }
}
