/*
 * Shows a fixed list of three band models and passes the chosen model to SearchConnectActivity, or
 * binds a band from a QR code scan. The scan button opens CaptureActivity only while Bluetooth is
 * on. Its "result" text goes to a BindDeviceManager, whose state callback drives a LoadingDialog
 * and closes this screen on success. A broadcast receiver registered in initView and removed in
 * onDestroy lets other screens close this one by sending the finish action.
 */
package com.galnelor.abroad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.adapter.SearchDeviceAdapter;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.adapter.SearchDevice;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.widgets.dialog.LoadingDialog;
import com.galnelor.abroad.zxing.BindDevice.BindDeviceManager;
import com.galnelor.abroad.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceActivity extends BaseActivity {

    private Context mContext;
    private ListView mListView;
    private SearchDeviceAdapter mAdapter;
    private List<SearchDevice> mList;
    private SearchDevice searchDevice;
    private FinishBroadcastReceiver mReceiver;
    private TextView bindText;
    private TextView clickurl;
    /**
     * Position indexes mList directly, which works because the adapter was built over that same
     * list, so row order and list order match. The tapped entry's model string ("i7", "i5plus" or
     * "v6") is the only data passed on.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final Intent intent;

            intent = new Intent(mContext, SearchConnectActivity.class);
            intent.putExtra("model",mList.get(position).getModel());
            startActivity(intent);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        mContext = this;
        setTitleText(R.string.title_device_list);
        setRightTextBtnVisible(true);
        setRightTextBtnText(getString(R.string.scan));
        // The title bar's right button becomes the scan button; its listener field is already set
        // here because field initializers run before onCreate.
        rightTextBtn.setOnClickListener(onClickListenerBtnRightText);
        initView();
    }

    private void initView() {
        // The receiver is registered with the activity context here and unregistered in onDestroy.
        // The two calls must stay paired, since unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        mReceiver = new FinishBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER");
        mContext.registerReceiver(mReceiver, filter);
        mList = new ArrayList<>();
        mAdapter = new SearchDeviceAdapter(mContext, mList);
        bindText = (TextView) findViewById(R.id.bind_status);
        mListView = (ListView) findViewById(R.id.device_manager_list);
        bindText = (TextView) findViewById(R.id.bind_status);
        clickurl = (TextView) findViewById(R.id.but_url);
        // Either branch hides the status text: GONE also frees its layout space, while INVISIBLE
        // keeps the space reserved.
        if (UserConfig.getInstance(mContext).getDerviceAddress() != null) {
            bindText.setVisibility(View.GONE);
        } else {
            bindText.setVisibility(View.INVISIBLE);
        }
        // The adapter is attached while the list is still empty, so notifyDataSetChanged below is
        // what makes the three rows appear.
        mListView.setAdapter(mAdapter);
        searchDevice = new  SearchDevice();
        searchDevice.setDeviceName(getString(R.string.i7_name));
        searchDevice.setDeviceInfo(getString(R.string.i7_info_detial));
        searchDevice.setIcon(getResources().getDrawable(R.drawable.i7_list));
        searchDevice.setModel("i7");
        mList.add(searchDevice);

        searchDevice = new  SearchDevice();
        searchDevice.setDeviceName(getString(R.string.i5plus_name));
        searchDevice.setDeviceInfo(getString(R.string.i5plus_info_detial));
        searchDevice.setIcon(getResources().getDrawable(R.drawable.i5_plus_list));
        // Only the i5plus entry sets a background value; the other two leave it unset.
        searchDevice.setBackground("background");
        searchDevice.setModel("i5plus");
        mList.add(searchDevice);

        searchDevice = new SearchDevice();
        searchDevice.setDeviceName(getString(R.string.v6_name));
        searchDevice.setDeviceInfo(getString(R.string.v6_info_detial));
        searchDevice.setIcon(getResources().getDrawable(R.drawable.v6_list));
        searchDevice.setModel("v6");
        mList.add(searchDevice);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(listener);
        // The link button opens the store search page through an implicit VIEW intent, so the
        // system picks the app that handles it.
        clickurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://store.example/search.htm?spm=a220m.1000858.1000725.3.7RnGIA&rn" +
                        "=a0815d4272348849b7796f5fd814b341&keyword=band&user_number_id=0000000000");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mReceiver);
    }



    /**
     * bindDlg is created only when a scan result arrives, so mBindDeviceResult relies on a scan
     * having happened before any callback.
     */
    private LoadingDialog bindDlg;
    /**
     * Ties the CaptureActivity launch to its branch in onActivityResult.
     */
    private final int QRCODE_REQUEST = 100;
    private View.OnClickListener onClickListenerBtnRightText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
                Toast.makeText(mContext, getResources().getString(R.string.qrcode_no_open_ble), Toast
                        .LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, QRCODE_REQUEST);
            }
        }
    };

    private BindDeviceManager.BindDeviceResult mBindDeviceResult = new BindDeviceManager.BindDeviceResult() {

        @Override
        public void onResult(int state) {
            // State codes: 0 shows a progress message and keeps the dialog open. 1 dismisses it,
            // reports the bind through BindDeviceManager.bindSuccess and closes this screen. 2
            // reports a scan failure and 3 a bind failure, and both close the dialog. Any other
            // value leaves the dialog as it is.
            switch (state) {
                case 0:
                    bindDlg.setMessage(getResources().getString(R.string.qrcode_binding));
                    break;
                case 1:
                    bindDlg.setMessage(getString(R.string.binding_successfully));
                    bindDlg.dismiss();
                    BindDeviceManager.bindSuccess(mContext, SearchDeviceActivity.this );
                    finish();
                    break;
                case 2:
                    bindDlg.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.qrcode_scane_faile), Toast
                            .LENGTH_SHORT).show();
                    break;
                case 3:
                    bindDlg.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.qrcode_bind_faile), Toast
                            .LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch filters on RESULT_OK first, so a cancelled scan does nothing and no
        // dialog is shown.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case QRCODE_REQUEST:
                        String result = data.getExtras().getString("result");
                        LogUtil.d("QRCODE", "result = " + result);
                        // The dialog is shown before the manager is built, so it exists when the
                        // first state callback arrives. The manager instance is not kept, so
                        // progress reaches this screen only through mBindDeviceResult.
                        bindDlg = new LoadingDialog(mContext);
                        bindDlg.show();
                        bindDlg.setMessage(getResources().getString(R.string.qrcode_scaning));
                        new BindDeviceManager(mContext, result, mBindDeviceResult);
                        break;
                }
                break;
        }
    }

    /**
     * As an inner class it reads the enclosing activity's mContext; the cast works because
     * onCreate set that field to this activity.
     */
    private class FinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER")) {
                ((SearchDeviceActivity)mContext).finish();
            }
        }
    }
}
