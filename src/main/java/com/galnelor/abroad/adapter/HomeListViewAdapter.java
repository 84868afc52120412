/*
 * Builds the rows of a home-screen list, where each row map supplies an integer "type" that
 * selects which icon, figures and helper views the row shows. Cases 1 to 7 are handled, and any
 * other type leaves the row's icon empty. Most figures are read from the shared UserConfig
 * instance on every bind. Weight, target weight, heart rate and schedule text come from the row
 * map itself. Rows are recycled through a ViewHolder stored as the view tag, so a view that a case
 * does not touch keeps whatever the previous row left in it. The adapter also keeps the last step
 * text and sync-time text across binds.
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
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeListViewAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;
    /**
     * Holds the step text last shown. It starts as the step template filled with "0", so a first
     * bind with zero or no stored steps matches it and leaves the sync time blank.
     */
    private String oldStep = "";
    /**
     * Reused on every type-2 bind. It stays empty until the step text first differs from oldStep.
     */
    private String syncTimeText = "";

    /**
     * Whole-number pattern with English symbols, so the calorie target shows ASCII digits and no
     * fraction; 1234.6 formats as 1235.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));

    public HomeListViewAdapter(Context mContext, List<Map<String, Object>> list) {
        this.mContext = mContext;
        this.list = list;
        oldStep = mContext.getString(R.string.step_number, "0");
    }

    @Override
    public int getCount() {
        // One row per map. The list is kept by reference, so after changing it the owner must call
        // notifyDataSetChanged for the list to redraw.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row map; row data has to be read from the list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // The layout is inflated and the child views looked up only for a new row; a recycled row
        // reuses the holder saved in its tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            // Inflated with a null parent, so the layout_ attributes on the item layout's root are
            // not applied from the list.
            convertView = inflater.inflate(R.layout.home_page_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.functionTypeIcon = (ImageView) convertView.findViewById(R.id.function_type_img);
            viewHolder.functionAddedIcon = (ImageView) convertView.findViewById(R.id.function_added_img);
            viewHolder.functionState = (TextView) convertView.findViewById(R.id.function_state);
            viewHolder.functionSpecifications = (TextView) convertView.findViewById(R.id.function_specifications);
            viewHolder.functionAdded = (TextView) convertView.findViewById(R.id.function_added);
            viewHolder.syc_time = (TextView) convertView.findViewById(R.id.syc_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The cast unboxes the stored Integer, so a missing "type" key throws
        // NullPointerException.
        int type = (int) list.get(position).get("type");

        Drawable functionTypeDrawable = null;
        Drawable functionAddedDrawable = null;
        // Only type 2 shows this view, so it is hidden first for every row and shown again in that
        // case.
        viewHolder.functionAdded.setVisibility(View.GONE);

        switch (type) {
            case 1:
                LogUtil.i("进入目标设置");
                functionTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_target);
                functionAddedDrawable = mContext.getResources().getDrawable(R.drawable.targe_pic);
                viewHolder.functionAddedIcon.setImageDrawable(functionAddedDrawable);
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                // A total of exactly zero is treated as no target: the row shows 0 kcal and a
                // prompt to set one.
                if (UserConfig.getInstance(mContext).getTotalCal() == 0f) {

                    SpannableString sp1 = new SpannableString(mContext.getString(R.string.kcal, 0));
                    // Styles the last four characters of the formatted kcal string, the same span
                    // used in the non-zero branch below.
                    sp1.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp1.length() - 4, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.functionState.setText(sp1, TextView.BufferType.SPANNABLE);
                    viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                    viewHolder.functionSpecifications.setText(mContext.getString(R.string.target_click_setting));
                } else {
                    SpannableString sp1 = new SpannableString(mContext.getString(R.string.kcal, decimalFormat.format(UserConfig.getInstance(mContext).getTotalCal())));
                    sp1.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp1.length() - 4, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.functionState.setText(sp1, TextView.BufferType.SPANNABLE);
                    viewHolder.functionSpecifications.setVisibility(View.GONE);
                }
                viewHolder.syc_time.setVisibility(View.GONE);
                break;

            case 2:
                LogUtil.i("进入运动界面");
                functionTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_foot);
                functionAddedDrawable = mContext.getResources().getDrawable(R.drawable.foot_pic);
                viewHolder.functionAddedIcon.setImageDrawable(functionAddedDrawable);
                viewHolder.syc_time.setVisibility(View.VISIBLE);
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                // A null daily step from UserConfig is shown as "0". Distance and calories below
                // use the same null fallback.
                String dailyStep = UserConfig.getInstance(mContext).getDailyStep() == null ? "0" : UserConfig.getInstance(mContext).getDailyStep();
                SpannableString sp = new SpannableString(mContext.getString(R.string.step_number, dailyStep));


                // The span width comes from the unformatted template: its length minus 2, measured
                // back from the end. With a template "%s steps" (8 chars), start is 6, so " steps"
                // is styled whatever the width of the step count. This holds as long as the
                // placeholder is two characters.
                int start = mContext.getString(R.string.step_number).length() - 2;
                sp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp.length() - start, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(sp, TextView.BufferType.SPANNABLE);
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.distance_m, UserConfig.getInstance(mContext).getDailydistance() == null ? "0" : UserConfig.getInstance(mContext).getDailydistance()));
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                viewHolder.functionAdded.setVisibility(View.VISIBLE);

                viewHolder.functionAdded.setText(mContext.getString(R.string.kcal, UserConfig.getInstance(mContext).getDailycalory() == null ? "0" : UserConfig.getInstance(mContext).getDailycalory()));

                // The sync time is refreshed only when the step text changes. The last sync text is
                // kept by the adapter and shown again on every bind.
                if (!oldStep.equals(sp.toString())) {
                    LogUtil.i("sp==", sp.toString() + "--------oldStep=" + oldStep);
                    oldStep = sp.toString();
                    // Stamps the current clock time at the bind that first shows a new step text.
                    syncTimeText = mContext.getString(R.string.sync_time, TimeUtil.getFormatedDataHM(System.currentTimeMillis()));
                }
                viewHolder.syc_time.setText(syncTimeText);
                break;

            case 3:
                functionTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_height);
                functionAddedDrawable = mContext.getResources().getDrawable(R.drawable.weight_pic);
                // Weight and target weight come from the row map as strings; null falls back to
                // "0".
                String weightss = (String) list.get(position).get("weight");
                if (weightss == null) {
                    weightss = "0";
                }

                //功能的状态值
                SpannableString sp1 = new SpannableString(weightss + "kg");
                // Styles the last two characters, the "kg" suffix.
                sp1.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp1.length() - 2, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(sp1, TextView.BufferType.SPANNABLE);
                //附属图标
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                viewHolder.syc_time.setVisibility(View.VISIBLE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);

                viewHolder.functionAddedIcon.setImageDrawable(functionAddedDrawable);
                String targetWeightss = (String) list.get(position).get("targetWeight");
                if (targetWeightss == null) {
                    targetWeightss = "0";
                }
                viewHolder.syc_time.setText(mContext.getString(R.string.target_weight_number, targetWeightss));

                // Passes weight minus target as a float, e.g. "70.5" and "65" give 5.5. Both
                // strings must parse as floats, or NumberFormatException is thrown.
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.info_weight, Float.parseFloat(weightss) - Float.parseFloat(targetWeightss)));

                break;

            // This type shows its icon and description; other visibility is kept from the previous row.
            case 4:
                functionTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_nutrition);
                functionAddedDrawable = mContext.getResources().getDrawable(R.drawable.nutrition_pic);
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                // The 1300 and 10 are passed as constants, not read from any data.
                viewHolder.functionState.setText(mContext.getString(R.string.consumption_kcal, 1300));
                viewHolder.functionAddedIcon.setImageDrawable(functionAddedDrawable);
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.consumption_food, 10));

                break;


            case 5:
                functionTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_sleep_nor);
                viewHolder.functionAddedIcon.setVisibility(View.GONE);
                viewHolder.syc_time.setVisibility(View.GONE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                // The score comes from Utils, computed from the total and deep sleep times held in
                // UserConfig.
                SpannableString sp2 = new SpannableString(mContext.getString(R.string.sleep_integral, Utils.getSleepScore(UserConfig.getInstance(mContext).getTotalSleepTime(), UserConfig.getInstance(mContext).getDeepSleepTime())));
                // Uses the same template-length measure as the step row: the span covers the text
                // after a two-character placeholder.
                int start1 = mContext.getString(R.string.sleep_integral).length() - 2;
                sp2.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp2.length() - start1, sp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(sp2, TextView.BufferType.SPANNABLE);
                // Both sleep times are divided by 60 and printed with two decimals in English
                // format, e.g. 450 becomes "7.50".
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.sleep_total_time, String.format(Locale.ENGLISH, "%.2f", UserConfig.getInstance(mContext).getTotalSleepTime() / 60f), String.format(Locale.ENGLISH, "%.2f", UserConfig.getInstance(mContext).getDeepSleepTime() / 60f)));

                break;
            case 6:
                functionTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_heart_nor);
                viewHolder.functionAddedIcon.setVisibility(View.GONE);
                viewHolder.syc_time.setVisibility(View.GONE);

                // The heart rate comes from the row map as a string; null is shown as "0".
                String heartRate = (String) list.get(position).get("heartRate");
                if (heartRate == null) {
                    heartRate = "0";
                }
                SpannableString sp3 = new SpannableString(mContext.getString(R.string.heartrate_unit, heartRate));
                int start2 = mContext.getString(R.string.heartrate_unit).length() - 2;
                sp3.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp3.length() - start2, sp3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(sp3, TextView.BufferType.SPANNABLE);
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.normal_heart));
                viewHolder.functionSpecifications.setVisibility(View.GONE);
                break;

            case 7:
                functionTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_richeng_nor);
                viewHolder.syc_time.setVisibility(View.GONE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);

                viewHolder.functionAddedIcon.setVisibility(View.GONE);

                String time = (String) list.get(position).get("time");
                // A null "time" shows the push prompt instead.
                if (time != null) {

                    viewHolder.functionState.setText(time);
                } else {
                    viewHolder.functionState.setText(mContext.getString(R.string.richeng_push));
                }
                String mode = (String) list.get(position).get("mode");
                String cal = (String) list.get(position).get("cal");
                // With no "cal" value the row shows a setup prompt. Otherwise "mode" decides the
                // format, so mode must be present whenever cal is.
                if (cal == null) {
                    viewHolder.functionSpecifications.setText(mContext.getString(R.string.richeng_click_setting));
                } else {

                    // In "schedule" mode the cal string is shown as it is; any other mode fills it
                    // into the alarm-count template.
                    if (mode.equals("schedule")) {
                        viewHolder.functionSpecifications.setText(cal);
                    } else {
                        viewHolder.functionSpecifications.setText(mContext.getString(R.string.richeng_alerm_count, cal));
                    }
                }

                break;

            default:
                break;
        }

        // This runs after the switch, so an unknown type leaves functionTypeDrawable null and
        // clears the icon.
        viewHolder.functionTypeIcon.setImageDrawable(functionTypeDrawable);
        return convertView;
    }

    /**
     * Created once per inflated row and stored as its tag, so findViewById is not repeated on each
     * bind.
     */
    class ViewHolder {
        private ImageView functionTypeIcon;  // 功能类型图标
        private TextView functionState; //功能状态，例如：5:30PM 持续5分钟
        private TextView functionSpecifications;//功能描述，例如：保持开启
        private ImageView functionAddedIcon;// 功能附属图标
        private TextView functionAdded;//功能附加功能
        /**
         * Shows the sync time on step rows and the target weight on weight rows.
         */
        private TextView syc_time;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, including rows of an unknown type.
        return true;
    }


}
