/*
 * Collects recognised voice text and its command in memory, appends them to a log file on external
 * storage, and posts that file to a server when no successful upload is recorded for the current
 * day. pushBack fills the buffer, and destroy flushes it through writeToSdFileFromBuffer, which
 * puts a line of user profile data first when it creates the file. uploadFile checks the last
 * upload date kept in the robotuserdata shared preferences, and its asynchronous success callback
 * records today's date there. The same preferences hold a version string and a first-load flag,
 * and a version mismatch wipes them all before the date check.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.common.FileUtils;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class RiorUploadUserData {
    private static final String TAG = "RiorUploadUserData";
    private Context mContext;
    /**
     * fullPath spells out rootPath and filePath under the external storage root; creating the file
     * goes through rootPath and filePath, while appending and uploading use fullPath.
     */
    private String rootPath = "Zeroner/";
    private String filePath = "robot_userdata.txt";
    private String fullPath = Environment.getExternalStorageDirectory() + "/Zeroner/robot_userdata.txt";

    /**
     * Gains one line per pushBack call and starts empty, so a flush with nothing pushed does
     * nothing.
     */
    private String inputTextBuf;

    private String sharePrefPath = "robotuserdata";

    /**
     * Stored in the preferences; changing it makes checkVersion wipe the saved upload date and
     * first-load flag on the next upload check.
     */
    private static String version = "v1.1.3";
    /**
     * Copied from preferences by isUploaded with a default of 1 when unset, so it reflects stored
     * state only after uploadFile has run.
     */
    private int isFirstLoadRobot;

    public static String upload_url = com.galnelor.abroad.util.Constants.address("http://203.0.113.10:9191/robot/robot.do");


    public RiorUploadUserData(Context mContext){
        this.mContext = mContext;
        inputTextBuf = "";
    }

    /******
    *	程序退出，保存数据到文件
     */
    public void destroy(){
        writeToSdFileFromBuffer();
    }

    /******
    * 	把收到的信息放入缓存
     */
    public void pushBack(String text, String cmd){
        // Each entry becomes one CRLF-terminated line, e.g. pushBack("hi", "play") adds "hi
        // play\r\n".
        inputTextBuf += (text + " " + cmd + "\r\n");
    }

    /******
    * 	数据写入sd文件
     */
    public void writeToSdFileFromBuffer(){
        // An empty buffer means nothing to flush, so no file is created or opened.
        if(!inputTextBuf.equals("")){
            try{
                File file = new File(fullPath);
                if(file.exists()){
                    //如果已经存在该文件就直接把string写入
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    raf.seek(file.length());
                    raf.write(inputTextBuf.getBytes());
                    raf.close();
                }else{
                    //如果还没存在该文件就创建文件并根据情况写入用户信息
                    String userdata = "";
                    String sex = "";
                    String age = "";
                    String height = "";
                    String weight = "";

                    // Each profile field is followed by a space and left empty when unavailable,
                    // so the header line holds gender, birthday, height and weight in that order.
                    if(UserConfig.getInstance(mContext).getGender() != null)
                        sex = UserConfig.getInstance(mContext).getGender() + " ";

                    String userInfo = UserConfig.getInstance(mContext).getUserInfo();
                    if(userInfo != null){
                        Gson gson = new Gson();
                        PersonInfo personInfo = gson.fromJson(userInfo, PersonInfo.class);
                        age = personInfo.getBirthday() + " ";
                        height = personInfo.getHeight() + " ";
                        weight = personInfo.getWeight() + " ";
                    }

                    //写入用户信息
                    userdata = sex + age + height + weight + "\r\n";
                    // The header goes in first so the buffered lines follow it; the returned File
                    // is then reopened to append the buffer the same way as the existing-file
                    // branch.
                    file = FileUtils.write2SDFromInput(rootPath, filePath, FileUtils.StringTOInputStream(userdata));

                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    raf.seek(file.length());
                    raf.write(inputTextBuf.getBytes());
                    raf.close();
                }
            }catch(Exception e){
                // A failure in writing the file or parsing the profile JSON is only logged, not
                // rethrown.
                LogUtil.d(TAG,"Error on write File:" + e);
            }
        }
    }

    /**
     * Holds the field default 0 until uploadFile has called isUploaded.
     */
    public int getIsFirstLoadRobot() {
        return isFirstLoadRobot;
    }

    /******
    * 	上传文件到服务器
     */
    public void uploadFile(){
        // Proceeds only when no successful upload is recorded for today's date.
        if(isUploaded()){
            File file=new File(fullPath);
            if (file!=null) {
                try {
                    RequestParams params = new RequestParams();
                    // The form carries uid and password as text parts and the log file as a file
                    // part keyed by its path.
                    params.addBodyParameter("uid",""+ UserConfig.getInstance(mContext).getNewUID());
                    params.addBodyParameter("password",UserConfig.getInstance(mContext).getPassword());
                    params.addBodyParameter(file.getPath(), file);
                    HttpUtils http = new HttpUtils();

                    // The request runs asynchronously, so this method returns before any callback
                    // fires.
                    http.send(HttpRequest.HttpMethod.POST,upload_url,params,
                            new RequestCallBack<R.string>() {
                                @Override
                                public void onStart() {

                                }
                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {
                                    LogUtil.d(TAG,current+"");
                                }
                                @Override
                                public void onSuccess(ResponseInfo<R.string> responseInfo) {
                                    LogUtil.d(TAG,"response success"
                                            + String.valueOf(responseInfo.result));
                                    // Today's date is recorded here and only on success, so after
                                    // a failed upload the next call tries again.
                                    setUpLoaded();
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    LogUtil.d(TAG,"response"+error.getMessage() + msg);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing value never equals version, so fresh preferences are rebuilt as well.
     */
    private void checkVersion(){
        SharedPreferences versionFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        String str = versionFile.getString("version", "");
        if(!str.equals(version))
            bulidNewVersionFile();
    }
    /**
     * Clears every key in robotuserdata, dropping the saved date and first-load flag, then stores
     * the current version so the wipe happens only once.
     */
    private void bulidNewVersionFile(){
        SharedPreferences lastUploadTimeFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = lastUploadTimeFile.edit();
        editor.clear();
        editor.putString("version", version);
        editor.commit();
    }

    /**
     * Returns false only when the stored day, month and year all equal today's; fresh or wiped
     * preferences give day -1 and return true. It also latches the first-load flag: the field
     * keeps the stored 1 for this check while 0 is persisted for later ones.
     */
    private boolean isUploaded(){
        checkVersion();
        SharedPreferences lastUploadTimeFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        int day = lastUploadTimeFile.getInt("day", -1);
        int month = lastUploadTimeFile.getInt("month", -1);
        int year = lastUploadTimeFile.getInt("year", -1);
        isFirstLoadRobot = lastUploadTimeFile.getInt("isfirst", 1);

        if(1 == isFirstLoadRobot){
            setFirstToFalse();
        }

        LogUtil.d(TAG,"SharedPreferences day = "+day);
        if(day != -1){
            Calendar cal = Calendar.getInstance();
            int sysDay = cal.get(Calendar.DAY_OF_MONTH);
            LogUtil.d(TAG,"SharedPreferences sysDay = "+sysDay);
            // Calendar.MONTH is zero-based, but setUpLoaded stores the same field, so the stored
            // and current months compare alike.
            if(day == sysDay && month == cal.get(Calendar.MONTH) && year == cal.get(Calendar.YEAR)){
                //当天已经上传过文件
                return false;
            }
            return true;
        }else{
            return true;
        }
    }

    private void setUpLoaded(){
        Calendar cal = Calendar.getInstance();
        int sysDay = cal.get(Calendar.DAY_OF_MONTH);
        LogUtil.d(TAG,"SharedPreferences sysDay = "+sysDay);
        SharedPreferences lastUploadTimeFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        lastUploadTimeFile.edit().putInt("day", sysDay).putInt("month", cal.get(Calendar.MONTH)).putInt("year", cal.get(Calendar.YEAR)).commit();

        // This reread after the commit only feeds the log line.
        int day = lastUploadTimeFile.getInt("day", -1);
        LogUtil.d(TAG,"SharedPreferences day = "+day);
    }

    private void setFirstToFalse(){
        SharedPreferences lastUploadTimeFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        lastUploadTimeFile.edit().putInt("isfirst", 0).commit();
    }

    /**
     * Clears only the in-memory copy and leaves the preferences unchanged.
     */
    public void setFirstToFalseFlag(){
        isFirstLoadRobot = 0;
    }
}
