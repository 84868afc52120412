/*
 * Screen for binding an email address or a phone number to the signed-in account, chosen by the
 * intent extra "Type": 1 means email and any other value means phone. initView shows either the
 * current binding with a rebind button or an empty input row, depending on whether the "content"
 * extra equals the no_binding string. Submitting builds a JSON request, Base64-encodes it and runs
 * it through QueryNetworkDataAsyncTask. sendMessageListener reacts to the result code and saves
 * the new value in UserConfig on success. Both a successful binding and the back button return
 * result code 120, with the value and the type as extras.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.BindingContent;
import com.galnelor.abroad.moldel.BindingEmailOrPhone;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class BindingEmailActivity extends BaseActivity{

	
	@ViewInject(R.id.binding_email_edittext)
	private EditText bindingEmailEt;
	@ViewInject(R.id.binding_button)
	private Button bindingBtn;
	@ViewInject(R.id.binding_email_layout)
	private LinearLayout bindingEmailLinearLayout;
	@ViewInject(R.id.binding_phone_layout)
	private LinearLayout bindingPhoneLinearLayout;
	@ViewInject(R.id.already_binding_layout)
	private LinearLayout alreadyBindingLinearLayout;
	@ViewInject(R.id.already_binding_textview)
	private TextView alreadyBindingTextView;
	@ViewInject(R.id.again_binding_button)
	private Button againBindingBtn;
	@ViewInject(R.id.button_back_menu)
	private Button backTo;
	/**
	 * 1 selects email and any other value selects phone; it is read once from the intent.
	 */
	private int type;
	/**
	 * Holds the bound value that is shown and returned to the caller; it takes the typed input
	 * only after a request succeeds.
	 */
	private String bindingContent;
	@ViewInject(R.id.binding_phone_edittext)
	private EditText bindingPhoneEt;
	/**
	 * Last submitted text, kept so that the listener can store it when the server answers 0.
	 */
	private String input;
	private Context mContext;
	
	private QueryNetworkDataAsyncTask.OnTaskEndedListener sendMessageListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {
		
		@Override
		public void onTaskEnded(int errCode) {
			// Codes other than 2004 and 0 get no handling in this listener.
			LogUtil.e(""+errCode);
			// 2004: already bound to another account, 0: success
			if(errCode == 2004){
				if(type ==1 ){
					Toast.makeText(mContext, R.string.email_already_binding, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, R.string.phone_already_binding, Toast.LENGTH_SHORT).show();
				}
			}else if(errCode == 0){
				// On success the typed input becomes the binding and is written to UserConfig as
				// the email or the phone. It is saved before the result is returned.
				bindingContent = input;
				if(type ==1 ){
					UserConfig.getInstance(mContext).setEmail(bindingContent);
				}else{
					UserConfig.getInstance(mContext).setPhone(bindingContent);
				}
				UserConfig.getInstance(mContext).save(mContext);
				Toast.makeText(mContext, R.string.binding_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("bindingcontent", bindingContent);
				intent.putExtra("bindingtype", type);
				setResult(120, intent);
				finish();
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout goes into BaseActivity's content area, and it must be inflated before
		// inject() can find the @ViewInject views inside it.
		setContentView(R.layout.bindingemail);
		ViewUtils.inject(this);
		// Requires extras holding "Type" and a non-null "content", because initView calls equals
		// on content.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("Type");
		bindingContent = bundle.getString("content");
		initView();
	}
	
	private void initView(){
		// The email and phone branches differ only in the title, the message string and which
		// input row is shown. Any content other than the no_binding text shows the already-bound
		// view.
		if(type == 1){
			setTitleText(R.string.binding_eamil);
			if(!bindingContent.equals(getString(R.string.no_binding))){
				bindingEmailLinearLayout.setVisibility(View.GONE);
				bindingPhoneLinearLayout.setVisibility(View.GONE);
				alreadyBindingLinearLayout.setVisibility(View.VISIBLE);
				bindingBtn.setVisibility(View.GONE);
				againBindingBtn.setVisibility(View.VISIBLE);
				alreadyBindingTextView.setText(this.getString(R.string.already_binding_email, bindingContent));
			}else{
				bindingEmailLinearLayout.setVisibility(View.VISIBLE);
				bindingPhoneLinearLayout.setVisibility(View.GONE);
				alreadyBindingLinearLayout.setVisibility(View.GONE);
				bindingBtn.setVisibility(View.VISIBLE);
				againBindingBtn.setVisibility(View.GONE);
			}
		}else{
			setTitleText(R.string.binding_phone);
			if(!bindingContent.equals(getString(R.string.no_binding))){
				bindingEmailLinearLayout.setVisibility(View.GONE);
				bindingPhoneLinearLayout.setVisibility(View.GONE);
				alreadyBindingLinearLayout.setVisibility(View.VISIBLE);
				bindingBtn.setVisibility(View.GONE);
				againBindingBtn.setVisibility(View.VISIBLE);
				alreadyBindingTextView.setText(this.getString(R.string.already_binding_phone, bindingContent));
			}else{
				bindingEmailLinearLayout.setVisibility(View.GONE);
				bindingPhoneLinearLayout.setVisibility(View.VISIBLE);
				alreadyBindingLinearLayout.setVisibility(View.GONE);
				bindingBtn.setVisibility(View.VISIBLE);
				againBindingBtn.setVisibility(View.GONE);
			}
		}
	}
	
	@OnClick(R.id.button_back_menu)
	public void backTo(View v){
		Intent intent = new Intent();
		intent.putExtra("bindingcontent", bindingContent);
		intent.putExtra("bindingtype", type);
		// The caller gets the unchanged or newly bound value even when nothing changed, so it can
		// refresh its display either way.
		setResult(120, intent);
		finish();
	}
	
	@OnClick(R.id.again_binding_button)
	public void againBinding(View v){
		if(type == 1){
			bindingEmailLinearLayout.setVisibility(View.VISIBLE);
			bindingPhoneLinearLayout.setVisibility(View.GONE);
			alreadyBindingLinearLayout.setVisibility(View.GONE);
			bindingBtn.setVisibility(View.VISIBLE);
			againBindingBtn.setVisibility(View.GONE);
		}else{
			bindingEmailLinearLayout.setVisibility(View.GONE);
			bindingPhoneLinearLayout.setVisibility(View.VISIBLE);
			alreadyBindingLinearLayout.setVisibility(View.GONE);
			bindingBtn.setVisibility(View.VISIBLE);
			againBindingBtn.setVisibility(View.GONE);
		}
	}
	
	
	
	@OnClick(R.id.binding_button)
	public void toReset(View v){
		// An empty field only shows a toast and sends nothing.
		if(type == 1){
			input = bindingEmailEt.getText().toString();
			if(TextUtils.isEmpty(input)){
				Toast.makeText(mContext, R.string.binding_email_null, Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			input = bindingPhoneEt.getText().toString();
			if(TextUtils.isEmpty(input)){
				Toast.makeText(mContext, R.string.binding_phone_null, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Takes the loading and success message ids, a true flag and the listener that receives
		// the result code.
		QueryNetworkDataAsyncTask loginAsyncTask = new QueryNetworkDataAsyncTask(mContext , R.string.binding_loading , R.string.binding_success , true , sendMessageListener);
		HashMap<String , Object> requestParams = new HashMap<String, Object>();
		BindingEmailOrPhone bindingrequest = new BindingEmailOrPhone();
		// The request carries the stored uid and password from UserConfig along with the new
		// value.
		bindingrequest.setUid(getUserConfig().getNewUID());
		bindingrequest.setPassword(getUserConfig().getPassword());
		// This local shadows the field of the same name; the field keeps the bound value until
		// the server accepts the typed one.
		BindingContent bindingContent = new BindingContent();
		bindingContent.setText(input);
		// The platform is the type as text, e.g. type 1 gives "1" for email.
		bindingContent.setPlatform(String.valueOf(type));
		bindingrequest.setContent(bindingContent);
		String edPerson = bindingrequest.toJson();
		// The JSON is Base64-encoded and passed as the single parameter of the
		// edtProfile#editPhoneOrEmail method built by Utils.getRequestMap.
		String edPersonstr = Base64.encode(edPerson.getBytes());
		requestParams = Utils.getRequestMap("edtProfile#editPhoneOrEmail", edPersonstr);
		QueryNetworkDataAsyncTask.QueryNetworkDataParam param = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("bindingemailorphone", requestParams);
		loginAsyncTask.execute(param);
	}
	
}
