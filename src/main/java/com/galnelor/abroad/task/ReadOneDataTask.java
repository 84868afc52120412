/*
 * Queued task that waits 500 ms and then asks the wristband to read the characteristic with the
 * given UUID.
 */
package com.galnelor.abroad.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.UUID;

public class ReadOneDataTask implements ITask {
	private UUID uuid;
	private Context context;

	/**
	 * Leaves context and uuid null, so task() has no device context or characteristic to use.
	 */
	public ReadOneDataTask() {
		super();
	}

	public ReadOneDataTask(Context context, UUID uuid) {
		super();
		this.context = context;
		this.uuid = uuid;
	}

	@Override
	public void task() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		WristBandDevice.getInstance(context).readCharacteristic(uuid);
	}

}
