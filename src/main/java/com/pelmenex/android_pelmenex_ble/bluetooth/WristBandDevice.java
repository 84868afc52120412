/*
 * Manages one wristband over Android BLE: scanning, a GATT connection, a framed command protocol
 * and reassembly of replies. Found devices, connection changes, readiness of the write
 * characteristic and received messages are passed to the registered Handlers as messages with what
 * codes 1, 3, 2 and 4. The caller picks a band with setLeDevice, then calls connect(); the state
 * callback runs service discovery 2 s later, discovery fills characteristics and enables
 * notifications, and 5 s after that startup commands are queued. Command builders return frames of
 * 0x21, 0xFF, header, length and payload; WriteOneDataTask objects carry them through
 * NewAgreementBackgroundThreadManager, and onCharacteristicWrite removes each finished task.
 * Incoming packets are joined in onCharacteristicChanged and passed to parseData.
 */
package com.pelmenex.android_pelmenex_ble.bluetooth;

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
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.pelmenex.android_pelmenex_ble.bluetooth.task.ITask;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.NewAgreementBackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.WriteOneDataTask;
import com.pelmenex.android_pelmenex_ble.common.Constants;
import com.pelmenex.android_pelmenex_ble.model.DateUtil;
import com.pelmenex.android_pelmenex_ble.model.WristBand;
import com.pelmenex.android_pelmenex_ble.utils.BluetoothUtils;
import com.pelmenex.android_pelmenex_ble.utils.LogUtil;
import com.pelmenex.android_pelmenex_ble.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The same object is both the GATT callback and the legacy LE scan callback, so one instance
 * receives scan results and connection, discovery, read, write and notification events.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class WristBandDevice extends BluetoothGattCallback
		implements BluetoothAdapter.LeScanCallback {

	/**
	 * Built from the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();


	/**
	 * Stays 0 until searchCharactericByUUid sets it to 2 or 3 five seconds after a notification
	 * characteristic is enabled.
	 */
	public int getBLUETOOTH_LIB_VERSION() {
		return BLUETOOTH_LIB_VERSION;
	}

	/**
	 * Created by the first getInstance call, which keeps that call's Context; later calls return
	 * the same object and ignore their argument.
	 */
	private static WristBandDevice instance;

	/**
	 * Receives what=1 for each found device (obj {WristBand}), 2 when the write characteristic is
	 * found, 3 for connection state (obj {Boolean}) and 4 for parsed replies or heart-rate update
	 * progress.
	 */
	private CallbackHandler callbackHandler;
	/**
	 * Gets the same what=1 and what=2 messages as callbackHandler, but none of the connection or
	 * data messages.
	 */
	private QrCallbackHandler qrCallbackHandler;
	private Context context;
	private BluetoothAdapter adapter;
	private WristBand wristband;
	/**
	 * GATT connections keyed by device address; every read, write and notification path looks up
	 * only the entry for the current wristband.
	 */
	private Map<String, BluetoothGatt> mBluetoothGatts;
	/**
	 * Milliseconds after which stopScanRunnable ends a scan started by startLeScan.
	 */
	private final int SCAN_PERIOD = 10000;
	/**
	 * Replaced by the main service's list on discovery; getCharacteristic searches only this list,
	 * and isConnected() reports false while it is empty.
	 */
	private List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
	private List<BluetoothGattCharacteristic> characteristicsHid = new ArrayList<BluetoothGattCharacteristic>();
	private boolean isConnected = false;
	private boolean isScanning = false;
	/**
	 * True when no partly received message is pending, so the next packet starting with 0x22 or
	 * 0x23 opens a new message.
	 */
	private boolean isDataOver = true;
	/**
	 * Reassembly buffer for notification packets; dataLength is the payload length taken from byte
	 * 3 of the message's first packet.
	 */
	private byte[] datas = null;
	private int dataLength;
	/**
	 * 设备库版本 2:原来沟通协议的库 3：新的版本沟通协议的库
	 */
	public int BLUETOOTH_LIB_VERSION = 0;
	/**
	 * Returns the shared instance; the public constructors can still build separate instances that
	 * share none of its state.
	 */
	public static WristBandDevice getInstance(Context context) {
		if (instance == null) {
			instance = new WristBandDevice(context);
		}
		return instance;
	}

	public CallbackHandler getCallbackHandler() {
		return callbackHandler;
	}

	public void setCallbackHandler(CallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public void setQrCallbackHandler(QrCallbackHandler qrCallbackHandler) {
		this.qrCallbackHandler = qrCallbackHandler;
	}

	/**
	 * Sets only context and handler; adapter, mHandler and mBluetoothGatts are assigned only by
	 * the other constructor.
	 */
	public WristBandDevice(Context context, CallbackHandler callbackHandler) {
		this.context = context;
		this.callbackHandler = callbackHandler;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one; the scan timeout and delayed discovery and startup tasks all run there.
	 */
	public WristBandDevice(Context context) {
		mHandler = new Handler();
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		this.adapter = bluetoothManager.getAdapter();
		this.context = context;
		mBluetoothGatts = new HashMap<String, BluetoothGatt>();
	}

	private Handler mHandler;

	/**
	 * Kept as one instance so removeCallbacks in startLeScan can cancel a pending stop before
	 * posting a new one.
	 */
	private final Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			stopLeScan();
		}
	};

	/**
	 * 开始搜索设备
	 */
	public void startLeScan() {
		// Bluetooth must be on: if BluetoothUtils reports it off, the method returns before
		// scanning and before reporting bonded devices.
		try {
			if (!BluetoothUtils.isEnabledBluetooth(context)) {
				return;
			}
			if (Constants.Debug.flag) {
				LogUtil.e(TAG, "+++ START LE SCAN +++");
			}
			// The adapter is fetched again when missing or disabled, so a radio turned on after
			// construction is picked up.
			if (adapter == null || !adapter.isEnabled()) {
				BluetoothManager bluetoothManager = (BluetoothManager) context
						.getSystemService(Context.BLUETOOTH_SERVICE);
				this.adapter = bluetoothManager.getAdapter();
			}
			// Cancelling the earlier stop first means a repeated call gives a full 10 s scan from
			// now rather than ending at the first call's deadline.
			mHandler.removeCallbacks(stopScanRunnable);
			mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
			isScanning = true;
			adapter.startLeScan(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 这里要注意一下，由官网可以知道，bondedPairs:已配对的蓝牙设备。即如果是第一次配对，这段代码是没有用的
		Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
		// Each bonded device is reported as if found by the scan, without RSSI, and each
		// overwrites the wristband field, so after this loop the last bonded device is the one
		// connect() would use.
		for (BluetoothDevice device : pairedDevices) {
			wristband = new WristBand(device.getName(), device.getAddress());

			if (null != callbackHandler) {
				Message msg = Message.obtain();
				msg.obj = new Object[]{wristband};
				msg.what = 1;
				this.callbackHandler.sendMessage(msg);
			}
			if (null != qrCallbackHandler) {
				Message msg = Message.obtain();
				msg.obj = new Object[]{wristband};
				msg.what = 1;
				this.qrCallbackHandler.sendMessage(msg);
			}
		}
	}

	public void stopLeScan() {
		try {
			if (Constants.Debug.flag) {
				LogUtil.e(TAG, "+++ STOP LE SCAN +++");
			}
			isScanning = false;
			adapter.stopLeScan(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 是否正在扫描设备
	 */
	public boolean isScanning() {
		return isScanning;
	}

	/**
	 * Called for every advertisement received, often many times per device; the local wristband
	 * here does not touch the field used by connect().
	 */
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		try {
			if (Constants.Debug.flag) {
				LogUtil.e(TAG, "+++ ON LE SCAN +++");
			}
			if (Constants.Debug.flag) {
				LogUtil.i(TAG, String.format("手环设备：%s（%s）" + rssi, device.getName(),
						device.getAddress()));
			}

			WristBand wristband;
			// Devices that report no name get one parsed from the raw advertisement, or the fixed
			// default text.
			if (TextUtils.isEmpty(device.getName())) {
				wristband = new WristBand(nameFromScanRecord(scanRecord),
						device.getAddress(), rssi);
			} else {
				wristband = new WristBand(device.getName(), device.getAddress(),
						rssi);
			}
			if (null != callbackHandler) {
				Message msg = Message.obtain();
				msg.obj = new Object[]{wristband};
				msg.what = 1;
				this.callbackHandler.sendMessage(msg);
			}
			if (null != qrCallbackHandler) {
				Message msg = Message.obtain();
				msg.obj = new Object[]{wristband};
				msg.what = 1;
				this.qrCallbackHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 从广播数据中解析设备名称
	 * @param scanRecord
	 * @return
	 */
	private String nameFromScanRecord(byte[] scanRecord) {
		// Walks advertising structures laid out as a length byte, a type byte and length-1 data
		// bytes, returning the text of the first structure with type 0x09 (Complete Local Name);
		// the default text is returned if none is found.
		String str = "Bracelet-XXXX";
		if (scanRecord == null) {
			return str;
		}
		for (int i = 0; i < scanRecord.length; i++) {
			int len = scanRecord[i];
			if (len == 0) {
				break;
			}
			// A length byte of 128 or more reads as negative in Java, and a structure running past
			// the array end cannot be parsed; both end the walk.
			if (len < 0 || i + len >= scanRecord.length) {
				break;
			}
			int type = scanRecord[i + 1];
			// A length of 1 has a type byte and no data, so the structure is skipped.
			if (len < 2) {
				i = i + len;
				continue;
			}

			byte[] targets = new byte[len - 1];
			for (int k = 0; k < len - 1; k++) {
				targets[k] = scanRecord[i + 2 + k];
			}

			byte[] bytes = new byte[len - 1];
			int j = 0;
			do {
				// Data of even length is byte-swapped in pairs before use; odd length is copied as
				// is. Example: 4 data bytes 41 42 43 44 become 42 41 44 43 before
				// Util.ascii2String converts them.
				if (len - 1 > 0 && (len - 1) % 2 == 0) {
					bytes[j] = targets[j + 1];
					bytes[j + 1] = targets[j];
					j += 2;
				} else {
					bytes[j] = targets[j];
					j++;
				}
			} while (j < targets.length);
			// Combined with the loop's own i++, this moves i onto the next structure's length
			// byte.
			i = i + len;
			System.out.println("len=" + len + ";type:" + type + " hex:" + bytesToString(bytes));

			if (type == 0x09) {
				str = Util.ascii2String(bytes);
				return str;
			}
		}
		return str;
	}

	/**
	 * Two uppercase hex digits per byte; the formatter prints a negative byte as its unsigned
	 * value, so {0x21, (byte) 0xFF} gives "21FF".
	 */
	public String bytesToString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length);
		for (byte aB : b) {
			sb.append(String.format(Locale.ENGLISH, "%02X", aB));
		}
		return sb.toString();
	}

	public void setBLUETOOTH_LIB_VERSION(int BLUETOOTH_LIB_VERSION) {
		this.BLUETOOTH_LIB_VERSION = BLUETOOTH_LIB_VERSION;
	}

	/**
	 * 手环是否连接
	 */
	public boolean isConnected() {
		// True only when a band is selected, a GATT is stored for its address, discovery has
		// filled characteristics and the flag is set; right after STATE_CONNECTED, before
		// discovery, this still returns false.
		boolean result = false;
		try {
			BluetoothGatt mBluetoothGatt = null;
			if (wristband != null) {
				mBluetoothGatt = mBluetoothGatts.get(wristband.getAddress());
			}
			if (mBluetoothGatt != null && characteristics.size() != 0) {
				result = isConnected;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过蓝牙地址，连接指定设备
	 */
	public boolean connect() {
		// Needs the wristband field set via setLeDevice (or by startLeScan's bonded loop); a null
		// band throws inside the try and the method returns false. autoConnect is false, so
		// Android tries one direct connection.
		boolean result = false;
		try {
			if (Constants.Debug.flag) {
				LogUtil.e(TAG, "+++ CONNECT 设备:" + wristband.getName());
			}
			if (isScanning) {
				stopLeScan();
			}
			final BluetoothDevice device = adapter.getRemoteDevice(wristband
					.getAddress());
			BluetoothGatt mBluetoothGatt = device.connectGatt(context, false,
					(BluetoothGattCallback) this);
			if (mBluetoothGatt == null) {
				mBluetoothGatts.remove(wristband.getAddress());
			} else {
				mBluetoothGatts.put(wristband.getAddress(), mBluetoothGatt);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Invokes the hidden BluetoothGatt.refresh method through reflection; any failure, including a
	 * null gatt or the method being absent, is logged and gives false.
	 */
	public boolean refreshDeviceCache(BluetoothGatt gatt) {
		try {
			BluetoothGatt localBluetoothGatt = gatt;
			Method localMethod = BluetoothGatt.class.getMethod(
					"refresh", new Class[0]);
			if (localMethod != null) {
				boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
				Log.i(TAG, "Refreshing result: " + bool);
				return bool;
			}
		} catch (Exception localException) {
			Log.e(TAG, "An exception occured while refreshing device", localException);
		}
		return false;
	}

	/**
	 * 断开指定设备
	 */
	public void disconnect() {

		// Acts only when the map holds an entry for the current band's address; a null address is
		// looked up as the empty string.
		try {
			if (wristband != null && mBluetoothGatts.containsKey(wristband.getAddress() == null ? "" : wristband.getAddress())) {
				BluetoothGatt mBluetoothGatt = mBluetoothGatts.remove(wristband.getAddress());
				if (mBluetoothGatt != null) {
					mBluetoothGatt.disconnect();
					mBluetoothGatt.close();
				}
				// Clears the flag and sends what=3 with false even though no state callback has
				// arrived yet; refreshDeviceCache then runs on the GATT just closed.
				isConnected = false;
				if (null != callbackHandler) {
					Message msg = Message.obtain();
					msg.obj = new Object[]{false};
					msg.what = 3;
					this.callbackHandler.sendMessage(msg);
				}
				refreshDeviceCache(mBluetoothGatt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入字库要显示的字体
	 */
	public void writeWristBandFontLibrary(Context context, int icon, String warningMessage) {
		// Public entry that forwards its arguments unchanged to writeAlertFontLibrary.
		writeAlertFontLibrary(context, icon, warningMessage);
	}

	/**
	 * 写入字库要显示的字体
	 */
	private void writeAlertFontLibrary(Context context, int icon, String warningMessage) {
		// Payload is the icon byte, a 0xFF separator and the message as UTF-8; if the encoding
		// fails, only the first two bytes are sent.
		ArrayList<Byte> datas = new ArrayList<>();
		datas.add((byte) icon);
		datas.add((byte) 0xff);
		byte[] cc = null;
		try {
			cc = warningMessage.getBytes("utf-8");
			for (byte c : cc) {
				datas.add(c);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Group 3, command 1 gives header 0x31.
		byte header = form_Header(3, 1);
		byte[] data = writeWristBandDataByte(true, header, datas);
		List<ITask> tasks = new ArrayList<>();
		// The frame is cut into 20-byte chunks, the data size of one write at the default ATT MTU
		// of 23, and queued in order. Example: a 30-byte message gives a 32-byte payload and a
		// 36-byte frame, sent as 20 then 16 bytes.
		for (int i = 0; i < data.length; i += 20) {
			byte[] bs;
			if (i + 20 > data.length) {
				bs = Arrays.copyOfRange(data, i, data.length);
				WriteOneDataTask task = new WriteOneDataTask(context, bs);
				tasks.add(task);
			} else {
				bs = Arrays.copyOfRange(data, i, i + 20);
				WriteOneDataTask task = new WriteOneDataTask(context, bs);
				tasks.add(task);
			}

		}
		NewAgreementBackgroundThreadManager.getInstance().addAllTask(tasks);

	}

	/**
	 * 获取一个字库包里的点阵数组
	 *
	 * @param buf     字库包
	 * @param matrixType 点阵类型：1 为2个字节的点阵，2 为1个字节的点阵
	 */
	public byte[] transposeGlyph(byte[] buf, int matrixType) {
		// Type 1 reads a 32-byte, 16-row bitmap with two bytes per row and emits four transposed
		// 8x8 blocks: rows 0-7 left byte, rows 0-7 right byte, rows 8-15 left, rows 8-15 right.
		// Type 2 reads 16 bytes as two blocks of eight consecutive bytes. Any other type returns
		// null; a shorter buffer throws ArrayIndexOutOfBoundsException.
		byte[] glyph = null;
		if (matrixType == 1) {  //2个字节的点阵
			glyph = new byte[32];
			byte[] block = {buf[0], buf[2], buf[4], buf[6], buf[8], buf[10], buf[12], buf[14]};
			byte[] transposed = transposeBlock(block);
			glyph[0] = transposed[0];
			glyph[1] = transposed[1];
			glyph[2] = transposed[2];
			glyph[3] = transposed[3];
			glyph[4] = transposed[4];
			glyph[5] = transposed[5];
			glyph[6] = transposed[6];
			glyph[7] = transposed[7];


			block[0] = buf[1];
			block[1] = buf[3];
			block[2] = buf[5];
			block[3] = buf[7];
			block[4] = buf[9];
			block[5] = buf[11];
			block[6] = buf[13];
			block[7] = buf[15];
			transposed = transposeBlock(block);
			glyph[8] = transposed[0];
			glyph[9] = transposed[1];
			glyph[10] = transposed[2];
			glyph[11] = transposed[3];
			glyph[12] = transposed[4];
			glyph[13] = transposed[5];
			glyph[14] = transposed[6];
			glyph[15] = transposed[7];

			block[0] = buf[16];
			block[1] = buf[18];
			block[2] = buf[20];
			block[3] = buf[22];
			block[4] = buf[24];
			block[5] = buf[26];
			block[6] = buf[28];
			block[7] = buf[30];
			transposed = transposeBlock(block);
			glyph[16] = transposed[0];
			glyph[17] = transposed[1];
			glyph[18] = transposed[2];
			glyph[19] = transposed[3];
			glyph[20] = transposed[4];
			glyph[21] = transposed[5];
			glyph[22] = transposed[6];
			glyph[23] = transposed[7];

			block[0] = buf[17];
			block[1] = buf[19];
			block[2] = buf[21];
			block[3] = buf[23];
			block[4] = buf[25];
			block[5] = buf[27];
			block[6] = buf[29];
			block[7] = buf[31];
			transposed = transposeBlock(block);
			glyph[24] = transposed[0];
			glyph[25] = transposed[1];
			glyph[26] = transposed[2];
			glyph[27] = transposed[3];
			glyph[28] = transposed[4];
			glyph[29] = transposed[5];
			glyph[30] = transposed[6];
			glyph[31] = transposed[7];

		} else if (matrixType == 2) { //1个字节的点阵
			glyph = new byte[16];
			byte[] block = {buf[0], buf[1], buf[2], buf[3], buf[4], buf[5], buf[6], buf[7]};
			byte[] transposed = transposeBlock(block);
			glyph[0] = transposed[0];
			glyph[1] = transposed[1];
			glyph[2] = transposed[2];
			glyph[3] = transposed[3];
			glyph[4] = transposed[4];
			glyph[5] = transposed[5];
			glyph[6] = transposed[6];
			glyph[7] = transposed[7];

			block[0] = buf[8];
			block[1] = buf[9];
			block[2] = buf[10];
			block[3] = buf[11];
			block[4] = buf[12];
			block[5] = buf[13];
			block[6] = buf[14];
			block[7] = buf[15];
			transposed = transposeBlock(block);
			glyph[8] = transposed[0];
			glyph[9] = transposed[1];
			glyph[10] = transposed[2];
			glyph[11] = transposed[3];
			glyph[12] = transposed[4];
			glyph[13] = transposed[5];
			glyph[14] = transposed[6];
			glyph[15] = transposed[7];
		}

		return glyph;
	}

	/**
	 * Rotates an 8x8 bit block: bit i of output byte k is bit (7-k) of input byte i. Example:
	 * input {0x80, 0, 0, 0, 0, 0, 0, 0} gives output byte 0 = 0x01 and the rest 0. Masking with &
	 * gives an int first, so negative input bytes do not sign-extend.
	 */
	public byte[] transposeBlock(byte[] a) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[0] |= ((a[i] & 0x80) >> (7 - i));
			b[1] |= ((a[i] & 0x40) << 1 >> (7 - i));
			b[2] |= ((a[i] & 0x20) << 2 >> (7 - i));
			b[3] |= ((a[i] & 0x10) << 3 >> (7 - i));
			b[4] |= ((a[i] & 0x08) << 4 >> (7 - i));
			b[5] |= ((a[i] & 0x04) << 5 >> (7 - i));
			b[6] |= ((a[i] & 0x02) << 6 >> (7 - i));
			b[7] |= ((a[i] & 0x01) << 7 >> (7 - i));
		}
		return b;
	}


	/*
	 * 获取消息内容的长度
	 */
	public int displayNameLength(String displayName) {
		// Counts width units: characters below 64 or from 97 to 127 count 1, all others, including
		// 64-96 (uppercase letters among them) and non-ASCII, count 2. Example: "aB1" gives 1 + 2
		// + 1 = 4.
		int count = 0;
		for (int i = 0; i < displayName.length(); i++) {
			//大于96字符的才是英文
			if (displayName.charAt(i) < 64 || (displayName.charAt(i) < 128 && displayName.charAt(i) > 96)) {
				count++;
			} else {
				count += 2;
			}
		}
		return count;
	}

	/**
	 * If one side is null the other array itself is returned, not a copy; with both null the
	 * result is null.
	 */
	static byte[] concat(byte[] a, byte[] b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * 根据UUID获取指定的特征值
	 *
	 * @param uuid
	 * @return
	 */
	public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		// Linear search over the main service's list only, returning the first match or null; HID
		// characteristics are never found here.
		BluetoothGattCharacteristic localBluetoothGattCharacteristic = null;
		try {
			Iterator<BluetoothGattCharacteristic> localIterator = characteristics
					.iterator();
			while (localIterator.hasNext()) {
				BluetoothGattCharacteristic tmpCharacteristic = (BluetoothGattCharacteristic) localIterator
						.next();
				if (!tmpCharacteristic.getUuid().equals(uuid))
					continue;
				localBluetoothGattCharacteristic = tmpCharacteristic;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localBluetoothGattCharacteristic;
	}

	/**
	 * 写入一个Characteristic
	 *
	 * @param uuid
	 * @param datas
	 */
	public void writeCharacteristic(UUID uuid, byte[] datas) {
		// Unlike writeCharacteristicNewAPI, this does not set a write type, so the
		// characteristic's current type is used, including no-response if that method already set
		// it on the same object.
		try {
			if (BluetoothUtils.isEnabledBluetooth(context)) {
				BluetoothGattCharacteristic localBluetoothGattCharacteristic = getCharacteristic(uuid);
				if (null != localBluetoothGattCharacteristic) {
					BluetoothGatt mBluetoothGatt = mBluetoothGatts.get(wristband.getAddress());
					if (mBluetoothGatt == null || localBluetoothGattCharacteristic == null) {
						return;
					}
					localBluetoothGattCharacteristic.setValue(datas);
					boolean flag = mBluetoothGatt.writeCharacteristic((BluetoothGattCharacteristic) localBluetoothGattCharacteristic);
					if (flag) {
						if (Constants.Debug.flag) {
							LogUtil.i(TAG, "将数据" + bytesToString(datas) + "写入特征（UUID:"
									+ uuid.toString() + "）成功，等待回调响应...");
						}
					} else {
						if (Constants.Debug.flag) {
							LogUtil.e(TAG, "写入失败！UUID：" + uuid.toString() + "，数据为："
									+ bytesToString(datas));
						}
					}
				} else {
					if (Constants.Debug.flag) {
						LogUtil.w(TAG,
								"找不到（UUID" + uuid.toString() + "）特征，写入失败");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取一个特征值
	 *
	 * @param uuid
	 */
	public void readCharacteristic(UUID uuid) {
		// Only starts the read; the value arrives later through onCharacteristicRead. A null
		// wristband throws inside the try and is only printed.
		try {
			BluetoothGattCharacteristic localBluetoothGattCharacteristic = getCharacteristic(uuid);
			if (null != localBluetoothGattCharacteristic) {
				BluetoothGatt mBluetoothGatt = mBluetoothGatts.get(wristband
						.getAddress());
				if (mBluetoothGatt == null || localBluetoothGattCharacteristic == null) {
					return;
				}
				boolean flag = mBluetoothGatt
						.readCharacteristic(localBluetoothGattCharacteristic);
				if (flag) {
					if (Constants.Debug.flag) {
						LogUtil.i(TAG, "读取特征（UUID:"
								+ uuid.toString() + "）成功，等待回调响应...");
					}
				} else {
					if (Constants.Debug.flag) {
						LogUtil.e(TAG, "读取失败！UUID：" + uuid.toString());
					}
				}
			} else {
				if (Constants.Debug.flag) {
					LogUtil.w(TAG, "找不到（UUID" + uuid.toString() + "）特征");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 手环连接状态改变的回调
	 */
	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt, int status,
										int newState) {

		// Any non-success status is treated as a failure whatever newState is: flags reset,
		// disconnect() (which itself may send what=3 false), a cache refresh, close, then another
		// what=3 false.
		try {
			if (Constants.Debug.flag) {
				LogUtil.e(TAG, "+++ ON CONNECTION STATE CHANGE +++");
			}
			String address = gatt.getDevice().getAddress();
			Log.d(TAG, "onConnectionStateChange " + address + " status "
					+ status + " newState " + newState);
			if (status != BluetoothGatt.GATT_SUCCESS) {
				isConnected = false;
				isDataOver = true;
				disconnect();
				//刷新手机上蓝牙的缓存
				refreshDeviceCache(gatt);
				gatt.close();
				if (null != callbackHandler) {
					Message msg = Message.obtain();
					msg.obj = new Object[]{false};
					msg.what = 3;
					this.callbackHandler.sendMessage(msg);
				}
				return;
			}
			// Discovery is posted 2000 ms later on mHandler, while the flag and the what=3 true
			// message are set right away.
			if (newState == BluetoothGatt.STATE_CONNECTED) {
				if (Constants.Debug.flag && wristband != null) {
					LogUtil.i(TAG, String.format("连接%s：（%s）成功",
							wristband.getName(), wristband.getAddress()));
				}
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						gatt.discoverServices();
					}
				}, 2000);
				isConnected = true;
				isDataOver = true;
				if (null != callbackHandler) {
					Message msg = Message.obtain();
					msg.obj = new Object[]{true};
					msg.what = 3;
					this.callbackHandler.sendMessage(msg);
				}

				//断开成功
			} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				if (Constants.Debug.flag) {
					LogUtil.i(TAG, String.format("断开%s：（%s）成功",
							wristband.getName(), wristband.getAddress()));
				}
				if (null != callbackHandler) {
					Message msg = Message.obtain();
					msg.obj = new Object[]{false};
					msg.what = 3;
					this.callbackHandler.sendMessage(msg);
				}
				isConnected = false;
				// The GATT is closed before refresh is called on it; isDataOver is reset so a
				// later message starts a fresh buffer.
				if (gatt != null) {
					try {
						//刷新手机上蓝牙的缓存
						gatt.close();
						refreshDeviceCache(gatt);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isDataOver = true;
				}
			}
		} catch (Exception e) {
			isConnected = false;
			e.printStackTrace();
			//刷新手机上蓝牙的缓存
			refreshDeviceCache(gatt);
			// When anything in the handling above throws, a broadcast with this fixed action is
			// sent besides the what=3 false message.
			Intent start = new Intent("com.kunket.healthy.version_v3.ACTION_TIME_SERVICE");
			context.sendBroadcast(start);
			if (null != callbackHandler) {
				Message msg = Message.obtain();
				msg.obj = new Object[]{false};
				msg.what = 3;
				this.callbackHandler.sendMessage(msg);
			}

		}
	}


	/**
	 * 发现服务的回调
	 */
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Each service is checked against two UUIDs; the main service replaces characteristics and
		// the HID service replaces characteristicsHid before each list is scanned.
		try {
			if (Constants.Debug.flag) {
				LogUtil.e(TAG, "+++ ON SERVICES DISCOVERED +++");
			}
			List<BluetoothGattService> supportedGattServices = null;
			if (status == BluetoothGatt.GATT_SUCCESS) {

				supportedGattServices = gatt.getServices();
				for (BluetoothGattService localBluetoothGattService : supportedGattServices) {
					if (localBluetoothGattService.getUuid().equals(Constants.BAND_SERVICE_MAIN_NEW)) {
						LogUtil.i("=======================走新协议============================="+localBluetoothGattService.getUuid());
						characteristics = localBluetoothGattService.getCharacteristics();
						searchCharactericByUUid();
					}
					if (localBluetoothGattService.getUuid().equals(Constants.HID_SERVICE_UUID)) {
						characteristicsHid = localBluetoothGattService.getCharacteristics();
						searchHidCharactericByUUid();
					}
				}
			} else {
				// On failure, the callback thread sleeps 2000 ms and retries discovery, with no
				// retry limit, for as long as discovery keeps failing.
				Thread.sleep(2000);
				gatt.discoverServices();
				if (Constants.Debug.flag) {
					LogUtil.w(TAG,
							String.format("%s：（%s）发现并连接服务失败，状态%d，正在重新发现并连接...",
									wristband.getName(),
									wristband.getAddress(), status));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Matches the main service's characteristics by UUID. Enabling the indicate characteristic
	 * schedules protocol version 3 setup, the notify characteristic schedules version 2 queries,
	 * both after 5000 ms; when both exist, both runs fire and the one posted later sets the
	 * version last.
	 */
	public void searchCharactericByUUid() {
		for (BluetoothGattCharacteristic characteristic : characteristics) {
			if (Constants.BAND_CHARACTERISTIC_NEW_INDICATE
					.equals(characteristic.getUuid())) {
				boolean flag = setCharacteristicNotification(characteristic, true);
				if (flag) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setBLUETOOTH_LIB_VERSION(3);
							writeDataToWristBandThreeVersion();
						}
					}, 5000);
				} else {
					// On a false result enabling is tried once more straight away; that result is
					// ignored and nothing is scheduled for it.
					setCharacteristicNotification(characteristic, true);
					LogUtil.i(TAG, "特征（UUID:" + characteristic.getUuid().toString()
							+ "）设置成notify失败");
				}
			}

			else if (Constants.BAND_CHARACTERISTIC_NEW_NOTIFY
					.equals(characteristic.getUuid())) {
				boolean flag = setCharacteristicNotification(characteristic, true);
				if (flag) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setBLUETOOTH_LIB_VERSION(2);
							byte[] data = getFmVersionInfo();
							WriteOneDataTask task = new WriteOneDataTask(context, data);
							NewAgreementBackgroundThreadManager.getInstance().addTask(task);
							byte[] data1 = getPower();
							WriteOneDataTask task1 = new WriteOneDataTask(context, data1);
							NewAgreementBackgroundThreadManager.getInstance().addTask(task1);
						}
					}, 5000);
				} else {
					setCharacteristicNotification(characteristic, true);
					LogUtil.i(TAG, "特征（UUID:" + characteristic.getUuid().toString()
							+ "）设置成notify失败");
				}
			}

			else if (Constants.BAND_CHARACTERISTIC_NEW_WRITE
					.equals(characteristic.getUuid())) {
				// Finding the write characteristic is reported as what=2 with no payload to both
				// handlers.
				if (null != callbackHandler) {
					Message msg = Message.obtain();
					msg.what = 2;
					this.callbackHandler.sendMessage(msg);
				}
				if (null != qrCallbackHandler) {
					Message msg = Message.obtain();
					msg.what = 2;
					this.qrCallbackHandler.sendMessage(msg);
				}
			} else if (Constants.HID_CHARACTERISTIC_UUID
					.equals(characteristic.getUuid())) {
				LogUtil.i("===hid======" + characteristic.getUuid() + "===============");
				setCharacteristicNotification(characteristic, true);
			}
		}
	}

	/**
	 * Enables notification on each characteristic of the HID service that matches the HID
	 * characteristic UUID.
	 */
	public void searchHidCharactericByUUid() {
		for (BluetoothGattCharacteristic characteristic : characteristicsHid) {
			if (Constants.HID_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
				LogUtil.i("===hid======" + characteristic.getUuid() + "===============");
				setCharacteristicNotification(characteristic, true);
			}
		}
	}

	/**
	 * Calls createBond by reflection on the class given, invoking it on btDevice; reflection
	 * exceptions reach the caller, and a null return throws on unboxing.
	 */
	public boolean createBond(Class btClass, BluetoothDevice btDevice) throws Exception{
		Method createBondMethod=btClass.getMethod("createBond");
		Boolean returnValue=(Boolean)createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	/**
	 * Queues six frames in this order: set time (0x10), firmware version (0x00), battery (0x01),
	 * daily settings with metric 1 and sport true (0x28), supported sports (0x1A) and current
	 * daily data for sport type 1 (0x29).
	 */
	protected void writeDataToWristBandThreeVersion() {
		byte[] data8 = writeWristBandDateNew();

		WriteOneDataTask task8 = new WriteOneDataTask(context, data8);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task8);
		byte[] data9 = getFmVersionInfo();
		WriteOneDataTask task9 = new WriteOneDataTask(context, data9);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task9);
		byte[] data6 = getPower();
		WriteOneDataTask task6 = new WriteOneDataTask(context, data6);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task6);
		byte[] data4 = setWristBand_3BVersion_Dialydata(1, true, 0);
		WriteOneDataTask task4 = new WriteOneDataTask(context, data4);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task4);

		byte[] data = get3VersionSupportSports();
		WriteOneDataTask task = new WriteOneDataTask(context, data);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task);

		byte[] data5 = setWristBand_3BVersion_DialydataCurr(1);
		WriteOneDataTask task5 = new WriteOneDataTask(context, data5);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task5);
	}

	/**
	 * Position in lineLists of the heart-rate line being sent; parseData advances it and resets it
	 * to 0 15 s after the last line.
	 */
	int index = 0;
	/**
	 * While true, writeDataToWristBand sends only frames whose header is 0x52 and drops the rest.
	 */
	private boolean heartrate_flag = false;

	/**
	 * datas[2] is the reassembled message's header byte. Every message is sent as what=4 {header,
	 * datas}; header 0x52 also drives the line-by-line heart-rate update started by
	 * startHeartrateUpdate.
	 */
	private void parseData(byte[] datas) {
		if (datas.length < 3) {
			return;
		}
		if (null != callbackHandler) {
			Message msg = Message.obtain();
			msg.obj = new Object[]{datas[2], datas};
			msg.what = 4;
			this.callbackHandler.sendMessage(msg);
		}
		if (datas[2] == 0x52) {
			index++;
			if (index == lineLists.size()) {
				byte[] datasend = openOrcloseHeartRate(2);
				WriteOneDataTask task = new WriteOneDataTask(context, datasend);
				NewAgreementBackgroundThreadManager.getInstance().addTask(task);
				if (null != callbackHandler) {
					Message msg = Message.obtain();
					msg.obj = new Object[]{datas[2], datas};
					msg.what = 4;
					this.callbackHandler.sendMessage(msg);
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						index = 0;
					}
				}, 15 * 1000);
			}
			if (index < lineLists.size()) {
				updateHeartRate(lineLists.get(index));
			}
			// Progress also uses what=4, but obj is {size, index} of Integers, so handlers must
			// tell it from the {header, datas} form by its contents.
			if (null != callbackHandler) {
				Message msg = Message.obtain();
				msg.obj = new Object[]{lineLists.size(), index};
				msg.what = 4;
				this.callbackHandler.sendMessage(msg);
			}
			// Reads the first payload byte; a 0x52 message shorter than 5 bytes throws here, after
			// its messages are sent, and onCharacteristicChanged's catch absorbs it.
			if (datas[4] == 0x02 || datas[4] == 0x00 || datas[4] == 0x06) {
				heartrate_flag = false;
			}
			LogUtil.i("============>" + index);
		}
	}
	/**
	 * 开启关闭搜索设备连接命令
	 */
	public byte[] setWristBandBle() {
	 /*组合命令*/
		byte header = form_Header(1, 2);
		// Header 0x12 with payload 00 01 gives the frame 21 FF 12 02 00 01.
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		byte[] code = new byte[2];
		code[0] = (byte) 0x00;
		code[1] = (byte) 0x01;
		datas.add(code);
		return writeWristBandData(true, header, datas);
	}

	/**
	 * 重启手环
	 */
	public byte[] setWristBandRestart() {
	 /*组合命令*/
		byte header = form_Header(0, 2);
		// Header 0x02 with a single 00 byte gives 21 FF 02 01 00.
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		byte[] code = new byte[1];
		code[0] = 0x00;
		datas.add(code);
		return writeWristBandData(true, header, datas);
	}

	/**
	 * 进入蓝牙自拍模式
	 */
	public byte[] setWristBandSelfie(boolean isOn) {
		// Header 0x40 with one byte, 1 for on and 0 for off; setiwownlib builds frames with the
		// same header.
		byte header = form_Header(4, 0);
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		byte[] code = new byte[1];
		if (isOn) {
			code[0] = (byte) 0x01;
		} else {
			code[0] = (byte) 0x00;
		}

		datas.add(code);
		return writeWristBandData(true, header, datas);
	}

	/**
	 * 写入3代手环天统计相关信息
	 */
	public byte[] setWristBand_3BVersion_Dialydata(int metric, boolean sport, int target) {
		// Header 0x28. With sport true the payload is only the metric byte; otherwise the target
		// follows as low then high byte, e.g. 10000 = 39*256 + 16 gives 0x10 0x27. Targets above
		// 65535 lose their upper bits in the byte casts.
		byte header = form_Header(2, 8);
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		byte[] code;
		if (sport) {
			code = new byte[1];
			code[0] = (byte) metric;
			datas.add(code);
		} else {
			code = new byte[3];
			code[0] = (byte) metric;
			int goalLow = target % 256;
			int goalHigh = (target - goalLow) / 256;
			code[1] = (byte) goalLow;
			code[2] = (byte) goalHigh;
			datas.add(code);
		}

		return writeWristBandData(true, header, datas);
	}

	/**
	 * 外部当前健身总指
	 */
	public byte[] setWristBand_3BVersion_DialydataCurr(int sportType) {
		// Header 0x29 with the sport type as its one byte.
		byte header = form_Header(2, 9);
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		byte[] code = new byte[1];
		code[0] = (byte) sportType;
		datas.add(code);
		return writeWristBandData(true, header, datas);
	}

	/**
	 * 获取3.0设备支持的运动类型
	 */
	public byte[] get3VersionSupportSports() {
		// Header 0x1A with no payload, so the frame is 21 FF 1A 00.
		byte header = form_Header(1, 10);
		return writeWristBandData(true, header, null);
	}

	/**
	 * 设置运动目标
	 */
	public byte[] setSportGole(ArrayList<Byte> datas) {
		// Header 0x1B with the caller's bytes as payload; a null list gives length 0 and no
		// payload.
		byte header = form_Header(1, 11);
		return writeWristBandDataByte(true, header, datas);
	}

	/**
	 * 获取运动目标
	 */
	public byte[] getSportGoles(int type) {
		// Header 0x1C with the goal type as its one byte.
		byte header = form_Header(1, 12);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add((byte) type);
		return writeWristBandDataByte(true, header, datas);
	}
	/**
	 * 设置翻腕和户外模式
	 */
	public byte[] setWristBandGestureAndLight(SparseBooleanArray sparseBooleanArray, int start, int end) {
		// Header 0x18 with an 11-byte payload: flags 0-2, flag 3 inverted (true sends 0, false 1),
		// flag 4, a fixed 0x01, start, end, then flags 5-7. SparseBooleanArray.get returns false
		// for a missing key, so an absent key 3 sends 1.
		byte header = form_Header(1, 8);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		if (sparseBooleanArray.get(0)) {
			datas.add((byte) 0x01);        //充电提醒
		} else {
			datas.add((byte) 0x00);
		}
		if (sparseBooleanArray.get(1)) {
			datas.add((byte) 0x01);        //唤醒手环
		} else {
			datas.add((byte) 0x00);
		}
		if (sparseBooleanArray.get(2)) {
			datas.add((byte) 0x01);        //开关手表
		} else {
			datas.add((byte) 0x00);
		}
        if (sparseBooleanArray.get(3)) {
            datas.add((byte) 0x00);        //户外模式
        } else {
            datas.add((byte) 0x01);
        }
        if (sparseBooleanArray.get(4)) {
            datas.add((byte) 0x01);        //翻腕亮屏
        } else {
            datas.add((byte) 0x00);
        }
        datas.add((byte) 0x01);       //设置背光
        datas.add((byte) start); //开始
        datas.add((byte) end); //结束
		if (sparseBooleanArray.get(5)) {
			datas.add((byte) 0x01);        //喝水提醒
		} else {
			datas.add((byte) 0x00);
		}
		if (sparseBooleanArray.get(6)) {
			datas.add((byte) 0x01);       //超静默提醒
		} else {
			datas.add((byte) 0x00);
		}
		if (sparseBooleanArray.get(7)) {
			datas.add((byte) 0x01);       //久坐提醒
		} else {
			datas.add((byte) 0x00);
		}
		return writeWristBandDataByte(true, header, datas);
	}
	/**
	 * 设置手机状态
	 */
	public byte[] setPhoneStatue(int type, int index, int number, ArrayList<Map<String, Integer>> model) {
		// Header 0x41. Types 0 and 1 send that type byte alone, type 2 sends 02, index and number,
		// and type 3 sends one index/number/type triple per map with no leading type byte; any
		// other type sends an empty payload. A map missing one of the three keys throws when
		// unboxed.
		byte header = form_Header(4, 1);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		if (type == 0) {//0 来电 1 短信 2 震动方式指定 3 自定义震动图案数据
			datas.add((byte) 0x00);
		} else if (type == 1) {
			datas.add((byte) 0x01);
		} else if (type == 2) {
			datas.add((byte) 0x02);
			datas.add((byte) index);
			datas.add((byte) number);
		} else if (type == 3) {//3 自定义震动图案数据
			for (int i = 0; i < model.size(); i++) {
				Map<String, Integer> map = model.get(i);
				int shokeIndex = map.get("index");
				int shokeNumber = map.get("number");
				int shokeType = map.get("type");

				datas.add((byte) shokeIndex);
				datas.add((byte) shokeNumber);
				datas.add((byte) shokeType);
			}
		}
		return writeWristBandDataByte(true, header, datas);
	}

	/**
	 * 设置心率参数
	 *
	 * @param strength 检测强度
	 * @param byTime  检测时间
	 * @param onOff   0 开启检测，1 关闭检测
	 * @return 命令数据，onOff 不是 0 或 1 时为 null
	 */
	public byte[] setHeartRate_params(int strength, int byTime, int onOff) {
		// Header 0x50.
		byte header = form_Header(5, 0);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		byte[] data = null;
		if (onOff == 0) {
			datas.add((byte) onOff);// 开启检测
			datas.add((byte) strength);
			datas.add((byte) byTime);
			data = writeWristBandDataByte(true, header, datas);
		}else if(onOff == 1){
			datas.add((byte) onOff);// 关闭检测
			data = writeWristBandDataByte(true, header, datas);
		}
		return data;
	}

	/**
	 * 同步心率数据
	 *
	 * @param daysAgo 同步数据的天数；范围 0~7 （0 为当天，1 为 1 天前的数据）
	 */
	public byte[] syncHeartRateData(int daysAgo) {
		// Header 0x51 with the day offset as one byte.
		byte header = form_Header(5, 1);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add((byte) daysAgo);
		return writeWristBandDataByte(true, header, datas);
	}

	/**
	 * 同步心率小时数据
	 */
	public byte[] syncHeartRateHoursData(int daysAgo) {
		// Header 0x53 with the day offset as one byte.
		byte header = form_Header(5, 3);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add((byte) daysAgo);
		return writeWristBandDataByte(true, header, datas);
	}

	/**
	 * 获取设备状态
	 */
	public byte[] getDeviceStateDate() {
		// Header 0x19 with no payload.
		byte header = form_Header(1, 9);
		return writeWristBandData(true, header, null);
	}

	/**
	 * 手动开启关闭心率
	 */
	public byte[] openOrcloseHeartRate(int mode) {
		// Header 0x52. Mode 0 sets heartrate_flag so only 0x52 frames pass writeDataToWristBand,
		// mode 2 clears it and other modes leave it; the flag changes when the frame is built, not
		// when it is sent.
		if (mode  == 0) {
			heartrate_flag = true;
		} else if(mode == 2) {
			heartrate_flag = false;
		}
		byte header = form_Header(5, 2);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add((byte) mode);
		return writeWristBandDataByte(true, header, datas);
	}

	/**
	 * Payload is 0x01 followed by the line's UTF-8 bytes, sent in 20-byte chunks where only the
	 * first carries the 4-byte head. Example: a 30-byte line gives a 35-byte frame sent as 20 and
	 * 15 bytes.
	 */
	public void updateHeartRate(String update) {
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add((byte) 0x01);
		byte header = form_Header(5, 2);
		byte[] cc = null;
		try {
			cc = update.getBytes("utf-8");
			for (byte c : cc) {
				datas.add(c);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] data = writeWristBandDataByte(true, header, datas);
		for (int i = 0; i < data.length; i += 20) {
			byte[] bs;
			if (i + 20 > data.length) {
				bs = Arrays.copyOfRange(data, i, data.length);
			} else {
				bs = Arrays.copyOfRange(data, i, i + 20);
			}
			WriteOneDataTask task = new WriteOneDataTask(context, bs);
			task.setFlag(false);
			NewAgreementBackgroundThreadManager.getInstance().addTask(task);
		}
	}

	/**
	 * Lines of the heart-rate update file, loaded by startHeartrateUpdate and consumed by
	 * parseData through index.
	 */
	ArrayList<String> lineLists = new ArrayList<String>();

	public void startHeartrateUpdate(String filepath) {
		byte[] data5 = openOrcloseHeartRate(0);
		WriteOneDataTask task5 = new WriteOneDataTask(context, data5);
		task5.setFlag(false);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task5);
		File fir = new File(Environment.getExternalStorageDirectory(), filepath);
		lineLists.clear();
		try {
			// 以字节流方式读取数据
			FileInputStream fis = new FileInputStream(fir.getPath());
			try {
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				// 用来保存每行读取的内容
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {// 读取到的内容给line变量
					lineLists.add(line);
				}
				br.close();
				isr.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// A missing, unreadable or empty file leaves no lines, so the close command (mode 2) is
		// queued at once to clear heartrate_flag.
		if (lineLists.isEmpty()) {
			WriteOneDataTask endTask = new WriteOneDataTask(context, openOrcloseHeartRate(2));
			NewAgreementBackgroundThreadManager.getInstance().addTask(endTask);
			return;
		}
		updateHeartRate(lineLists.get(0));
	}

	/**
	 * 设置保存
	 */
	public byte[] setiwownlib(byte byPer) {
		// Same header 0x40 as setWristBandSelfie, with the caller's byte as payload.
		byte header = form_Header(4, 0);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add(byPer);
		return writeWristBandDataByte(true, header, datas);
	}

	/**
	 * 获取电池电量
	 */
	public byte[] getPower() {
		// Header 0x01 with no payload: 21 FF 01 00.
		byte header = form_Header(0, 1);
		return writeWristBandData(true, header, null);
	}

	/**
	 * 获取固件版本信息
	 */
	public byte[] getFmVersionInfo() {
		// Header 0x00 with no payload; writeVersion builds the same frame.
		byte header = form_Header(0, 0);
		return writeWristBandData(true, header, null);
	}


	/**
	 * 读取手环的时间
	 */
	public byte[] readWristBandTime() {
		// Header 0x11 with no payload.
		byte header = form_Header(1, 1);
		return writeWristBandData(true, header, null);
	}

	/**
	 * 读取闹钟
	 * @param alarmNumber
	 * @return
	 */
	public byte[] readWristBandClock(int alarmNumber) {
		// Header 0x15 with the alarm number cast to one byte.
		byte header = form_Header(1, 5);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add((byte)alarmNumber);
		return writeWristBandDataByte(true, header, datas);
	}
	/**
	 * 绑定用户信息
	 */
	public byte[] writeWristBandUserNew(int height, int weight, String sex, String age, int goalstep) {
		// Six bytes: height, weight, sex (0 only for "male" in any case, else 1), age, then goal
		// step low and high; values cast to byte keep only their low 8 bits. Example: goal 8000 =
		// 31*256 + 64 gives 0x40 0x1F.
		byte[] xval = new byte[6];

		xval[0] = (byte) height;
		xval[1] = (byte) weight;
		if ("male".equalsIgnoreCase(sex)) {
			xval[2] = 0x00;
		} else {
			xval[2] = 0x01;
		}
		String strAge = age;
		// The text before the first '-' is parsed as a birth year and subtracted from the current
		// year; a parse failure leaves age 0, while a null age throws outside the try.
		String[] array = strAge.split("-");
		try {
			xval[3] = (byte) (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(array[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int goalLow = goalstep % 256;
		int goalHigh = (goalstep - goalLow) / 256;
		xval[4] = (byte) goalLow;
		xval[5] = (byte) goalHigh;

		byte header = form_Header(2, 0);
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		datas.add(xval);
		return writeWristBandData(true, header, datas);
	}

	/**
	 * 写入手机设置的时间
	 */
	public byte[] writeWristBandDateNew() {

		// Year is sent as an offset from 2000, and 1 is subtracted from DateUtil's month and day
		// values; hour, minute and second go as they are. Header 0x10.
		DateUtil date = new DateUtil();
		if (com.pelmenex.android_pelmenex_ble.common.Constants.Debug.flag) {
			LogUtil.i(TAG, date.getYyyyMMdd_HHmmssDate());
		}
		byte[] xval = new byte[6];
		xval[0] = (byte) (date.getYear() - 2000);
		xval[1] = (byte) (date.getMonth() - 1);
		xval[2] = (byte) (date.getDay() - 1);
		xval[3] = (byte) (date.getHour());
		xval[4] = (byte) (date.getMinute());
		xval[5] = (byte) (date.getSecond());
		byte header = form_Header(1, 0);
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		datas.add(xval);
		return writeWristBandData(true, header, datas);
	}

	/**
	 * 指定数据改变
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
										BluetoothGattCharacteristic characteristic) {

		// Only the notify and indicate characteristics of the main service are handled; other
		// characteristics, such as HID, are ignored.
		if (com.pelmenex.android_pelmenex_ble.common.Constants.BAND_CHARACTERISTIC_NEW_NOTIFY.equals(characteristic.getUuid())
				|| com.pelmenex.android_pelmenex_ble.common.Constants.BAND_CHARACTERISTIC_NEW_INDICATE.equals(characteristic.getUuid())) {
			byte[] data = characteristic.getValue();
			if (com.pelmenex.android_pelmenex_ble.common.Constants.Debug.DEBUG) {
				try {
					String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
					Util.write2SDFromInput("Zeroner/", new DateUtil().getYyyyMMddDate() + "notify.txt", Util.StringTOInputStream("\n" + d + ":" + bytesToString(data)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (data == null || data.length == 0) {
				return;
			}
			// A new message starts only when the previous one is complete and the first byte is
			// 0x23 or 0x22, and its byte 3 holds the payload length. Later packets are appended
			// without reading a length again. data[3] is read as unsigned, so declared lengths up
			// to 255 are kept. Any bytes left from an unfinished message are dropped.
			if (isDataOver && (data[0] == 0x23 || data[0] == 0x22)) {
				datas = null;
				dataLength = data[3] & 0xFF;
				LogUtil.i("理论数据的长度--->" + dataLength);
				LogUtil.i("理论接收原始数据--->" + bytesToString(data));
			}
			// Appends the packet, or uses it alone when the buffer is null.
			datas = concat(datas, data);
			try {
				// Complete once the bytes after the 4-byte head reach the declared length.
				// Example: length 30, a first 20-byte packet gives 16, which is not enough; a
				// second 20-byte packet gives 36, so all 40 bytes, extra bytes included, go to
				// parseData.
				if ((datas.length - 4) >= dataLength) {
					isDataOver = true;
					parseData(datas);
					LogUtil.i("接收数据长度--->" + (datas.length - 4));
					LogUtil.i("接收原始数据--->" + bytesToString(datas));
					datas = new byte[0];
				} else {
					isDataOver = false;
				}
			} catch (Exception e) {
				// If parseData throws, the next packet starting with 0x22 or 0x23 starts a new
				// message and the old buffer is discarded.
				isDataOver = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 要求手环上传当天统计数据
	 */
	public byte[] writeWristDialy() {
		// Header 0x23 with no payload.
		byte header = form_Header(2, 3);
		return writeWristBandData(true, header, null);
	}
	/**
	 * 要求手环上传软件版本号
	 */
	public byte[] writeVersion() {
		// Header 0x00 with no payload, the same frame as getFmVersionInfo.
		byte header = form_Header(0, 0);
		return writeWristBandData(true, header, null);
	}

	/**
	 * 要求手环上传当天睡眠分钟统计数据
	 */
	public byte[] writeWristBandMintunue() {
		// Header 0x25 with no payload.
		byte header = form_Header(2, 5);
		return writeWristBandData(true, header, null);
	}

	public byte[] updateDevice() {
		// Header 0x03 with no payload.
		byte header = form_Header(0, 3);
		return writeWristBandData(true, header, null);
	}

	/**
	 * 读取当天统计数据
	 */
	public byte[] readDialyData() {
		// Header 0x27 with no payload.
		byte header = form_Header(2, 7);
		return writeWristBandData(true, header, null);
	}

	public byte[] unbindWristband() {
		// Header 0x05 with no payload.
		byte header = form_Header(0, 5);//恢复出厂设置..................解绑
		return writeWristBandData(true, header, null);
	}
	/**
	 * 组合数据
	 *
	 * @param isRequest 是否请求
	 * @param header 头部信息
	 * @param values 命令具体信息
	 * @return
	 */
	public byte[] writeWristBandData(boolean isRequest, byte header,
									 ArrayList<byte[]> values) {
		// Layout: 0x21 (request) or 0x22, 0xFF, header, payload length, payload. Only the list's
		// first array is sent, later entries are ignored, and an empty list throws. Example: the
		// 6-byte time payload gives 21 FF 10 06 followed by those six bytes.
		byte[] frame = new byte[4];
		if (isRequest) {
			frame[0] = 0x21;
		} else {
			frame[0] = 0x22;
		}
		frame[1] = (byte) 0xFF;
		frame[2] = header;
		if (values != null) {
			// The length is cast to one byte, so payloads over 255 bytes wrap.
			frame[3] = (byte) values.get(0).length;
			byte[] datas = new byte[values.get(0).length];
			for (int i = 0; i < values.get(0).length; i++) {
				datas[i] = values.get(0)[i];
			}
			frame = concat(frame, datas);
		} else {
			frame[3] = 0x00;
		}
		return frame;
	}

	/**
	 * 组合数据
	 *
	 * @param isRequest 是否请求
	 * @param header 头部信息
	 * @param values 命令具体信息
	 * @return
	 */
	public byte[] writeWristBandDataByte(boolean isRequest, byte header, ArrayList<Byte> values) {
		// Same layout as writeWristBandData, with each Byte unboxed in order; a null element
		// throws, and an empty list gives length 0 and no payload.
		byte[] frame = new byte[4];
		if (isRequest) {
			frame[0] = 0x21;
		} else {
			frame[0] = 0x22;
		}
		frame[1] = (byte) 0xFF;
		frame[2] = header;
		if (values != null) {
			frame[3] = (byte) values.size();
			byte[] datas = new byte[values.size()];
			for (int i = 0; i < values.size(); i++) {
				datas[i] = (byte) values.get(i);
			}
			frame = concat(frame, datas);
		} else {
			frame[3] = 0x00;
		}
		return frame;
	}

	/**
	 * Group 5, command 2 gives 0x52; group 1, command 10 gives 0x1A; values above 15 lose their
	 * upper bits to the masks.
	 */
	public byte form_Header(int grp, int cmd) {
		byte header;
		// 高4位为协议组，低4位为命令
		header = (byte) (((byte) grp << 4 & 0xf0) | (byte) cmd & 0x0f);
		return header;
	}

	/**
	 * Reads data[2] as the header; frames dropped while the flag is set are not kept anywhere.
	 */
	public void writeDataToWristBand(byte[] data) {
		if (heartrate_flag) {
			if (data[2] == 0x52) {
				writeCharacteristicNewAPI(com.pelmenex.android_pelmenex_ble.common.Constants.BAND_CHARACTERISTIC_NEW_WRITE, data);
			}
		} else {
			writeCharacteristicNewAPI(com.pelmenex.android_pelmenex_ble.common.Constants.BAND_CHARACTERISTIC_NEW_WRITE, data);
		}
	}

	/**
	 * Android4.3以上
	 *
	 * @param uuid 特征值UUID
	 * @param data 写入数据
	 */
	public synchronized void writeCharacteristicNewAPI(UUID uuid, byte[] data) {
		// Synchronized on this instance, so two threads cannot set the characteristic value and
		// start writes at the same time through this method.
		try {
			if (BluetoothUtils.isEnabledBluetooth(context)) {
				BluetoothGattCharacteristic localBluetoothGattCharacteristic = getCharacteristic(uuid);
				BluetoothGatt mBluetoothGatt = mBluetoothGatts.get(wristband.getAddress());
				if (mBluetoothGatt == null || localBluetoothGattCharacteristic == null) {
					return;
				}
				if (localBluetoothGattCharacteristic != null && mBluetoothGatt != null) {
					// No-response mode stays set on the shared characteristic object, so later
					// writes through writeCharacteristic use it too.
					localBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					localBluetoothGattCharacteristic.setValue(data);
					boolean flag = mBluetoothGatt.writeCharacteristic(localBluetoothGattCharacteristic);
					if (flag) {
						if (Constants.Debug.DEBUG) {
							try {
								String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
								Util.write2SDFromInput("Zeroner/", new DateUtil().getYyyyMMddDate() + "write.txt", Util.StringTOInputStream("\n" + d + ":" + bytesToString(data)));
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						if (Constants.Debug.flag) {
							LogUtil.i(TAG, "将数据" + bytesToString(data) + "写入特征（UUID:" + uuid.toString() + "）成功，等待回调响应...");
						}
					} else {
						// A rejected write drops the connection through disconnect() only when
						// isConnected() holds; the flag is cleared in either case.
						if (isConnected()) {
							disconnect();
						}
						isConnected = false;
						if (Constants.Debug.flag) {
							LogUtil.e(TAG, "写入失败！UUID：" + uuid.toString() + "，数据为：" + bytesToString(data));
						}
					}
				} else {
					if (Constants.Debug.flag) {
						LogUtil.w(TAG, "找不到（UUID" + uuid.toString() + "）特征，写入失败");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Enables delivery locally, then writes the client configuration descriptor; the result only
	 * says the descriptor write was started. A missing descriptor or a null wristband throws,
	 * which the callers' try blocks catch.
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		boolean rst = false;
		BluetoothGatt mBluetoothGatt = mBluetoothGatts.get(wristband.getAddress());
		if (mBluetoothGatt == null || characteristic == null) {
			return rst;
		}
		if (adapter == null || mBluetoothGatt == null) {
			LogUtil.w(TAG, "BluetoothAdapter not initialized");
			return rst;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(Constants.BAND_DES_UUID);
		byte[] value = null;
		// Indication is chosen whenever the property allows it; otherwise the notification value
		// is written, and disabling writes 00 00.
		if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
			value = enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : new byte[]{0x00, 0x00};
		} else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[]{0x00, 0x00};
		} else {
			value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[]{0x00, 0x00};
		}

		descriptor.setValue(value);
		rst = mBluetoothGatt.writeDescriptor(descriptor);
		if (rst) {
			LogUtil.i(TAG, "特征（UUID:" + characteristic.getUuid().toString()
					+ "）设置成notify成功，等待回调响应...");
		}
		return rst;
	}

	/**
	 * 读取指定特征值
	 */
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
									 BluetoothGattCharacteristic characteristic, int status) {
	}


	/**
	 * 写入指定特征值
	 */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
									  BluetoothGattCharacteristic characteristic, int status) {
		// The queue advances after every write callback, success or failure, so a failed frame is
		// not resent here.
		try {
			if (Constants.Debug.flag) {
				LogUtil.e(TAG, "+++ ON CHARACTERISTIC WRITE +++");
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtil.w(TAG, "写入Characteristic成功：" + status);
			} else {
				if (Constants.Debug.flag) {
					LogUtil.w(TAG, "写入Characteristic失败：" + status);
				}
			}
			NewAgreementBackgroundThreadManager.getInstance().removeTask();
		} catch (Exception e) {
			NewAgreementBackgroundThreadManager.getInstance().removeTask();
			e.printStackTrace();
		}


	}

	/**
	 * The band that connect, disconnect, every read or write and the notification setup all work
	 * on.
	 */
	public WristBand getLeDevice() {
		return wristband;
	}

	/**
	 * Must be set before connect(); replacing it while connected points later lookups at another
	 * address in mBluetoothGatts.
	 */
	public void setLeDevice(WristBand mLeDevice) {
		this.wristband = mLeDevice;
	}
}
