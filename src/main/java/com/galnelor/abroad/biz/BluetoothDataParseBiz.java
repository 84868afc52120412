/*
 * Decodes command frames from the wristband and turns them into stored settings, database rows,
 * events and replies. WristBandDevice hands each frame to dataFromWristband, which switches on the
 * command id and reads fields at fixed byte offsets, mostly after a four-byte header. Results go
 * to UserConfig or V3_userConfig, to table rows, or out as EventBus events and broadcasts. Two
 * frames also queue commands back to the band: device info from an I7S model, and the sport-type
 * list, which sends per-day calorie goals framed by setSportGole. Sport and heart-rate rows share
 * a time stamp of year × month + day + uid, and computeGoal supplies the day calorie goal when
 * history rows are rebuilt.
 */
package com.galnelor.abroad.biz;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.gson.Gson;
import com.galnelor.abroad.SQLiteTable.TB_heartrate_data;
import com.galnelor.abroad.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.abroad.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_data;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_type_data;
import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateHoursData_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sleepData_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_data_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_historyData_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_type_data_biz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.FMdeviceInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.eventbus.BleConnectStatue;
import com.galnelor.abroad.moldel.eventbus.EventDeviceInformation;
import com.galnelor.abroad.moldel.eventbus.EventDeviceState;
import com.galnelor.abroad.moldel.eventbus.PelmenexLib;
import com.galnelor.abroad.moldel.eventbus.ViewRefush;
import com.galnelor.abroad.moldel.version_3.CurrData_0x29;
import com.galnelor.abroad.moldel.version_3.Detail_data;
import com.galnelor.abroad.moldel.version_3.History_sportdetial;
import com.galnelor.abroad.moldel.version_3.Result;
import com.galnelor.abroad.moldel.version_3.SportDetial;
import com.galnelor.abroad.moldel.version_3.SportType;
import com.galnelor.abroad.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.abroad.moldel.version_3.heartrate.HeartRateParams;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.ByteUtil;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.pelmenex.android_pelmenex_ble.bluetooth.CallbackHandler;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.NewAgreementBackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.WriteOneDataTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Works as a process-wide singleton that is also the band's callback handler, so the lookup
 * helpers below are created once and reused for every frame.
 */
public class BluetoothDataParseBiz extends CallbackHandler {

	/**
	 * Set on the first getInstance call and never cleared.
	 */
	private static BluetoothDataParseBiz instance;
	private Context context;
	private V3_sport_type_data_biz v3_sport_type_data_biz;
	private V3_sleepData_biz v3_sleepData_biz;
	private V3_sport_data_biz v3_sport_data_biz;
	private V3_sport_historyData_biz v3_sport_historyData_biz;
	private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz;
	private V3_HeartRateData_biz v3_heartRateData_biz;
	private V3_HeartRateHoursData_biz v3_heartRateHoursData_biz;
	/**
	 * Sport type ids whose calorie goals are scaled by ten before being sent to the band, and
	 * whose goals computeGoal sums per day.
	 */
	private int[] suportTypes = { 0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86,
			0x87, 0x88, 0x89, 0x8A, 0x8B, 0x8C, 0x8E, 0x8F, 0x90, 0x91 };
	/**
	 * Goal-group indexes that computeGoal passes to queryCalAndWeek, one query each.
	 */
	private int[] indexTypes = { 1, 2, 3, 4, 5, 6 };
	private ArrayList<Integer> indexs = new ArrayList<Integer>();

	public BluetoothDataParseBiz(Context context) {
		this.context = context;
		// Registering here is what routes incoming frames to dataFromWristband; it replaces any
		// handler set earlier on the same WristBandDevice.
		WristBandDevice.getInstance(context).setCallbackHandler(this);
		v3_sport_type_data_biz = new V3_sport_type_data_biz();
		v3_sleepData_biz = new V3_sleepData_biz();
		v3_sport_data_biz = new V3_sport_data_biz();
		v3_sport_historyData_biz = new V3_sport_historyData_biz();
		v3_sport_goalSportGroup_biz = new V3_sport_goalSportGroup_biz();
		v3_heartRateData_biz = new V3_HeartRateData_biz();
		v3_heartRateHoursData_biz = new V3_HeartRateHoursData_biz();
	}

	/**
	 * Lazily builds the single instance; the context of the first call is kept, and contexts
	 * passed later are ignored.
	 */
	public static BluetoothDataParseBiz getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothDataParseBiz(context);

		}
		return instance;

	}

	/**
	 * Called once per frame; command picks the branch, and data is the whole frame with the
	 * header, so offsets below count from its first byte.
	 */
	@Override
	public void dataFromWristband(int command, byte data[]) {
		// Any frame, even one with an unknown command, is taken as proof that the link is up.
		EventBus.getDefault().post(new BleConnectStatue(true));
		LogUtil.d("V3_scheduleData_biz", "数据接收：" + command);
		switch (command) {
		case 0:// 手环设备信息
			// Byte 3 must equal the number of bytes after the four-byte header, so a 29-byte frame
			// needs 25 there; a frame failing the check is ignored.
			if (data[3] == (data.length - 4)) {
				FMdeviceInfo info = new FMdeviceInfo();
				// Bytes 6 to 9 hold the model as four ASCII characters.
				info.setModel(Util.ascii2String(Arrays.copyOfRange(data, 6, 10)));
				// Both bytes are read unsigned, high byte first. With bytes 1 and 2 this gives
				// 1 × 256 + 2 = 258.
				info.setOadmode((data[10] & 0xFF) * 256 + (data[11] & 0xFF));
				// The four version bytes are joined as signed Java bytes, so a part above 127
				// prints negative; bytesToIntForVersion gives the numeric form from the same
				// bytes.
				info.setSwversion(data[12] + "." + data[13] + "." + data[14]
						+ "." + data[15]);
				info.setIntSwversion(ByteUtil.bytesToIntForVersion(Arrays
						.copyOfRange(data, 12, 16)));
				// Bytes 16 to 21 hold the six-byte Bluetooth address.
				info.setBleAddr(ByteUtil.byteArrayToString(Arrays.copyOfRange(
						data, 16, 22)));

				LogUtil.i("原始固件发送的版本号" + info.getSwversion());
				EventBus.getDefault().post(
						new EventDeviceInformation(info.getModel()));
				UserConfig.getInstance(context).setDevicesInfo(info.toJson());
				UserConfig.getInstance(context).save(context);

				// The font value is the last byte of a 28- or 29-byte frame; any other length
				// leaves font_lib as it was.
				if (data.length == 29) {
					info.setDispWithFont(ByteUtil.bytesToInt(Arrays
							.copyOfRange(data, 28, 29)));
					UserConfig.getInstance(context).setFont_lib(
							info.getDispWithFont());

				} else if (data.length == 28) {
					info.setDispWithFont(ByteUtil.bytesToInt(Arrays
							.copyOfRange(data, 27, 28)));
					UserConfig.getInstance(context).setFont_lib(
							info.getDispWithFont());
				}
				
				// The model match ignores case, so "i7s" also triggers the heart-rate setup below.
				if(info.getModel().toUpperCase().contains("I7S")){
					LogUtil.i("手环型号 = "+info.getModel()+"----下发心率命令");
					// Four commands are queued in this order: device state, heart-rate data sync,
					// heart-rate parameters, then hourly heart-rate sync; the background manager
					// sends them after this handler returns.
					byte[] data12 = WristBandDevice.getInstance(context).getDeviceStateDate();
					WriteOneDataTask task12 = new WriteOneDataTask(context, data12);
					NewAgreementBackgroundThreadManager.getInstance().addTask(task12);
					
					byte []data9 = WristBandDevice.getInstance(context).syncHeartRateData(1);
					WriteOneDataTask task9 = new WriteOneDataTask(context, data9);
					NewAgreementBackgroundThreadManager.getInstance().addTask(task9);
					
					byte []data10 = WristBandDevice.getInstance(context).setHeartRate_params(0,0,1);
					WriteOneDataTask task10 = new WriteOneDataTask(context, data10);
					NewAgreementBackgroundThreadManager.getInstance().addTask(task10);
					
					byte []data11 = WristBandDevice.getInstance(context).syncHeartRateHoursData(1);
					WriteOneDataTask task11 = new WriteOneDataTask(context, data11);
					NewAgreementBackgroundThreadManager.getInstance().addTask(task11);
				}
			}
			break;
		case 1:// 读取电池电量
			// Byte 4 is the battery level, stored as a string.
			int power = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
			UserConfig.getInstance(context).setPower(power + "");
			UserConfig.getInstance(context).save(context);
			break;
		// Settings are read one byte each at offsets 4 to 14, each turned into a flag by comparing
		// with 1, except 24-hour time, which is true when byte 7 is 0; the two backlight bytes are
		// kept as numbers.
		case 0x19:
			// 亮屏
			UserConfig.getInstance(context).setLight(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5)) == 1 ? true
							: false);
			// 手势
			UserConfig.getInstance(context).setGesture(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6)) == 1 ? true
							: false);
			// 时间 12/24
			UserConfig.getInstance(context).setIs24Hours(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)) == 0 ? true
							: false);
			// 自动睡眠
			UserConfig.getInstance(context).setAutoSleep(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) == 1 ? true
							: false);
			// 背光开始时间
			UserConfig.getInstance(context).setBackLightStartTime(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11)));
			// 背光停止时间
			UserConfig.getInstance(context).setBackLightEndTime(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12)));

			UserConfig.getInstance(context).setIsInverseColor(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13)) == 1 ? true
							: false);
			UserConfig.getInstance(context).setIsEnglish(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14)) == 1 ? true
							: false);
			UserConfig.getInstance(context).setIsDisconnectTip(
					ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 15)) == 1 ? true
							: false);
			UserConfig.getInstance(context).save(context);
			// Settings are saved before the event, so listeners reading UserConfig see the new
			// values.
			EventBus.getDefault().post(new EventDeviceState());
			break;
		case 0x1A: // 手环支持的运动类型
			// The parsed type list is always stored; the goal upload below runs only once per
			// device.
			SportType suportType = SportType.parse(data, context);
			UserConfig.getInstance(context).setTypes(suportType.toJson());
			UserConfig.getInstance(context).save(context);
			// isSameDevice guards the upload, so reconnecting to the same band does not resend
			// goals.
			if (!V3_userConfig.getInstance(context).isSameDevice()) {// 判断是否相同设备，非相同才需要进行
				// Shared across the loops, but every inner iteration reassigns it because i always
				// matches one branch.
				int goal = 0;
				List<Integer> types = v3_sport_goalSportGroup_biz
						.query_sport_types(""
								+ UserConfig.getInstance(context).getNewUID());
				// Builds one frame per weekday: i = 1 pairs leading byte 0 with sun_goal_cal, i =
				// 2 pairs 6 with mon_goal_cal, and so on down to i = 7, which pairs 1 with
				// sat_goal_cal.
				for (int i = 1; i <= 7; i++) {
					// With no goal types for this user the loop ends at once, so nothing is sent,
					// yet the device is still marked as the same below.
					if (types.size() == 0)
						break;
					ArrayList<Byte> list = new ArrayList<>();
					if (i == 1) {
						list.add(0, (byte) 0);
					} else if (i == 2) {
						list.add(0, (byte) 6);
					} else if (i == 3) {
						list.add(0, (byte) 5);
					} else if (i == 4) {
						list.add(0, (byte) 4);
					} else if (i == 5) {
						list.add(0, (byte) 3);
					} else if (i == 6) {
						list.add(0, (byte) 2);
					} else if (i == 7) {
						list.add(0, (byte) 1);
					}
					// Each type with a usable goal adds three bytes after the day byte: goal low,
					// goal high, type id.
					for (int j = 0; j < types.size(); j++) {
						if (i == 2) {
							goal = v3_sport_goalSportGroup_biz
									.query_goal(""
											+ UserConfig.getInstance(context)
													.getNewUID(), types.get(j),
											"mon_goal_cal");
						} else if (i == 3) {
							goal = v3_sport_goalSportGroup_biz
									.query_goal(""
											+ UserConfig.getInstance(context)
													.getNewUID(), types.get(j),
											"tue_goal_cal");
						} else if (i == 4) {
							goal = v3_sport_goalSportGroup_biz
									.query_goal(""
											+ UserConfig.getInstance(context)
													.getNewUID(), types.get(j),
											"wed_goal_cal");
						} else if (i == 5) {
							goal = v3_sport_goalSportGroup_biz
									.query_goal(""
											+ UserConfig.getInstance(context)
													.getNewUID(), types.get(j),
											"thurs_goal_cal");
						} else if (i == 6) {
							goal = v3_sport_goalSportGroup_biz
									.query_goal(""
											+ UserConfig.getInstance(context)
													.getNewUID(), types.get(j),
											"fri_goal_cal");
						} else if (i == 7) {
							goal = v3_sport_goalSportGroup_biz
									.query_goal(""
											+ UserConfig.getInstance(context)
													.getNewUID(), types.get(j),
											"sat_goal_cal");
						} else if (i == 1) {
							goal = v3_sport_goalSportGroup_biz
									.query_goal(""
											+ UserConfig.getInstance(context)
													.getNewUID(), types.get(j),
											"sun_goal_cal");
						}
						// Types with a zero goal, or query_goal's no-plan 100000, are left out. Types
						// listed in suportTypes are scaled by ten before sending. A goal of 150
						// becomes 1500 (0x05DC), sent as low 0xDC, high 0x05, then the type byte.
						// Only the low 16 bits of the goal go out.
						if (goal != 0 && goal != 100000) {
							for (int k = 0; k < suportTypes.length; k++) {
								if (types.get(j) == suportTypes[k]) {
									goal = goal * 10;
								}
							}

							byte low = (byte) (goal & 0xFF);
							list.add(low);
							byte high = (byte) (goal >>> 8);
							list.add(high);
							list.add((byte) (int) types.get(j));
						}
					}
					// A list holding only the day byte means no type had a goal that day, so no
					// frame is queued for it.
					if (list.size() > 1) {
						byte[] data1 = setSportGole(list);
						WriteOneDataTask task1 = new WriteOneDataTask(context,
								data1);
						NewAgreementBackgroundThreadManager.getInstance()
								.addTask(task1);
					}
				}
				// Marked even when no frame went out, so later 0x1A frames from this device skip
				// the upload.
				V3_userConfig.getInstance(context).setSameDevice(true);
				V3_userConfig.getInstance(context).save(context);
			} else {
				LogUtil.i("=====同一手环不用重复写目标====");
			}
			break;
		case 0x28:
			// Byte 9 is the sport type; 0 means a sleep record, and 0xff is skipped below.
			if (data[9] == 0) {// 睡眠
				TB_v3_sleep_data sleepEntity = TB_v3_sleep_data
						.parse(data, context);
				// Only records from the current year are stored, and queryDataExixt blocks a
				// second row with the same date, times, activity and sleep type.
				if (sleepEntity.getYear() == Calendar.getInstance().get(
						Calendar.YEAR)) {
					int i = v3_sleepData_biz.queryDataExixt(
							UserConfig.getInstance(context).getNewUID(),
							sleepEntity.getYear(), sleepEntity.getMonth(),
							sleepEntity.getDay(),
							sleepEntity.getStart_time(),
							sleepEntity.getEnd_time(),
							sleepEntity.getActivity(),
							sleepEntity.getSleep_type());
					if (i <= 0) {
						sleepEntity.save();
					}
				}
			} else {// 运动
				if ((data[9] & 0xff) != 0xff) {
					// Date bytes are offsets: year from 2000, month and day from 1, so raw bytes
					// y0, m0, d0 give y0 + 2000, m0 + 1, d0 + 1.
					int year = ByteUtil
							.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
					int month = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7,
							8)) + 1;
					int day = ByteUtil.bytesToInt(Arrays
							.copyOfRange(data, 8, 9)) + 1;
					Calendar c = Calendar.getInstance();
					c.set(year, month - 1, day);
					// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday and picks the goal column;
					// the goal is looked up for the frame's own sport type in byte 9.
					int week = c.get(Calendar.DAY_OF_WEEK);
					int dayCalTotal = 10000;
					if (week == 2) {// 星期一
						dayCalTotal = v3_sport_goalSportGroup_biz
								.query_goal(""
										+ UserConfig
												.getInstance(context)
												.getNewUID(), ByteUtil
										.bytesToInt(Arrays.copyOfRange(data, 9,
												10)),
										"mon_goal_cal");
					} else if (week == 3) {// 星期二
						dayCalTotal = v3_sport_goalSportGroup_biz
								.query_goal(""
										+ UserConfig
												.getInstance(context)
												.getNewUID(), ByteUtil
										.bytesToInt(Arrays.copyOfRange(data, 9,
												10)),
										"tue_goal_cal");
					} else if (week == 4) {
						dayCalTotal = v3_sport_goalSportGroup_biz
								.query_goal(""
										+ UserConfig
												.getInstance(context)
												.getNewUID(), ByteUtil
										.bytesToInt(Arrays.copyOfRange(data, 9,
												10)),
										"wed_goal_cal");
					} else if (week == 5) {// 星期四
						dayCalTotal = v3_sport_goalSportGroup_biz
								.query_goal(""
										+ UserConfig
												.getInstance(context)
												.getNewUID(), ByteUtil
										.bytesToInt(Arrays.copyOfRange(data, 9,
												10)),
										"thurs_goal_cal");
					} else if (week == 6) {// 星期五
						dayCalTotal = v3_sport_goalSportGroup_biz
								.query_goal(""
										+ UserConfig
												.getInstance(context)
												.getNewUID(), ByteUtil
										.bytesToInt(Arrays.copyOfRange(data, 9,
												10)),
										"fri_goal_cal");
					} else if (week == 7) {
						dayCalTotal = v3_sport_goalSportGroup_biz
								.query_goal(""
										+ UserConfig
												.getInstance(context)
												.getNewUID(), ByteUtil
										.bytesToInt(Arrays.copyOfRange(data, 9,
												10)),
										"sat_goal_cal");
					} else if (week == 1) {
						dayCalTotal = v3_sport_goalSportGroup_biz
								.query_goal(""
										+ UserConfig
												.getInstance(context)
												.getNewUID(), ByteUtil
										.bytesToInt(Arrays.copyOfRange(data, 9,
												10)),
										"sun_goal_cal");
					}
					LogUtil.i("运动类型====>"
							+ ByteUtil.bytesToInt(Arrays
									.copyOfRange(data, 9, 10)) + "目标表中的目标值=====>"
							+ dayCalTotal);
					// The day goal is handed to the parser, which uses it for the record's
					// progress value.
					TB_v3_sport_data entity = TB_v3_sport_data.parse(data,
							context, dayCalTotal);
					LogUtil.i("数据防丢包的序号" + entity.getIndex());
					// Live records only refresh the UI and are not stored, so nothing after this
					// runs for them.
					if (entity.isLive()) {
						EventBus.getDefault().post(new ViewRefush(true));
						return;
					}
					// Records from any other year are dropped here, history update included.
					if (entity.getYear() == Calendar.getInstance().get(
							Calendar.YEAR)) {
						// A record with the same type, start, end and date is logged and not
						// saved, but the history update below still runs for it.
						if (v3_sport_data_biz.querySportTypeAndTimeExist(UserConfig.getInstance(context).getNewUID(), entity.getSport_type(), entity.getStart_time(), entity.getEnd_time(), entity.getYear(), entity.getMonth(), entity.getDay())){
							LogUtil.i("数据库中存大数据，大量重复数据插入请注意注意");
						}else{
							LogUtil.i("entity0x28--->" + entity.toString());
							entity.save();
						}
					
						// The count of history rows for this date decides the path: 0 creates a
						// day row, 1 appends to it, and any other count changes nothing.
						if (v3_sport_historyData_biz
								.query_data_exist(""
										+ UserConfig.getInstance(context)
												.getNewUID(), entity.getYear(),
										entity.getMonth(), entity.getDay()) == 0) {// 无该数据
							// A new day row is built only when the record has detail JSON to copy
							// from.
							if (entity.getDetail_data() != null
									&& !entity.getDetail_data().equals("")) {
								LogUtil.e("执行数据为000000000000000000000000000");
								TB_v3_sport_total_data v3_sport_total_data = new TB_v3_sport_total_data();
								v3_sport_total_data.setYear(entity.getYear());
								v3_sport_total_data
										.setUid(UserConfig
												.getInstance(context)
												.getNewUID());
								v3_sport_total_data.setMonth(entity.getMonth());
								v3_sport_total_data.setDay(entity.getDay());
								// Starting totals come from the cached daily values that live 0x29
								// frames store; a null cache counts as 0, while text that is not a
								// number makes parseInt or parseFloat throw out of this handler.
								v3_sport_total_data
										.setTotal_steps(Integer
												.parseInt(UserConfig
														.getInstance(context)
														.getDailyStep() == null ? "0"
														: UserConfig
																.getInstance(
																		context)
																.getDailyStep()));
								v3_sport_total_data
										.setTotal_calorie(Float
												.parseFloat(UserConfig
														.getInstance(context)
														.getDailycalory() == null ? "0"
														: UserConfig
																.getInstance(
																		context)
																.getDailycalory()));
								v3_sport_total_data.setWeek(entity.getWeek());
								v3_sport_total_data.set_uploaded(0);
								v3_sport_total_data.setToDefault("_uploaded");
								History_sportdetial hisdetial = new History_sportdetial();
								SportDetial sportdetial = new SportDetial();
								ArrayList<History_sportdetial> list = new ArrayList<History_sportdetial>();
								// The new day row's detail list holds just this record, copied
								// from its parsed detail JSON plus the record's own calorie,
								// times, type and progress.
								Detail_data detail = Result.parse(
										entity.getDetail_data(),
										Detail_data.class);
								hisdetial.setSteps(detail.getStep());
								hisdetial.setCalorie(entity.getCalorie());
								hisdetial.setDistance(detail.getDistance());
								hisdetial.setStart_time(entity.getStart_time());
								hisdetial.setEnd_time(entity.getEnd_time());
								hisdetial.setActivity(detail.getActivity());
								hisdetial.setCount(detail.getCount());
								hisdetial.setSport_type(entity.getSport_type());
								hisdetial.setSport_progress(entity
										.getComplete_progress());
								list.add(hisdetial);
								sportdetial.setDetail_data(list);
								v3_sport_total_data.setDetail_data(sportdetial
										.toJson());
								LogUtil.i(UserConfig.getInstance(context)
										.getNewUID() + "uid");
								// The stamp is year × month + day + uid; with year Y, month 3, day
								// 5 and uid 7 it is 3Y + 12, the same key the 0x29 branch writes.
								v3_sport_total_data.setTime_stamp(entity
										.getYear() * entity.getMonth()
										+ entity.getDay()
										+ UserConfig.getInstance(context)
												.getNewUID());
								// Any row already stored under this stamp is deleted first, so the
								// save below leaves a single day row for that key.
								if (v3_sport_historyData_biz
										.query_data_exist(""
												+ UserConfig.getInstance(
														context).getNewUID(),
												entity.getYear()
														* entity.getMonth()
														+ entity.getDay()
														+ UserConfig
																.getInstance(
																		context)
																.getNewUID()) > 0) {
									v3_sport_historyData_biz.deleteDatabyDate(
											entity.getYear()
													* entity.getMonth()
													+ entity.getDay()
													+ UserConfig.getInstance(
															context)
															.getNewUID(),
											UserConfig.getInstance(context)
													.getNewUID());
								}
								if (v3_sport_total_data.getYear() == Calendar
										.getInstance().get(Calendar.YEAR)) {
									v3_sport_total_data.save();

								}
							}
						} else if (v3_sport_historyData_biz
								.query_data_exist(""
										+ UserConfig.getInstance(context)
												.getNewUID(), entity.getYear(),
										entity.getMonth(), entity.getDay()) == 1) {// 已有该数据
							// The day row is fetched by stamp, not by the year, month and day
							// counted above.
							TB_v3_sport_total_data totalData = v3_sport_historyData_biz
									.query_data_by_timeStamp(""
											+ UserConfig.getInstance(context)
													.getNewUID(),
											entity.getYear()
													* entity.getMonth()
													+ entity.getDay()
													+ UserConfig.getInstance(
															context)
															.getNewUID());
							// With no row under the stamp the handler returns and the record is
							// not appended.
							if (totalData == null) {
								totalData = new TB_v3_sport_total_data();
								return;
							}
							totalData.setUid(UserConfig.getInstance(context)
									.getNewUID());
							// Stored detail JSON is parsed back; a null parse gets a new
							// container, and an empty string starts a fresh list, so the record is
							// appended to the existing entries.
							SportDetial detial = Result.parse(
									totalData.getDetail_data(), SportDetial.class);
							ArrayList<History_sportdetial> list;
							if (detial == null) {
								detial = new SportDetial();
							}
							if (totalData.getDetail_data() == null
									|| totalData.getDetail_data().equals("")) {
								list = new ArrayList<History_sportdetial>();
							} else {
								list = detial.getDetail_data();
							}
							History_sportdetial hisdetial = new History_sportdetial();
							Detail_data detail = Result.parse(
									entity.getDetail_data(), Detail_data.class);
							hisdetial.setSteps(detail.getStep());
							hisdetial.setCalorie(entity.getCalorie());
							hisdetial.setDistance(detail.getDistance());
							hisdetial.setStart_time(entity.getStart_time());
							hisdetial.setEnd_time(entity.getEnd_time());
							hisdetial.setActivity(detail.getActivity());
							hisdetial.setCount(detail.getCount());
							hisdetial.setSport_type(entity.getSport_type());
							hisdetial.setSport_progress(entity
									.getComplete_progress());
							list.add(hisdetial);
							detial.setDetail_data(list);
							totalData.set_uploaded(0);
							totalData.setToDefault("_uploaded");

							totalData.setDetail_data(detial.toJson());
							int calorieTotalDAy = 0;

							// week is still the DAY_OF_WEEK from above; computeGoal gets index 1
							// for Monday through 7 for Sunday.
							if (week == Calendar.MONDAY) {
								calorieTotalDAy = computeGoal(
										"mon_goal_cal", 1);
							} else if (week == Calendar.TUESDAY) {
								calorieTotalDAy = computeGoal(
										"tue_goal_cal", 2);
							} else if (week == Calendar.WEDNESDAY) {
								calorieTotalDAy = computeGoal(
										"wed_goal_cal", 3);
							} else if (week == Calendar.THURSDAY) {
								calorieTotalDAy = computeGoal(
										"thurs_goal_cal", 4);
							} else if (week == Calendar.FRIDAY) {
								calorieTotalDAy = computeGoal(
										"fri_goal_cal", 5);
							} else if (week == Calendar.SATURDAY) {
								calorieTotalDAy = computeGoal(
										"sat_goal_cal", 6);
							} else if (week == Calendar.SUNDAY) {
								calorieTotalDAy = computeGoal(
										"sun_goal_cal", 7);
							}
							LogUtil.i("calorieTotalDAy=" + calorieTotalDAy);
							// The day goal is recomputed from the goal tables on each append
							// rather than taken from the record.
							totalData.setDay_goal_calo(calorieTotalDAy);
							// Step and calorie totals are rebuilt from the per-type table for this
							// date, so they match the rows the 0x29 frames keep there.
							Map<String, Integer> v3data = v3_sport_type_data_biz
									.queryDataFromTB(
											""
													+ UserConfig.getInstance(
															context).getNewUID(),
											year, month, day);
							totalData.setTotal_steps(v3data.get("steps"));
							totalData.setTotal_calorie(v3data.get("calories"));
							// updateAll rewrites every row with this stamp, not just the one
							// fetched.
							totalData.updateAll(
									"time_stamp=?", ""
											+ totalData.getTime_stamp());
						}
					}
				}
			}
			break;
		case 0x29:
			// The parser decides whether the frame is live data or stored data for an earlier day.
			CurrData_0x29 currData = CurrData_0x29.parse(data, context);
			if (currData.isLive()) {// 实时
				// These cached daily values are what a new 0x28 history row starts from.
				UserConfig.getInstance(context).setDailyStep(
						currData.getSportSteps());
				UserConfig.getInstance(context).setDailycalory(
						currData.getSportCalories());
				UserConfig.getInstance(context).setDailydistance(
						currData.getSportDistances());
				UserConfig.getInstance(context).save(context);
				EventBus.getDefault().post(currData);
				// The event is posted before the row work, so listeners get the live values even
				// if a later step throws.
				Utils.alertToBrancelet();
				TB_v3_sport_type_data entity = new TB_v3_sport_type_data();
				entity.setUid(UserConfig.getInstance(context).getNewUID());
				// Live frames carry no date of their own, so the row is dated with the phone's
				// current day.
				DateUtil date = new DateUtil(new Date());
				int y = date.getYear();
				int m = date.getMonth();
				int d = date.getDay();
				entity.setYear(y);
				entity.setMonth(m);
				entity.setDay(d);
				Calendar c = Calendar.getInstance();
				c.set(y, m - 1, d);
				// Here week is WEEK_OF_YEAR, unlike the DAY_OF_WEEK used in the 0x28 branch.
				int week = c.get(Calendar.WEEK_OF_YEAR);
				entity.setWeek(week);
				entity.setSport_type(currData.getSportType());
				// Missing steps or distance are stored as 0.
				if (currData.getSportSteps() == null) {
					entity.setSteps(0);
				} else {
					entity.setSteps(Integer.parseInt(currData.getSportSteps()));
				}
				if (currData.getSportDistances() == null) {
					entity.setDistance(0);
				} else {
					entity.setDistance(Float.parseFloat(currData
							.getSportDistances()));
				}
				entity.setCalorie(Float
						.parseFloat(currData.getSportCalories()));
				entity.setCount(currData.getCount());
				// Same year × month + day + uid key as the history table, so the two tables line
				// up by stamp.
				entity.setTime(y * m + d
						+ UserConfig.getInstance(context).getNewUID());// 存时间戳
				// Rows already stored for today are removed through deleteDataByDay before the new
				// row is saved, so each live frame replaces the day's row rather than adding one.
				if (v3_sport_type_data_biz.queryDataByDate(""
						+ UserConfig.getInstance(context).getNewUID(), y, m, d) > 0) {
					int index = v3_sport_type_data_biz
							.deleteDataByDay(
									UserConfig.getInstance(context).getNewUID(),
									y * m
											+ d
											+ UserConfig.getInstance(context)
													.getNewUID());
					LogUtil.i("删除了" + index + "数据" + entity.toString());
				}
				entity.save();
				TB_v3_sport_total_data historyData = v3_sport_historyData_biz
						.query_data_by_timeStamp(
								""
										+ UserConfig.getInstance(context)
												.getNewUID(),
								y * m + d
										+ UserConfig.getInstance(context)
												.getNewUID());
				// The history row is updated only if one exists; a day row is created only by a
				// 0x28 frame.
				if (historyData != null) {
					Map<String, Integer> v3data = v3_sport_type_data_biz
							.queryDataFromTB(
									""
											+ UserConfig.getInstance(context)
													.getNewUID(), y, m, d);
					historyData.setTotal_steps(v3data.get("steps"));
					historyData.setTotal_calorie(v3data.get("calories"));
					historyData.updateAll(
							"time_stamp=?", ""
									+ historyData.getTime_stamp());
				}
			} else {// 非实时
				// Stored frames are kept only for the current year and use the date in the frame.
				if (currData.getYear() == Calendar.getInstance().get(
						Calendar.YEAR)) {
					TB_v3_sport_type_data entity = new TB_v3_sport_type_data();
					entity.setUid(UserConfig.getInstance(context).getNewUID());
					int y = currData.getYear();
					int m = currData.getMonth();
					int d = currData.getDay();
					entity.setYear(y);
					entity.setMonth(m);
					entity.setDay(d);
					Calendar c = Calendar.getInstance();
					c.set(y, m - 1, d);
					int week = c.get(Calendar.WEEK_OF_YEAR);
					entity.setWeek(week);
					entity.setSport_type(currData.getSportType());
					if (currData.getSportSteps() == null) {
						entity.setSteps(0);
					} else {
						entity.setSteps(Integer.parseInt(currData
								.getSportSteps()));
					}
					if (currData.getSportDistances() == null) {
						entity.setDistance(0);
					} else {
						entity.setDistance(Float.parseFloat(currData
								.getSportDistances()));
					}
					entity.setCalorie(Float.parseFloat(currData
							.getSportCalories()));
					entity.setCount(currData.getCount());
					entity.setTime(y * m + d
							+ UserConfig.getInstance(context).getNewUID());// 存时间戳
					// Unlike the live path, nothing is deleted first, so each stored frame adds a
					// row for its day.
					entity.save();
					TB_v3_sport_total_data historyData = v3_sport_historyData_biz
							.query_data_by_timeStamp(
									""
											+ UserConfig.getInstance(context)
													.getNewUID(),
									y
											* m
											+ d
											+ UserConfig.getInstance(context)
													.getNewUID());
					if (historyData != null) {
						Map<String, Integer> v3data = v3_sport_type_data_biz
								.queryDataFromTB(
										""
												+ UserConfig.getInstance(
														context).getNewUID(),
										y, m, d);
						historyData.setTotal_steps(v3data
								.get("steps"));
						historyData.setTotal_calorie(v3data
								.get("calories"));
						historyData.updateAll("time_stamp=?", "" + historyData.getTime_stamp());
					}
				}
			}
			break;
		case 0x40://按键操作
			// Byte 4 is the key code; codes with no branch, and code 5, do nothing here.
			int key = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
			if(key == 1){
				// The wristband key event is passed on as a broadcast so other parts of the app
				// can react.
				context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_SELFIE_DATA"));
			}else if (key == 2) { 
                // Switches the ringer to normal before starting the shared player, so it is heard
                // even if the phone was silent.
                ZeronerApplication.aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL); 
                ZeronerApplication.mPlayer.start(); 
            } else if(key == 9){
            	context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_STATUE_OUT"));
            } else if(key == 8){
            	context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_NORINGING"));
            }else if(key == 5){
            	if(!UserConfig.getInstance(context).isZeroOpenorclose()){
            	}
            }else if(key ==12){
            	context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_ANSWER_RING"));
            }else if(key == 3){
            	// Codes 3 and 4 send the same broadcast.
            	context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_VOICE_START"));
            }else if(key == 4){
            	context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_VOICE_START"));
            }
			break;
		case 0x42:
			// The payload after the four-byte header is forwarded only when pelmenexLib is enabled.
			if(ZeronerApplication.pelmenexLib){
				EventBus.getDefault().post(new PelmenexLib(Arrays.copyOfRange(data, 4, data.length)));
			}
			break;
		case 0x50:
			// Bytes 4 to 7 are single values; the version comes from bytes 8 and 9 through
			// bytesToIntForVersion.
			HeartRateParams params = new HeartRateParams();
			params.setHeartrateExist(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5)));
			params.setStrong(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6)));
			params.setTime(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)));
			params.setStatue(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)));
			params.setVersion(ByteUtil.bytesToIntForVersion(Arrays.copyOfRange(data, 8, 10)));
			// The parameters are kept only as JSON in V3_userConfig.
			V3_userConfig.getInstance(context).setHeartrateStr(params.toJson());
			V3_userConfig.getInstance(context).save(context);
			break;
		case 0x51: // 数据的传输
			
			TB_heartrate_data hrData = new TB_heartrate_data();
			// The parsed entry is appended to the day's JSON list below, so a day row collects
			// every 0x51 frame for that date.
			HeartRateDetial detial = HeartRateDetial.parse(data, context);
			LogUtil.i("心率数据"+detial.toJson());
			hrData.setUid(UserConfig.getInstance(context).getNewUID());
			hrData.setData_from(UserConfig.getInstance(context).getDerviceName());
			// Same date offsets as the 0x28 branch: year from 2000, month and day from 1.
			int y = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
			int m = ByteUtil
					.bytesToInt(Arrays.copyOfRange(data, 7,8)) + 1;
			int d = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) + 1;
			Calendar c = Calendar.getInstance();
			c.set(y, m - 1, d);
			int week = c.get(Calendar.WEEK_OF_YEAR);
			// The check compares the raw offsets with 0xff, so only a frame whose three date bytes
			// all read 255 is skipped as empty.
			if ((y - 2000) == 0xff && (m - 1) == 0xff && (d - 1) == 0xff) {
				break;
			}
			hrData.setYear(y);
			hrData.setMonth(m);
			hrData.setDay(d);
			hrData.setWeek(week);
			hrData.set_uploaded(0);
			// Year × month + day + uid, the same key used by the update below.
			hrData.setTime_stamp(y * m + d + hrData.getUid());
			// The row count for the date picks the path: none creates a row with a one-entry list,
			// exactly one appends, and more than one changes nothing.
			if (v3_heartRateData_biz.query_data_exist("" + hrData.getUid(),
					hrData.getYear(),hrData.getMonth(),hrData.getDay()) < 1) {
				ArrayList<HeartRateDetial> list = new ArrayList<HeartRateDetial>();
				list.add(detial);
				Gson gson = new Gson();
				hrData.setDetail_data(gson.toJson(list));
				hrData.save();
				LogUtil.i(hrData.toString());
			} else if (v3_heartRateData_biz.query_data_exist("" + hrData.getUid(),
					hrData.getYear(),hrData.getMonth(),hrData.getDay()) == 1) {
				// The stored list is read back as JSON, the new entry appended, and the whole list
				// written again.
				String hrDetial = v3_heartRateData_biz.query_heartrate_detial("" + hrData.getUid(), hrData.getYear(), hrData.getMonth(), hrData.getDay());
				LogUtil.i("心率数据库里数据：===============>"+hrDetial);
				List<HeartRateDetial >list = Util.parseArray(hrDetial, HeartRateDetial.class);
				list.add(detial);
				Gson gson = new Gson();
				hrData.setDetail_data(gson.toJson(list));
				// updateAll matches by stamp, so the day row is replaced with the longer list.
				hrData.updateAll("time_stamp=?", "" + (y * m + d + hrData.getUid()));
			}
			break;
			
		case 0x53:
			TB_v3_heartRate_data_hours hoursData = new TB_v3_heartRate_data_hours();
			LogUtil.i("心率分时数据" + data);
			hoursData.setUid(UserConfig.getInstance(context).getNewUID());
			hoursData.setData_from(UserConfig.getInstance(context).getDerviceName());
			// Same date offsets as the other record frames; byte 9 is the hour.
			int year = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
			int month = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7,8)) + 1;
			int day = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) + 1;
			int hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 9,10));
			Calendar ca = Calendar.getInstance();
			ca.set(year, month - 1, day);
			int week_of_year = ca.get(Calendar.WEEK_OF_YEAR);
			// An all-0xff date marks an empty slot, and the frame is dropped.
			if ((year - 2000) == 0xff && (month - 1) == 0xff && (day - 1) == 0xff) {
				break;
			}
			hoursData.setYear(year);
			hoursData.setMonth(month);
			hoursData.setDay(day);
			hoursData.setWeek(week_of_year);
			hoursData.setHours(hour);
			hoursData.set_uploaded(0);
			// The hour is part of the key, so each hour has its own row; with year Y, month 3, day
			// 5, hour 7 and uid 9 it is 3Y + 125 + 7 + 9 = 3Y + 141.
			hoursData.setTime_stamp(year * month + day*25+hour + hoursData.getUid());
			Integer[] time = new Integer[60];
			// Reads 60 one-byte values from bytes 10 to 69; for a shorter frame copyOfRange pads
			// with zero while the start is inside the array and throws once it passes the end.
			for(int i = 0 ; i < 60;i++){
				time[i] = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10+i, 10+i+1));
			}
			Gson gson = new Gson();
			// Both paths store the same 60 values; an existing hour row is overwritten, not
			// merged.
			if (v3_heartRateHoursData_biz.query_data_exist("" + hoursData.getUid(),
					hoursData.getYear(),hoursData.getMonth(),hoursData.getDay(),hoursData.getHours()) < 1) {
				hoursData.setDetail_data(gson.toJson(time));
				hoursData.save();
				LogUtil.i(hoursData.toString());
			} else if (v3_heartRateHoursData_biz.query_data_exist("" + hoursData.getUid(),
					hoursData.getYear(),hoursData.getMonth(),hoursData.getDay(),hoursData.getHours()) == 1) {
				hoursData.setDetail_data(gson.toJson(time));
				hoursData.updateAll("time_stamp=?", "" + (year * month + day*25+hour + hoursData.getUid()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the day byte and goal triplets built in the 0x1A branch into a full frame, using
	 * header values 1 and 11 from form_Header.
	 */
	public byte[] setSportGole(ArrayList<Byte> datas) {
		byte header = WristBandDevice.getInstance(context).form_Header(
				1, 11);
		byte[] data1 = WristBandDevice.getInstance(context)
				.writeWristBandDataByte(true, header, datas);
		return data1;
	}

	/**
	 * Returns a day's calorie goal: per-type goals for field, plus each weekly group goal spread
	 * over the days its mask marks.
	 */
	private int computeGoal(String field, int index) {
		int dayCalTotal = 0;
		// query_goal returns 100000 when no goal is set, which is left out of the sum.
		for (int g = 0; g < suportTypes.length; g++) {
			int goal = v3_sport_goalSportGroup_biz.query_goal(""
					+ UserConfig.getInstance(context).getNewUID(),
					suportTypes[g], field);
			// query_goal's no-plan 100000 is not a goal.
			if (goal != 100000) {
				dayCalTotal += goal;
			}
		}
		// Each group row holds a goal_cal and a week mask.
		for (int j = 0; j < indexTypes.length; j++) {

			List<Map<String, Integer>> goalList = v3_sport_goalSportGroup_biz
					.queryCalAndWeek(
							UserConfig.getInstance(context).getNewUID(),
							indexTypes[j]);
			for (int k = 0; k < goalList.size(); k++) {
				int flag = 0;
				int week = goalList.get(k).get("week");
				// toBinaryString has no leading zeros, so position 0 is the highest set bit and is
				// skipped; the day flags are the later positions, counted from that bit.
				String repeat = Integer.toBinaryString(week & 0xFF);
				char[] ch = repeat.toCharArray();
				// flag counts the marked days; mask 0x85 gives "10000101", so positions 1 to 7
				// read 0000101 and flag is 2.
				for (int h = 1; h < repeat.length(); h++) {
					if (ch[h] == '1') {
						flag++;
					}
				}
				// A mask with no marked days after the first bit is skipped, which also avoids
				// dividing by zero.
				if (flag == 0) {
					continue;
				}
				// Integer division spreads the goal evenly and drops the remainder: 301 over 2
				// days gives 150 each.
				int cal = goalList.get(k).get("goal_cal") / flag;
				// Adds the share only if the position equal to index is marked; with 0x85 and
				// index 5 the 150 is added, with index 4 it is not.
				for (int h = 1; h < repeat.length(); h++) {
					if (ch[h] == '1'
							&& h == index) {
						dayCalTotal += cal;
					}
				}
			}
		}

		return dayCalTotal;
		
	}

	/**
	 * The callback is accepted and ignored.
	 */
	@Override
	public void heartTotalAndCur(int total, int curr) {
	}
}
