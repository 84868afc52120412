package com.galnelor.abroad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

/**
 * 来电提醒与手环的来电按键: an incoming call (the phone's state turning to ringing) alerts the
 * connected band with the phone state frame (type 0) while the call alert of MessagePushActivity
 * is on (ZeronerApplication.phoneAlert, power saving off). The band's call keys, which
 * BluetoothDataParseBiz broadcasts, end (9), silence (8) or answer (12) the call.
 */
public class PhoneStatueReceiver extends BroadcastReceiver {

	/** The phone state last seen, so that a call alerts the band once. */
	private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

	@Override
	public void onReceive(Context context, Intent intent) {
		TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		String action = intent.getAction();
		if ("com.kunekt.healthy.ACTION_PHONE_STATUE_OUT".equals(action)) {
			telecom.endCall();
		} else if ("com.kunekt.healthy.ACTION_PHONE_NORINGING".equals(action)) {
			telecom.silenceRinger();
		} else if ("com.kunekt.healthy.ACTION_PHONE_ANSWER_RING".equals(action)) {
			telecom.acceptRingingCall();
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			boolean ringing = TelephonyManager.EXTRA_STATE_RINGING.equals(state) && !state.equals(lastState);
			lastState = state;
			if (ringing && ZeronerApplication.phoneAlert && !UserConfig.getInstance(context).isPowerSaving()
					&& WristBandDevice.getInstance(context).isConnected()) {
				NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(context,
						WristBandDevice.getInstance(context).setPhoneStatue(0, 0, 0, null)));
			}
		}
	}
}
