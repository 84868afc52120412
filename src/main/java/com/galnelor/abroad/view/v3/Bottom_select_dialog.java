/*
 * A bottom-anchored, full-width dialog with two choice buttons and a cancel button. initView looks
 * up the three buttons, and initListener makes this dialog their click handler. onClick reports
 * the chosen option to the listener as a type code and then closes the dialog.
 */
package com.galnelor.abroad.view.v3;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.widgets.dialog.AbsCustomDialog;

public class Bottom_select_dialog extends AbsCustomDialog implements View.OnClickListener {
    private Button gps;
    private Button camera;
    private Button btn_common_cancel ;
    /**
     * These are the type codes handed to OnConfirm: 1 for the btn_gps button and 2 for the
     * btn_camera button.
     */
    public static final int TYPE_FIND_GPS = 1;
    public static final int TYPE_PHONE_CAMERA = 2;

    private OnSelectBottomDialogListener listener;

    public OnSelectBottomDialogListener getListener() {
        return listener;
    }

    public void setListener(OnSelectBottomDialogListener listener) {
        this.listener = listener;
    }

    public Bottom_select_dialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bottom_selecter_dialog_layout;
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

    /**
     * initView must run before initListener, because initListener dereferences the button fields
     * that are assigned here.
     */
    @Override
    public void initView() {
       gps = (Button) findViewById(R.id.btn_gps);
        camera = (Button) findViewById(R.id.btn_camera);
        btn_common_cancel = (Button) findViewById(R.id.btn_cancel);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        gps.setOnClickListener(this);
        camera.setOnClickListener(this);
        btn_common_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
       // Both choice buttons forward their code only when a listener is set, and they dismiss
       // either way. Cancel, and any other id, just dismisses without calling the listener.
       switch (v.getId()) {
           case R.id.btn_gps:
               if(listener!=null){
                   listener.OnConfirm(TYPE_FIND_GPS);
               }
               dismiss();
               break;
           case R.id.btn_camera:
               if(listener!=null){
                   listener.OnConfirm(TYPE_PHONE_CAMERA);
               }
               dismiss();
               break;
           case R.id.btn_cancel:
               dismiss();
               break;
           default:
               dismiss();
       }
    }

    /**
     * OnConfirm receives TYPE_FIND_GPS or TYPE_PHONE_CAMERA. It is called before dismiss(), so it
     * runs while the dialog is still showing.
     */
    public interface OnSelectBottomDialogListener {
        void OnConfirm(int type);
    }
}
