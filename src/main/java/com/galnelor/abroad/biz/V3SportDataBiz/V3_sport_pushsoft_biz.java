/*
 * Tracks push messages in TB_PUSH_SOFT for each UID. One method counts stored copies of a message
 * to tell whether it is already saved, and the other deletes older rows.
 */
package com.galnelor.abroad.biz.V3SportDataBiz;

import com.galnelor.abroad.SQLiteTable.TB_PUSH_SOFT;

import org.litepal.crud.DataSupport;

public class V3_sport_pushsoft_biz {
	/*
	 * 查询这条信息是否已经入库 (查询uid 和 message)
	 */
	public int queryMessagePush(String uId, String message) {
		int pushsoft = 0;
		try {
			pushsoft = DataSupport.where(" UID=? AND MESSAGE=? ", uId, message)
					.find(TB_PUSH_SOFT.class).size();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushsoft;

	}
	/*
	 * 根据日期删除舊資料
	 */
	public int deleteDatabyDate(String uId, int year, int month, int day) {
		int result = 0;
		try {
			// Only rows in the same year and month with an earlier day are removed; rows from
			// earlier months are left in place.
			result = DataSupport.deleteAll(TB_PUSH_SOFT.class, "UID=? AND YEAR=? AND MONTH=? AND DAY< ?", uId,
								year+"", month+"", day+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

}
