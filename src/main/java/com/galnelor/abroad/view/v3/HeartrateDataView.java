/*
 * A LinearLayout that inflates a row holding a colour strip and three text fields: minutes, type
 * and calorie. Initial values come from the heartrate_view XML attributes, and the setters replace
 * them later.
 */
package com.galnelor.abroad.view.v3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class HeartrateDataView extends LinearLayout {

    private String min;
    private String type;
    private String calorie;
    private int color;
    private TextView lineColor;
    private TextView text_heart_min;
    private TextView text_heart_type;
    private TextView text_heart_calorie;

    public HeartrateDataView(Context context) {
        this(context, null);
    }



    public  HeartrateDataView(Context context, AttributeSet attrs){
        super(context,attrs);

        // Passing this as the parent attaches the inflated layout's children directly to this
        // view.
        LayoutInflater.from(context).inflate(R.layout.layout_view_heart,this);

        lineColor = (TextView) findViewById(R.id.line_heart);
        text_heart_min = (TextView) findViewById(R.id.heart_min);
        text_heart_type = (TextView) findViewById(R.id.heart_type);
        text_heart_calorie = (TextView) findViewById(R.id.heart_calorie);

        // The indices 0 to 3 follow the attribute order declared in the heartrate_view styleable:
        // colour, min, type, calorie. A missing colour falls back to R.color.gray, and missing
        // strings come back as null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.heartrate_view);
        color = typedArray.getColor(0,getResources().getColor(R.color.gray));
        min = typedArray.getString(1);
        type = typedArray.getString(2);
        calorie = typedArray.getString(3);

        lineColor.setBackgroundColor(color);
        text_heart_min.setText(min);
        text_heart_type.setText(type);
        text_heart_calorie.setText(calorie);

        // The TypedArray is recycled only after all four reads, because it must not be read after
        // recycle().
        typedArray.recycle();
    }

    public void setbgCalor(int color ){
        lineColor.setBackgroundColor(color);
    }

    public void setTotalMin(String min){
        text_heart_min.setText(min);
    }

    public void setType(String type){
        text_heart_type.setText(type);
    }

    public void setCalorie(String calorie){
        text_heart_calorie.setText(calorie);
    }
}
