/*
 * Keeps a voice library file at a given path in step with the copy bundled in the app's assets. It
 * also stores small settings in the "robotvoicelib" SharedPreferences file. checkRobotVoiceLib
 * copies the file from assets when it is missing. When the file is present but the stored
 * "version" differs from the constant version, it deletes the file, copies it again and records
 * that version. The remaining static methods read and write the chosen iFlytek voicer name and a
 * flag that controls the new-feature prompt, all in the same preferences file.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.galnelor.abroad.gps.util.FileUtil;
import com.galnelor.abroad.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 检查更新语音库 & 保存语音库更新版本 & 获取讯飞发音
 * 检查robot.bin 存不存在。
 * 不存在从assets复制
 * 包存在，根据已保存语音库的version信息来判断。
 */
public class CheckRobotVoiceLib {
    private static String TAG = "CheckRobotVoiceLib";
    private static String sharePrefPath = "robotvoicelib";
    /**
     * Changing this string makes each device that stored the old value delete and recopy the
     * library once.
     */
    private static String version = "v1.1.4";  // 当前的版本号

    /**
     * 检查欲更新语音库,如果有就删除，再重新从assets复制
     *
     * @param context
     */
    public static void checkRobotVoiceLib(Context context, String pathBin) {
        try {
            // Without external storage, nothing is checked or copied.
            if (FileUtil.isSdcardExist()) {
                LogUtil.d("RiorEngine", pathBin);

                File fileDirectory = new File(Environment.getExternalStorageDirectory()
                        + "/Zeroner");

                boolean isDir = fileDirectory.isDirectory();

                // mkdir creates only the Zeroner directory itself, not any missing parents.
                if (!fileDirectory.exists() && !isDir) {

                    // 当文件夹不存在时
                    fileDirectory.mkdir(); // 创建新的文件夹
                    LogUtil.d("RiorEngine", "文件夹不存在");
                } else {

                    // 当文件夹存在时
                    LogUtil.d("RiorEngine", "文件夹存在");
                }
                File fileBin = new File(pathBin);
                if (!fileBin.exists()) {

                    //语音库不存在，复制一次
                    LogUtil.d("RiorEngine", "文件robot.bin不存在,从assets中复制过去");
                    // This branch does not save the version. The next call therefore finds the
                    // file present with no stored version and copies it once more before saving
                    // the version.
                    FileUtil.assetsVoiceDataToSD(context, pathBin);
                } else {
                    // If the versions match, the existing file is left untouched.
                    if (!isLatestVersions(context)) {

                        //本地更新
                        LogUtil.d(TAG, "检测语音库版本");
                        fileBin.delete();
                        // If this copy throws, setLatestVersions is skipped and the old stored
                        // version remains, so the next call tries again.
                        FileUtil.assetsVoiceDataToSD(context, pathBin); // 复制一次
                        // 保存当前的版本号
                        setLatestVersions(context);
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is caught; it is logged and the method returns normally.
            LogUtil.d("RiorEngine", "IOException:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 比对保存的版本号是否是最新的版本号
     *
     * @param context 上下文
     * @return true：已是最新版本,未做操作
     */
    private static boolean isLatestVersions(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefPath,
                Context.MODE_PRIVATE);
        // The empty default never equals version, so a missing entry counts as outdated.
        String currentVersion = sharedPreferences.getString("version", "");

        return currentVersion.equals(version);
    }

    /**
     * 保存当前版本号
     *
     * @param context 上下文
     */
    private static void setLatestVersions(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefPath,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("version", version); //当前的版本号
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * 获取默认讯飞发音
     * @param context
     */
    public static String getIFlySound(Context context) {
        // 得到SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefPath,
                Context.MODE_PRIVATE);
        // Returns "xiaoyan" until setIFlySound has stored another name.
        String defaultVoice = sharedPreferences.getString("voicer", "xiaoyan");

        return defaultVoice;
    }

    /**
     * 设置讯飞发音
     * @param context
     */
    public static void setIFlySound(Context context, String voicer) {
        // 得到SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefPath,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("voicer", voicer);
        editor.commit();
    }

    /**
     * 是否提示新功能
     * @return false 不提示
     */
    public static boolean isPromptNewFuction(Context context) {
        boolean isPrompt = true;

        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefPath
                , Context.MODE_PRIVATE);
        String currentVersion = sharedPreferences.getString("prompt", "yes");

        // Only the exact value "no" turns the prompt off; a missing key or any other value means
        // prompt.
        if (currentVersion.equals("no")) {
            isPrompt = false;
        }

        return isPrompt;
    }

    /**
     * 点击不提示新功能
     */
    public static void setNoPromptNewFuction(Context context) {
        // 得到SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefPath,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("prompt", "no");
        editor.commit();
    }
}
