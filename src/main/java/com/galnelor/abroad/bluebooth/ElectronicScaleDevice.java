/*
 * Finds, connects to and reads a Bluetooth LE scale through Android's legacy scan and GATT
 * callback API. A scan lasting up to ten seconds reports advertisers whose data holds the hex text
 * "FFF0" to the listener and saves the last one to UserConfig. The caller must then hand over a
 * scale with setLeDeviceScale before connectScale. The connection callback starts service
 * discovery, and discovery fills the shared characteristic list, enables notifications on the
 * setting characteristic and writes a fixed command. Incoming weight packets are parsed and every
 * other one is passed on to the listener.
 */
package com.galnelor.abroad.bluebooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galnelor.abroad.moldel.ElectronicScale;
import com.galnelor.abroad.moldel.ScaleOnceData;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ElectronicScaleDevice extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {
	/**
	 * Log tag taken from the runtime class name.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Lazily created shared instance. It keeps the context of its first caller and has no listener
	 * until setScaleListener is called.
	 */
	private static ElectronicScaleDevice instance;
	/**
	 * Alternates on each weight packet so that only the first of every pair is reported; it starts
	 * true, so the first packet goes through.
	 */
	private boolean insertFlag = true;
	/**
	 * Static switch gating most of the logging; the local variable in
	 * setCharacteristicNotification hides it.
	 */
	private static boolean flag = true;

	/**
	 * Delay in milliseconds before the posted runnable stops the scan.
	 */
	private final int SCAN_PERIOD = 10 * 1000; // 10s后停止扫描

	private BluetoothGatt gatt;
	private BluetoothDevice device;
	private ElectronicScale mElectronicScale;
	private OnElectronicScaleListener mScaleListener;
	private Context context;

	/**
	 * Starts empty so that lookups and isConnected work before discovery; onServicesDiscovered
	 * replaces it with the service's own list.
	 */
	private List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
	private boolean isConnected = false;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean isScanning = false;
	private boolean isLit = false;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so the
	 * stop-scan runnable runs there.
	 */
	private Handler mHandler = new Handler();

	public ElectronicScaleDevice(Context context) {
		this(context, null);
	}

	/**
	 * 得到单例
	 * 
	 */
	public static ElectronicScaleDevice getInstance(Context context) {
		if (instance == null) {
			instance = new ElectronicScaleDevice(context);
		}
		return instance;
	}

	/**
	 * 定义体重秤对象
	 * 
	 * @param context
	 *            上下文
	 * @param scaleListener
	 *            需要监听体重秤的状态就传入
	 */
	@SuppressWarnings("deprecation")
	public ElectronicScaleDevice(Context context, OnElectronicScaleListener scaleListener) {
		// Passes no listener and no preselected scale, so connectScale needs setLeDeviceScale
		// first.
		mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		this.mScaleListener = scaleListener;
		this.context = context;
	}

	/**
	 * 扫描设备
	 */
	public void startLeScan() {
		if (flag)
			Log.e(TAG, "+++ START LE SCAN +++");
		// Fetches the adapter again when it is missing or Bluetooth is off.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		}
		// Drops any pending stop runnable so that a restart gets a full new ten-second window.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopLeScan();
			}
		}, SCAN_PERIOD);
		isScanning = true;
		mBluetoothAdapter.startLeScan(this);
	}

	/**
	 * 停止扫描设备
	 */
	public void stopLeScan() {
		if (flag)
			Log.e(TAG, "+++ STOP LE SCAN +++");
		isScanning = false;
		mBluetoothAdapter.stopLeScan(this);
	}

	public boolean isScanning() {
		return isScanning;
	}

	@SuppressLint("NewApi")
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (flag)
			Log.e(TAG, "+++ ON LE SCAN +++");
		// Found devices are saved only when a listener is set; with none, the match is logged and
		// dropped.
		if (isElectronicScale(scanRecord)) {
			if (flag)
				Log.i(TAG, String.format("体重称设备：%s（%s）", device.getName(), device.getAddress()));
			ElectronicScale electronicScale = new ElectronicScale(device.getName(), device.getAddress());
			if (mScaleListener != null) {
				mScaleListener.onElectrronicScaleFind(electronicScale);
				UserConfig.getInstance(context).setWeightName(electronicScale.getName());
				UserConfig.getInstance(context).setWeightAddress(electronicScale.getAddress());
				// Each new match overwrites the stored name and address, so the last scale seen
				// wins.
				UserConfig.getInstance(context).save(context);
			}
		}
	}

	/**
	 * Walks the advertisement as length-prefixed records: a length byte, a type byte, then length
	 * minus one data bytes. A zero length ends the walk, and so does a record that would run past
	 * the array.
	 */
	private boolean isElectronicScale(byte[] scanReord) {
		for (int i = 0; i < scanReord.length; i++) {
			int len = scanReord[i] & 0xFF;
			if (len == 0)
				break;
			if (i + len >= scanReord.length)
				break;
			// The type is read as a signed byte and is used only in the log line.
			int type = scanReord[i + 1];
			byte[] bytes = new byte[len - 1];
			for (int j = 0; j < len - 1; j++) {
				bytes[j] = scanReord[i + 2 + j];
			}
			byte[] bytes2 = new byte[len - 1];
			// 偶数长度的数据按两字节一组交换字节序，否则原样复制
			int j = 0;
			while (j < bytes.length) {
				// Example: len 3 with data F0 FF gives an even count of 2, so the pair is swapped
				// to FF F0 and the text contains "FFF0". An odd count such as 3 copies the bytes
				// unchanged.
				if (len - 1 > 0 && (len - 1) % 2 == 0) {
					bytes2[j] = bytes[j + 1];
					bytes2[j + 1] = bytes[j];
					j += 2;
				} else {
					bytes2[j] = bytes[j];
					j++;
				}
			}
			// Together with the loop's own increment, this puts i on the next record's length
			// byte.
			i += len;
			System.out.println("len=" + len + ";type:" + type + " hex:" + bytesToString(bytes2));
			if (bytesToString(bytes2).indexOf("FFF0") > -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two upper-case hex digits per byte; an empty array gives an empty string.
	 */
	public String bytesToString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder(bytes.length);
		for (byte byteChar : bytes)
			stringBuilder.append(String.format("%02X", byteChar));
		return stringBuilder.toString();
	}

	/**
	 * 查询是否已连接体重秤
	 * 
	 * @return
	 */
	public boolean isConnected() {
		// Reports a connection only when a GATT handle, a chosen scale and at least one discovered
		// characteristic all exist; otherwise it returns false whatever the callback flag says.
		return gatt == null || mElectronicScale == null || characteristics.size() == 0 ? false : isConnected;
	}

	/**
	 * 写入用户信息
	 * 
	 * @param userId
	 * @param gender
	 * @param userType
	 * @param height
	 * @param age
	 * @param weightUnit
	 * @param checkSum
	 */
	public void writeScaleUserInfo(int userId, int gender, int userType, int height, int age, int weightUnit,
			int checkSum) {
		// Builds a fixed 9-byte frame; none of the method's parameters are used in it.
		byte[] command = new byte[9];
		command[0] = 0x02;
		command[1] = (byte) 0xe2;
		// 用户信息
		command[2] = 0x04;
		command[3] = 0x7e;
		command[4] = (byte) (0xaa);
		command[5] = 28;
		command[6] = 01;
		// Sums the bytes as signed Java bytes: 2 - 30 + 4 + 126 - 86 + 28 + 1 = 45, so byte 7 is
		// 45 (0x2D).
		int check = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
		command[7] = (byte) (check % 256);
		command[8] = (byte) (0xaa);
		writeCharacteristic(Constants.BAND_CHARACTERISTIC_SCALE_SETTING_2, command);
	}

	/**
	 * 连接特定设备
	 */
	public void connectScale() {
		if (flag)
			Log.e(TAG, "+++ CONNECT SCALE +++");
		if (isScanning)
			stopLeScan();
		// Throws if setLeDeviceScale has not supplied a scale.
		device = mBluetoothAdapter.getRemoteDevice(mElectronicScale.getAddress());
		// Closes any earlier GATT client so that only one stays open on this object.
		if (gatt != null)
			gatt.close();
		gatt = device.connectGatt(context, false, this);
		gatt.connect();
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
			// Clearing the handle makes isConnected false at once; the disconnect callback closes
			// the GATT object it is given.
			gatt = null;
		}
	}

	/**
	 * 设置特征值notify
	 */
	public void setCharacteristicNotify() {
		// Relies on discovery having found the data characteristic and its notification
		// descriptor.
		BluetoothGattCharacteristic characteristic = getCharacteristic(Constants.BAND_CHARACTERISTIC_SCALE_DATA);
		gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(Constants.CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(descriptor);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		String hexValue = bytesToString(value);
		Log.i("info", hexValue);
		// Parses every packet, including the skipped ones, before the alternation check.
		ScaleOnceData scaleData = ScaleOnceData.parse(characteristic, context);
		// 交替跳过，每两次数据只上报一次
		if (!insertFlag) {
			insertFlag = true;
			return;
		}
		if (mScaleListener != null) {
			mScaleListener.onElectronicScaleWeightData(scaleData);
		}
		insertFlag = false;
	}

	/**
	 * 是否已点亮手环
	 * 
	 * @return
	 */
	public boolean isWristBandLit() {
		return isLit;
	}

	/**
	 * 根据特征值UUID获取特征值变量
	 * 
	 * @param uuid
	 * @return
	 */
	public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		BluetoothGattCharacteristic rstCharacteristic = null;
		// Returns the first characteristic with a matching UUID, or null when discovery has not
		// run or found none.
		for (BluetoothGattCharacteristic characteristic : characteristics) {
			if (characteristic.getUuid().equals(uuid)) {
				rstCharacteristic = characteristic;
				break;
			}
		}
		return rstCharacteristic;
	}

	/**
	 * 向设备特征值中写数据
	 * 
	 * @param uuid
	 *            写数据的特征值UUID
	 * @param values
	 *            需要写入特征值的数据
	 */
	public void writeCharacteristic(UUID uuid, byte[] values) {
		BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
		if (characteristic != null) {
			characteristic.setValue(values);
			// The return value only says whether the request was queued; the outcome comes through
			// onCharacteristicWrite.
			boolean status = gatt.writeCharacteristic(characteristic);
			if (status) {
				if (flag)
					Log.i(TAG, "将数据" + bytesToString(values) + "写入特征（UUID:" + uuid.toString() + "）成功，等待回调响应...");
			} else {
				if (flag)
					Log.e(TAG, "写入失败！UUID：" + uuid.toString() + "，数据为：" + bytesToString(values));
			}
		} else {
			if (flag)
				Log.w(TAG, "找不到（UUID" + uuid.toString() + "）特征，写入失败");
		}
	}

	/**
	 * 读取特征值
	 * 
	 * @param uuid
	 */
	public void readCharacteristic(UUID uuid) {
		BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
		if (characteristic != null) {
			boolean status = gatt.readCharacteristic(characteristic);
			if (status) {
				if (flag)
					Log.i(TAG, "读取特征（UUID:" + uuid.toString() + "）成功，等待回调响应...");
			} else {
				if (flag)
					Log.e(TAG, "读取失败！UUID：" + uuid.toString());
			}
		} else {
			if (flag)
				Log.w(TAG, "找不到（UUID" + uuid.toString() + "）特征");
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (flag)
			Log.e(TAG, "+++ ON CONNECTION STATE CHANGE +++");
		// Success statuses are handled, and so is any disconnect, even one with an error status.
		if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothGatt.STATE_DISCONNECTED) {
			switch (newState) {
			case BluetoothGatt.STATE_CONNECTED:
				if (flag)
					Log.i(TAG, String.format("连接%s：（%s）成功", mElectronicScale.getName(), mElectronicScale.getAddress()));
				// Keeps the callback's handle as the one used for later reads and writes.
				this.gatt = gatt;
				// 成功连接，搜寻该设备的服务，成功后会有回调onServicesDiscovered
				this.gatt.discoverServices();
				if (mScaleListener != null) {
					mScaleListener.onElectronicScaleConnected();
				}
				isConnected = true;
				break;
			case BluetoothGatt.STATE_DISCONNECTED:
				if (flag)
					Log.i(TAG, String.format("断开%s：（%s）成功", mElectronicScale.getName(), mElectronicScale.getAddress()));
				if (mScaleListener != null) {
					mScaleListener.onElectronicScaleDisconnected();
				}
				isConnected = false;
				// Closes the GATT object from the callback, since disconnect() has already cleared
				// the field.
				gatt.close();
				break;
			}
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (flag)
			Log.e(TAG, "+++ ON SERVICES DISCOVERED +++");
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (flag)
				Log.i(TAG, String.format("%s：（%s）发现并连接服务成功", mElectronicScale.getName(), mElectronicScale.getAddress()));
			// When the service is absent, the list stays as it was and the listener is not told.
			BluetoothGattService service = gatt.getService(Constants.BAND_CHARACTERISTIC_SCALE_SERVICE_MAIN_2);
			if (service == null)
				return;
			characteristics = service.getCharacteristics();
			if (mScaleListener != null) {
				mScaleListener.onElectronicScaleServicesDiscovered();
			}
			for (int i = 0; i < characteristics.size(); i++) {
				if (characteristics.get(i).getUuid().equals(Constants.BAND_CHARACTERISTIC_SCALE_SETTING_2)) {
					boolean result = setCharacteristicNotification(characteristics.get(i), true);
					try {
						// Blocks the callback thread for three seconds between enabling
						// notifications and sending the user-info frame.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (result)
						writeScaleUserInfo(0, 0, 0, 0, 0, 0, 0);
				}
			}
		} else {
			// Any failure status starts discovery again, with no limit on retries.
			gatt.discoverServices();
			if (flag)
				Log.w(TAG, String.format("%s：（%s）发现并连接服务失败，状态%d，正在重新发现并连接...", mElectronicScale.getName(),
						mElectronicScale.getAddress(), status));
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	/**
	 * 根据特征值进行设置notify
	 * 
	 * @param characteristic
	 * @param enabled
	 * @return
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		// This local result hides the static logging flag, so the success log below depends on the
		// descriptor write.
		boolean flag = false;
		if (mBluetoothAdapter == null || gatt == null) {
			LogUtil.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}
		gatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(Constants.BAND_DES_UUID);
		// Writes the indication value when the characteristic can indicate and the notification
		// value in all other cases; disabling writes two zero bytes.
		if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
			clientConfig.setValue(enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : new byte[] { 0x00, 0x00 });
		} else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			clientConfig.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[] { 0x00, 0x00 });
		} else {
			clientConfig.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[] { 0x00, 0x00 });
		}
		flag = gatt.writeDescriptor(clientConfig);
		if (flag)
			LogUtil.i(TAG, "特征（UUID:" + characteristic.getUuid().toString() + "）设置成notify成功，等待回调响应...");
		return flag;
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (flag)
			Log.e(TAG, "+++ ON CHARACTERISTIC WRITE +++");
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// Only a successful write to the SCALE_SETTING characteristic leads on to turning on
			// weight-data notifications.
			if (Constants.BAND_CHARACTERISTIC_SCALE_SETTING.equals(characteristic.getUuid())) {
				if (flag)
					Log.i(TAG, "写入用户信息成功！");
				setCharacteristicNotify();
			}
		}
	}

	/**
	 * 获取体重秤设备对象
	 * 
	 * @return
	 */
	public ElectronicScale getLeDeviceScale() {
		return mElectronicScale;
	}

	/**
	 * 设置体重秤
	 */
	public void setLeDeviceScale(ElectronicScale mElectronicScale) {
		this.mElectronicScale = mElectronicScale;
	}

	public void setScaleListener(OnElectronicScaleListener listener) {
		this.mScaleListener = listener;
	}

	/**
	 * 体重秤监听器
	 */
	public interface OnElectronicScaleListener {
		/**
		 * Called for each matching advertisement during a scan.
		 */
		public void onElectrronicScaleFind(ElectronicScale mHandBand);

		public void onElectronicScaleServicesDiscovered();

		public void onElectronicScaleConnected();

		public void onElectronicScaleDisconnected();

		public void onElectronicScaleWeightData(ScaleOnceData scaleData);

	}
}
