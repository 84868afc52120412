/*
 * Queued task that waits 240 ms and sends its bytes with writeDataToWristBand. Null or empty input
 * sends nothing and skips the wait.
 */
package com.galnelor.abroad.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

public class WriteOneDataTask implements ITask {
	private byte[] datas;
	private Context context;

	public WriteOneDataTask() {
		super();
	}

	public WriteOneDataTask(Context context, byte[] datas) {
		super();
		this.context = context;
		// A null input becomes an empty array, so the length check in task() cannot throw.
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
					Thread.sleep(240);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WristBandDevice.getInstance(context).writeDataToWristBand(datas);

			}

	}

	/**
	 * BackgroundThread compares this reference by identity to tell whether the task already ran.
	 */
	public byte[] getDatas() {
		return datas;
	}
}
