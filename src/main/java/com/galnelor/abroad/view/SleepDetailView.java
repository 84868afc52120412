/*
 * Inflates view_sleep_detail into this LinearLayout and provides three setters that put a sleep
 * type and its start and end texts into the inflated TextViews.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class SleepDetailView extends LinearLayout{
    private TextView sleepType;
    private TextView sleepStart;
    private TextView sleepEnd;
    /**
     * Both constructors inflate view_sleep_detail through the attribute constructor and assign
     * the three TextViews that the setters write to.
     */
    public SleepDetailView(Context context){
        this(context,null);
    }
    public SleepDetailView(Context context,AttributeSet attrs){
        super(context,attrs);
        // Inflating with this as root attaches the layout's children here, so findViewById below
        // can find them; if an id is missing, that field stays null and its setter throws
        // NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.view_sleep_detail,this);
        sleepType= (TextView) findViewById(R.id.sleep_type);
        sleepStart= (TextView) findViewById(R.id.sleep_type_startTime);
        sleepEnd= (TextView) findViewById(R.id.sleep_type_endTime);
    }

    public void setSleepType(String text){
        sleepType.setText(text);
    }
    public void setSleepStart(String text){
        sleepStart.setText(text);
    }
    public void setSleepEnd(String text){
        sleepEnd.setText(text);
    }
}
