/*
 * A push-to-talk button that records speech through an iFlytek SpeechRecognizer and passes the
 * recognized text to an OnVoiceToWord listener. A long press opens the recording dialog, starts
 * listening and starts a background thread that counts how long the button is held. Touch moves
 * switch the dialog between its recording and cancel states. On release the session is cancelled,
 * rejected as too short, or stopped with the send gate opened. Recognizer callbacks build up JSON
 * fragments in voiceResultText and forward the text on the last fragment, but only if the gate is
 * open. Errors reset every flag and post a message event instead.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.events.RiorEngineEvents;
import com.galnelor.abroad.voice.events.VoiceToWordEvents;
import com.galnelor.abroad.voice.moldel.OnVoiceToWord;
import com.galnelor.abroad.widgets.dialog.LoadingDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 录音按键
 */
public class AudioRecordButton extends Button {
    private static final String TAG = "AudioRecordButton";
    private Context mContext;

    private String engineType = "cloud";
    private SpeechRecognizer speechRecognizer;
    private RiorEngine riorEngine;
    private OnVoiceToWord onVoiceToWord;
    private VoiceDialog voiceDialog;
    private LoadingDialog loadingDialog;

    private String voiceResultText = ""; // 语音转文字结果
    private boolean isLastResult = false;
    /**
     * Send gate. Only a normal, long-enough release opens it. Forwarding the text or any
     * recognizer error closes it, so results that arrive after a cancel or a too-short press are
     * not forwarded.
     */
    private boolean isSendSpeechResult = false;
    /**
     * Written on the UI thread and read by the timer thread. Being volatile lets the timer loop
     * see the false and exit.
     */
    private volatile boolean isRecording = false;
    private boolean isRealRecording = false; // 是否真正开始录音
    private boolean isWanToCancel = false;
    /**
     * Seconds held since the long press fired. The timer thread adds 0.1 to it and the release
     * reads it; every release path sets it back to 0.
     */
    private volatile float recordTime = 0.0f;

    /**
     * This slack applies only vertically; moving past either side edge cancels immediately.
     */
    private final int WANT_TO_CANCEL_BORDER = 50;          //按键外50像素允许移动
    private final int BTN_STATUE_NORMAL = 0;
    private final int BTN_STATUE_RECORDING = 1;

    /**
     * Message code for the delayed dismissal of the too-short dialog.
     */
    private static final int DLG_STATUE_LATER_DISS = 0;

    public AudioRecordButton(Context context) {
        this (context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        speechRecognizer = SpeechRecognizer.createRecognizer(context, initSpeechRecognizerListener);
        setSpeechRecognizerParam(); // 设置语音识别参数

        riorEngine = RiorEngine.getInstance(context);
        voiceDialog = new VoiceDialog(context);
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setMessage(mContext.getString(R.string.dialog_voice_discerning));

        // Recording starts on long press, not on touch-down, so recordTime counts from the moment
        // the long press fires.
        setOnLongClickListener(longClickListener);
    }

    public void destroy() {
        // Cancel comes first so that any session still running is aborted before the recognizer is
        // destroyed.
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_UP:
               LogUtil.d(TAG, "ACTION_UP");

                // A release with no active recording (no long press yet, or no network) only
                // passes through to super.
                if (isRecording) {
                    LogUtil.d(TAG, "ACTION_UP isRecording");
                    // Released while dragged outside: the session is cancelled and the gate stays
                    // closed.
                    if (isWanToCancel) {
                        LogUtil.d(TAG, "ACTION_UP isWanToCancel true");
                        isWanToCancel = false;

                        isRecording = false;
                        recordTime = 0.0f;

                        cancelVoiceToWord();
                        changeBtnStatue(BTN_STATUE_NORMAL);
                        voiceDialog.dimissDialog();

                    } else {
                        LogUtil.d(TAG, "ACTION_UP isWanToCancel false");

                        // The timer adds 0.1 every 100 ms. Releasing about 0.5 s after the long
                        // press leaves recordTime near 0.5 and takes the too-short branch; about 1
                        // s gives roughly 1.0 and takes the stop branch.
                        if (recordTime > 0.6f) {
                            // The gate opens before stopListening so that a final result delivered
                            // after stopping is still forwarded.
                            enableSendSpeechResult();
                            stopVoiceToWord();

                            isRecording = false;
                            recordTime = 0.0f;

                            changeBtnStatue(BTN_STATUE_NORMAL);
                            voiceDialog.dimissDialog();
                            // The loading dialog appears only when onBeginOfSpeech has fired for
                            // this session.
                            if (isRealRecording) {
                                loadingDialog.show();
                                LogUtil.d(TAG, "开始语音解析......");
                            }

                        } else {
                            isRecording = false;
                            recordTime = 0.0f;

                            cancelVoiceToWord();
                            changeBtnStatue(BTN_STATUE_NORMAL);
                            voiceDialog.tooShort();
                            // The too-short view stays up for 1 s, then handlerDissVoiceDlg
                            // dismisses it.
                            handlerDissVoiceDlg.sendEmptyMessageDelayed(DLG_STATUE_LATER_DISS, 1000);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a long press has started recording. The flag is
                // recomputed on every move, so dragging back inside restores the recording state.
                if (isRecording) {
                    if (moveEventWantToCancel(x, y)) {  // 根据X,Y轴坐标，判断是否要取消语音输入
                        isWanToCancel = true;
                        voiceDialog.wantToCancel();
                    } else {
                        isWanToCancel = false;
                        voiceDialog.recording();
                    }
                }
                break;
        }
        // Every action is passed to super so the View's own long-press detection keeps working.
        return super.onTouchEvent(event);
    }

    /**
     * 超过边框外则取消录音并取消语音到文字
     * @param x
     * @param y
     * @return
     */
    private boolean moveEventWantToCancel(int x, int y) {
        // Example with height 100: y = -40 keeps recording, while y = -60 or y = 160 means cancel.
        // Horizontally, x = -1 or x = width + 1 cancels.
        return x < 0 || x > getWidth() || y < -WANT_TO_CANCEL_BORDER
                || y > getHeight() + WANT_TO_CANCEL_BORDER;
    }

    View.OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LogUtil.d(TAG, "OnLongClickListener");
            // With no network, nothing is recorded. A one-entry text list with type 3 is posted on
            // EventBus instead.
            if (!riorEngine.getNetworkConnectState()) {
                LogUtil.d(TAG, "没有网络连接 events");
                ArrayList<String> resultText = new ArrayList<>();
                ArrayList<Integer> resultType = new ArrayList<>();

                resultText.add(mContext.getString(R.string.robot_voice_networkstate_fail));
                resultType.add(3);
                EventBus.getDefault().post(
                        new RiorEngineEvents("", resultText, resultType));
            } else {
                voiceDialog.showRecordingDialog();

                changeBtnStatue(BTN_STATUE_RECORDING);

                isRecording = true;
                startVoiceToWord();
                // Each long press starts a new timer thread, which ends once isRecording becomes
                // false.
                new Thread(getVoiceLevelRunnable).start();
            }
            // Returning false leaves the long click unconsumed.
            return false;
        }
    };

    private Runnable getVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            // An interrupt only prints a stack trace; the loop keeps counting while isRecording
            // stays true.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    recordTime += 0.1f;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the button, so the dismissal runs on that
     * thread.
     */
    private Handler handlerDissVoiceDlg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DLG_STATUE_LATER_DISS:
                    voiceDialog.dimissDialog();
                    break;
            }
        }
    };

    /**
     * 更改按键状态
     * @param statue
     */
    private void changeBtnStatue(int statue) {
        // Any other value leaves the button unchanged.
        switch (statue) {
            case BTN_STATUE_NORMAL:
                setBackgroundResource(R.drawable.shape_voice_btn_record_normal);
                setText(mContext.getString(R.string.robot_btn_record_normal));
                break;

            case BTN_STATUE_RECORDING:
                setBackgroundResource(R.drawable.shape_voice_btn_record_recording);
                setText(mContext.getString(R.string.robot_btn_record_recording));
                break;
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener initSpeechRecognizerListener = new InitListener() {
        @Override
        public void  onInit(int code) {
            // The init code is only logged; nothing else here reads it.
            if (code != 0) {
                LogUtil.d(TAG, "初始化失败，错误码：" + code);
            } else {
                LogUtil.d(TAG, "初始化成功 code = " + code);
            }
        }
    };

    /**
     * 参数设置
     */
    private void setSpeechRecognizerParam() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置听写领域
        speechRecognizer.setParameter("domain", "iat");
        // 设置听写引擎
        speechRecognizer.setParameter("engine_type", engineType);
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");

        //设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "2000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "700");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "1");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechRecognizer.setParameter("audio_format","wav");
        // The recognizer writes the captured audio as WAV under the Zeroner directory on external
        // storage.
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/Zeroner/voice/iat.wav");

        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        speechRecognizer.setParameter("asr_dwa", "0");
    }

    /**
     * 开始语音听写
     */
    private void startVoiceToWord() {
        // Holds the start time here; onResult overwrites it with the elapsed nanoseconds.
        startTime = System.nanoTime();
        // Clears text left over from an earlier session that was not forwarded.
        voiceResultText = "";
        // 不显示听写对话框
        int ret = speechRecognizer.startListening(speechRecognizerListener);
        // A nonzero return is only logged; the caller has already set isRecording and still starts
        // the timer.
        if (ret != 0) {
            LogUtil.d(TAG, "听写失败,错误码：" + ret);
        } else {
            LogUtil.d(TAG, "开始讲话");
        }
    }

    long startTime;
    /**
     * 听写监听器。
     */
    private RecognizerListener speechRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            isRealRecording = true; // 真正开始录音，数为真正讲话的标志
            LogUtil.d(TAG, "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            LogUtil.d(TAG, "onError" + error.getPlainDescription(true));

            int errorCode = error.getErrorCode();
            // Code 0 is ignored. Any other code tears down the session UI and posts one message
            // with type 5.
            if (errorCode != 0) {
                ArrayList<String> text = new ArrayList<>();
                ArrayList<Integer> resultType = new ArrayList<>();
                resultType.add(5);

                hideLoadingDialog();
                voiceDialog.dimissDialog();

                changeBtnStatue(BTN_STATUE_NORMAL);

                // Clearing these flags stops the timer thread, closes the gate and suppresses the
                // loading dialog on a later release.
                isRecording = false;
                isSendSpeechResult = false;
                isRealRecording = false;

                switch (errorCode) {
                    case 10118: // 没有说话
                        text.add("您好像没有说话哦!");
                        break;

                    case 20006: // 录音失败
                        text.add("录音失败!");
                        break;

                    case 20001: // 网络连接失败
                        text.add("找不到网络哦!");
                        break;

                    case 20002: // 超时
                        text.add("网络不给力啊!");
                        break;

                    case 10706: // 无效的语言
                        text.add("无效的语言!");
                        break;

                    default:
                        text.add(error.getPlainDescription(true));
                }

                EventBus.getDefault().post(
                        new RiorEngineEvents("", text, resultType));
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            LogUtil.d(TAG, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Cleared on every fragment, not only the last one.
            isRealRecording = false; // 讲话结束只关闭真正讲话的标志

            // Milliseconds since startVoiceToWord, logged for timing.
            startTime = System.nanoTime() - startTime;
            LogUtil.d("时间测试", "讯飞语音转文本时间 " + TimeUnit.NANOSECONDS.toMillis(startTime) + "ms");
            // Stored in a field because getSpeechResult reads it after parsing.
            isLastResult = isLast;
            getSpeechResult(results);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // 更新音量大小
            int recordLevel = volume % 4;
            // Modulo 4 wraps the volume into levels 0–3. For example, volume 10 gives level 2 and
            // volume 4 gives 0.
            voiceDialog.updateVoiceLevel(recordLevel);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void cancelVoiceToWord() {
        speechRecognizer.cancel();
    }

    private void stopVoiceToWord() {
        speechRecognizer.stopListening();
    }

    /**
     * 解析语音转文本结果
     * @param results
     */
   private void getSpeechResult(RecognizerResult results) {
        String json = results.getResultString();
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Takes the first candidate "w" of each "ws" entry's "cw" array. For example,
            // {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives 你好.
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // On a parse error, words appended before the failure are kept and the rest of the
            // fragment is dropped.
            e.printStackTrace();
        }

        // Fragments are appended across onResult calls until the last one arrives.
        voiceResultText += ret.toString();
        LogUtil.d(TAG, results.getResultString());
       // Forwarded only after the last fragment and if the release gate is open.
       if (isLastResult) {
           sendOutSpeechResult();
       }
    }

    private void enableSendSpeechResult() {
        isSendSpeechResult = true;
    }

    /**
     * 发出讯飞语音转文本结果
     */
   private void sendOutSpeechResult() {
       // If the gate is closed, the text stays in voiceResultText until the next startVoiceToWord
       // clears it.
       if(isSendSpeechResult) {
           isSendSpeechResult = false;
           LogUtil.d(TAG, "语音解析成功！");
           // setOnVoiceToWord must have been called before any text is forwarded.
           onVoiceToWord.onReply(new VoiceToWordEvents(voiceResultText));
           voiceResultText = "";
       }
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void setOnVoiceToWord(RiorEngine riorEngine) {
        // Copies whatever riorEngine.onVoiceToWord holds at call time; the field is not tracked
        // afterward.
        onVoiceToWord = riorEngine.onVoiceToWord;
    }
}
