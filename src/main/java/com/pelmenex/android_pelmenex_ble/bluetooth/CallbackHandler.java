package com.pelmenex.android_pelmenex_ble.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmenex.android_pelmenex_ble.model.WristBand;

/**
 * Receives WristBandDevice's messages on the main thread and turns them into calls. Subclasses
 * override the calls they need; the defaults do nothing.
 * <ul>
 * <li>what 1, obj {WristBand}: a band was found by the scan.</li>
 * <li>what 2: the band's write characteristic was found, so frames can be written.</li>
 * <li>what 3, obj {Boolean}: the connection state changed.</li>
 * <li>what 4, obj {Byte header, byte[] frame}: a complete frame arrived from the band.</li>
 * <li>what 4, obj {Integer total, Integer current}: heart-rate sensor update progress.</li>
 * </ul>
 */
public class CallbackHandler extends Handler {

	public CallbackHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] objs = (Object[]) msg.obj;
		switch (msg.what) {
		case 1:
			onWristBandFindNewAgreement((WristBand) objs[0]);
			break;
		case 2:
			onCharacteristicWriteData();
			break;
		case 3:
			connectStatue((Boolean) objs[0]);
			break;
		case 4:
			if (objs[0] instanceof Byte) {
				// The header byte is passed unsigned, so group 8 and above stay positive.
				dataFromWristband(((Byte) objs[0]) & 0xff, (byte[]) objs[1]);
			} else {
				heartTotalAndCur((Integer) objs[0], (Integer) objs[1]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A band was seen by the scan. Called for every advertisement, repeats included.
	 */
	public void onWristBandFindNewAgreement(WristBand dev) {
	}

	/**
	 * The write characteristic was found after service discovery.
	 */
	public void onCharacteristicWriteData() {
	}

	public void connectStatue(boolean isConnect) {
	}

	/**
	 * @param command the frame's header byte (group in the high 4 bits, command in the low 4)
	 * @param data    the whole frame, header bytes included
	 */
	public void dataFromWristband(int command, byte[] data) {
	}

	/**
	 * Progress of a heart-rate sensor update: lines acknowledged so far out of total.
	 */
	public void heartTotalAndCur(int total, int curr) {
	}
}
