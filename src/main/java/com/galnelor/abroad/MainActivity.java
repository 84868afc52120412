/*
 * Runs the app's main screen: a bottom tab bar swaps fragments inside R.id.fl_content, and a voice
 * button opens a voice chat activity on a tap or a recording dialog on a long press. onCreate must
 * inject views and find any restored fragments before the first setTabSelection(0). It then posts
 * message 1 to MyHandler, which, after onCreate returns, saves settings, picks a login route and
 * queues background download and upload tasks. State is shared through the UserConfig and
 * V3_userConfig singletons, each change followed by save(), and through static flags on
 * ZeronerApplication. Receivers and the EventBus registration made during startup are released in
 * onDestroy.
 */
package com.galnelor.abroad;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.activity.VoiceChatActivity;
import com.galnelor.abroad.adapter.DeviceManagerAdapter;
import com.galnelor.abroad.biz.httprequest.HttpRequestBiz;
import com.galnelor.abroad.common.TimeService;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.fragment.ChatFragment;
import com.galnelor.abroad.fragment.FoundFragment;
import com.galnelor.abroad.fragment.MyFragment;
import com.galnelor.abroad.fragment.NewHealthFragment;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.Login;
import com.galnelor.abroad.moldel.QQLoginContent;
import com.galnelor.abroad.moldel.Savemembericon;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.eventbus.EventUserPhoto;
import com.galnelor.abroad.moldel.eventbus.EventWeightAndHeightAndAge;
import com.galnelor.abroad.moldel.eventbus.H5bottomBar;
import com.galnelor.abroad.moldel.eventbus.Onkeydown;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTaskObject;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.task.v3_task.DownLoadPersonInfoDataTask;
import com.galnelor.abroad.task.v3_task.DownLoadSportDataTask;
import com.galnelor.abroad.task.v3_task.DownloadSleepDataTask;
import com.galnelor.abroad.task.v3_task.DownloadWeightDataTask;
import com.galnelor.abroad.task.v3_task.GradeTask;
import com.galnelor.abroad.task.v3_task.LoadPhoneModelTask;
import com.galnelor.abroad.task.v3_task.UploadUserqqPhotoTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.ServiceUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.voice.VoiceChatServiceManager;
import com.galnelor.abroad.voice.WaveVoiceDialog;
import com.galnelor.abroad.voice.events.RiorEngineEvents;
import com.galnelor.abroad.voice.moldel.OnVoiceWaveResult;
import com.galnelor.abroad.voice.util.VoiceChatUtil;
import com.galnelor.abroad.widgets.ImagBtn;
import com.pelmenex.android_pelmenex_ble.common.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Created in onCreate and sent message 1 once there, so all startup work runs on the main
     * looper after onCreate returns.
     */
    private MyHandler mHandler;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private ContentMenuBrodcastReceiver mReceiver;
    /**
     * Set to this activity in onCreate; the listeners, the handler and onStart all read settings
     * through it.
     */
    private Context mContext;
    private ArrayList<Map<String, Object>> list;
    private HashMap<String, Object> map;
    private DeviceManagerAdapter mAdapter;
    /**
     * Passed to the analytics page start and end calls in onResume and onPause, which must use the
     * same name to pair up.
     */
    private final String mPageName = "MainActivity";
    /**
     * Set in the handler only to fetch the AudioManager and read the ringer mode.
     */
    private WeakReference<Context> mApp;
    private AudioManager aManager;
    /**
     * Read from UserConfig in the handler; when both name and address are null, the handler takes
     * the no-device login branch.
     */
    private String deviceName;
    private String deviceAddress;
    protected static final String TAG = "MainActivity";
    private int quo;
    private int rem;

    @ViewInject(R.id.buttom_health)
    private ImagBtn health;
    @ViewInject(R.id.buttom_chat)
    private ImagBtn chat;
    @ViewInject(R.id.buttom_my)
    private ImagBtn my;
    @ViewInject(R.id.buttom_bar_group)
    private LinearLayout bottomBar;

    @ViewInject(R.id.buttom_pelmenex)
    private ImagBtn pelmenex;

    /**
     * Taken from getSupportFragmentManager in onCreate; setTabSelection needs it to begin
     * transactions.
     */
    private FragmentManager fragmentManager;
    /**
     * Created on the first selection of tab 0 or found again by the "health" tag after a
     * recreation.
     */
    private NewHealthFragment healthFragment;
    private ChatFragment chatFragment;
    private FoundFragment foundFragment;
    private MyFragment myFragment;

    @ViewInject(R.id.buttom_voicechat)
    private ImageButton btnVoiceChat;

    /**
     * One intent reused for every photo broadcast; each successful upload puts the current
     * "userphoto" extra on it again, replacing the last value, before sending.
     */
    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");
    /**
     * Index of the current tab. The starting 10 matches no case and is replaced by 0 in onCreate.
     * onKeyDown checks it against 2.
     */
    private int fgIndex = 10;
    /**
     * Tab to restore under the voice screen when tab 1 is selected. Only a tap on the voice button
     * sets it, copying fgIndex at that moment.
     */
    private int oldTabIndex = 0;
    /**
     * Must run after ViewUtils.inject, or the button fields are still null. The voice button gets
     * a click, a long-click and a touch listener, and they work together through
     * isLongVoiceChatBtn.
     */
    private void initViewFragment() {
        health.setOnClickListener(this);
        chat.setOnClickListener(this);
        my.setOnClickListener(this);
        pelmenex.setOnClickListener(this);

        btnVoiceChat.setOnClickListener(this);
        btnVoiceChat.setOnLongClickListener(mOnVoiceLongClickListener);
        btnVoiceChat.setOnTouchListener(mOnVoiceTouchListener);
    }

    /**
     * Set by a long press on the voice button and read when the finger lifts.
     */
    private boolean isLongVoiceChatBtn = false;
    /**
     * A new dialog is built on each long press. The touch listener uses it only while
     * isLongVoiceChatBtn is true, and that flag is set just before the dialog is created.
     */
    private WaveVoiceDialog mWaveVoiceDialog;

    /**
     * 按键长按事件
     */
    private View.OnLongClickListener mOnVoiceLongClickListener = new View.OnLongClickListener() {
        // Returning true consumes the long press, so the view does not also fire the tap listener
        // on release. Because of that, holding the button opens the recording dialog without
        // selecting tab 1.
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.buttom_voicechat:
                    isLongVoiceChatBtn = true;

                    //暂时关闭当前的语音服务
                    ZeronerApplication.isRunVoiceServer = false;
                    mWaveVoiceDialog = new WaveVoiceDialog(mContext);
                    mWaveVoiceDialog.setOnVoiceWaveResult(mOnVoiceWaveResult);
                    mWaveVoiceDialog.show();
                    // Recognition starts right after show(), while the finger is still down; the
                    // touch listener ends it on ACTION_UP.
                    mWaveVoiceDialog.startDlgVoiceToWord();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 按键按下和松开事件
     */
    private View.OnTouchListener mOnVoiceTouchListener = new View.OnTouchListener() {
        // Returning false leaves the event to the button's own handling, which is what detects
        // taps and long presses for the other two listeners. ACTION_DOWN does nothing here.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                // After a long press, lifting the finger either asks the dialog to interpret the
                // words when no recognition error was reported, or turns the voice server flag
                // back on. In the error branch isLongVoiceChatBtn stays true.
                case MotionEvent.ACTION_UP:
                    if (isLongVoiceChatBtn) {
                        if (!mWaveVoiceDialog.getSpeedError()) {
                            isLongVoiceChatBtn = false;
                            mWaveVoiceDialog.startWordUnderstand();
                        } else {
                            //语音输入失败后，重新开启语音服务
                            ZeronerApplication.isRunVoiceServer = true;
                        }
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * INIT_TYPE is 0 when a recognized speech result opens the screen and 1 when tab selection
     * opens it.
     */
    private void startActivityVoiceChat(int type) {
        Intent intent = new Intent(MainActivity.this, VoiceChatActivity.class);
        intent.putExtra("INIT_TYPE", type);
        startActivity(intent);
    }

    /**
     * Logs the source text and each result line, then puts the event in the static VoiceChatUtil
     * field. The assignment comes before the activity start, so the event is already in place when
     * the voice screen opens with type 0.
     */
    private OnVoiceWaveResult mOnVoiceWaveResult = new OnVoiceWaveResult() {
        @Override
        public void onResult(RiorEngineEvents riorEngineEvents) {
            ArrayList<RiorEngineEvents> arrays = new ArrayList<RiorEngineEvents>();
            ArrayList<String> texts = riorEngineEvents.getResultText();

            LogUtil.d("WaveVoiceDialog", "text = " + riorEngineEvents.getSrcText());
            for (int i = 0; i < texts.size(); i++) {
                LogUtil.d("WaveVoiceDialog", "events" + i + ":" + texts.get(i));
            }
            VoiceChatUtil.riorEngineEvents = riorEngineEvents;
            startActivityVoiceChat(0);
        }
    };

    private boolean isFindView = false;

    /**
     * Maps each button to a tab index: health 3, chat 0, my 4, pelmenex 1, voice 1. Each case sets
     * fgIndex before the call, except the voice case, which leaves fgIndex unchanged so back-key
     * handling keeps the previous tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttom_health:
                fgIndex = 3;
                setTabSelection(3);
                break;
            case R.id.buttom_chat:
                fgIndex = 0;
                setTabSelection(0);
                break;
            case R.id.buttom_my:
                fgIndex = 4;
                setTabSelection(4);
                break;
            // The pelmenex button also maps to index 1, which opens the voice screen. oldTabIndex is
            // not updated on this path.
            case R.id.buttom_pelmenex:
                fgIndex = 1;
                setTabSelection(1);
                break;
            // Example: on the my tab fgIndex is 4. A tap stores 4 in oldTabIndex, and
            // setTabSelection(1) then highlights my again, shows myFragment and starts the voice
            // screen.
            case R.id.buttom_voicechat:
                oldTabIndex = fgIndex;
                setTabSelection(1);

                break;
            default:
                break;
        }
    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示主界面，1表示语音处理，2表示发现，3表示健康，4表示我的界面
     */
    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // clearSelection and hideFragments have just reset every button and hidden every fragment,
        // so each case must highlight its own button and show its own fragment again.
        switch (index) {
            // The chat button selects index 0, but the fragment shown is NewHealthFragment under
            // the tag "health". onCreate looks for that tag to recover it after a recreation.
            case 0:
                chat.setImageIcon(R.drawable.home_down);
                chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                if (healthFragment == null) {
                    // 如果healthFragment为空，则创建一个并添加到界面上
                    healthFragment = new NewHealthFragment();
                    transaction.add(R.id.fl_content, healthFragment, "health");
                } else {
                    // 如果healthFragment不为空，则直接将它显示出来
                    transaction.show(healthFragment);
                }
                break;
            // Only highlights the health button; no fragment is added or shown, so every fragment
            // hidden above stays hidden.
            case 3:
                health.setImageIcon(R.drawable.healthy_down);
                health.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                break;
            // oldTabIndex can only be 0 after onCreate has created healthFragment, and only 4
            // after the my tab has been selected, which creates myFragment. So the matching show
            // call always has a fragment. Any other value restores no highlight or fragment.
            case 1: //语音处理
                if (oldTabIndex == 0) {
                    chat.setImageIcon(R.drawable.home_down);
                    chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                    transaction.show(healthFragment);
                } else if (4 == oldTabIndex) {
                    my.setImageIcon(R.drawable.my_down);
                    my.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                    transaction.show(myFragment);
                }

                //开启语音处理界面
                startActivityVoiceChat(1);
                break;
            // Highlights the voice button with its pressed image and adds foundFragment under the
            // tag "found" the first time, or shows it again later.
            case 2:
                btnVoiceChat.setImageResource(R.drawable.vol_down);
                if (foundFragment == null) {
                    // 如果foundFragment为空，则创建一个并添加到界面上
                    foundFragment = new FoundFragment();
                    transaction.add(R.id.fl_content, foundFragment, "found");
                } else {
                    // 如果foundFragment不为空，则直接将它显示出来
                    transaction.show(foundFragment);
                }

                break;
            case 4:
                my.setImageIcon(R.drawable.my_down);
                my.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                if (myFragment == null) {
                    // 如果myFragment为空，则创建一个并添加到界面上
                    myFragment = new MyFragment();
                    transaction.add(R.id.fl_content, myFragment, "my");
                } else {
                    // 如果myFragment不为空，则直接将它显示出来
                    transaction.show(myFragment);
                }
                break;
            default:
                break;
        }
        // The hides and the single add or show are applied together when the transaction runs, so
        // the container switches from one fragment to the next in one step.
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments are created lazily, so each one is hidden only if it exists yet.
        if (healthFragment != null) {
            transaction.hide(healthFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Resets all five buttons to their normal images. The voice button is an ImageButton, so
        // it gets only an image and no text colour.
        health.setImageIcon(R.drawable.healthy_nor);
        health.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
        chat.setImageIcon(R.drawable.home_nor);
        chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
        btnVoiceChat.setImageResource(R.drawable.vol_nor);
        my.setImageIcon(R.drawable.my_nor);
        my.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
        pelmenex.setImageIcon(R.drawable.pelmenex_nor);
        pelmenex.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the saved state carries "account_removed" or "isConflict", the activity finishes at
        // once, without setting content, registering receivers or starting the voice service.
        if (null != savedInstanceState && savedInstanceState.getBoolean("account_removed", false)) {
            finish();
        } else if (null != savedInstanceState && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
        } else {
            if (null != savedInstanceState && savedInstanceState.getBoolean("isConflict", false)) {
                Toast.makeText(this, "您的账号在另一个地方被登录了！", Toast.LENGTH_SHORT).show();
            }
            LogUtil.i("info", "++被激活++");
            // Content must be set before ViewUtils.inject, which looks up the annotated views in
            // this layout.
            setContentView(R.layout.layout_main);
            ViewUtils.inject(this);
            fragmentManager = getSupportFragmentManager();
            // Fragments restored after a recreation are taken back, so they are hidden and not added twice.
            healthFragment = (NewHealthFragment) fragmentManager.findFragmentByTag("health");
            foundFragment = (FoundFragment) fragmentManager.findFragmentByTag("found");
            myFragment = (MyFragment) fragmentManager.findFragmentByTag("my");

            //注册event bus
            EventBus.getDefault().register(this);
            mContext = this;
            mHandler = new MyHandler();
            // Selecting tab 0 here creates healthFragment. The voice tab's restore path for
            // oldTabIndex 0 relies on that fragment existing.
            fgIndex = 0;
            setTabSelection(0);
            initView();

            initViewFragment();

            // Queued, not run inline, so the startup work in MyHandler runs after onCreate and the
            // first layout.
            mHandler.sendEmptyMessage(1);

            //运行语音
            ZeronerApplication.isRunVoiceServer = true;
            // Started once per creation and stopped in onDestroy.
            VoiceChatServiceManager.startVoiceChatService(this);
            // Clears the update flag and persists it; setters on the config singletons take effect
            // on disk only after save.
            V3_userConfig.getInstance(mContext).setIsUpdate(false);
            V3_userConfig.getInstance(mContext).save(mContext);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // On each start, copies the device address from UserConfig into V3_userConfig's fm_mac and
        // saves, so the two configs agree whenever the screen becomes visible.
        V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
        V3_userConfig.getInstance(mContext).save(mContext);
    }

    /**
     * A null photo string becomes an empty icon. The uid, password and icon are serialized to
     * JSON, Base64-encoded and wrapped by Utils.getRequestMap under "savemembericon". On result 0
     * the listener rebroadcasts the stored photo.
     */
    void uploadUserqqPhoto(String strBitMap) {
        String icon = "";
        if (strBitMap != null) {
            icon = strBitMap;
        }
        QueryNetworkDataAsyncTask personCenter1 = new QueryNetworkDataAsyncTask(
                mContext, R.string.message_login_loading,
                R.string.message_login_success, false, listener);

        HashMap<String, Object> data = new HashMap<String, Object>();
        Savemembericon menberIcon = new Savemembericon();
        menberIcon.setUid(UserConfig.getInstance(mContext).getNewUID());
        menberIcon.setPassword(UserConfig.getInstance(mContext).getPassword());
        menberIcon.setIcon(icon);
        String menber = menberIcon.toJson();
        String menberStr = Base64.encode(menber.getBytes());
        HashMap<String, Object> map = Utils.getRequestMap("savemembericon", menberStr);
        QueryNetworkDataAsyncTask.QueryNetworkDataParam param = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("edtProfileUserphoto", map);
        personCenter1.execute(param);
    }


    /**
     * Sends the account id and a provider tag ("qq" or "wx") as Base64 JSON under
     * "login#logining". After starting the task it sets both provider flags to 1 and saves. The
     * handler then sets one of them to 2, for example "qq" ends with qq 1 and wechat 2.
     */
    private void loginOther(String openId, String other) {

        QueryNetworkDataAsyncTaskObject personCenter = new QueryNetworkDataAsyncTaskObject(
                mContext, R.string.message_login_loading,
                R.string.message_login_success, false, loginEndedOtherListener);

        HashMap<String, Object> data = new HashMap<String, Object>();
        QQLoginContent qq = new QQLoginContent(openId, other);
        String qqinfo = Base64.encode(qq.toJson().getBytes());

        HashMap<String, Object> map = Utils.getRequestMap("login#logining", qqinfo);
        QueryNetworkDataAsyncTaskObject.QueryNetworkDataParamObject param = new QueryNetworkDataAsyncTaskObject.QueryNetworkDataParamObject("user_login_other_action", map);
        personCenter.execute(param);
        UserConfig.getInstance(mContext).setQqOtherlogin(1);
        UserConfig.getInstance(mContext).setWechatLogin(1);
        UserConfig.getInstance(mContext).save(mContext);
    }

    /**
     * Email and password go into a Login object, serialized to JSON, Base64-encoded and sent under
     * "login". loginEndedListener marks the first-login flag when the result is 0.
     */
    private void login(String call, String password) {


        QueryNetworkDataAsyncTask personCenter = new QueryNetworkDataAsyncTask(
                mContext, R.string.message_login_loading,
                R.string.message_login_success, false, loginEndedListener);

        HashMap<String, Object> data = new HashMap<String, Object>();
        Login login = new Login();
        login.setEmail(call);
        login.setPassword(password);

        String loginStr = Base64.encode(login.toJson().getBytes());

        HashMap<String, Object> map = Utils.getRequestMap("login", loginStr);
        QueryNetworkDataAsyncTask.QueryNetworkDataParam param = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("login", map);
        personCenter.execute(param);

    }

    /**
     * Back key down first broadcasts the sport-fragment unregister action. On tab 2 it posts an
     * Onkeydown event for the current page to handle. Otherwise two presses within 2000 ms are
     * needed to leave. Example: a press at 10000 ms (exitTime 0) shows the toast and stores 10000,
     * a press at 11500 (gap 1500) moves the task back and finishes, while a press at 12100 (gap
     * 2100) only toasts again. Returning true consumes the key; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {


            Intent intent = new Intent("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT");
            sendBroadcast(intent);
            if (fgIndex == 2) {     //通知当前界面处理回退键
                EventBus.getDefault().post(new Onkeydown(fgIndex));
            } else {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.into_the_background),
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    //进入后台
                    moveTaskToBack(false);

                    finish();
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * All four actions reach the same receiver, which ignores which action arrived.
     */
    private void initView() {
        mReceiver = new ContentMenuBrodcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kunket.ACTION_PERSONCENTER_USER_PHOTO");
        intentFilter.addAction("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME");
        intentFilter.addAction("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");
        intentFilter.addAction("com.kunket.ACTION_PERSON_GRADE");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Always posts a weight, height and age refresh event. It posts a photo event only when
     * UserConfig holds a photo string, which is decoded to a Bitmap first.
     */
    private class ContentMenuBrodcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new EventWeightAndHeightAndAge());
            if (UserConfig.getInstance(context).getBitmap() != null) {
                EventBus.getDefault().post(new EventUserPhoto(Util.stringtoBitmap(UserConfig.getInstance(context).getBitmap())));
            }
        }
    }

    /**
     * Result 0 means the photo upload succeeded; the stored photo string is then sent on the
     * shared intent.
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener listener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
            if (result == 0) {
                intent.putExtra("userphoto", UserConfig.getInstance(mContext).getBitmap());
                getApplicationContext().sendBroadcast(intent);

            }
        }
    };

    /**
     * Any result that is neither null nor an Integer counts as success and sets the first-login
     * flag. Exceptions from the config calls are caught and printed, so a failure here does not
     * reach the task.
     */
    private QueryNetworkDataAsyncTaskObject.OnTaskEndedObjectListener loginEndedOtherListener = new QueryNetworkDataAsyncTaskObject.OnTaskEndedObjectListener() {

        @Override
        public void onTaskEnded(Object result) {
            try {
                if (!((result instanceof Integer) || (result == null))) {
                    UserConfig.getInstance(mContext).setFirst(true);
                    UserConfig.getInstance(mContext).save(mContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each analytics start and resume here is matched by an end and pause in onPause.
     */
    @Override
    public void onResume() {
        LogUtil.d("cxp", "onResume");
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters the menu receiver that the handler registered, the receiver from initView and
     * the EventBus subscription, and stops the voice chat service started in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMenuReceiver != null) {
            mContext.unregisterReceiver(mMenuReceiver);
        }
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        VoiceChatServiceManager.stopVoiceChatService();
    }


    /**
     * Handles only message 1, the one-time startup sequence posted from onCreate. Each config
     * change in it is followed by save().
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                deviceName = UserConfig.getInstance(MainActivity.this).getDerviceName();
                deviceAddress = UserConfig.getInstance(MainActivity.this).getDerviceAddress();

                UserConfig.getInstance(mContext).setReflush(true);
                UserConfig.getInstance(mContext).save(mContext);

                IntentFilter intentFilter = new IntentFilter("com.kunket.ACTION_SHOW_MENU");
                intentFilter.addAction("com.kunket.ACTION_MAINACTIVITY_FINISH");
                UserConfig.getInstance(mContext).setAppVision(Util.getClientVersionCode(mContext));
                UserConfig.getInstance(mContext).save(mContext);
                //注册广播
                registerReceiver(mMenuReceiver, intentFilter);

                if (UserConfig.getInstance(mContext).isSpalish()) {
                    UserConfig.getInstance(mContext).setSpalish(false);
                    UserConfig.getInstance(mContext).save(mContext);
                }

                // With both user name and password empty, the sign-in screen is started and this
                // activity finishes.
                if ((TextUtils.isEmpty(UserConfig.getInstance(mContext).getUserName())) && (TextUtils.isEmpty(UserConfig.getInstance(mContext).getPassword()))) {
                    UI.startSignin(MainActivity.this);
                    MainActivity.this.finish();
                }

                // TimeService is started only when ServiceUtil does not report a service by that
                // name as running, so repeated startups do not launch it again.
                boolean dd = ServiceUtil.isServiceRunning(mContext, "TimeService");
                if (!dd) {
                    LogUtil.d("service执行启动");
                    Intent serviceIntent = new Intent(MainActivity.this, TimeService.class);
                    startService(serviceIntent);
                }
                mApp = new WeakReference<Context>(mContext);
                aManager = (AudioManager) mApp.get().getSystemService(AUDIO_SERVICE);
                // Saves the current ringer mode so it can be read from UserConfig later.
                UserConfig.getInstance(mContext).setRingModel(aManager.getRingerMode());
                UserConfig.getInstance(mContext).save(mContext);

                // connectOk is set to "" when no device name or address is stored, and to "YY"
                // otherwise. The no-device branch skips login entirely when the user name is
                // empty.
                if ((deviceAddress == null && deviceName == null)) {

                    UserConfig.getInstance(MainActivity.this).setConnectOk("");
                    UserConfig.getInstance(MainActivity.this).save(MainActivity.this);
                    if (TextUtils.isEmpty(UserConfig.getInstance(mContext).getUserName())) {

                    } else {

                        // Login route: the qq flag at 1 wins, then the wechat flag at 1, then
                        // password login with both flags set to 2. Each third-party call sets both
                        // flags to 1 inside loginOther, and the line after it lowers the other
                        // provider to 2.
                        if (UserConfig.getInstance(mContext).getQqOtherlogin() == 1) {
                            loginOther(UserConfig.getInstance(mContext).getUserName(), "qq");
                            UserConfig.getInstance(mContext).setWechatLogin(2);        //防止又走微信
                        } else if (UserConfig.getInstance(mContext).getWechatLogin() == 1) {
                            loginOther(UserConfig.getInstance(mContext).getUserName(), "wx");
                            UserConfig.getInstance(mContext).setQqOtherlogin(2);        //防止又走qq
                        } else {
                            UserConfig.getInstance(mContext).setWechatLogin(2);
                            UserConfig.getInstance(mContext).setQqOtherlogin(2);
                            login(UserConfig.getInstance(mContext).getUserName(), UserConfig
                                    .getInstance(mContext).getPassword());
                        }
                    }
                    UserConfig.getInstance(mContext).save(mContext);


                } else {

                    UserConfig.getInstance(MainActivity.this).setConnectOk("YY");
                    UserConfig.getInstance(MainActivity.this).save(MainActivity.this);
                    if (UserConfig.getInstance(mContext).getQqOtherlogin() == 1) {
                        loginOther(UserConfig.getInstance(mContext).getUserName(), "qq");
                        UserConfig.getInstance(mContext).setWechatLogin(2);        //防止又走微信
                    } else if (UserConfig.getInstance(mContext).getWechatLogin() == 1) {
                        loginOther(UserConfig.getInstance(mContext).getUserName(), "wx");
                        UserConfig.getInstance(mContext).setQqOtherlogin(2);        //防止又走qq
                    } else {
                        // Here login starts before both flags are set to 2, the reverse of the
                        // no-device branch. The order does not matter, because login does not
                        // touch the flags.
                        login(UserConfig.getInstance(mContext).getUserName(), UserConfig
                                .getInstance(mContext).getPassword());
                        UserConfig.getInstance(mContext).setWechatLogin(2);
                        UserConfig.getInstance(mContext).setQqOtherlogin(2);
                    }
                    UserConfig.getInstance(mContext).save(mContext);
                }


                // Analytics setup: debug logging off, automatic activity timing off, online config
                // refreshed and uncaught exceptions reported.
                MobclickAgent.setDebugMode(false);
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.updateOnlineConfig(mContext);
                MobclickAgent.setCatchUncaughtExceptions(true);

                // Copies the BLE debug setting from V3_userConfig into both static debug switches
                // of the BLE library.
                if (V3_userConfig.getInstance(mContext).isBleFlag()) {
                    Constants.Debug.DEBUG = true;
                    Constants.Debug.flag = true;
                } else {
                    Constants.Debug.DEBUG = false;
                    Constants.Debug.flag = false;

                }

                // 每项数据在未同步过、今天还没同步过或刚退出过时重新同步
                TB_httprequest httprequest = HttpRequestBiz.getInstance().queryServerByDate(UserConfig.getInstance(mContext).getNewUID(), "getProfile");
                // A record from an earlier day, of any month or year, queues the download again.
                if (httprequest.getUpload() == 0
                        || !new DateUtil(httprequest.getTime(), false).isToday()
                        || ZeronerApplication.exitFlag) {
                    // Each record is looked up by user id and request name. An upload value of 0
                    // means never synced. For example, a record stamped yesterday fails isToday
                    // and the task is queued again. A true exitFlag forces every check in this
                    // run.
                    DownLoadPersonInfoDataTask task = new DownLoadPersonInfoDataTask(mContext);
                    BackgroundThreadManager_upOrdown.getInstance().addTask(task);
                }

                // Same rule as the profile check, for the sleep data record.
                TB_httprequest httprequest1 = HttpRequestBiz.getInstance().queryServerByDate(UserConfig.getInstance(mContext).getNewUID(), "dlSleepData");
                if (httprequest1.getUpload() == 0
                        || !new DateUtil(httprequest1.getTime(), false).isToday()
                        || ZeronerApplication.exitFlag) {
                    DownloadSleepDataTask sleepTask = new DownloadSleepDataTask(mContext);
                    BackgroundThreadManager_upOrdown.getInstance().addTask(sleepTask);
                }

                // Same rule for the weight data record.
                TB_httprequest httprequest2 = HttpRequestBiz.getInstance().queryServerByDate(UserConfig.getInstance(mContext).getNewUID(), "v3weightdata#download");
                if (httprequest2.getUpload() == 0
                        || !new DateUtil(httprequest2.getTime(), false).isToday()
                        || ZeronerApplication.exitFlag) {
                    DownloadWeightDataTask weightTask = new DownloadWeightDataTask(mContext);
                    BackgroundThreadManager_upOrdown.getInstance().addTask(weightTask);
                }

                // Same rule for the sport data record.
                TB_httprequest httprequest3 = HttpRequestBiz.getInstance().queryServerByDate(UserConfig.getInstance(mContext).getNewUID(), "v3sportdata#download");
                if (httprequest3.getUpload() == 0
                        || !new DateUtil(httprequest3.getTime(), false).isToday()
                        || ZeronerApplication.exitFlag) {
                    DownLoadSportDataTask sportTask = new DownLoadSportDataTask(mContext);
                    BackgroundThreadManager_upOrdown.getInstance().addTask(sportTask);
                }

                // Same rule for the phone model record.
                TB_httprequest httprequest5 = HttpRequestBiz.getInstance().queryServerByDate(UserConfig.getInstance(mContext).getNewUID(), "phoneCategory");
                if (httprequest5.getUpload() == 0
                        || !new DateUtil(httprequest5.getTime(), false).isToday()
                        || ZeronerApplication.exitFlag) {
                    LoadPhoneModelTask phoneModeTask = new LoadPhoneModelTask(mContext);
                    BackgroundThreadManager_upOrdown.getInstance().addTask(phoneModeTask);
                }
                // The grade task is queued on every startup, with no record check.
                BackgroundThreadManager_upOrdown.getInstance().addTask(new GradeTask(mContext));

                // This photo check comes last and clears exitFlag only inside its branch, so a
                // true flag still forces all the checks above in this run. Example: with exitFlag
                // true all five tasks and the photo upload are queued, then the flag becomes
                // false.
                TB_httprequest httprequest7 = HttpRequestBiz.getInstance().queryServerByDate(UserConfig.getInstance(mContext).getNewUID(), "savemembericon");
                if (httprequest7.getUpload() == 0
                        || !new DateUtil(httprequest7.getTime(), false).isToday()
                        || ZeronerApplication.exitFlag) {
                    // Passes the stored photo string from UserConfig, which may be null.
                    UploadUserqqPhotoTask qqphoto_task = new UploadUserqqPhotoTask(mContext, UserConfig.getInstance(mContext).getBitmap());
                    BackgroundThreadManager_upOrdown.getInstance().addTask(qqphoto_task);
                    ZeronerApplication.exitFlag = false;
                }

            }

        }
    }


    // 收到结束广播时关闭界面
    private BroadcastReceiver mMenuReceiver = new BroadcastReceiver() {

        // Only the finish action closes the activity; an ACTION_SHOW_MENU broadcast is received
        // and ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.kunket.ACTION_SHOW_MENU")
                    && intent.getAction().equals("com.kunket.ACTION_MAINACTIVITY_FINISH")) {
                finish();
            }
        }
    };

    /**
     * Time of the last back-press toast. Starting at 0 makes the first press always show the
     * toast, since the current time is far past 2000 ms.
     */
    long exitTime = 0;

    /**
     * Result 0 means the password login succeeded, and only then is the first-login flag set and
     * saved.
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener loginEndedListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
            if (result == 0) {
                UserConfig.getInstance(mContext).setFirst(true);
                UserConfig.getInstance(mContext).save(mContext);
            }
        }
    };

    /**
     * On result 0 the stored version string is parsed as a decimal int (parseInt throws on
     * anything else) and compared with the stored app version code. For example "35" against 34
     * sends the software update broadcast. A result of -3 shows the network error toast.
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener versionEndedListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
            if (result == 0) {
                int curver = Integer.parseInt(UserConfig.getInstance(mContext).getVer());
                if (curver > UserConfig.getInstance(mContext).getAppVision()) {
                    mContext.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_SOFTWARE_UPDATE"));
                }
            }
            if (result == -3) {

                Toast.makeText(mContext,
                        R.string.message_network_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };


    //eventbus 界面消息返回
    public void onEventMainThread(H5bottomBar event) {
        // The bottom bar follows the event's flag. INVISIBLE keeps the bar's space in the layout,
        // so the content area does not resize when it hides.
        if (event.isBarFlag()) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

}
