/*
 * Lets the user choose which weekdays an alarm repeats on and returns the choice to the caller
 * with result code 20. Each checkbox change sets or clears one bit in a byte. Saving also builds a
 * readable list of the chosen day labels. The byte and the text both travel as Intent extras,
 * "weekByte" and "week". The back button finishes without setting a result.
 */
package com.galnelor.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WeekRepeat_activity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.repeat_sun)
    private CheckBox sun;
    @ViewInject(R.id.repeat_mon)
    private CheckBox mon;
    @ViewInject(R.id.repeat_tue)
    private CheckBox tue;
    @ViewInject(R.id.repeat_wes)
    private CheckBox wed;
    @ViewInject(R.id.repeat_thir)
    private CheckBox thur;
    @ViewInject(R.id.repeat_fir)
    private CheckBox fri;
    @ViewInject(R.id.repeat_sat)
    private CheckBox sat;
    @ViewInject(R.id.button_back_menu)
    private Button backTomenu;
    @ViewInject(R.id.ok_btn)
    private Button btnok;
    /**
     * The top bit (0x80) is set here and never cleared, because every clearing mask below keeps
     * it. Monday to Saturday use 0x40 down to 0x02 and Sunday uses 0x01. For example, checking
     * Monday and Friday gives 0x80|0x40|0x04 = 0xC4, which is -60 as a signed byte.
     */
    private byte weekBits=(byte)0x80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_repeat);
        ViewUtils.inject(this);
        setTitleText(R.string.activity_weekrepeat_title);
      initView();
    }

    private void initView() {

        // Listeners are attached after injection, so a box already checked at this point adds no
        // bit to weekBits.
        mon.setOnCheckedChangeListener(this);
        tue.setOnCheckedChangeListener(this);
        wed.setOnCheckedChangeListener(this);
        thur.setOnCheckedChangeListener(this);
        fri.setOnCheckedChangeListener(this);
        sat.setOnCheckedChangeListener(this);
        sun.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.button_back_menu)
    public void backTomenu(View view) {
        // No setResult call is made, so the caller gets the default cancelled result and no week
        // data.
        finish();
    }

    //保存重复结果
    @OnClick(R.id.ok_btn)
    public void saveWeekRepeat(View view){
        Intent intent=new Intent();
        StringBuilder sb=new StringBuilder();
        // Labels are added Sunday first, each followed by a space, so the text ends in a space and
        // is empty when no box is checked.
        if(sun.isChecked()){
            sb.append(getString(R.string.clock_week_sun)).append(" ");
        }
        if(mon.isChecked()){
            sb.append(getString(R.string.clock_week_mon)).append(" ");
        }
        if(tue.isChecked()){
            sb.append(getString(R.string.clock_week_tue)).append(" ");
        }
        if(wed.isChecked()){
            sb.append(getString(R.string.clock_week_wes)).append(" ");
        }
        if(thur.isChecked()){
            sb.append(getString(R.string.clock_week_thir)).append(" ");
        }
        if(fri.isChecked()){
            sb.append(getString(R.string.clock_week_fir)).append(" ");
        }
        if(sat.isChecked()){
            sb.append(getString(R.string.clock_week_sat)).append(" ");
        }
        intent.putExtra("week", sb.toString());
        // weekBits changes only through onCheckedChanged, so it reflects the toggles made on this
        // screen.
        intent.putExtra("weekByte",weekBits);
        // The byte is logged as a signed number, so any value with 0x80 set prints as negative.
        LogUtil.i("bt="+weekBits);
        // Result code 20 is what the caller must check for to read both extras.
        setResult(20,intent);
        finish();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // OR sets the day's bit. Checking a day that is already set leaves the byte unchanged.
        if(isChecked) {
            if(buttonView.getId()==R.id.repeat_sun){
                weekBits|=0x01;
            }
            if(buttonView.getId()==R.id.repeat_mon){
                weekBits|=0x40;
            }
            if(buttonView.getId()==R.id.repeat_tue){
                weekBits|=0x20;
            }
            if(buttonView.getId()==R.id.repeat_wes){
                weekBits|=0x10;
            }
            if(buttonView.getId()==R.id.repeat_thir){
                weekBits|=0x8;
            }
            if(buttonView.getId()==R.id.repeat_fir){
                weekBits|=0x4;
            }
            if(buttonView.getId()==R.id.repeat_sat){
                weekBits|=0x2;
            }
        }else {
            // AND with the complement clears only that day's bit. For example, 0xC4 with Monday
            // unchecked becomes 0xC4 & 0xBF = 0x84.
            if(buttonView.getId()==R.id.repeat_sun){
                weekBits&=(byte)0xfe;
            }
            if(buttonView.getId()==R.id.repeat_mon){
                weekBits&=(byte)0xbf;
            }
            if(buttonView.getId()==R.id.repeat_tue){
                weekBits&=(byte)0xdf;
            }
            if(buttonView.getId()==R.id.repeat_wes){
                weekBits&=(byte)0xef;
            }
            if(buttonView.getId()==R.id.repeat_thir){
                weekBits&=(byte)0xf7;
            }
            if(buttonView.getId()==R.id.repeat_fir){
                weekBits&=(byte)0xfb;
            }
            if(buttonView.getId()==R.id.repeat_sat){
                weekBits&=(byte)0xfd;
            }
        }
    }
}
