/*
 * Introduction screen with two buttons and a staged animation. The bind button opens the device
 * state screen when the wristband is already connected; otherwise it starts a device search. The
 * use button opens VoiceChatActivity, passing the click start type. On open, the introduction text
 * is hidden and appears only after two images have animated in one after the other.
 */
package com.galnelor.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.UI;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

public class ViWaIntroduceActivity extends BaseActivity {
    private ImageView imgvDlg,imgvFrog;
    private TextView textIntroduce;
    private Animation animationDlg,animationFrog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vi_wa_introduce);
        setTitleText(R.string.viwa_introduce_title);

        initView();

        // The connection is checked at click time, so the destination follows the wristband's
        // current state.
        findViewById(R.id.btnIntroduceBind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(WristBandDevice.getInstance(ViWaIntroduceActivity.this).isConnected()) {
                    Intent intent = new Intent(ViWaIntroduceActivity.this, NewDeviceStateActivity.class);
                    startActivity(intent);
                } else {
                    UI.startSearchDevice(ViWaIntroduceActivity.this);
                }
            }
        });
        findViewById(R.id.btnIntroduceUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViWaIntroduceActivity.this,VoiceChatActivity.class);
                intent.putExtra(VoiceChatActivity.VOIVECHAT_INIT_TYPE, VoiceChatActivity.VOICECHAT_TYPE_CLICK);
                startActivity(intent);
            }
        });
    }

    private void initView(){
        imgvDlg = (ImageView)findViewById(R.id.imageViewDlg);
        imgvFrog = (ImageView)findViewById(R.id.imageViewFrog);
        textIntroduce = (TextView)findViewById(R.id.textIntruduce);

        // Joins five resource strings into one HTML string with alternating grey and blue font
        // colours; the <br> after parts 2, 4 and 5 breaks lines, so parts 1 and 2 share a line,
        // parts 3 and 4 the next, and part 5 stands alone.
        String textStr1 = "<font color=\"" + "#383838" + "\">"
                + getString(R.string.viwa_introduce_text1)
                + "</font>";
        String textStr2 = "<font color=\"" + "#2da8dc" + "\">"
                + getString(R.string.viwa_introduce_text2)
                + "</font>"+"<br>";
        String textStr3 = "<font color=\"" + "#2da8dc" + "\">"
                + getString(R.string.viwa_introduce_text3)
                + "</font>";
        String textStr4 = "<font color=\"" + "#383838" + "\">"
                + getString(R.string.viwa_introduce_text4)
                + "</font>"+"<br>";
        String textStr5 = "<font color=\"" + "#383838" + "\">"
                + getString(R.string.viwa_introduce_text5)
                + "</font>"+"<br>";
        // Html.fromHtml turns the font tags into coloured spans for the TextView.
        textIntroduce.setText(Html.fromHtml(textStr1 + textStr2 + textStr3 + textStr4 + textStr5));

        // The text stays hidden until the second image finishes animating.
        textIntroduce.setVisibility(View.GONE);
        startAnimation();
    }

    private void startAnimation(){
        // Both images start hidden, so each one appears only when its own animation begins.
        imgvDlg.setVisibility(View.GONE);
        imgvFrog.setVisibility(View.GONE);
        startAnimationFrog();
    }

    private void startAnimationFrog(){
        imgvFrog.setVisibility(View.VISIBLE);
        // Each image loads its own Animation instance from the same resource, because each
        // instance carries a different end listener.
        animationFrog = AnimationUtils.loadAnimation(ViWaIntroduceActivity.this, R.anim.introduce_animation);
        imgvFrog.startAnimation(animationFrog);
        animationFrog.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            // The end of the frog animation starts the dialog image, chaining the two animations.
            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimationDlg();
            }
        });
    }

    private void startAnimationDlg() {
        imgvDlg.setVisibility(View.VISIBLE);
        animationDlg = AnimationUtils.loadAnimation(ViWaIntroduceActivity.this, R.anim.introduce_animation);
        imgvDlg.startAnimation(animationDlg);
        animationDlg.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            // The last step of the chain shows the introduction text.
            @Override public void onAnimationEnd(Animation animation) {
                textIntroduce.setVisibility(View.VISIBLE);
            }
        });
    }

}
