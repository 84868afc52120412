/*
 * Runs a chat screen with a voice assistant: typed text or recorded speech goes to the shared
 * riorEngine, and replies come back as RiorEngineEvents through EventBus into onEventMainThread.
 * updateAllListView turns each event into a right-side bubble for what the user said and one or
 * more left-side reply bubbles in listDataArrays, stores them in voiceChatHistory and may speak
 * them with wordToVoice. Each append is followed by a Handler message that refreshes the adapter
 * and may scroll to the end. On start the screen loads the event handed over from the main screen,
 * a welcome, or replayed history followed by reminder bubbles. Clickable spans in replies route a
 * numeric key to onTextClick, which queries wristband data or opens another screen.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnelor.abroad.R;
import com.galnelor.abroad.biz.messagePushBiz.SoftwareMessageBiz;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.AudioRecordButton;
import com.galnelor.abroad.voice.ChatTextSpan;
import com.galnelor.abroad.voice.RiorEngine;
import com.galnelor.abroad.voice.VoiceChatHistory;
import com.galnelor.abroad.voice.VoiceChatServiceManager;
import com.galnelor.abroad.voice.adapter.ChatListViewAdapter;
import com.galnelor.abroad.voice.adapter.HelpDlgAdapter;
import com.galnelor.abroad.voice.events.RiorEngineEvents;
import com.galnelor.abroad.voice.moldel.ChatMsgEntity;
import com.galnelor.abroad.voice.moldel.IflyDataReply;
import com.galnelor.abroad.voice.moldel.IflyReplyRemindEntity;
import com.galnelor.abroad.voice.moldel.RiorPelmenexDataReply;
import com.galnelor.abroad.voice.moldel.VoiceChatHistoryEntity;
import com.galnelor.abroad.voice.util.VoiceChatUtil;
import com.galnelor.abroad.widgets.FloatingButton.FloatingButton;
import com.iflytek.cloud.SpeechUtility;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoiceChatActivity extends BaseActivity {
	private final String TAG = "VoiceChatActivity";
	private Context mContext;
	/**
	 * Set from UserConfig in onCreate; pushInfomation passes it, mostly as a string, to the
	 * reminder checks.
	 */
	private long uid;

	/**
	 * Intent extra read in initView; a missing extra defaults to 0, which equals
	 * VOICECHAT_TYPE_LONG and takes the load-from-main path.
	 */
	public final static String VOIVECHAT_INIT_TYPE = "INIT_TYPE";
	public final static int VOICECHAT_TYPE_LONG = 0;
	public final static int VOICECHAT_TYPE_CLICK = 1;
	private ImageButton btnKeyboard, btnVoice;
	private Button btnSend;
	private EditText editInputText;
	private AudioRecordButton btnRecord;
	private ListView chatListView;
	private RiorEngine riorEngine;
	private VoiceChatHistory voiceChatHistory;

	private FloatingButton btnVoiceChatHelp; // 帮助提示按钮

	/**
	 * Backing list shared with chatAdapter; every updateListView* method appends to it, but the
	 * adapter only learns of changes when handlerUpdateListView runs.
	 */
	private List<ChatMsgEntity> listDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatListViewAdapter chatAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voicechat);
		// Cleared while this screen is open and set back to true in onDestroy and backTomenu.
		ZeronerApplication.isRunVoiceServer = false;
		ViewUtils.inject(this);
		mContext = this;
		setTitleText(R.string.robot_title);
		uid = UserConfig.getInstance(mContext).getNewUID();
		SpeechUtility.createUtility(VoiceChatActivity.this, "appid=YOUR_APP_ID");
		// The engine is read from a static field rather than created here, so the record button
		// and all callbacks below act on that shared instance.
		riorEngine = VoiceChatServiceManager.riorEngine;
		// Registration lets onEventMainThread receive engine replies; it stays registered until
		// onDestroy unregisters it.
		EventBus.getDefault().register(VoiceChatActivity.this);
		// Must exist before initView, because the load and update paths it triggers read and push
		// history entries.
		voiceChatHistory = new VoiceChatHistory(mContext);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops speech, writes the in-memory history to file, releases the record button and
		// unregisters from EventBus so no reply reaches a destroyed screen.
		riorEngine.stopWordToVoice();
		voiceChatHistory.writeToFile();
		btnRecord.destroy();
		EventBus.getDefault().unregister(VoiceChatActivity.this);
		ZeronerApplication.isRunVoiceServer = true;
	}

	@OnClick(R.id.last)
	public void backTomenu(View v) {
		// Restores the flag and stops speech before opening the main screen; this handler does not
		// finish the activity itself.
		ZeronerApplication.isRunVoiceServer = true;
		riorEngine.stopWordToVoice();
		UI.startMain(VoiceChatActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back press (repeat count 0) is consumed and opens the main screen; held
		// repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			UI.startMain(VoiceChatActivity.this);
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	private void initView() {
		btnKeyboard = (ImageButton) findViewById(R.id.voice_btn_keyboard);
		btnKeyboard.setOnClickListener(btnClickListener);
		btnVoice = (ImageButton) findViewById(R.id.voice_btn_voice);
		btnVoice.setOnClickListener(btnClickListener);
		btnSend = (Button) findViewById(R.id.voice_btn_send);
		btnSend.setOnClickListener(btnClickListener);

		editInputText = (EditText) findViewById(R.id.voice_edit_inputtext);
		btnRecord = new AudioRecordButton(VoiceChatActivity.this);
		btnRecord = (AudioRecordButton) findViewById(R.id.voice_btn_record);
		// Hands the shared engine to the record button, which is how recorded speech reaches the
		// same analysis path as typed text.
		btnRecord.setOnVoiceToWord(riorEngine);

		chatListView = (ListView) findViewById(R.id.listview);
		chatAdapter = new ChatListViewAdapter(VoiceChatActivity.this, listDataArrays);
		chatListView.setAdapter(chatAdapter);
		// The list is still empty here; scrolling after messages are added is done by
		// handlerUpdateListView.
		chatListView.setSelection(chatAdapter.getCount() - 1);

		btnVoiceChatHelp = (FloatingButton) findViewById(R.id.btnVoiceChatHelp);
		// Both scroll callbacks are empty, so the only behaviour added here is whatever
		// attachToListView does itself.
		btnVoiceChatHelp.attachToListView(chatListView, new FloatingButton.ScrollDirectionListener() {
			@Override
			public void onScrollUp() {
			}

			@Override
			public void onScrollDown() {
			}
		}, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		btnVoiceChatHelp.setOnClickListener(btnClickListener);

		// Default or LONG replays the event from the main screen; otherwise a first run shows the
		// welcome, and later runs replay history and then add reminder bubbles below it.
		int type = getIntent().getIntExtra(VOIVECHAT_INIT_TYPE, 0);
		if (type == VOICECHAT_TYPE_LONG) {
			loadMsgFromMain();
		} else if (riorEngine.isFirstLoadRobot()) {
			loadWelcomeListView();
		} else {
			loadHistoryListView();
			if (!riorEngine.isFirstLoadRobot()) {
				// 推送信息
				pushInfomation();
			}
		}
	}

	/**
	 * 推送语音 信息 1、未佩戴手环 推送 2、连续几天无数据 推送 3、手环每天步数达标 推送 4、未更新体重数据 推送 5、睡眠评分
	 * 推送 6、周睡眠需要提醒
	 */
	private void pushInfomation() {
		// Each reminder is appended as a TYPE_TEXT left bubble without speech and with
		// isSavehistory false, so reminders are not written to history and do not come back on
		// replay.
		SoftwareMessageBiz softBiz = new SoftwareMessageBiz();
		// 未佩戴手环 推送
		if (softBiz.checkAlermRepeat(uid + "") == 1) {
			updateListViewLeft_Text(getCurrentDate(), getString(R.string.message_push_n2),
					VoiceChatHistoryEntity.TYPE_TEXT, false, false);
		} else {
			if (softBiz.checkAlermRepeat(uid + "") == 2) {
				updateListViewLeft_Text(getCurrentDate(), getString(R.string.message_push_n1),
						VoiceChatHistoryEntity.TYPE_TEXT, false, false);
			}
		}

		// 手环达到今日的目标
		String strDailyStep = UserConfig.getInstance(mContext).getDailyStep();
		// The stored step string goes through Integer.parseInt, so a non-numeric value throws
		// here; 10000 is passed as the target.
		if (strDailyStep != null) {
			if (softBiz.checkDailyTarget(Integer.parseInt(strDailyStep), 10000) == 1) {

				// 同一天不发手环语音
				if (!V3_userConfig.getInstance(mContext).getDate()
						.startsWith(new DateUtil(new Date()).getYyyyMMddDate())) {
					WristBandDevice.getInstance(mContext).writeWristBandFontLibrary(mContext, 2,
							getString(R.string.message_push_n4));
					updateListViewLeft_Text(getCurrentDate(), getString(R.string.message_push_n4),
							VoiceChatHistoryEntity.TYPE_TEXT, false, false);
					// Setting the date and then calling save persists it, which is what keeps the
					// prefix check above true for the rest of the day.
					V3_userConfig.getInstance(this).setDate(new DateUtil(new Date()).getYyyyMMdd_HHmmDate());
					V3_userConfig.getInstance(this).save(mContext);
				}
			}
		}

		// 连续几天未更新
		if (softBiz.isUpdateWeightData(uid) == true) {
			updateListViewLeft_Text(getCurrentDate(), getString(R.string.message_push_n7),
					VoiceChatHistoryEntity.TYPE_TEXT, false, false);
		}

		// 睡眠评分提醒
		if (softBiz.isSleepScore(mContext)) {
			updateListViewLeft_Text(getCurrentDate(), getString(R.string.message_push_n10),
					VoiceChatHistoryEntity.TYPE_TEXT, false, false);
		}

		// 通知获取一周的睡眠数据
		DateUtil dateUtil = new DateUtil(new Date());
		// Moves the date back seven days; year, month and day are then passed to weekSleepScore as
		// separate strings.
		dateUtil.addDay(-7);
		if (softBiz.weekSleepScore(mContext, uid + "", dateUtil.getYear() + "", (dateUtil.getMonth()) + "",
				dateUtil.getDay() + "")) {
			updateListViewLeft_Text(getCurrentDate(), getString(R.string.message_push_n9),
					VoiceChatHistoryEntity.TYPE_TEXT, false, false);
		}
	}

	private void showHelpWindow(View v) {
		// Builds a focusable popup (last constructor argument true) that lists the robot_help
		// string array through HelpDlgAdapter.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dlg_voicechat_help, null);
		ListView listVoiceChatHelp = (ListView) view.findViewById(R.id.listVoiceChatHelp);
		String[] helpStr = getResources().getStringArray(R.array.robot_help);
		List<String> helpStrList = new ArrayList<String>();
		for (int i = 0; i < helpStr.length; i++) {
			helpStrList.add(helpStr[i]);
		}
		HelpDlgAdapter mHelpDlgAdapter = new HelpDlgAdapter(mContext, helpStrList);
		listVoiceChatHelp.setAdapter(mHelpDlgAdapter);
		PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false means the interceptor consumes nothing, so touches reach the popup
		// normally.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_transparent));
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// measure(0, 0) passes UNSPECIFIED specs, giving the content's natural size for the
		// placement below.
		view.measure(0, 0);
		// Gravity 0 places the popup by screen coordinates: x = button x − popup width + 100, y =
		// button y − popup height, so it sits above the button. Example: button at (900, 1500) and
		// a 600×400 popup gives (400, 1100).
		popupWindow.showAtLocation(v, 0, location[0] - view.getMeasuredWidth() + 100,
				location[1] - view.getMeasuredHeight());
	}

	/**
	 * Called after typed text is sent; when the input method reports an active view it toggles the
	 * soft input with hide flags, which closes the keyboard left open by typing.
	 */
	private void setKeyboard() {
		Context mContext = VoiceChatActivity.this;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * EventBus delivers RiorEngineEvents here on the main thread by method-name convention;
	 * replies scroll to the end, and the loading dialog shown on send is hidden.
	 */
	public void onEventMainThread(RiorEngineEvents events) {
		updateAllListView(events, true);
		btnRecord.hideLoadingDialog();
	}

	/**
	 * Only the first result type picks the path, so an empty type list throws here. Type 5 becomes
	 * one spoken, saved left bubble with no user bubble; type 3 skips the user bubble; every other
	 * type shows the user's source text on the right before the reply.
	 */
	private void updateAllListView(RiorEngineEvents events, boolean isScrollToEnd) {
		ArrayList<Integer> resultType = events.getResultType();
		int onlyType = resultType.get(0);
		LogUtil.d(TAG, "updateAllListView 0:" + onlyType);
		if (onlyType == 5) {
			updateListViewLeft_Text("", events.getResultText().get(0), onlyType, true, true);
			sendUpdateListViewMessage(isScrollToEnd);
		} else {
			if (onlyType != 3) {
				updateListViewRight("", events.getSrcText(), true);
			}
			updateListViewLeft(events);
			sendUpdateListViewMessage(isScrollToEnd);
		}
	}

	private void loadMsgFromMain() {
		// Replays the event kept in the static VoiceChatUtil field through the live path, so it is
		// spoken and saved again, but the list is not scrolled to the end.
		updateAllListView(VoiceChatUtil.riorEngineEvents, false);
	}

	private void loadHistoryListView() {
		int count = voiceChatHistory.getCount();
		for (int i = 0; i < count; i++) {
			VoiceChatHistoryEntity entity = voiceChatHistory.read(i);
			// Type TYPE_RIGHT is written only by updateListViewRight, so those entries replay on the
			// user's side. Everything else goes through the reply path.
			if (entity.getType() == VoiceChatHistoryEntity.TYPE_RIGHT) {
				updateListViewRight(entity.getStrDate(), entity.getText(), false);
			} else {
				updateListViewLeftHistory(entity);
			}
		}
		// Replayed entries are neither spoken nor re-saved; scroll flag false only refreshes the
		// adapter and leaves the list where it is.
		sendUpdateListViewMessage(false);
	}

	/**
	 * Rebuilds a saved reply with its stored date, no speech and no re-save. The span rules here
	 * must match updateListViewLeft and onReplySetClock, because only text and type are stored and
	 * the clickable range is recomputed from them.
	 */
	private void updateListViewLeftHistory(VoiceChatHistoryEntity entity) {
		String strDate = entity.getStrDate();
		RiorEngineEvents events = entity.getEvents();
		ArrayList<Integer> resultType = events.getResultType();
		int size = resultType.size();
		// A single stored type whose value matches none of the branches below adds nothing to the
		// list.
		if (1 == size) {
			int onlyType = resultType.get(0);
			if (onlyType == 59) {
				updateListViewLeft_Text(strDate, events.getResultText().get(0), onlyType, false, false);
			} else if (onlyType == 0 || onlyType == 3 || onlyType == 4 || onlyType == 5) {
				updateListViewLeft_Text(strDate, events.getResultText().get(0), onlyType, false, false);
			} else if (onlyType == VoiceChatHistoryEntity.TYPE_TEXT) {
				updateListViewLeft_Text(strDate, events.getResultText().get(0), onlyType, false, false);
			} else if (onlyType == 13) {
				String str = events.getResultText().get(0);
				// The clickable part is 4 characters ending 9 before the end; for a 30-character
				// text that is [17, 21).
				int startIndex = str.length() - 13;
				int endIndex = str.length() - 9;
				updateListViewLeft_TextClick(strDate, str, startIndex, endIndex, onlyType, false, false);
			} else if (onlyType == 107 || onlyType == 108 || onlyType == 109 || onlyType == 110
					|| onlyType >= 1000) {
				String str = events.getResultText().get(0);
				int startIndex = 0;
				int endIndex = str.length();
				// Types 107 to 110 skip the first 5 characters and run to the end; types from 1000
				// skip 8 and drop the last character, so a 20-character text gives [8, 19).
				if (107 == onlyType || 108 == onlyType || 109 == onlyType || 110 == onlyType) {
					startIndex += 5;
				} else {
					if (onlyType <= 110) {
						startIndex += 3;
					} else {
						if (onlyType >= 1000) {
							startIndex += 8;
							endIndex--;
						}
					}
				}
				updateListViewLeft_TextClick(strDate, str, startIndex, endIndex, onlyType, false, false);
			} else if (onlyType == 10 || onlyType == 12 || onlyType == 14) {
				updateListViewLeft_Text(strDate, events.getResultText().get(0), onlyType, false, false);
			} else if (onlyType == 11 || onlyType == 15) {
				String str = events.getResultText().get(0);
				// The clickable part is 4 characters ending 7 before the end; for a 30-character
				// text that is [19, 23).
				int startIndex = str.length() - 11;
				int endIndex = str.length() - 7;
				updateListViewLeft_TextClick(strDate, str, startIndex, endIndex, onlyType, false, false);
			}
		} else {
			// Stored multi-result entries are rebuilt as a clickable list without speech or
			// re-save.
			updateListViewLeft_TextClicklist(strDate, events, false, false);
		}
	}

	// 欢迎界面加载
	private void loadWelcomeListView() {
		// Types 1 and 2 are shown without speech and without saving; instead, the welcome plus a
		// fixed follow-up phrase is spoken once as one utterance.
		updateListViewLeft_Text("", getString(R.string.robot_welcome), 1, false, false);
		updateListViewLeft_Text("", getString(R.string.robot_listview_speedprompt), 2,
				false, false);
		riorEngine.wordToVoice(getString(R.string.robot_welcome) + "您可以查询以下功能");
		sendUpdateListViewMessage(false);
	}

	/**
	 * When saving, the passed date is replaced by the current time and the text is stored as
	 * TYPE_RIGHT, which is what loadHistoryListView uses to replay it on the user's side; on
	 * replay the stored date is shown.
	 */
	private void updateListViewRight(String strDate, String srcText, boolean isSaveHistory) {
		if (isSaveHistory) {
			strDate = getCurrentDate();
			VoiceChatHistoryEntity entity = new VoiceChatHistoryEntity(VoiceChatHistoryEntity.TYPE_RIGHT, strDate,
					srcText);
			voiceChatHistory.pushBack(entity);
		}
		SpannableString srcTextSpanna = new SpannableString(srcText);
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(strDate);
		entity.setMessage(srcTextSpanna);
		// false marks the bubble as the user's message; the left-side methods pass true.
		entity.setMsgType(false);
		listDataArrays.add(entity);
	}

	/**
	 * Live dispatch of a reply. Types 0, 59, 10, 12 and 14 are spoken and saved, 3 is saved but
	 * silent, and 60 shows nothing. Types 100 to 106 go straight to onTextClick without a reply
	 * bubble, and 11 and 15 go to onReplySetClock. Any other single type, such as 4 or 13, adds
	 * nothing.
	 */
	private void updateListViewLeft(RiorEngineEvents events) {
		ArrayList<Integer> resultType = events.getResultType();
		int size = resultType.size();
		if (1 == size) {
			int onlyType = resultType.get(0);
			LogUtil.d(TAG, "1 == size, onlyType = " + onlyType);
			if (onlyType == 0) {
				updateListViewLeft_Text("", events.getResultText().get(0), onlyType, true, true);
			} else if (onlyType == 59) {
				updateListViewLeft_Text("", events.getResultText().get(0), onlyType, true, true);
			} else if (onlyType == 60) {
				// 类型 60 不显示
			} else if (onlyType == 10 || onlyType == 12 || onlyType == 14) {
				updateListViewLeft_Text("", events.getResultText().get(0), onlyType, true, true);
			} else if (onlyType == 3) {
				updateListViewLeft_Text("", events.getResultText().get(0), onlyType, false, true);
			} else if (onlyType == 100 || onlyType == 101 || onlyType == 102 || onlyType == 103
					|| onlyType == 104) {
				onTextClick(onlyType);
			} else if (onlyType == 15 || onlyType == 11) {
				String str = events.getResultText().get(0);
				LogUtil.d(TAG, "有其他后台响应操作:onReplySetClock");
				onReplySetClock(onlyType, str);
			} else if (onlyType == 105 || onlyType == 106) {
				onTextClick(onlyType);
			} else if (onlyType == 107 || onlyType == 108 || onlyType == 109 || onlyType == 110
					|| onlyType >= 1000) {
				String str = events.getResultText().get(0);
				int startIndex = 0;
				int endIndex = str.length();
				if (107 == onlyType || 108 == onlyType || 109 == onlyType || 110 == onlyType) {
					startIndex += 5;
				} else {
					if (onlyType <= 110) {
						startIndex += 3;
					} else {
						if (onlyType >= 1000) {
							startIndex += 8;
							endIndex--;
						}
					}
				}
				updateListViewLeft_TextClick("", str, startIndex, endIndex, onlyType, true, true);
			}
		} else {
			// A multi-result reply whose first type is 60 is shown and saved but not spoken.
			if (resultType.get(0) == 60) {
				updateListViewLeft_TextClicklist("", events, false, true);
			} else {
				updateListViewLeft_TextClicklist("", events, true, true);
			}
		}
	}

	/**
	 * Saves the bubble as a one-element TYPE_LEFT event with an empty source text, so replay takes
	 * the single-type path of updateListViewLeftHistory. It does not refresh the adapter; callers
	 * follow it with sendUpdateListViewMessage when needed.
	 */
	private void updateListViewLeft_Text(String strDate, String text, int type, boolean isSpeech, boolean isSavehistory) {
		if (isSavehistory) {
			strDate = getCurrentDate();
			ArrayList<String> resultText = new ArrayList<String>();
			ArrayList<Integer> resultType = new ArrayList<Integer>();
			resultText.add(text);
			resultType.add(type);
			LogUtil.d(TAG, "updateListViewLeft_Text pushBack: type = " + type + ",text = " + text);
			VoiceChatHistoryEntity entity = new VoiceChatHistoryEntity(VoiceChatHistoryEntity.TYPE_LEFT, strDate,
					new RiorEngineEvents("", resultText, resultType));
			voiceChatHistory.pushBack(entity);
		}
		SpannableString srcTextSpanna = new SpannableString(text);
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(strDate);
		entity.setMessage(srcTextSpanna);
		entity.setMsgType(true);
		listDataArrays.add(entity);
		if (isSpeech) {
			riorEngine.wordToVoice(text);
		}
	}

	/**
	 * Same save format as updateListViewLeft_Text. spanStart and spanEnd must lie within the text
	 * with start ≤ end, or SpannableString.setSpan throws, so callers' fixed end offsets assume
	 * the text is long enough.
	 */
	private void updateListViewLeft_TextClick(String strDate, String text, int spanStart, int spanEnd, int type,
			boolean isSpeech, boolean isSavehistory) {
		if (isSavehistory) {
			strDate = getCurrentDate();
			ArrayList<String> resultText = new ArrayList<String>();
			ArrayList<Integer> resultType = new ArrayList<Integer>();
			resultText.add(text);
			resultType.add(type);
			VoiceChatHistoryEntity entity = new VoiceChatHistoryEntity(VoiceChatHistoryEntity.TYPE_LEFT, strDate,
					new RiorEngineEvents("", resultText, resultType));
			voiceChatHistory.pushBack(entity);
		}
		SpannableString srcTextSpanna = new SpannableString(text);
		final int finalResultType = type;
		srcTextSpanna.setSpan(new ChatTextSpan(true) {
			@Override
			public void onClick(View widget) {
				// The span captures the reply type, so tapping it re-enters onTextClick with that
				// key.
				onTextClick(finalResultType);
			}
		}, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(strDate);
		entity.setMessage(srcTextSpanna);
		entity.setMsgType(true);
		listDataArrays.add(entity);
		if (isSpeech) {
			riorEngine.wordToVoice(text);
		}
	}

	// 多条结果以可点击链接的形式显示
	private void updateListViewLeft_TextClicklist(String strDate, RiorEngineEvents events, boolean isSpeech,
			boolean isSavehistory) {
		// Results are joined with newlines, and each result gets its own clickable span, whose
		// click writes the index and key into engine buffers before onTextClick. The entry is
		// saved with an empty source text, so replayed lists pass an empty userText on click.
		ArrayList<String> resultText = events.getResultText();
		ArrayList<Integer> resultType = events.getResultType();
		String srcText = events.getSrcText();
		int size = resultText.size();
		if (isSavehistory) {
			strDate = getCurrentDate();
			VoiceChatHistoryEntity entity = new VoiceChatHistoryEntity(VoiceChatHistoryEntity.TYPE_LEFT, strDate,
					new RiorEngineEvents("", resultText, resultType));
			voiceChatHistory.pushBack(entity);
		}
		StringBuilder enterStr = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (i == resultText.size() - 1) {
				enterStr.append(resultText.get(i));
			} else {
				enterStr.append(resultText.get(i)).append("\n");
			}
		}
		LogUtil.d(TAG, "updateListViewLeft_TextClicklist 0:" + resultText.get(0));
		SpannableString spannableString = new SpannableString(enterStr);
		int spanStart = 0;
		int spanEnd = 0;
		// spanEnd accumulates each segment length plus one for its newline, except the last.
		// Example: lengths 8 and 5 with types 107 and 74 give segments [0, 9) and [9, 14); the
		// spans become [5, 9) and [9, 14).
		for (int i = 0; i < resultText.size(); i++) {
			spanStart = spanEnd;
			// 涉及到换行的长度处理
			if (i == resultText.size() - 1) {
				spanEnd += resultText.get(i).length();
			} else {
				spanEnd += resultText.get(i).length() + 1;
			}

			final int j = i;
			final int key = resultType.get(j);
			final String userText = srcText;
			int start = spanStart;
			int end = spanEnd;
			// Key 60 gets an empty span, so it is not clickable; keys 61 to 73 and 75 cover the
			// last 3 characters of the segment, and 74 the last 5.
			if (key == 60) {
				end = start;
			} else if (key == 61 || key == 62 || key == 63 || key == 64 || key == 65 || key == 66
					|| key == 67 || key == 68 || key == 69 || key == 70 || key == 71 || key == 72
					|| key == 73) {
				start = end - 3;
			} else if (key == 74) {
				start = end - 5;
			} else if (key == 75) {
				start = end - 3;
			} else if (key == 107 || key == 108 || key == 109 || key == 110) {
				start += 5;
			} else {
				// Remaining keys up to 110 skip the first 3 characters; keys from 1000 skip 8 and
				// drop one at the end; keys from 111 to 999 keep the whole segment.
				if (key <= 110) {
					start += 3;
				} else {
					if (key >= 1000) {
						start += 8;
						end -= 1;
					}
				}
			}
			spannableString.setSpan(new ChatTextSpan(true) {
				@Override
				public void onClick(View widget) {
					riorEngine.saveSelectedToBuffer(j);
					riorEngine.saveUserdataToBuffer(userText, key);
					riorEngine.setAnalysisLibPriority(1);
					onTextClick(key);
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(strDate);
		entity.setMessage(spannableString);
		entity.setMsgType(true);
		listDataArrays.add(entity);
		if (isSpeech) {
			// Speaks the joined text, newlines included.
			riorEngine.wordToVoice(spannableString.toString());
		}
	}

	// 链接中分类点击事件的处理
	private void onTextClick(int key) {
		// Any current speech is stopped first. Key 60 and keys 61 to 75 work without the
		// wristband; every other key needs a connected band or gets the type-4 not-connected
		// bubble.
		riorEngine.stopWordToVoice();
		if (key == 60) {
			riorEngine.setNoPromptNewFuction();
		} else if (key > 60 && key <= 75) {
			riorEngine.setIFlySound(key);
			updateListViewLeft_Text("", "声音设置成功！", VoiceChatHistoryEntity.TYPE_TEXT, true, true);
			sendUpdateListViewMessage(true);
		} else {
			if (!WristBandDevice.getInstance(mContext).isConnected()) {
				updateListViewLeft_Text("", getString(R.string.robot_voice_wristband_noconnected),
						4, true, true);
				sendUpdateListViewMessage(true);
			} else {
				// Checks run in this order, so key ≤ 101 catches every remaining key below 102
				// (for example 0 or 59), 102 and 103 read sleep data, and keys 111 to 999 fall to
				// the last branch. An empty data reply adds no bubble.
				if (key == 11 || key == 13) {
					Intent nightAlarmIntent = new Intent(mContext, VoiceAlarmActivity.class);
					startActivity(nightAlarmIntent);
				} else if (key == 15) {
					Intent schedIntent = new Intent(mContext, ScheduleActivity.class);
					startActivity(schedIntent);
				} else if (key <= 101) {
					String text = RiorPelmenexDataReply.getInstance(VoiceChatActivity.this).getSportStepDate(key);
					if (!text.equals("")) {
						updateListViewLeft_Text("", text, VoiceChatHistoryEntity.TYPE_TEXT, true, true);
						sendUpdateListViewMessage(true);
						LogUtil.d(TAG, "VoiceChatHistoryEntity.TYPE_TEXT:" + text);
					}
				} else if (key <= 103) {
					String text = RiorPelmenexDataReply.getInstance(VoiceChatActivity.this).getSleepDate(key);
					if (!text.equals("")) {
						updateListViewLeft_Text("", text, VoiceChatHistoryEntity.TYPE_TEXT, true, true);
						sendUpdateListViewMessage(true);
						LogUtil.d(TAG, text);
					}
				} else if (key == 104) {
					String text = RiorPelmenexDataReply.getInstance(VoiceChatActivity.this).getBattery();
					if (!text.equals("")) {
						updateListViewLeft_Text("", text, VoiceChatHistoryEntity.TYPE_TEXT, true, true);
						sendUpdateListViewMessage(true);
						LogUtil.d(TAG, text);
					}
				} else if (key == 105) {
					Intent targetintent = new Intent(mContext, NewTargetSettingActivity.class);
					startActivity(targetintent);
				} else if (key == 107) {
					Intent sportintent = new Intent(mContext, NewSportHistoryActivity.class);
					startActivity(sportintent);
				} else if (key == 108) {
					Intent sleepintent = new Intent(mContext, NewSleepHistoryActivity.class);
					startActivity(sleepintent);
				} else if (key == 106) {
					Intent messageintent = new Intent(mContext, MessagePushActivity.class);
					startActivity(messageintent);
				} else if (key == 109) {
					Intent messageintent = new Intent(mContext, Weight_activity.class);
					startActivity(messageintent);
				} else if (key == 110) {
					Intent messageintent = new Intent(mContext, HeartrateActivity.class);
					startActivity(messageintent);
				} else if (key >= 1000) {
					LogUtil.d(TAG, "评测 key = " + key);
					Intent messageintent = new Intent(mContext, FindTestActivity.class);
					startActivity(messageintent);
				} else {
					LogUtil.d(TAG, "key = " + key);
					updateListViewLeft_Text("", "完善中,敬请期待！", VoiceChatHistoryEntity.TYPE_TEXT, true, true);
					sendUpdateListViewMessage(true);
				}
			}
		}
	}

	// 闹钟与提醒类回复的处理
	private void onReplySetClock(int remindType, String resultText) {
		if (!WristBandDevice.getInstance(mContext).isConnected()) {
			updateListViewLeft_Text("", getString(R.string.robot_voice_wristband_noconnected),
					4, true, true);
			sendUpdateListViewMessage(true);
		} else {
			// The reply entity supplies its own text and type, which can differ from remindType;
			// types other than 11, 13, 14 and 15 add nothing.
			IflyReplyRemindEntity result = IflyDataReply.getInstance(mContext).getIFlyRemindMsg(remindType, resultText);
			String str_text = result.getText();
			int onlyType = result.getType();

			if (onlyType == 11) {
				// Types 11 and 15 make 4 characters ending 7 before the end clickable, and 13
				// makes 4 characters ending 9 before the end clickable; for a 20-character text,
				// type 11 gives [9, 13). These offsets must stay equal to those in
				// updateListViewLeftHistory.
				int startIndex = str_text.length() - 11;
				int endIndex = str_text.length() - 7;
				updateListViewLeft_TextClick("", str_text, startIndex, endIndex, onlyType, true, true);
			} else if (onlyType == 13) {
				int startIndex = str_text.length() - 13;
				int endIndex = str_text.length() - 9;
				updateListViewLeft_TextClick("", str_text, startIndex, endIndex, onlyType, true, true);
			} else if (onlyType == 14) {
				updateListViewLeft_Text("", str_text, onlyType, true, true);
			} else if (onlyType == 15) {
				int startIndex = str_text.length() - 11;
				int endIndex = str_text.length() - 7;
				updateListViewLeft_TextClick("", str_text, startIndex, endIndex, onlyType, true, true);
			}
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The keyboard and voice buttons swap between typed input (edit text and send) and the
			// record button; exactly one mode is visible after each tap.
			if (id == R.id.voice_btn_keyboard) {
				LogUtil.d(TAG, "voice_btn_keyboard");
				btnVoice.setVisibility(View.VISIBLE);
				editInputText.setVisibility(View.VISIBLE);
				btnSend.setVisibility(View.VISIBLE);
				btnKeyboard.setVisibility(View.GONE);
				btnRecord.setVisibility(View.GONE);
			} else if (id == R.id.voice_btn_voice) {
				LogUtil.d(TAG, "voice_btn_voice");
				btnVoice.setVisibility(View.GONE);
				editInputText.setVisibility(View.GONE);
				btnSend.setVisibility(View.GONE);
				btnKeyboard.setVisibility(View.VISIBLE);
				btnRecord.setVisibility(View.VISIBLE);
			} else if (id == R.id.voice_btn_send) {
				LogUtil.d(TAG, "voice_btn_send");
				String contString = editInputText.getText().toString();
				// Empty input is ignored. Otherwise the field is cleared, the keyboard is closed
				// and the loading dialog is shown before analysis; onEventMainThread hides the
				// dialog when a reply event arrives.
				if (!contString.equals("")) {
					editInputText.setText("");
					setKeyboard();
					btnRecord.showLoadingDialog();
					riorEngine.textAnalysis(contString);
				}
			} else if (id == R.id.btnVoiceChatHelp) {
				showHelpWindow(v);
			}
		}
	};

	private final int UPPDATE_LIST_SCROLL_END = 0;
	private final int UPPDATE_LIST_SCROLL_TOP = 1;
	/**
	 * Created on the activity's main thread, so list refreshes run on the UI thread after the
	 * current work finishes; a message queued during onCreate therefore also covers rows appended
	 * later in onCreate, such as the reminders.
	 */
	private Handler handlerUpdateListView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			chatAdapter.notifyDataSetChanged();
			switch (msg.what) {
			case UPPDATE_LIST_SCROLL_END:
				// SCROLL_END selects the last row; SCROLL_TOP only refreshes and does not move the
				// list.
				chatListView.setSelection(listDataArrays.size() - 1);
				break;
			case UPPDATE_LIST_SCROLL_TOP:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * true maps to UPPDATE_LIST_SCROLL_END and false to UPPDATE_LIST_SCROLL_TOP.
	 */
	private void sendUpdateListViewMessage(boolean isScrollToEnd) {
		Message msg = new Message();
		if (isScrollToEnd) {
			msg.what = UPPDATE_LIST_SCROLL_END;
		} else {
			msg.what = UPPDATE_LIST_SCROLL_TOP;
		}
		handlerUpdateListView.sendMessage(msg);
	}

	private String getCurrentDate() {
		// A new formatter per call avoids sharing a SimpleDateFormat; the result is a 19-character
		// local time, year-month-day hour:minute:second, stored with saved entries and shown as
		// the bubble date.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date());
	}
}
