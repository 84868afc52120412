package com.galnelor.abroad.biz.V3SportDataBiz;

import com.galnelor.abroad.SQLiteTable.TB_v3_sport_data;

import org.litepal.crud.DataSupport;

/**
 * Queries on the band's sport records (0x28 frames), one row per activity.
 */
public class V3_sport_data_biz {

	/**
	 * True when the user already has a record of this sport type with the same start and end on
	 * that date. Returns false on error.
	 */
	public boolean querySportTypeAndTimeExist(long uid, int sport_type, int start_time, int end_time,
			int year, int month, int day) {
		int count = 0;
		try {
			count = DataSupport.where(" uid=? AND sport_type=? AND start_time=? AND end_time=? AND year=? AND month=? AND day=? ",
					uid + "", sport_type + "", start_time + "", end_time + "", year + "", month + "", day + "")
					.count(TB_v3_sport_data.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0;
	}
}
