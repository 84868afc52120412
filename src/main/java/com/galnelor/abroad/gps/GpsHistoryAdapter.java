/*
 * Turns a list of history records, each a map from string keys to values, into timeline rows for a
 * list view. getView reuses rows through a ViewHolder kept in the view's tag. It reads "month",
 * "stye", "styename", "distance", "time", "speed" and "day" from the record at the given position,
 * and also reads "month" from the record before it. The previous record's month decides whether
 * the month header shows. The sport type code picks the icon, the default label and one colour
 * shared by the type text and the day button, and the day button reads today or yesterday when the
 * date matches.
 */
package com.galnelor.abroad.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class GpsHistoryAdapter extends BaseAdapter {
    /**
     * Rows in display order; a month header is hidden whenever the previous row's month matches,
     * so records of one month must sit next to each other.
     */
    private List<Map<String, Object>> list;
    /**
     * Used only to load drawables and colours from resources.
     */
    private Context context;
    /**
     * Set in getView from the parent's context when a row is inflated, not from the context field.
     */
    private LayoutInflater inflater;

    public GpsHistoryAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record map, so callers get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views looked up once; a recycled row brings its
        // holder back through its tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            // Inflated with a null parent, so the inflater applies no layout params from the row's
            // root element.
            convertView = inflater.inflate(R.layout.gps_history_timeline,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.month = (TextView) convertView.findViewById(R.id.gps_month);
            viewHolder.sportType = (TextView) convertView.findViewById(R.id.gps_sport_type);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.gps_history_distance);
            viewHolder.time = (TextView) convertView.findViewById(R.id.gps_history_time);
            viewHolder.averagespeed = (TextView) convertView.findViewById(R.id.gps_history_averagespeed);
            viewHolder.dayBt = (Button) convertView.findViewById(R.id.head_point);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stays null for the first row, and current.equals(null) is false, so row 0 always shows
        // its header.
        String pre = null;
        if (position - 1 < 0) {
            pre = null;
        } else {
            // "month" holds epoch milliseconds as text; a missing key throws NullPointerException
            // and non-numeric text throws NumberFormatException.
            pre = TimeUtil.getFormatedDateYMChinese(
                    Long.parseLong(list.get(position - 1).get(
                            "month").toString()));
        }
        String current = TimeUtil.getFormatedDateYMChinese((Long
                .parseLong(list.get(position).get("month")
                        .toString())));
        // Example: if rows 3 and 4 format to the same year-month and row 2 to an earlier one, row
        // 3 shows the header and row 4 hides it.
        if (current.equals(pre)) {
            viewHolder.month.setVisibility(View.GONE);
        } else {
            // Needed on every bind because a recycled row may still be GONE from its last use.
            viewHolder.month.setVisibility(View.VISIBLE);
        }
        LogUtil.e("stye==" +
                list.get(position).get("stye").toString());
        // Code "1" gives the walking icon in orange, "2" running in green, "3" cycling in blue;
        // any other code sets none of these, so a recycled row keeps the icon, label and colours
        // it last had.
        if (list.get(position).get("stye").toString().equals("1")) {
            Drawable img = context.getResources().getDrawable(
                    R.drawable.gps_walking);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the drawable's minimum size first.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            viewHolder.sportType.setCompoundDrawables(img, null, null, null);
            // A stored "styename" overrides the default label from resources.
            if (list.get(position).get("styename") != null) {
                viewHolder.sportType.setText(list.get(position)
                        .get("styename").toString());
            } else {
                viewHolder.sportType.setText(R.string.gps_healthwalking);
            }
            viewHolder.sportType.setTextColor(context.getResources().getColor(
                    R.color.orange));
            viewHolder.dayBt.setTextColor(context.getResources().getColor(
                    R.color.orange));
        } else if (list.get(position).get("stye").toString()
                .equals("2")) {
            Drawable img = context.getResources().getDrawable(
                    R.drawable.gps_running);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            viewHolder.sportType.setCompoundDrawables(img, null, null, null);
            if (list.get(position).get("styename") != null) {
                viewHolder.sportType.setText(list.get(position)
                        .get("styename").toString());
            } else {
                viewHolder.sportType.setText(R.string.gps_run);
            }
            viewHolder.sportType.setTextColor(context.getResources().getColor(
                    R.color.green));
            viewHolder.dayBt.setTextColor(context.getResources().getColor(
                    R.color.green));
        } else if (list.get(position).get("stye").toString()
                .equals("3")) {
            Drawable img = context.getResources().getDrawable(
                    R.drawable.gps_cycling);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            viewHolder.sportType.setCompoundDrawables(img, null, null, null);
            if (list.get(position).get("styename") != null) {
                viewHolder.sportType.setText(list.get(position)
                        .get("styename").toString());
            } else {
                viewHolder.sportType.setText(R.string.gps_walking);
            }
            viewHolder.sportType.setTextColor(context.getResources().getColor(
                    R.color.blue));
            viewHolder.dayBt.setTextColor(context.getResources().getColor(
                    R.color.blue));
        }
        viewHolder.month.setText(current);

        // Distance, time and speed are shown exactly as stored, with no formatting or units added
        // here.
        viewHolder.distance.setText(list.get(position)
                .get("distance").toString());
        viewHolder.time
                .setText(list.get(position).get("time").toString());
        viewHolder.averagespeed.setText(list.get(position)
                .get("speed").toString());

        // A row is labelled today or yesterday only when both its day and its year-month match
        // that date.
        long now = System.currentTimeMillis();
        // Subtracting a day through Calendar rolls over months and years, so on the first of a
        // month yesterday's year-month is the previous month's.
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.setTimeInMillis(now);
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = yesterdayCal.getTimeInMillis();
        // Compared as strings with the stored "day", so that value must be in the same format as
        // getFormatedDateD's output.
        String currentDay = TimeUtil.getFormatedDateD(now);
        String day = list.get(position).get("day").toString();
        String preDay = TimeUtil.getFormatedDateD(yesterday);
        if (currentDay.equals(day)
                && current.equals(TimeUtil.getFormatedDateYMChinese(now))) {
            viewHolder.dayBt.setText(R.string.health_today);
        } else if (preDay.equals(day)
                && current.equals(TimeUtil.getFormatedDateYMChinese(yesterday))) {
            viewHolder.dayBt.setText(R.string.map_gps_yesterday);
        } else {
            // Any other date shows the stored day text as is.
            viewHolder.dayBt.setText(list.get(position)
                    .get("day").toString());
        }
        return convertView;

    }

    /**
     * Holds a row's child views so findViewById runs only when the row is inflated.
     */
    static class ViewHolder {
        public TextView month;
        public TextView sportType;
        public TextView distance;
        public TextView averagespeed;
        public TextView time;
        public Button dayBt;
    }
}
