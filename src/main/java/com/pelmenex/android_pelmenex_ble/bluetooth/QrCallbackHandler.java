package com.pelmenex.android_pelmenex_ble.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmenex.android_pelmenex_ble.model.WristBand;

/**
 * Second listener for binding by QR code. WristBandDevice sends it only the scan results (what
 * 1, obj {WristBand}) and the write characteristic found message (what 2).
 */
public class QrCallbackHandler extends Handler {

	public QrCallbackHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			onWristBandFindNewAgreement((WristBand) ((Object[]) msg.obj)[0]);
		} else if (msg.what == 2) {
			onCharacteristicWriteData();
		}
	}

	public void onWristBandFindNewAgreement(WristBand dev) {
	}

	public void onCharacteristicWriteData() {
	}
}
