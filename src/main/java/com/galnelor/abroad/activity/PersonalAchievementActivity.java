/*
 * Shows a personal achievement page: four panels for calories, active days, ranking and points
 * filled with fixed placeholder text, plus the user's nickname, age, height and photo taken from
 * UserConfig. onCreate binds every view in initView before initData fills them. The profile part
 * is skipped when no user info is stored, and the back button only closes the page.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.RoundImageView;

/**
 * 个人成就
 */
public class PersonalAchievementActivity extends Activity {
    private Context mContext;
    /**
     * Text fields come in sets of four, one per panel, because every panel reuses the same child
     * layout.
     */
    private TextView achievementHeight, achievementAge, nickName, kcalFirstTv, kcalSecondTv, kcalFourTv, kcalFiveTv,
            dayFirstTv, daySecondTv, dayFourTv, dayFiveTv, rankingFirstTv, rankingSecondTv, rankingFourTv, rankingFiveTv,
            scoreFirstTv, scoreSecondTv, scoreFourTv, scoreFiveTv;
    /**
     * Panel containers; each child view is looked up inside its own panel.
     */
    private RelativeLayout dayRl, kcalRl, rankingRl, scoreRl;
    private RoundImageView personPhoto;
    private ImageView kcalThreeImg, dayThreeImg, rankingThreeImg, scoreThreeImg;
    private Button achievementBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_achievement);
        mContext = this;
        initView();
        initData();
    }

    /**
     * 初始化具体view的绑定
     */
    private void initView() {
        dayRl = (RelativeLayout) findViewById(R.id.achievement_day);
        kcalRl = (RelativeLayout) findViewById(R.id.achievement_kcal);
        rankingRl = (RelativeLayout) findViewById(R.id.achievement_ranking);
        scoreRl = (RelativeLayout) findViewById(R.id.achievement_score);

        // frist_tv, second_tv, three_image, four_tv and five_tv repeat in every panel, so each
        // lookup goes through the panel to get that panel's copy instead of the first match in the
        // window.
        kcalFirstTv = (TextView) kcalRl.findViewById(R.id.frist_tv);
        kcalSecondTv = (TextView) kcalRl.findViewById(R.id.second_tv);
        kcalThreeImg = (ImageView) kcalRl.findViewById(R.id.three_image);
        kcalFourTv = (TextView) kcalRl.findViewById(R.id.four_tv);
        kcalFiveTv = (TextView) kcalRl.findViewById(R.id.five_tv);

        dayFirstTv = (TextView) dayRl.findViewById(R.id.frist_tv);
        daySecondTv = (TextView) dayRl.findViewById(R.id.second_tv);
        dayThreeImg = (ImageView) dayRl.findViewById(R.id.three_image);
        dayFourTv = (TextView) dayRl.findViewById(R.id.four_tv);
        dayFiveTv = (TextView) dayRl.findViewById(R.id.five_tv);

        rankingFirstTv = (TextView) rankingRl.findViewById(R.id.frist_tv);
        rankingSecondTv = (TextView) rankingRl.findViewById(R.id.second_tv);
        rankingThreeImg = (ImageView) rankingRl.findViewById(R.id.three_image);
        rankingFourTv = (TextView) rankingRl.findViewById(R.id.four_tv);
        rankingFiveTv = (TextView) rankingRl.findViewById(R.id.five_tv);

        scoreFirstTv = (TextView) scoreRl.findViewById(R.id.frist_tv);
        scoreSecondTv = (TextView) scoreRl.findViewById(R.id.second_tv);
        scoreThreeImg = (ImageView) scoreRl.findViewById(R.id.three_image);
        scoreFourTv = (TextView) scoreRl.findViewById(R.id.four_tv);
        scoreFiveTv = (TextView) scoreRl.findViewById(R.id.five_tv);

        personPhoto = (RoundImageView) findViewById(R.id.person_photo);
        nickName = (TextView) findViewById(R.id.user_name);
        achievementHeight = (TextView) findViewById(R.id.achievement_height);
        achievementAge = (TextView) findViewById(R.id.achievement_age);

        achievementBackBtn = (Button) findViewById(R.id.achievement_back_btn);

    }

    /**
     * 初始化具体内容
     */
    private void initData() {
        // Only the middle image differs per panel; the text slots are filled below.
        kcalThreeImg.setImageResource(R.drawable.achievement_kcal);
        dayThreeImg.setImageResource(R.drawable.achievement_day);
        rankingThreeImg.setImageResource(R.drawable.achievement_ranking);
        scoreThreeImg.setImageResource(R.drawable.achievement_score);

        // 固定的占位数据
        scoreFirstTv.setText("最高积分");
        scoreSecondTv.setText("5000分");
        scoreFourTv.setText("20");
        scoreFiveTv.setText("剩余积分");

        rankingFirstTv.setText("最高排名");
        rankingSecondTv.setText("1名");
        rankingFiveTv.setText("当前排名");
        rankingFourTv.setText("22");

        dayFirstTv.setText("活跃天数");
        daySecondTv.setText("28天");
        dayFourTv.setText("20");
        dayFiveTv.setText("累计达标");

        kcalFirstTv.setText("累计消耗");
        kcalSecondTv.setText("500kcal");
        kcalFourTv.setText("500");
        kcalFiveTv.setText("累计摄入");

        // User info is a JSON string parsed by Gson into PersonInfo; null means nothing is stored
        // and leaves the profile views at their layout defaults.
        String personInfo = UserConfig.getInstance(mContext).getUserInfo();

        if (personInfo != null) {
            Gson json =new Gson();
            PersonInfo info = json.fromJson(personInfo, PersonInfo.class);

            if (!TextUtils.isEmpty(info.getNickName())) {
                nickName.setText(info.getNickName());
            }

            if (UserConfig.getInstance(mContext).getGender() != null && UserConfig.getInstance(mContext).getGender().equals("male")) {

            }

            // Shows the stored birthday value after the label; no age is calculated.
            achievementAge.setText("年龄" + info.getBirthday());

            // With English units the height goes through Utils.cmToFt; otherwise it is shown as is
            // with a cm suffix.
            if (UserConfig.getInstance(mContext).isEnglishUnit()) {
                achievementHeight.setText("身高" + Utils.cmToFt(info.getHeight()));
            } else {
                achievementHeight.setText("身高" + info.getHeight() + "cm");
            }
            // The photo is kept as a string in UserConfig and decoded to a Bitmap; a null result
            // keeps the layout's default image.
            if (UserConfig.getInstance(mContext).getBitmap() != null) {
                Bitmap bm = Util.stringtoBitmap(UserConfig.getInstance(mContext).getBitmap());
                if (bm != null) {
                    personPhoto.setImageBitmap(bm);
                }
            }
        }

        achievementBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
