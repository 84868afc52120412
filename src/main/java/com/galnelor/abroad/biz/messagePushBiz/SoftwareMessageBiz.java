/*
 * Decides whether reminder messages should be pushed, each method reading current data and
 * returning a flag or a small code. The alarm check scans enabled TB_Alarmstatue rows, the step
 * check uses the current hour, the weight check takes the latest record from V3_weight_biz, and
 * the sleep checks use the stored total sleep time or V2_sleepData_biz's weekly figure.
 */
package com.galnelor.abroad.biz.messagePushBiz;

import android.content.Context;

import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_weight;
import com.galnelor.abroad.biz.V3SportDataBiz.V2_sleepData_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_weight_biz;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SoftwareMessageBiz {


	public int checkAlermRepeat(String uid) {
		// Only alarms with openState 1 are scanned.
		List<TB_Alarmstatue> alarmstatueEntitys = DataSupport.where("UID=? AND openState=?",uid,"1").find(TB_Alarmstatue.class);
		int index = 0;
		// The first row with Ac_Conf -125 yields 1 and the first with -4 yields 2, whichever comes
		// earlier in the list; 0 means neither value was found.
		for (int i = 0;  i< alarmstatueEntitys.size(); i++){
			if (alarmstatueEntitys.get(i).getAc_Conf() ==-125){
				index =1;
				break;
			}if (alarmstatueEntitys.get(i).getAc_Conf() == -4){
				index = 2;
				break;
			}
		}
		return index;
	}
	public int checkDailyTarget(int stepCount,int step) {
		int index =0;
		DateUtil date = new DateUtil(new Date());
		int hour = date.getHour();
		// Gives 1 only when the hour is 17 to 20 and stepCount is below step; at hour 18 with 4000
		// of 6000 steps the result is 1.
		if (hour>=17&&hour<=20) {
			if (stepCount < step) {
				index = 1;
			}
		}
		return index;
	}
	public boolean isUpdateWeightData (long UID) {
		boolean flag = false;
		V3_weight_biz weight_biz = new V3_weight_biz();
		TB_weight entity = weight_biz.queryTB_weight_dateMax(UID);
		//最近一条体重记录早于当前时间25200000秒之前，或者体重数据为空。
		if (entity.getTime_stamp()<(System.currentTimeMillis()/1000-25200000)) {
			flag = true;
		}
		return flag;
	}
	/**
	 * 睡眠推送
	 * @param mContext 用于读取当前睡眠时长，单位分钟。
	 */
	public boolean isSleepScore (Context mContext) {
		boolean flag = false;
		//睡眠时长 120 - 420分钟，即2-7小时
		float now_sleepScore = UserConfig.getInstance(mContext).getTotalSleepTime();

		// The lower bound is inclusive and the upper exclusive, so 120 minutes gives true and 420
		// gives false.
		if (now_sleepScore < 420 && now_sleepScore >= 120) {
			flag = true;
		}
		return flag;
	}
	/**
	 * 周睡眠时间在10到30之间时返回true。
	 */
	public boolean weekSleepScore(Context context, String uid, String year,String month,String day) {
		boolean flag = false;
		V2_sleepData_biz sleepData_biz = new V2_sleepData_biz();
		// Both bounds are exclusive, so a weekly value of exactly 10 or 30 gives false; the weekly
		// value is queried twice.
		if (sleepData_biz.query_week_time(uid, year, month,day) < 30&&sleepData_biz.query_week_time(uid, year, month,day) > 10) {
			flag = true;
		}
		return flag;
	}

}
