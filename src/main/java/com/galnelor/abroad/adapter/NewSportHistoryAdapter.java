/*
 * Binds a list of sport records to rows of a list that cannot be clicked. Each record is a map
 * with keys such as "sport_type", "start_time", "distance", "activity", "count" and "progress".
 * getView inflates or reuses a row, keeps its views in a ViewHolder stored as the row's tag, then
 * fills the icon, the ring and the start and end times. It picks a layout from which of distance,
 * count and activity are nonzero. Two branch chains run one after the other to show, hide or
 * relabel the three label/value slots, so the second chain's visibility calls override the first's
 * for the same slot.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.widgets.SportCircleProgress;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewSportHistoryAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference. Each map's numeric values must be boxed as Integer,
	 * or as Float for "distance", because getView casts them directly.
	 */
	private List<Map<String, Object>> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Formats to two fixed decimals with English symbols, so the average speed prints with a
	 * period separator in every locale; for example, 10 becomes "10.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

	public NewSportHistoryAdapter(Context context,
								  List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself as disabled, so rows cannot be clicked or selected.
		return false;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record map; code that wants the record must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			// The inflater is rebuilt from the parent's context for each new row, not taken from
			// the context passed to the constructor.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.new_sport_history_item, null);
			viewHolder = new ViewHolder();
			viewHolder.sportComplete = (SportCircleProgress) convertView
					.findViewById(R.id.sport_history_type);
			viewHolder.sportIcon = (ImageView) convertView
					.findViewById(R.id.sport_history_icon);
			viewHolder.timeLeft = (TextView) convertView
					.findViewById(R.id.time_left_tv);
			viewHolder.timeRight = (TextView) convertView
					.findViewById(R.id.time_right_tv);
			viewHolder.oneName = (TextView) convertView
					.findViewById(R.id.margin_right_one_name);
			viewHolder.oneNum = (TextView) convertView
					.findViewById(R.id.margin_right_one_num);
			viewHolder.twoName = (TextView) convertView
					.findViewById(R.id.margin_right_two_name);
			viewHolder.twoNum = (TextView) convertView
					.findViewById(R.id.margin_right_two_num);
			viewHolder.threeName = (TextView) convertView
					.findViewById(R.id.margin_right_three_name);
			viewHolder.threeNum = (TextView) convertView
					.findViewById(R.id.margin_right_three_num);
			viewHolder.oneLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.margin_left_one_linearlayout);
			viewHolder.twoLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.margin_left_two_linearlayout);
			viewHolder.threeLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.margin_left_three_linearlayout);
			viewHolder.line = (LinearLayout) convertView
					.findViewById(R.id.h_line);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups and
			// take the else branch instead.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//根据条件，相应的显示
		int sport_type = 0;
		// A recycled row may still show the previous record's icon and ring color, so both are
		// reset before this record's sport type is applied. Records without "sport_type" keep this
		// cleared state.
		viewHolder.sportIcon.setImageDrawable(null);
		viewHolder.sportComplete.setColor(sport_type);
		if (list.get(position).containsKey("sport_type")) {
			sport_type = (Integer) list.get(position).get("sport_type");
			// A return of 1 is taken as no image, and then the icon and ring color keep the
			// cleared defaults set above.
			if (Utils.getSporyImgOrName(1, sport_type) != 1) {
				viewHolder.sportIcon.setImageDrawable(context.getResources()
						.getDrawable(Utils.getSporyImgOrName(1, sport_type)));
				viewHolder.sportComplete.setColor(sport_type);
			}
		}
		if (list.get(position).containsKey("start_time")) {
			viewHolder.timeLeft.setText(TimeUtil.getFormatedHM((Integer) list
					.get(position).get("start_time")));
		}
		if (list.get(position).containsKey("end_time")) {
			viewHolder.timeRight.setText(TimeUtil.getFormatedHM((Integer) list
					.get(position).get("end_time")));
		}
		// A missing key leaves its value at zero, which the tests below treat the same as a
		// recorded zero.
		float distance = 0.0f;
		int activity = 0;
		int count = 0;
		int progress = 0;
		if (list.get(position).containsKey("distance"))
			distance = (Float) list.get(position).get("distance");
		if (list.get(position).containsKey("activity"))
			activity = (Integer) list.get(position).get("activity");
		if (list.get(position).containsKey("count"))
			count = (Integer) list.get(position).get("count");
		if (list.get(position).containsKey("progress"))
			progress = (Integer) list.get(position).get("progress");
		// First pass on visibility. When all three values are zero, the whole row content is
		// hidden. When only activity is nonzero, slot two shows and slot three keeps its space as
		// INVISIBLE. Anything else shows all three slots before the second pass refines them.
		if (distance == 0.0f && count == 0 && activity == 0) {
			viewHolder.oneLinearLayout.setVisibility(View.GONE);
			viewHolder.twoLinearLayout.setVisibility(View.GONE);
			viewHolder.threeLinearLayout.setVisibility(View.GONE);
			viewHolder.sportComplete.setVisibility(View.GONE);
			viewHolder.sportIcon.setVisibility(View.GONE);
			viewHolder.timeLeft.setVisibility(View.GONE);
			viewHolder.timeRight.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.GONE);
		}else if (distance == 0.0f  && count == 0 && activity != 0) {
			viewHolder.oneLinearLayout.setVisibility(View.GONE);
			viewHolder.twoLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
			viewHolder.sportComplete.setVisibility(View.VISIBLE);
			viewHolder.sportIcon.setVisibility(View.VISIBLE);
			viewHolder.timeLeft.setVisibility(View.VISIBLE);
			viewHolder.timeRight.setVisibility(View.VISIBLE);
			viewHolder.line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.oneLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.twoLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.sportComplete.setVisibility(View.VISIBLE);
			viewHolder.sportIcon.setVisibility(View.VISIBLE);
			viewHolder.timeLeft.setVisibility(View.VISIBLE);
			viewHolder.timeRight.setVisibility(View.VISIBLE);
			viewHolder.line.setVisibility(View.VISIBLE);
		}
			// The value fonts are set on every bind, so recycled rows also get the shared weight
			// font.
			viewHolder.oneNum.setTypeface(ZeronerApplication.weightFont);
			viewHolder.twoNum.setTypeface(ZeronerApplication.weightFont);
			viewHolder.threeNum.setTypeface(ZeronerApplication.weightFont);
		// Distance takes priority over count: a record with both nonzero shows distance, duration
		// and average speed.
		if (distance != 0.0f) {//骑行、跑步相关
			// Speed takes activity as minutes: 5.0 km over 30 gives 5.0 / 0.5 = 10.0, shown as
			// "10.00km/h". An activity of 0 shows 0.00.
			float speed = activity != 0 ? distance / (activity / 60.0f) : 0;//平均速度
			viewHolder.oneLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.twoLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.oneName.setText(context.getResources().getString(
					R.string.health_title_distance_big));
			viewHolder.twoName.setText(context.getResources().getString(
					R.string.map_gps_time));
			viewHolder.threeName.setText(context.getResources().getString(
					R.string.map_gps_history_averagespeed));
			// The float is printed with String.valueOf, not df, so 5.0 shows as "5.0km". The style
			// span covers only the last 2 characters, the "km" suffix.
			SpannableString str0 = new SpannableString(
					String.valueOf(distance) + "km");
			str0.setSpan(new TextAppearanceSpan(context, R.style.style0),
					str0.length() - 2, str0.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.oneNum.setText(str0);
			viewHolder.twoNum.setText(TimeUtil.getFormatedHM(activity));
			String unit = "km/h";
			String allnum = df.format(speed) + unit;
			SpannableString str1 = new SpannableString(allnum);
			// The span starts 4 characters from the end so it covers exactly "km/h"; a different
			// unit string needs a matching offset.
			str1.setSpan(new TextAppearanceSpan(context, R.style.style0),
					str1.length() - 4, str1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.threeNum.setText(str1);
			// Zero or negative progress draws an empty ring; the same clamp is repeated in each
			// branch below.
			if (progress > 0) {
				viewHolder.sportComplete.setProgress(progress);
			} else {
				viewHolder.sportComplete.setProgress(0);
			}
		} else if (count != 0) {
			viewHolder.oneName.setText(context.getResources().getString(
					R.string.map_gps_time));
			viewHolder.twoName.setText(context.getResources().getString(
					R.string.sport_number));
			viewHolder.oneNum.setText(TimeUtil.getFormatedHM(activity));
			viewHolder.twoNum.setText(String.valueOf(count));
			viewHolder.oneLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.twoLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
			if (progress > 0) {
				viewHolder.sportComplete.setProgress(progress);
			} else {
				viewHolder.sportComplete.setProgress(0);
			}
		}
		else if(distance == 0.0f&& count == 0 && activity != 0){
			viewHolder.twoNum.setText(TimeUtil.getFormatedHM(activity));
			viewHolder.twoName.setText(context.getResources().getString(
					R.string.map_gps_time));
			if (progress > 0) {
				viewHolder.sportComplete.setProgress(progress);
			} else {
				viewHolder.sportComplete.setProgress(0);
			}
		}else {
			viewHolder.oneName.setText(context.getResources().getString(
					R.string.map_gps_time));
			viewHolder.oneNum.setText(TimeUtil.getFormatedHM(activity));
			viewHolder.oneLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.twoLinearLayout.setVisibility(View.INVISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
			if (progress > 0) {
				viewHolder.sportComplete.setProgress(progress);
			} else {
				viewHolder.sportComplete.setProgress(0);
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's views so rebinding avoids repeated lookups. The one, two and three fields
	 * are the label/value slots and their containers, and line is hidden along with the rest when
	 * every value is zero.
	 */
	class ViewHolder {
		private ImageView sportIcon;// 运动类型图标
		private TextView timeLeft;// 开始时间
		private TextView timeRight;// 结束时间
		private SportCircleProgress sportComplete;// 运动完成百分比图形
		private TextView oneName;
		private TextView oneNum;
		private TextView twoName;
		private TextView twoNum;
		private TextView threeName;
		private TextView threeNum;
		private LinearLayout oneLinearLayout;
		private LinearLayout twoLinearLayout;
		private LinearLayout threeLinearLayout;
		private LinearLayout line;
	}
}
