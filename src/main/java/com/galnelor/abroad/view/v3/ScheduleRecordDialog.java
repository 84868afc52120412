/*
 * A bottom-anchored, full-width dialog with two action buttons and a cancel button. Clicks on the
 * schedule_btn_alarm or schedule_btn_schedule buttons pass the clicked view's id to the listener
 * and then close the dialog. Cancel, and any other id, just close it.
 */
package com.galnelor.abroad.view.v3;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galnelor.abroad.R;
import com.galnelor.abroad.widgets.dialog.AbsCustomDialog;

public class ScheduleRecordDialog extends AbsCustomDialog implements View.OnClickListener {
    private OnScheduleRecordClickListener onClickListener;

    public void setOnScheduleRecordClickListener(OnScheduleRecordClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ScheduleRecordDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.layout_schedule_record_selectdlg;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * The buttons are looked up only here and never stored, so this needs the layout from
     * getLayoutResID to be set up already.
     */
    @Override
    public void initListener() {
        findViewById(R.id.schedule_btn_alarm).setOnClickListener(this);
        findViewById(R.id.schedule_btn_schedule).setOnClickListener(this);
        findViewById(R.id.schedule_btn_cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The listener receives the resource id itself, so callers tell the two actions apart by
        // comparing it with R.id.schedule_btn_alarm or R.id.schedule_btn_schedule.
        int vid = v.getId();
        switch (vid) {
            case R.id.schedule_btn_alarm:
                // The listener is optional. Without one, the button still dismisses the dialog.
                if(onClickListener!=null) onClickListener.onClick(vid);
                dismiss();
                break;
            case R.id.schedule_btn_schedule:
                if(onClickListener!=null) onClickListener.onClick(vid);
                dismiss();
                break;
            case R.id.schedule_btn_cancel:
                dismiss();
                break;
            default:
                dismiss();
        }
    }
    /**
     * onClick is called before dismiss(), so the dialog is still showing while the listener runs.
     */
    public interface OnScheduleRecordClickListener{
        public void onClick(int viewId);
    }
}
