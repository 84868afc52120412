/*
 * Asks the user to pick a gender and moves on to InitialHeadNickName with "male" or "female" under
 * GENDER_SELECT. Each button sets that same intent as this screen's result with code
 * GENDER_SELECT_RESULT, starts the next screen and finishes. The choice therefore reaches the
 * started screen as an extra, and a caller that started this screen for a result as well.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnelor.abroad.R;

public class GenderSelectActivity extends BaseActivity {
    public static final String GENDER_SELECT = "genderselect";
    public static final int GENDER_SELECT_RESULT = 1030;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_select);
        setTitleText(R.string.gender_select_set);
        mContext = this;

        findViewById(R.id.btnFrogMale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,InitialHeadNickName.class);
                intent.putExtra(GENDER_SELECT,"male");
                setResult(GENDER_SELECT_RESULT,intent);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.btnFrogFemale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,InitialHeadNickName.class);
                intent.putExtra(GENDER_SELECT,"female");
                setResult(GENDER_SELECT_RESULT,intent);
                startActivity(intent);
                finish();
            }
        });

    }
}
