/*
 * Binds a list of voice alarms to list-item views, showing each alarm's time, its repeat days from
 * Ac_Conf and an on/off switch. getView inflates a row only when no recycled view is given. It
 * keeps the row's widgets in a ViewHolderAlarm stored as the view's tag and rebinds text and
 * switch state on every call. The switch listener is attached once per inflated row and reports
 * changes to the constructor's callback. The adapter keeps the caller's list reference, so lookups
 * see whatever that list holds at the time.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.util.ScheduleUtil;
import com.galnelor.abroad.widgets.ShSwitchView;

import java.util.List;

/**
 * Lists voice alarms with time, repeat days and an on/off switch. Each toggle goes to the shared
 * callback with the row's alarm index (Ac_Idx).
 */
public class VoiceAlarmAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<TB_Alarmstatue> mListTbAlarm;
    private ScheduleAdapter.OnToggleButtonClick mOnToggleButtonClick;
    private String TAG = "VoiceAlarmAdapter";

    public VoiceAlarmAdapter(Context context, List<TB_Alarmstatue> listTbAlarm, ScheduleAdapter.OnToggleButtonClick onToggleButtonClick) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListTbAlarm = listTbAlarm;
        mOnToggleButtonClick = onToggleButtonClick;
    }

    @Override
    public int getCount() {
        // Row count comes straight from the list given to the constructor, so that list must not
        // be null.
        return mListTbAlarm.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderAlarm viewHolderAlarm;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_voicealarm_list_item, null);
            viewHolderAlarm = new ViewHolderAlarm();
            viewHolderAlarm.textTime = (TextView) convertView.findViewById(R.id.textVoiceAlarmTime);
            viewHolderAlarm.textWeek = (TextView) convertView.findViewById(R.id.textVoiceAlarmWeekRepeat);
            viewHolderAlarm.btnOpen = (ShSwitchView) convertView.findViewById(R.id.btnVoiceAlarmOpen);
            viewHolderAlarm.btnOpen.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOn) {
                    if (mOnToggleButtonClick != null) {
                        // the row may have been recycled, so report the alarm it currently shows
                        mOnToggleButtonClick.onResult(isOn, mListTbAlarm.get(viewHolderAlarm.position).getAc_Idx());
                    }
                }
            });
            convertView.setTag(viewHolderAlarm);
        } else {
            viewHolderAlarm = (ViewHolderAlarm) convertView.getTag();
        }
        // Set on every bind, before the row's data is applied, so the listener created at
        // inflation reads the index of the alarm now bound here.
        viewHolderAlarm.position = position;
        TB_Alarmstatue data = mListTbAlarm.get(position);
        viewHolderAlarm.textTime.setText(ScheduleUtil.getStringTime(data.getAc_Hour(), data.getAc_Minute()));
        viewHolderAlarm.textWeek.setText(ScheduleUtil.getStringAlarmWeek(data.getAc_Conf()));
        // Only an OpenState of 1 shows the switch on; any other value shows it off.
        viewHolderAlarm.btnOpen.setOn(data.getOpenState() == 1);
        return convertView;
    }

    class ViewHolderAlarm {
        private TextView textTime;
        private TextView textWeek;
        private ShSwitchView btnOpen;
        /**
         * Index into the adapter's list for the alarm this row last displayed; the switch listener
         * reads it.
         */
        private int position;
    }
}
