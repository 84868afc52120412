/*
 * Binds sport-record rows from maps keyed by sport_type, start_time, end_time, distance, activity,
 * count and progress. Each row shows a sport icon, a progress circle coloured by sport type, start
 * and end times, and up to three name/value groups chosen by the data. When distance is non-zero,
 * it shows distance, duration and average speed. When only count is non-zero, it shows duration
 * and count. Otherwise it shows duration alone. Rows are recycled through a holder in the view
 * tag, so every branch resets the visibility of all three groups.
 */
package com.galnelor.abroad.adapter;

import android.annotation.SuppressLint;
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
import android.widget.TextView.BufferType;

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

@SuppressLint("ResourceAsColor")
public class NewSportFragmentAdapter extends BaseAdapter {


	private LayoutInflater inflater;
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Two-decimal pattern with English symbols, so speeds always use a period, e.g. 6.0 formats as
	 * 6.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.ENGLISH));

	public NewSportFragmentAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One row per map in the list, which is kept by reference.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			// Inflated with a null parent, so the layout_ attributes on the item layout's root are
			// not applied from the list.
			convertView = inflater.inflate(R.layout.new_sport_fragment_item, null);
			viewHolder = new ViewHolder();

			viewHolder.sportIcon = (ImageView) convertView.findViewById(R.id.new_sport_img);
			viewHolder.sportComplete = (SportCircleProgress)convertView.findViewById(R.id.margin_left_bt);
			viewHolder.startTime = (TextView) convertView.findViewById(R.id.sport_start_time);
			viewHolder.endTime = (TextView) convertView.findViewById(R.id.sport_end_time);
			viewHolder.oneTextName = (TextView) convertView.findViewById(R.id.margin_right_one_name);
			viewHolder.oneTextNum = (TextView) convertView.findViewById(R.id.margin_right_one_num);
			viewHolder.twoTextName = (TextView) convertView.findViewById(R.id.margin_right_two_name);
			viewHolder.twoTextNum = (TextView) convertView.findViewById(R.id.margin_right_two_num);
			viewHolder.threeTextName = (TextView) convertView.findViewById(R.id.margin_right_three_name);
			viewHolder.threeTextNum = (TextView) convertView.findViewById(R.id.margin_right_three_num);

			viewHolder.oneLinearLayout = (LinearLayout)convertView.findViewById(R.id.margin_left_one_linearlayout);
			viewHolder.twoLinearLayout = (LinearLayout)convertView.findViewById(R.id.margin_left_two_linearlayout);
			viewHolder.threeLinearLayout = (LinearLayout)convertView.findViewById(R.id.margin_left_three_linearlayout);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// Map values must be a boxed Integer, or a Float for distance. Any other type throws
		// ClassCastException, and a missing key throws NullPointerException on unboxing.
		int sportType = (Integer)list.get(position).get("sport_type");
		// A return value of 1 is treated as no image, and the icon is cleared instead of being
		// looked up as a resource.
		int icon = Utils.getSporyImgOrName(1, sportType);
		viewHolder.sportIcon.setImageDrawable(icon == 1 ? null : context.getResources().getDrawable(icon));

		int startTime = (Integer)list.get(position).get("start_time");
		viewHolder.startTime.setText(TimeUtil.getFormatedHM(startTime));

		int endTime =(Integer) list.get(position).get("end_time");
		viewHolder.endTime.setText(TimeUtil.getFormatedHM(endTime));

		float distance = (Float) list.get(position).get("distance");
		int activity =(Integer) list.get(position).get("activity");
		int count =(Integer) list.get(position).get("count");
		int progress =(Integer) list.get(position).get("progress");

		// All three number views get the application-wide weightFont on each bind, and the
		// progress circle is coloured from the sport type.
		viewHolder.oneTextNum.setTypeface(ZeronerApplication.weightFont);
		viewHolder.twoTextNum.setTypeface(ZeronerApplication.weightFont);
		viewHolder.threeTextNum.setTypeface(ZeronerApplication.weightFont);
		viewHolder.sportComplete.setColor(sportType);

		if (distance != 0) {
			// The activity value is divided by 60 before dividing distance by it, e.g. 3 km with
			// activity 30 gives 3 / 0.5 = 6.00. An activity of 0 shows 0.00.
			float cm = activity != 0 ? distance/((float)activity/60) : 0;
			viewHolder.oneLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.twoLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.oneTextName.setText(context.getResources().getString(R.string.health_title_distance_big));
			viewHolder.twoTextName.setText(context.getResources().getString(R.string.map_gps_time));
			viewHolder.threeTextName.setText(context.getResources().getString(R.string.map_gps_history_averagespeed));
			// Negative progress is shown as 0; the same clamp is repeated in each branch.
			if (progress > 0) {
				viewHolder.sportComplete.setProgress(progress);
			}else {
				viewHolder.sportComplete.setProgress(0);
			}
			
			// Distance is appended with Float.toString, not df, so 3 shows as "3.0km" and long
			// fractions are not rounded. The last two characters, "km", get the style.
			SpannableString sp1 = new SpannableString((distance)+"km");
			sp1.setSpan(new TextAppearanceSpan(context, R.style.style0), sp1.length() - 2, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.oneTextNum.setText(sp1, BufferType.SPANNABLE);

			// The duration is formatted from the activity value, the same value used in the speed
			// calculation above.
			viewHolder.twoTextNum.setText(TimeUtil.getFormatedHM(activity));

			String speed = df.format(cm)+"km/h";
			SpannableString sp = new SpannableString(speed);
			// Styles the last four characters, the "km/h" suffix.
			sp.setSpan(new TextAppearanceSpan(context, R.style.style0), sp.length() - 4, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.threeTextNum.setText(sp, BufferType.SPANNABLE);

		}else if (count != 0) {
			// Without distance but with a count, the row shows duration and count. The third group
			// is hidden but keeps its space.
			viewHolder.oneTextName.setText(context.getResources().getString(R.string.map_gps_time));
			viewHolder.twoTextName.setText(context.getResources().getString(R.string.sport_number));
			viewHolder.oneTextNum.setText(TimeUtil.getFormatedHM(activity));
			viewHolder.twoTextNum.setText(String.valueOf(count));
			viewHolder.oneLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.twoLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.INVISIBLE);

			if (progress > 0) {
				viewHolder.sportComplete.setProgress(progress);
			}else {
				viewHolder.sportComplete.setProgress(0);
			}

		}else {
			// With neither distance nor count, only the duration group is shown.
			viewHolder.oneTextName.setText(context.getResources().getString(R.string.map_gps_time));
			viewHolder.oneTextNum.setText(TimeUtil.getFormatedHM(activity));
			viewHolder.oneLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.twoLinearLayout.setVisibility(View.INVISIBLE);
			viewHolder.threeLinearLayout.setVisibility(View.INVISIBLE);

			if (progress > 0) {
				viewHolder.sportComplete.setProgress(progress);
			}else {
				viewHolder.sportComplete.setProgress(0);
			}


		}



		return convertView;
	}

	/**
	 * A static holder, so it keeps no reference to the adapter; one is filled per inflated row.
	 */
	static class ViewHolder {
		public ImageView sportIcon;
		public SportCircleProgress sportComplete;
		public TextView startTime;
		public TextView endTime;
		public TextView oneTextName;
		public TextView oneTextNum;
		public TextView twoTextName;
		public TextView twoTextNum;
		public TextView threeTextName;
		public TextView threeTextNum;


		public LinearLayout oneLinearLayout;
		public LinearLayout twoLinearLayout;
		public LinearLayout threeLinearLayout;
	}
}
