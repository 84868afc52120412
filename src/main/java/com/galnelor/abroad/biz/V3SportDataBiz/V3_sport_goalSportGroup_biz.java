/*
 * Reads and changes sport plan rows in tb_v3_goal_sport_group through LitePal, filtered by uid.
 * Some methods work per sport_type and others per weekday. query_count and query_sport_plan use
 * the week index, 0 for Sunday up to 6 for Saturday, to pick one of seven per-day goal columns.
 * They then select the sport types whose goal for that day is not zero. Rows are also deleted or
 * updated by goal_id, and errors are printed and replaced by a default that differs by method.
 */
package com.galnelor.abroad.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_v3_goal_sport_group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class V3_sport_goalSportGroup_biz {

	/**
	 * 查询某种運動類型运动计划的目标总和
	 * 
	 * @param uid
	 * @param type
	 *            sport_type
	 */
	public int query_goal(String uid, int type, String params) {
		// 100000 is the fallback value. It is returned when the sum is null or 0 and also when the
		// query throws, so this method never returns 0. For example, two rows of the type with
		// goals 300 and 200 return 500.
		int re = 100000;
		try {
			Integer cal = 100000;
			// The group by clause sits inside the where string, so it is sent after the
			// conditions.
			cal = DataSupport.where(" uid=? AND sport_type=? group by sport_type", uid,
					type + "").sum(TB_v3_goal_sport_group.class, params, int.class);
			if (cal == null || cal == 0) {
				cal = 100000;
			}
			re = cal;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return re;

	}

	/**
	 * 查询卡路里和week
	 */
	public List<Map<String, Integer>> queryCalAndWeek(long uid, int sport_type) {
		List<Map<String, Integer>> resultValue = new ArrayList<Map<String, Integer>>();
		try {
			// Only these three columns are loaded, so every other field of the returned objects
			// keeps its default value.
			List<TB_v3_goal_sport_group> goalsportData = DataSupport
					.select("goal_calorie", "week_repeat", "sport_type")
					.where(" uid=? and sport_type=?", uid + "", sport_type + "")
					.find(TB_v3_goal_sport_group.class);
			if (goalsportData.size() > 0) {
				for (int i = 0; i < goalsportData.size(); i++) {
					Map<String, Integer> map = new HashMap<String, Integer>();
					TB_v3_goal_sport_group rs = goalsportData.get(i);
					// The calorie goal is cast to int, which drops any fraction. Each row becomes
					// one map with the keys goal_cal and week.
					int goal_cal = (int) rs.getGoal_calorie();
					int week = rs.getWeek_repeat();
					map.put("goal_cal", goal_cal);
					map.put("week", week);
					resultValue.add(map);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return resultValue;
	}

	/**
	 * 获取运动类型
	 */
	public List<Integer> query_sport_types(String uid) {
		List<Integer> cal = new ArrayList<Integer>();
		try {
			List<TB_v3_goal_sport_group> listType = DataSupport
					.select("sport_type").where(" uid=? group by sport_type ", uid)
					.find(TB_v3_goal_sport_group.class);
			if (listType.size() > 0) {
				for (int i = 0; i < listType.size(); i++) {
					TB_v3_goal_sport_group sportgroup = listType.get(i);
					cal.add(sportgroup.getSport_type());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return cal;

	}

	/**
	 * 根据goal_id删除数据
	 * 
	 * @param sportId
	 */
	public int deleteDatabyId(long sportId) {
		int result = 0;
		// There is no try block, so a failed delete reaches the caller.
		result = DataSupport.deleteAll(TB_v3_goal_sport_group.class,
				" goal_id=?", sportId + "");
		return result;
	}

	/**
	 * 更新運動計劃 勾选开关
	 * 
	 * @param sportId
	 */
	public void updateSportPlanData(String uid, TB_v3_goal_sport_group goal_sport,
			long sportId) {
		try {
			// Every row of this uid with the given goal_id receives the fields set on goal_sport.
			goal_sport.updateAll("uid = ? AND goal_id=? ", uid, sportId + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询周几有目标的运动类型数
	 * @param uid
	 * @param week 0=周日 ... 6=周六
	 */
	public int query_count(String uid, int week) {
		int count = 0;
		try{
			String[] column = new String[] { "sun_goal_cal",
											 "mon_goal_cal",
											 "tue_goal_cal",
											 "wed_goal_cal",
											 "thurs_goal_cal",
											 "fri_goal_cal",
											 "sat_goal_cal", };
			// A week outside 0 to 6 throws in the array lookup, and the catch turns that into a
			// count of 0. The column name comes from this fixed array and is joined into the SQL
			// text, since a column name cannot be a bind argument.
			String name=column[week];
			// Types are counted distinctly, so several plans of one type on that day count once.
			String sql="select count(*) from (SELECT distinct sport_type as st FROM (select sport_type "+ 
						" from  tb_v3_goal_sport_group"+
						" where "+name+"!=0 and uid = ?))";
			Cursor c=DataSupport.findBySQL(sql, String.valueOf(uid));
			if(c != null){
				if(c.moveToFirst()){
					count = c.getInt(0);
				}
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			count = 0;
		}
		
		return count;
	}
	
	/**
	 * 查询当天的运动数据 目标类型
	 */
	public List<Integer> query_sport_plan(String uid, int week) {
		List<Integer> cal = null;
		try {
			cal = new ArrayList<Integer>();

			String[] column = new String[] { "sun_goal_cal",
					 						 "mon_goal_cal",
					 						 "tue_goal_cal",
					 						 "wed_goal_cal",
					 						 "thurs_goal_cal",
					 						 "fri_goal_cal",
					 						 "sat_goal_cal", };
			// Works as in query_count, but an out-of-range week, or any other error, makes this
			// method return null instead of an empty list.
			String name=column[week];
			String sql="Select distinct sport_type as st "+ 
				" FROM (select sport_type from tb_v3_goal_sport_group"+ 
				" where "+name+"!=0 and uid = ?)";
			Cursor c = DataSupport.findBySQL(sql, String.valueOf(uid));
			if (c != null){
				// The cursor starts before the first row, so the first moveToNext lands on row one
				// and every distinct type is added. With no rows, an empty list is returned.
				while (c.moveToNext()) {
					int index = c.getInt(0);
					cal.add(index);
				}
			}
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
			cal = null;
		}

		return cal;

	}


	/**
	 * 查询所有运动计划 拿到goalid
	 */
	public List<TB_v3_goal_sport_group> getGoalSportList(String uid) {
		// There is no try block. The list holds all of the user's plans, each with its goal_id.
		return DataSupport.where("uid=?", uid).find(TB_v3_goal_sport_group.class);

	}
	
	public double query_totalCal(String params, String uid) {
		double cal = 0.0;
		try {
			// params names the column to sum. Its int sum over all the user's rows is returned as
			// a double, or 0.0 on error.
			cal = DataSupport.where(" uid=? ", uid).sum(TB_v3_goal_sport_group.class,
					params, int.class);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return cal;

	}

}
