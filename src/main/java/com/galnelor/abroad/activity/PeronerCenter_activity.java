/*
 * Loads the stored PersonInfo JSON into the form and falls back to defaults for empty fields. Save
 * first checks the nickname and that height and weight are whole numbers. It then writes
 * everything locally, broadcasts, and finally starts the network upload. Email and phone binding
 * go through BindingEmailActivity; the returned value is only shown on this screen, not saved by
 * it. The screen closes only when the upload task reports 0.
 */
package com.galnelor.abroad.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.EdtProfile;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.eventbus.EventWeightAndHeightAndAge;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask.OnTaskEndedListener;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask.QueryNetworkDataParam;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The personal centre: the user's nickname, gender, birthday (yyyy-MM-dd), height (cm) and
 * weight (kg), and the bound email and phone. Save keeps the profile locally (UserConfig user
 * info, as InitialHeadNickName does), tells the main screen (nickname broadcast) and the My tab
 * (EventWeightAndHeightAndAge), asks the band to take the new profile (ACTION_TARGET_STEPS flag 1)
 * and sends it to the server (edtProfile); a successful answer closes the screen. The email and
 * phone rows open BindingEmailActivity.
 */
public class PeronerCenter_activity extends BaseActivity {

	/**
	 * The request code sent to BindingEmailActivity; onActivityResult tests the result code 120,
	 * not this value.
	 */
	private static final int REQUEST_BINDING = 120;

	private Context mContext;
	private EditText nickNameEt;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	private TextView birthdayTv;
	private EditText heightEt;
	private EditText weightEt;
	private TextView emailTv;
	private TextView phoneTv;
	private PersonInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_peroner_center);
		setTitleText(R.string.scr_person_center_title);
		nickNameEt = (EditText) findViewById(R.id.person_center_nickname);
		maleRb = (RadioButton) findViewById(R.id.person_center_male);
		femaleRb = (RadioButton) findViewById(R.id.person_center_female);
		birthdayTv = (TextView) findViewById(R.id.person_center_birthday);
		heightEt = (EditText) findViewById(R.id.person_center_height);
		weightEt = (EditText) findViewById(R.id.person_center_weight);
		emailTv = (TextView) findViewById(R.id.person_center_email);
		phoneTv = (TextView) findViewById(R.id.person_center_phone);

		String str = getUserConfig().getUserInfo();
		// An empty stored string, or JSON that parses to null, yields a blank PersonInfo, so the
		// setters in save always have an object.
		info = TextUtils.isEmpty(str) ? null : new Gson().fromJson(str, PersonInfo.class);
		if (info == null) {
			info = new PersonInfo();
		}
		nickNameEt.setText(info.getNickName());
		// Gender comes from UserConfig, not from info; any value but "female" checks the male
		// button.
		if ("female".equals(getUserConfig().getGender())) {
			femaleRb.setChecked(true);
		} else {
			maleRb.setChecked(true);
		}
		// Defaults appear only when the stored field is empty, and they are saved if the user
		// presses save unchanged.
		birthdayTv.setText(TextUtils.isEmpty(info.getBirthday()) ? "1990-01-01" : info.getBirthday());
		heightEt.setText(TextUtils.isEmpty(info.getHeight()) ? "170" : info.getHeight());
		weightEt.setText(TextUtils.isEmpty(info.getWeight()) ? "60" : info.getWeight());
		emailTv.setText(bindingText(getUserConfig().getEmail()));
		phoneTv.setText(bindingText(getUserConfig().getPhone()));

		birthdayTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickBirthday();
			}
		});
		emailTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the displayed text, which may be the no_binding placeholder rather than
				// an address.
				startBinding(1, emailTv.getText().toString());
			}
		});
		phoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBinding(2, phoneTv.getText().toString());
			}
		});
		findViewById(R.id.person_center_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * A null or empty value shows the no_binding string.
	 */
	private String bindingText(String value) {
		return TextUtils.isEmpty(value) ? getString(R.string.no_binding) : value;
	}

	/**
	 * BindingEmailActivity: "Type" 1 email, 2 phone; "content" the bound value or no_binding.
	 */
	private void startBinding(int type, String content) {
		Intent intent = new Intent(mContext, BindingEmailActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("content", content);
		startActivityForResult(intent, REQUEST_BINDING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on result code 120 and ignores requestCode; a missing "bindingtype" counts as
		// email.
		if (resultCode == 120 && data != null) {
			String content = data.getStringExtra("bindingcontent");
			if (data.getIntExtra("bindingtype", 1) == 1) {
				emailTv.setText(bindingText(content));
			} else {
				phoneTv.setText(bindingText(content));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void pickBirthday() {
		// The month is 1-based here, like the text, and is turned into the picker's 0-based month
		// below.
		int year = 1990, month = 1, day = 1;
		// Expects yyyy-MM-dd; any other shape or a non-number part leaves 1990-01-01.
		String[] parts = birthdayTv.getText().toString().split("-");
		if (parts.length == 3) {
			try {
				year = Integer.parseInt(parts[0].trim());
				month = Integer.parseInt(parts[1].trim());
				day = Integer.parseInt(parts[2].trim());
			} catch (NumberFormatException e) {
				// keeps 1990-01-01
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				// The picker's month is 0-based; for example March 5, 2000 arrives as m=2 and is
				// written "2000-03-05".
				birthdayTv.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d));
			}
		}, year, month - 1, day);
		// The latest selectable date is now, so no birthday can lie in the future.
		dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		dialog.show();
	}

	private void save() {
		String nick = nickNameEt.getText().toString().trim();
		// An empty nickname stops the save before anything is stored or sent.
		if (TextUtils.isEmpty(nick)) {
			Toast.makeText(mContext, R.string.person_nickname_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		int height;
		int weight;
		try {
			// Both values must parse as whole numbers; "170.5" or an empty field stops the save
			// with a toast, and nothing is stored.
			height = Integer.parseInt(heightEt.getText().toString().trim());
			weight = Integer.parseInt(weightEt.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(mContext, R.string.scr_person_center_number, Toast.LENGTH_SHORT).show();
			return;
		}
		String gender = femaleRb.isChecked() ? "female" : "male";
		String birthday = birthdayTv.getText().toString();

		info.setNickName(nick);
		info.setGender(gender);
		info.setBirthday(birthday);
		// Stores the text of the parsed int, so " 0170 " is saved as "170".
		info.setHeight(String.valueOf(height));
		info.setWeight(String.valueOf(weight));
		// Local storage is written before the upload and does not depend on it, so a failed upload
		// still leaves the new profile saved on the device.
		getUserConfig().setUserInfo(new Gson().toJson(info));
		getUserConfig().setGender(gender);
		getUserConfig().setHeight(height);
		getUserConfig().setWeight(weight);
		getUserConfig().save(mContext);

		Intent nickNameIntent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME");
		nickNameIntent.putExtra("nickName", nick);
		mContext.sendBroadcast(nickNameIntent);
		EventBus.getDefault().post(new EventWeightAndHeightAndAge());
		Intent targetIntent = new Intent("com.kunket.ACTION_TARGET_STEPS");
		targetIntent.putExtra("flag", 1);
		mContext.sendBroadcast(targetIntent);

		QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(mContext, R.string.person_loading,
				R.string.person_loading_success, true, sendMessageListener);
		EdtProfile profile = new EdtProfile();
		profile.setUid(getUserConfig().getNewUID());
		profile.setPassword(getUserConfig().getPassword());
		profile.setNickname(nick);
		profile.setIcon(getUserConfig().getPhotoURL());
		profile.setHeight(height);
		profile.setWeight(weight);
		profile.setBirthday(birthday);
		profile.setGender(gender);
		// The profile JSON, which includes the stored password, is Base64-encoded and placed into
		// the request map under "edtProfile".
		String edPersonstr = Base64.encode(profile.toJson().getBytes());
		HashMap<String, Object> requestParams = Utils.getRequestMap("edtProfile", edPersonstr);
		task.execute(new QueryNetworkDataParam("edtProfile", requestParams));
	}

	private OnTaskEndedListener sendMessageListener = new OnTaskEndedListener() {
		@Override
		public void onTaskEnded(int result) {
			// Any result other than 0 keeps the screen open with the entered values, so save can
			// be pressed again.
			if (result == 0) {
				finish();
			}
		}
	};
}
