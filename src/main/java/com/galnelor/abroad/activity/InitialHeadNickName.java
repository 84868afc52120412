/*
 * Collects a new user's nickname, head picture, birthday, height, weight, body condition and work
 * type, then submits the profile. The text shown in the SelectinfoView rows is the shared state:
 * the height, weight and birthday dialogs only write that text, and sendPerson reads it back
 * later. Work-type and body choices are saved to UserConfig as soon as they are picked. A head
 * picture goes from camera or gallery to the system crop activity to setPicToView, which uploads
 * it and, on success, stores and broadcasts it. sendPerson checks the nickname, stores a local
 * JSON profile, sends an edtProfile request and opens sign-in when that request ends.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.gps.util.BitmapUtils;
import com.galnelor.abroad.moldel.EdtProfile;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.Savemembericon;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask.OnTaskEndedListener;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask.QueryNetworkDataParam;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.RoundImageView;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.widgets.dialog.CameraDialog;
import com.galnelor.abroad.widgets.dialog.DatetimeDialog;
import com.galnelor.abroad.widgets.dialog.DatetimePickerView;
import com.galnelor.abroad.widgets.dialog.HeightDialog;
import com.galnelor.abroad.widgets.dialog.WeightDialog;
import com.galnelor.abroad.widgets.dialog.WorkTypeDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 该界面是用户信息设置界面
 */
public class InitialHeadNickName extends BaseActivity implements CameraDialog.OnCameraConfirmListener, DatetimeDialog.OnConfirmListener,WeightDialog.OnWeightConfirmListener, HeightDialog.OnHeightConfirmListener{

	private Context mContext;
	@ViewInject(R.id.initial_steup_back)
	private RelativeLayout back_btn;
	@ViewInject(R.id.button_back_menu)
	private Button backtomenu;
	@ViewInject(R.id.initial_steup_ok)
	private RelativeLayout next_btn;
	@ViewInject(R.id.setup_instructions)
	private TextView setupInstructionsTv;
	@ViewInject(R.id.initial_setup_head)
	private RoundImageView personPhoto;
	@ViewInject(R.id.nickname)
	private EditText nikcname;
	
	@ViewInject(R.id.settings_birthday)
	private SelectinfoView settingBirthday;
	@ViewInject(R.id.settings_height)
	private SelectinfoView settingHeight;
	@ViewInject(R.id.settings_weight)
	private SelectinfoView settingWeight;
	@ViewInject(R.id.settings_body)
	private SelectinfoView settingbody;
	@ViewInject(R.id.settings_work)
	private SelectinfoView settingWorkType;
	/**
	 * End-of-day instant the birthday dialog opens on; only updateClearTime sets it.
	 */
	private long timeMillis;
	private DatetimeDialog dateDialog;
	private HeightDialog heightDialog;
	private WeightDialog weightDialog;
	private WorkTypeDialog workTypeDialog;

	
	@ViewInject(R.id.select_initial_birthday)
	private DatetimePickerView mPicker;
	@ViewInject(R.id.picker_datetime_tv)
	private TextView mDatetimeTv;
	private CameraDialog dialog;
	
	
	/**
	 * Broadcast sent by the photo-upload listener after a successful upload; the userphoto extra
	 * is put on it just before each send.
	 */
	private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO");
	/**
	 * Broadcast carrying the entered nickname, sent from sendPerson before the profile request
	 * starts.
	 */
	private Intent nickNameIntent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME");
	/**
	 * Holds the last cropped picture from setPicToView. sendPerson falls back to the boy_head
	 * drawable while it is null, and the upload listener encodes it again on success.
	 */
	private Bitmap bitMap;
	private String height;
	private String weight;
	/**
	 * The default "male" is replaced in onCreate by the GENDER_SELECT extra; initView picks the
	 * head picture from it and sendPerson stores it with the profile.
	 */
	private String gender = "male";
	public static final String GENDER_SELECT = "genderselect";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.initial_setup_head_nickname);
		// inject fills every @ViewInject field and binds the @OnClick methods, so mPicker and the
		// other views can only be used after this call.
		ViewUtils.inject(this);
		mPicker.setType(DatetimePickerView.Type.DATE);
		mPicker.set(1970, 1, 1);
		setTitleText(R.string.action_settings);
		backtomenu.setVisibility(View.INVISIBLE);
		gender = getIntent().getStringExtra(GENDER_SELECT);
		initView();
	}



	private void initView() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -24);
		// The current time minus 24 years, moved to 23:59:59.999 of that day, becomes the date the
		// birthday dialog opens on.
		updateClearTime(cal.getTimeInMillis());

		if (gender.equals("male")) {
			personPhoto.setImageResource(R.drawable.boy_head);
		} else if (gender.equals("female")) {
			personPhoto.setImageResource(R.drawable.girl_head);
		}
		
		String nick = getUserConfig().getRegNickName();
		if(nick != null){
			nikcname.setText(nick);
		}
		
		// Puts the cursor after any prefilled nickname, for example at index 5 for a
		// five-character name.
		Editable ea = nikcname.getText();
		nikcname.setSelection(ea.length());
		setupInstructionsTv.setText(getResources().getString(R.string.setup_instructions));
		// These defaults are what sendPerson submits unless a dialog changes them, because it
		// reads the values back from these views.
		settingHeight.setMessageText("170");
		settingWeight.setMessageText("60");
		settingBirthday.setMessageText("1990-01-01");
		settingbody.setMessageText(getResources().getString(R.string.heart_health_normal));
		settingWorkType.setMessageText(getResources().getString(R.string.middle_sport));
	}
	
	
	/**
	 * 点击生日时间设置的方法
	 * @param v
	 */
	@OnClick(R.id.settings_birthday)
	public void setBirthday(View v){
		// Opens at timeMillis; OnConfirm(Date, String) changes only the displayed text, so each
		// reopening starts from the initView date.
		dateDialog = new DatetimeDialog(mContext, new Date(timeMillis),DatetimePickerView.Type.DATE);
		dateDialog.setOnConfirmListener(this);
		dateDialog.show();
	}
	
	/**
	 * 点击身高设置的方法
	 * @param v
	 */
	@OnClick(R.id.settings_height)
	public void setHeight(View v){
		heightDialog = new HeightDialog(mContext);
		heightDialog.setOnHeightConfirmListener(this);
		heightDialog.show();
	}
	
	/**
	 * 点击体重设置的方法
	 * @param v
	 */
	@OnClick(R.id.settings_weight)
	public void setWeight(View v){
		weightDialog = new WeightDialog(mContext);
		weightDialog.setOnWeightConfirmListener(this);
		weightDialog.show();
	}
	/**
	 * 点击运动类型设置的方法
	 * @param v
	 */
	@OnClick(R.id.settings_work)
	public void setWorkType(View v){
		// The list order matches the stored work type: index 0, 1 and 2 for light, middle and
		// severe.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.light_sport));
		list.add(getResources().getString(R.string.middle_sport));
		list.add(getResources().getString(R.string.severe_sport));
		workTypeDialog =  new WorkTypeDialog(mContext,getResources().getString(R.string.work_type), list);
		workTypeDialog.setOnHeightConfirmListener(new WorkTypeDialog.OnHeightConfirmListener(){

			@Override
			public void OnConfirm(String height) {
				settingWorkType.setMessageText(height);
				// Matches the selected label against the same localized strings to store 0, 1 or
				// 2; a label that matches none stores no work type, but the label is still shown
				// and the config is still saved.
				if(height.equals(getResources().getString(R.string.light_sport))){
					UserConfig.getInstance(mContext).setWorkType(0);
				}else if(height.equals(getResources().getString(R.string.middle_sport))){
					UserConfig.getInstance(mContext).setWorkType(1);
				}else if (height.equals(getResources().getString(R.string.severe_sport))) {
					UserConfig.getInstance(mContext).setWorkType(2);
				}
				UserConfig.getInstance(mContext).save(mContext);
			}
			
		});
		workTypeDialog.show();

	}
	/**
	 * 点击身体状况设置的方法
	 * @param v
	 */
	@OnClick(R.id.settings_body)
	public void setBody(View v){
		ArrayList<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.heart_health_bad));
		list.add(getResources().getString(R.string.heart_health_normal));
		list.add(getResources().getString(R.string.heart_health_keepsport));
		workTypeDialog =  new WorkTypeDialog(mContext,getResources().getString(R.string.body_habits), list);
		workTypeDialog.setOnHeightConfirmListener(new WorkTypeDialog.OnHeightConfirmListener(){

			@Override
			public void OnConfirm(String height) {
				settingbody.setMessageText(height);
				// Stores the label text itself rather than an index, so the stored value is
				// whichever localized string was shown.
				UserConfig.getInstance(mContext).setBodyType(height);
				UserConfig.getInstance(mContext).save(mContext);

			}
			
		});
		workTypeDialog.show();

	}
	/**
	 * Keeps the day of the given instant but moves it to that day's last millisecond, for example
	 * 08:15 becomes 23:59:59.999 on the same day.
	 */
	private void updateClearTime(long milliseconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(milliseconds);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		timeMillis = cal.getTimeInMillis();
	}
	
	@OnClick(R.id.initial_steup_back)
	public void backUp(View v){
		this.finish();
	}
	
	@OnClick(R.id.initial_steup_ok)
	public void sendPerson(View v){
		// An empty nickname stops here with a toast, and nothing is stored or sent.
		String nick = nikcname.getText().toString();
		if (TextUtils.isEmpty(nick)) {
		        Toast.makeText(mContext, R.string.person_nickname_empty, Toast.LENGTH_SHORT) .show();
				return;
        }else{
        	// Height, weight and birthday are taken from the displayed text, so they hold either
        	// the defaults or whatever the dialogs last set.
        	height = settingHeight.getMessageText();
        	weight = settingWeight.getMessageText();
        	String age = settingBirthday.getMessageText();
        	getUserConfig().setGender(gender);
			nickNameIntent.putExtra("nickName", nick);
			mContext.sendBroadcast(nickNameIntent);
	        String icon = "";
	        // Uses the cropped picture when one was chosen. Otherwise the boy_head drawable is
	        // encoded whatever the gender, and it is kept in bitMap.
	        if(bitMap != null){
	        	icon = Util.bitmaptoString(bitMap);
	        }else{
	        	Drawable mDrawable = getResources().getDrawable(R.drawable.boy_head);
	        	bitMap = BitmapUtils.drawableToBitamp(mDrawable);
	        	icon = Util.bitmaptoString(bitMap);
	        }
	        // The local copy of the profile is turned into JSON with Gson and stored through
	        // setUserInfo.
	        PersonInfo info = new PersonInfo();
	        info.setIcon(icon);
	        info.setBirthday(age);
	        info.setWeight(weight);
	        info.setHeight(height);
	        info.setNickName(nick);
	        info.setGender(gender);
	          
	        Gson json = new Gson();
	        String str = json.toJson(info);
	        getUserConfig().setUserInfo(str);
	        // Height and weight are parsed from the displayed text, so "170" becomes 170.
	        UserConfig.getInstance(mContext).setWeight(Integer.parseInt(weight));
	        UserConfig.getInstance(mContext).setHeight(Integer.parseInt(height));

	        // Saved before the request, so the local profile is kept whatever the network result
	        // is.
	        getUserConfig().save(mContext);
        	QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(mContext, R.string.person_loading,R.string.person_loading_success, true, sendMessageListener);
            HashMap<String, String> maps = new HashMap<String, String>();
            // The request carries the stored uid, password and photo URL rather than the local
            // icon string. Its JSON is Base64-encoded and wrapped by Utils.getRequestMap under
            // "edtProfile".
            EdtProfile profile = new EdtProfile();
            profile.setUid(getUserConfig().getNewUID());
            profile.setPassword(getUserConfig().getPassword());
            profile.setNickname(nick);
            profile.setIcon(getUserConfig().getPhotoURL());
            profile.setHeight(Integer.parseInt(height));
            profile.setWeight(Integer.parseInt(weight));
            profile.setBirthday(age);
            profile.setGender(getUserConfig().getGender());
            String edPerson = profile.toJson();
            String edPersonstr = Base64.encode(edPerson.getBytes());
            HashMap<String, Object> requestParams = Utils.getRequestMap("edtProfile", edPersonstr);
            QueryNetworkDataParam params = new QueryNetworkDataParam("edtProfile", requestParams);
            task.execute(params);
        }
	}
	

    /**
     * Runs for any result code: it clears the splash flag, starts the sign-in screen and closes
     * this one.
     */
    private OnTaskEndedListener sendMessageListener = new OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
        	getUserConfig().setSpalish(false);
            UI.startSignin(InitialHeadNickName.this);
            finish();
        }

    };

	@OnClick(R.id.initial_setup_head)
	public void setHeadPhoto(View v){
		// CameraDialog reports the user's choice to OnConfirm(boolean).
		dialog = new CameraDialog(this);
	    dialog.setOnCameraConfirmListener(this);
	    dialog.show();
	}
	
	/**
	 * Picks the source: true captures with the camera into a fixed file on external storage
	 * (request 1), and false picks from the gallery (request 4). Both results lead to
	 * startPhotoZoom.
	 */
	@Override
	public void OnConfirm(boolean isBoy) {
		if(isBoy){
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/zeroner/zeroner.jpg")));
	        startActivityForResult(intent, 1);
		}else{
			Intent data = new Intent(Intent.ACTION_PICK);
            data.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(data, 4);
		}
	    getUserConfig().save(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Code 4 crops the URI that the gallery returned, and code 3 hands the crop result to
		 // setPicToView. The super call runs after every case.
		 switch (requestCode) {
		 case 4:
             if (data != null){
                 startPhotoZoom(data.getData()); 
             }
             break;
		 case 1:  
	            // The camera result is read from the fixed file given as EXTRA_OUTPUT, not from
	            // data, and only when the capture was not cancelled.
	            if (resultCode != RESULT_OK) {
	                break;
	            }
	            File temp = new File(Environment.getExternalStorageDirectory() + "/zeroner/zeroner.jpg");   
	            startPhotoZoom(Uri.fromFile(temp));  
	            break;  
	        case 3:  
	            if (data != null) {  
	                setPicToView(data);  
	            }  
	            break;  
	        }  
	        super.onActivityResult(requestCode, resultCode, data);  
	}
	
	 /** 
     * 裁剪图片方法 
     *  
     * @param uri 
     */  
    public void startPhotoZoom(Uri uri) {  
        // Asks the system crop activity for a square 150 by 150 crop, returned inline as the
        // "data" extra that setPicToView reads; the result comes back as request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, 3);  
    }  
    
    
    private void setPicToView(Intent picdata) {  
        Bundle extras = picdata.getExtras();         
        String icon = "";
          // Shows the crop and uploads it as Base64 JSON under "savemembericon", but only when the
          // result carries extras.
          if (extras != null) {  
          this.bitMap = extras.getParcelable("data");  
          if(bitMap != null){
        	  icon = Util.bitmaptoString(bitMap);
              personPhoto.setImageBitmap(bitMap);
          }
      
        QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(mContext, R.string.message_login_loading,R.string.message_login_success, false, listener);
        HashMap<String, String> maps = new HashMap<String, String>();
        Savemembericon menberIcon = new Savemembericon();
        menberIcon.setUid(getUserConfig().getNewUID());
        menberIcon.setPassword(getUserConfig().getPassword());
        menberIcon.setIcon(icon);
        String menber = menberIcon.toJson();
        String menberStr = Base64.encode(menber.getBytes());
        HashMap<String, Object> requestParams = Utils.getRequestMap("savemembericon", menberStr);
        QueryNetworkDataParam params = new QueryNetworkDataParam("edtProfileUserphoto", requestParams);
        task.execute(params);
        
      }   
    }
	
    private OnTaskEndedListener listener = new OnTaskEndedListener() {
		
		@Override
		public void onTaskEnded(int result) {
			// Only result 0 counts as success: the picture is stored as a string in the user
			// config, saved and broadcast with the photo intent.
			if(result == 0){
				Log.i("APP", "上传成功！"+getUserConfig().getPhotoURL());
				intent.putExtra("userphoto", Util.bitmaptoString(bitMap));
				getUserConfig().setBitmap(Util.bitmaptoString(bitMap));
				getUserConfig().save(mContext);
				mContext.sendBroadcast(intent);
			}
		}
	};
	/**
	 * Birthday dialog callback; the date string is shown here and read back later by sendPerson.
	 */
	@Override
	public void OnConfirm(Date date, String dateStr) {
		settingBirthday.setMessageText(dateStr);
		
	}

	/**
	 * Height dialog callback; it only updates the shown value.
	 */
	@Override
	public void OnConfirm(String height) {
		settingHeight.setMessageText(height);
	}

	/**
	 * Weight dialog callback; like height, it only updates the shown value.
	 */
	@Override
	public void OnWeightConfirm(String weight) {
		settingWeight.setMessageText(weight);
	}
	
	/**
	 * The back key is consumed, so the hardware back button does nothing here; only the on-screen
	 * back view finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true ;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
