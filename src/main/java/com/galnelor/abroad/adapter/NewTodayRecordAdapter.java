/*
 * Renders one row per record map of today's activity, sleep, weight or nutrition data, keyed by
 * the "sport_type" value. getView picks an icon from the type and, for sport rows, shows start and
 * end times. It then chooses a stat layout by which value is non-zero. A distance gives distance,
 * time and average speed; a count gives time and count. Otherwise the type decides between sleep
 * hours, weight with BMI, time only, or nothing. Each branch resets every stat block's visibility
 * because row views are recycled, and all rows report themselves as disabled.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.widgets.SportCircleProgress;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewTodayRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each map is one record; integer values are unboxed with (int) and decimals with (float), so
     * a missing key or a value of another boxed type throws when the row is bound.
     */
    private List<Map<String, Object>> list;
    /**
     * Assigned in getView from the parent's context each time a row is inflated, not in the
     * constructor.
     */
    private LayoutInflater inflater;
    /**
     * Formats the average speed with two decimals and English symbols, so the decimal separator is
     * a dot whatever the device locale; 6.0 becomes "6.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * The list is stored as given, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public NewTodayRecordAdapter(Context mContext, List<Map<String, Object>> list) {
        this.mContext = mContext;
        this.list = list;

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record map; callers needing the record must
        // index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Inflates a row only when there is no view to recycle and caches its child views in a
        // ViewHolder tag; recycled views reuse that holder, so everything set below must be set
        // again on every bind.
        if(convertView==null){
            inflater = LayoutInflater.from(parent.getContext());
            // Inflated with a null root, so the row layout's root layout params are not resolved
            // against the parent.
            convertView=inflater.inflate(R.layout.new_health_listview_item,null);
            holder=new ViewHolder();
            holder.healthTypeIcon=(ImageView)convertView.findViewById(R.id.health_image);
            holder.timeLeft=(TextView)convertView.findViewById(R.id.time_left_tv);
            holder.timeRight=(TextView)convertView.findViewById(R.id.time_right_tv);
            holder.oneName=(TextView)convertView.findViewById(R.id.margin_right_one_name);
            holder.oneNum=(TextView)convertView.findViewById(R.id.margin_right_one_num);
            holder.twoName=(TextView)convertView.findViewById(R.id.margin_right_two_name);
            holder.twoNum=(TextView)convertView.findViewById(R.id.margin_right_two_num);
            holder.threeName=(TextView)convertView.findViewById(R.id.margin_right_three_name);
            holder.threeNum=(TextView)convertView.findViewById(R.id.margin_right_three_num);
            holder.oneLinearLayout=(LinearLayout)convertView.findViewById(R.id.margin_left_one_linearlayout);
            holder.twoLinearLayout=(LinearLayout)convertView.findViewById(R.id.margin_left_two_linearlayout);
            holder.threeLinearLayout=(LinearLayout)convertView.findViewById(R.id.margin_left_three_linearlayout);
            holder.sportComplete= (SportCircleProgress) convertView.findViewById(R.id.margin_left_bt);
            holder.line=(LinearLayout) convertView.findViewById(R.id.line_line);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // The type selects both the icon and the stat layout; for example 1 gives the walking icon
        // and 10001 the sleep icon.
        int type = (int) list.get(position).get("sport_type");

        // A type not listed in the switch leaves this null, and setImageDrawable(null) then clears
        // any icon left on a recycled row.
        Drawable drawable=null;
        switch (type){
            case 1:
                drawable = mContext.getResources().getDrawable(R.drawable.new_walking);
                break;
            case 2:
                drawable = mContext.getResources().getDrawable(R.drawable.new_situp);
                break;
            case 3:
                drawable = mContext.getResources().getDrawable(R.drawable.new_pushup);
                break;
            case 4:
                drawable = mContext.getResources().getDrawable(R.drawable.new_jump);
                break;
            case 5:
                drawable = mContext.getResources().getDrawable(R.drawable.new_mountaineering);
                break;
            case 6:
                drawable = mContext.getResources().getDrawable(R.drawable.new_pullup);
                break;
            case 128:
                drawable = mContext.getResources().getDrawable(R.drawable.new_badminton);
                break;
            case 129:
                drawable = mContext.getResources().getDrawable(R.drawable.new_basketball);
                break;
            case 130:
                drawable = mContext.getResources().getDrawable(R.drawable.new_football);
                break;
            case 131:
                drawable = mContext.getResources().getDrawable(R.drawable.new_swimming);
                break;
            case 132:
                drawable = mContext.getResources().getDrawable(R.drawable.new_volleyball);
                break;
            case 133:
                drawable = mContext.getResources().getDrawable(R.drawable.new_pingpong);
                break;
            case 134:
                drawable = mContext.getResources().getDrawable(R.drawable.new_bowling);
                break;
            case 135:
                drawable = mContext.getResources().getDrawable(R.drawable.new_tennis);
                break;
            case 136:
                drawable = mContext.getResources().getDrawable(R.drawable.new_cycling);
                break;
            case 137:
                drawable = mContext.getResources().getDrawable(R.drawable.new_skee);
                break;
            case 138:
                drawable = mContext.getResources().getDrawable(R.drawable.new_skate);
                break;
            case 139:
                drawable = mContext.getResources().getDrawable(R.drawable.new_climbing);
                break;
            case 140:
                drawable = mContext.getResources().getDrawable(R.drawable.new_gymnasium);
                break;
            case 141:
                drawable = mContext.getResources().getDrawable(R.drawable.new_dance);
                break;
            case 142:
                drawable = mContext.getResources().getDrawable(R.drawable.new_slap);
                break;
            case 143:
                drawable = mContext.getResources().getDrawable(R.drawable.new_bodymechanics);
                break;
            case 144:
                drawable = mContext.getResources().getDrawable(R.drawable.new_yoga);
                break;
            case 145:
                drawable = mContext.getResources().getDrawable(R.drawable.new_shuttlecock);
                break;
            case 10000:
                drawable = mContext.getResources().getDrawable(R.drawable.new_nutrition);
                break;
            case 10001:
                drawable = mContext.getResources().getDrawable(R.drawable.newsleepping);
                break;
            case 10002:
                drawable = mContext.getResources().getDrawable(R.drawable.new_weight);
                break;
        }

        // These zero defaults matter: rows of type 10000, 10001 or 10002 never read them, so they
        // skip both the distance and the count branch and land in the final else.
        float distance=0;
        int activity=0;
        int count=0;
        int progress=0;
        holder.healthTypeIcon.setImageDrawable(drawable);

        // Nutrition, sleep and weight rows have no time span, so both time labels are hidden;
        // every other type shows start and end times formatted by TimeUtil and reads its sport
        // values.
        if(type==10000||type==10001||type==10002){
            holder.timeLeft.setVisibility(View.GONE);
            holder.timeRight.setVisibility(View.GONE);
        }else {
            holder.timeLeft.setVisibility(View.VISIBLE);
            holder.timeRight.setVisibility(View.VISIBLE);
            holder.timeLeft.setText(TimeUtil.getFormatedHM((int) list.get(position).get("start_time")));
            holder.timeRight.setText(TimeUtil.getFormatedHM((int) list.get(position).get("end_time")));
            distance = (float) list.get(position).get("distance");
            activity = (int) list.get(position).get("activity");
            count = (int) list.get(position).get("count");
            progress = (int) list.get(position).get("progress");
        }


        // The progress ring is given the raw type value.
        holder.sportComplete.setColor(type);
        int deep=0;
        int light=0;
        float weight=0;
        // Default BMI, replaced by the stored value for weight rows, which are the only rows that
        // display it.
        float bmi=22f;
        if(type==10001){
            deep = (int) list.get(position).get("deep");
            light = (int) list.get(position).get("light");
        }else if(type==10002){
            bmi= (float) list.get(position).get("bmi");
            weight= (float) list.get(position).get("weight");

        }
        // Distance wins over count when both are set. Speed example: 3.0 km with activity 30
        // minutes gives 3.0/(30/60f) = 6.0, shown as "6.00km/h"; zero activity yields 0 instead of
        // dividing by zero.
        if(distance!=0){
            // average speed in km/h, activity is in minutes
            float distanceNum = activity!=0 ? distance/(activity/60f) : 0;
            holder.oneLinearLayout.setVisibility(View.VISIBLE);
            holder.twoLinearLayout.setVisibility(View.VISIBLE);
            holder.threeLinearLayout.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.oneName.setText(mContext.getResources().getString(R.string.health_title_distance_big));
            holder.twoName.setText(mContext.getResources().getString(R.string.map_gps_time));
            holder.threeName.setText(mContext.getResources().getString(R.string.map_gps_history_averagespeed));

            // Plain float-to-string concatenation, so 2.5 gives "2.5km" with no fixed decimals;
            // the span styles only the last two characters, the unit.
            String str=distance+"km";
            SpannableString sp=new SpannableString(str);
            sp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp.length()-2,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.oneNum.setText(sp);

            holder.twoNum.setText(TimeUtil.getFormatedHM(activity));

            // The span covers the last four characters, "km/h", leaving the number in the default
            // style.
            String speed = df.format(distanceNum)+"km/h";
            SpannableString spspeed=new SpannableString(speed);
            spspeed.setSpan(new TextAppearanceSpan(mContext, R.style.style0), spspeed.length()-4,spspeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.threeNum.setText(spspeed);

            // Negative progress is shown as 0; any positive value is passed to the ring unchanged.
            if(progress>0){
                holder.sportComplete.setProgress(progress);
            }else {
                holder.sportComplete.setProgress(0);
            }


        }else if(count!=0){
            // Count rows show active time and the count; the third block is INVISIBLE rather than
            // GONE, so it keeps its space and the row width matches distance rows.
            holder.line.setVisibility(View.VISIBLE);
            holder.oneName.setText(mContext.getResources().getString(R.string.map_gps_time));
            holder.twoName.setText(mContext.getResources().getString(R.string.sport_number));
            holder.oneNum.setText(TimeUtil.getFormatedHM(activity));
            holder.twoNum.setText(String.valueOf(count));
            holder.oneLinearLayout.setVisibility(View.VISIBLE);
            holder.twoLinearLayout.setVisibility(View.VISIBLE);
            holder.threeLinearLayout.setVisibility(View.INVISIBLE);
            if(progress>0){
                holder.sportComplete.setProgress(progress);
            }else {
                holder.sportComplete.setProgress(0);
            }

        }else {
            // Sleep rows show deep and light sleep, both stored in minutes, as hours.
            if(type==10001){//睡眠
                holder.oneLinearLayout.setVisibility(View.VISIBLE);
                holder.twoLinearLayout.setVisibility(View.VISIBLE);
                holder.threeLinearLayout.setVisibility(View.INVISIBLE);
                holder.line.setVisibility(View.INVISIBLE);
                holder.oneName.setText(mContext.getResources().getString(R.string.new_deep_sleep));
                holder.twoName.setText(mContext.getResources().getString(R.string.new_light_sleep));
                // Deep minutes become hours with two decimals: 90 minutes gives "1.50h", with only
                // the trailing "h" styled.
                String str=String.format(Locale.ENGLISH,"%.2f",((float)deep)/60)+"h";
                SpannableString sp=new SpannableString(str);
                sp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp.length()-1,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.oneNum.setText(sp);

                String strHour=String.format(Locale.ENGLISH,"%.2f",((float)light)/60)+"h";
                SpannableString hourSp=new SpannableString(strHour);
                hourSp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), hourSp.length()-1,hourSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.twoNum.setText(hourSp);

            }else if(type==10002){//体重
                // Weight is concatenated as a float plus "kg", for example 68.5 gives "68.5kg";
                // BMI is shown with String.valueOf, without unit or rounding.
                holder.oneName.setText(mContext.getResources().getString(R.string.new_weight_today));
                holder.twoName.setText(mContext.getResources().getString(R.string.new_weight_bmi));
                String str=weight+"kg";
                SpannableString sp=new SpannableString(str);
                sp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp.length()-2,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.oneNum.setText(sp);
                holder.twoNum.setText(String.valueOf(bmi));
                holder.line.setVisibility(View.INVISIBLE);
                holder.oneLinearLayout.setVisibility(View.VISIBLE);
                holder.twoLinearLayout.setVisibility(View.VISIBLE);
                holder.threeLinearLayout.setVisibility(View.INVISIBLE);
            }else if(type!=10000){
                // Sport rows with neither distance nor count show only their active time.
                holder.oneName.setText(mContext.getResources().getString(R.string.map_gps_time));
                holder.oneNum.setText(TimeUtil.getFormatedHM(activity));
                holder.line.setVisibility(View.VISIBLE);
                holder.oneLinearLayout.setVisibility(View.VISIBLE);
                holder.twoLinearLayout.setVisibility(View.INVISIBLE);
                holder.threeLinearLayout.setVisibility(View.INVISIBLE);
            }else{
                // Nutrition rows (10000) show no stat blocks, only the icon and the progress ring.
                holder.line.setVisibility(View.INVISIBLE);
                holder.oneLinearLayout.setVisibility(View.INVISIBLE);
                holder.twoLinearLayout.setVisibility(View.INVISIBLE);
                holder.threeLinearLayout.setVisibility(View.INVISIBLE);
            }
            // Sleep, weight and nutrition rows always have progress 0 here, because they never
            // read it.
            if(progress>0){
                holder.sportComplete.setProgress(progress);
            }else {
                holder.sportComplete.setProgress(0);
            }
        }
       
        
        return convertView;
    }

    /**
     * Returning false for every position makes all rows non-clickable and non-selectable in the
     * list.
     */
    @Override
    public boolean isEnabled( int position) {
        return false;
    }
    /**
     * Holds the row's child views so findViewById runs once per inflated row; the three
     * name/number pairs and their LinearLayouts form the stat blocks whose visibility each layout
     * branch sets.
     */
    class ViewHolder{
        private ImageView healthTypeIcon;
        private TextView timeLeft;
        private TextView timeRight;
        private TextView oneName;
        private TextView oneNum;
        private TextView twoName;
        private TextView twoNum;
        private TextView threeName;
        private TextView threeNum;
        public SportCircleProgress sportComplete;
        private LinearLayout line;
        private LinearLayout oneLinearLayout;
        private LinearLayout twoLinearLayout;
        private LinearLayout threeLinearLayout;
    }


}
