package com.galnelor.abroad.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.biz.V3_alarmData_biz.V3_alarmData_biz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The calendar's schedules and the band's alarms of the signed-in user.
 * <p>
 * Schedules live in TB_schedulestatue and are written to the band as schedule frames through
 * ScheduleWriteQueueManager, one reply awaited per frame. Alarms live in TB_Alarmstatue and go
 * through AlarmManager (V3_alarmData_biz, header 1/4).
 * <p>
 * Band schedule frames (group 1):
 * <ul>
 * <li>info, header 1/14 (0x1E), no payload; the band answers 0x1E with [supported 0/1, most
 * schedules it holds, most per day];</li>
 * <li>schedule, header 1/13 (0x1D), payload [op, year-2000, month, day, hour, minute, text]:
 * op 0 adds (text UTF-8, at most 10 bytes, so the frame fits one 20-byte packet), op 1 deletes
 * the one at that date and time, op 2 (no other bytes) deletes all; the band answers 0x1D with
 * [status], 0 = done.</li>
 * </ul>
 * The band's info is kept with the address of the band it came from (readDeviceInfoFromTB); so
 * are the address of the band that holds the schedules and whether the last write finished.
 */
public class ScheduleManager {

	private static final String TAG = "Schedule";
	private static final String PREFS = "schedule_manager";

	private static final int OP_ADD = 0;
	private static final int OP_DELETE = 1;
	private static final int OP_CLEAR = 2;
	private static final int TEXT_MAX_BYTES = 10;

	private static ScheduleManager instance;

	private final Context mContext;
	private final ScheduleWriteQueueManager mQueueManager;
	private final V3_alarmData_biz mV3_alarmData_biz;
	private QueueManagerResultProxy mResultProxy = new QueueManagerResultProxy();
	private ScheduleWriteQueueManager.QueueManagerResult mQueueManagerResult;
	private ScheduleBluetoothDataParseBiz mScheduleBiz;

	private final byte scheduleHeader;
	private final byte infoHeader;

	private boolean isSupportSchedule = false;
	private int maxSetableNum = 0;
	private int perdaySetableNum = 0;

	/**
	 * Called once from ZeronerApplication.onCreate.
	 */
	public static void initData(Context context) {
		instance = new ScheduleManager(context.getApplicationContext());
		instance.readDeviceInfoFromTB();
	}

	public static ScheduleManager getInstance() {
		return instance;
	}

	private ScheduleManager(Context context) {
		mContext = context;
		mQueueManager = new ScheduleWriteQueueManager(context);
		mQueueManager.setQueueManagerResult(mResultProxy);
		mV3_alarmData_biz = new V3_alarmData_biz(context);
		scheduleHeader = WristBandDevice.getInstance(context).form_Header(1, 13);
		infoHeader = WristBandDevice.getInstance(context).form_Header(1, 14);
	}

	public void setQueueManagerResult(ScheduleWriteQueueManager.QueueManagerResult queueManagerResult) {
		mQueueManagerResult = queueManagerResult;
	}

	// ---------------------------------------------------------------- band info

	/**
	 * Loads the saved schedule info when it belongs to the band bound now; otherwise schedules
	 * count as unsupported until startReadDeviceInfo has asked the band.
	 */
	public void readDeviceInfoFromTB() {
		SharedPreferences sp = prefs();
		if (currentDevice().equals(sp.getString("info_device", ""))) {
			isSupportSchedule = sp.getBoolean("support", false);
			maxSetableNum = sp.getInt("max_num", 0);
			perdaySetableNum = sp.getInt("perday_num", 0);
		} else {
			isSupportSchedule = false;
			maxSetableNum = 0;
			perdaySetableNum = 0;
		}
	}

	/**
	 * Asks the band for its schedule info (queue state 4). 0 when asked, 1 when not connected.
	 */
	public int startReadDeviceInfo() {
		if (!WristBandDevice.getInstance(mContext).isConnected()) {
			return 1;
		}
		installScheduleBiz();
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(WristBandDevice.getInstance(mContext).writeWristBandData(true, infoHeader, null));
		mQueueManager.start(ScheduleWriteQueueManager.STATE_READ_INFO, frames);
		return 0;
	}

	private void saveDeviceInfo(byte[] data) {
		isSupportSchedule = data[4] == 1;
		maxSetableNum = data[5] & 0xff;
		perdaySetableNum = data[6] & 0xff;
		prefs().edit().putString("info_device", currentDevice())
				.putBoolean("support", isSupportSchedule)
				.putInt("max_num", maxSetableNum)
				.putInt("perday_num", perdaySetableNum).commit();
		LogUtil.d(TAG, "schedule info " + isSupportSchedule + " " + maxSetableNum + " " + perdaySetableNum);
	}

	public boolean getIsSupportSchedule() {
		return isSupportSchedule;
	}

	public int getMaxSetableNum() {
		return maxSetableNum;
	}

	public int getPerdaySetableNum() {
		return perdaySetableNum;
	}

	/**
	 * True when the band bound now is not the one that holds the schedules.
	 */
	public boolean isChangeDevice() {
		return !currentDevice().equals(prefs().getString("data_device", ""));
	}

	/**
	 * Marks the band bound now as the one holding the schedules.
	 */
	public void updateIsChangeDevice() {
		prefs().edit().putString("data_device", currentDevice()).commit();
	}

	/**
	 * False while a schedule change has not been confirmed by the band.
	 */
	public boolean isNoNeedUpdateLastScheduleData() {
		return prefs().getBoolean("synced", true);
	}

	private void setSynced(boolean synced) {
		prefs().edit().putBoolean("synced", synced).commit();
	}

	// ---------------------------------------------------------------- band listener

	public boolean getScheduleBluetoothDataParseBiz() {
		return mScheduleBiz != null;
	}

	/**
	 * Makes the band's frames come to this manager (and on to the app's parser). While the band
	 * is connected and its schedule info is unknown, asks for it.
	 */
	public void newScheduleBluetoothDataParseBiz() {
		installScheduleBiz();
		if (!isSupportSchedule && !mQueueManager.isBusy()
				&& !currentDevice().equals(prefs().getString("info_device", ""))
				&& WristBandDevice.getInstance(mContext).isConnected()) {
			startReadDeviceInfo();
		}
	}

	private void installScheduleBiz() {
		if (mScheduleBiz == null) {
			mScheduleBiz = new ScheduleBluetoothDataParseBiz(mContext);
		} else {
			WristBandDevice.getInstance(mContext).setCallbackHandler(mScheduleBiz);
		}
	}

	/**
	 * Gives the band's frames back to the app's parser.
	 */
	public void relaseScheduleBluetoothDataParseBiz() {
		if (mScheduleBiz != null
				&& WristBandDevice.getInstance(mContext).getCallbackHandler() == mScheduleBiz) {
			WristBandDevice.getInstance(mContext).setCallbackHandler(
					BluetoothDataParseBiz.getInstance(mContext));
		}
		mScheduleBiz = null;
	}

	private class ScheduleBluetoothDataParseBiz extends BluetoothDataParseBiz {
		public ScheduleBluetoothDataParseBiz(Context context) {
			super(context);
		}

		@Override
		public void dataFromWristband(int command, byte[] data) {
			super.dataFromWristband(command, data);
			if (command == (infoHeader & 0xff)) {
				if (data.length >= 7) {
					saveDeviceInfo(data);
				}
				mQueueManager.onReply(data.length >= 7);
			} else if (command == (scheduleHeader & 0xff)) {
				mQueueManager.onReply(data.length >= 5 && data[4] == 0);
			}
		}

		@Override
		public void connectStatue(boolean isConnect) {
			super.connectStatue(isConnect);
			mQueueManager.onConnectChanged(isConnect);
		}

		@Override
		public void onCharacteristicWriteData() {
			super.onCharacteristicWriteData();
			readDeviceInfoFromTB();
			newScheduleBluetoothDataParseBiz();
		}
	}

	/**
	 * Records whether the band took the writes, then hands the result to the screen.
	 */
	private class QueueManagerResultProxy implements ScheduleWriteQueueManager.QueueManagerResult {
		@Override
		public void onResult(int result, int state) {
			if (state == ScheduleWriteQueueManager.STATE_WRITE) {
				setSynced(result == ScheduleWriteQueueManager.RESULT_SUCCESS);
			}
			if (mQueueManagerResult != null) {
				mQueueManagerResult.onResult(result, state);
			}
		}
	}

	// ---------------------------------------------------------------- queue state

	public boolean getIsBusyWriting() {
		return mQueueManager.isBusy();
	}

	public void clearBusyWrite() {
		mQueueManager.clear();
	}

	/**
	 * Rewrites the band's schedules from the table: deletes all, then adds every schedule not yet
	 * past. 0 when started, 1 when the band is not connected.
	 */
	public int SyncDataAfterErr() {
		if (!WristBandDevice.getInstance(mContext).isConnected()) {
			return 1;
		}
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(clearFrame());
		for (TB_schedulestatue s : getEffectScheduleData()) {
			frames.add(scheduleFrame(OP_ADD, s));
		}
		writeFrames(frames);
		return 0;
	}

	// ---------------------------------------------------------------- schedules

	/**
	 * 0 when a schedule may be added on that day, 1 when the band's total is reached, 2 when the
	 * day's limit is reached.
	 */
	public int scheduleRoom(int year, int month, int day) {
		if (getEffectScheduleData().size() >= maxSetableNum) {
			return 1;
		}
		if (getSelectedDayScheduleData(year, month, day).size() >= perdaySetableNum) {
			return 2;
		}
		return 0;
	}

	public List<TB_schedulestatue> getSelectedDayScheduleData(int year, int month, int day) {
		return DataSupport.where("UID=? AND year=? AND month=? AND day=?", uid(),
				String.valueOf(year), String.valueOf(month), String.valueOf(day))
				.order("hour asc, minute asc").find(TB_schedulestatue.class);
	}

	/**
	 * The next schedule not yet past, or null when there is none.
	 */
	public TB_schedulestatue getCurEffectLastTime() {
		TB_schedulestatue next = null;
		for (TB_schedulestatue s : getEffectScheduleData()) {
			if (next == null || timeKey(s) < timeKey(next)) {
				next = s;
			}
		}
		return next;
	}

	public void addSchedule(int year, int month, int day, int hour, int minute, String item,
			String remind) {
		TB_schedulestatue s = saveSchedule(null, year, month, day, hour, minute, item, remind);
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(scheduleFrame(OP_ADD, s));
		writeFrames(frames);
	}

	/**
	 * Adds a schedule and sends it to the band without waiting for the band's reply (voice
	 * assistant).
	 */
	public void addScheduleNoQueue(int year, int month, int day, int hour, int minute,
			String item, String remind) {
		TB_schedulestatue s = saveSchedule(null, year, month, day, hour, minute, item, remind);
		if (WristBandDevice.getInstance(mContext).isConnected()) {
			NewAgreementBackgroundThreadManager.getInstance().addTask(
					new WriteOneDataTask(mContext, scheduleFrame(OP_ADD, s)));
		} else {
			setSynced(false);
		}
	}

	public void editSchedule(int id, int year, int month, int day, int hour, int minute,
			String item, String remind) {
		List<TB_schedulestatue> list = DataSupport.where("UID=? AND id=?", uid(),
				String.valueOf(id)).find(TB_schedulestatue.class);
		if (list.isEmpty()) {
			return;
		}
		TB_schedulestatue s = list.get(0);
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(scheduleFrame(OP_DELETE, s));
		saveSchedule(s, year, month, day, hour, minute, item, remind);
		frames.add(scheduleFrame(OP_ADD, s));
		writeFrames(frames);
	}

	public void deleteSchedule(TB_schedulestatue schedule) {
		DataSupport.deleteAll(TB_schedulestatue.class, "UID=? AND id=?", uid(),
				String.valueOf(schedule.getId()));
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(scheduleFrame(OP_DELETE, schedule));
		writeFrames(frames);
	}

	/** Saves the given values in row s (a new row when s is null) for the signed-in user. */
	private TB_schedulestatue saveSchedule(TB_schedulestatue s, int year, int month, int day,
			int hour, int minute, String item, String remind) {
		if (s == null) {
			s = new TB_schedulestatue();
		}
		s.setUID(uid());
		s.setYear(year);
		s.setMonth(month);
		s.setDay(day);
		s.setHour(hour);
		s.setMinute(minute);
		s.setText(item);
		s.setRemind(remind);
		s.save();
		return s;
	}

	/**
	 * The user's schedules at or after the current minute.
	 */
	private List<TB_schedulestatue> getEffectScheduleData() {
		Calendar cal = Calendar.getInstance();
		long now = timeKey(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		List<TB_schedulestatue> effect = new ArrayList<TB_schedulestatue>();
		for (TB_schedulestatue s : DataSupport.where("UID=?", uid()).find(TB_schedulestatue.class)) {
			if (timeKey(s) >= now) {
				effect.add(s);
			}
		}
		return effect;
	}

	private static long timeKey(TB_schedulestatue s) {
		return timeKey(s.getYear(), s.getMonth(), s.getDay(), s.getHour(), s.getMinute());
	}

	private static long timeKey(int year, int month, int day, int hour, int minute) {
		return (((year * 100L + month) * 100 + day) * 100 + hour) * 100 + minute;
	}

	// ---------------------------------------------------------------- alarms

	public List<TB_Alarmstatue> getAllAlarmData() {
		return DataSupport.where("UID=?", uid()).order("Ac_Idx asc").find(TB_Alarmstatue.class);
	}

	/**
	 * The lowest free alarm slot, or -1 when all are taken.
	 */
	public int findFreeAlarmSlot() {
		return AlarmManager.findFreeAlarmSlot(uid());
	}

	public void addAlarm(int id, byte week, int hour, int minute, String item, String remind) {
		AlarmManager.addAlarm(mV3_alarmData_biz, uid(), id, week, hour, minute, item, remind);
	}

	public void editAlarm(int id, byte week, int hour, int minute, String item, String remind,
			boolean isOpen) {
		AlarmManager.editAlarm(mV3_alarmData_biz, uid(), id, week, hour, minute, item, remind, isOpen);
	}

	public void openAlarm(int id) {
		AlarmManager.openAlarm(mV3_alarmData_biz, uid(), id);
	}

	public void closeAlarm(int id) {
		AlarmManager.closeAlarm(mV3_alarmData_biz, uid(), id);
	}

	public void deleteAlarm(int id) {
		AlarmManager.deleteAlarm(mV3_alarmData_biz, uid(), id);
	}

	// ---------------------------------------------------------------- frames

	/**
	 * Marks the schedules unconfirmed and queues the frames (queue state 3).
	 */
	private void writeFrames(List<byte[]> frames) {
		setSynced(false);
		installScheduleBiz();
		mQueueManager.start(ScheduleWriteQueueManager.STATE_WRITE, frames);
	}

	private byte[] scheduleFrame(int op, TB_schedulestatue s) {
		byte[] text = op == OP_ADD ? textBytes(s.getText()) : new byte[0];
		byte[] data = new byte[6 + text.length];
		data[0] = (byte) op;
		data[1] = (byte) (s.getYear() - 2000);
		data[2] = (byte) s.getMonth();
		data[3] = (byte) s.getDay();
		data[4] = (byte) s.getHour();
		data[5] = (byte) s.getMinute();
		System.arraycopy(text, 0, data, 6, text.length);
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		datas.add(data);
		return WristBandDevice.getInstance(mContext).writeWristBandData(true, scheduleHeader, datas);
	}

	private byte[] clearFrame() {
		ArrayList<byte[]> datas = new ArrayList<byte[]>();
		datas.add(new byte[] { OP_CLEAR });
		return WristBandDevice.getInstance(mContext).writeWristBandData(true, scheduleHeader, datas);
	}

	/**
	 * The text's UTF-8 bytes, cut at a whole character to TEXT_MAX_BYTES.
	 */
	private static byte[] textBytes(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			byte[] bytes = new byte[0];
			for (int end = 1; end <= text.length(); end++) {
				byte[] next = text.substring(0, end).getBytes("UTF-8");
				if (next.length > TEXT_MAX_BYTES) {
					break;
				}
				bytes = next;
			}
			return bytes;
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	// ---------------------------------------------------------------- user

	private String uid() {
		return String.valueOf(UserConfig.getInstance(mContext).getNewUID());
	}

	private String currentDevice() {
		String address = UserConfig.getInstance(mContext).getDerviceAddress();
		return address == null ? "" : address;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
