/*
 * Shows a single wheel for picking a height, listing 90 to 229 cm, or 2.95 to 7.50 Ft in steps of
 * 0.05 when the user setting asks for English units. currHeight is parsed as whole centimeters to
 * choose the starting entry, and init sets resultHeight from it. When a fling ends, the chosen
 * entry's text minus its two-letter unit becomes both currHeight and resultHeight.
 */
package com.galnelor.abroad.view;

import android.content.Context;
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
import com.galnelor.abroad.moldel.UserConfig;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HeightviewView extends LinearLayout implements TosGallery.OnEndFlingListener{
	private WheelView mAnythingOne;
	private TextView mTitleTV;
	private String resultHeight;
	/**
	 * Entries currently shown by the wheel; wheel positions index straight into it.
	 */
	ArrayList<TextInfo> mHeight=new ArrayList<>();
	private int minHeight = 90;
	private int maxHeight = 230;
	
	private int minHeightEnglish = 295;
	private int maxHeightEnglish = 755;
	public enum TypeHeight{
		HEGHT,WEIGHT
	}
	private String currHeight = "170";
	TypeHeight type= TypeHeight.HEGHT;
	public HeightviewView(Context context) {
		super(context);
		init();
	}

	public HeightviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setType(TypeHeight type) {
		// A null type falls back to height, and init rebuilds the whole picker for the new type.
		this.type = type == null ? TypeHeight.HEGHT:type;
		init();
	}

	private void init() {
		setData(getCurrHeight());
		// setType runs init again on a built view, so the old picker goes first.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.view_height_picker,
				this);
		mAnythingOne = (WheelView) findViewById(R.id.picker_one);
		mTitleTV = (TextView) findViewById(R.id.picker_title_tv);
		mAnythingOne.setOnEndFlingListener(this);
		// Cycling lets the wheel wrap from the last entry to the first.
		mAnythingOne.setScrollCycle(true);
		mAnythingOne.setUnselectedAlpha(0.3f);
		switch (type) {
		case HEGHT:
			mTitleTV.setText(R.string.activity_personcenter_height);
			break;
		case WEIGHT:
			break;
		default:
			break;
		}
		initData();
	}
	
	public void initData() {
		mAnythingOne.setAdapter(new WheelTextAdapter(getContext()));
		prepareData();
	}

	// 准备数据
	private void prepareData() {
		mHeight.clear();
		// English units list 2.95 to 7.50 Ft in steps of 0.05, labeled with two decimals rounded
		// half up.
		if (UserConfig.getInstance(getContext()).isEnglishUnit()) {//FT
			for (int i = minHeightEnglish; i < maxHeightEnglish; i+=5) {
				mHeight.add(new TextInfo(i, String.format("%sFt", new BigDecimal(i/100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString()),true));
			}
			((WheelTextAdapter) mAnythingOne.getAdapter()).setData(mHeight);
			// The current height is in cm: 170 is 5.58Ft, and the nearest entry is 5.60Ft.
			mAnythingOne.setSelection((int) Math.round((Integer.parseInt(getCurrHeight()) / 0.3048 - minHeightEnglish) / 5));
		} else {//CM
			for (int i = minHeight; i < maxHeight; i++) {
				mHeight.add(new TextInfo(i, String.format("%dcm", i),true));
			}
			((WheelTextAdapter) mAnythingOne.getAdapter()).setData(mHeight);
			// Centimeter entries start at 90, one per cm, so 170 selects index 80; currHeight must
			// parse as a whole number here.
			mAnythingOne.setSelection(Integer.parseInt(getCurrHeight())-minHeight);
		}
	}
	
	public String getResultHeight() {
		return resultHeight;
	}

	@Override
	public void onEndFling(TosGallery v) {
		// The position indexes mHeight, which holds the same entries the adapter shows.
		int position = v.getSelectedItemPosition();
		switch (v.getId()) {
		case R.id.picker_one:
			// Dropping the last two characters strips the unit: 170cm gives 170 and 5.60Ft gives
			// 5.60.
			setCurrHeight(mHeight.get(position).mText.substring(0, mHeight.get(position).mText.length()-2));
			setData(getCurrHeight());
			break;
		default:
			break;
		}
	}
	public void setData(String currheight) {
		this.resultHeight=currheight;
	}
	
	// 滚轮文字适配器
	protected class WheelTextAdapter extends BaseAdapter {
		ArrayList<TextInfo> mData = null;
		/**
		 * -1 is the value of MATCH_PARENT.
		 */
		int mWidth = -1;
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			mContext = context;
			// px2dip multiplies by display density, so 50 becomes 150 on a density-3 screen.
			mHeight = (int) px2dip(context, mHeight);
		}

		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		public void setItemSize(int width, int height) {
			mWidth = width;
			mHeight = (int) px2dip(mContext, height);
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		private float px2dip(Context context, float val) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return val * scale;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			// Only new views get size, gravity and text size; text and color are set on every call
			// so reused views show the right entry.
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,
						mHeight));
				textView = (TextView) convertView;
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.f);
				textView.setTextColor(0xff000000);
			}
			if (textView == null)
				textView = (TextView) convertView;
			TextInfo info = mData.get(position);
			textView.setText(info.mText);
			textView.setTextColor(info.mColor);
			return convertView;
		}
	}

	protected class TextInfo {
		public int mIndex;
		public String mText;
		public boolean mIsSelected = false;
		public int mColor = 0xff000000;

		public TextInfo(int index, String text, boolean isSelected) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
			if (isSelected) {
				mColor = 0xff000000;
			}
		}
	}

	public String getCurrHeight() {
		return currHeight;
	}

	public void setCurrHeight(String currHeight) {
		this.currHeight = currHeight;
	}
}
