/*
 * Android support-library fragment for the "my" profile screen. It shows the stored nickname,
 * photo, gender, age, height and weight, opens other activities from each row, logs the user out,
 * and binds WeChat and QQ accounts. onCreateView inflates the layout, registers with EventBus,
 * runs initView to find views and create the WeChat API, then runs initDate to set default texts
 * and click listeners and to fill the screen from UserConfig. onStart and the EventBus handlers
 * refresh the same data later. UserConfig and V3_userConfig are the shared state read and written
 * throughout.
 */
package com.galnelor.abroad.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.activity.AboutUsActivity;
import com.galnelor.abroad.activity.FindTestActivity;
import com.galnelor.abroad.activity.HelpActivity;
import com.galnelor.abroad.activity.PeronerCenter_activity;
import com.galnelor.abroad.activity.PersonalAchievementActivity;
import com.galnelor.abroad.activity.PersonalPrivacyActivity;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.DailySport;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.eventbus.EventUserPhoto;
import com.galnelor.abroad.moldel.eventbus.EventWeightAndHeightAndAge;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.RoundImageView;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.view.TitleBarView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyFragment extends Fragment {
	private View                 layout;
	private Context							  mContext;
	private TextView										  nickName;
	private RoundImageView                     personPhoto;
	private Button                                 toPeronerCenter;
	private Bitmap                                                bitMap;
	private SelectinfoView                          selectinfoViewCumservice;
	private SelectinfoView                             selectinfoViewFound;
	private TitleBarView										  titleView;
	private SelectinfoView                       personalAchievementView;
	private Intent                                                      intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO");
	private Button                                               myExitBtn;
	/**
	 * Static QQ app id assigned in initView and passed to Tencent.createInstance in the QQ row's
	 * click handler.
	 */
	public static String mAppid;
	private TextView textPointNum;
	private SelectinfoView updataHardWareView;
	private SelectinfoView helpView;
	private SelectinfoView wxIntent;
	private SelectinfoView qqIntent;
	/**
	 * Filled from the QQ login response in BaseUiListener.onComplete and then copied into
	 * UserConfig.
	 */
	private String openId;
	private String qqToken;
	// 我的身高体重年龄
	private TextView myHeightTv;
	private TextView myWeightTv;
	private TextView myAgeTv;
	
	private SelectinfoView aboutZeronerView;
	/**
	 * Passed to the Tencent login call; doComplete runs only after onComplete has handled a
	 * non-null, non-empty response, and then marks the QQ row as bound.
	 */
	public IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			qqIntent.setMessageText(getString(R.string.bind_qq_success));
		}
	};
	private SelectinfoView dfuHelpView;
	private SelectinfoView changePassWordView;
	private SelectinfoView personalPrivacyView;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept as the context for every UserConfig, V3_userConfig, Toast and
		// Intent call in this fragment.
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes are not resolved
		// against the container.
		layout = inflater.inflate(R.layout.fragment_my, null);
		// Registration is what lets the onEventMainThread methods receive events; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		// initView must run before initDate, because initDate uses the view fields and the WeChat
		// api that initView assigns.
		initView();
		initDate();
		return layout;
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The api is created and registered with the same id string, and the WeChat row's click
		// handler later sends its requests through it.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		mAppid = "YOUR_QQ_APP_ID";
		titleView = (TitleBarView) layout.findViewById(R.id.title_bar);
		nickName = (TextView) layout.findViewById(R.id.my_username);
		personPhoto = (RoundImageView) layout.findViewById(R.id.person_photo);
		toPeronerCenter = (Button) layout.findViewById(R.id.to_peroner_center);
		personalAchievementView = (SelectinfoView) layout.findViewById(R.id.personal_achievement);
		selectinfoViewFound = (SelectinfoView) layout.findViewById(R.id.found_view);
		titleView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		titleView.setTitleText(R.string.my);
		titleView.setTitleTextColor(getResources().getColor(R.color.white));
		personalPrivacyView = (SelectinfoView) layout.findViewById(R.id.personal_privacy_view);
		aboutZeronerView = (SelectinfoView) layout.findViewById(R.id.about_zeroner_view);
		myExitBtn = (Button) layout.findViewById(R.id.my_exit_btn);
		updataHardWareView = (SelectinfoView) layout.findViewById(R.id.update_hard_ware);
		helpView = (SelectinfoView) layout.findViewById(R.id.help_view);
		wxIntent = (SelectinfoView) layout.findViewById(R.id.wx_intent);
		qqIntent = (SelectinfoView) layout.findViewById(R.id.qq_intent);
		//身高体重年龄
		myHeightTv = (TextView) layout.findViewById(R.id.my_height_tv);
		myWeightTv = (TextView) layout.findViewById(R.id.my_weight_tv);
		myAgeTv = (TextView) layout.findViewById(R.id.my_age);
		
		// The QQ row shows the bound text only when a stored token exists and is not empty;
		// otherwise the row keeps its layout text.
		if(UserConfig.getInstance(mContext).getQqToken() != null && (!UserConfig.getInstance(mContext).getQqToken().equals(""))){
			qqIntent.setMessageText(getString(R.string.bind_qq_success));
		}
		dfuHelpView = (SelectinfoView) layout.findViewById(R.id.dfu_help);
		changePassWordView = (SelectinfoView) layout.findViewById(R.id.change_password);
	}
	
	private void initDate() {
		//更新当前版本号
		updataHardWareView.setMessageText(Util.getClientVersionName(mContext));
		// These defaults stay on screen only when updataUserInformation returns early because no
		// user info is stored; weight gets no default.
		myHeightTv.setText("160cm");
		myAgeTv.setText("18");
		personalPrivacyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PersonalPrivacyActivity.class);
				startActivity(intent);
			}
		});
		aboutZeronerView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到关于Zeroner
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			}
		});
		dfuHelpView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//使用帮助
				UI.startHardwareActivity(getActivity());
			}
		});
		
		changePassWordView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//修改密码跳转
				UI.startChangePassWordActivity(getActivity());
			}
		});
		
		
		toPeronerCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PeronerCenter_activity.class);
				startActivity(intent);
			}
		});
		
		personalAchievementView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalAchievementActivity.class);    
				startActivity(intent);
			}
		});
		
		selectinfoViewFound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FindTestActivity.class);
				startActivity(intent);
			}
		});
		
		// Logout clears the login, daily totals, device and QQ fields, clears both config stores,
		// then writes a fresh DailySport JSON and saves. It disconnects the wristband before
		// closing this activity and opening sign-in.
		myExitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.sendBroadcast(new Intent("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT"));
				UserConfig.getInstance(mContext).setUserName("");
				UserConfig.getInstance(mContext).setBitmap("");
				UserConfig.getInstance(mContext).setPassword("");
				UserConfig.getInstance(mContext).setUserInfo("");
				
				UserConfig.getInstance(mContext).setDailyStep("0");
				UserConfig.getInstance(mContext).setDailydistance("0.0");
				UserConfig.getInstance(mContext).setDailycalory("0.0");
				
				UserConfig.getInstance(mContext).setDerviceAddress("");
				UserConfig.getInstance(mContext).setDerviceName("");
				UserConfig.getInstance(mContext).setQqOpenId(null);
				V3_userConfig.getInstance(mContext).setWxLoingOrBind(5);
				UserConfig.getInstance(mContext).clear(mContext);
				V3_userConfig.getInstance(mContext).clear(mContext);
				DailySport sport = new DailySport();
				// Marks that the exit came from this button.
				ZeronerApplication.exitFlag = true; // 按钮退出
				UserConfig.getInstance(mContext).setDailySport(sport.toJson());
				UserConfig.getInstance(mContext).save(mContext);
				V3_userConfig.getInstance(mContext).save(mContext);
				// 退出登录的时候断开连接
				WristBandDevice.getInstance(mContext).disconnect();
				getActivity().finish();
				UI.startSignin(getActivity());
			}
		});
		
		updataHardWareView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		helpView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HelpActivity.class);
				startActivity(intent);
			}
		});
		
		wxIntent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转成功上传数据
				if(UserConfig.getInstance(mContext).getDerviceAddress() == null || UserConfig.getInstance(mContext).getDerviceName().equals("Bracelet-XXXX")){
					Toast.makeText(mContext, R.string.pls_bind_wristband, Toast.LENGTH_SHORT).show();
					return;
				}
				
				//未连接手环的时候屏蔽掉微信
				if(!WristBandDevice.getInstance(mContext).isConnected()){
					Toast.makeText(mContext, R.string.pls_bind_wristband, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A null step count counts as 0; stored text that is not a plain integer makes
				// parseInt throw.
				int count = Integer.parseInt(UserConfig.getInstance(mContext).getDailyStep() == null ? "0" : UserConfig.getInstance(mContext).getDailyStep());
				Utils.uploadStepsToService(count,mContext);
				
				// With isWx equal to 1 and a non-empty ticker, the official-account profile is
				// opened with the ticker as extMsg. Otherwise an OAuth request with scope
				// snsapi_userinfo is sent and 2 is stored and saved as the login-or-bind mode.
				if(V3_userConfig.getInstance(mContext).getIsWx() == 1 && V3_userConfig.getInstance(mContext).getTicker() != null && !V3_userConfig.getInstance(mContext).getTicker().equals("")){
					JumpToBizProfile.Req profileReq = new JumpToBizProfile.Req();
					profileReq.toUserName = "YOUR_WX_BIZ_USERNAME"; // 公众号原始 ID
					profileReq.profileType = 1;
					profileReq.extMsg = V3_userConfig.getInstance(mContext).getTicker(); // 这里带参数
					api.sendReq(profileReq);
				}else{
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "com.kunekt.healthy.zeroner";
					api.sendReq(req);
					V3_userConfig.getInstance(mContext).setWxLoingOrBind(2);
					V3_userConfig.getInstance(mContext).save(mContext);
					LogUtil.i("==========微信跳转点击=============");
				}
			}
		});
		
		qqIntent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests QQ login with scope "all"; the result arrives in loginListener.
				Tencent.createInstance(mAppid, mContext.getApplicationContext()).login(getActivity(), "all", loginListener);
			}
		});
		// Runs once here, after every view and listener exists.
		updataUserInformation();
	}
	
	
	

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("myfragmetn onstart");
		// Runs again on every start, so values stored while the screen was hidden are shown.
		updataUserInformation();
	}

	/**
	 * 更新当前界面的信息（PersonInfo的信息）
	 */
	private void updataUserInformation() {
		// No stored JSON returns early and leaves the defaults from initDate. Otherwise Gson
		// parses the JSON into a PersonInfo, and an empty nickname keeps the current text.
		String personInfo = UserConfig.getInstance(mContext).getUserInfo();
		if(personInfo == null || "".equals(personInfo)){
			return;
		}
		Gson json = new Gson();
		PersonInfo info = json.fromJson(personInfo, PersonInfo.class);
		if(info != null){
			if(!TextUtils.isEmpty(info.getNickName())){
				nickName.setText(info.getNickName());
			}
		}
		
		// "male" selects the boy icon and any other non-null gender selects the girl icon.
		// setBounds is needed because setCompoundDrawables draws using the drawable's existing
		// bounds.
		if (UserConfig.getInstance(mContext).getGender() != null) {
			Drawable drawable = null;
			if (UserConfig.getInstance(mContext).getGender().equals("male")) { // 性别
				drawable = this.getResources().getDrawable(R.drawable.boy);
			} else {
				drawable = this.getResources().getDrawable(R.drawable.girl);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			myAgeTv.setCompoundDrawables(null, null, drawable, null);
		}
		
		// The birthday must be non-empty, not the literal text "null", and longer than four
		// characters. The age from getAge is then shown followed by the myage string.
		if(info.getBirthday() != null && !info.getBirthday().equals("") && !info.getBirthday().equals("null") && (info.getBirthday().length() > 4)){
			myAgeTv.setText(getAge(info.getBirthday() == null ? "25" : info.getBirthday()) + "" + this.getResources().getString(R.string.myage));
		}
		
		//更新身高体重
		if(UserConfig.getInstance(mContext).isEnglishUnit()){
			//英制
			myHeightTv.setText(Utils.cmToFt(info.getHeight()));
			myWeightTv.setText(Utils.kgToLB(info.getWeight()));
		} else {
			myHeightTv.setText(info.getHeight()+"cm");
			myWeightTv.setText(info.getWeight()+"kg");
		}
		
		// The stored photo string is decoded by Util.stringtoBitmap; a null result leaves the
		// current image.
		if (UserConfig.getInstance(mContext).getBitmap() != null) {
			Bitmap bm = Util.stringtoBitmap(UserConfig.getInstance(mContext).getBitmap());
			if (bm != null) {
				personPhoto.setImageBitmap(bm);
			}
		}
	}
	
	/**
	 * Strips all whitespace, splits on '-', and parses the first four-character piece as the birth
	 * year, wherever it appears. The age is DateUtil.getYear() minus that year. For example,
	 * pieces "12", "05", "1990" use "1990". If no piece has four characters the result is 18, and
	 * a non-numeric four-character piece makes parseInt throw.
	 */
	private int getAge(String date) {
		int i = 18;
		DateUtil day = new DateUtil();
		String[] str = date.replaceAll("\\s", "").split("-");
		for (int j = 0; j < str.length; j++) {
			if (str[j].length() == 4) {
				int birthday = Integer.parseInt(str[j]);
				i = day.getYear() - birthday;
				break;
			}
		}
		return i;
	}
	/**
	 * Set in initView and used by the WeChat row's click handler to send requests.
	 */
	IWXAPI api;
	
	
	@SuppressWarnings("unused")
	private int rem;
	private int	quo;
	
	/**
	 * onComplete casts the response to JSONObject and reads "openid" and "access_token". It stores
	 * both, makes the openid the user name, and saves. onError and onCancel do nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse != null) {
				try {
					// getString throws on a missing key; a missing openid stores nothing, while a
					// missing token leaves only openId assigned.
					openId = jsonResponse.getString("openid");
					LogUtil.i("openId = "+ openId);
					qqToken = jsonResponse.getString("access_token");
					UserConfig.getInstance(mContext).setQqOpenId(openId);
					UserConfig.getInstance(mContext).setQqToken(qqToken);
					
					UserConfig.getInstance(mContext).setUserName(openId);
					UserConfig.getInstance(mContext).save(mContext);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// An empty object stops here, but a non-empty object still reaches doComplete even
			// when reading its keys failed above.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Hook for subclasses, called only with a non-empty response; loginListener overrides it.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * EventBus calls this on the main thread, so updataUserInformation can touch views directly.
	 */
	public void onEventMainThread(EventWeightAndHeightAndAge event) {
		LogUtil.i("收到EventWeightAndHeightAndAge");
		updataUserInformation();
	}
	
	/**
	 * Shows the bitmap carried by the event directly, without reading UserConfig.
	 */
	public void onEventMainThread(final EventUserPhoto event) {
		personPhoto.setImageBitmap(event.bitMap);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreateView, so the bus stops calling these handlers once
		// the fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
