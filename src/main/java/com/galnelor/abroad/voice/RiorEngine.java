/*
 * Turns recognized or typed text into result lists for a voice assistant and speaks replies
 * through WordToVoice. Text first passes peosUnderstand, which answers short function and voice
 * requests directly. It then goes through checkText for keyword correction, and after that to the
 * native matcher (JniTest) on a background thread, to the network understander (WordUnderstander),
 * or to both, depending on analysisLibPriority and connectivity. Every answer is posted on
 * EventBus as a RiorEngineEvents holding the query plus two parallel lists: display texts and
 * result-type codes. The fields inputText, understandText, isXfOK and isNetworkConnected are
 * overwritten by each request. getInstance must come first, and destory unregisters from EventBus
 * and drops the singleton.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.events.RiorEngineEvents;
import com.galnelor.abroad.voice.events.VoiceToWordEvents;
import com.galnelor.abroad.voice.events.WordUnderstanderEvents;
import com.galnelor.abroad.voice.moldel.OnVoiceToWord;
import com.pelmenex.rior.common.CommandInfo;
import com.pelmenex.rior.common.JniTest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton; the constructor is private and registers the instance with EventBus so
 * network results reach onEventMainThread.
 */
public class RiorEngine {
	private static final String TAG = "RiorEngine";
	private Context mContext;

	// 文本转语音
	private WordToVoice wordToVoice;
	/**
	 * Network understander; its results come back asynchronously as WordUnderstanderEvents.
	 */
	private WordUnderstander wordUnderstander;
	/**
	 * Native command matcher loaded from pathBin; destory sets it to null, and getRiorResult and
	 * the worker in pelmenexUnderstand check for that and stop.
	 */
	private JniTest jniTest;
	private CommandInfo info;
	/**
	 * Query text of the current request; checkText may rewrite it, and it is the text posted in
	 * RiorEngineEvents.
	 */
	private String inputText;
	/**
	 * Corrected text from checkText, kept so onEventMainThread can hand the same text to the
	 * native matcher later.
	 */
	private String understandText;
	/**
	 * Reset to false by understand and set to true once a nonzero network result arrives;
	 * getRiorResult reads it to decide whether to fall back to the raw command total.
	 */
	private boolean isXfOK = false;
	/**
	 * Refreshed by getNetworkConnectState when the engine is built and at the start of every
	 * understand call.
	 */
	private boolean isNetworkConnected = false;
	/**
	 * Chooses which analyser runs first; NULL and any unknown value take the network-first path in
	 * understand and the final else branch of onEventMainThread.
	 */
	private int analysisLibPriority = ANALYSIS_LIB_PRIORITY_NULL;
	public static final int ANALYSIS_LIB_PRIORITY_NULL = 0;
	public static final int ANALYSIS_LIB_PRIORITY_PELMENEX = 1;
	public static final int ANALYSIS_LIB_PRIORITY_XF = 2;
	
	/**
	 * Codes placed in the result-type list; 0 is the failure code paired with a random reply from
	 * getNoUnderstandText.
	 */
	public static final int RIORENGINE_RESULTTYPE_FAIL = 0;
	public static final int RIORENGINE_RESULTTYPE_WELCOME = 1;
	public static final int RIORENGINE_RESULTTYPE_FUNCTIONLIST = 2;
	public static final int RIORENGINE_RESULTTYPE_NONETWORK = 3;
	public static final int RIORENGINE_RESULTTYPE_NOCONNECT = 4;
	public static final int RIORENGINE_RESULTTYPE_ERROR_VOICERECORD = 5;
	
	/**
	 * 59 marks the function-list reply, 60 heads the voice list, and 61 to 75 are the selectable
	 * voices posted by peosUnderstand.
	 */
	public static final int RIORENGINE_RESULTTYPE_PEOS_FUNTION = 59;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND = 60;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIA0YANG = 61;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYAN = 62;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOQI = 63;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYU = 64;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOFENG = 65;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOMEI = 66;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAORONG = 67;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYUN = 68;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYING = 69;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOKUN = 70;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOQIANG = 71;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_LAOSUN = 72;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_NANNAN = 73;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_LABIIXAOXIN = 74;
	public static final int RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOLI = 75;

	/* -- XF的语义分析结果 -- */
	public static final int RIORENGINE_RESULTTYPE_XF_WEATHER = 10;
	/**
	 * Codes in the 10 to 15 range, kept apart from the native ones; onEventMainThread forwards the
	 * network event's type unchanged.
	 */
	public static final int RIORENGINE_RESULTTYPE_XF_CLOCK = 11;
	public static final int RIORENGINE_RESULTTYPE_XF_REMINDTIME = 12;
	public static final int RIORENGINE_RESULTTYPE_XF_CLOCKOUT = 13;
	public static final int RIORENGINE_RESULTTYPE_XF_TEXT = 14;
	public static final int RIORENGINE_RESULTTYPE_XF_REMIND = 15;

	/* -- IWOWN的语义分析 -- */
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_TODAY_STEPNUM = 100;
	/**
	 * Native display codes, each keyed in riorResultMap; getRiorResult looks up codes below 1000
	 * one by one and collapses codes of 1000 and above into one test entry.
	 */
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_YESTER_STEPNUM = 101;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_TODAY_SLEEP = 102;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW__YESTER_SLEEP = 103;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_ELECTRIC = 104;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_SET_GOAL = 105;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_PUSHVIEW = 106;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_HISTORY_EXERCISE = 107;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_HISTORY_SLEEP = 108;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_WEIGHT = 109;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_HEARTRATE = 110;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_TODAY_CALORIE = 111;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_SHOW_YESTER_CALORIE = 112;
	
	/* -- 评测 -- */
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_FITNESS_FITNESSPLAN_ = 1200;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_HEALTH_SPONDYLOSIS = 1100;
	//身材管理
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_BULIMIA = 1000;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_WEIGHTPOINT = 1001;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_ISLOSEWEIGHT = 1002;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_WEIGHTFEARPOINT = 1003;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_FATWHERE = 1004;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_LOSEWEIGHTEMOTION = 1005;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_LOSEWEIGHTWAY = 1006;
	public static final int RIORENGINE_RESULTTYPE_PELMENEX_TEST_SLEEP_SLEEPQUALITY = 1300;
	//心理压力
	public static final int RIORENGINE_RESULTTYPE_PELMENEX__TEST_PSYCHOLOGY_ANXIETYSAS = 1400;
	/**
	 * Test codes from 1000 upward never have their own text in the results, because getRiorResult
	 * emits only the first of them with a shared label.
	 */
	public static final int RIORENGINE_RESULTTYPE_PELMENEX__TEST_PSYCHOLOGY_DEPRESSIONSDS = 1401;
	
	/* -- 体质 -- */
	//中医
	public static final int RIORENGINE_RESULTTYPE_PELMENEX__HABITUS_CHINESE = 2000;

	/**
	 * Entry point for speech results: empty text is logged and dropped, and understand runs only
	 * when peosUnderstand did not already post a reply.
	 */
	public OnVoiceToWord onVoiceToWord = new OnVoiceToWord() {

		@Override
		public void onReply(VoiceToWordEvents events) {
			LogUtil.d(TAG, "语音转文本  VoiceToWordEvents");
			// Also reset in understand; onEventMainThread measures the network round trip from
			// this value.
			testStartTim = System.nanoTime();

			String inText = events.getText();
			if (inText.equals("")) {
				LogUtil.d(TAG, "语音转文本进入onEventMainThread，字符串为空");
			} else if (peosUnderstand(inText)) {
				// 语义分析
				understand(inText);
			}
		}
	};

	/**
	 * Lazily creates the instance under the class lock; only the Context from the first call is
	 * kept, and later Contexts are ignored.
	 */
	public static synchronized RiorEngine getInstance(Context c) {
		if (riorEngine == null) {
			riorEngine = new RiorEngine(c);
		}
		return riorEngine;
	}

	private static RiorEngine riorEngine = null;
	// 本地业务
	private Map<Integer, String> riorResultMap;
	/**
	 * External-storage file holding the native command data; the constructor reads it and
	 * saveBufferToFile writes back to it.
	 */
	private String pathBin;
	private String curCity = "深圳";

	/**
	 * Per-user record; it is uploaded once at construction and also holds the first-load flag and
	 * the selections pushed by saveUserdataToBuffer.
	 */
	RiorUploadUserData userData;

	/**
	 * Returns true only when the stored flag equals 1, and asks userData to clear it in the same
	 * call, so it reports the first load once.
	 */
	public boolean isFirstLoadRobot() {
		boolean isFirstLoadRobot = false;
		if (1 == userData.getIsFirstLoadRobot()) {
			userData.setFirstToFalseFlag();
			isFirstLoadRobot = true;
		} else {
			isFirstLoadRobot = false;
		}
		return isFirstLoadRobot;
	}

	/**
	 * Both prompt methods delegate to CheckRobotVoiceLib with the Context stored at construction.
	 */
	public boolean isPromptNewFuction() {
		return CheckRobotVoiceLib.isPromptNewFuction(mContext);
	}

	public void setNoPromptNewFuction() {
		CheckRobotVoiceLib.setNoPromptNewFuction(mContext);
	}

	/**
	 * Order matters here: the matcher exists before its file is checked and read, all fields are
	 * set before getNetworkConnectState, and EventBus registration comes last so no event arrives
	 * at a half-built engine.
	 */
	private RiorEngine(Context c) {
		mContext = c;

		jniTest = new JniTest();
		pathBin = Environment.getExternalStorageDirectory() + "/Zeroner/rior.bin";
		CheckRobotVoiceLib.checkRobotVoiceLib(c, pathBin);
		// The readFile result is only logged; construction continues whatever it returns.
		LogUtil.d(TAG, String.valueOf(jniTest.readFile(pathBin)));
		// Maps each native display or test code to its reply text; a native code below 1000 with
		// no key here is dropped from the results.
		riorResultMap = new HashMap<Integer, String>();
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_TODAY_STEPNUM, mContext.getString(R.string.riorengine_cmd_100));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_YESTER_STEPNUM, mContext.getString(R.string.riorengine_cmd_101));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_TODAY_SLEEP, mContext.getString(R.string.riorengine_cmd_102));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW__YESTER_SLEEP, mContext.getString(R.string.riorengine_cmd_103));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_ELECTRIC, mContext.getString(R.string.riorengine_cmd_104));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_SET_GOAL, mContext.getString(R.string.riorengine_cmd_105));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_PUSHVIEW, mContext.getString(R.string.riorengine_cmd_106));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_HISTORY_EXERCISE, mContext.getString(R.string.riorengine_cmd_107));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_HISTORY_SLEEP, mContext.getString(R.string.riorengine_cmd_108));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_WEIGHT, mContext.getString(R.string.riorengine_cmd_109));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_HEARTRATE, mContext.getString(R.string.riorengine_cmd_110));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_TODAY_CALORIE, mContext.getString(R.string.riorengine_cmd_111));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_SHOW_YESTER_CALORIE, mContext.getString(R.string.riorengine_cmd_112));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_BULIMIA, mContext.getString(R.string.riorengine_cmd_1000));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_WEIGHTPOINT, mContext.getString(R.string.riorengine_cmd_1001));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_ISLOSEWEIGHT, mContext.getString(R.string.riorengine_cmd_1002));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_WEIGHTFEARPOINT, mContext.getString(R.string.riorengine_cmd_1003));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_FATWHERE, mContext.getString(R.string.riorengine_cmd_1004));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_LOSEWEIGHTEMOTION, mContext.getString(R.string.riorengine_cmd_1005));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_LOSEWEIGHTWAY, mContext.getString(R.string.riorengine_cmd_1006));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_HEALTH_SPONDYLOSIS, mContext.getString(R.string.riorengine_cmd_1100));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_FITNESS_FITNESSPLAN_, mContext.getString(R.string.riorengine_cmd_1200));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX_TEST_SLEEP_SLEEPQUALITY, mContext.getString(R.string.riorengine_cmd_1300));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX__TEST_PSYCHOLOGY_ANXIETYSAS, mContext.getString(R.string.riorengine_cmd_1400));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX__TEST_PSYCHOLOGY_DEPRESSIONSDS, mContext.getString(R.string.riorengine_cmd_1401));
		riorResultMap.put(RIORENGINE_RESULTTYPE_PELMENEX__HABITUS_CHINESE, mContext.getString(R.string.riorengine_cmd_2000));
		wordToVoice = new WordToVoice(c);// 文本转语音
		wordUnderstander = new WordUnderstander(c);// 语义分析
		getNetworkConnectState();

		userData = new RiorUploadUserData(c);
		// The upload is started from the constructor, so it happens once per engine instance.
		userData.uploadFile();

		EventBus.getDefault().register(this);
	}

	/**
	 * Clearing the static reference makes the next getInstance build a fresh engine; nulling
	 * jniTest makes any running native worker return without posting.
	 */
	public void destory() {
		riorEngine = null;
		jniTest = null;
		wordToVoice.destory();
		wordUnderstander.destroy();
		userData.destroy();

		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * nextInt(10) yields 0 to 9, and each value has its own case, so one of ten failure replies is
	 * picked at random.
	 */
	private String getNoUnderstandText(){
		String noUnderstandText = "";
		int noUnderstandCount = new Random().nextInt(10);
		switch (noUnderstandCount){
		case 0:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail0);
			break;
		case 1:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail1);
			break;
		case 2:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail2);
			break;
		case 3:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail3);
			break;
		case 4:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail4);
			break;
		case 5:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail5);
			break;
		case 6:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail6);
			break;
		case 7:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail7);
			break;
		case 8:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail8);
			break;
		case 9:
			noUnderstandText=mContext.getString(R.string.robot_analysis_libs_fail9);
			break;
		}
		return noUnderstandText;
	}

	/**
	 * Stores its result in isNetworkConnected as well as returning it; with no active network it
	 * reports false.
	 */
	public boolean getNetworkConnectState() {
		ConnectivityManager connMng = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMng.getActiveNetworkInfo() != null) {
			isNetworkConnected = connMng.getActiveNetworkInfo().isAvailable();
		} else {
			isNetworkConnected = false;
		}
		return isNetworkConnected;
	}

	/**
	 * Appends matches to the caller's lists rather than returning them; if the matcher was
	 * destroyed, the lists stay empty.
	 */
	private void getRiorResult(String inputText,ArrayList<String> riorResultText,ArrayList<Integer> riorResultType) {
		JniTest jni = jniTest;
		if (jni == null) {
			return;
		}
		info = new CommandInfo();
		long testStarTim = System.nanoTime();
		// The native call fills a CommandInfo whose command array and counts drive the loop below.
		info = jni.getStringFromNative(info, inputText);
		long testEndTim = System.nanoTime() - testStarTim;
		LogUtil.d("时间测试:IWOWN语义分析", String.valueOf(TimeUnit.NANOSECONDS.toMillis(testEndTim)) + " ms");
		LogUtil.d(TAG, String.valueOf(info.getTotal()));
		LogUtil.d(TAG, String.valueOf(info.getValidTotal()));

		if (info != null) {
			int[] cmds = info.getCmd();
			// Prefers the count of valid commands; when that count is 0 and no network result has
			// been accepted, it uses the raw total, so validTotal 0 and total 2 yields the first
			// two commands.
			int total = info.getValidTotal();
			if (total == 0 && !isXfOK) {
				total = info.getTotal();
			}
			boolean goLoseW = true;
			for (int i = 0; i < total; i++) {
				int cmd = cmds[i];
				// Codes below the first test code get their own reply text; the linear scan over
				// entries gives the same result as a map get.
				if (cmd < RIORENGINE_RESULTTYPE_PELMENEX_TEST_LOSEWEIGHT_BULIMIA) {
					boolean flag = false;
					String s = null;
					for (Map.Entry<Integer, String> ent : riorResultMap.entrySet()) {
						if (ent.getKey().equals(cmd)) {
							flag = true;
							s = ent.getValue();
							break;
						}
					}
					if (flag) {
						// The leading space matches the format of every other reply text the
						// engine posts.
						riorResultText.add(" "+s);
						riorResultType.add(cmd);
						LogUtil.d(TAG, +i + ":" + cmd + "," + s);
					}
				} else if (goLoseW) {
					// 评测类结果只添加一次
					goLoseW = false;
					riorResultText.add(" "+mContext.getString(R.string.robot_voice_found_test));
					riorResultType.add(cmd);
				}
			}
		} 
	}

	/**
	 * Typed-text entry point; it skips the empty check and peosUnderstand and goes straight to
	 * understand.
	 */
	public void textAnalysis(String text) {
		LogUtil.d(TAG, "textAnalysis");
		understand(text);
	}

	/**
	 * Stops any current speech before starting the new text.
	 */
	public void wordToVoice(String text) {
		wordToVoice.stopWordToVoice();
		wordToVoice.startWord(text);
	}

	public void stopWordToVoice() {
		wordToVoice.stopWordToVoice();
	}

	/**
	 * Selection happens in two steps: setCmd stores the index in the native buffer, and
	 * saveBufferToFile then persists that buffer to pathBin.
	 */
	public boolean saveSelectedToBuffer(int index) {
		return jniTest.setCmd(index);
	}

	/**
	 * The command code is stored as a string next to the text it came from.
	 */
	public void saveUserdataToBuffer(String text, int cmd) {
		userData.pushBack(text, String.valueOf(cmd));
	}

	public boolean saveBufferToFile() {
		return jniTest.writeFile(pathBin);
	}

	/**
	 * Expects one of the ANALYSIS_LIB_PRIORITY constants; the value is read on each request, not
	 * cached.
	 */
	public void setAnalysisLibPriority(int priority) {
		analysisLibPriority = priority;
	}

	public int getAnalysisLibPriority() {
		return analysisLibPriority;
	}

	/**
	 * Returns true when the caller should continue with understand; text of 3 or fewer characters
	 * containing "功能" or "声音" gets an immediate reply and false, so "功能" is answered without
	 * analysis, while longer text always returns true.
	 */
	private boolean peosUnderstand(String inStr) {
		boolean isXfUnderstand = true;
		if (inStr.length() <= 3) {
			if (inStr.indexOf("功能") > -1) {
				ArrayList<String> riorResultText = new ArrayList<String>();
				riorResultText.add(" "+mContext.getString(R.string.robot_listview_speedprompt));
				ArrayList<Integer> riorResultType = new ArrayList<Integer>();
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_FUNTION);
				EventBus.getDefault().post(new RiorEngineEvents(inStr, riorResultText, riorResultType));
			} else if (inStr.indexOf("声音") > -1) {
				ArrayList<String> riorResultText = new ArrayList<String>();
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound));
				ArrayList<Integer> riorResultType = new ArrayList<Integer>();
				// The list is 16 entries: a header with type 60 followed by voices 61 to 75, with
				// texts and types added in lockstep so their indexes match.
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound1));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIA0YANG);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound2));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYAN);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound3));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOQI);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound4));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYU);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound5));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOFENG);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound6));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOMEI);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound7));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAORONG);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound8));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYUN);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound9));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOYING);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound10));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOKUN);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound11));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOQIANG);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound12));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_LAOSUN);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound13));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_NANNAN);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound14));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_LABIIXAOXIN);
				riorResultText.add(" "+mContext.getString(R.string.robot_peos_sound15));
				riorResultType.add(RIORENGINE_RESULTTYPE_PEOS_SOUND_XIAOLI);
				EventBus.getDefault().post(new RiorEngineEvents(inStr, riorResultText, riorResultType));
			} else {
				return isXfUnderstand;
			}
			// Reached only after one of the two replies above was posted.
			isXfUnderstand = false;
		}
		return isXfUnderstand;
	}

	/**
	 * The index is passed to WordToVoice unchanged.
	 */
	public void setIFlySound(int index) {
		wordToVoice.setSound(index);
	}

	/**
	 * With PELMENEX priority or no network, the native matcher runs on a worker thread; otherwise
	 * the network understander is started and its answer arrives in onEventMainThread.
	 */
	private void understand(String inStr) {
		inputText = inStr;
		isXfOK = false;
		getNetworkConnectState();
		LogUtil.d(TAG, "inputText = "+inputText);
		// checkText may also overwrite inputText, so the posted query can differ from inStr.
		understandText = checkText(inputText);// 针对输入内容优化
		LogUtil.d(TAG, "understandText = "+understandText);
		if (analysisLibPriority == ANALYSIS_LIB_PRIORITY_PELMENEX || !isNetworkConnected) {
			pelmenexUnderstand(understandText,"",0);
		} else {
			testStartTim = System.nanoTime();
			wordUnderstander.startUnderstand(understandText);
		}
	}

	/**
	 * Start time shared between the speech callback, understand and onEventMainThread, used only
	 * for timing logs.
	 */
	long testStartTim;

	/**
	 * Applies keyword corrections in a fixed order, each replacing only the first occurrence;
	 * isGoNextCheck lets at most one of the weather, step or battery groups act, the alarm step
	 * runs only if none did, and the "显示" step always runs; unmatched text comes back unchanged.
	 */
	private String checkText(String inText) {
		String checkedText = inText;
		boolean isGoNextCheck = true;
		boolean isCorrecttShouhuanKeyword = false;
		
		long testStarTim = System.nanoTime();
		
		/* 天气文本处理 */
		if (inText.indexOf("天气") > -1) {
			isGoNextCheck = false;
			if (inText.indexOf("今天") < 0 && inText.indexOf("明天") < 0 && inText.indexOf("后天") < 0) {
				StringBuffer sb = new StringBuffer(checkedText);
				sb.insert(checkedText.indexOf("天气"), "今天");
				checkedText = sb.toString();
				LogUtil.d(TAG, "天气时间检测："+checkedText);
			}
		}

		/* 运动文本处理 */
		if (isGoNextCheck && inText.indexOf("步数") < 0) {
			isGoNextCheck = false;
			if (inText.indexOf("部署") > -1) {
				StringBuffer sb = new StringBuffer(inText);
				int k = sb.indexOf("部署");
				// Replaces the two matched characters, so "今天部署" becomes "今天步数".
				sb.replace(k, k + 2, "步数");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "部署:" + checkedText);
			} else if (inText.indexOf("不输") > -1) {
				StringBuffer sb = new StringBuffer(inText);
				int k = sb.indexOf("不输");
				sb.replace(k, k + 2, "步数");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "不输:" + checkedText);
			} else if (inText.indexOf("不舒服") > -1) {
				StringBuffer sb = new StringBuffer(inText);
				int k = sb.indexOf("不舒服");
				// Three characters are replaced by two, so the text gets one character shorter.
				sb.replace(k, k + 3, "步数");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "不舒服:" + checkedText);
			} else if (inText.indexOf("不熟") > -1) {
				StringBuffer sb = new StringBuffer(inText);
				int k = sb.indexOf("不熟");
				sb.replace(k, k + 2, "步数");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "不熟:" + checkedText);
			} else if (inText.indexOf("不说") > -1) {
				StringBuffer sb = new StringBuffer(inText);
				int k = sb.indexOf("不说");
				sb.replace(k, k + 2, "步数");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "不说:" + checkedText);
			} else if (inText.indexOf("补数") > -1) {
				StringBuffer sb = new StringBuffer(inText);
				int k = sb.indexOf("补数");
				sb.replace(k, k + 2, "步数");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "补数:" + checkedText);
			} else {
				isGoNextCheck = true;
			}
		}

		/* 手环文本处理 */
		if (isGoNextCheck) {
			isGoNextCheck = false;
			if (inText.indexOf("电量") < 0) {
				if (inText.indexOf("点亮") > -1) {
					StringBuffer sb = new StringBuffer(inputText);
					int k = sb.indexOf("点亮");
					sb.replace(k, k + 2, "电量");
					checkedText = sb.toString();
					inputText = checkedText;
					isCorrecttShouhuanKeyword = true;
					LogUtil.d(TAG, "点亮:" + checkedText);
				} else if (inText.indexOf("掂量") > -1) {
					StringBuffer sb = new StringBuffer(inputText);
					int k = sb.indexOf("掂量");
					sb.replace(k, k + 2, "电量");
					checkedText = sb.toString();
					inputText = checkedText;
					isCorrecttShouhuanKeyword = true;
					LogUtil.d(TAG, "掂量:" + checkedText);
				} else if (inText.indexOf("冰凉") > -1) {
					StringBuffer sb = new StringBuffer(inputText);
					int k = sb.indexOf("冰凉");
					sb.replace(k, k + 2, "电量");
					checkedText = sb.toString();
					inputText = checkedText;
					isCorrecttShouhuanKeyword = true;
					LogUtil.d(TAG, "冰凉:" + checkedText);
				} else if (inText.indexOf("垫垫") > -1) {
					StringBuffer sb = new StringBuffer(inputText);
					int k = sb.indexOf("垫垫");
					sb.replace(k, k + 2, "电量");
					checkedText = sb.toString();
					inputText = checkedText;
					isCorrecttShouhuanKeyword = true;
					LogUtil.d(TAG, "垫垫:" + checkedText);
				} else if (inText.indexOf("顶梁") > -1) {
					StringBuffer sb = new StringBuffer(inputText);
					int k = sb.indexOf("顶梁");
					sb.replace(k, k + 2, "电量");
					checkedText = sb.toString();
					inputText = checkedText;
					isCorrecttShouhuanKeyword = true;
					LogUtil.d(TAG, "顶梁:" + checkedText);
				} else {
					isGoNextCheck = true;
				}
			}else{
				isCorrecttShouhuanKeyword = true;
			}
		}
		
		// Runs only when no earlier group acted, and rewrites "是指" or "狮子" to "设置" in alarm
		// requests.
		if (isGoNextCheck && inputText.indexOf("闹钟") > -1) {
			if (inputText.indexOf("是指") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("是指");
				sb.replace(k, k + 2, "设置");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "是指:" + checkedText);
			} else if (inputText.indexOf("狮子") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("狮子");
				sb.replace(k, k + 2, "设置");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "狮子:" + checkedText);
			}
		}
		// Runs only after the battery group matched, and only when "手环" is not already present.
		if(isCorrecttShouhuanKeyword && inputText.indexOf("手环") < 0){
			if(inputText.indexOf("手腕") > -1){
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("手腕");
				sb.replace(k, k + 2, "手环");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "手腕:" + checkedText);
			}else if(inputText.indexOf("手还") > -1){
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("手还");
				sb.replace(k, k + 2, "手环");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "手还:" + checkedText);
			}else if(inputText.indexOf("搜房") > -1){
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("搜房");
				sb.replace(k, k + 2, "手环");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "搜房:" + checkedText);
			}else if(inputText.indexOf("少管") > -1){
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("少管");
				sb.replace(k, k + 2, "手环");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "少管:" + checkedText);
			}
		}
		// Not gated by isGoNextCheck, so it acts on inputText after any earlier rewrite.
		if (inputText.indexOf("显示") < 0) {
			if (inputText.indexOf("先是") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("先是");
				sb.replace(k, k + 2, "显示");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "显示:" + checkedText);
			} else if (inputText.indexOf("限时") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("限时");
				sb.replace(k, k + 2, "显示");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "限时:" + checkedText);
			} else if (inputText.indexOf("闲事") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("闲事");
				sb.replace(k, k + 2, "显示");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "闲事:" + checkedText);
			} else if (inputText.indexOf("现实") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("现实");
				sb.replace(k, k + 2, "显示");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "现实:" + checkedText);
			} else if (inputText.indexOf("先吃") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("先吃");
				sb.replace(k, k + 2, "显示");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "先吃:" + checkedText);
			} else if (inputText.indexOf("寝室") > -1) {
				StringBuffer sb = new StringBuffer(inputText);
				int k = sb.indexOf("寝室");
				sb.replace(k, k + 2, "显示");
				checkedText = sb.toString();
				inputText = checkedText;
				LogUtil.d(TAG, "寝室:" + checkedText);
			} 
		}
		testStarTim = System.nanoTime() - testStarTim;
		LogUtil.d(TAG, "时间测试:语音文本优化：" + String.valueOf(TimeUnit.NANOSECONDS.toMillis(testStarTim)) + " ms");
		// When no rule matched, this is the input text unchanged.
		return checkedText;
	}
	

	/**
	 * If the native matcher finds nothing, it either starts the network understander (PELMENEX
	 * priority with network) and posts nothing, or falls back to xfText with xfResultType, or to a
	 * random failure reply when that type is 0; any native match replaces the network reply, so a
	 * network type 11 survives only if the native lists stay empty.
	 */
	private void pelmenexUnderstand(final String fText,final String xfText,final int xfResultType) {
		new Thread() {

			@Override
			public void run() {
				ArrayList<String> riorResultText = new ArrayList<String>();
				ArrayList<Integer> riorResultType = new ArrayList<Integer>();
				getRiorResult(fText, riorResultText, riorResultType);
				// Checked after matching so a destory during the native call stops the post.
				if (jniTest == null) {
					return;
				}
				if (riorResultText == null || riorResultType == null) {
					// Under PELMENEX priority this hands the text to the network understander, and
					// the answer is posted later from onEventMainThread.
					if (analysisLibPriority == ANALYSIS_LIB_PRIORITY_PELMENEX && isNetworkConnected) {// 优先iwown语义分析，有网络时才启动科大讯飞语义分析
						wordUnderstander.startUnderstand(fText);
						return;
					} else {
						// A nonzero type means the network result was forwarded from
						// onEventMainThread's network-first branch, so it is used before the
						// failure reply.
						if (xfResultType != 0) {
							riorResultText.add(xfText);
							riorResultType.add(xfResultType);
						} else {
							riorResultText.add(getNoUnderstandText());
							riorResultType.add(RIORENGINE_RESULTTYPE_FAIL);
						}
					}
				} else if (riorResultText.size() == 0) {
					if (analysisLibPriority == ANALYSIS_LIB_PRIORITY_PELMENEX && isNetworkConnected) {// 优先iwown语义分析，有网络时才启动科大讯飞语义分析
						wordUnderstander.startUnderstand(fText);
						return;
					} else {
						if (xfResultType != 0) {
							riorResultText.add(xfText);
							riorResultType.add(xfResultType);
						} else {
							riorResultText.add(getNoUnderstandText());
							riorResultType.add(RIORENGINE_RESULTTYPE_FAIL);
						}
					}
				} 
				// Posted from the worker thread; the query is the inputText field as it stands at
				// posting time.
				EventBus.getDefault().post(new RiorEngineEvents(inputText, riorResultText,riorResultType));
				LogUtil.d(TAG, "EventBus RiorEngineEvents 发送:" + inputText + ",resultText:"+ riorResultText);
			}
		}.start();
	}

	// EventBus 回调：科大讯飞语义分析结果
	public void onEventMainThread(WordUnderstanderEvents event) {

		LogUtil.d(TAG, "语义分析成功1");
		// The code treats type 0 as no network result and any other type as a usable reply carried
		// in getMsg.
		int type = event.getResultType();
		// Elapsed time since the last testStartTim reset, logged only.
		long testEndTim = System.nanoTime() - testStartTim;
		LogUtil.d("时间测试:XF语义分析", String.valueOf(TimeUnit.NANOSECONDS.toMillis(testEndTim)) + " ms");
		// Under this priority the shown code starts the network understander only after the native
		// matcher found nothing, so this branch posts the final answer.
		if (analysisLibPriority == ANALYSIS_LIB_PRIORITY_PELMENEX) {// iWown优先
			if(type == 0){
				ArrayList<String> riorResultText = new ArrayList<String>();
				riorResultText.add(getNoUnderstandText());
				ArrayList<Integer> riorResultType = new ArrayList<Integer>();
				riorResultType.add(RIORENGINE_RESULTTYPE_FAIL);
				EventBus.getDefault().post(new RiorEngineEvents(inputText, riorResultText,riorResultType));
				LogUtil.d(TAG, "EventBus RiorEngineEvents 发送:" + inputText + ",resultText:"+ riorResultText);
			}else{
				// Marks the network result as accepted for this request.
				isXfOK = true;
				ArrayList<String> riorResultText = new ArrayList<String>();
				riorResultText.add(" "+event.getMsg());
				ArrayList<Integer> riorResultType = new ArrayList<Integer>();
				riorResultType.add(type);
				EventBus.getDefault().post(new RiorEngineEvents(inputText, riorResultText,riorResultType));
				LogUtil.d(TAG, "EventBus RiorEngineEvents 发送:" + inputText + ",resultText:"+ riorResultText);
			}
		}
		else if(analysisLibPriority == ANALYSIS_LIB_PRIORITY_XF){
			if(type == 0){
				pelmenexUnderstand(understandText,"",0);
			}
			else{
				isXfOK = true;
				ArrayList<String> riorResultText = new ArrayList<String>();
				riorResultText.add(" "+event.getMsg());
				ArrayList<Integer> riorResultType = new ArrayList<Integer>();
				riorResultType.add(type);
				EventBus.getDefault().post(new RiorEngineEvents(inputText, riorResultText,riorResultType));
				LogUtil.d(TAG, "EventBus RiorEngineEvents 发送:" + inputText + ",resultText:"+ riorResultText);
			}
		} else {// 讯飞优先

			if(type == 0){
				pelmenexUnderstand(understandText,"",0);
			}
			else{
				// Set before the native run so getRiorResult counts only valid commands, with no
				// fallback to the raw total.
				isXfOK = true;
				pelmenexUnderstand(understandText," "+event.getMsg(),type);
			}
		}
	}

}
