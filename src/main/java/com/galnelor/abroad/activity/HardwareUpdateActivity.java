/*
 * Runs a firmware update for a wristband, from version check through download to over-the-air
 * upload. When the band is connected, the screen asks a server whether newer firmware exists,
 * downloads the file through DownloadService and enables the progress ring. Tapping the ring sends
 * the band its update command, scans BLE for a device advertising the update service and hands the
 * file to DfuService. Every step is posted to one Handler as message codes 1 to 6, and DFU
 * progress returns as local broadcasts that are received only between onResume and onPause. The
 * device info object, the stored firmware MAC in V3_userConfig and the application's shared time
 * flag tie the steps together.
 */
package com.galnelor.abroad.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_FM_download;
import com.galnelor.abroad.biz.FirmwareUpgradeBiz.FirmwareUpgradeParamsBiz;
import com.galnelor.abroad.biz.dwonloadBiz.CallbackHandler;
import com.galnelor.abroad.biz.dwonloadBiz.DownloadService;
import com.galnelor.abroad.biz.dwonloadBiz.DownloadServiceBiz;
import com.galnelor.abroad.common.FileUtils;
import com.galnelor.abroad.common.TimeService;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.firmwareDFU.DfuService;
import com.galnelor.abroad.moldel.FMdeviceInfo;
import com.galnelor.abroad.moldel.FwupdateResponse;
import com.galnelor.abroad.moldel.Fwupdaterequest;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.scanner.ScannerServiceParser;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.SdCardUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.TasksCompletedView;
import com.galnelor.abroad.widgets.dialog.BottomDialog;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The annotated view fields are filled by ViewUtils.inject in onCreate, so nothing may touch them
 * before that call.
 */
public class HardwareUpdateActivity extends BaseActivity {

    @ViewInject(R.id.button_back_menu)
    private Button backTomenu; // 返回
    /**
     * Thirty seconds; startScan posts stopScan after this delay, so each scan ends at most this
     * long after its latest start.
     */
    private static final long SCAN_DURATION = 30 * 1000;
    /**
     * Set true when the scan callback starts a bootloader upload and false when it starts an
     * application upload; startUpdateListener reads it.
     */
    private boolean bootloaderFlag = false;// 是否升级bootloader
    private Context mContext;
    private FMdeviceInfo fMdeviceInfo;
    /**
     * Tracks only this activity's own LE scan, set by startScan and cleared by stopScan; scans run
     * by WristBandDevice are not reflected here.
     */
    private boolean isScanning = false;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Filled in message 1 from UserConfig's device address.
     */
    private String deviceAddress;
    /**
     * Holds the last character of the advertised device name when that character is numeric; it
     * stays "3" until such a name is seen.
     */
    private String version = "3";
    /**
     * Created in onCreate before initView, because checkFmVersion may already post to it.
     */
    private Myhandler mHandler;
    @ViewInject(R.id.pelmenex_model)
    private TextView pelmenex_model;
    @ViewInject(R.id.pelmenex_watch_name)
    private TextView pelmenexName;
    @ViewInject(R.id.pelmenex_power)
    private TextView power;
    @ViewInject(R.id.pelmenex_version_code)
    private TextView pelmenex_version_code;

    @ViewInject(R.id.pelmenex_barcode)
    private TextView pelmenex_barcode;

    @ViewInject(R.id.pelmenex_date)
    private TextView pelmenex_date;
    /**
     * Passed to DownloadServiceBiz before each download starts; its callbacks drive the ring text,
     * clickability and the stored firmware MAC.
     */
    private MyCallbackHandler myCallbackHandler;
    private HttpHandler httpHandler;
    @ViewInject(R.id.tasks_view)
    private TasksCompletedView mProgressBar;
    @ViewInject(R.id.error_message_push)
    private TextView error_message;
    private TextView fileError;
    private TextView downError;
    private TextView updateError;
    private TextView updateOverError;
    /**
     * Compared with the digit at the end of the advertised name; a digit below this value selects
     * the bootloader upload in the scan callback.
     */
    private int serviceVersion;
    /**
     * Kept so that a new startScan can cancel the stop that the previous scan scheduled.
     */
    private Runnable mStopScanRunnable;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: inject the views, load device info, create the handler, prepare
        // storage, and only then call initView, which starts the version check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
        ViewUtils.inject(this);
        setTitleText(R.string.firmwareupdate_version_update);
        mContext = HardwareUpdateActivity.this;
        myCallbackHandler = new MyCallbackHandler();
        // Stored JSON device info wins; when none is stored and the band is connected, a
        // version-info command is queued and an empty FMdeviceInfo is used, so checkFmVersion then
        // finds an empty model and shows the model-null text instead of querying the server.
        if (!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDevicesInfo())) {
            fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance(mContext).getDevicesInfo());
        } else {
            if (WristBandDevice.getInstance(mContext).isConnected()) {
                // 发送设备信息指令
                byte[] data5 = WristBandDevice.getInstance(mContext).getFmVersionInfo();
                WriteOneDataTask task6 = new WriteOneDataTask(mContext, data5);
                NewAgreementBackgroundThreadManager.getInstance().addTask(task6);
                fMdeviceInfo = new FMdeviceInfo();
            }
        }
        mHandler = new Myhandler();
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Cleared here and in message 1, and set back to true only by backToMenu and the Back key,
        // so the shared flag stays false while this screen is in use.
        ZeronerApplication.flag = false;// 设置不让系统服务时间
        boolean sdCardExit = FileUtils.checkSaveLocationExists();// 判断外部存储卡时候存在
        // When a save location exists but the app folder does not, it is created; if that fails
        // and more than one volume is reported, each non-null volume whose app folder reports
        // "mounted" gets an android.txt path created under it.
        if (sdCardExit && !FileUtils.checkFileExists("Zeroner")) {// 有SD卡且不存在这个文件夹
            boolean flag = FileUtils.createDirectory("Zeroner");// 创建这个文件夹
            if (flag == false) {
                String[] sdPath = FileUtils.getVolumePaths(mContext);
                if (sdPath.length > 1) {
                    for (int i = 0; i < sdPath.length; i++){
                        if (sdPath[i] != null) {
                            try {
                                if ("mounted".equals(Environment.getStorageState(new File(sdPath[i] + "/Zeroner")))) {
                                    FileUtils.mkdirFile(sdPath[i] + "/Zeroner/android.txt");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            // 获取内部存储目录
            String path = SdCardUtil.getSDCardPath();
            // 查看是否存在该文件目录
            boolean flag = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
            // Runs both when no save location exists and when the folder already exists; it makes
            // sure the folder is present under the path that SdCardUtil returns.
            LogUtil.i("是否存在sd卡文件" + flag);
            if (flag == false) {
                LogUtil.i("创建存在sd卡文件" + flag);
                try {
                    FileUtils.mkdirFile(path + "/Zeroner/android.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 获取内部存储目录
        String path = SdCardUtil.getSDCardPath();
        // 查看是否存在该文件目录
        boolean flag = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
        // This last check, under SdCardUtil's path, alone decides the message shown below; flag is
        // re-read after creation so a successful mkdir turns the message into the success text.
        LogUtil.i("是否存在sd卡文件" + flag);
        if (flag == false) {
            LogUtil.i("创建存在sd卡文件" + flag);
            try {
                FileUtils.mkdirFile(path + "/Zeroner/android.txt");
                flag = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Must follow the handler's creation, because the not-connected branch of checkFmVersion
        // posts a delayed scan to mHandler.
        initView();
        if (flag) {// 文件夹存在
            error_message.setText(R.string.dfu_version_file_create_success);
        } else {// 文件夹不存在
            error_message.setText(R.string.activity_fmupdate_info);
        }

    }

    private void initView() {
        // The ring starts unclickable; download completion or a scan hit enables it, and only then
        // can a tap start the update.
        mProgressBar.setOnClickListener(startUpdateListener);
        mProgressBar.setClickable(false);
        checkFmVersion();
        pelmenexName.setText(R.string.pelmenex_watch_name);
        power.setText(getString(R.string.pelmenex_power));
        pelmenex_model.setText(getString(R.string.pelmenex_model));
        pelmenex_barcode.setText(getString(R.string.pelmenex_product_barcode));
        pelmenex_date.setText(getString(R.string.pelmenex_product_date));
        if (fMdeviceInfo != null) {
            // The firmware version line is filled only when device info exists; otherwise it keeps
            // its layout text.
            pelmenex_version_code.setText(getString(R.string.pelmenex_fm_version, fMdeviceInfo.getSwversion()));
        }
        fileError = (TextView) findViewById(R.id.click_file_error);
        downError = (TextView) findViewById(R.id.click_download_error);        // 下载失败
        updateError = (TextView) findViewById(R.id.click_updata_error);        // 升级失败
        updateOverError = (TextView) findViewById(R.id.click_restart_error);    // 升级完成后重启

        // All four error labels share one listener, which dispatches on the view id.
        fileError.setOnClickListener(listener);
        downError.setOnClickListener(listener);
        updateError.setOnClickListener(listener);
        updateOverError.setOnClickListener(listener);


    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.click_file_error:
                    // 文件创建失败 提示用户检查SD卡
                    Toast.makeText(HardwareUpdateActivity.this, R.string.activity_fmupdate_info, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.click_download_error:
                    // 下载失败时 点击重新下载 需要提示用户下载
                    if (V3_userConfig.getInstance(mContext).getFm_mac() != null && !"".equals(V3_userConfig.getInstance(mContext).getFm_mac())) {
                        TB_FM_download fmPojo = FirmwareUpgradeParamsBiz.getInstance().queryUrlBymac(getNewMac(V3_userConfig.getInstance(mContext).getFm_mac()));
                        String url = fmPojo.getUrl();
                        LogUtil.i("url=================>" + fmPojo.getUrl());
                        String fileName;
                        // The file name is the model plus "p.zip" when the model contains either
                        // listed substring, else "p.hex"; a model "X1" gives "X1p.hex". Message 6,
                        // the scan callback and updateProgressBar use the same rule, so they all
                        // refer to the same file.
                        if (fMdeviceInfo.getModel() != null && (fMdeviceInfo.getModel().contains("I7S") || fMdeviceInfo.getModel().contains("V6"))) {
                            fileName = fMdeviceInfo.getModel() + "p.zip";
                        } else {
                            fileName = fMdeviceInfo.getModel() + "p.hex";
                        }

                        // The callback handler is registered before startService so that it is in
                        // place when the service begins to report.
                        DownloadServiceBiz.getInstance().setmHandler(myCallbackHandler);
                        Intent service = new Intent(mContext, DownloadService.class);
                        service.putExtra("type", 1);// 普通下载
                        service.putExtra("path", url);
                        service.putExtra("fileName", fileName);
                        startService(service);
                        // Also posts message 2 after 2 s, so a BLE scan runs alongside the new
                        // download.
                        mHandler.sendEmptyMessageDelayed(2, 2000);
                    } else {
                        Toast.makeText(mContext, "mac is null", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.click_updata_error:
                    // 升级失败时 点击重新升级 需要扫描
                    mProgressBar.setProgressText(getString(R.string.dfu_scan_device));
                    mHandler.sendEmptyMessage(2);
                    break;
                case R.id.click_restart_error:
                    // Repeats the download path of the download-error case but schedules no scan;
                    // with no stored MAC the user is told to contact customer service.
                    if (V3_userConfig.getInstance(mContext).getFm_mac() != null && !"".equals(V3_userConfig.getInstance(mContext).getFm_mac())) {
                        TB_FM_download fmPojo = FirmwareUpgradeParamsBiz.getInstance().queryUrlBymac(getNewMac(V3_userConfig.getInstance(mContext).getFm_mac()));
                        String url = fmPojo.getUrl();
                        LogUtil.i("url=================>" + fmPojo.getUrl());
                        String fileName;
                        if (fMdeviceInfo.getModel() != null && (fMdeviceInfo.getModel().contains("I7S") || fMdeviceInfo.getModel().contains("V6"))) {
                            fileName = fMdeviceInfo.getModel() + "p.zip";
                        } else {
                            fileName = fMdeviceInfo.getModel() + "p.hex";
                        }

                        DownloadServiceBiz.getInstance().setmHandler(myCallbackHandler);
                        Intent service = new Intent(mContext, DownloadService.class);
                        service.putExtra("type", 1);// 普通下载
                        service.putExtra("path", url);
                        service.putExtra("fileName", fileName);
                        startService(service);
                    } else {
                        // mac地址为空，提示用户联系客服
                        Toast.makeText(mContext,
                                HardwareUpdateActivity.this.getResources().getString(R.string.contact_customer_service),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    // MAC地址末字节加一，为0xFF时回绕为0x00
    private String getNewMac(String mac) {
        // Everything except the last two characters is kept as is, separator included, and the
        // last two are parsed as hex, so mac must end in two hex digits or parseInt throws. For
        // example, "…:1F" gives 31, then 32, then "20", so the result is "…:20", upper-cased at
        // the end.
        String oneMac = mac.substring(0, mac.length() - 2);
        int newTwoMac = Integer.parseInt(mac.substring(mac.length() - 2, mac.length()), 16);
        if (newTwoMac == 0xFF) {
            newTwoMac = 0x00;
        } else {
            newTwoMac = newTwoMac + 1;
        }

        String newMac = oneMac + Integer.toHexString(newTwoMac);
        LogUtil.i("旧mac====>" + mac + "新mac" + newMac);
        return newMac.toUpperCase();
    }

    /**
     * Receives download progress; every method only updates the ring and labels and records the
     * firmware MAC, and the update itself starts only from a ring tap.
     */
    private class MyCallbackHandler extends CallbackHandler {
        @Override
        public void onLoading(long curr, long total) {
            super.onLoading(curr, total);
            LogUtil.i("总文件大小：" + total + "=======================当前:" + curr);
            error_message.setText(String.format(getString(R.string.dfu_curr_and_total), curr + "", total + ""));
            // Each progress tick resets the ring to zero and locks it; the ring fills only from
            // DFU progress later.
            mProgressBar.setProgress(0);
            mProgressBar.setProgressText(getString(R.string.dfu_version_download_loading));
            mProgressBar.setClickable(false);
            // When curr reaches total, the ring is unlocked and the connected band's address is
            // saved as the firmware MAC, which the retry handlers and message 6 later pass through
            // getNewMac.
            if (curr == total) {
                mProgressBar.setClickable(true);
                error_message.setText(R.string.dfu_version_download_over);
                mProgressBar.setProgressText(getString(R.string.dfu_version_download_over));

                V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
                V3_userConfig.getInstance(mContext).save(mContext);
            }
        }

        @Override
        public void onSuccess() {
            // On success the ring is unlocked so a tap runs startUpdateListener, DownloadService
            // is stopped, and the firmware MAC is saved as in the final progress tick.
            super.onSuccess();
            // 固件文件下载成功
            mProgressBar.setProgressText(getString(R.string.activity_update_text));
            mProgressBar.setClickable(true);
            Intent service = new Intent(mContext, DownloadService.class);
            stopService(service);
            V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
            V3_userConfig.getInstance(mContext).save(mContext);
        }

        @Override
        public void onFailure(String strFail) {
            // After a failure the ring stays locked, so the download-error label is the only way
            // to download again.
            super.onFailure(strFail);
            // 固件文件下载失败
            LogUtil.i("错误信息" + strFail);
            mProgressBar.setProgressText(getString(R.string.activity_update_error));
            mProgressBar.setClickable(false);
            Intent service = new Intent(mContext, DownloadService.class);
            stopService(service);
        }
    }

    /**
     * Created with no arguments in onCreate, so it runs on the main thread and every branch may
     * update views.
     */
    @SuppressLint("HandlerLeak")
    private class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 queues the update command to the band, saves its address as the firmware
            // MAC, marks an update as in progress and stops TimeService; startUpdateListener posts
            // message 2 five seconds later to find the band in update mode.
            if (msg.what == 1) {
                // 发送开启固件升级指令
                byte[] data = WristBandDevice.getInstance(mContext).updateDevice();
                WriteOneDataTask task = new WriteOneDataTask(mContext, data);
                NewAgreementBackgroundThreadManager.getInstance().addTask(task);
                deviceAddress = UserConfig.getInstance(mContext).getDerviceAddress();

                V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
                V3_userConfig.getInstance(mContext).save(mContext);

                mProgressBar.setProgressText(getString(R.string.activity_update_loading));
                mProgressBar.setClickable(false);
                ZeronerApplication.flag = false;// 设置不让系统服务时间
                V3_userConfig.getInstance(mContext).setIsUpdate(true);
                V3_userConfig.getInstance(mContext).save(mContext);

                Intent service = new Intent(HardwareUpdateActivity.this, TimeService.class);
                stopService(service);
            } else if (msg.what == 2) {
                // 扫描计时开始

                if (isScanning()) {
                    // Messages 2 and 3 stop any running scan first, so startScan replaces it and
                    // restarts the 30 s timer.
                    stopScan();
                }
                startScan();
            } else if (msg.what == 3) {
                if (isScanning()) {
                    stopScan();
                }
                startScan();
                // Message 3 also unlocks the ring after restarting the scan.
                mProgressBar.setClickable(true);
            } else if (msg.what == 4) {// 重新启动
                // Message 4 offers to open the Bluetooth settings; OK starts them with request
                // code 50, and onActivityResult answers that code with the dfu_app_error text.
                BottomDialog dialog = new BottomDialog(mContext);
                dialog.setTitle(HardwareUpdateActivity.this.getResources().getString(R.string.dfm_fm_title));
                dialog.setMessage(HardwareUpdateActivity.this.getResources().getString(R.string.restart_upgrade));
                dialog.setButton1(
                        HardwareUpdateActivity.this.getResources().getString(R.string.cancel));
                dialog.setButton2(HardwareUpdateActivity.this.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivityForResult(intent, 50);
                    }
                });

                dialog.show();
            } else if (msg.what == 5) {
                // Message 5 is sent by the scan callback after it has started an upload or hit an
                // exception; it leaves isScanning set, so the next message 2 calls stopScan before
                // starting again.
                for (int i = 0; i < 3; i++) {
                    mBluetoothAdapter.stopLeScan(mLEScanCallback);
                }
            } else if (msg.what == 6) {
                // Message 6 follows a successful server reply; it reads the reply JSON stored in
                // UserConfig, downloads the firmware when needupdate is 1, and otherwise shows the
                // up-to-date text.
                FwupdateResponse response = jsonToObj(UserConfig.getInstance(mContext).getFmVersionInfo());
                if (response.getNeedupdate() == 1) {
                    String url = response.getFw();
                    String fileName;
                    // The model is non-empty here, because checkFmVersion sends its request, and
                    // so leads to message 6, only after that check.
                    if (fMdeviceInfo.getModel().indexOf("I7S") == -1 && fMdeviceInfo.getModel().indexOf("V6") == -1) {
                        fileName = fMdeviceInfo.getModel() + "p.hex";
                    } else {
                        fileName = fMdeviceInfo.getModel() + "p.zip";
                    }

                    DownloadServiceBiz.getInstance().setmHandler(myCallbackHandler);
                    Intent service = new Intent(mContext, DownloadService.class);
                    service.putExtra("type", 1);// 普通下载
                    service.putExtra("path", url);
                    service.putExtra("fileName", fileName);
                    startService(service);
                    // The URL is saved under getNewMac of the stored firmware MAC, the key the
                    // retry handlers query; without a stored MAC nothing is saved and the download
                    // still runs.
                    if (V3_userConfig.getInstance(mContext).getFm_mac() != null
                            && !"".equals(V3_userConfig.getInstance(mContext).getFm_mac())) {// 地址不为空按最新的保存
                        String newmac = getNewMac(V3_userConfig.getInstance(mContext).getFm_mac());

                        TB_FM_download fm = new TB_FM_download();
                        fm.setMac(newmac);
                        fm.setUrl(url);

                        LogUtil.i("保存的固件下载地址", url);
                        // An existing row for that MAC has its URL updated; otherwise a new row is
                        // saved, but only when both MAC and URL are non-null.
                        if (newmac != null && FirmwareUpgradeParamsBiz.getInstance().queryMacExists(newmac)) {
                            FirmwareUpgradeParamsBiz.getInstance().uploadMacUrl(fm);// 更新
                        } else {
                            if (newmac != null && url != null) {
                                fm.save();
                            }
                        }
                    } else {
                        LogUtil.i("固件mac地址为空，不是用的最新APP升级的，用老APP");
                    }
                } else {// 不需要升级
                    mProgressBar.setProgressText(getString(R.string.dfu_version_more));
                }

            }

        }
    }

    @OnClick(R.id.button_back_menu)
    public void backToMenu(View view) {

        // Leaving the screen removes the bootloader file, gives the time flag back, restarts
        // TimeService, cancels any HTTP handler and stops the scan before finishing.
        FileUtils.deleteFile("/Zeroner/bootloader.hex");// 删除多余的固件文件
        ZeronerApplication.flag = true;// 设置让系统服务时间
        Intent service = new Intent(mContext, TimeService.class);
        startService(service);
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        stopScan();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 50 comes only from the Bluetooth settings button in message 4.
        if (requestCode == 50) {
            error_message.setText(R.string.dfu_app_error);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same cleanup as the back button except finish, which the superclass's Back
        // handling performs.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK

            ZeronerApplication.flag = true;// 设置让系统服务时间
            FileUtils.deleteFile("/Zeroner/bootloader.hex");
            Intent service = new Intent(mContext, TimeService.class);
            startService(service);
            stopScan();
            if (httpHandler != null) {
                httpHandler.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkFmVersion() {

        // Only a connected band gets the server check; the request carries the uid, password,
        // model, platform string, integer firmware version and a category, and its result goes to
        // FmVersonListener.
        if (WristBandDevice.getInstance(mContext).isConnected()) {
            mProgressBar.setProgressText(getString(R.string.dfu_version_check));
            final QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(this, R.string.message_login_loading, R.string.message_login_success, false,
                    FmVersonListener);
            @SuppressWarnings("unused")
            HashMap<String, String> param = new HashMap<String, String>();
            Fwupdaterequest request = new Fwupdaterequest();
            request.setUid(UserConfig.getInstance(mContext).getNewUID());
            request.setPassword(UserConfig.getInstance(mContext).getPassword());
            // An empty model stops here with the model-null text; no request is sent, so message 6
            // cannot follow.
            if (TextUtils.isEmpty(fMdeviceInfo.getModel())) {
                mProgressBar.setProgressText(getString(R.string.dfu_version_check_error_model_null));
            } else {
                request.setDevicemodel(fMdeviceInfo.getModel() + "");
                request.setNeedFW(1);
                // oadmode 2 and any unlisted value send the first platform string, while 1 and 0
                // send the second.
                if (fMdeviceInfo.getOadmode() == 2) {// nordic
                    request.setPlatform("Nordic");
                } else if (fMdeviceInfo.getOadmode() == 1 || fMdeviceInfo.getOadmode() == 0) {// ti
                    request.setPlatform("TI");
                } else {
                    request.setPlatform("Nordic");
                }
                request.setDeviceversion(fMdeviceInfo.getIntSwversion());
                // 格式：android_应用名_版本号
                String category = "android_" + mContext.getResources().getString(R.string.dfm_app_name) + "_"
                        + Util.getClientVersionCode(mContext);
                request.setCategory(category);
                String requestJson = request.toJson();
                // The request JSON is Base64-encoded and wrapped by Utils.getRequestMap under the
                // "fwupdaterequest" name, which is also the task's query name.
                String encodedRequest = Base64.encode(requestJson.getBytes());
                HashMap<String, Object> requestParams = Utils.getRequestMap("fwupdaterequest", encodedRequest);
                QueryNetworkDataAsyncTask.QueryNetworkDataParam params = new QueryNetworkDataAsyncTask.QueryNetworkDataParam(
                        "fwupdaterequest", requestParams);
                task.execute(params);
            }

        } else {
            // With no connection the band is taken to be in DFU mode already, so the server check
            // is skipped, the ring is locked and a scan starts after 2 s.
            mHandler.sendEmptyMessageDelayed(2, 2000);
            mProgressBar.setClickable(false);
            mProgressBar.setProgressText(getResources().getString(R.string.operation));
            LogUtil.i("进入DFU状态去了，不能向服务器请求数据");
        }
    }

    private QueryNetworkDataAsyncTask.OnTaskEndedListener FmVersonListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
            // A result of 0 leads to message 6, 2001 shows the login-error toast, and any other
            // code shows the update-error text plus a toast with that code.
            if (result == 0) {// 请求数据成功
                mHandler.sendEmptyMessage(6);
            } else if (result == 2001) {
                Toast.makeText(mContext, R.string.message_login_error, Toast.LENGTH_SHORT).show();
            } else { // 请求结果失败
                mProgressBar.setProgressText(getString(R.string.activity_update_error));
                Toast.makeText(mContext, "error code=" + result, Toast.LENGTH_SHORT).show();
            }
        }

    };
    private View.OnClickListener startUpdateListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // A connected band with an empty stored power value is refused with the low-power
            // toast; in every other case, including no connection, the update command is sent and
            // a scan follows after 5 s.
            if (WristBandDevice.getInstance(mContext).isConnected() && TextUtils.isEmpty(UserConfig.getInstance(mContext).getPower())) {
                Toast.makeText(mContext, R.string.dfu_prower_low, Toast.LENGTH_SHORT).show();
            } else {
                mHandler.sendEmptyMessage(1);
                mHandler.sendEmptyMessageDelayed(2, 5000);
                if (bootloaderFlag) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                        }
                    }, 5000);
                }
            }
        }
    };

    private FMdeviceInfo jsonToFMdeviceInfo(String result) {
        // Called only after onCreate has checked that the stored JSON is non-empty.
        Gson gson = new Gson();
        return gson.fromJson(result, FMdeviceInfo.class);
    }

    private FwupdateResponse jsonToObj(String result) {
        // Parses the server reply that message 6 reads back from UserConfig.
        Gson gson = new Gson();
        return gson.fromJson(result, FwupdateResponse.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The DFU receiver is registered here and removed in onPause, so progress broadcasts sent
        // while the screen is paused are not seen.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());
    }

    private static IntentFilter makeDfuUpdateIntentFilter() {
        // Three actions are registered, but onReceive acts only on progress and error; log
        // broadcasts are ignored.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(mDfuUpdateReceiver);
    }

    private BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Progress defaults to 0 and the part counts default to 1; an error is forwarded with
            // its code in place of progress, both part counts set to 0 and the error flag set.
            final String action = intent.getAction();

            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
                final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
                final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
                updateProgressBar(progress, currentPart, totalParts, false);
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
                final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                updateProgressBar(error, 0, 0, true);
            }
        }
    };

    private void updateProgressBar(final int progress, final int part, final int totalParts, final boolean error) {
        // Negative values are DFU states and non-negative values are percentages. The connecting
        // state also stops the scan, completion deletes the firmware file, and an error deletes
        // the file and shows a toast.
        switch (progress) {
            case -1:
                stopScan();
                // 正在连接
                mProgressBar.setProgressText(getString(R.string.dfu_status_connecting));
                break;
            case -2:
                // 正在启动dfu
                mProgressBar.setProgressText(getString(R.string.dfu_status_starting));
                break;
            case -4:
                // 正在校验
                mProgressBar.setProgressText(getString(R.string.dfu_status_validating));
                break;
            case -5:
                // 正在断开连接
                mProgressBar.setProgressText(getString(R.string.dfu_status_disconnecting));
                break;
            case -6:
                // 升级完成
                mProgressBar.setProgressText(getString(R.string.activity_update_over));
                // The same model rule as the download picks the file to delete, so the file just
                // written is the one removed.
                if (fMdeviceInfo.getModel().indexOf("I7S") == -1 && fMdeviceInfo.getModel().indexOf("V6") == -1) {
                    FileUtils.deleteFile("/Zeroner/" + fMdeviceInfo.getModel() + "p.hex");// 删除多余的固件文件
                } else {
                    FileUtils.deleteFile("/Zeroner/" + fMdeviceInfo.getModel() + "p.zip");// 删除多余的固件文件
                }
                break;
            case -7:
                // 已中止
                break;

            default:
                if (error) {
                    if (fMdeviceInfo.getModel().indexOf("I7S") == -1 && fMdeviceInfo.getModel().indexOf("V6") == -1) {
                        FileUtils.deleteFile("/Zeroner/" + fMdeviceInfo.getModel() + "p.hex");// 删除多余的固件文件
                    } else {
                        FileUtils.deleteFile("/Zeroner/" + fMdeviceInfo.getModel() + "p.zip");// 删除多余的固件文件
                    }
                    Toast.makeText(HardwareUpdateActivity.this, R.string.activity_fmupdate_bluetootherror, Toast.LENGTH_SHORT).show();
                } else {
                    // Percentages go straight to the ring; 99 is treated as finished, so the ring
                    // shows 100 and the done text.
                    mProgressBar.setProgress(progress);
                    if (progress == 99) {
                        mProgressBar.setProgress(100);
                        mProgressBar.setCircleColor(false);
                        mProgressBar.setProgressText(getString(R.string.activity_update_over));
                        // Clears the in-progress mark set in message 1, and ten seconds later
                        // locks the ring and shows the dfu_app_error toast.
                        V3_userConfig.getInstance(mContext).setIsUpdate(false);
                        V3_userConfig.getInstance(mContext).save(mContext);
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mProgressBar.setClickable(false);
                                Toast.makeText(mContext, R.string.dfu_app_error, Toast.LENGTH_LONG).show();
                            }
                        }, 10000);
                        // Copies the firmware MAC back into UserConfig's device address and resets
                        // the band library's version field to 0.
                        UserConfig.getInstance(mContext).setDerviceAddress(V3_userConfig.getInstance(mContext).getFm_mac());
                        UserConfig.getInstance(mContext).save(mContext);
                        WristBandDevice.getInstance(mContext).BLUETOOTH_LIB_VERSION=0;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops DownloadService so that a download does not outlive this screen.
        super.onDestroy();
        Intent service = new Intent(mContext, DownloadService.class);
        stopService(service);
    }

    private void onTransferCompleted() {
        clearUI();
        showToast(R.string.dfu_success);
    }

    public void onUploadCanceled() {
        clearUI();
        showToast(R.string.dfu_aborted);
    }

    private void clearUI() {

    }

    private void showToast(final int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();

    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * WristBandDevice's own scan is stopped first so only this callback receives results; the
     * previous pending stop is cancelled before a new one is posted, so calls at 0 s and 10 s end
     * the scan at 40 s.
     */
    private void startScan() {

        if (WristBandDevice.getInstance(mContext).isScanning()) {
            WristBandDevice.getInstance(mContext).stopLeScan();
        }

        mBluetoothAdapter.startLeScan(mLEScanCallback);
        if (mStopScanRunnable != null) {
            mHandler.removeCallbacks(mStopScanRunnable);
        }
        mStopScanRunnable = new Runnable() {

            @Override
            public void run() {
                stopScan();
            }
        };
        mHandler.postDelayed(mStopScanRunnable, SCAN_DURATION);
        isScanning = true;
    }

    private void stopScan() {
        // The scheduled stop runnable stays posted; running it later just calls stopLeScan again.
        mBluetoothAdapter.stopLeScan(mLEScanCallback);
        isScanning = false;
    }

    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            try {
                String name1 = device.getName();
                // Only devices whose advertisement carries the update service are handled. A named
                // device is routed by the last character of its name, and an unnamed device with
                // the service gets the application upload.
                if (name1 != null && ScannerServiceParser.decodeDeviceAdvData(scanRecord, Constants.UPDATE_SERVICE_MAIN_)) {// 搜索到到固件名字
                    // For the name "Band3" this takes "3", which is numeric and is compared with
                    // serviceVersion; for "BandA" the non-numeric branch runs the application
                    // upload.
                    String strVersion = name1.substring(name1.length() - 1, name1.length());
                    if (isNumber(strVersion)) {
                        version = strVersion;
                        if (Integer.parseInt(version) < serviceVersion) {
                            LogUtil.i("==============8个长度bootloader===========");
                            mProgressBar.setClickable(true);
                            mHandler.sendEmptyMessage(5);
                            mProgressBar.setmRingColor(Color.YELLOW);
                            final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                            // The bootloader image has a fixed name in the app folder on external
                            // storage; backToMenu and the Back key delete it.
                            final File fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + "bootloader.hex");
                            final Uri fileStreamUri = Uri.fromFile(fir);

                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                            LogUtil.i("info", "搜索的MAC=================>bootloader：" + device.getAddress());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                            // File type 2 marks the bootloader upload and type 0 the application
                            // upload; the service receives the device address, its name and the
                            // file path.
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 2);
                            startService(updateIntent);
                            // The flag records that a bootloader upload was started rather than an
                            // application one.
                            bootloaderFlag = true;// bootloader升级完之后需要重新升级spplication
                        } else {
                            LogUtil.i("==============8个长度application===========");
                            mProgressBar.setClickable(true);
                            mHandler.sendEmptyMessage(5);
                            // 启动固件升级
                            mProgressBar.setmRingColor(Color.rgb(0x18, 0xB4, 0xED));
                            final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                            File fir;
                            // The same model rule as the download picks the application file, so
                            // the uploaded file matches the one that was downloaded.
                            if (fMdeviceInfo.getModel().indexOf("I7S") == -1 && fMdeviceInfo.getModel().indexOf("V6") == -1) {
                                fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + fMdeviceInfo.getModel() + "p.hex");
                            } else {
                                fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + fMdeviceInfo.getModel() + "p.zip");
                            }
                            final Uri fileStreamUri = Uri.fromFile(fir);

                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                            LogUtil.i("info", "搜索的MAC=================>application：" + device.getAddress());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                            startService(updateIntent);
                            bootloaderFlag = false;
                        }
                    } else {
                        LogUtil.i("==============不是字母8个长度application===========");
                        mProgressBar.setClickable(true);
                        mHandler.sendEmptyMessage(5);
                        // 启动固件升级
                        mProgressBar.setmRingColor(Color.rgb(0x18, 0xB4, 0xED));
                        final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                        File fir;
                        if (fMdeviceInfo.getModel().indexOf("I7S") == -1 && fMdeviceInfo.getModel().indexOf("V6") == -1) {
                            fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + fMdeviceInfo.getModel() + "p.hex");
                        } else {
                            fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + fMdeviceInfo.getModel() + "p.zip");
                        }
                        final Uri fileStreamUri = Uri.fromFile(fir);
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                        LogUtil.i("info", "搜索的MAC=================>application：" + device.getAddress());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                        startService(updateIntent);
                        bootloaderFlag = false;
                    }
                } else {
                    // Without a name, the advertised update service alone is enough to start the
                    // application upload.
                    if (ScannerServiceParser.decodeDeviceAdvData(scanRecord, Constants.UPDATE_SERVICE_MAIN_)) { // 广播服务包里有搜索到的服务，且搜索不到到固件名字
                        LogUtil.i("==============名字为空个长度application===========");
                        mProgressBar.setClickable(true);
                        mHandler.sendEmptyMessage(5);
                        // 启动固件升级
                        mProgressBar.setmRingColor(Color.rgb(0x18, 0xB4, 0xED));
                        final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                        File fir;
                        if (fMdeviceInfo.getModel().indexOf("I7S") == -1 && fMdeviceInfo.getModel().indexOf("V6") == -1) {
                            fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + fMdeviceInfo.getModel() + "p.hex");
                        } else {
                            fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + fMdeviceInfo.getModel() + "p.zip");
                        }
                        final Uri fileStreamUri = Uri.fromFile(fir);
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                        LogUtil.i("info", "搜索的MAC=================>application：" + device.getAddress());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                        startService(updateIntent);
                        bootloaderFlag = false;
                    }
                }
            } catch (Exception e) { // 异常抛出
                // Any exception, such as a malformed advertisement or a missing model, stops the
                // scan through message 5 and is logged.
                e.printStackTrace();
                mHandler.sendEmptyMessage(5);
                LogUtil.e("Invalid data in Advertisement packet=+异常抛出 " + e.toString());
            }
        }
    };

    private boolean isNumber(String str) {
        // It is called with a single character here, and for one character the pattern matches
        // only the digits 0 to 9.
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]*)?$");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    public String bytesToString(byte[] bytes) {
        // Each byte becomes two upper-case hex digits with no separator, negative bytes included:
        // {0x0A, (byte) 0xFF} gives "0AFF", and an empty array gives "".
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        for (byte byteChar : bytes)
            stringBuilder.append(String.format("%02X", byteChar));
        return stringBuilder.toString();
    }
}
