/*
 * Builds alarm frames for the wristband and queues them for sending. The constructor asks the
 * WristBandDevice singleton for a write header once, and each write method packs a 6-byte payload,
 * wraps it with that header through writeWristBandData and hands the result to a WriteOneDataTask
 * on the shared background thread manager. Nothing is sent or queued for later when the device is
 * not connected.
 */
package com.galnelor.abroad.biz.V3_alarmData_biz;

import android.content.Context;

import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.ArrayList;

public class V3_alarmData_biz {
    private Context mContext;
    public V3_alarmData_biz(Context contex){
        this.mContext = contex;
        // The header is computed once here and reused by every write, so the device instance must
        // be reachable when this object is built.
        writeAlarmHeader = WristBandDevice.getInstance(mContext)
                .form_Header(1, 4);
    }
    private String UID;//当前用户ID
    private byte writeAlarmHeader;// 手环设置闹钟帧头
    private byte readAlarmHeader;// 手环读取闹钟帧头

    private String TAG = "V3_alarmData_biz";

    /**
     * @Description:关闭闹钟
     * @param clockId 0-5(0x00-0x05)
     */
    public void closeAlarm(int clockId) {
        if(WristBandDevice.getInstance(mContext).isConnected()){
            // Closing sends the clock id followed by five zero bytes, the same payload writeAlarm
            // builds for ids above 5.
            byte[] data = {(byte) clockId, 0x00, 0x00, 0x00, 0x00, 0x00};
            ArrayList<byte[]> datas = new ArrayList<byte[]>();
            datas.add(data);
            byte[] datadd = WristBandDevice.getInstance(mContext).writeWristBandData(true, writeAlarmHeader, datas);
            WriteOneDataTask task = new WriteOneDataTask(mContext, datadd);
            NewAgreementBackgroundThreadManager.getInstance().addTask(task);
            LogUtil.d(TAG, "closeAlarm");
        }
    }

    /**
     * @Description:写入闹钟，闹钟编号大于5时写入空数据
     * @param clockId 0-5(0x00-0x05)
     * @param clockRepeat 闹钟重复设置
     * @param clockHour 时钟  00-24
     * @param clockMinute 分钟 00-59(0x00-0x3B)
     */
    public void writeAlarm(int clockId, int clockRepeat, int clockHour, int clockMinute) {
        if(WristBandDevice.getInstance(mContext).isConnected()){
            byte[] data = new byte[6];

            // Byte 0 always holds the id; the cast keeps only the low 8 bits, so 256 would be sent
            // as 0.
            data[0] = (byte) clockId;
            // Only ids above 5 get the all-zero payload; negative ids take the normal branch.
            if (clockId > 5) {
                data[1] = (byte) 0x00;
                data[2] = (byte) 0x00;
                data[3] = (byte) 0x00;
                data[4] = (byte) 0x00;
                data[5] = (byte) 0x00;
            } else {
                // Payload for a real alarm: byte 1 zero, byte 2 the repeat setting, byte 3 the
                // hour, byte 4 the minute, byte 5 zero; for example 7:30 gives 0x07 and 0x1E.
                data[1] = (byte) 0x00;
                data[2] = (byte) clockRepeat;
                data[3] = (byte) clockHour;
                data[4] = (byte) clockMinute;
                data[5] = (byte) 0x00;
            }

            ArrayList<byte[]> datas = new ArrayList<byte[]>();
            datas.add(data);
            // The same flag and header as closeAlarm are used, so both methods produce frames of
            // one format.
            byte[] datadd = WristBandDevice.getInstance(mContext).writeWristBandData(true, writeAlarmHeader,datas);
            WriteOneDataTask task = new WriteOneDataTask(mContext, datadd);
            NewAgreementBackgroundThreadManager.getInstance().addTask(task);
            LogUtil.d(TAG, "writeAlarm");
        }
    }
    private class AlarmCallbackHandler extends BluetoothDataParseBiz {
        public AlarmCallbackHandler(Context context) {
            super(context);
        }

        @Override
        public void dataFromWristband(int headerType, byte[] responsevalues) {
            super.dataFromWristband(headerType, responsevalues);
            switch (headerType) {
                default:
                    break;
            }
        }
    }
}
