/*
 * Lets the user choose a sport purpose, keep healthy or lose weight, plus a target weight, and
 * stores both in UserConfig. onCreate reads the "source" extra, binds views in initView and then
 * restores the saved purpose and weight in initData. The field sportTarget holds 0, 1 or 10
 * (nothing chosen) and is changed by the two option clicks. The weight dialog writes its value
 * straight into UserConfig, while the next button re-reads the label, saves purpose and weight
 * together and, for source 0, opens NewTargetSettingActivity before closing.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.widgets.dialog.WeightDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 自定义运动目标界面
 */
public class NewTargetSettingTwoActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout target_ll;
    private LinearLayout keepHealthLl;
    private LinearLayout loseWeightLl;
    private LinearLayout keepHealthBgLl;
    private LinearLayout loseWeightBgLl;
    private SelectinfoView targetWeight;
    private Button nextBtn;
    /**
     * Backgrounds that mark the chosen option; the option not chosen gets its own fixed drawable
     * in both initData and the click handler.
     */
    private int selectBg = R.drawable.new_target_select_weight;
    private int keepLowBg = R.drawable.keep_low_weight;
    /**
     * 10 means no purpose has been chosen yet; the next button refuses to save while it holds this
     * value.
     */
    private int sportTarget = 10;
    /**
     * Target weight the next button saves when the weight label is empty.
     */
    private int weight = 50;
    private WeightDialog weightDialog;
    private TextView weightAdvice;
    /**
     * No decimals, and Locale.ENGLISH keeps ASCII digits whatever the device locale; rounding is
     * DecimalFormat's default half-even mode.
     */
    private DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
    private int type=1;//0：完成后跳转到 NewTargetSettingActivity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mContext = this;
        setContentView(R.layout.new_target_weight_view);
        setTitleText(R.string.target_weight);
        // Bundle.getInt yields 0 when "source" is missing, so a caller that leaves it out also
        // gets sent on to NewTargetSettingActivity.
        type=getIntent().getExtras().getInt("source");
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        targetWeight.setMessageText(UserConfig.getInstance(mContext).getTargerWeight() + "kg");
        getUserConfig().getUserInfo();

        // Dividing by 100 treats the stored height as centimetres; 0, meaning no height saved,
        // falls back to 1.75 m.
        float height=UserConfig.getInstance(mContext).getHeight()/100f;
        LogUtil.i("height = "+height);
        if(height==0){
            height=1.75f;
        }
        // Height squared times the BMI bounds 18.5 and 23.9: for 170 cm, 2.89 × 18.5 = 53.465 →
        // "53" and 2.89 × 23.9 = 69.071 → "69", giving "53~69"; the 1.75 m fallback gives "57~73".
        String weightArea= df.format(height*height*18.5)+"~"+df.format(height*height*23.9);
        weightAdvice.setText(getString(R.string.you_weight_advice, weightArea));


        // Restores the saved purpose with the same backgrounds, visibility and sportTarget the
        // click handler sets; any other stored value clears both marks and leaves sportTarget at
        // 10, so the user must pick again.
        if (UserConfig.getInstance(mContext).getSportPurpose() == 0) {
            keepHealthBgLl.setBackground(getResources().getDrawable(selectBg));
            loseWeightBgLl.setBackground(getResources().getDrawable(R.drawable.to_lose_weight));
            targetWeight.setVisibility(View.GONE);
            sportTarget = 0;
        } else if (UserConfig.getInstance(mContext).getSportPurpose() == 1) {
            loseWeightBgLl.setBackground(getResources().getDrawable(keepLowBg));
            keepHealthBgLl.setBackground(getResources().getDrawable(R.drawable.keep_health));
            targetWeight.setVisibility(View.VISIBLE);
            sportTarget = 1;
        } else {
            clearTargetBg();
            sportTarget = 10;
        }
    }

    private void initView() {
        target_ll = (LinearLayout) findViewById(R.id.target_ll);
        keepHealthLl = (LinearLayout) findViewById(R.id.keep_health);
        loseWeightLl = (LinearLayout) findViewById(R.id.lose_weight);
        keepHealthBgLl = (LinearLayout) findViewById(R.id.keep_health_bg_ll);
        loseWeightBgLl = (LinearLayout) findViewById(R.id.lose_weight_bg_ll);
        targetWeight = (SelectinfoView) findViewById(R.id.advice_weight);
        nextBtn = (Button) findViewById(R.id.new_target_next_btn);

        weightAdvice= (TextView) findViewById(R.id.you_weight_advice);
        nextBtn.setOnClickListener(clickListener);
        keepHealthLl.setOnClickListener(clickListener);
        loseWeightLl.setOnClickListener(clickListener);
        targetWeight.setOnClickListener(clickListener);
    }

    /**
     * 清除保持健康和减肥的点击标记
     */
    private void clearTargetBg() {
        keepHealthBgLl.setBackground(null);
        loseWeightBgLl.setBackground(null);
    }

    @OnClick(R.id.button_back_menu)
    public void backTomenu(View v) {
        finish();
    }

    /**
     * 运动目标的点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Keep-healthy hides the weight row, but the next button still parses and saves
                // whatever the hidden label holds.
                case R.id.keep_health:
                    clearTargetBg();
                    keepHealthBgLl.setBackground(getResources().getDrawable(selectBg));
                    loseWeightBgLl.setBackground(getResources().getDrawable(R.drawable.to_lose_weight));
                    targetWeight.setVisibility(View.GONE);
                    sportTarget = 0;
                    break;
                case R.id.lose_weight:
                    clearTargetBg();
                    loseWeightBgLl.setBackground(getResources().getDrawable(keepLowBg));
                    keepHealthBgLl.setBackground(getResources().getDrawable(R.drawable.keep_health));
                    targetWeight.setVisibility(View.VISIBLE);
                    sportTarget = 1;
                    break;
                // Each tap builds a new WeightDialog; its confirm listener updates the label and
                // saves the weight at once.
                case R.id.advice_weight:
                    weightDialog = new WeightDialog(mContext);
                    weightDialog.setOnWeightConfirmListener(onConfirmListener);
                    weightDialog.show();
                    break;
                case R.id.new_target_next_btn:
                    if (sportTarget == 10) {
                        Toast.makeText(mContext, getResources().getString(R.string.please_select_work_type), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Takes the text before the kg string as the weight, e.g. "65kg" → 65; an
                    // empty label leaves the field weight, 50 at start.
                    if (!TextUtils.isEmpty(targetWeight.getMessageText())) {
                        int endIndex = targetWeight.getMessageText().indexOf(getResources().getString(R.string.kg));
                        weight = Integer.parseInt(targetWeight.getMessageText().substring(0, endIndex));
                    }
                    // Purpose, weight and the first-weight flag are all set before one save call
                    // writes them together.
                    UserConfig.getInstance(mContext).setSportPurpose(sportTarget);
                    UserConfig.getInstance(mContext).setTargerWeight(weight);
                    UserConfig.getInstance(mContext).setFirstWeight(false);
                    UserConfig.getInstance(mContext).save(mContext);

                    // Only source 0 continues to NewTargetSettingActivity; both paths finish this
                    // screen.
                    if(type==0){
                        Intent intent=new Intent(mContext, NewTargetSettingActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * OnWeightConfirmListener 监听体重输入对话框
     */
    private WeightDialog.OnWeightConfirmListener onConfirmListener = new WeightDialog.OnWeightConfirmListener() {

        // Saves at once, so a confirmed weight is kept even if the user leaves without pressing
        // next.
        @Override
        public void OnWeightConfirm(String Weight) {
            targetWeight.setMessageText(Weight + getResources().getString(R.string.kg));
            UserConfig.getInstance(mContext).setTargerWeight(Integer.parseInt(Weight));
            UserConfig.getInstance(mContext).save(mContext);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
