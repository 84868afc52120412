/*
 * Queries and flags sleep segments in tb_v3_sleep_data through LitePal. query_UPLOAD counts rows
 * still marked _uploaded 0 for an email, and updateExportFlag sets that flag to 1 for all rows of
 * a uid. queryDataExixt checks whether an identical segment already exists. query_sleep turns each
 * row's date and times into one minute count in SQL, so a range can be selected with two numbers.
 */
package com.galnelor.abroad.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.abroad.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_sleepData_biz {
	
	
	public int query_UPLOAD(String uid) {
		int index = 0;
		try{
			index = DataSupport.where(" email=? AND _uploaded=?", uid, "0").count(TB_v3_sleep_data.class);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return index;
	}
	
	public int queryDataExixt(long uid, int year, int month, int day, int start_time, int end_time, int activity, int sleepType) {
		int isExist = 0;
		try {
			// Every numeric field is turned into a string to serve as a bind argument. A nonzero
			// result means a segment with all eight values equal is already stored.
			isExist = DataSupport.where(" uid=? AND year=? and month=? and day=? and start_time=? and end_time=? and activity=? and sleep_type=? ",
					uid + "", year + "", month + "", day + "", start_time + "", end_time + "", activity + "", sleepType + "").count(TB_v3_sleep_data.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}
	
	/**
	 * 修改flag
	 */
	public void updateExportFlag(String uid) {
		try {
			TB_v3_sleep_data sportdata=new TB_v3_sleep_data();
			sportdata.set_uploaded(1);
			sportdata.updateAll( "uid = ?",uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<TB_v3_sleep_data> query_sleep( String uid,String start, String end){
		List<TB_v3_sleep_data> result=new ArrayList<TB_v3_sleep_data>();
		try{
			// 时间按分钟计: ((年-2000)*372+月*31+日)*1440+开始时间+活动时长
			String sql="select * from tb_v3_sleep_data where uid= ? and "+
					"((((year-2000)*372+month*31+day)*1440+start_time+activity)>= CAST(? AS NUMERIC) ) and "
					+"((((year-2000)*372+month*31+day)*1440+start_time+activity)<= CAST(? AS NUMERIC))";
			// Example of the minute value: year 2020, month 1, day 2, start_time 600 and activity
			// 30 give (20*372+31+2)*1440+630 = 10761750. The start and end arguments must use the
			// same scale, and both ends of the range are inclusive.
			Cursor c= DataSupport.findBySQL(sql, uid, start, end);
			if(c!= null){
				LogUtil.i("c = " + c.getCount());
				// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds
				// nothing and an empty list is returned.
				c.moveToFirst();
				while(!c.isAfterLast()){
					TB_v3_sleep_data t=new TB_v3_sleep_data();
					// Each row is copied field by field into a new object, reading every column by
					// name.
					t.setUid(c.getLong(c.getColumnIndex("uid")));
					t.setSleep_type(c.getInt(c.getColumnIndex("sleep_type")));
					t.setData_from(c.getString(c.getColumnIndex("data_from")));
					t.setYear(c.getInt(c.getColumnIndex("year")));
					t.setMonth(c.getInt(c.getColumnIndex("month")));
					t.setDay(c.getInt(c.getColumnIndex("day")));
					t.setWeek(c.getInt(c.getColumnIndex("week")));
					t.setStart_time(c.getInt(c.getColumnIndex("start_time")));
					t.setEnd_time(c.getInt(c.getColumnIndex("end_time")));
					t.setActivity(c.getInt(c.getColumnIndex("activity")));
					t.set_uploaded(c.getInt(c.getColumnIndex("_uploaded")));
					t.setReserved(c.getInt(c.getColumnIndex("reserved")));
					result.add(t);
					c.moveToNext();
				}
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
