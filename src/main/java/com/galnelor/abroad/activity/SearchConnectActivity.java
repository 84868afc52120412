/*
 * Scans for BLE wristbands, lists them strongest signal first, and connects to the one the user
 * taps, or binds a device read from a QR code. A private Handler drives the screen. Each resume
 * posts message 6 to reset and rescan. Scan callbacks reach the inner BluetoothDataParseBiz
 * subclass, which fills devs and posts message 5 to reveal the list. A tap stores the device and
 * posts 2 to connect, and the write callback posts 0 to move on to the device state screen.
 * getWristBand attaches the inner callback handler to the shared WristBandDevice on every call,
 * and onDestroy hands callbacks back to the shared parser instance.
 */
package com.galnelor.abroad.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.adapter.DeviceSearchAdapter;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.widgets.dialog.LoadingDialog;
import com.galnelor.abroad.zxing.BindDevice.BindDeviceManager;
import com.galnelor.abroad.zxing.activity.CaptureActivity;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements View.OnClickListener, but click handling for the list and the right text button comes
 * from the listener fields below.
 */
public class SearchConnectActivity extends BaseActivity implements View.OnClickListener {
    private ListView deviceList;
    /**
     * Backing list of the adapter, changed in place so notifyDataSetChanged shows each change; the
     * callback handler fills it and messages 6 and searchWristband clear it.
     */
    private ArrayList<WristBand> devs = new ArrayList<>();
    private DeviceSearchAdapter mAdapter;
    private Context mContext;
    private Intent intent;
    private Handler mHandler;
    private ImageView image;
    private String model;
    private MyCallbackHandler myCallbackHandler;
    private LoadingDialog dialog;
    private FinishBroadcastReceiver mReceiver;
    private RelativeLayout listLayout;
    private LinearLayout infolayout;
    private TextView scanAgain;
    /**
     * Starts true and is set false after the first device arrives, so message 5 is posted at most
     * once per activity instance.
     */
    private boolean flag = true;
    /**
     * Created only when a QR result comes back; mBindDeviceResult updates and dismisses it.
     */
    private LoadingDialog bindDlg;


    /**
     * Saves the tapped device as the current one in both config stores, then posts message 2,
     * which shows the wait dialog and connects.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Message 4 turns the bottom label into a "scan again" button, so the user can rescan
            // while connecting.
            mHandler.sendEmptyMessage(4);
            // The stored ticker is cleared only when an address was already saved and it differs
            // from the tapped one; a first pick or the same device keeps it.
            if (UserConfig.getInstance(mContext).getDerviceAddress() != null &&
                    !UserConfig.getInstance(mContext).getDerviceAddress().equals(devs.get(position).getAddress())) {
                V3_userConfig.getInstance(mContext).setTicker(null);
                V3_userConfig.getInstance(mContext).save(mContext);
            }
            getUserConfig().setDerviceName(devs.get(position).getName());
            getUserConfig().setDerviceAddress(devs.get(position).getAddress());
            V3_userConfig.getInstance(mContext).setFm_mac(devs.get(position).getAddress());
            V3_userConfig.getInstance(mContext).save(mContext);
            getUserConfig().save(mContext);
            // Drops any live link before the new LeDevice is set, so the connect in message 2
            // targets the tapped device.
            if (getWristBand().isConnected()) {
                getWristBand().disconnect();
            }
            getWristBand().setLeDevice(devs.get(position));
            mHandler.sendEmptyMessage(2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_connect);
        mContext = this;
        model = getIntent().getStringExtra("model");
        setTitleText(R.string.title_device_search);
        setRightTextBtnVisible(true);
        setRightTextBtnText(getString(R.string.scan));
        rightTextBtn.setOnClickListener(onClickListenerBtnRightText);
        // The enable request uses code 255, and onActivityResult then stops any scan and
        // disconnects.
        if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(intent, 255);
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, for example from QR capture or Bluetooth settings, clears
        // the list and starts a fresh scan through message 6.
        mHandler.sendEmptyMessage(6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        mContext.unregisterReceiver(mReceiver);
        WristBandDevice wristBandDevice = WristBandDevice.getInstance(mContext);
        if (wristBandDevice.isScanning()) {
            wristBandDevice.stopLeScan();
        }
        // Hands BLE callbacks back to the shared parser so events stop reaching this activity's
        // handler after it is gone.
        wristBandDevice.setCallbackHandler(BluetoothDataParseBiz.getInstance(mContext));
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void initView() {
        mReceiver = new FinishBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER");
        mContext.registerReceiver(mReceiver, filter);
        myCallbackHandler = new MyCallbackHandler(mContext);
        image = (ImageView) findViewById(R.id.device_model_image);
        deviceList = (ListView) findViewById(R.id.dervice_manager_list);
        listLayout = (RelativeLayout) findViewById(R.id.dervice_list);
        infolayout = (LinearLayout) findViewById(R.id.info_msg);
        scanAgain = (TextView) findViewById(R.id.scan_again);
        mAdapter = new DeviceSearchAdapter(mContext, devs);
        mHandler = new MyHandler();
        // After 10 seconds the label becomes a rescan button even if nothing was tapped.
        mHandler.sendEmptyMessageDelayed(4, 10000);
        // Picks the picture from the "model" extra: "v6" and "i5plus" get their own images, and
        // any other value, including a missing extra, gets the i7 image; calling equals on the
        // literal keeps null safe.
        image.setBackgroundResource("v6".equals(model) ? R.drawable.v6_list
                : "i5plus".equals(model) ? R.drawable.i5_plus_list : R.drawable.i7_normal);
        deviceList.setAdapter(mAdapter);
        deviceList.setOnItemClickListener(listener);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the visible list first; a new scan starts only when none is running, otherwise the
     * running scan keeps filling the emptied list.
     */
    private void searchWristband() {
        devs.clear();
        mAdapter.notifyDataSetChanged();
        if (!getWristBand().isScanning()) {
            getWristBand().setLeDevice(null);//开始扫描之前，先将LeDevice清空，不然BLE就认为以及存在一个leDevice,就不会进行扫描了
            getWristBand().startLeScan();
        }
    }


    /**
     * Each call re-attaches myCallbackHandler, so any use of the device from this activity sends
     * BLE events to it; both getInstance calls pass this activity, because mContext is set to
     * this.
     */
    private WristBandDevice getWristBand() {
        WristBandDevice wristBandDevice = WristBandDevice.getInstance(this);
        wristBandDevice.setCallbackHandler(myCallbackHandler);
        return WristBandDevice.getInstance(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the enable request (255) and code 254, any scan and link are stopped first;
        // exceptions are printed and do not stop the rest of this method.
        if (requestCode == 255 || requestCode == 254) {
            try {
                getWristBand().stopLeScan();
                getWristBand().disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK) {
            // A scan is restarted for 254 only when that request succeeded.
            if (requestCode == 254) {
                getWristBand().startLeScan();
            } else if (requestCode == QRCODE_REQUEST) {
                // On success the capture screen must return extras with a "result" string, which
                // BindDeviceManager receives along with mBindDeviceResult for its progress
                // reports.
                String result = data.getExtras().getString("result");
                LogUtil.d("QRCODE", "result = " + result);
                bindDlg = new LoadingDialog(mContext);
                bindDlg.show();
                bindDlg.setMessage(getResources().getString(R.string.qrcode_scaning));
                new BindDeviceManager(mContext, result, mBindDeviceResult);
            }
        }

        // Code 30 is the Bluetooth settings screen opened by message 0; whatever its result, this
        // finishes the screen and opens the device state screen.
        if (requestCode == 30) {
            mContext.sendBroadcast(new Intent("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER"));
            if (UserConfig.getInstance(mContext).getConnectOk().equalsIgnoreCase("YY")) {
                ZeronerApplication.flag = true;
                Intent intent = new Intent(mContext, NewDeviceStateActivity.class);
                mContext.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
                mContext.startActivity(intent);
                finish();
            } else {
                ZeronerApplication.flag = true;
                Intent intent = new Intent(mContext, NewDeviceStateActivity.class);
                mContext.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
                mContext.startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Request code that marks the capture screen's result in onActivityResult.
     */
    private final int QRCODE_REQUEST = 100;
    private View.OnClickListener onClickListenerBtnRightText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // QR capture opens only while Bluetooth is on; otherwise a toast explains why.
            if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
                Toast.makeText(mContext, getResources().getString(R.string.qrcode_no_open_ble), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, QRCODE_REQUEST);
            }
        }
    };

    /**
     * Codes 0 to 3 update or close bindDlg; other codes are ignored and leave the dialog showing.
     */
    private BindDeviceManager.BindDeviceResult mBindDeviceResult = new BindDeviceManager.BindDeviceResult() {
        @Override
        public void onResult(int result) {
            switch (result) {
                case 0://正在绑定
                    bindDlg.setMessage(getResources().getString(R.string.qrcode_binding));
                    break;
                case 1://绑定成功
                    bindDlg.setMessage(getString(R.string.binding_successfully));
                    bindDlg.dismiss();
                    // bindSuccess gets this activity as well as the context before the screen
                    // finishes.
                    BindDeviceManager.bindSuccess(mContext, SearchConnectActivity.this);
                    finish();
                    break;
                case 2://扫描失败
                    bindDlg.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.qrcode_scane_faile), Toast.LENGTH_SHORT).show();
                    break;
                case 3://绑定失败
                    bindDlg.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.qrcode_bind_faile), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }

    private class FinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Message 0, or the return from request 30, also sends this action, so this activity finishes itself through this
            // receiver, along with any other listener. Delivery is asynchronous, so the rest of
            // message 0 still runs first.
            if (intent.getAction().equals("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER")) {
                finish();
            }
        }
    }

    /**
     * Each override calls super first so the base parsing still runs, then adds this screen's UI
     * steps.
     */
    private class MyCallbackHandler extends BluetoothDataParseBiz {
        public MyCallbackHandler(Context context) {
            super(context);
        }

        @Override
        public void onCharacteristicWriteData() {
            super.onCharacteristicWriteData();
            // A completed characteristic write is taken as the end of connecting and posts message
            // 0.
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onWristBandFindNewAgreement(WristBand dev) {
            super.onWristBandFindNewAgreement(dev);
            // Duplicates are skipped through WristBand's equals; a repeated device still reaches
            // the flag check below.
            if (!devs.contains(dev)) {
                devs.add(dev);
                // Sorts by absolute RSSI ascending, so RSSI -40 (40) comes before -70 (70) and the
                // strongest signal is listed first.
                Collections.sort(devs, new Comparator<WristBand>() {
                    @Override
                    public int compare(WristBand wristBand, WristBand t1) {
                        return new Integer(Math.abs(wristBand.getRssi())).compareTo(Math.abs(t1.getRssi()));
                    }
                });
                mAdapter.notifyDataSetChanged();
            }
            if (devs.size() > 0) {
                if (flag) {

                    // Waits 3 seconds after the first device so more results can arrive before
                    // message 5 reveals the list.
                    mHandler.sendEmptyMessageDelayed(5, 3000);
                    flag = false;
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0: names containing "Bracel02" or "V6" go first to the system Bluetooth
            // settings with request 30, and onActivityResult later finishes the flow; other
            // devices leave at once.
            if (msg.what == 0) {
                if (getUserConfig().getDerviceName() != null &&
                        (getUserConfig().getDerviceName().contains("Bracel02") ||
                                getUserConfig().getDerviceName().contains("V6"))) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivityForResult(intent, 30);
                } else {
                    mContext.sendBroadcast(new Intent("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER"));
                    // Restores the shared parser before leaving, as onDestroy also does.
                    WristBandDevice.getInstance(mContext).setCallbackHandler(BluetoothDataParseBiz.getInstance(mContext));
                    if (UserConfig.getInstance(mContext).getConnectOk().equalsIgnoreCase("YY")) {
                        // The device state screen opens only while the app is in the foreground;
                        // the finish broadcast above still closes this screen either way.
                        if (!Util.isApplicationBroughtToBackground(mContext)) {
                            ZeronerApplication.flag = true;
                            Intent intent = new Intent(mContext, NewDeviceStateActivity.class);
                            mContext.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
                            mContext.startActivity(intent);
                            finish();
                        }
                    } else {
                        if (!Util.isApplicationBroughtToBackground(mContext)) {
                            ZeronerApplication.flag = true;
                            Intent intent = new Intent(mContext, NewDeviceStateActivity.class);
                            mContext.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
                            mContext.startActivity(intent);
                            finish();
                        }
                    }
                }
                // Runs in both branches: closes the connect dialog, sets the list connect flag to
                // 2, saves it, and resets the rescan label.
                if (dialog != null) dialog.dismiss();
                getUserConfig().setSpalistConnectflag(2);//将连接列表标志位置为2
                getUserConfig().save(mContext);
                mHandler.sendEmptyMessage(4);
            } else if (msg.what == 2) {
                // Message 2: shows a cancelable dialog that names the chosen device and closes
                // itself after 10 seconds if still showing.
                String title = "";
                String message = getString(R.string.searching_devices_dialog_message, getUserConfig().getDerviceName());
                dialog = new LoadingDialog(mContext);
                dialog.setTitle(title);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(message);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 10000);
                try {
                    // Waits half a second on the handler's thread before connecting; an interrupt
                    // is printed and the connect still happens.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Connects to the LeDevice set by the item click listener.
                getWristBand().connect();
            } else if (msg.what == 3) {
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        mHandler.sendEmptyMessage(5);
                        ZeronerApplication.flag = false;
                        if (WristBandDevice.getInstance(mContext).isConnected()) {
                            WristBandDevice.getInstance(mContext).stopLeScan();
                            WristBandDevice.getInstance(mContext).disconnect();
                        }
                        searchWristband();
                    }
                }.start();
                Looper.loop();
            } else if (msg.what == 4) {
                scanAgain.setText(R.string.onece_again);
                scanAgain.setTextColor(getResources().getColor(R.color.search_device));
                scanAgain.setGravity(Gravity.CENTER_HORIZONTAL);
                scanAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHandler.sendEmptyMessage(6);
                    }
                });
            } else if (msg.what == 5) {
                // Message 5: swaps the info panel for the device list with a pop-up animation.
                infolayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                listLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_up));
            } else if (msg.what == 6) {
                // Message 6: a full reset. Stopping any scan first makes searchWristband's
                // isScanning check pass, so a fresh scan always starts with an empty list.
                ZeronerApplication.flag = false;
                devs.clear();
                mAdapter.notifyDataSetChanged();
                if (WristBandDevice.getInstance(mContext).isScanning()) {
                    WristBandDevice.getInstance(mContext).stopLeScan();
                }
                if (WristBandDevice.getInstance(mContext).isConnected()) {
                    WristBandDevice.getInstance(mContext).disconnect();
                }
                searchWristband();
            }
        }
    }
}
