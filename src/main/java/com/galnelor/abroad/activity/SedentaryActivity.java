/*
 * Edits the sedentary alert for the connected band and saves it all in UserConfig: a time window
 * picked in SedentaryDialog, a weekday bitmask returned by WeekRepeat_activity, and an on/off
 * toggle. Each toggle change goes through checkChangeListener, which saves the state and queues a
 * write to the band. That write is a 7-byte record from writeDataToPedomater when
 * ZeronerApplication.newAPI is set, and otherwise the 18-byte data array from writeSendtary. On
 * the older path a read task first fills that array through a broadcast, so bytes past the six
 * rewritten ones keep the band's last reported values. The toggle is disabled when the time or
 * week string is missing, or when no band is connected at start.
 */
package com.galnelor.abroad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.task.BackgroundThreadManager;
import com.galnelor.abroad.task.ReadOneDataTask;
import com.galnelor.abroad.task.WriteOldagreementOneDataTask;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.view.CheckPrefView;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.view.WeekrepeatView;
import com.galnelor.abroad.widgets.dialog.SedentaryDialog;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class SedentaryActivity extends BaseActivity {

	@ViewInject(R.id.settings_sedentary)
	private CheckPrefView sedentary;

	@ViewInject(R.id.setting_time_start)
	private SelectinfoView timeSetting;

	@ViewInject(R.id.sedentary_week_repeat_setting)
	private WeekrepeatView weekRepeat;

	@ViewInject(R.id.button_back_menu)
	private Button backTomenu;

	/**
	 * initView loads the stored choice (all bits when none is stored). The all-bits value is the
	 * fallback when the "weekByte" extra is absent.
	 */
	private byte repeatWeekBits = (byte)0xff;
	private Context mContext;
	private SedentaryDialog mDialog;

	/**
	 * Starts as 18 zeros and is replaced whole by each sedentary broadcast; writeSendtary rewrites
	 * only indexes 0 to 5 and sends the rest unchanged.
	 */
	private byte[] data = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sedentary);
		mContext = this;
		ViewUtils.inject(this);
		setTitleText(R.string.sedentary_alert);
		// Registered before initData queues the read task, so the reply broadcast cannot arrive
		// before the receiver exists.
		IntentFilter filter = new IntentFilter("com.kunekt.healthy.ACTION_SEDENTARY_DATA");
		registerReceiver(mReceiver, filter);
		initView();
		initData();
	}

	private void initView() {
		// The stored mask is an int and is narrowed to its low eight bits here.
		repeatWeekBits = (byte) getUserConfig().getRepeatWeek();
		weekRepeat.setDescription(getUserConfig().getStrWeekrepeat());
		timeSetting.setMessageText(getUserConfig().getSedentaryTime());
		sedentary.setOnCheckedChangeListener(checkChangeListener);
		// Both the time window and the week string must be set before the toggle can be used;
		// otherwise it is disabled and a toast asks for them.
		if (TextUtils.isEmpty(getUserConfig().getSedentaryTime()) || TextUtils.isEmpty(getUserConfig().getStrWeekrepeat())) {
			sedentary.setEnabled(false);
			Toast.makeText(mContext, R.string.devices_setting_itme, Toast.LENGTH_SHORT).show();
		}
		sedentary.setChecked(getUserConfig().isSendaryOpenorclose());
	}

	private void initData() {
		if (WristBandDevice.getInstance(this).isConnected()) {
			// Only the older protocol reads the current settings back. With newAPI nothing is
			// read, and writes are built from UserConfig alone.
			if(!ZeronerApplication.newAPI) {
				ReadOneDataTask task = new ReadOneDataTask(mContext, Constants.BAND_CHARACTERISTIC_SEDENTARY);
				BackgroundThreadManager.getInstance().addTask(task);
			}
		} else {
			sedentary.setEnabled(false);
			Toast.makeText(mContext, R.string.devices_unconnect, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.button_back_menu)
	public void backTomenu(View v) {
		finish();
	}

    /**
     * 写久坐数据到手环
     */
    protected void writeDataToPedomater() {
        // This local array is separate from the 18-byte data field. Layout: index 0 is fixed at 0,
        // 1 holds the weekday mask (0 when the alert is off), 2 the start hour and 3 the end hour,
        // followed by the fixed values 6, 200 and 0. Example: alert on, mask 0xff and window
        // "09:00-18:00" give {0x00, 0xFF, 9, 18, 6, 0xC8, 0}; the cast stores 200 as the signed
        // byte -56.
        byte[] data = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        byte header = getWristBand().form_Header((byte) 1,
                (byte) 6);
        ArrayList<byte[]> sendentary = new ArrayList<byte[]>();
        data[0] = (byte) 0x00;
        if (getUserConfig().isSendaryOpenorclose()) {
            data[1] = repeatWeekBits;
        } else {
            data[1] = (byte) 0x00;
        }
        data[2] = (byte) getUserConfig().getStartHour();
        data[3] = (byte) getUserConfig().getEndHour();
        data[4] = (byte) 6;
        data[5] = (byte) 200;
        data[6] = (byte) 0;
        sendentary.add(data);
        // WristBandDevice packs the header and the record list (one entry here), and the resulting
        // bytes are queued on the shared background thread rather than written directly.
        byte[] contents = getWristBand().writeWristBandData(true, header,
                sendentary);
        WriteOneDataTask task = new WriteOneDataTask(mContext, contents);
        BackgroundThreadManager.getInstance().addTask(task);
    }

    private WristBandDevice getWristBand() {
        WristBandDevice.getInstance(mContext);
        return WristBandDevice.getInstance(mContext);
    }

	@OnClick(R.id.setting_time_start)
	public void settingTime(View v) {
		mDialog = new SedentaryDialog(mContext);
		mDialog.setOnSedentaryConfirmListener(onConfirmListener);
		mDialog.show();
	}

	@OnClick(R.id.sedentary_week_repeat_setting)
	public void settingSedentaryRepeat(View v) {
		Intent intent = new Intent(mContext, WeekRepeat_activity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 is handled, whatever the request code. It carries both the display
		// string "week" and the mask "weekByte".
		if (20 == resultCode) {
			weekRepeat.setDescription(data.getStringExtra("week"));
			repeatWeekBits = data.getByteExtra("weekByte",(byte) 0xff);
			getUserConfig().setStrWeekrepeat(data.getStringExtra("week"));
			getUserConfig().setRepeatWeek(repeatWeekBits);
			getUserConfig().save(this);

			if(TextUtils.isEmpty(getUserConfig().getSedentaryTime()) || TextUtils.isEmpty(getUserConfig().getStrWeekrepeat())){
				sedentary.setEnabled(false);
			} else {
				sedentary.setEnabled(true);
				// When the alert is already on, the listener is called directly, with a null
				// button that it never reads, so the new mask is written to the band;
				// setChecked(true) then leaves the toggle on.
				if (getUserConfig().isSendaryOpenorclose()) {
					checkChangeListener.onCheckedChanged(null, true);
				}
				sedentary.setChecked(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The dialog exists only after the time row was tapped, hence the null check.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Older protocol: same fields as writeDataToPedomater but one position earlier, with the mask
	 * at index 0, hours at 1 and 2, then 6, 200, 0. It runs only while SENDARY_FLAG is 1, which
	 * checkChangeListener sets just before calling it.
	 */
	private void writeSendtary() {
		if (ZeronerApplication.SENDARY_FLAG == 1) {
			if (getUserConfig().isSendaryOpenorclose()) {
				data[0] = repeatWeekBits;
			} else {
				data[0] = 0;
			}
			data[1] = (byte) getUserConfig().getStartHour();
			data[2] = (byte) getUserConfig().getEndHour();
			data[3] = (byte) 6;
			data[4] = (byte) 200;
			data[5] = (byte) 0;
			try {
				WriteOldagreementOneDataTask task = new WriteOldagreementOneDataTask(mContext, Constants.BAND_CHARACTERISTIC_SEDENTARY, data);
				BackgroundThreadManager.getInstance().addTask(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				getUserConfig().setSendaryOpenorclose(true);
			} else {
				getUserConfig().setSendaryOpenorclose(false);
			}
			getUserConfig().save(SedentaryActivity.this);
			// SENDARY_FLAG is a shared static on ZeronerApplication; setting it here makes the
			// flag checks that follow pass.
			ZeronerApplication.SENDARY_FLAG = 1;
            if (ZeronerApplication.newAPI) {
                if (ZeronerApplication.SENDARY_FLAG == 1) {
                    writeDataToPedomater();
                }
            } else {
                writeSendtary();
            }
			// The saved on/off state goes back to the caller with result code 50. Only the last
			// setResult before finishing counts, so the caller sees the final state.
			Intent intent = new Intent();
			intent.putExtra("openOrClose", getUserConfig().isSendaryOpenorclose());
			setResult(50, intent);
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.kunekt.healthy.ACTION_SEDENTARY_DATA")) {
				byte[] sendtary = intent.getByteArrayExtra("sedentaryData");
				// A broadcast without a payload resets the array to 18 zeros, so a later legacy
				// write sends zeros after index 5.
				if(sendtary == null){
					data = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				} else {
					data = sendtary;
				}
			}
		}
	};

	private SedentaryDialog.OnSedentaryConfirmListener onConfirmListener = new SedentaryDialog.OnSedentaryConfirmListener() {

		@Override
		public void OnConfirm(String start, String end) {
			timeSetting.setMessageText(start + "-" + end);
			getUserConfig().setSedentaryTime(start + "-" + end);
			// Hours come from the first two characters of each time, so both strings must start
			// with a two-digit hour. For example, "09:30" gives 9 and "18:00" gives 18, and the
			// stored window reads "09:30-18:00"; minutes are kept only in that text.
			getUserConfig().setStartHour(Integer.parseInt(start.substring(0, 2)));
			getUserConfig().setEndHour(Integer.parseInt(end.substring(0, 2)));
			getUserConfig().save(mContext);

			// Same enabling rule and resend as after a week change in onActivityResult.
			if(TextUtils.isEmpty(getUserConfig().getSedentaryTime()) || TextUtils.isEmpty(getUserConfig().getStrWeekrepeat())){
				sedentary.setEnabled(false);
			} else {
				sedentary.setEnabled(true);
				if (getUserConfig().isSendaryOpenorclose()) {
					checkChangeListener.onCheckedChanged(null, true);
				}
				sedentary.setChecked(true);
			}
		}
	};
}
