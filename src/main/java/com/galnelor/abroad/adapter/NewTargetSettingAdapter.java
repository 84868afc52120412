/*
 * Shows each stored sport goal group as a list row with its sport name and icon, a target amount,
 * the repeat days, the goal calories and an optional clock time. It relies on AbsListAdapter,
 * whose mInflater, mContext and getItem supply the inflater, the resources and the typed record.
 * getView reuses rows through a ViewHolder tag and maps the numeric sport type to a string and
 * drawable with a switch. It then picks the target's unit and decodes the week-repeat byte into
 * day labels from Utils.getRepeat.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class NewTargetSettingAdapter extends AbsListAdapter<TB_v3_goal_sport_group> {
	/**
	 * Whole-number format with English symbols, so the goal calories print without decimals; a
	 * fractional value such as 250.6 rounds to "251" under DecimalFormat's default half-even
	 * rounding.
	 */
	private DecimalFormat df = new DecimalFormat("0",new DecimalFormatSymbols(Locale.ENGLISH));

	public NewTargetSettingAdapter(Context context, List<TB_v3_goal_sport_group> mList) {
		super( context, mList );
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.new_target_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.clockImg = (ImageView) convertView.findViewById(R.id.clock_img);
			viewHolder.sportTypeIcon = (ImageView) convertView.findViewById(R.id.target_sport_type_image);
			viewHolder.sportTypeName = (TextView) convertView.findViewById(R.id.target_sport_type_name);
			viewHolder.sportTime = (TextView) convertView.findViewById(R.id.target_sport_time);
			viewHolder.sportTimeSet = (TextView) convertView.findViewById(R.id.target_sport_time_set);
			viewHolder.sportConsumption = (TextView) convertView.findViewById(R.id.target_sport_consumption);
			viewHolder.clockTime = (TextView) convertView.findViewById(R.id.target_sport_clock_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = null;
		Drawable icon = null;
		// A type not listed here leaves name and icon null, which clears the row's text and image
		// rather than keeping a recycled row's values.
		switch(getItem(position).getSport_type()){
			case 1:
				name = mContext.getString(R.string.sport_plan_walking);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_walking);
				break;
			case 2:
				name = mContext.getString(R.string.sport_plan_situp);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_situp);
				break;
			case 3:
				name = mContext.getString(R.string.sport_plan_pushup);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_pushup);
				break;
			case 4:
				name = mContext.getString(R.string.sport_plan_jump);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_jump);
				break;
			case 5:
				name = mContext.getString(R.string.sport_plan_mountaineering);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_mountaineering);
				break;
			case 6:
				name = mContext.getString(R.string.sport_plan_pullup);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_pullup);
				break;
			case 128:
				name = mContext.getString(R.string.sport_plan_badminton);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_badminton);
				break;
			case 129:
				name = mContext.getString(R.string.sport_plan_basketball);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_basketball);
				break;
			case 130:
				name = mContext.getString(R.string.sport_plan_football);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_football);
				break;
			case 131:
				name = mContext.getString(R.string.sport_plan_swimming);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_swimming);
				break;
			case 132:
				name = mContext.getString(R.string.sport_plan_volleyball);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_volleyball);
				break;
			case 133:
				name = mContext.getString(R.string.sport_plan_pingpong);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_pingpong);
				break;
			case 134:
				name = mContext.getString(R.string.sport_plan_bowling);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_bowling);
				break;
			case 135:
				name = mContext.getString(R.string.sport_plan_tennis);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_tennis);
				break;
			case 136:
				name = mContext.getString(R.string.sport_plan_cycling);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_cycling);
				break;
			case 137:
				name = mContext.getString(R.string.sport_plan_skee);;
				icon = mContext.getResources().getDrawable(R.drawable.new_target_skee);
				break;
			case 138:
				name = mContext.getString(R.string.sport_plan_skate);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_skate);
				break;
			case 139:
				name = mContext.getString(R.string.sport_plan_climbing);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_climbing);
				break;
			case 140:
				name = mContext.getString(R.string.sport_plan_gymnasium);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_gymnasium);
				break;
			case 141:
				name = mContext.getString(R.string.sport_plan_dance);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_dance);
				break;
			case 142:
				name = mContext.getString(R.string.sport_plan_slap);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_slap);
				break;
			case 143:
				name = mContext.getString(R.string.sport_plan_bodymechanics);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_bodymechanics);
				break;
			case 144:
				name = mContext.getString(R.string.sport_plan_yoga);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_yoga);
				break;
			case 145:
				name = mContext.getString(R.string.sport_plan_shuttlecock);
				icon = mContext.getResources().getDrawable(R.drawable.new_target_shuttlecock);
				break;
		}
		viewHolder.sportTypeName.setText(name);
		viewHolder.sportTypeIcon.setImageDrawable(icon);
		// Type 1 shows the count with the step unit. Types for which Utils.isTime is true show the
		// count with the R.string.geshu unit. All other types show the duration with the minutes
		// unit.
		if(getItem(position).getSport_type()==1){
			viewHolder.sportTime.setText(String.valueOf(getItem(position).getCount())+mContext.getString(R.string.step_new));
		}else if(Utils.isTime(getItem(position).getSport_type())){
			viewHolder.sportTime.setText(String.valueOf(getItem(position).getCount())+mContext.getString(R.string.geshu));
		}else{
			viewHolder.sportTime.setText(String.valueOf(getItem(position).getDuration())+mContext.getString(R.string.minutes));
		}
		// Only the low 8 bits are used, and toBinaryString drops leading zeros, so index i maps to
		// bit (length - 1 - i) and index 0, the highest set bit, is skipped. For example, 0x85
		// gives "10000101": the length is 8 and the ones sit at indices 5 and 7, so labels for 5
		// and 7 are appended. A value of 0 gives "0" and no days.
		String repeat = Integer.toBinaryString(getItem(position).getWeek_repeat() & 0xFF);
		StringBuilder sb = new StringBuilder();
		char[] c = repeat.toCharArray();
		for (int i=1; i < repeat.length(); i++) {
			if (c[i] == '1') {
				sb.append(Utils.getRepeat(mContext, i)).append(" ");
			}
		}
		LogUtil.i("sb = " +sb);
		// Each day label is followed by a space, so the text ends with a trailing space whenever
		// any day is set.
		viewHolder.sportTimeSet.setText(mContext.getResources().getString(R.string.weekrepeat) + sb.toString());

		viewHolder.sportConsumption.setText(df.format(getItem(position).getGoal_calorie()));
		LogUtil.i("clocktime = " + getItem(position).getClock_time());
		// isNull is only logged; the visibility test below compares against 86401 again.
		boolean isNull = getItem(position).getClock_time() == 86401;
		LogUtil.i("isNull = " + isNull);
		// A clock time of 86401 hides both clock views with INVISIBLE, which keeps their space in
		// the layout. Any other value is formatted by TimeUtil.getFormatedHMToSecond.
		if (getItem(position).getClock_time() == 86401) {
			viewHolder.clockTime.setVisibility(View.INVISIBLE);
			viewHolder.clockImg.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.clockTime.setVisibility(View.VISIBLE);
			viewHolder.clockImg.setVisibility(View.VISIBLE);
			viewHolder.clockTime.setText(TimeUtil.getFormatedHMToSecond(getItem(position).getClock_time()));
		}

		return convertView;
	}

	/**
	 * Caches one row's views; it is stored as the convertView tag so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder{
		private ImageView sportTypeIcon;//运动类型图标
		private ImageView clockImg;//闹钟图标是否显示
		private TextView clockTime;//闹钟时间
		private TextView sportTypeName;//运动项名称
		private TextView sportTime;//运动次数
		private TextView sportTimeSet;//运动频率
		private TextView sportConsumption;//消耗卡路里
	}
}
