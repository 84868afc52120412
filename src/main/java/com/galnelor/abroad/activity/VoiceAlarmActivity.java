/*
 * Lists the current user's alarms and hands adding, editing and switching alarms to AlarmManager.
 * Each row's toggle opens or closes that alarm straight away. Tapping a row or the add button
 * opens EditScheduleActivity. When that screen returns, the result code alone picks add, edit or
 * delete, using values held in ScheduleUtil's static fields. The list is then rebuilt from
 * ScheduleUtil for the same UID. UID and the biz object are set in onCreate, and every later call
 * depends on them.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.adapter.ScheduleAdapter;
import com.galnelor.abroad.adapter.VoiceAlarmAdapter;
import com.galnelor.abroad.biz.V3_alarmData_biz.V3_alarmData_biz;
import com.galnelor.abroad.manager.AlarmManager;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * VoiceAlarmActivity ：语音闹钟设置
 * */
public class VoiceAlarmActivity extends BaseActivity{
    /**
     * Rows as last loaded by updateListView. Item clicks index into this list, so it must stay the
     * list the current adapter was built from.
     */
    private List<TB_Alarmstatue> mListTbAlarm;
    private Context mContext;
    private Button btnAddAlarm;
    private ListView mListAlarm;
    private VoiceAlarmAdapter mVoiceAlarmAdapter;
    
    /**
     * Created once in onCreate and passed to every AlarmManager call that changes an alarm.
     */
    private V3_alarmData_biz mV3_alarmData_biz;
    /**
     * Stays empty until onCreate stores the user ID from UserConfig as text.
     */
    private String UID = "";
    
    /**
     * Today's date, sent to the edit screen as the calyear, calmonth and calday extras.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_alarm);
        mContext = this;
        mV3_alarmData_biz = new V3_alarmData_biz(mContext);
        final Calendar curCal = Calendar.getInstance();
        selectedYear = curCal.get(Calendar.YEAR);  
        // Calendar.MONTH counts from zero, so adding one gives 1 to 12; March is read as 2 and
        // stored as 3.
        selectedMonth = curCal.get(Calendar.MONTH) + 1;
        selectedDay = curCal.get(Calendar.DAY_OF_MONTH);
        
        UID = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
        
        setTitleText(R.string.clock_title);
        initView();
    }
    
    private void initView(){
        btnAddAlarm = (Button)findViewById(R.id.btnVoiceAlarmAdd);
        btnAddAlarm.setOnClickListener(mOnClickAddAlarm);
        
        mListAlarm = (ListView)findViewById(R.id.listVoiceAlarm);
        updateListView();
    }
    
    /**
     * updateListView(更新数据)
     */
    private void updateListView(){
        mListTbAlarm = new ArrayList<TB_Alarmstatue>();
        // Reloads every alarm for UID, then builds a new adapter on the fresh list, so each row
        // position matches mListTbAlarm for later clicks.
        mListTbAlarm = ScheduleUtil.getAllAlarmData(UID);
        
        mVoiceAlarmAdapter = new VoiceAlarmAdapter(mContext, mListTbAlarm, mOnToggleButtonClick);
        mListAlarm.setAdapter(mVoiceAlarmAdapter);
        mListAlarm.setOnItemClickListener(mOnItemClickListenerScheduleList);
        mVoiceAlarmAdapter.notifyDataSetChanged();
    }
    
    private View.OnClickListener mOnClickAddAlarm = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // findFreeAlarmSlot returns -1 when no slot is free. Any other value is passed on as
            // the ID for the new alarm.
            int index = AlarmManager.findFreeAlarmSlot(UID);
            if (index == -1) {// 6个闹钟到达上限！
                Toast.makeText(mContext,
                        "\u60a8\u5df2\u7ecf\u8bbe\u7f6e\u4e866\u4e2a\u95f9\u949f,\u4e0d\u80fd\u518d\u7ee7\u7eed\u6dfb\u52a0\u4e86\uff0c\u8bf7\u5148\u5220\u9664\u4e0d\u9700\u8981\u7684\u95f9\u949f\u3002",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Opens the edit screen with request mode 12 and the free slot as the ID.
                startEditScheduleActivity(12, index);
            }
        }
        
    };
    
    private ScheduleAdapter.OnToggleButtonClick mOnToggleButtonClick = new ScheduleAdapter.OnToggleButtonClick(){

        @Override
        public void onResult(boolean isCheck, int id) {
            if (isCheck) {
              AlarmManager.openAlarm(mV3_alarmData_biz, UID, id);
          } else {
              AlarmManager.closeAlarm(mV3_alarmData_biz, UID, id);
          }
        }
        
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListenerScheduleList = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
            // Passes the alarm's stored index, not the list position, so the edit screen works on
            // that alarm.
            int index = mListTbAlarm.get(position).getAc_Idx();
            startEditScheduleActivity(10, index);
        }
        
    };
    
    /**
     * startEditScheduleActivity(跳转EditSchduleActivity,修改或添加事件)
     */
    private void startEditScheduleActivity(int requestMode, int id) {
        Intent intent = new Intent(mContext, EditScheduleActivity.class);
        intent.putExtra("requestmode", requestMode);
        intent.putExtra("ID", id);
        intent.putExtra("ishasdelete", true);
        
        intent.putExtra("calyear", selectedYear);
        intent.putExtra("calmonth", selectedMonth);
        intent.putExtra("calday", selectedDay);      
        startActivityForResult(intent, 50);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result Intent is not read. Add, edit and delete take their values from
        // ScheduleUtil's static fields, which the edit screen must fill before it returns. Any
        // other result code, such as a cancel, leaves the alarms and the list as they are.
        if (10 == resultCode) {
            // 添加
            AlarmManager.addAlarm(mV3_alarmData_biz, UID, ScheduleUtil.dataID,
                    ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour,
                    ScheduleUtil.dataMinute, ScheduleUtil.dataItem,
                    ScheduleUtil.dataRemind);
            updateListView();
        } else if (12 == resultCode) {
            // 编辑
            AlarmManager.editAlarm(mV3_alarmData_biz, UID, ScheduleUtil.dataID,
                    ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour,
                    ScheduleUtil.dataMinute, ScheduleUtil.dataItem,
                    ScheduleUtil.dataRemind, ScheduleUtil.dataIsOpen);
            updateListView();
        } else if (16 == resultCode) {
            // 删除
            AlarmManager.deleteAlarm(mV3_alarmData_biz, UID, ScheduleUtil.dataID);
            updateListView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
