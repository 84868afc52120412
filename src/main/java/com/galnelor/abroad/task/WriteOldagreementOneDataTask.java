/*
 * Queued task that pauses 300 ms and then writes its byte array to the wristband characteristic
 * with the given UUID. Empty data skips both the pause and the write.
 */
package com.galnelor.abroad.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.UUID;

public class WriteOldagreementOneDataTask implements ITask {
	private UUID uuid;
	private Context context;
	private byte[] datas;

	public WriteOldagreementOneDataTask() {
		super();
	}

	public WriteOldagreementOneDataTask(Context context, UUID uuid,
			byte[] datas) {
		super();
		this.context = context;
		this.uuid = uuid;
		// A null input becomes an empty array, so task() and getDatas() never see null.
		if (datas == null) {
			this.datas = new byte[] {};
		} else {
			this.datas = datas;
		}

	}

	@Override
	public void task() {
		if (datas.length != 0) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			WristBandDevice.getInstance(context).writeCharacteristic(uuid,
					datas);
		}
	}

	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public byte[] getDatas() {
		return datas;
	}
}
