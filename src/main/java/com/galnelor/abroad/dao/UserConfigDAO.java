/*
 * Copies a UserConfig object to and from one private Android SharedPreferences file, using one
 * preference key for each property. readUserConfig fills an existing UserConfig in place: each
 * property takes its stored value, or keeps the value the object already holds when the key is
 * absent. saveUserConfig writes each property back through a single Editor and commits the batch
 * at the end. clearUserConfig wipes the whole file and removePre deletes one key. All four methods
 * reach the file through getDefaultSharedPreferences, so the file name and the key strings are the
 * only shared state, and each key must be written and read with the same value type.
 */
package com.galnelor.abroad.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Constants;

/**
 * Every member is static and the class keeps no fields besides the file name, so calls share
 * nothing but the preferences file. Callers pass a Context each time, and it is used only to open
 * that file.
 */
public class UserConfigDAO {

    /**
     * Each method opens the file under this name. Renaming it points them all at a new, empty
     * file, and readUserConfig would then leave every UserConfig field at its in-memory value.
     */
    private static final String PREFERENCE_FILE_NAME = "UserConfig_Preferences";
    /**
     * MODE_PRIVATE limits the file to this app's user id. Within a process Android returns the
     * same SharedPreferences instance for the same name, so the read, save, clear and remove
     * methods all work on one shared in-memory copy of the file.
     */
    private static SharedPreferences getDefaultSharedPreferences(Context context){
        return context.getSharedPreferences ( PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE );
    }

    /**
     * 从SharePreferences中读取用户配置
     * @param config
     */
    public static void readUserConfig(Context context, UserConfig config) {
        // Reading never writes. If the file is empty, as it is after clearUserConfig, every getter
        // below returns its default, and the UserConfig keeps exactly the values it was passed in
        // with.
        SharedPreferences dataHolder = getDefaultSharedPreferences(context);

        // Every line follows one pattern: look up the key and pass the object's current value as
        // the default, so a missing key leaves that field unchanged. Example: if "READ_DATE_TIME"
        // was never saved and getReadSportTime() returns a value X, setReadSportTime receives X
        // again. If the key exists with another type, for instance written with putInt but read
        // with getString, the getter throws ClassCastException and none of the later fields are
        // read.
        config.setReadSportTime(dataHolder.getString("READ_DATE_TIME",config.getReadSportTime()));
        config.setDerviceName(dataHolder.getString("dervice_name",config.getDerviceName()));
        config.setDerviceAddress(dataHolder.getString("dervice_address",config.getDerviceAddress()));
        config.setWeightName(dataHolder.getString("weight_dervice_name",config.getWeightName()));
        // This key comes from Constants instead of a literal, and saveUserConfig uses the same
        // constant. Changing the constant's value moves the storage slot, so a URL saved under the
        // old value is no longer found and the object's own value is kept.
        config.setCommonUrl(dataHolder.getString(Constants.COMMON_URL, config.getCommonUrl()));
        config.setPhontoUrl(dataHolder.getString(Constants.PHONTO_URL, config.getPhontoUrl()));
        config.setWeightAddress(dataHolder.getString("weight_dervice_address",config.getWeightAddress()));
        // The stored type is fixed at write time. saveUserConfig uses putInt for these three keys,
        // so they must be read with getInt. Switching either side to another type makes the read
        // throw on data that is already stored.
        config.setTemporaryStep(dataHolder.getInt("temporary_step",config.getTemporaryStep()));
        config.setTemporaryDistance(dataHolder.getInt("temporary_distance",config.getTemporaryDistance()));
        config.setTemporaryCalory(dataHolder.getInt("temporary_calory",config.getTemporaryCalory()));
        // sync_timestep is written with putLong. Reading it with getInt would throw, even if the
        // number would fit in an int.
        config.setSyncTimestep(dataHolder.getLong("sync_timestep",config.getSyncTimestep()));
        // If user_isfirst was never written, isFirst() of the incoming object decides the result,
        // so the field default of a freshly built UserConfig is what a first run sees.
        config.setFirst(dataHolder.getBoolean("user_isfirst",config.isFirst()));
        config.setUserName(dataHolder.getString("login_username",config.getUserName()));
        config.setPassword(dataHolder.getString("login_password",config.getPassword()));
        config.setEmail(dataHolder.getString("binding_email",config.getEmail()));
        config.setPhone(dataHolder.getString("binding_phone",config.getPhone()));
        config.setDailySport(dataHolder.getString("daily_sport",config.getDailySport()));
        config.setSessId(dataHolder.getString("session_id",config.getSessId()));
        config.setConnectOk(dataHolder.getString("connect_ok_flag",config.getConnectOk()));
        // Key strings are matched exactly and case-sensitively, whatever their style
        // ("firstLogin", "user_isfirst", "com.kunekt.healthy..."). Correcting or restyling any of
        // them makes previously saved values unreachable, and the read silently falls back to the
        // object's value.
        config.setFirstLogin(dataHolder.getBoolean("firstLogin",config.isFirstLogin()));
        config.setUserInfo(dataHolder.getString("user_info",config.getUserInfo()));
        config.setTaget_step(dataHolder.getString("target_step_set",config.getTaget_step()));
        config.setProgressStatue(dataHolder.getInt("progressbar_statue",config.getProgressStatue()));
        config.setDailyStep(dataHolder.getString("dialy_steps",config.getDailyStep()));
        config.setDailycalory(dataHolder.getString("dialy_caloies",config.getDailycalory()));
        config.setDailydistance(dataHolder.getString("dialy_distance",config.getDailydistance()));
        config.setDailyTime(dataHolder.getString("com.kunekt.healthy.DIALY_TIME",config.getDailyTime()));

        // These two progress numbers are stored with putFloat and read with getFloat, so a float
        // held by the object comes back bit for bit.
        config.setPreNumberProgressbar(dataHolder.getFloat("weight_progress_number", config.getPreNumberProgressbar()));
        config.setPreNumberProgressTemp(dataHolder.getFloat("weight_progress_number_temp", config.getPreNumberProgressTemp()));
        // The scale date and time and their "_temp" copies are four separate keys. A missing
        // "_temp" key never falls back to the non-temp value, only to the object's own field.
        config.setScaleDate(dataHolder.getString("weight_scale_date",config.getScaleDate()));
        config.setScaleTime(dataHolder.getString("weight_scale_time",config.getScaleTime()));
        config.setScaleDateTemp(dataHolder.getString("weight_scale_date_temp",config.getScaleDateTemp()));
        config.setScaleTimeTemp(dataHolder.getString("weight_scale_time_temp", config.getScaleTimeTemp()));
        config.setTargetWeight(dataHolder.getString("weight_target_scale",config.getTargetWeight()));
        config.setWeightProgressbar(dataHolder.getInt("weight_target_progress",config.getWeightProgressbar()));
        // This flag is read here next to the weight fields but written in another place in
        // saveUserConfig. The order of lines in the two methods does not need to match; only each
        // key and its type do.
        config.setReflush(dataHolder.getBoolean("com.kunekt.healthy.SPORT_FLUSH_VIEW",config.isReflush()));

        // No range check is applied on read. Whatever hour or minute was saved, for example 25, is
        // passed to setNightHour as is.
        config.setNightHour(dataHolder.getInt("clock_night_hour",config.getNightHour()));
        config.setNightMin(dataHolder.getInt("clock_night_min",config.getNightMin()));
        config.setMorningHour(dataHolder.getInt("clock_morning_hour",config.getMorningHour()));
        config.setMorningMin(dataHolder.getInt("clock_morning_min",config.getMorningMin()));
        config.setOpenOrClose(dataHolder.getBoolean("clock_open_close",config.isOpenOrClose()));
        // The clock repeat days are kept twice, as an int under "clock_repeat_week" and as a
        // string under "clock_repeat_str_week". Each is read on its own, and nothing here keeps
        // the two consistent.
        config.setWeek(dataHolder.getInt("clock_repeat_week",config.getWeek()));
        config.setStrweek(dataHolder.getString("clock_repeat_str_week",config.getStrweek()));
        config.setNightSleepTime(dataHolder.getString("com.kunekt.healthy.CLOCK_NIGHTSLEEP_TIME",config.getNightSleepTime()));
        config.setMorningWakeupTime(dataHolder.getString("com.kunekt.healthy.CLOCK_MORNING_TIME",config.getMorningWakeupTime()));

        // The sedentary group has the same shape as the clock group: int hours, an int and a
        // string for the repeat days, and an on/off boolean, each under an independent key.
        config.setStartHour(dataHolder.getInt("sedentary_start_hour",config.getStartHour()));
        config.setEndHour(dataHolder.getInt("sedentary_end_hour",config.getEndHour()));
        config.setRepeatWeek(dataHolder.getInt("sedentary_week_int",config.getRepeatWeek()));
        config.setStrWeekrepeat(dataHolder.getString("sedentary_week_string",config.getStrWeekrepeat()));
        config.setSendaryOpenorclose(dataHolder.getBoolean("sedentary_open_or_close",config.isSendaryOpenorclose()));
        config.setSedentaryTime(dataHolder.getString("com.kunekt.healthy.PERSON_SEDENTARY_TIME",config.getSedentaryTime()));


        // Three strings and one boolean, each read on its own. A friend name can be restored while
        // the friend id is missing, and then the id keeps the object's value.
        config.setZeroOpenorclose(dataHolder.getBoolean("zero_open_or_close",config.isZeroOpenorclose()));
        config.setFriendName(dataHolder.getString("zero_friend_name",config.getFriendName()));
        config.setFriendnameId(dataHolder.getString("zero_friend_id",config.getFriendnameId()));
        config.setZeroGreetings(dataHolder.getString("zero_greetings",config.getZeroGreetings()));

        config.setPowerSaving(dataHolder.getBoolean("powersaving_open_or_close",config.isPowerSaving()));
        config.setSearching(dataHolder.getBoolean("searching_devices",config.isSearching()));

        // The photo, gender and bitmap values are all strings. The whole preference file is loaded
        // into memory and rewritten on each commit, so a large string stored here adds to the cost
        // of every save.
        config.setPhotoURL(dataHolder.getString("com.kunekt.healthy.PERSON_USER_PHOTO",config.getPhotoURL()));
        config.setGender(dataHolder.getString("com.kunekt.healthy.PERSON_USER_GENDER",config.getGender()));

        config.setBitmap(dataHolder.getString("com.kunekt.healthy.PERSON_USER_PHOTO_BITMAP",config.getBitmap()));

        // The int under UPLOAD_APP_VISON and the string under UPLOAD_APP_NEW_VERSION are separate
        // keys with different types, and no code here relates one to the other.
        config.setAppVision(dataHolder.getInt("com.kunekt.healthy.UPLOAD_APP_VISON",config.getAppVision()));
        config.setUrl(dataHolder.getString("com.kunekt.healthy.UPLOAD_APP_URL",config.getUrl()));
        config.setVer(dataHolder.getString("com.kunekt.healthy.UPLOAD_APP_NEW_VERSION",config.getVer()));
        config.setUpdateDetail(dataHolder.getString("com.kunekt.healthy.UPLOAD_APP_UPLOAD_DETIAL",config.getUpdateDetail()));

        config.setGrade(dataHolder.getInt("com.kunekt.healthy.PERSON_GRADE_GRADE",config.getGrade()));
        config.setLevel(dataHolder.getInt("com.kunekt.healthy.PERSON_GRADE_LEVEL",config.getLevel()));
        config.setCalorieForUpdate(dataHolder.getFloat("com.kunekt.healthy.PERSON_GRADE_CALORIEFORUPDATE",config.getCalorieForUpdate()));
        config.setUpdateRatio(dataHolder.getFloat("com.kunekt.healthy.PERSON_GRADE_UPDATERATIO",config.getUpdateRatio()));
        // NEWUID is stored as a long, matching putLong in saveUserConfig. Narrowing either side to
        // int would throw on existing data.
        config.setNewUID(dataHolder.getLong("com.kunekt.healthy.NEWUID",config.getNewUID()));

        config.setHxPassword(dataHolder.getString("com.kunekt.healthy.HX_PASSWORD",config.getHxPassword()));


        config.setGsensor(dataHolder.getBoolean("com.kunekt.healthy.PHOEN_GSENSOR",config.isGsensor()));
        config.setSpalish(dataHolder.getBoolean("com.kunekt.healthy.SPALISH_ACTIVITY",config.isSpalish()));
        config.setSpalistConnect(dataHolder.getBoolean("com.kunekt.healthy.SPALISH_CONNECT_DEVICES",config.isSpalistConnect()));
        config.setSpalistConnectflag(dataHolder.getInt("com.kunekt.healthy.SPALISH_CONNECT_DEVICES_SPORTNADHEALTH",config.getSpalistConnectflag()));
        config.setQqPackageName(dataHolder.getString("com.kunekt.healthy.QQ_INFORMATION_ALERT",config.getQqPackageName()));
        config.setWeiChatPackageName(dataHolder.getString("com.kunekt.healthy.WEIXING_INFORMATION_ALERT",config.getWeiChatPackageName()));
        config.setQqOpen(dataHolder.getBoolean("com.kunekt.healthy.IS_QQ_OPEN",config.isQqOpen()));
        config.setWeiChatOpen(dataHolder.getBoolean("com.kunekt.healthy.IS_WEIXING_OPEN",config.isWeiChatOpen()));
        config.setUpadate(dataHolder.getBoolean("com.kunekt.healthy.APP_VERSION_UPDATE",config.isUpadate()));
        // Both STEP_MOLDER_SWITCH keys hold longs, and each falls back to its own getter,
        // getSwitchPhone or getSwitchWristband.
        config.setSwitchPhone(dataHolder.getLong("com.kunekt.healthy.STEP_MOLDER_SWITCH",config.getSwitchPhone()));
        config.setSwitchWristband(dataHolder.getLong("com.kunekt.healthy.STEP_MOLDER_SWITCH_WRISTBAND",config.getSwitchWristband()));
        config.setGesture(dataHolder.getBoolean("com.kunekt.healthy.IS_GESTURE_OPEN",config.isGesture()));
        config.setLight(dataHolder.getBoolean("com.kunekt.healthy.IS_LIGTH_OPEN",config.isLight()));
        config.setEnglishUnit(dataHolder.getBoolean("com.kunekt.healthy.IS_ENGLISHUNIT",config.isEnglishUnit()));
        config.setIs24Hours(dataHolder.getBoolean("com.kunekt.healthy.IS_HOURSUNIT",config.isIs24Hours()));
        config.setIsInverseColor(dataHolder.getBoolean("com.kunekt.healthy.IS_INVERSECOLOR",config.isInverseColor()));
        config.setIsEnglish(dataHolder.getBoolean("com.kunekt.healthy.IS_ENGLISH",config.isEnglish()));
        config.setIsDisconnectTip(dataHolder.getBoolean("com.kunekt.healthy.IS_DISCONNECTTIP",config.isDisconnectTip()));
        // The backlight window is kept as two ints plus a separate string, all under independent
        // keys. Nothing here checks that the start value is below the end value.
        config.setBackLightStartTime(dataHolder.getInt("com.kunekt.healthy.BACK_LIGHTSTAR_TTIME",config.getBackLightStartTime()));
        config.setBackLightEndTime(dataHolder.getInt("com.kunekt.healthy.BACK_LIGHTEND_TIME",config.getBackLightEndTime()));
        config.setBackLightTime(dataHolder.getString("com.kunekt.healthy.BACK_LIGHT_TTIME",config.getBackLightTime()));
        config.setAutoSleep(dataHolder.getBoolean("com.kunekt.healthy.AUTO_SLEEP_BUTTON",config.isAutoSleep()));
        config.setApkName(dataHolder.getString("com.kunekt.healthy.SMS_APK_NAME",config.getApkName()));
        config.setApkPackage(dataHolder.getString("com.kunekt.healthy.SMS_APK_PACKAGE_NAME",config.getApkPackage()));
        config.setPhoneStepTime(dataHolder.getInt("com.kunekt.healthy.PHONE_STEP_MODEL_PELMENEX",config.getPhoneStepTime()));
        config.setQqToken(dataHolder.getString("com.kunekt.healthy.QQ_LOGIN_TOKEN",config.getQqToken()));
        config.setQqOpenId(dataHolder.getString("com.kunekt.healthy.QQ_LOGIN_OPENID",config.getQqOpenId()));
        config.setQQLogin(dataHolder.getBoolean("com.kunekt.healthy.QQ_LOGIN_ISQQLOGIN",config.isQQLogin()));

        // IS_REQUEST is an int despite the boolean-looking name. saveUserConfig writes it with
        // putInt, and both sides must keep that type.
        config.setIsRequest(dataHolder.getInt("com.kunekt.healthy.IS_REQUEST",config.getIsRequest()));
        config.setFmVersionInfo(dataHolder.getString("com.kunekt.healthy.FM_VERSION_INFOMATION",config.getFmVersionInfo()));
        config.setDevicesInfo(dataHolder.getString("com.kunekt.healthy.FM_INFOMATION",config.getDevicesInfo()));
        config.setPower(dataHolder.getString("com.kunekt.healthy.DEVICES_POWER",config.getPower()));

        // RING_MODEL is a single int that is stored and restored without any range check.
        config.setRingModel(dataHolder.getInt("com.kunekt.healthy.RING_MODEL",config.getRingModel()));

        config.setRegNickName(dataHolder.getString("com.kunekt.healthy.REG_NICKNAME",config.getRegNickName()));
        config.setQqOtherlogin(dataHolder.getInt("com.kunekt.healthy.QQ_LOGIN_OTHER",config.getQqOtherlogin()));
        config.setWechatLogin(dataHolder.getInt("com.kunekt.healthy.WECHAT_LOGIN_OTHER",config.getWechatLogin()));

        // These four MESSAGE_PUSH_AGAIN_ERROR keys (base, QQ, WEICHAT, SMS) are separate strings.
        // A missing one keeps only its own field and does not affect the others.
        config.setMessagePushError(dataHolder.getString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR",config.getMessagePushError()));
        config.setPhoneUrl(dataHolder.getString("com.kunekt.healthy.PHONE_MODEL_URL",config.getPhoneUrl()));
        config.setMessageQq(dataHolder.getString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR_QQ",config.getMessageQq()));
        config.setMessageWechat(dataHolder.getString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR_WEICHAT",config.getMessageWechat()));
        config.setMessageSms(dataHolder.getString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR_SMS",config.getMessageSms()));

        config.setFirstWeight(dataHolder.getBoolean("firstweight",config.isFirstWeight()));
        config.setTypes(dataHolder.getString("com.kunekt.healthy.SPORT_TYPE_ACTION",config.getTypes()));
        // The total and deep sleep values are floats read independently. Nothing here checks that
        // the deep value is no larger than the total.
        config.setTotalSleepTime(dataHolder.getFloat("total_sleep_time",config.getTotalSleepTime()));
        config.setDeepSleepTime(dataHolder.getFloat("deep_sleep_time",config.getDeepSleepTime()));
        config.setJsStr(dataHolder.getString("com.kunekt.healthy.JAVASCRIPT_TO_WEBVIEW",config.getJsStr()));

        // "com.kunekt.healthy.targetWeight" holds an int through setTargerWeight, while
        // "weight_target_scale" above holds a string through setTargetWeight. These are two
        // distinct keys and fields, and editing one does not update the other.
        config.setWorkType(dataHolder.getInt("work_type",config.getWorkType()));
        config.setBodyType(dataHolder.getString("body_type",config.getBodyType()));
        config.setTargerWeight(dataHolder.getInt("com.kunekt.healthy.targetWeight",config.getTargerWeight()));
        config.setWeight(dataHolder.getFloat("com.kunekt.healthy.weight",config.getWeight()));
        config.setHeight(dataHolder.getFloat("com.kunekt.healthy.height",config.getHeight()));
        config.setSportPurpose(dataHolder.getInt("com.kunekt.healthy.sportpurpose",config.getSportPurpose()));
        config.setBoy(dataHolder.getBoolean("com.kunekt.healthy.isboy",config.isBoy()));


        // The sleep and sport groups each keep a date string, a text string and a float rating
        // under separate keys, so a stored rating can outlive a missing date.
        config.setTotalCal(dataHolder.getFloat("com.kunekt.healthy.totalCal",config.getTotalCal()));
        config.setSleepDate(dataHolder.getString("com.kunekt.healthy.sleepDate",config.getSleepDate()));
        config.setSleepString(dataHolder.getString("com.kunekt.healthy.sleepString",config.getSleepString()));
        config.setRating(dataHolder.getFloat("com.kunekt.healthy.sleepRating",config.getRating()));

        config.setSportDate(dataHolder.getString("com.kunekt.healthy.sportDate",config.getSportDate()));
        config.setSportString(dataHolder.getString("com.kunekt.healthy.sportString",config.getSportString()));
        config.setSportRating(dataHolder.getFloat("com.kunekt.healthy.sportRating",config.getSportRating()));

        // The age is an int with no bounds applied here.
        config.setAge(dataHolder.getInt("com.kunekt.healthy.age",config.getAge()));

        // The messaging-app keys use the "com.kunekt." prefix without ".healthy", and each app has
        // three keys: a message string, an "_OPEN_" boolean and an "_INFOMESSAGE_" string. A new
        // app needs all three in both methods.
        config.setMessageFacebook(dataHolder.getString("com.kunekt.MESSAGE_FACEBOOK_ACTION",config.getMessageFacebook()));
        config.setMessageSkype(dataHolder.getString("com.kunekt.MESSAGE_SKYPE_ACTION",config.getMessageSkype()));
        config.setMessageTwitter(dataHolder.getString("com.kunekt.MESSAGE_TWITTER_ACTION",config.getMessageTwitter()));
        config.setMessageWhatsapp(dataHolder.getString("com.kunekt.MESSAGE_WHATSAPP_ACTION",config.getMessageWhatsapp()));
        config.setMessageLine(dataHolder.getString("com.kunekt.MESSAGE_LINE_ACTION", config.getMessageLine()));
        config.setMessageKakaoTalk(dataHolder.getString("com.kunekt.MESSAGE_KAKAOTALK_ACTION", config.getMessageKakaoTalk()));
        config.setMessageGmail(dataHolder.getString("com.kunekt.MESSAGE_GMAIL_ACTION", config.getMessageGmail()));
        config.setFacebookopen(dataHolder.getBoolean("com.kunekt.MESSAGE_FACEBOOK_OPEN_ACTION",config.isFacebookopen()));
        config.setSkypeopen(dataHolder.getBoolean("com.kunekt.MESSAGE_SKYPE_OPEN_ACTION",config.isSkypeopen()));
        config.setTwitteropen(dataHolder.getBoolean("com.kunekt.MESSAGE_TWITTER_OPEN_ACTION",config.isTwitteropen()));
        config.setWhatsappopen(dataHolder.getBoolean("com.kunekt.MESSAGE_WHATSAPP_OPEN_ACTION",config.isWhatsappopen()));
        config.setLineOpen(dataHolder.getBoolean("com.kunekt.MESSAGE_LINE_OPEN_ACTION", config.isLineOpen()));
        config.setKakaoTalkOpen(dataHolder.getBoolean("com.kunekt.MESSAGE_KAKAOTALK_OPEN_ACTION", config.isKakaoTalkOpen()));
        config.setGmailOpen(dataHolder.getBoolean("com.kunekt.MESSAGE_GMAIL_OPEN_ACTION", config.isGmailOpen()));
        config.setInfoFacebook(dataHolder.getString("com.kunekt.MESSAGE_FACEBOOK_INFOMESSAGE_ACTION",config.getInfoFacebook()));
        config.setInfoTwitter(dataHolder.getString("com.kunekt.MESSAGE_TWITTER_INFOMESSAGE_ACTION",config.getInfoTwitter()));
        config.setInfoSkype(dataHolder.getString("com.kunekt.MESSAGE_SKYPE_INFOMESSAGE_ACTION", config.getInfoSkype()));
        config.setInfoWhatsapp(dataHolder.getString("com.kunekt.MESSAGE_WHATSAPP_INFOMESSAGE_ACTION", config.getInfoWhatsapp()));
        config.setInfoLine(dataHolder.getString("com.kunekt.MESSAGE_LINE_INFOMESSAGE_ACTION", config.getInfoLine()));
        config.setInfoKakaoTalk(dataHolder.getString("com.kunekt.MESSAGE_KAKAOTALK_INFOMESSAGE_ACTION", config.getInfoKakaoTalk()));
        config.setInfoGmail(dataHolder.getString("com.kunekt.MESSAGE_GMAIL_INFOMESSAGE_ACTION", config.getInfoGmail()));
        // The font setting is split into an int under FONT_LIB_PELMENEX and a string under
        // SYSTEM_FONT_LIB_PELMENEX, read independently.
        config.setFont_lib(dataHolder.getInt("com.kunekt.FONT_LIB_PELMENEX",config.getFont_lib()));
        config.setSysFont(dataHolder.getString("com.kunekt.SYSTEM_FONT_LIB_PELMENEX", config.getSysFont()));

        // These are the last properties read. Adding a property to UserConfig means adding a line
        // here and a matching put of the same type in saveUserConfig; otherwise it is never
        // persisted or never restored.
        config.setWalkPlanCompelete(dataHolder.getBoolean("walk_plan_compelete",config.isWalkPlanCompelete()));
        config.setWalkPlanCompeleteDate(dataHolder.getString("walk_plan_compelete_date",config.getWalkPlanCompeleteDate()));
    }

    /**
     *  把用户配置写入SharePreferences
     * @param config
     */
    public static void saveUserConfig(Context context, UserConfig config) {
        // The Editor only collects changes, and nothing reaches the file until commit at the end.
        // If any getter throws partway through, the method exits before commit and none of these
        // puts are applied.
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        // On Android, putString with a null value acts as a removal of that key. So a null field
        // deletes its stored value, and the next readUserConfig keeps whatever the reading object
        // already holds. Example: getDerviceName() returns null, so "dervice_name" is removed, and
        // a later read leaves the device name of a new object unchanged instead of setting it to
        // null.
        editor.putString("READ_DATE_TIME",config.getReadSportTime());
        editor.putString("dervice_name",config.getDerviceName());
        editor.putString("dervice_address",config.getDerviceAddress());
        editor.putString("weight_dervice_name",config.getWeightName());
        editor.putString("weight_dervice_address",config.getWeightAddress());

        // These use the same Constants keys as readUserConfig, so the two methods stay paired as
        // long as both reference the constants.
        editor.putString(Constants.COMMON_URL, config.getCommonUrl());
        editor.putString(Constants.PHONTO_URL, config.getPhontoUrl());

        // Each key must be written with the same type that readUserConfig asks for. Here that is
        // putInt, to pair with getInt there.
        editor.putInt("temporary_step",config.getTemporaryStep());
        editor.putInt("temporary_distance",config.getTemporaryDistance());
        editor.putInt("temporary_calory",config.getTemporaryCalory());
        // The long written here pairs with getLong in readUserConfig.
        editor.putLong("sync_timestep",config.getSyncTimestep());
        // Booleans are always written, even when false, so after a save the stored value, not the
        // reading object's default, decides isFirst on the next read.
        editor.putBoolean("user_isfirst",config.isFirst());
        editor.putString("login_username",config.getUserName());
        editor.putString("login_password",config.getPassword());
        editor.putString("binding_email",config.getEmail());
        editor.putString("binding_phone", config.getPhone());
        editor.putString("daily_sport",config.getDailySport());
        editor.putString("session_id",config.getSessId());
        editor.putBoolean("firstLogin",config.isFirstLogin());
        editor.putString("connect_ok_flag",config.getConnectOk());
        editor.putString("user_info",config.getUserInfo());
        editor.putString("target_step_set",config.getTaget_step());
        editor.putInt("progressbar_statue",config.getProgressStatue());
        editor.putString("dialy_steps",config.getDailyStep());
        editor.putString("dialy_caloies",config.getDailycalory());
        editor.putString("dialy_distance",config.getDailydistance());
        editor.putString("com.kunekt.healthy.DIALY_TIME",config.getDailyTime());

        // The float puts pair with getFloat on read. Writing one of these keys with putInt instead
        // would make the read throw ClassCastException.
        editor.putFloat("weight_progress_number", config.getPreNumberProgressbar());
        editor.putFloat("weight_progress_number_temp",config.getPreNumberProgressTemp());
        editor.putString("weight_scale_date",config.getScaleDate());
        editor.putString("weight_scale_time",config.getScaleTime());
        editor.putString("weight_scale_date_temp",config.getScaleDateTemp());
        editor.putString("weight_scale_time_temp",config.getScaleTimeTemp());
        editor.putString("weight_target_scale", config.getTargetWeight());
        editor.putInt("weight_target_progress", config.getWeightProgressbar());

        // The clock values are written exactly as held in the object, with no validation, and
        // readUserConfig restores them just as unchecked.
        editor.putInt("clock_night_hour",config.getNightHour());
        editor.putInt("clock_night_min",config.getNightMin());
        editor.putInt("clock_morning_hour",config.getMorningHour());
        editor.putInt("clock_morning_min",config.getMorningMin());
        editor.putBoolean("clock_open_close",config.isOpenOrClose());
        editor.putInt("clock_repeat_week",config.getWeek());
        editor.putString("clock_repeat_str_week",config.getStrweek());
        editor.putString("com.kunekt.healthy.CLOCK_NIGHTSLEEP_TIME",config.getNightSleepTime());
        editor.putString("com.kunekt.healthy.CLOCK_MORNING_TIME",config.getMorningWakeupTime());

        // The sedentary hours and repeat days are written independently. A caller that changes
        // only the int repeat value leaves the string form in the file stale.
        editor.putInt("sedentary_start_hour",config.getStartHour());
        editor.putInt("sedentary_end_hour",config.getEndHour());
        editor.putInt("sedentary_week_int",config.getRepeatWeek());
        editor.putString("sedentary_week_string",config.getStrWeekrepeat());
        editor.putBoolean("sedentary_open_or_close",config.isSendaryOpenorclose());
        editor.putString("com.kunekt.healthy.PERSON_SEDENTARY_TIME",config.getSedentaryTime());

        editor.putBoolean("zero_open_or_close",config.isZeroOpenorclose());
        editor.putString("zero_friend_name",config.getFriendName());
        editor.putString("zero_friend_id",config.getFriendnameId());
        editor.putString("zero_greetings",config.getZeroGreetings());

        editor.putBoolean("powersaving_open_or_close",config.isPowerSaving());
        editor.putBoolean("searching_devices",config.isSearching());
        // SPORT_FLUSH_VIEW is written in this group, while readUserConfig reads it among the
        // weight fields. The position of a put does not matter, because each put is keyed.
        editor.putBoolean("com.kunekt.healthy.SPORT_FLUSH_VIEW",config.isReflush());
        editor.putString("com.kunekt.healthy.PERSON_USER_PHOTO",config.getPhotoURL());
        editor.putString("com.kunekt.healthy.PERSON_USER_GENDER",config.getGender());
        // The bitmap string goes into the same file as every small flag, so its length adds to the
        // size of every rewrite that commit performs.
        editor.putString("com.kunekt.healthy.PERSON_USER_PHOTO_BITMAP",config.getBitmap());

        editor.putInt("com.kunekt.healthy.UPLOAD_APP_VISON",config.getAppVision());
        editor.putString("com.kunekt.healthy.UPLOAD_APP_URL",config.getUrl());
        editor.putString("com.kunekt.healthy.UPLOAD_APP_NEW_VERSION",config.getVer());
        editor.putString("com.kunekt.healthy.UPLOAD_APP_UPLOAD_DETIAL",config.getUpdateDetail());

        editor.putInt("com.kunekt.healthy.PERSON_GRADE_GRADE", config.getGrade());
        editor.putInt("com.kunekt.healthy.PERSON_GRADE_LEVEL", config.getLevel());
        editor.putFloat("com.kunekt.healthy.PERSON_GRADE_CALORIEFORUPDATE", config.getCalorieForUpdate());
        editor.putFloat("com.kunekt.healthy.PERSON_GRADE_UPDATERATIO", config.getUpdateRatio());

        // The long put for NEWUID pairs with getLong in readUserConfig.
        editor.putLong("com.kunekt.healthy.NEWUID",config.getNewUID());
        editor.putString("com.kunekt.healthy.HX_PASSWORD",config.getHxPassword());

        editor.putBoolean("com.kunekt.healthy.PHOEN_GSENSOR",config.isGsensor());
        editor.putBoolean("com.kunekt.healthy.SPALISH_ACTIVITY",config.isSpalish());
        editor.putBoolean("com.kunekt.healthy.SPALISH_CONNECT_DEVICES",config.isSpalistConnect());
        editor.putInt("com.kunekt.healthy.SPALISH_CONNECT_DEVICES_SPORTNADHEALTH",config.getSpalistConnectflag());
        editor.putString("com.kunekt.healthy.QQ_INFORMATION_ALERT",config.getQqPackageName());
        editor.putString("com.kunekt.healthy.WEIXING_INFORMATION_ALERT",config.getWeiChatPackageName());
        editor.putBoolean("com.kunekt.healthy.IS_QQ_OPEN",config.isQqOpen());
        editor.putBoolean("com.kunekt.healthy.IS_WEIXING_OPEN",config.isWeiChatOpen());
        editor.putBoolean("com.kunekt.healthy.APP_VERSION_UPDATE",config.isUpadate());
        // Both step switch values are written as longs to match the getLong reads.
        editor.putLong("com.kunekt.healthy.STEP_MOLDER_SWITCH",config.getSwitchPhone());
        editor.putLong("com.kunekt.healthy.STEP_MOLDER_SWITCH_WRISTBAND",config.getSwitchWristband());
        editor.putBoolean("com.kunekt.healthy.IS_GESTURE_OPEN",config.isGesture());
        editor.putBoolean("com.kunekt.healthy.IS_LIGTH_OPEN",config.isLight());
        editor.putBoolean("com.kunekt.healthy.IS_ENGLISHUNIT",config.isEnglishUnit());
        editor.putBoolean("com.kunekt.healthy.IS_HOURSUNIT",config.isIs24Hours());
        editor.putBoolean("com.kunekt.healthy.IS_INVERSECOLOR",config.isInverseColor());
        editor.putBoolean("com.kunekt.healthy.IS_ENGLISH",config.isEnglish());
        editor.putBoolean("com.kunekt.healthy.IS_DISCONNECTTIP",config.isDisconnectTip());
        // The backlight start and end are ints, and the combined string is written separately. The
        // three are not derived from one another here.
        editor.putInt("com.kunekt.healthy.BACK_LIGHTSTAR_TTIME",config.getBackLightStartTime());
        editor.putInt("com.kunekt.healthy.BACK_LIGHTEND_TIME",config.getBackLightEndTime());
        editor.putString("com.kunekt.healthy.BACK_LIGHT_TTIME",config.getBackLightTime());

        editor.putString("com.kunekt.healthy.SMS_APK_NAME",config.getApkName());
        editor.putString("com.kunekt.healthy.SMS_APK_PACKAGE_NAME",config.getApkPackage());
        editor.putInt("com.kunekt.healthy.PHONE_STEP_MODEL_PELMENEX",config.getPhoneStepTime());

        // The QQ token and openid strings are written as they are. If either is null, its key is
        // removed rather than stored as null.
        editor.putString("com.kunekt.healthy.QQ_LOGIN_TOKEN",config.getQqToken());
        editor.putString("com.kunekt.healthy.QQ_LOGIN_OPENID",config.getQqOpenId());
        editor.putBoolean("com.kunekt.healthy.QQ_LOGIN_ISQQLOGIN",config.isQQLogin());
        editor.putBoolean("com.kunekt.healthy.AUTO_SLEEP_BUTTON",config.isAutoSleep());

        // This int pairs with getInt for IS_REQUEST on read.
        editor.putInt("com.kunekt.healthy.IS_REQUEST",config.getIsRequest());
        editor.putString("com.kunekt.healthy.FM_VERSION_INFOMATION",config.getFmVersionInfo());
        editor.putString("com.kunekt.healthy.FM_INFOMATION", config.getDevicesInfo());
        editor.putString("com.kunekt.healthy.DEVICES_POWER",config.getPower());

        // RING_MODEL is written as an int without bounds.
        editor.putInt("com.kunekt.healthy.RING_MODEL",config.getRingModel());

        editor.putString("com.kunekt.healthy.REG_NICKNAME",config.getRegNickName());
        editor.putInt("com.kunekt.healthy.QQ_LOGIN_OTHER",config.getQqOtherlogin());
        editor.putInt("com.kunekt.healthy.WECHAT_LOGIN_OTHER",config.getWechatLogin());

        editor.putString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR",config.getMessagePushError());

        editor.putString("com.kunekt.healthy.PHONE_MODEL_URL",config.getPhoneUrl());

        // The SMS key is written before WECHAT here, the reverse of the read order. Keyed puts
        // make the order irrelevant.
        editor.putString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR_QQ",config.getMessageQq());
        editor.putString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR_SMS",config.getMessageSms());
        editor.putString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR_WEICHAT",config.getMessageWechat());

        // The firstweight boolean is always written, so the stored value replaces the reading
        // object's default from then on.
        editor.putBoolean("firstweight",config.isFirstWeight());
        editor.putString("com.kunekt.healthy.SPORT_TYPE_ACTION",config.getTypes());
        editor.putFloat("total_sleep_time", config.getTotalSleepTime());
        editor.putFloat("deep_sleep_time",config.getDeepSleepTime());

        // The two target-weight keys keep different types: the int here and the string under
        // "weight_target_scale". Each must keep its own put and get type.
        editor.putInt("work_type",config.getWorkType());
        editor.putString("body_type", config.getBodyType());
        editor.putFloat("com.kunekt.healthy.weight",config.getWeight());
        editor.putFloat("com.kunekt.healthy.height",config.getHeight());
        editor.putInt("com.kunekt.healthy.targetWeight",config.getTargerWeight());
        editor.putInt("com.kunekt.healthy.age",config.getAge());
        editor.putInt("com.kunekt.healthy.sportpurpose",config.getSportPurpose());
        editor.putBoolean("com.kunekt.healthy.isboy",config.isBoy());

        // totalCal is a float stored on its own, and no total is computed here from the sleep or
        // sport values.
        editor.putFloat("com.kunekt.healthy.totalCal",config.getTotalCal());
        editor.putString("com.kunekt.healthy.JAVASCRIPT_TO_WEBVIEW",config.getJsStr());

        // The sleep rating, text and date are three keys written side by side but read
        // independently later.
        editor.putFloat("com.kunekt.healthy.sleepRating",config.getRating());
        editor.putString("com.kunekt.healthy.sleepString",config.getSleepString());
        editor.putString("com.kunekt.healthy.sleepDate",config.getSleepDate());

        editor.putFloat("com.kunekt.healthy.sportRating",config.getSportRating());
        editor.putString("com.kunekt.healthy.sportString",config.getSportString());
        editor.putString("com.kunekt.healthy.sportDate",config.getSportDate());

        // The messaging group writes all three key kinds for each app: info strings here, then
        // action strings, then open flags.
        editor.putString("com.kunekt.MESSAGE_FACEBOOK_INFOMESSAGE_ACTION",config.getInfoFacebook());
        editor.putString("com.kunekt.MESSAGE_TWITTER_INFOMESSAGE_ACTION",config.getInfoTwitter());
        editor.putString("com.kunekt.MESSAGE_SKYPE_INFOMESSAGE_ACTION",config.getInfoSkype());
        editor.putString("com.kunekt.MESSAGE_WHATSAPP_INFOMESSAGE_ACTION", config.getInfoWhatsapp());
        editor.putString("com.kunekt.MESSAGE_LINE_INFOMESSAGE_ACTION", config.getInfoLine());
        editor.putString("com.kunekt.MESSAGE_KAKAOTALK_INFOMESSAGE_ACTION", config.getInfoKakaoTalk());
        editor.putString("com.kunekt.MESSAGE_GMAIL_INFOMESSAGE_ACTION", config.getInfoGmail());
        editor.putString("com.kunekt.MESSAGE_FACEBOOK_ACTION",config.getMessageFacebook());
        editor.putString("com.kunekt.MESSAGE_SKYPE_ACTION",config.getMessageSkype());
        editor.putString("com.kunekt.MESSAGE_TWITTER_ACTION",config.getMessageTwitter());
        editor.putString("com.kunekt.MESSAGE_WHATSAPP_ACTION",config.getMessageWhatsapp());
        editor.putString("com.kunekt.MESSAGE_LINE_ACTION", config.getMessageLine());
        editor.putString("com.kunekt.MESSAGE_KAKAOTALK_ACTION", config.getMessageKakaoTalk());
        editor.putString("com.kunekt.MESSAGE_GMAIL_ACTION", config.getMessageGmail());
        editor.putBoolean("com.kunekt.MESSAGE_FACEBOOK_OPEN_ACTION",config.isFacebookopen());
        editor.putBoolean("com.kunekt.MESSAGE_SKYPE_OPEN_ACTION",config.isSkypeopen());
        editor.putBoolean("com.kunekt.MESSAGE_TWITTER_OPEN_ACTION",config.isTwitteropen());
        editor.putBoolean("com.kunekt.MESSAGE_WHATSAPP_OPEN_ACTION",config.isWhatsappopen());
        editor.putBoolean("com.kunekt.MESSAGE_LINE_OPEN_ACTION", config.isLineOpen());
        editor.putBoolean("com.kunekt.MESSAGE_KAKAOTALK_OPEN_ACTION", config.isKakaoTalkOpen());
        editor.putBoolean("com.kunekt.MESSAGE_GMAIL_OPEN_ACTION", config.isGmailOpen());
        // The font settings are an int and a string under separate keys, matching readUserConfig.
        editor.putInt("com.kunekt.FONT_LIB_PELMENEX",config.getFont_lib());
        editor.putString("com.kunekt.SYSTEM_FONT_LIB_PELMENEX",config.getSysFont());

        // The walk-plan pair is the last part of the batch. New properties added to readUserConfig
        // need a put here too.
        editor.putBoolean("walk_plan_compelete",config.isWalkPlanCompelete());
        editor.putString("walk_plan_compelete_date",config.getWalkPlanCompeleteDate());

        // commit writes the batch to disk synchronously on the calling thread and returns a
        // boolean for success, which this method does not look at. The shared in-memory copy is
        // updated as part of commit, so a following readUserConfig in the same process sees the
        // new values.
        editor.commit();
    }

    /**
     * Only this preference file is affected; other preference files of the app are left alone. At
     * commit time, Android applies clear before any other edits in the same Editor.
     */
    public static void clearUserConfig(Context context) { // 清空所有数据
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        // After this, every key in the file is gone, so readUserConfig leaves each field of the
        // object it is given unchanged.
        editor.clear();
        editor.commit();
    }

    /**
     * Unlike the other methods, this one takes the key first and the Context second. The key must
     * match one of the exact strings used above, such as "session_id"; removing a key that is not
     * present changes nothing.
     */
    public static void removePre(String key,Context context) { // 清除指定key的数据
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        // remove returns the same Editor, which lets commit be chained. The commit result is not
        // checked, and a later readUserConfig keeps the object's own value for the removed key.
        editor.remove(key).commit();
    }
}
