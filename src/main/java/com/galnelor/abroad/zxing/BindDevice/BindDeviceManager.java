package com.galnelor.abroad.zxing.BindDevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.abroad.activity.NewDeviceStateActivity;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.QrCallbackHandler;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds the band whose Bluetooth address a scanned code holds ("AA:BB:CC:DD:EE:FF", with or
 * without the colons, anywhere in the code). Created with the code, it reports through
 * BindDeviceResult: 0 binding (scanning for the band and connecting), 1 bound (the band is
 * connected and saved as the user's band), 2 the code holds no band address, 3 the band was not
 * found or did not connect within BIND_TIMEOUT.
 */
public class BindDeviceManager {

	private static final String TAG = "QRCODE";
	private static final long BIND_TIMEOUT = 20 * 1000;
	private static final Pattern ADDRESS = Pattern.compile(
			"([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})");

	public interface BindDeviceResult {
		void onResult(int state);
	}

	private final Context mContext;
	private final BindDeviceResult mResult;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String address;
	private WristBand found;
	private boolean finished = false;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			LogUtil.d(TAG, "bind timeout");
			end(3);
		}
	};

	private final QrCallbackHandler qrCallbackHandler = new QrCallbackHandler() {
		@Override
		public void onWristBandFindNewAgreement(WristBand dev) {
			if (finished || !address.equalsIgnoreCase(dev.getAddress())) {
				return;
			}
			LogUtil.d(TAG, "found " + dev.getName());
			WristBandDevice device = WristBandDevice.getInstance(mContext);
			device.stopLeScan();
			if (device.isConnected()) {
				device.disconnect();
			}
			found = dev;
			device.setLeDevice(dev);
			device.connect();
		}

		@Override
		public void onCharacteristicWriteData() {
			if (!finished) {
				if (found != null) {
					save(found);
				}
				end(1);
			}
		}
	};

	public BindDeviceManager(Context context, String code, BindDeviceResult result) {
		mContext = context;
		mResult = result;
		address = parseAddress(code);
		if (address == null) {
			finished = true;
			mResult.onResult(2);
			return;
		}
		mResult.onResult(0);
		WristBandDevice device = WristBandDevice.getInstance(context);
		// The app's parser takes the band's frames once bound; the scan results and the connect
		// come to this manager.
		device.setCallbackHandler(BluetoothDataParseBiz.getInstance(context));
		device.setQrCallbackHandler(qrCallbackHandler);
		if (device.isScanning()) {
			device.stopLeScan();
		}
		device.setLeDevice(null);
		device.startLeScan();
		mHandler.postDelayed(timeout, BIND_TIMEOUT);
	}

	/**
	 * The address in the code, upper case with colons, or null.
	 */
	private static String parseAddress(String code) {
		if (code == null) {
			return null;
		}
		Matcher m = ADDRESS.matcher(code);
		if (!m.find()) {
			return null;
		}
		return (m.group(1) + ":" + m.group(2) + ":" + m.group(3) + ":" + m.group(4) + ":"
				+ m.group(5) + ":" + m.group(6)).toUpperCase(Locale.US);
	}

	private void save(WristBand dev) {
		UserConfig config = UserConfig.getInstance(mContext);
		if (config.getDerviceAddress() != null && !config.getDerviceAddress().equals(dev.getAddress())) {
			V3_userConfig.getInstance(mContext).setTicker(null);
		}
		config.setDerviceName(dev.getName());
		config.setDerviceAddress(dev.getAddress());
		config.save(mContext);
		V3_userConfig.getInstance(mContext).setFm_mac(dev.getAddress());
		V3_userConfig.getInstance(mContext).save(mContext);
	}

	private void end(int state) {
		finished = true;
		mHandler.removeCallbacks(timeout);
		WristBandDevice device = WristBandDevice.getInstance(mContext);
		device.setQrCallbackHandler(null);
		if (state != 1 && device.isScanning()) {
			device.stopLeScan();
		}
		if (state == 3 && found != null) {
			device.disconnect();
			device.setLeDevice(null);
		}
		mResult.onResult(state);
	}

	/**
	 * After binding: closes the search screens and the main screen and opens the band's state
	 * screen, as a bind from the scan list does.
	 */
	public static void bindSuccess(Context context, Activity activity) {
		context.sendBroadcast(new Intent("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER"));
		WristBandDevice.getInstance(context).setCallbackHandler(BluetoothDataParseBiz.getInstance(context));
		ZeronerApplication.flag = true;
		UserConfig.getInstance(context).setSpalistConnectflag(2);
		UserConfig.getInstance(context).save(context);
		context.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
		activity.startActivity(new Intent(context, NewDeviceStateActivity.class));
	}
}
