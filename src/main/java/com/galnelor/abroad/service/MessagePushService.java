package com.galnelor.abroad.service;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.galnelor.abroad.SQLiteTable.TB_PUSH_SOFT;
import com.galnelor.abroad.SQLiteTable.TB_PushSoft;
import com.galnelor.abroad.biz.SoftPushBiz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import org.litepal.crud.DataSupport;

import java.util.Calendar;

/**
 * 消息推送服务: Android binds it once the user grants the notification access that
 * MessagePushActivity asks for. A notification of an app switched on there (UserConfig's open
 * flags and package names), of an extra app (TB_PUSH_SOFT, OtherSoftwareMessagePushActivity) or,
 * with the SMS alert on, of the SMS app picked there goes to the connected band as a text alert;
 * an SMS is also announced with the phone state frame (type 1). Each message goes once
 * (SoftPushBiz over TB_PushSoft); the messages of earlier days are dropped.
 */
public class MessagePushService extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Context context = getApplicationContext();
		UserConfig config = UserConfig.getInstance(context);
		String pkg = sbn.getPackageName();
		Bundle extras = sbn.getNotification().extras;
		CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
		boolean sms = ZeronerApplication.smsAlert && pkg.equals(config.getApkPackage());
		if (text == null || !(sms || isChosen(config, pkg)) || !WristBandDevice.getInstance(context).isConnected()) {
			return;
		}
		String message = title == null ? text.toString() : title + ": " + text;
		String uid = "" + config.getNewUID();
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1, day = today.get(Calendar.DAY_OF_MONTH);
		SoftPushBiz biz = new SoftPushBiz();
		DataSupport.deleteAll(TB_PushSoft.class, "uid = ? AND year * 10000 + month * 100 + day < cast(? as integer)", uid, "" + (year * 10000 + month * 100 + day));
		if (biz.queryMessagePush(uid, message) > 0) {
			return;
		}
		TB_PushSoft pushed = new TB_PushSoft();
		pushed.setUID(uid);
		pushed.setMessage(message);
		pushed.setYear(year);
		pushed.setMonth(month);
		pushed.setDay(day);
		pushed.save();
		if (sms) {
			NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(context,
					WristBandDevice.getInstance(context).setPhoneStatue(1, 0, 0, null)));
		}
		WristBandDevice.getInstance(context).writeWristBandFontLibrary(context, sms ? 1 : 2, message);
	}

	/** Whether the user switched the app on, or added it to the extra apps. */
	private static boolean isChosen(UserConfig config, String pkg) {
		return config.isQqOpen() && pkg.equals(config.getQqPackageName())
				|| config.isWeiChatOpen() && pkg.equals(config.getWeiChatPackageName())
				|| config.isFacebookopen() && pkg.equals(config.getMessageFacebook())
				|| config.isTwitteropen() && pkg.equals(config.getMessageTwitter())
				|| config.isSkypeopen() && pkg.equals(config.getMessageSkype())
				|| config.isWhatsappopen() && pkg.equals(config.getMessageWhatsapp())
				|| config.isLineOpen() && pkg.equals(config.getMessageLine())
				|| config.isKakaoTalkOpen() && pkg.equals(config.getMessageKakaoTalk())
				|| config.isGmailOpen() && pkg.equals(config.getMessageGmail())
				|| DataSupport.where("packagename = ?", pkg).count(TB_PUSH_SOFT.class) > 0;
	}
}
