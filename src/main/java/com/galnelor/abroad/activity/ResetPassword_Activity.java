/*
 * Changes the signed-in user's password. toReset checks the three fields against local rules and
 * the stored password, then resends the whole profile with the new password through an edtProfile
 * request. The profile body is rebuilt from the stored user-info JSON, which Gson parses into
 * PersonInfo, plus values from the user config and a few fixed settings. Only when the server
 * answers 0 does sendMessageListener store the new password locally and close the screen.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.EdtProfile;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class ResetPassword_Activity extends BaseActivity {
    @ViewInject(R.id.old_pass)
    private EditText oldPass;
    @ViewInject(R.id.new_password)
    private EditText newPass;
    @ViewInject(R.id.new_password_again)
    private EditText newPassAgain;
    @ViewInject(R.id.to_resetpassword)
    private Button reset;
    @ViewInject(R.id.button_back_menu)
    private Button backTo;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        ViewUtils.inject(this);// 必须,且仅使用一次
        mContext = this;
        setTitleText(R.string.activity_title_resetpass);
    }

    /**
     * 返回
     */
    @OnClick(R.id.button_back_menu)
    public void backTo(View view) {
        finish();
    }

    /**
     * 点击修改密码
     */
    @OnClick(R.id.to_resetpassword)
    public void toReset(View view) {
        // Fields are not trimmed, so spaces count as password characters in every comparison
        // below.
        String old = oldPass.getText().toString();
        String newpass = newPass.getText().toString();
        String newpassagain = newPassAgain.getText().toString();
        // 检验密码
        if (TextUtils.isEmpty(old)) {
            // 输入旧的密码
            Toast.makeText(mContext, R.string.person_oldpassword_null, Toast.LENGTH_SHORT).show();
            return;
        } else if (!UserConfig.getInstance(mContext).getPassword().equals(old)) {
            // 旧的密码不对
            Toast.makeText(mContext, R.string.person_oldpassword_error, Toast.LENGTH_SHORT).show();

            return;
        }
        else if(TextUtils.isEmpty(newpass)){
            //输入了空的新密码
            Toast.makeText(mContext, R.string.person_newpassword_null, Toast.LENGTH_SHORT).show();
            return;
            
        }else if (Util.hasChinese(newpass)) {
            Toast.makeText(mContext, R.string.password_no_chinese, Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(newpassagain)) {
            Toast.makeText(mContext, R.string.person_newpassword_null, Toast.LENGTH_SHORT).show();
            return;
        } else if (!newpass.equals(newpassagain)) {
            Toast.makeText(mContext, R.string.person_oldpassword_ng, Toast.LENGTH_SHORT).show();
            return;
        }else if (newpass.length() < 6) {
            // 密码的长度不得小于6
            Toast.makeText(mContext, R.string.email_password_length, Toast.LENGTH_SHORT).show();

            return;
        }
        
        // 获取用户信息
        else if(!TextUtils.isEmpty(getUserConfig().getUserInfo())){
            QueryNetworkDataAsyncTask pdtask = new QueryNetworkDataAsyncTask(mContext, R.string.reset_loading, R.string.reset_loading_success, true, sendMessageListener);
            HashMap<String, Object> params = new HashMap<String, Object>();

            // 修改个人信息需要的参数
            EdtProfile edtProfile = new EdtProfile();
            //用户的个人信息
            String strPerson = getUserConfig().getUserInfo();
            Gson json = new Gson();
            PersonInfo info = json.fromJson(strPerson, PersonInfo.class);//解析该数据

            // 将修改的数据放置到里面,空的需要补充

            edtProfile.setUid(getUserConfig().getNewUID());
            // The server receives the currently stored password in this field and the new one in
            // pwd.
            edtProfile.setPassword(getUserConfig().getPassword());//旧的密码
            edtProfile.setNickname(info.getNickName());
            edtProfile.setIcon(getUserConfig().getPhotoURL());//头像
            // Height and weight in the stored info must be integer strings, or Integer.parseInt
            // throws.
            edtProfile.setHeight(Integer.parseInt(info.getHeight()));
            edtProfile.setWeight(Integer.parseInt(info.getWeight()));
            edtProfile.setBirthday(info.getBirthday());
            edtProfile.setGender(getUserConfig().getGender());
            // meetset, clockset and secretset are sent as fixed values rather than read from the
            // stored profile.
            edtProfile.setMeetset("5");

            edtProfile.setClockset("8:00");
            edtProfile.setSecretset("0");
            edtProfile.setBdaddress(getUserConfig().getDerviceAddress());
            
            edtProfile.setPwd(newpassagain);//新密码

            String edPerson = edtProfile.toJson();
            String edPersonstr = Base64.encode(edPerson.getBytes());
            // 将用户要上传的数据放在头部
            params = Utils.getRequestMap("edtProfile", edPersonstr);
            QueryNetworkDataAsyncTask.QueryNetworkDataParam PARAM_FIND_PASSWORD = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("newpassword", params);
            pdtask.execute(PARAM_FIND_PASSWORD);

        }
    }

    /**
     * 修改密码的回调接口
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener sendMessageListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
            if (result == 0) {
                // 获取成功
                getUserConfig().setPassword(newPassAgain.getText().toString());
                //保存数据
                getUserConfig().save(mContext);
                Toast.makeText(mContext, R.string.reset_loading_success, Toast.LENGTH_SHORT).show();
                finish();
            } 
            // 2012 reuses the wrong-old-password toast; any code other than 0, 2012 and -3 shows
            // nothing.
            if(result == 2012){
                Toast.makeText(mContext, R.string.person_oldpassword_error, Toast.LENGTH_SHORT).show();
                
            }
            if (result == -3) {
                // 网络未连接
                Toast.makeText(mContext, R.string.message_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
