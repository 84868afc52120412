package com.galnelor.abroad.manager;

import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.biz.V3_alarmData_biz.V3_alarmData_biz;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The user's band alarms: one TB_Alarmstatue row per slot (Ac_Idx 0-5, the band's clock ids),
 * each change written to the band through V3_alarmData_biz (frame header 1/4). Ac_Conf holds the
 * repeat byte (bit 7 repeat, bits 0-6 the weekdays) as a signed value; openState is 1 while the
 * alarm is on.
 */
public class AlarmManager {

	/**
	 * The band holds six alarms.
	 */
	public static final int ALARM_MAX_NUM = 6;

	/**
	 * The lowest free slot of the user, or -1 when all six are taken.
	 */
	public static int findFreeAlarmSlot(String UID) {
		for (int idx = 0; idx < ALARM_MAX_NUM; idx++) {
			if (findAlarm(UID, idx) == null) {
				return idx;
			}
		}
		return -1;
	}

	/**
	 * Saves a new alarm, switched on, in slot id and writes it to the band.
	 */
	public static void addAlarm(V3_alarmData_biz biz, String UID, int id, byte week, int hour,
			int minute, String item, String remind) {
		TB_Alarmstatue alarm = findAlarm(UID, id);
		if (alarm == null) {
			alarm = new TB_Alarmstatue();
			alarm.setUID(UID);
			alarm.setAc_Idx(id);
		}
		alarm.setAc_Conf(week);
		alarm.setAc_Hour(hour);
		alarm.setAc_Minute(minute);
		alarm.setAc_String(item);
		alarm.setRemind(remind);
		alarm.setOpenState(1);
		alarm.save();
		biz.writeAlarm(id, week & 0xff, hour, minute);
	}

	/**
	 * Changes the alarm in slot id; writes it to the band when isOpen, otherwise clears the
	 * band's slot.
	 */
	public static void editAlarm(V3_alarmData_biz biz, String UID, int id, byte week, int hour,
			int minute, String item, String remind, boolean isOpen) {
		TB_Alarmstatue alarm = findAlarm(UID, id);
		if (alarm == null) {
			return;
		}
		alarm.setAc_Conf(week);
		alarm.setAc_Hour(hour);
		alarm.setAc_Minute(minute);
		alarm.setAc_String(item);
		alarm.setRemind(remind);
		alarm.setOpenState(isOpen ? 1 : 0);
		alarm.save();
		if (isOpen) {
			biz.writeAlarm(id, week & 0xff, hour, minute);
		} else {
			biz.closeAlarm(id);
		}
	}

	/**
	 * Switches the alarm in slot id on and writes its stored time to the band.
	 */
	public static void openAlarm(V3_alarmData_biz biz, String UID, int id) {
		TB_Alarmstatue alarm = findAlarm(UID, id);
		if (alarm == null) {
			return;
		}
		alarm.setOpenState(1);
		alarm.save();
		biz.writeAlarm(id, alarm.getAc_Conf() & 0xff, alarm.getAc_Hour(), alarm.getAc_Minute());
	}

	/**
	 * Switches the alarm in slot id off and clears the band's slot.
	 */
	public static void closeAlarm(V3_alarmData_biz biz, String UID, int id) {
		TB_Alarmstatue alarm = findAlarm(UID, id);
		if (alarm == null) {
			return;
		}
		alarm.setOpenState(0);
		alarm.save();
		biz.closeAlarm(id);
	}

	/**
	 * Deletes the alarm in slot id and clears the band's slot.
	 */
	public static void deleteAlarm(V3_alarmData_biz biz, String UID, int id) {
		DataSupport.deleteAll(TB_Alarmstatue.class, "UID=? AND Ac_Idx=?", UID, String.valueOf(id));
		biz.closeAlarm(id);
	}

	private static TB_Alarmstatue findAlarm(String UID, int id) {
		List<TB_Alarmstatue> list = DataSupport.where("UID=? AND Ac_Idx=?", UID, String.valueOf(id))
				.find(TB_Alarmstatue.class);
		return list.isEmpty() ? null : list.get(0);
	}
}
