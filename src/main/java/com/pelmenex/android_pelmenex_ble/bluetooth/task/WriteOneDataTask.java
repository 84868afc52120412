package com.pelmenex.android_pelmenex_ble.bluetooth.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

/**
 * The app's WriteOneDataTask under the band library's name, so it runs in the same queue. flag
 * false drops the pause before the write; the parts of one long frame use it to go out back to
 * back.
 */
public class WriteOneDataTask extends com.galnelor.abroad.task.WriteOneDataTask implements ITask {
	private Context context;
	private boolean flag = true;

	public WriteOneDataTask(Context context, byte[] datas) {
		super(context, datas);
		this.context = context;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void task() {
		if (flag) {
			super.task();
		} else if (getDatas().length != 0) {
			WristBandDevice.getInstance(context).writeDataToWristBand(getDatas());
		}
	}
}
