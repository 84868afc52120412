/*
 * Manages downloaded sleep history in TB_SLEEP_DOWNLOAD_DATA through LitePal, with each query
 * limited to one account email. Rows are found either by a DATE string or by separate year, month
 * and day values. The methods cover existence checks, deletion, update, column sums, single-row
 * reads and the latest stored day. Each method catches exceptions, prints them and falls back to
 * false, 0 or null.
 */
package com.galnelor.abroad.biz.V3SportDataBiz;

import com.galnelor.abroad.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_downSleepData_biz {

	/**
	 * 更新睡眠历史数据
	 */
	public void updateDownData(TB_SLEEP_DOWNLOAD_DATA data, String date) {
		try {
			// Only this user's row of that date is updated.
			data.updateAll("DATE = ? AND EMAIL = ?", date, data.getEmail());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取表中最大時間
	 */
	public String getDateMax(String uId) {
		String date = null;
		try {
			// Sorting year, month and day in descending order puts the newest day first. Calendar
			// months count from 0, so a stored month of 3 becomes index 2 before the date is
			// formatted as yyyyMMdd. With no rows, or on error, null is returned.
			String orderby = "year desc,month desc,day desc";
			List<TB_SLEEP_DOWNLOAD_DATA> sleepdownData = DataSupport
					.where(" email=? ", uId).order(orderby)
					.find(TB_SLEEP_DOWNLOAD_DATA.class);
			if (sleepdownData.size() > 0) {
				TB_SLEEP_DOWNLOAD_DATA downrs = sleepdownData.get(0);
				int year = downrs.getYear();
				int month = downrs.getMonth();
				int day = downrs.getDay();
				Calendar cc = Calendar.getInstance();
				cc.set(year, month - 1, day);
				date = TimeUtil.getDateStrDate(cc, "yyyyMMdd");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return date;
	}

	/**
	 * 根据时间查询数据是否存在
	 */
	public boolean queryDatabyDate(String date, String uId) {
		LogUtil.i("email = " + uId);
		boolean sleepData = false;
		try {
			// All matching rows are loaded only to take their count, and any count above 0 means
			// the date exists.
			int count = DataSupport
					.where(" DATE=? AND EMAIL=? ", date, uId)
					.find(TB_SLEEP_DOWNLOAD_DATA.class).size();
			if (count > 0) {
				sleepData = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			sleepData = false;
		}
		return sleepData;

	}

	/*
	 * 根据日期删除数据数据
	 */
	public int deleteDatabyDate(String date, String uid) {
		int result = 0;
		try {
			TB_SLEEP_DOWNLOAD_DATA sleepData = new TB_SLEEP_DOWNLOAD_DATA();
			// Returns the number of rows LitePal deleted for that date and email, or 0 on error.
			result = sleepData.deleteAll(TB_SLEEP_DOWNLOAD_DATA.class,
					" DATE=? AND EMAIL=? ", date, uid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 查询数据总和(通过日期)
	 * 
	 * @param params
	 */
	public int querySumData(String params, String year, String month,
			String day, String uid) {
		// params names the column to sum. Its values are added as an int over all rows of that
		// email and day, giving 0 when there are none or on error.
		int sumData = 0;
		try {
			sumData = DataSupport
					.where(" YEAR=? AND MONTH=? AND DAY=? AND EMAIL=? ", year,
							month, day, uid).sum(TB_SLEEP_DOWNLOAD_DATA.class,
							params, int.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sumData;
	}

	/*
	 * 查询深睡时间数据
	 */
	public float queryDeepsleeptimeData(String uId, String year, String month,
			String day) {
		float deepSleeptimedata = 0;
		try {
			List<TB_SLEEP_DOWNLOAD_DATA> c = DataSupport
					.where(" YEAR=? AND MONTH=? AND DAY=? AND EMAIL=? ", year, month, day, uId)
					.find(TB_SLEEP_DOWNLOAD_DATA.class);
			// Only the first matching row's deep sleep time is returned; the result is 0 when the
			// day has no row.
			if (c.size() > 0) {
				deepSleeptimedata = c.get(0).getDeepSleepTime();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return deepSleeptimedata;
	}

	/*
	 * 查询浅睡时间数据
	 */
	public float queryLightsleeptimeData(String uId, String year, String month,
			String day) {
		float LightSleeptimedata = 0;
		try {
			List<TB_SLEEP_DOWNLOAD_DATA> c = DataSupport
					.where(" YEAR=? AND MONTH=? AND DAY=? AND EMAIL=? ", year, month, day, uId)
					.find(TB_SLEEP_DOWNLOAD_DATA.class);
			// Works like the deep sleep lookup, but reads the light sleep time of the first
			// matching row.
			if (c.size() > 0) {
				LightSleeptimedata = c.get(0).getLightSleepTime();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return LightSleeptimedata;
		
	}
}
