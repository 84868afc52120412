/*
 * Builds a single-wheel picker for a sport duration, a count or a step target. setType chooses the
 * mode and rebuilds the view: init inflates the picker layout and sets the title, unit text, range
 * and a default label such as 60 plus the unit. prepareData then fills the wheel with labels and
 * selects that default. When a fling ends, the selected label becomes both currWeight and
 * resultWeight, and getResultWeight returns it with the unit text attached. The attribute
 * constructor builds nothing, so a view inflated from XML needs setType before use.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;

import java.util.ArrayList;

/**
 * 运动时长
 */
public class SportDurationTimedialogView extends LinearLayout implements
        TosGallery.OnEndFlingListener {

    private WheelView mAnythingTwo;
    private TextView mTitleTV;
    private String resultWeight;
    /**
     * Wheel entries in order; onEndFling uses a wheel position directly as an index into this
     * list.
     */
    ArrayList<TextInfo> mWeight = new ArrayList<TextInfo>();
    private int maxWeight;
    private int minWeight;
    /**
     * Unit text appended to every label, and also used to split the number back out of currWeight.
     */
    private String minutes;
    /**
     * Kept as a number followed by the unit, such as 60 plus the unit text; prepareData parses the
     * part before the unit to pick the selection.
     */
    private String currWeight;

    TypeSport type = TypeSport.STEPTARGET;

    public enum TypeSport {
        STEPTARGET, WEIGHTTARGET, STEP
    }

    /**
     * Null falls back to STEPTARGET; the rebuild resets currWeight to the mode's default, so any
     * earlier choice is lost.
     */
    public void setType(TypeSport type) {
        this.type = (type == null ? TypeSport.STEPTARGET : type);
        init();
        LogUtil.i("init3");
    }

    public SportDurationTimedialogView(Context context) {
        super(context);
        init();
    }

    public SportDurationTimedialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        // A view built in code ran init already, so setType takes its picker away first.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.view_target_picker,
                this);

        mAnythingTwo = (WheelView) findViewById(R.id.picker_two);
        mTitleTV = (TextView) findViewById(R.id.picker_title_tv);

        mAnythingTwo.setOnEndFlingListener(this);
        mAnythingTwo.setScrollCycle(true);
        mAnythingTwo.setUnselectedAlpha(0.3f);
        LogUtil.i("type = " + type);
        // The first two modes share the range 10 to 480 and differ only in their title and unit;
        // STEP runs from 5000 to 100000.
        switch (type) {
            case STEPTARGET://时长
                mTitleTV.setText(R.string.duration_time);
                minutes = getResources().getString(R.string.minutes);
                minWeight = 10;
                maxWeight = 480;
                currWeight = "" + 60 + minutes;// 未赋值前的重量大小
                break;
            case WEIGHTTARGET://格数
                mTitleTV.setText(R.string.sport_geshu);
                minutes = getResources().getString(R.string.geshu);
                minWeight = 10;
                maxWeight = 480;
                currWeight = "" + 60 + minutes;// 未赋值前的重量大小
                break;
            case STEP://步数
                mTitleTV.setText(R.string.msg_steps_target);
                minutes = getResources().getString(R.string.step_new);
                minWeight = 5000;
                maxWeight = 100000;
                currWeight = "" + 10000 + minutes;// 未赋值前的重量大小
                break;
            default:
                break;
        }

        LogUtil.i("currWeight = " + currWeight);

        // Seeds resultWeight with the default, so getResultWeight returns a label before any
        // fling.
        setData(getCurrWeight());
        initData();

    }

    public void initData() {
        // A fresh adapter is made on every rebuild; prepareData must follow, because it casts the
        // wheel's adapter back to WheelTextAdapter to hand it the list.
        mAnythingTwo.setAdapter(new WheelTextAdapter(getContext()));
        prepareData();
    }

    private void prepareData() {
        mWeight.clear();
        switch (type) {
            case STEPTARGET:
                // 10 to 480 in steps of 10 gives 48 labels, so value v sits at v/10 - 1 and the
                // default 60 selects position 5; a value off the step, such as 65, lands on the
                // label below.
                for (int i = minWeight; i <= maxWeight; i += 10) {
                    mWeight.add(new TextInfo(i, i + minutes, true));
                }
                WheelTextAdapter adapter1 = (WheelTextAdapter) mAnythingTwo
                        .getAdapter();
                adapter1.setData(mWeight);
                // indexOf finds where the unit starts, so the text before it is the number;
                // currWeight must keep that form.
                int k = getCurrWeight().indexOf(minutes);
                mAnythingTwo.setSelection((Integer
                        .parseInt(getCurrWeight().substring(0, k)) / 10) - 1);
                break;
            case WEIGHTTARGET:
                for (int i = minWeight; i <= maxWeight; i += 10) {
                    mWeight.add(new TextInfo(i, i + minutes, true));
                }
                WheelTextAdapter adapter2 = (WheelTextAdapter) mAnythingTwo
                        .getAdapter();
                adapter2.setData(mWeight);
                int m = getCurrWeight().indexOf(minutes);
                mAnythingTwo.setSelection((Integer
                        .parseInt(getCurrWeight().substring(0, m)) / 10) - 1);
                break;
            case STEP:
                // 5000 to 100000 in steps of 1000 gives 96 labels, so value v sits at v/1000 - 5
                // and the default 10000 selects position 5.
                for (int i = minWeight; i <= maxWeight; i += 1000) {
                    mWeight.add(new TextInfo(i, i + minutes, true));
                }
                WheelTextAdapter adapter3 = (WheelTextAdapter) mAnythingTwo
                        .getAdapter();
                adapter3.setData(mWeight);

                int n = getCurrWeight().indexOf(minutes);
                mAnythingTwo.setSelection((Integer
                        .parseInt(getCurrWeight().substring(0, n)) / 1000) - 5);
                break;
            default:
                break;
        }

    }

    public String getResultWeight() {
        return resultWeight;
    }

    @Override
    public void onEndFling(TosGallery v) {
        // The position indexes mWeight, so it only works once prepareData has filled the list;
        // only picker_two updates the value.
        int position = v.getSelectedItemPosition();
        switch (v.getId()) {
            case R.id.picker_two:
                // The stored label keeps its unit, such as 120 plus the unit text, which the next
                // prepareData parses.
                setCurrWeight(mWeight.get(position).mText);
                setData(getCurrWeight());
                break;
            default:
                break;
        }
    }

    public void setData(String weight) {
        resultWeight = weight;
    }

    /**
     * mIndex holds the numeric value, not a list position; the colour is black whether or not the
     * entry is selected.
     */
    protected class TextInfo {
        public int mIndex;

        public String mText;

        public boolean mIsSelected = false;

        public int mColor = Color.BLACK;

        public TextInfo(int index, String text, boolean isSelected) {
            mIndex = index;
            mText = text;
            mIsSelected = isSelected;
            if (isSelected)
                mColor = Color.BLACK;
        }
    }

    protected class WheelTextAdapter extends BaseAdapter {
        ArrayList<TextInfo> mData = null;

        /**
         * Width goes to the item layout params as given; height starts at 50 and the constructor
         * scales it by density, giving 100 px at density 2.
         */
        int mWidth = -1;

        int mHeight = 50;

        Context mContext = null;

        public WheelTextAdapter(Context context) {
            mContext = context;
            mHeight =(int)px2dip(context, mHeight);
        }

        public void setData(ArrayList<TextInfo> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * Only the height is scaled by density; the width is used as given.
         */
        public void setItemSize(int width, int height) {
            mWidth = width;
            mHeight =(int) px2dip(mContext, height);
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        /**
         * getView reads mData by position, so these lookups return only null and 0.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        //按屏幕密度把 dp 值换算成像素
        private float px2dip(Context context, float val) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (val * scale);
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView tv = null;
            // A new TextView gets its size, centring and 20 dp text once; recycled views skip that
            // step, but text and colour are set for every position.
            if (view == null) {
                view = new TextView(mContext);
                view.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));


                tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setTextColor(Color.BLACK);
            }
            if (tv == null) {
                tv = (TextView) view;
            }
            TextInfo info = mData.get(position);
            tv.setText(info.mText);
            tv.setTextColor(info.mColor);
            return view;
        }
    }

    public String getCurrWeight() {
        return currWeight;
    }

    public void setCurrWeight(String currWeight) {
        this.currWeight = currWeight;
    }

}
