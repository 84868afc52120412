/*
 * Binds heart-rate summary rows, one per HeartRateData, using the inflater and context from the
 * AbsListAdapter base. Each row shows a start–end time span, the daily calories and the average
 * heart rate. It then fills up to four HeartrateItemView zones from the item's list of maps, each
 * map read by the keys "min", "type" and "calorie".
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.version_3.HeartRateData;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.view.HeartrateItemView;

import java.util.List;
import java.util.Map;

public class NewHeartRateAdapter extends AbsListAdapter<HeartRateData> {


	public NewHeartRateAdapter(Context context, List<HeartRateData> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are found once per inflated row and kept in its tag for recycled binds.
		ViewHolder viewHolder;
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.new_heart_rate_item, null);
    		viewHolder = new ViewHolder();
    		viewHolder.day_time = (TextView)convertView.findViewById(R.id.day_total_time);
    		viewHolder.day_calories = (TextView)convertView.findViewById(R.id.day_total_calories);
    		viewHolder.youyang = (HeartrateItemView)convertView.findViewById(R.id.heart_youyang);
    		viewHolder.wuyang = (HeartrateItemView)convertView.findViewById(R.id.heart_wuyang);
    		viewHolder.xingji = (HeartrateItemView)convertView.findViewById(R.id.heart_xingfei);
    		viewHolder.zhifang = (HeartrateItemView)convertView.findViewById(R.id.heart_zhifang);
			viewHolder.avgHeartRate = (TextView)convertView.findViewById(R.id.avg_heart_rate);

    		convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
    	
    	// Start and end times are formatted separately by TimeUtil and joined with "~".
    	viewHolder.day_time.setText(TimeUtil.getFormatedHM(getItem(position).getStartTime())+"~"+TimeUtil.getFormatedHM(getItem(position).getEndTime()));
    	viewHolder.day_calories.setText(getItem(position).getDayCalories());
		viewHolder.avgHeartRate.setText(mContext.getResources().getString(R.string.heart_rate_avg, getItem(position).getAvgHearRate()));
    	// List entries 0 to 3 map in order to four views, each with a fixed colour. Entries past
    	// index 3 are ignored. With fewer than four entries, the remaining views are hidden.
    	viewHolder.youyang.setVisibility(View.INVISIBLE);
    	// INVISIBLE rather than GONE keeps each zone's space, so the layout does not shift when a
    	// row has fewer entries. Resetting first also clears zones that a recycled row had shown.
    	viewHolder.wuyang.setVisibility(View.INVISIBLE);
    	viewHolder.xingji.setVisibility(View.INVISIBLE);
    	viewHolder.zhifang.setVisibility(View.INVISIBLE);
    	// The loop is bounded by the item's list size, so an empty list leaves all four zones
    	// hidden.
    	for (int i= 0; i < getItem(position).getList().size(); i++) {
    		Map<String, String> map = getItem(position).getList().get(i);
    		// Each zone gets the map's strings as they stand; a missing key passes null to the
    		// view.
    		if (i == 0) {
    			viewHolder.youyang.setTotalMin(map.get("min"));
    			viewHolder.youyang.setType(map.get("type"));
    			viewHolder.youyang.setCalorie(map.get("calorie"));
    			viewHolder.youyang.setColor(Color.parseColor("#67DF54"));
    			viewHolder.youyang.setVisibility(View.VISIBLE);
			} else if (i == 1) {
				viewHolder.wuyang.setTotalMin(map.get("min"));
				viewHolder.wuyang.setType(map.get("type"));
				viewHolder.wuyang.setCalorie(map.get("calorie"));
				viewHolder.wuyang.setColor(Color.parseColor("#F4EB00"));
				viewHolder.wuyang.setVisibility(View.VISIBLE);
			} else if (i == 2) {
				viewHolder.xingji.setTotalMin(map.get("min"));
				viewHolder.xingji.setType(map.get("type"));
				viewHolder.xingji.setCalorie(map.get("calorie"));
				viewHolder.xingji.setColor(Color.parseColor("#F2744F"));
				viewHolder.xingji.setVisibility(View.VISIBLE);
			} else if (i == 3) {
				viewHolder.zhifang.setTotalMin(map.get("min"));
				viewHolder.zhifang.setType(map.get("type"));
				viewHolder.zhifang.setCalorie(map.get("calorie"));
				viewHolder.zhifang.setColor(Color.parseColor("#F89F3E"));
				viewHolder.zhifang.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Holds the child views found when the row was inflated.
	 */
	class ViewHolder {
		private TextView day_time;
		private TextView day_calories;
		private HeartrateItemView youyang;
		private HeartrateItemView wuyang;
		private HeartrateItemView xingji;
		private HeartrateItemView zhifang;
		private HeartrateItemView xinglv;
		private TextView avgHeartRate;
	}

	
}
