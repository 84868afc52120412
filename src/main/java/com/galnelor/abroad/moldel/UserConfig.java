/*
 * Holds the app's per-user settings and cached values in one mutable object that is shared through
 * a static field. getInstance(Context) builds the object once, and its constructor has
 * UserConfigDAO.readUserConfig fill it. Callers then read and change fields through accessors, and
 * call save(Context) to hand the whole object to UserConfigDAO.saveUserConfig. Field initializers
 * supply the defaults, and Java runs them before the constructor body, so a default stays wherever
 * the DAO read leaves a field alone. Setters only assign fields; none of them calls the DAO. Some
 * setters return this for chaining and others return void.
 */
package com.galnelor.abroad.moldel;

import android.content.Context;

import com.galnelor.abroad.dao.UserConfigDAO;

/**
 * 用户配置对象
 *
 */
public class UserConfig {

    /**
     * Shared object behind both getInstance overloads. It is null until getInstance(Context)
     * creates it or setInstance stores one, and only the Context overload synchronizes its
     * check-and-create.
     */
    private static UserConfig instance;

    /**
     * This scale name and address pair is kept apart from derviceName and derviceAddress further
     * down. Each pair has its own accessors, and setting one pair does not change the other.
     */
    private String weightAddress;
    private String weightName;

    /// 蓝牙绑定 ///
    private boolean Bind;
    /**
     * Searching state, held in memory beside the Bind flag declared just above; neither flag is
     * set from the other.
     */
    private boolean searching;
    private int workType;
    private String bitmap;
    /**
     * Starts as "male" before the DAO read runs. It is independent of the boolean isBoy, so
     * updating one leaves the other as it was.
     */
    private String gender = "male";
    private String photoURL;
    /**
     * Public as well as exposed through getTypes and setTypes, so callers can assign it directly
     * without going through the setter.
     */
    public String types;
    private boolean reflush;

    /// 静默相关属性 ///
    private int startHour;
    private int endHour;
    /**
     * Text week value, kept separately from the int week. Neither accessor converts between the
     * two, so they can hold unrelated values unless callers keep them in step.
     */
    private String strweek;
    private String strWeekrepeat;

    /**
     * Step target kept as text rather than a number. Its accessors near the end of the class pass
     * it through unchanged, and a null argument is stored as null.
     */
    private String taget_step;
    private String sportString;
    private String readSportTime;
    private String sleepString;

    private String friendName;
    private String friendnameId;
    /**
     * Sedentary time held as a String; this class never parses it or checks its format.
     */
    private String sedentaryTime;
    private String regNickName;

    private String power;
    private int ringModel;
    /**
     * Starts true, so a freshly built object has it on unless readUserConfig assigns false.
     */
    private boolean autoSleep = true;

    /// 清零 ////
    private boolean zeroOpenorclose = false;
    /**
     * Greeting text that starts as "hello"; setZeroGreetings replaces it with any string, null
     * included.
     */
    private String zeroGreetings = "hello";

    private String devicesInfo;

    /**
     * Separate from the isEnglish flag further down. Each flag has its own accessors, and neither
     * setter touches the other flag.
     */
    private boolean isEnglishUnit;
    private int phoneStepTime;
    /**
     * Held as an int despite the boolean-style name; getIsRequest and setIsRequest pass the number
     * through unchanged.
     */
    private int isRequest;
    /**
     * Starts true before the DAO read, in the same way as autoSleep and weiChatOpen.
     */
    private boolean gesture = true;

    private String hxPassword;

    private boolean isGsensor;
    private boolean spalish;
    /**
     * url, ver and updateDetail are plain text holders with no checks, so each setter stores null
     * or any string as given.
     */
    private String url;
    private String ver;
    private String updateDetail;

    /**
     * Starts at 37 before the DAO read; getAppVision returns whichever value was stored last.
     */
    private int appVision = 37;
    private int qqOtherlogin;
    private int wechatLogin;
    /**
     * Starts as an empty string rather than null, like the per-app message texts further down.
     */
    private String messagePushError = "";

    /**
     * This int flag starts at 1 and sits beside the boolean spalistConnect. The two have separate
     * accessors and are not linked, so setting one leaves the other as it was.
     */
    private int spalistConnectflag = 1;
    private boolean spalistConnect;

    private String phoneUrl;
    private String qqPackageName;
    private String weiChatPackageName;
    private boolean qqOpen;
    /**
     * Unlike qqOpen, which starts false, this flag starts true.
     */
    private boolean weiChatOpen = true;

    /**
     * A field distinct from both photoURL and phoneUrl despite the similar name; each of the three
     * has its own getter and setter.
     */
    private String phontoUrl;
    private String commonUrl;
    private String bodyType;

    /**
     * calorieForUpdate, updateRatio and isUpadate are stored as given; this class never derives
     * one from another.
     */
    private float calorieForUpdate;
    private float updateRatio;
    private boolean isUpadate;

    /**
     * Starts true. setIsDisconnectTip returns this, so it can be chained with the other fluent
     * setters.
     */
    private boolean isDisconnectTip = true; ///断开连接提示///
    private String sysFont;
    private boolean isEnglish = true;
    /**
     * The explicit false matches the Java default for a boolean field, so a new object and an
     * unread field agree.
     */
    private boolean isInverseColor = false;
    private boolean light;
    private String backLightTime;
    /**
     * Start and end default to 8 and 20. The setters store any int, with no range check and no
     * check that start comes before end. backLightTime is a separate String that is not derived
     * from these two.
     */
    private int backLightStartTime = 8;
    private int backLightEndTime = 20;

    public String getBackLightTime() {
        return backLightTime;
    }

    /**
     * Returns this so calls can be chained, for example
     * config.setBackLightStartTime(7).setBackLightEndTime(22), followed by a separate
     * save(context) call, since save returns void.
     */
    public UserConfig setBackLightTime(String backLightTime) {
        this.backLightTime = backLightTime;
        return this;
    }

    public int getBackLightStartTime() {
        return backLightStartTime;
    }

    public UserConfig setBackLightStartTime(int backLightStartTime) {
        this.backLightStartTime = backLightStartTime;
        return this;
    }

    public int getBackLightEndTime() {
        return backLightEndTime;
    }

    public UserConfig setBackLightEndTime(int backLightEndTime) {
        this.backLightEndTime = backLightEndTime;
        return this;
    }

    public boolean isInverseColor() {
        return isInverseColor;
    }

    /**
     * Fluent like the other backlight setters; it changes only the in-memory flag until save is
     * called.
     */
    public UserConfig setIsInverseColor(boolean isInverseColor) {
        this.isInverseColor = isInverseColor;
        return this;
    }

    public boolean isEnglish() {
        return isEnglish;
    }

    /**
     * Returns this for chaining. It does not touch isEnglishUnit, which has its own void setter.
     */
    public UserConfig setIsEnglish(boolean isEnglish) {
        this.isEnglish = isEnglish;
        return this;
    }

    public boolean isDisconnectTip() {
        return isDisconnectTip;
    }

    public UserConfig setIsDisconnectTip(boolean isDisconnectTip) {
        this.isDisconnectTip = isDisconnectTip;
        return this;
    }

    public String getTypes() {
        return types;
    }

    /**
     * Unlike many setters here it returns void. The field is also public, so direct assignments
     * bypass this method.
     */
    public void setTypes(String types) {
        this.types = types;
    }

    public String getBodyType() {
        return bodyType;
    }

    public UserConfig setBodyType(String bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public String getCommonUrl() {
        return commonUrl;
    }

    public UserConfig setCommonUrl(String commonUrl) {
        this.commonUrl = commonUrl;
        return this;
    }

    public String getPhontoUrl() {
        return phontoUrl;
    }

    public UserConfig setPhontoUrl(String phontoUrl) {
        this.phontoUrl = phontoUrl;
        return this;
    }

    /**
     * Returns the shared object without creating it and without locking. It yields null until
     * getInstance(Context) or setInstance has stored one.
     */
    public static UserConfig getInstance() {
        return instance;
    }

    /**
     * Replaces the shared object for every later caller of either getInstance. After
     * setInstance(null), the next getInstance(Context) builds a new object and reads it through
     * the DAO again.
     */
    public static void setInstance(UserConfig instance) {
        UserConfig.instance = instance;
    }

    /**
     * Starts false. It is declared here among the methods, but Java still runs its initializer
     * before the constructor body.
     */
    private boolean isWalkPlanCompelete = false;

    public boolean isWalkPlanCompelete() {
        return isWalkPlanCompelete;
    }

    /**
     * Assigns the field without a this qualifier, which works because the parameter name differs
     * from the field. It returns this for chaining and leaves walkPlanCompeleteDate unchanged.
     */
    public UserConfig setWalkPlanCompelete(boolean walkPlanCompelete) {
        isWalkPlanCompelete = walkPlanCompelete;
        return this;
    }

    /**
     * Date kept apart from the completion flag, so marking the plan complete does not record a
     * date on its own.
     */
    private String walkPlanCompeleteDate;

    public String getWalkPlanCompeleteDate() {
        return walkPlanCompeleteDate;
    }

    public UserConfig setWalkPlanCompeleteDate(String walkPlanCompeleteDate) {
        this.walkPlanCompeleteDate = walkPlanCompeleteDate;
        return this;
    }

    /**
     * sportDate, totalCal and the two ratings are plain holders. This class never computes them
     * from sportString or from each other.
     */
    private String sportDate;
    private float totalCal;
    private float rating;
    private float sportRating;

    public float getSportRating() {
        return sportRating;
    }

    public void setSportRating(float sportRating) {
        this.sportRating = sportRating;
    }

    public String getSportDate() {
        return sportDate;
    }

    public void setSportDate(String sportDate) {
        this.sportDate = sportDate;
    }

    public String getSportString() {
        return sportString;
    }

    public void setSportString(String sportString) {
        this.sportString = sportString;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Sleep date text, set independently of sleepString and of the sleep time floats.
     */
    private String sleepDate;

    public String getSleepDate() {
        return sleepDate;
    }

    public void setSleepDate(String sleepDate) {
        this.sleepDate = sleepDate;
    }

    public String getSleepString() {
        return sleepString;
    }

    public void setSleepString(String sleepString) {
        this.sleepString = sleepString;
    }

    public float getTotalCal() {
        return totalCal;
    }

    public void setTotalCal(float totalCal) {
        this.totalCal = totalCal;
    }

    /**
     * 运动目的
     */
    private int sportPurpose;
    /**
     * 目标体重
     */
    private int targerWeight = 50;

    /**
     * Independent of the gender String; setBoy changes only this flag.
     */
    private boolean isBoy;

    /**
     * 体重
     */
    private float weight;

    private float height;

    private int age;

    public boolean isBoy() {
        return isBoy;
    }

    public void setBoy(boolean isBoy) {
        this.isBoy = isBoy;
    }

    public int getSportPurpose() {
        return sportPurpose;
    }

    public void setSportPurpose(int sportPurpose) {
        this.sportPurpose = sportPurpose;
    }

    /**
     * Returns the int target weight, which starts at 50. This is a different field from the String
     * targetWeight read by getTargetWeight, so updating one leaves the other unchanged.
     */
    public int getTargerWeight() {
        return targerWeight;
    }

    public void setTargerWeight(int targerWeight) {
        this.targerWeight = targerWeight;
    }

    /**
     * Returns the float weight, which stays 0 until it is set or read in by the DAO.
     */
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Public fields that also have accessors. The class does not relate the deep and total sleep
     * values to each other.
     */
    public float deepSleepTime;
    public float totalSleepTime;

    public float getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(float deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public float getTotalSleepTime() {
        return totalSleepTime;
    }

    public void setTotalSleepTime(float totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    /**
     * Opaque text kept as given; nothing here parses it.
     */
    private String jsStr;

    public String getJsStr() {
        return jsStr;
    }

    public void setJsStr(String jsStr) {
        this.jsStr = jsStr;
    }

    /**
     * 是否为第一次
     */
    private boolean isFirstWeight = true;

    /**
     * Starts true. It is a separate flag from isFirst and firstLogin, so clearing one leaves the
     * others untouched.
     */
    public boolean isFirstWeight() {
        return isFirstWeight;
    }

    public void setFirstWeight(boolean isFirstWeight) {
        this.isFirstWeight = isFirstWeight;
    }

    /**
     * The message text for each of these three apps starts as an empty string, and the matching
     * open flags start false. Their setters return this, so text and flag can be set in one chain.
     */
    private String messageLine = "";
    private String messageKakaoTalk = "";
    private String messageGmail = "";
    private boolean lineOpen;
    private boolean kakaoTalkOpen;
    private boolean gmailOpen;

    public String getMessageLine() {
        return messageLine;
    }

    public UserConfig setMessageLine(String messageLine) {
        this.messageLine = messageLine;
        return this;
    }

    public String getMessageKakaoTalk() {
        return messageKakaoTalk;
    }

    public UserConfig setMessageKakaoTalk(String messageKakaoTalk) {
        this.messageKakaoTalk = messageKakaoTalk;
        return this;
    }

    public String getMessageGmail() {
        return messageGmail;
    }

    public UserConfig setMessageGmail(String messageGmail) {
        this.messageGmail = messageGmail;
        return this;
    }

    public boolean isLineOpen() {
        return lineOpen;
    }

    public UserConfig setLineOpen(boolean lineOpen) {
        this.lineOpen = lineOpen;
        return this;
    }

    public boolean isKakaoTalkOpen() {
        return kakaoTalkOpen;
    }

    public UserConfig setKakaoTalkOpen(boolean kakaoTalkOpen) {
        this.kakaoTalkOpen = kakaoTalkOpen;
        return this;
    }

    public boolean isGmailOpen() {
        return gmailOpen;
    }

    public UserConfig setGmailOpen(boolean gmailOpen) {
        this.gmailOpen = gmailOpen;
        return this;
    }

    /**
     * Label texts that start as lowercase names. The fluent setters replace them with any string
     * and return this.
     */
    private String infoLine = "line";
    private String infoKakaoTalk = "kakaotalk";
    private String infoGmail = "gmail";

    public String getInfoLine() {
        return infoLine;
    }

    public UserConfig setInfoLine(String infoLine) {
        this.infoLine = infoLine;
        return this;
    }

    public String getInfoKakaoTalk() {
        return infoKakaoTalk;
    }

    public UserConfig setInfoKakaoTalk(String infoKakaoTalk) {
        this.infoKakaoTalk = infoKakaoTalk;
        return this;
    }

    public String getInfoGmail() {
        return infoGmail;
    }

    public UserConfig setInfoGmail(String infoGmail) {
        this.infoGmail = infoGmail;
        return this;
    }

    /**
     * These texts start empty. The QQ, WeChat and SMS setters return void, while the Skype,
     * Facebook, Twitter and WhatsApp setters return this.
     */
    private String messageQq = "";
    private String messageWechat = "";
    private String messageSms = "";
    private String messageSkype = "";
    private String messageFacebook = "";
    private String messageTwitter = "";
    private String messageWhatsapp = "";

    /**
     * Default labels for four more apps, assigned before the DAO read; the matching setters return
     * this.
     */
    private String infoSkype = "skype";
    private String infoFacebook = "facebook";
    private String infoTwitter = "twiteer";
    private String infoWhatsapp = "whatsapp";

    /**
     * These per-app open flags start false, unlike weiChatOpen.
     */
    private boolean facebookopen;
    private boolean skypeopen;
    private boolean twitteropen;
    private boolean whatsappopen;

    public String getInfoSkype() {
        return infoSkype;
    }

    public UserConfig setInfoSkype(String infoSkype) {
        this.infoSkype = infoSkype;
        return this;
    }

    public String getInfoFacebook() {
        return infoFacebook;
    }

    public UserConfig setInfoFacebook(String infoFacebook) {
        this.infoFacebook = infoFacebook;
        return this;
    }

    public String getInfoTwitter() {
        return infoTwitter;
    }

    public UserConfig setInfoTwitter(String infoTwitter) {
        this.infoTwitter = infoTwitter;
        return this;
    }

    public String getInfoWhatsapp() {
        return infoWhatsapp;
    }

    public UserConfig setInfoWhatsapp(String infoWhatsapp) {
        this.infoWhatsapp = infoWhatsapp;
        return this;
    }

    public String getMessageSkype() {
        return messageSkype;
    }

    public UserConfig setMessageSkype(String messageSkype) {
        this.messageSkype = messageSkype;
        return this;
    }

    public String getMessageFacebook() {
        return messageFacebook;
    }

    public UserConfig setMessageFacebook(String messageFacebook) {
        this.messageFacebook = messageFacebook;
        return this;
    }

    public String getMessageTwitter() {
        return messageTwitter;
    }

    public UserConfig setMessageTwitter(String messageTwitter) {
        this.messageTwitter = messageTwitter;
        return this;
    }

    public String getMessageWhatsapp() {
        return messageWhatsapp;
    }

    public UserConfig setMessageWhatsapp(String messageWhatsapp) {
        this.messageWhatsapp = messageWhatsapp;
        return this;
    }

    public boolean isFacebookopen() {
        return facebookopen;
    }

    public UserConfig setFacebookopen(boolean facebookopen) {
        this.facebookopen = facebookopen;
        return this;
    }

    public boolean isSkypeopen() {
        return skypeopen;
    }

    public UserConfig setSkypeopen(boolean skypeopen) {
        this.skypeopen = skypeopen;
        return this;
    }

    public boolean isTwitteropen() {
        return twitteropen;
    }

    public UserConfig setTwitteropen(boolean twitteropen) {
        this.twitteropen = twitteropen;
        return this;
    }

    public boolean isWhatsappopen() {
        return whatsappopen;
    }

    public UserConfig setWhatsappopen(boolean whatsappopen) {
        this.whatsappopen = whatsappopen;
        return this;
    }

    public String getMessageQq() {
        return messageQq;
    }

    /**
     * Returns phoneUrl, which is separate from photoURL and phontoUrl.
     */
    public String getPhoneUrl() {
        return phoneUrl;
    }

    public void setPhoneUrl(String phoneUrl) {
        this.phoneUrl = phoneUrl;
    }

    /**
     * A void setter, so it cannot be chained the way setMessageSkype can.
     */
    public void setMessageQq(String messageQq) {
        this.messageQq = messageQq;
    }

    public String getMessageWechat() {
        return messageWechat;
    }

    public void setMessageWechat(String messageWechat) {
        this.messageWechat = messageWechat;
    }

    public String getMessageSms() {
        return messageSms;
    }

    public void setMessageSms(String messageSms) {
        this.messageSms = messageSms;
    }

    public String getMessagePushError() {
        return messagePushError;
    }

    public void setMessagePushError(String messagePushError) {
        this.messagePushError = messagePushError;
    }

    /**
     * Held as an int rather than a boolean, as is wechatLogin; both are stored exactly as given.
     */
    public int getQqOtherlogin() {
        return qqOtherlogin;
    }

    public void setQqOtherlogin(int qqOtherlogin) {
        this.qqOtherlogin = qqOtherlogin;
    }

    public int getWechatLogin() {
        return wechatLogin;
    }

    public void setWechatLogin(int wechatLogin) {
        this.wechatLogin = wechatLogin;
    }

    public String getRegNickName() {
        return regNickName;
    }

    public void setRegNickName(String regNickName) {
        this.regNickName = regNickName;
    }

    /**
     * Returns the stored int as set, with no range applied.
     */
    public int getRingModel() {
        return ringModel;
    }

    public void setRingModel(int ringModel) {
        this.ringModel = ringModel;
    }

    public boolean isAutoSleep() {
        return autoSleep;
    }

    public void setAutoSleep(boolean autoSleep) {
        this.autoSleep = autoSleep;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getDevicesInfo() {
        return devicesInfo;
    }

    public void setDevicesInfo(String devicesInfo) {
        this.devicesInfo = devicesInfo;
    }

    /**
     * Starts true. syncTimestep and newUID are longs that stay 0 until set or read.
     */
    private boolean is24Hours = true;
    private long syncTimestep;
    private long newUID;

    /**
     * Two long values, each with its own getter and setter; the class does not compare them.
     */
    private long switchWristband;
    private long switchPhone;

    /**
     * grade and level are plain ints; setting grade does not change level.
     */
    private int grade;
    private int level;

    /**
     * Returns the long as stored. It stays 0 until setNewUID or the DAO read assigns a value.
     */
    public long getNewUID() {

        return newUID;
    }

    public void setNewUID(long newUID) {
        this.newUID = newUID;
    }

    public boolean isIs24Hours() {
        return is24Hours;
    }

    public void setIs24Hours(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public boolean isEnglishUnit() {
        return isEnglishUnit;
    }

    public void setEnglishUnit(boolean isEnglishUnit) {
        this.isEnglishUnit = isEnglishUnit;
    }

    /**
     * Text stored as given, kept apart from ver and apkName.
     */
    private String fmVersionInfo;

    public String getFmVersionInfo() {
        return fmVersionInfo;
    }

    public void setFmVersionInfo(String fmVersionInfo) {
        this.fmVersionInfo = fmVersionInfo;
    }

    public int getPhoneStepTime() {
        return phoneStepTime;
    }

    public void setPhoneStepTime(int phoneStepTime) {
        this.phoneStepTime = phoneStepTime;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    /**
     * apkName and apkPackage are independent Strings with void setters.
     */
    private String apkName;
    private String apkPackage;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkPackage() {
        return apkPackage;
    }

    public void setApkPackage(String apkPackage) {
        this.apkPackage = apkPackage;
    }

    public boolean isGesture() {
        return gesture;
    }

    public void setGesture(boolean gesture) {
        this.gesture = gesture;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    /**
     * Starts at 1 and is independent of sysFont; setFont_lib stores any int.
     */
    private int font_lib = 1;

    public int getFont_lib() {
        return font_lib;
    }

    public void setFont_lib(int font_lib) {
        this.font_lib = font_lib;
    }

    public String getSysFont() {
        return sysFont;
    }

    public void setSysFont(String sysFont) {
        this.sysFont = sysFont;
    }

    /**
     * 获取hxPassword
     *
     * @return hxPassword
     */
    public String getHxPassword() {
        return hxPassword;
    }

    /**
     * 设置hxPassword
     */
    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }

    /**
     * A QQ login flag kept apart from qqToken and qqOpenId, which are set through their own
     * setters.
     */
    private boolean isQQLogin;

    public boolean isQQLogin() {
        return isQQLogin;
    }

    public void setQQLogin(boolean isQQLogin) {
        this.isQQLogin = isQQLogin;
    }

    private String qqToken;
    private String qqOpenId;

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    /**
     * Returns the stored long. Its partner switchPhone has accessors a few methods further down.
     */
    public long getSwitchWristband() {
        return switchWristband;
    }

    public void setSwitchWristband(long switchWristband) {
        this.switchWristband = switchWristband;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Returns switchPhone. It sits between the grade accessors but does not touch them.
     */
    public long getSwitchPhone() {
        return switchPhone;
    }

    public void setSwitchPhone(long switchPhone) {
        this.switchPhone = switchPhone;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the float exactly as last set; nothing here scales it by updateRatio.
     */
    public float getCalorieForUpdate() {
        return calorieForUpdate;
    }

    public void setCalorieForUpdate(float calorieForUpdate) {
        this.calorieForUpdate = calorieForUpdate;
    }

    public float getUpdateRatio() {
        return updateRatio;
    }

    public void setUpdateRatio(float updateRatio) {
        this.updateRatio = updateRatio;
    }

    public boolean isUpadate() {
        return isUpadate;
    }

    public void setUpadate(boolean isUpadate) {
        this.isUpadate = isUpadate;
    }

    /**
     * Returns the int flag, which starts at 1 and does not change when setSpalistConnect is
     * called.
     */
    public int getSpalistConnectflag() {
        return spalistConnectflag;
    }

    public void setSpalistConnectflag(int spalistConnectflag) {
        this.spalistConnectflag = spalistConnectflag;
    }

    public boolean isSpalistConnect() {
        return spalistConnect;
    }

    public String getQqPackageName() {
        return qqPackageName;
    }

    public void setQqPackageName(String qqPackageName) {
        this.qqPackageName = qqPackageName;
    }

    public String getWeiChatPackageName() {
        return weiChatPackageName;
    }

    public void setWeiChatPackageName(String weiChatPackageName) {
        this.weiChatPackageName = weiChatPackageName;
    }

    public boolean isQqOpen() {
        return qqOpen;
    }

    public void setQqOpen(boolean qqOpen) {
        this.qqOpen = qqOpen;
    }

    public boolean isWeiChatOpen() {
        return weiChatOpen;
    }

    public void setWeiChatOpen(boolean weiChatOpen) {
        this.weiChatOpen = weiChatOpen;
    }

    /**
     * The setter for spalistConnect sits apart from its getter but writes only that boolean.
     */
    public void setSpalistConnect(boolean spalistConnect) {
        this.spalistConnect = spalistConnect;
    }

    public boolean isGsensor() {
        return isGsensor;
    }

    public void setGsensor(boolean isGsensor) {
        this.isGsensor = isGsensor;
    }

    public boolean isSpalish() {
        return spalish;
    }

    public void setSpalish(boolean spalish) {
        this.spalish = spalish;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(String updateDetail) {
        this.updateDetail = updateDetail;
    }

    /**
     * Returns appVision, 37 unless it was set or read otherwise.
     */
    public int getAppVision() {
        return appVision;
    }

    public void setAppVision(int appVision) {
        this.appVision = appVision;
    }

    public String getSedentaryTime() {
        return sedentaryTime;
    }

    public void setSedentaryTime(String sedentaryTime) {
        this.sedentaryTime = sedentaryTime;
    }

    /**
     * Holds a String rather than an image object; setBitmap stores it as given.
     */
    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public boolean isReflush() {
        return reflush;
    }

    public void setReflush(boolean reflush) {
        this.reflush = reflush;
    }

    /**
     * These sleep, wake and daily times are Strings. They are separate from the int nightHour,
     * nightMin, morningHour and morningMin fields, and nothing keeps the two forms in step.
     */
    private String nightSleepTime;
    private String morningWakeupTime;
    private String dailyTime;

    public String getNightSleepTime() {
        return nightSleepTime;
    }

    public void setNightSleepTime(String nightSleepTime) {
        this.nightSleepTime = nightSleepTime;
    }

    public String getMorningWakeupTime() {
        return morningWakeupTime;
    }

    public void setMorningWakeupTime(String morningWakeupTime) {
        this.morningWakeupTime = morningWakeupTime;
    }

    public String getDailyTime() {
        return dailyTime;
    }

    public void setDailyTime(String dailyTime) {
        this.dailyTime = dailyTime;
    }

    /**
     * Reads the capitalised field Bind.
     */
    public boolean isBind() {
        return Bind;
    }

    /**
     * Writes the capitalised field Bind. The parameter is lowercase, so no this qualifier is
     * needed.
     */
    public void setBind(boolean bind) {
        Bind = bind;
    }

    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /**
     * Starts false, and only setPowerSaving changes it.
     */
    private boolean powerSaving;

    public boolean isPowerSaving() {
        return powerSaving;
    }

    public void setPowerSaving(boolean powerSaving) {
        this.powerSaving = powerSaving;
    }


    /**
     * Returns startHour. It is distinct from nightHour and morningHour, which have their own
     * accessors.
     */
    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    /**
     * Returns repeatWeek, declared further down, which starts at 255 before the DAO read.
     */
    public int getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public String getStrWeekrepeat() {
        return strWeekrepeat;
    }

    public void setStrWeekrepeat(String strWeekrepeat) {
        this.strWeekrepeat = strWeekrepeat;
    }

    /**
     * Reads sendaryOpenorclose, which is declared further down beside openOrClose and set
     * independently of it.
     */
    public boolean isSendaryOpenorclose() {
        return sendaryOpenorclose;
    }

    public void setSendaryOpenorclose(boolean sendaryOpenorclose) {
        this.sendaryOpenorclose = sendaryOpenorclose;
    }

    /**
     * Starts false; setZeroOpenorclose is a void setter.
     */
    public boolean isZeroOpenorclose() {
        return zeroOpenorclose;
    }

    public void setZeroOpenorclose(boolean zeroOpenorclose) {
        this.zeroOpenorclose = zeroOpenorclose;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendnameId() {
        return friendnameId;
    }

    public void setFriendnameId(String friendnameId) {
        this.friendnameId = friendnameId;
    }

    public String getZeroGreetings() {
        return zeroGreetings;
    }

    public void setZeroGreetings(String zeroGreetings) {
        this.zeroGreetings = zeroGreetings;
    }

    public String getStrweek() {
        return strweek;
    }

    public void setStrweek(String strweek) {
        this.strweek = strweek;
    }

    /**
     * Returns week, which is separate from repeatWeek even though both start at 255.
     */
    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Hour and minute are separate ints with no range check, so setNightMin(75) stores 75 and
     * nothing carries it into the hour.
     */
    public int getNightHour() {
        return nightHour;
    }

    public void setNightHour(int nightHour) {
        this.nightHour = nightHour;
    }

    public int getNightMin() {
        return nightMin;
    }

    public void setNightMin(int nightMin) {
        this.nightMin = nightMin;
    }

    public int getMorningHour() {
        return morningHour;
    }

    public void setMorningHour(int morningHour) {
        this.morningHour = morningHour;
    }

    public int getMorningMin() {
        return morningMin;
    }

    public void setMorningMin(int morningMin) {
        this.morningMin = morningMin;
    }

    /**
     * Returns openOrClose, which stays separate from sendaryOpenorclose and zeroOpenorclose.
     */
    public boolean isOpenOrClose() {
        return openOrClose;
    }

    public void setOpenOrClose(boolean openOrClose) {
        this.openOrClose = openOrClose;
    }

    /**
     * Both week and repeatWeek are assigned 255 before the constructor body, so the DAO read sees
     * these values and may overwrite them.
     */
    private int week = 255;

    private int repeatWeek = 255;

    ///静默夜间///
    private int nightHour;
    private int nightMin;

    ///静默早晨//

    private int morningHour;
    private int morningMin;

    ///静默总开关////

    private boolean openOrClose;
    private boolean sendaryOpenorclose;

    ////目标

    public String getTargetWeight() {
        // Returns the String target weight, not the int targerWeight with its default of 50.
        return targetWeight;
    }

    public void setTargetWeight(String targetWeight) {
        this.targetWeight = targetWeight;
    }

    /**
     * Stays null until set or read, unlike targerWeight, which starts at 50.
     */
    private String targetWeight;
    private int weightProgressbar;
    /**
     * The Temp date and time fields and the plain ones are independent. No method here copies a
     * Temp value into its counterpart.
     */
    private String scaleDateTemp;
    private String scaleTimeTemp;
    private String scaleDate;
    private String scaleTime;
    /**
     * Two floats that are set separately and never derived from each other or from
     * weightProgressbar.
     */
    private float preNumberProgressTemp;
    private float preNumberProgressbar;

    public int getWeightProgressbar() {
        return weightProgressbar;
    }

    public void setWeightProgressbar(int weightProgressbar) {
        this.weightProgressbar = weightProgressbar;
    }

    public String getScaleDateTemp() {
        return scaleDateTemp;
    }

    public void setScaleDateTemp(String scaleDateTemp) {
        this.scaleDateTemp = scaleDateTemp;
    }

    public String getScaleTimeTemp() {
        return scaleTimeTemp;
    }

    public void setScaleTimeTemp(String scaleTimeTemp) {
        this.scaleTimeTemp = scaleTimeTemp;
    }

    public String getScaleDate() {
        return scaleDate;
    }

    public void setScaleDate(String scaleDate) {
        this.scaleDate = scaleDate;
    }

    public String getScaleTime() {
        return scaleTime;
    }

    public void setScaleTime(String scaleTime) {
        this.scaleTime = scaleTime;
    }

    public float getPreNumberProgressTemp() {
        return preNumberProgressTemp;
    }

    public void setPreNumberProgressTemp(float preNumberProgressTemp) {
        this.preNumberProgressTemp = preNumberProgressTemp;
    }

    public float getPreNumberProgressbar() {
        return preNumberProgressbar;
    }

    public void setPreNumberProgressbar(float preNumberProgressbar) {
        this.preNumberProgressbar = preNumberProgressbar;
    }

    /**
     * Returns the scale address, not derviceAddress.
     */
    public String getWeightAddress() {
        return weightAddress;
    }

    public void setWeightAddress(String weightAddress) {
        this.weightAddress = weightAddress;
    }

    public String getWeightName() {
        return weightName;
    }

    public void setWeightName(String weightName) {
        this.weightName = weightName;
    }

    /**
     * Daily step, calorie and distance values are Strings. They are independent of the int
     * temporaryStep, temporaryDistance and temporaryCalory further down.
     */
    private String dailyStep;
    private String dailycalory;
    private String dailydistance;
    /**
     * connectOk is text and progressStatue is an int; neither is set from the other.
     */
    private String connectOk;
    private int progressStatue;

    ///获取每天的步 热量 距离//

    public String getDailyStep() {
        return dailyStep;
    }

    public void setDailyStep(String dailyStep) {
        this.dailyStep = dailyStep;
    }

    public String getDailycalory() {
        return dailycalory;
    }

    public void setDailycalory(String dailycalory) {
        this.dailycalory = dailycalory;
    }

    public String getDailydistance() {
        return dailydistance;
    }

    public void setDailydistance(String dailydistance) {
        this.dailydistance = dailydistance;
    }

    public String getConnectOk() {
        return connectOk;
    }

    public void setConnectOk(String connectOk) {
        this.connectOk = connectOk;
    }

    public int getProgressStatue() {
        return progressStatue;
    }

    public void setProgressStatue(int progressStatue) {
        this.progressStatue = progressStatue;
    }


    /**
     * Returns the step target text as stored.
     */
    public String getTaget_step() {
        return taget_step;
    }

    public void setTaget_step(String taget_step) {
        this.taget_step = taget_step;
    }

    /**
     * The existing trailing comment labels it user information. It is separate from the userName,
     * email and phone fields further down.
     */
    private String userInfo; ///用户信息///

    //用户是否第一次进入
    private boolean firstLogin;
    /**
     * Session text stored as given, independent of the login flags.
     */
    private String sessId;

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getSessId() {
        return sessId;
    }

    public void setSessId(String sessId) {
        this.sessId = sessId;
    }

    ///当前运动数据//
    private String dailySport;

    /**
     * Returns the current sport text, kept apart from sportString and dailyStep.
     */
    public String getDailySport() {
        return dailySport;
    }

    public void setDailySport(String dailySport) {
        this.dailySport = dailySport;
    }

    ////用户信息////
    private String userName;
    /**
     * password, email and phone are plain Strings with void setters, set independently of
     * userName.
     */
    private String password;
    private String email;
    private String phone;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Another first-time flag that starts false, separate from firstLogin and isFirstWeight, which
     * starts true.
     */
    private boolean isFirst;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Returns the long sync value, which is 0 until set or read.
     */
    public long getSyncTimestep() {
        return syncTimestep;
    }

    public void setSyncTimestep(long syncTimestep) {
        this.syncTimestep = syncTimestep;
    }

    /**
     * These int counters are independent of the String dailyStep, dailycalory and dailydistance.
     */
    private int temporaryStep;
    private int temporaryDistance;
    private int temporaryCalory;

    public int getTemporaryStep() {
        return temporaryStep;
    }

    public void setTemporaryStep(int temporaryStep) {
        this.temporaryStep = temporaryStep;
    }

    public int getTemporaryDistance() {
        return temporaryDistance;
    }

    public void setTemporaryDistance(int temporaryDistance) {
        this.temporaryDistance = temporaryDistance;
    }

    public int getTemporaryCalory() {
        return temporaryCalory;
    }

    public void setTemporaryCalory(int temporaryCalory) {
        this.temporaryCalory = temporaryCalory;
    }

    /**
     * Returns readSportTime, a String set only through its setter or the DAO read.
     */
    public String getReadSportTime() {
        return readSportTime;
    }

    public void setReadSportTime(String readSportTime) {
        this.readSportTime = readSportTime;
    }

    //@ 设备存储信息
    private String derviceName;
    /**
     * The stored device address, with its name in derviceName just above. These are separate from
     * weightAddress and weightName.
     */
    private String derviceAddress;

    public String getDerviceName() {
        return derviceName;
    }

    public void setDerviceName(String derviceName) {
        this.derviceName = derviceName;
    }

    //@ 设备存储Mac地址
    public String getDerviceAddress() {
        return derviceAddress;
    }

    public void setDerviceAddress(String derviceAddress) {
        this.derviceAddress = derviceAddress;
    }

    /**
     * Private, so getInstance(Context) is the only way shown to build one. Every field initializer
     * has run before readUserConfig starts, and the static instance is not yet assigned during the
     * read.
     */
    private UserConfig(Context context) {
        UserConfigDAO.readUserConfig(context, this);
    }

    /**
     * 设置获取实例
     */
    public static synchronized UserConfig getInstance(Context context) {
        // Synchronized on the class, so two callers arriving together cannot both see null and
        // build two objects. Once an instance exists, the context passed on later calls is not
        // used.
        if (instance == null) {
            // If the constructor's DAO read throws, this assignment never happens and instance
            // stays null, so a later call tries again.
            instance = new UserConfig(context);
        }
        return instance;
    }

    /**
     * 保存当前数据
     */
    public void save(Context context) {
        // Hands this whole object to the DAO. Because setters alone never call the DAO, in-memory
        // changes reach it only through this call.
        UserConfigDAO.saveUserConfig(context, this);
    }

    /**
     * 清除当前数据
     */
    public void clear(Context context) {
        // Passes only the context, not this object, so this method by itself changes neither the
        // fields nor the static instance.
        UserConfigDAO.clearUserConfig(context);
    }
}
