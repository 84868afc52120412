/*
 * Shows alarms and schedules in one list, with a header row above each group, using
 * ScheduleViewModel entries to give each position its view type. getView maps a data row's
 * position back to an index in the alarm or schedule list. That mapping assumes the order alarm
 * header, alarms, schedule header, schedules. Alarm rows carry a switch enabled by the wristband's
 * connection state, and its changes are passed to OnToggleButtonClick.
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
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.moldel.adapter.ScheduleViewModel;
import com.galnelor.abroad.util.ScheduleUtil;
import com.galnelor.abroad.widgets.ShSwitchView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ScheduleViewModel> mList;
	private List<TB_schedulestatue> mListSchedule;
	private List<TB_Alarmstatue> mListAlarm;
	/**
	 * May be null, in which case switch changes are ignored.
	 */
	private OnToggleButtonClick mOnToggleButtonClick;
	/**
	 * Initialised from the wristband connection at construction; read when binding each switch and
	 * again when a switch changes.
	 */
	private boolean toggleBtnEnable;

	private String TAG ="ScheduleAdapter";

	public ScheduleAdapter (Context context,
							List<ScheduleViewModel> list,
							List<TB_schedulestatue> listScheduleValue,
							List<TB_Alarmstatue> listAlarmValue,
						   	OnToggleButtonClick onToggleButtonClick){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		mListSchedule = listScheduleValue;
		mListAlarm = listAlarmValue;
		mOnToggleButtonClick 	= onToggleButtonClick;
		toggleBtnEnable = WristBandDevice.getInstance(mContext).isConnected();
	}
	/**
	 * Applies at once to switch callbacks, but a switch already on screen only changes its enabled
	 * look when its row is bound again, for example after notifyDataSetChanged.
	 */
	public void setToggleBtn(boolean enable){
		toggleBtnEnable	= enable;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mList!=null? mList.get(position) : null;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The returned type must lie between 0 and getViewTypeCount()-1; the list then only passes
		// getView a recycled view inflated for the same type.
		return mList!=null? mList.get(position).getType() : ScheduleViewModel.LISTVIEW_TYPE_NULL;
		
	}
	
	@Override
	public int getViewTypeCount() {
		return ScheduleViewModel.LISTVIEW_TYPE_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAlarm viewHolderAlarm = null;
		ViewHolderSchedule viewHolderSchedule = null;
		ScheduleViewModel viewModel	= mList.get(position);
		int type					= viewModel.getType();
		int curPosion = 0;
		// Header rows get their text only when inflated and set no tag; reusing them is fine
		// because a recycled view always comes from a row of the same type.
		if (convertView == null) {
			switch (type) {

			// alarm section header
			case ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_TEXT_ALARM:
				convertView = mInflater.inflate(R.layout.layout_schedule_listview_text, null);
				TextView textAlarm = (TextView)convertView.findViewById(R.id.textScheduleType);
				textAlarm.setText(mContext.getResources().getString(R.string.schedule_record_alarm));
				break;

			// schedule section header
			case ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_TEXT_SCHEDULE:
				convertView = mInflater.inflate(R.layout.layout_schedule_listview_text, null);
				TextView textSchedule = (TextView)convertView.findViewById(R.id.textScheduleType);
				textSchedule.setText(mContext.getResources().getString(R.string.schedule_record_schedule));
				break;

			// alarm item
			case ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_ALARM:
				convertView = mInflater.inflate(R.layout.layout_schedul_listview_alarm, null);
				viewHolderAlarm = new ViewHolderAlarm();
				viewHolderAlarm.textTime 	= (TextView)convertView.findViewById(R.id.textTime);
				viewHolderAlarm.textItem 	= (TextView)convertView.findViewById(R.id.textItem);
				viewHolderAlarm.textRemind 	= (TextView)convertView.findViewById(R.id.textRemind);
				viewHolderAlarm.btnOpen		= (ShSwitchView)convertView.findViewById(R.id.btnOpen);
				// Position 0 is the alarm header, so the first alarm at position 1 maps to index
				// 0.
				curPosion = position-1;

				convertView.setTag(viewHolderAlarm);
				break;
			// schedule item
			case ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_SCHEDULE:
				convertView = mInflater.inflate(R.layout.layout_schedul_listview_item, null);
				viewHolderSchedule = new ViewHolderSchedule();
				viewHolderSchedule.textTime = (TextView)convertView.findViewById(R.id.textTime);
				viewHolderSchedule.textItem = (TextView)convertView.findViewById(R.id.textItem);
				viewHolderSchedule.textRemind = (TextView)convertView.findViewById(R.id.textRemind);
				// Skips both headers and every alarm: with 3 alarms, the schedule header sits at
				// position 4 and position 5 maps to schedule index 0.
				curPosion = position-2-mListAlarm.size();
				convertView.setTag(viewHolderSchedule);
				break;
			default:
				break;
			}
		} else {
			// The index is recomputed for recycled views because their position differs from the
			// one used when they were inflated.
			if (type == ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_ALARM) {
				curPosion = position-1;
				viewHolderAlarm = (ViewHolderAlarm) convertView.getTag();
			} else if (type == ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_SCHEDULE) {
				curPosion = position-2-mListAlarm.size();
				viewHolderSchedule = (ViewHolderSchedule)convertView.getTag();
			}
		}
		
		if (type == ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_SCHEDULE) {
			TB_schedulestatue schedulestatue = mListSchedule.get(curPosion);
			// A null entry is skipped instead of being dereferenced.
			if(schedulestatue != null){
				String scheduleTime = ScheduleUtil.getStringTime(schedulestatue.getHour(), schedulestatue.getMinute());
				if (viewHolderSchedule != null) {
					viewHolderSchedule.textTime.setText(scheduleTime);
					viewHolderSchedule.textItem.setText(schedulestatue.getText());
					viewHolderSchedule.textRemind.setText(schedulestatue.getRemind());
				}
			}
		} else if (type == ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_ALARM) {
			TB_Alarmstatue alarmModel = mListAlarm.get(curPosion);
			if(alarmModel != null){
				String alarmTime = ScheduleUtil.getStringTime(alarmModel.getAc_Hour(), alarmModel.getAc_Minute());
				if (viewHolderAlarm != null) {
					viewHolderAlarm.textTime.setText(alarmTime);
					viewHolderAlarm.textItem.setText(alarmModel.getAc_String());
					// Ac_Conf is turned into the repeat text by ScheduleUtil.
					viewHolderAlarm.textRemind.setText(ScheduleUtil.getStringAlarmWeek(alarmModel.getAc_Conf()));
				}
			}
			if(viewHolderAlarm != null){
				// Set on every bind so recycled switches follow the current connection flag.
				viewHolderAlarm.btnOpen.setEnabled(toggleBtnEnable);
				// The switch state and its listener are set on every bind. The
				// listener reports the alarm's Ac_Idx, or the list index when the entry is null.
				final int finalCurPosion = (alarmModel!=null ? alarmModel.getAc_Idx() : curPosion);
				if(alarmModel != null){
					viewHolderAlarm.btnOpen.setOn(alarmModel.getOpenState() == 1);
				}
					// Replacing the listener on every bind makes a recycled switch report this
					// row's alarm; the callback checks toggleBtnEnable again when the change
					// happens.
					viewHolderAlarm.btnOpen.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
						@Override
						public void onSwitchStateChange (boolean isOn) {
							if(mOnToggleButtonClick != null && toggleBtnEnable){
								mOnToggleButtonClick.onResult(isOn,finalCurPosion);
							}
						}
					});
			}
		}
		
		return convertView;
	}
	
	class ViewHolderAlarm {
		private TextView textTime;
		private TextView textItem;
		private TextView textRemind;
		private ShSwitchView btnOpen;
	}
	
	class ViewHolderSchedule {
		private TextView textTime;
		private TextView textItem;
		private TextView textRemind;
		
	}
	
	/**
	 * Receives the switch's new state and the alarm identifier computed in getView, not the list
	 * position.
	 */
	public interface OnToggleButtonClick{
		public void onResult(boolean isOn, int position);
	}
	
}
