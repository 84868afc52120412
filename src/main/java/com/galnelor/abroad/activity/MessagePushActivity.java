/*
 * Shows a screen of per-app message push toggles, filling each from the stored user config or from
 * static fields on ZeronerApplication and writing each change back immediately through its own
 * check listener. onCreate inflates the layout, injects the annotated views and calls initView,
 * which sets every toggle's state before it attaches any listener. On each resume the activity
 * checks whether its own package appears in the system's list of enabled notification listeners.
 * It enables or disables two toggles to match, and while access is missing it offers a dialog that
 * leads to the listener settings. A picker activity returns an app name and package, which are
 * shown, saved and used to unlock the SMS toggle.
 */
package com.galnelor.abroad.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.view.CheckPrefView;
import com.galnelor.abroad.view.WeekrepeatView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 定制消息推送界面
 *
 */
public class MessagePushActivity extends BaseActivity {

    /**
     * Annotated fields stay null until ViewUtils.inject runs in onCreate, so nothing may touch
     * them before that call.
     */
    @ViewInject(R.id.settings_phone)
    private CheckPrefView settingAlert;
    @ViewInject(R.id.settings_message)
    private CheckPrefView settingSms;
    @ViewInject(R.id.settings_qq)
    private CheckPrefView settingQQ;
    /**
     * These three toggles carry no annotation and are assigned by findViewById inside initView
     * instead.
     */
    private CheckPrefView settingLine;
    private CheckPrefView settingKakaoTalk;
    private CheckPrefView settingGmail;

    /**
     * Holds the activity itself so the anonymous listeners below can pass a Context to save, where
     * `this` would refer to the listener.
     */
    private Context mContext;

    /**
     * Intent action that openNotificationAccess uses to open the system screen for granting
     * notification access.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * Settings.Secure key whose value is a colon-separated list of flattened component names that
     * isEnabled parses.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS =
            "enabled_notification_listeners";
    @ViewInject(R.id.button_back_menu)
    private Button backTomenu;

    @ViewInject(R.id.set_apk_mms)
    private WeekrepeatView settingSmsApk;

    @ViewInject(R.id.settings_wechat)
    private CheckPrefView settingWeiXing;


    @ViewInject(R.id.settings_facebook)
    private CheckPrefView settingfacebook;

    @ViewInject(R.id.settings_skype)
    private CheckPrefView settingskype;

    @ViewInject(R.id.settings_whatsapp)
    private CheckPrefView settingwhatsapp;

    @ViewInject(R.id.settings_twieer)
    private CheckPrefView settingtwitter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_push);
        mContext = this;
        // Must follow setContentView, because injection resolves ids against the inflated layout,
        // and must precede initView, which dereferences the injected fields.
        ViewUtils.inject(this);
        setTitleText(R.string.activity_message_text);
        initView();

    }

    private void initView() {
        // A stored non-empty app name is shown as "name-package", so name "Messages" with package
        // "com.x" reads "Messages-com.x". With no name, the SMS toggle stays disabled until
        // onActivityResult receives a pick.
        if (getUserConfig().getApkName() != null && !getUserConfig().getApkName().equals("")) {
            settingSmsApk.setDescription(getUserConfig().getApkName() + "-" + getUserConfig().getApkPackage());
        } else {
            settingSms.setEnabled(false);
        }

        // Must run before the setChecked calls below, which dereference these three fields.
        settingLine = (CheckPrefView) findViewById(R.id.settings_line);
        settingKakaoTalk = (CheckPrefView) findViewById(R.id.settings_kakaotalk);
        settingGmail = (CheckPrefView) findViewById(R.id.settings_gmail);
        // The phone toggle shows the inverse of the power-saving setting: checked means power
        // saving is off.
        settingAlert.setChecked(!getUserConfig().isPowerSaving());
        settingQQ.setChecked(getUserConfig().isQqOpen());
        settingWeiXing.setChecked(getUserConfig().isWeiChatOpen());
        settingfacebook.setChecked(getUserConfig().isFacebookopen());
        settingskype.setChecked(getUserConfig().isSkypeopen());
        settingwhatsapp.setChecked(getUserConfig().isWhatsappopen());
        settingtwitter.setChecked(getUserConfig().isTwitteropen());
        settingLine.setChecked(getUserConfig().isLineOpen());
        settingKakaoTalk.setChecked(getUserConfig().isKakaoTalkOpen());
        settingGmail.setChecked(getUserConfig().isGmailOpen());
        // SMS state comes from a static field rather than from getUserConfig, and smsListener
        // writes only that field, so this toggle is never passed to save.
        settingSms.setChecked(ZeronerApplication.smsAlert);
        // Listeners are attached only after every setChecked above, so restoring the saved states
        // does not fire them and rewrite the config.
        settingAlert.setOnCheckedChangeListener(phoneListener);
        settingSms.setOnCheckedChangeListener(smsListener);
        settingQQ.setOnCheckedChangeListener(qqListener);
        settingWeiXing.setOnCheckedChangeListener(weChatListener);
        settingfacebook.setOnCheckedChangeListener(facebookListener);
        settingtwitter.setOnCheckedChangeListener(twwiterListener);
        settingskype.setOnCheckedChangeListener(skypeListener);
        settingwhatsapp.setOnCheckedChangeListener(whatsappListener);
        settingLine.setOnCheckedChangeListener(lineListener);
        settingKakaoTalk.setOnCheckedChangeListener(kakaoTalkListener);
        settingGmail.setOnCheckedChangeListener(gmailListener);
    }

    /**
     * 打开系统设置中的辅助服务
     *
     */
    @OnClick(R.id.excluedlayout)
    public void toSysSetting(View view) {
        // Opens the system accessibility settings by action string; no result is awaited.
        Intent intent = new Intent(
                "android.settings.ACCESSIBILITY_SETTINGS");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the notification-access screen refreshes the
        // two toggles without restarting the activity.
        if (!isEnabled()) {
            settingQQ.setEnabled(false);
            settingWeiXing.setEnabled(false);
        } else {
            settingQQ.setEnabled(true);
            settingWeiXing.setEnabled(true);
        }

        // The dialog reappears on each resume while access is still missing, even after the user
        // cancelled it before.
        if (!isEnabled()) {
            showConfirmDialog();
        }
    }

    /**
     * Checked turns power saving off and saves before both static flags become true. Unchecked
     * turns power saving on, saves, and clears both flags.
     */
    private CompoundButton.OnCheckedChangeListener phoneListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                byte[] bytes = new byte[1];
                bytes[0] = 3;
                getUserConfig().setPowerSaving(false);
                getUserConfig().save(mContext);
                ZeronerApplication.flag = true;
                ZeronerApplication.phoneAlert = true;

            } else {
                getUserConfig().setPowerSaving(true);
                getUserConfig().save(mContext);
                ZeronerApplication.flag = false;
                byte[] bytes = new byte[1];
                bytes[0] = 2;
                ZeronerApplication.phoneAlert = false;
            }
        }
    };

    /**
     * Updates only the static flag, with no save, so the choice lasts only as long as that field
     * holds it.
     */
    private CompoundButton.OnCheckedChangeListener smsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                ZeronerApplication.smsAlert = true;
            } else {
                ZeronerApplication.smsAlert = false;
            }
        }
    };

    /**
     * Each app listener follows one pattern: set the open flag and the app's package value, then
     * save. When unchecked it stores "com" as the package value.
     */
    private CompoundButton.OnCheckedChangeListener qqListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setQqOpen(true);
                getUserConfig().setQqPackageName("com.tencent.mobileqq");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setQqOpen(false);
                getUserConfig().setQqPackageName("com");
                getUserConfig().save(mContext);
            }
        }
    };


    /**
     * Same pattern as qqListener, applied to the facebook flag and package setter.
     */
    private CompoundButton.OnCheckedChangeListener facebookListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setFacebookopen(true);
                getUserConfig().setMessageFacebook("com.facebook.orca");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setFacebookopen(false);
                getUserConfig().setMessageFacebook("com");
                getUserConfig().save(mContext);
            }
        }
    };

    /**
     * Same pattern as qqListener, applied to the twitter flag and package setter.
     */
    private CompoundButton.OnCheckedChangeListener twwiterListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setTwitteropen(true);
                getUserConfig().setMessageTwitter("com.twitter.android");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setTwitteropen(false);
                getUserConfig().setMessageTwitter("com");
                getUserConfig().save(mContext);
            }
        }
    };

    /**
     * Same pattern as qqListener, applied to the skype flag and package setter.
     */
    private CompoundButton.OnCheckedChangeListener skypeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setSkypeopen(true);
                getUserConfig().setMessageSkype("com.skype.rover");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setSkypeopen(false);
                getUserConfig().setMessageSkype("com");
                getUserConfig().save(mContext);
            }
        }
    };

    /**
     * Same pattern as qqListener, applied to the whatsapp flag and package setter.
     */
    private CompoundButton.OnCheckedChangeListener whatsappListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setWhatsappopen(true);
                getUserConfig().setMessageWhatsapp("com.whatsapp");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setWhatsappopen(false);
                getUserConfig().setMessageWhatsapp("com");
                getUserConfig().save(mContext);
            }
        }
    };


    /**
     * Same pattern as qqListener. Along with settingQQ, this toggle is enabled or disabled by
     * onResume according to notification access.
     */
    private CompoundButton.OnCheckedChangeListener weChatListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setWeiChatOpen(true);
                getUserConfig().setWeiChatPackageName("com.tencent.mm");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setWeiChatOpen(false);
                getUserConfig().setWeiChatPackageName("com");
                getUserConfig().save(mContext);
            }
        }
    };

    /**
     * Same pattern as qqListener, applied to the line flag and package setter.
     */
    private CompoundButton.OnCheckedChangeListener lineListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setLineOpen(true);
                getUserConfig().setMessageLine("jp.naver.line.android");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setLineOpen(false);
                getUserConfig().setMessageLine("com");
                getUserConfig().save(mContext);
            }
        }
    };

    /**
     * Same pattern as qqListener, applied to the kakaoTalk flag and package setter.
     */
    private CompoundButton.OnCheckedChangeListener kakaoTalkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setKakaoTalkOpen(true);
                getUserConfig().setMessageKakaoTalk("com.kakao.talk");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setKakaoTalkOpen(false);
                getUserConfig().setMessageKakaoTalk("com");
                getUserConfig().save(mContext);
            }
        }
    };

    /**
     * Same pattern as qqListener, applied to the gmail flag and package setter.
     */
    private CompoundButton.OnCheckedChangeListener gmailListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getUserConfig().setGmailOpen(true);
                getUserConfig().setMessageGmail("com.google.android.gm");
                getUserConfig().save(mContext);

            } else {
                getUserConfig().setGmailOpen(false);
                getUserConfig().setMessageGmail("com");
                getUserConfig().save(mContext);
            }
        }
    };

    /**
     * Suppresses lint's API-level check for the builder calls below. OK opens the notification
     * listener settings, while Cancel or the back key only dismisses the dialog.
     */
    @SuppressLint("NewApi")
    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.notification_push_open))
                .setTitle(getString(R.string.notification_push_title)).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                openNotificationAccess();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).create().show();
    }

    /**
     * Example: a value of "a.b/a.b.Svc:c.d/c.d.Other" splits into two names, and the method
     * returns true if either one's package equals ours. A null or empty value returns false, and
     * entries that fail to unflatten come back null and are skipped.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fire-and-forget: any change the user makes is picked up by the isEnabled check in the next
     * onResume.
     */
    private void openNotificationAccess() {
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    @OnClick(R.id.selectapk)
    public void toSlectSmsApk(View view) {
        // Request code 50 is passed here, but onActivityResult tests only the result code.
        Intent intent = new Intent(mContext, PackageNameActivity.class);
        startActivityForResult(intent, 50);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_PACKAGE, data must be non-null and carry both extras. The description, the
        // saved config and the re-enabled SMS toggle all come from the same two extras, undoing
        // the disabling done in initView.
        if (resultCode == PackageNameActivity.RESULT_PACKAGE) {
            settingSmsApk.setDescription(data.getStringExtra("apkName") + "-" + data.getStringExtra("apkPackage"));
            getUserConfig().setApkName(data.getStringExtra("apkName"));
            getUserConfig().setApkPackage(data.getStringExtra("apkPackage"));
            getUserConfig().save(mContext);
            settingSms.setEnabled(true);
        }
        // The superclass is called for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.button_back_menu)
    public void backTomenu(View v) {
        // Closes this screen. Toggle changes were already saved in their listeners, so nothing is
        // lost.
        finish();
    }

}
