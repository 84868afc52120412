/*
 * Shows a full-screen, non-cancelable dialog that records speech with the iFlytek recognizer and
 * animates three expanding wave images once the input volume passes a threshold. The recognized
 * text goes to the RiorEngine's OnVoiceToWord listener. A caller starts a session with
 * startDlgVoiceToWord and ends recording with startWordUnderstand, which rejects recordings of one
 * second or less. Two background threads keep time: one measures recording length, the other
 * counts toward a 15-second limit for the understanding step and posts a timeout to the main
 * thread. The session ends on a RiorEngineEvents from the event bus, a recognizer error, empty
 * text, a too-short recording or the timeout; each path then unregisters, destroys the recognizer
 * and dismisses.
 */
package com.galnelor.abroad.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.events.RiorEngineEvents;
import com.galnelor.abroad.voice.events.VoiceToWordEvents;
import com.galnelor.abroad.voice.moldel.OnVoiceToWord;
import com.galnelor.abroad.voice.moldel.OnVoiceWaveResult;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WaveVoiceDialog extends Dialog {
    private final String TAG = "WaveVoiceDialog";

    private Context mContext;

    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;

    private ProgressBar mProgressBarRecognition;
    private TextView textRecognition;

    private AnimationSet mAnimationSet1;
    private AnimationSet mAnimationSet2;
    private AnimationSet mAnimationSet3;

    /**
     * Base step in milliseconds for the wave cycle: wave 2 starts 400 ms after wave 1 and wave 3
     * after 800 ms, each scale runs 1200 ms and each fade 400 ms.
     */
    private long actionTime = 400;
    private boolean isRunWaveAnima = false;
    /**
     * onVolumeChanged starts the waves only for a volume strictly above 7; isRunWaveAnima then
     * blocks restarts until clearWaveAnimation resets it.
     */
    private int voiceLevelMin = 7;

    private final int MSG_WAVE2_ANIMATION = 1;
    private final int MSG_WAVE3_ANIMATION = 2;

    /**
     * Receives the delayed messages from showWaveAnimation that stagger the second and third wave;
     * clearWaveAnimation removes them so no wave appears after a clear.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAVE2_ANIMATION:
                    mWave2.setVisibility(View.VISIBLE);
                    mWave2.startAnimation(mAnimationSet2);
                    break;
                case MSG_WAVE3_ANIMATION:
                    mWave3.setVisibility(View.VISIBLE);
                    mWave3.startAnimation(mAnimationSet3);

                    break;
            }
        }
    };

    private RiorEngine riorEngine;
    private OnVoiceToWord mOnVoiceToWord;
    private OnVoiceWaveResult mOnVoiceWaveResult;
    private SpeechRecognizer speechRecognizer;
    private String engineType = "cloud";
    private String voiceResultText;
    /**
     * Collects text fragments across onResult calls until the last one arrives; cleared in
     * startDlgVoiceToWord so a new session does not inherit old text.
     */
    private StringBuffer voiceResultBuffer = new StringBuffer();
    private boolean isLastResult;
    /**
     * Set to true by every failure path and exposed through getSpeedError; only
     * startDlgVoiceToWord resets it.
     */
    private boolean speedError;

    public WaveVoiceDialog(Context context) {
        super(context, R.style.dialog_voicechat_wave);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * speechRecognizer is created only in initView, which runs from onCreate, so the dialog must
     * be created (shown) before this is called.
     */
    public void startDlgVoiceToWord() {
        LogUtil.d(TAG, "startDlgVoiceToWord");
        speedError = false;
        voiceResultBuffer.setLength(0);
        startVoiceToWord();
    }

    /**
     * The length timer is stopped first so recordTime is frozen before the check: about 12 ticks
     * (1.2 s) passes, about 8 ticks (0.8 s) fails. A valid recording stops listening so the
     * recognizer can still deliver its final result, shows the progress view and starts the
     * understand timer unless getSpeechResult already did. A short one shows a toast, flags
     * speedError and closes the dialog without reporting a result.
     */
    public void startWordUnderstand() {
        LogUtil.d(TAG, "startWordUnderstand");
        stopVoiceLengthTimer();
        if (isVoiceEffective()) {
            stopDlgVoiceToWord();
            showProgressBar();
            if (!isUnderstanding) {
                startUnderstandTimer();
            }
        } else {
            Toast.makeText(mContext, "\u5f55\u97f3\u65f6\u95f4\u592a\u77ed\uff01", Toast.LENGTH_LONG).show();
            speedError = true;
            stopUnderstand();
            hideProgressBar();
            stopDlgVoiceToWord();
            destroy();
        }
    }

    public boolean getSpeedError() {
        return speedError;
    }

    /**
     * Uses stopListening rather than cancel, so pending results still arrive; only the timeout
     * handler cancels.
     */
    public void stopDlgVoiceToWord() {
        clearWaveAnimation();
        stopVoiceToWord();
    }

    /**
     * requestWindowFeature has to come before setContentView, and the views must be found before
     * the animations and listeners use them; EventBus registration comes last, once everything
     * onEventMainThread touches exists.
     */
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_voicechat_wavebtn);
        Window ew = getWindow();
        ew.setGravity(Gravity.FILL);

        mWave1 = (ImageView) findViewById(R.id.imageWave1);
        mWave2 = (ImageView) findViewById(R.id.imageWave2);
        mWave3 = (ImageView) findViewById(R.id.imageWave3);

        mProgressBarRecognition = (ProgressBar) findViewById(R.id.progressBarVoiceChat);
        textRecognition = (TextView) findViewById(R.id.textRecognition);

        mAnimationSet1 = initAnimationSet();
        mAnimationSet1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWave1.setVisibility(View.GONE);
            }
        });

        mAnimationSet2 = initAnimationSet();
        mAnimationSet2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWave2.setVisibility(View.GONE);
            }
        });

        mAnimationSet3 = initAnimationSet();
        mAnimationSet3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The third wave ends last in the cycle, so clearing here hides all waves and resets
            // isRunWaveAnima, letting the next loud volume start a fresh cycle.
            @Override
            public void onAnimationEnd(Animation animation) {
                mWave3.setVisibility(View.GONE);
                clearWaveAnimation();
            }
        });

        initIflyVoice();
        riorEngine = RiorEngine.getInstance(mContext);
        // getSpeechResult hands the final text to this listener taken from the engine singleton.
        mOnVoiceToWord = riorEngine.onVoiceToWord;
        EventBus.getDefault().register(this);
    }

    /**
     * Shared last step of every ending path; the recognizer is destroyed, so this dialog instance
     * cannot start another session.
     */
    private void destroy() {
        EventBus.getDefault().unregister(this);
        speechRecognizer.destroy();
        this.dismiss();
    }

    private void showProgressBar() {
        mProgressBarRecognition.setVisibility(View.VISIBLE);
        textRecognition.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBarRecognition.setVisibility(View.GONE);
        textRecognition.setVisibility(View.GONE);
    }

    /**
     * Scales from 0.5 to 3.5 around the bottom center (pivot 0.5, 1.0 of the view) over 1200 ms
     * while fading from full to half opacity in the first 400 ms.
     */
    private AnimationSet initAnimationSet() {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(0.5f, 3.5f, 0.5f, 3.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setDuration(actionTime * 3);

        AlphaAnimation aa = new AlphaAnimation(1f, 0.5f);
        aa.setDuration(actionTime);

        as.addAnimation(sa);
        as.addAnimation(aa);

        return as;
    }

    /**
     * Wave 1 starts at 0 ms, wave 2 at 400 ms and wave 3 at 800 ms; wave 3 ends at 2000 ms and its
     * listener clears the cycle.
     */
    private void showWaveAnimation() {
        mWave1.setVisibility(View.VISIBLE);
        mWave1.startAnimation(mAnimationSet1);

        mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, actionTime);
        mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, actionTime * 2);
    }

    private void clearWaveAnimation() {
        isRunWaveAnima = false;
        mHandler.removeMessages(MSG_WAVE2_ANIMATION);
        mHandler.removeMessages(MSG_WAVE3_ANIMATION);

        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();

        mWave1.setVisibility(View.GONE);
        mWave2.setVisibility(View.GONE);
        mWave3.setVisibility(View.GONE);
    }

    private void initIflyVoice() {
        speechRecognizer = SpeechRecognizer.createRecognizer(mContext, initSpeechRecognizerListener);
        setSpeechRecognizerParam();
    }

    /**
     * The length timer starts only when listening actually began, so recordTime measures real
     * recording.
     */
    private void startVoiceToWord() {
        int ret = speechRecognizer.startListening(speechRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            LogUtil.d(TAG, "startVoiceToWord \u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret);
            stopVoiceLengthTimer();
        } else {
            LogUtil.d(TAG, "startVoiceToWord \u5f00\u59cb\u8bb2\u8bdd");
            startVoiceLengthTimer();
        }
    }

    private void stopVoiceToWord() {
        speechRecognizer.stopListening();
    }

    private void cancelVoiceToWord() {
        speechRecognizer.cancel();
    }

    private InitListener initSpeechRecognizerListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                LogUtil.d(TAG, "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + code);
            } else {
                LogUtil.d(TAG, "\u521d\u59cb\u5316\u6210\u529f code = " + code);
            }
        }
    };

    private RecognizerListener speechRecognizerListener = new RecognizerListener() {
        public void onVolumeChanged(int volume, byte[] data) {
            // Triggers at most once per animation cycle because isRunWaveAnima is set before the
            // waves start.
            if (!isRunWaveAnima && volume > voiceLevelMin) {
                LogUtil.d(TAG, "onVolumeChanged:" + volume);
                isRunWaveAnima = true;
                showWaveAnimation();

            }
        }

        public void onBeginOfSpeech() {
            LogUtil.d(TAG, "onBeginOfSpeech 开始说话");
        }

        public void onEndOfSpeech() {
            LogUtil.d(TAG, "结束说话");
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtil.d(TAG, "onResult");
            isLastResult = isLast;
            getSpeechResult(results);

        }

        // Code 0 is ignored; any other code becomes one user message, fixed texts for the listed
        // codes and the SDK description otherwise, sent with result type 5 before the same
        // teardown used for an empty result.
        public void onError(SpeechError error) {
            LogUtil.d(TAG, "onError" + error.getPlainDescription(true));
            int errorcode = error.getErrorCode();
            if (errorcode != 0) {
                String errorReason;
                ArrayList<String> resultText = new ArrayList<String>();
                ArrayList<Integer> resultType = new ArrayList<Integer>();
                resultType.add(5);
                switch (errorcode) {
                    case 10118:
                        errorReason = "您好像没有说话哦!";
                        resultText.add(errorReason);
                        break;
                    case 10706:
                        errorReason = "无效的语言!";
                        resultText.add(errorReason);
                        break;
                    case 20006:
                        errorReason = "录音失败!";
                        resultText.add(errorReason);
                        break;
                    case 20001:
                        errorReason = "找不到网络哦!";
                        resultText.add(errorReason);
                        break;
                    case 20002:
                        errorReason = "网络不给力啊!";
                        resultText.add(errorReason);
                        break;
                    default:
                        errorReason = error.getPlainDescription(true);
                        resultText.add(errorReason);
                        break;
                }
                speedError = true;
                stopVoiceLengthTimer();
                hideProgressBar();
                stopDlgVoiceToWord();
                stopVoiceLengthTimer();
                stopUnderstand();
                // The result is reported before destroy so the listener gets it while the dialog
                // still exists.
                sendOnVoiceWaveResult(new RiorEngineEvents("", resultText, resultType));
                destroy();
            }
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Results are requested as JSON because getSpeechResult parses the "ws"/"cw"/"w" structure;
     * the recorded audio is also written as a wav file under external storage.
     */
    private void setSpeechRecognizerParam() {
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("domain", "iat");
        speechRecognizer.setParameter("accent", "mandarin");
        speechRecognizer.setParameter("engine_type", engineType);
        speechRecognizer.setParameter("result_type", "json");
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("vad_bos", "2000");
        speechRecognizer.setParameter("vad_eos", "700");
        speechRecognizer.setParameter("asr_ptt", "1");
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/Zeroner/voice/iat.wav");
        speechRecognizer.setParameter("asr_dwa", "0");
    }

    /**
     * Joins the first candidate word ("cw"[0].w) of every "ws" entry into one string. A parse
     * error keeps whatever was joined before it. Fragments are collected until the last result,
     * then the joined text is handled. An empty joined text counts as no speech and ends the
     * session the same way onError does.
     */
    private void getSpeechResult(RecognizerResult results) {
        String text = results.getResultString();
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(text);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        voiceResultBuffer.append(ret);
        if (!isLastResult) {
            return;
        }
        voiceResultText = voiceResultBuffer.toString();
        LogUtil.d(TAG, results.getResultString());
        LogUtil.d(TAG, "getSpeechResult:" + voiceResultText);
        if (voiceResultText.equals("")) {
            LogUtil.d(TAG, "voiceResultText为空");
            ArrayList<String> resultText = new ArrayList<String>();
            ArrayList<Integer> resultType = new ArrayList<Integer>();
            resultType.add(5);
            String errorReason = "您好像没有说话哦!";
            resultText.add(errorReason);
            speedError = true;
            stopVoiceLengthTimer();
            hideProgressBar();
            stopDlgVoiceToWord();
            stopVoiceLengthTimer();
            stopUnderstand();
            sendOnVoiceWaveResult(new RiorEngineEvents("", resultText, resultType));
            destroy();
        } else {
            // The dialog stays open after handing over the text, until a RiorEngineEvents arrives
            // on the event bus or the understand timer runs out.
            stopVoiceLengthTimer();
            if (!isUnderstanding) {
                startUnderstandTimer();
            }
            mOnVoiceToWord.onReply(new VoiceToWordEvents(voiceResultText));
        }
    }

    /**
     * volatile because the main thread writes these while the timer thread reads and updates them.
     */
    private volatile boolean isRecording = false;
    private volatile float recordTime = 0;

    private void startVoiceLengthTimer() {
        isRecording = true;
        recordTime = 0;
        new Thread(getVoiceLevelRunnable).start();
    }

    private void stopVoiceLengthTimer() {
        isRecording = false;
    }

    /**
     * Adds 0.1 per 100 ms sleep while isRecording holds; after the flag clears, the loop exits at
     * its next check, up to about 100 ms later.
     */
    private Runnable getVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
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
     * Needs strictly more than one second of recording.
     */
    private boolean isVoiceEffective() {
        if (recordTime > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isUnderstanding doubles as the guard that stops a second timer thread from starting while
     * one runs.
     */
    private volatile boolean isUnderstanding = false;
    private float understandTime = 0;
    /**
     * Limit in seconds, reached after about 150 ticks of 0.1; sleep overhead makes the wall-clock
     * wait somewhat longer.
     */
    private float maxUnderstandTime = 15;

    private void startUnderstandTimer() {
        isUnderstanding = true;
        understandTime = 0;
        new Thread(getUnderstandRunnable).start();
    }

    private void stopUnderstand() {
        isUnderstanding = false;
    }

    /**
     * UI work cannot run on this thread, so the timeout is posted to handlerUnderstandTimeOut;
     * stopUnderstand runs first so the loop ends and posts only once.
     */
    private Runnable getUnderstandRunnable = new Runnable() {
        @Override
        public void run() {
            while (isUnderstanding) {
                try {
                    Thread.sleep(100);
                    understandTime += 0.1f;
                    if (understandTime > maxUnderstandTime) {
                        stopUnderstand();
                        Message msg = new Message();
                        handlerUnderstandTimeOut.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; a reply from
     * the engine ends the session and is passed on.
     */
    public void onEventMainThread(RiorEngineEvents events) {
        LogUtil.d(TAG, "events:");

        hideProgressBar();
        sendOnVoiceWaveResult(events);
        destroy();
    }

    public void setOnVoiceWaveResult(OnVoiceWaveResult onVoiceWaveResult) {
        mOnVoiceWaveResult = onVoiceWaveResult;
    }

    /**
     * Stops the understand timer first so a timeout cannot follow a delivered result; with no
     * listener set, the result is dropped.
     */
    private void sendOnVoiceWaveResult(RiorEngineEvents riorEngineEvents) {
        stopUnderstand();
        if (mOnVoiceWaveResult != null) {
            mOnVoiceWaveResult.onResult(riorEngineEvents);
        }
    }

    /**
     * Runs on the main thread; cancel discards any recognition still in progress, unlike the
     * stopListening used on other paths.
     */
    private Handler handlerUnderstandTimeOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancelVoiceToWord();
            Toast.makeText(mContext, "\u8bed\u97f3\u8bc6\u522b\u8d85\u65f6\uff01", Toast.LENGTH_LONG).show();
            speedError = true;
            stopUnderstand();
            hideProgressBar();
            stopDlgVoiceToWord();
            destroy();
        }
    };

}
