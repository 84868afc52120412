/*
 * Runs one reconnect pass on the IntentService worker thread for each start request. It restarts
 * the wristband BLE scan and drops the current connection. When UserConfig holds a saved device
 * address, it rebuilds the WristBand target from the saved name and address and connects to it.
 */
package com.galnelor.abroad.service;

import android.app.IntentService;
import android.content.Intent;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

/**
 * ble蓝牙搜索服务
 */
public class StartLeScanService extends IntentService {

	public StartLeScanService() {
		super("StartLeScanService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// A scan already running is stopped first, so startLeScan begins a fresh scan.
			if (WristBandDevice.getInstance(this).isScanning())
				WristBandDevice.getInstance(this).stopLeScan();

			// 开始搜索
			WristBandDevice.getInstance(this).startLeScan();

			// 断开连接
			WristBandDevice.getInstance(this).disconnect();

			// 如果保存了设备地址
			if (UserConfig.getInstance(this).getDerviceAddress() != null) {
				WristBandDevice.getInstance(this).setLeDevice(
						new WristBand(UserConfig.getInstance(this)
								.getDerviceName(), UserConfig.getInstance(this)
								.getDerviceAddress()));

				// 连接
				boolean isOk = WristBandDevice.getInstance(this).connect();

				// The connect result is only logged and never retried; any exception in the
				// sequence is printed and swallowed.
				LogUtil.i("info", "连接状态：" + isOk);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
