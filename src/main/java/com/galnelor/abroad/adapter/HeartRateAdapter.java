/*
 * Builds one list row per HeartRateData. Each row shows the day's total time, the calories, and up
 * to five HeartrateDataView panels. The rows come from the list given to the AbsListAdapter base
 * class, which also supplies mInflater and mContext. Recycled rows reuse their cached view lookups
 * through ViewHolder stored in the row's tag.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.version_3.HeartRateData;
import com.galnelor.abroad.view.v3.HeartrateDataView;

import java.util.List;
import java.util.Map;

public class HeartRateAdapter extends AbsListAdapter<HeartRateData> {
    public HeartRateAdapter(Context context, List<HeartRateData> mList) {
        super(context, mList);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views looked up only once; recycled rows read the holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.heart_rate_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.day_time=(TextView)convertView.findViewById(R.id.day_total_time);
            viewHolder.day_calories=(TextView)convertView.findViewById(R.id.day_total_calories);
            viewHolder.youyang=(HeartrateDataView)convertView.findViewById(R.id.heart_youyang);
            viewHolder.wuyang=(HeartrateDataView)convertView.findViewById(R.id.heart_wuyang);
            viewHolder.xingji=(HeartrateDataView)convertView.findViewById(R.id.heart_xingfei);
            viewHolder.zhifang=(HeartrateDataView)convertView.findViewById(R.id.heart_zhifang);
            viewHolder.xinglv=(HeartrateDataView)convertView.findViewById(R.id.heart_xinglv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The total is split into hours and remaining minutes. With an integer total of 135 this
        // gives "2h" and "15min".
        SpannableString sp=new SpannableString(getItem(position).getDayTotalTime()/60+"h");
        // The style covers only the trailing "h", so the number keeps the TextView's own
        // appearance.
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp.length()-1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString sp1=new SpannableString(getItem(position).getDayTotalTime()%60+"min");
        // Length minus three styles just the "min" suffix of the minutes text.
        sp1.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp1.length() - 3, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.day_time.setText(TextUtils.concat(sp, sp1));
        viewHolder.day_calories.setText(getItem(position).getDayCalories());
        // Entry positions 0 to 4 map to the five panels in fixed order, and entries past index 4
        // are ignored. Each map is read by the keys "min", "type" and "calorie".
        for(int i=0;i<getItem(position).getList().size();i++){
            Map<String,String> map=getItem(position).getList().get(i);
            if(i==0){
                viewHolder.youyang.setTotalMin(map.get("min"));
                viewHolder.youyang.setType(map.get("type"));
                viewHolder.youyang.setCalorie(map.get("calorie"));
            }else if(i==1){
                viewHolder.wuyang.setTotalMin(map.get("min"));
                viewHolder.wuyang.setType(map.get("type"));
                viewHolder.wuyang.setCalorie(map.get("calorie"));
            }else if(i==2){
                viewHolder.xingji.setTotalMin(map.get("min"));
                viewHolder.xingji.setType(map.get("type"));
                viewHolder.xingji.setCalorie(map.get("calorie"));
            }else if(i==3){
                viewHolder.zhifang.setTotalMin(map.get("min"));
                viewHolder.zhifang.setType(map.get("type"));
                viewHolder.zhifang.setCalorie(map.get("calorie"));
            }else if(i==4){
                viewHolder.xinglv.setTotalMin(map.get("min"));
                viewHolder.xinglv.setType(map.get("type"));
                viewHolder.xinglv.setCalorie(map.get("calorie"));
            }
        }
        return convertView;
    }
    /**
     * Holds the views found by findViewById for one row, so scrolling does not repeat those
     * lookups.
     */
    class ViewHolder{
        private TextView day_time;
        private TextView day_calories;
        private HeartrateDataView youyang;
        private HeartrateDataView wuyang;
        private HeartrateDataView xingji;
        private HeartrateDataView zhifang;
        private HeartrateDataView xinglv;
    }
}
