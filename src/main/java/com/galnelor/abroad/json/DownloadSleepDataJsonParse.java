/*
 * parse reads the content array and builds one row per day, tagged with the stored user name and
 * the day's date. It removes any stored row of that date, then saves the new one. It returns 0
 * whenever no exception is thrown.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载睡眠数据
 * The days sit under content as the udSleepData upload sent them: time "yyyyMMdd0000",
 * deepSleepTime and lightSleepTime in hours. Each day replaces the local row of that date, so the
 * server copy wins.
 */
public class DownloadSleepDataJsonParse implements IJsonParse {

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException {
		int resp = 0;
		V3_downSleepData_biz mV3_downSleepData_biz = new V3_downSleepData_biz();
		String email = UserConfig.getInstance(ctx).getUserName();

		// getJSONArray throws JSONException when content is missing or is not an array, so such a
		// reply saves no rows.
		JSONArray dayArr = new JSONObject(jsonPlainText).getJSONArray("content");
		for (int i = 0; i < dayArr.length(); i++) {
			JSONObject dayItem = dayArr.getJSONObject(i);
			// A time shorter than eight characters throws StringIndexOutOfBoundsException here.
			String date = dayItem.getString("time").substring(0, 8);
			TB_SLEEP_DOWNLOAD_DATA mTB_SLEEP_DOWNLOAD_DATA = new TB_SLEEP_DOWNLOAD_DATA();
			mTB_SLEEP_DOWNLOAD_DATA.setEmail(email);
			mTB_SLEEP_DOWNLOAD_DATA.setDate(date);
			// Year, month and day are cut from fixed positions 0-4, 4-6 and 6-8. A non-digit in
			// any of them throws NumberFormatException.
			mTB_SLEEP_DOWNLOAD_DATA.setYear(Integer.parseInt(date.substring(0, 4)));
			mTB_SLEEP_DOWNLOAD_DATA.setMonth(Integer.parseInt(date.substring(4, 6)));
			mTB_SLEEP_DOWNLOAD_DATA.setDay(Integer.parseInt(date.substring(6, 8)));
			// Casting to float keeps only about seven significant digits.
			mTB_SLEEP_DOWNLOAD_DATA.setDeepSleepTime((float) dayItem.getDouble("deepSleepTime"));
			mTB_SLEEP_DOWNLOAD_DATA.setLightSleepTime((float) dayItem.getDouble("lightSleepTime"));
			LogUtil.i("睡眠数据解析=" + date);

			if (mV3_downSleepData_biz.queryDatabyDate(date, email)) {
				mV3_downSleepData_biz.deleteDatabyDate(date, email);
			}
			// Each day is saved inside the loop, so a failure on a later day leaves the earlier
			// days already replaced.
			mTB_SLEEP_DOWNLOAD_DATA.save();
		}

		return resp;
	}

}
