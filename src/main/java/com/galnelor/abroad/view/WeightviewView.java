/*
 * Wheel picker for body weight, built on a WheelView whose items are labels for each whole number
 * in a range: 20 to 204 with a Kg suffix, or 44 to 449 with an Ibs suffix when UserConfig reports
 * English units. init inflates the picker, and initData installs a WheelTextAdapter, fills mWeight
 * and scrolls to currWeight. When a fling ends, onEndFling strips the suffix from the selected
 * label, stores the number in currWeight and copies it to resultWeight, which getResultWeight
 * hands back to callers.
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
import com.galnelor.abroad.moldel.UserConfig;

import java.util.ArrayList;

public class WeightviewView extends LinearLayout implements
		TosGallery.OnEndFlingListener {
	private WheelView mAnythingTwo;
	/**
	 * Labels for the current unit, rebuilt by prepareData; the adapter holds this same list
	 * object, so onEndFling can index it directly with the wheel position.
	 */
	ArrayList<TextInfo> mWeight = new ArrayList<TextInfo>();
	/**
	 * Metric range is min-inclusive and max-exclusive: 20 through 204, which is 185 items.
	 */
	private int minWeight = 20;
	private int maxWeight = 205;
	/**
	 * Imperial range runs from 44 through 449, which is 406 items.
	 */
	private int minWeightEnglish = 44;
	private int maxWeightEnglish = 450;
	/**
	 * Value reported to callers; init and onEndFling keep it in step with currWeight.
	 */
	private String resultWeight;
	private TextView mTitleTV;
	/**
	 * Starting value as a plain integer string; prepareData parses it with Integer.parseInt, so it
	 * must stay numeric.
	 */
	private String currWeight = "50";
	/**
	 * Only WEIGHT sets a title in init; HEGHT leaves the layout's own title text.
	 */
	TypeHeight type = TypeHeight.WEIGHT;

	public WeightviewView(Context context) {
		super(context);
		init();
	}

	public WeightviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setType(TypeHeight mType) {
		// Null falls back to WEIGHT; the whole picker is then rebuilt, so the title and the list
		// reflect the new type and the current unit setting.
		type = mType == null ? TypeHeight.WEIGHT : mType;
		init();
	}

	private void init() {
		// Copies currWeight into resultWeight before the rebuild, so getResultWeight returns a
		// value even if no fling ever happens.
		setData(getCurrWeight());
		// setType runs init again on a built view, so the old picker goes first.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.view_weight_picker,
				this);
		mAnythingTwo = (WheelView) findViewById(R.id.picker_two);
		mTitleTV = (TextView) findViewById(R.id.picker_title_tv);
		mAnythingTwo.setOnEndFlingListener(this);
		mAnythingTwo.setScrollCycle(true);
		mAnythingTwo.setUnselectedAlpha(0.3f);
		switch (type) {
		case WEIGHT:
			mTitleTV.setText(R.string.activity_personcenter_weight);
			break;

		default:
			break;
		}
		initData();
	}

	public void initData() {
		mAnythingTwo.setAdapter(new WheelTextAdapter(getContext()));
		// The adapter must be set before prepareData, which casts getAdapter() to WheelTextAdapter
		// to hand it the list.
		prepareData();
	}

	/**
	 * 准备数据
	 */
	private void prepareData() {
		// Cleared first, so a rebuild does not append a second copy of the range.
		mWeight.clear();
		if (UserConfig.getInstance(getContext()).isEnglishUnit()) {
			for (int i = minWeightEnglish; i < maxWeightEnglish; i++) {
				// With an int, %s gives plain digits, for example 150Ibs; onEndFling strips that
				// three-character suffix again.
				mWeight.add(new TextInfo(i, String.format("%sIbs", i), true));
			}
			((WheelTextAdapter) mAnythingTwo.getAdapter()).setData(mWeight);
			// Position is the value minus the range start: the default 50 lands at index 6, which
			// holds 50Ibs.
			mAnythingTwo.setSelection(Integer.parseInt(getCurrWeight())
					- minWeightEnglish);
		} else {
			for (int i = minWeight; i < maxWeight; i++) {
				mWeight.add(new TextInfo(i, String.format("%dKg", i), true));
			}
			((WheelTextAdapter) mAnythingTwo.getAdapter()).setData(mWeight);
			// For kg, 50 - 20 = 30, and index 30 holds 50Kg; parseInt throws NumberFormatException
			// if currWeight is not an integer string.
			mAnythingTwo.setSelection(Integer.parseInt(getCurrWeight())
					- minWeight);
		}

	}

	public String getResultWeight() {
		return resultWeight;
	}

	@Override
	public void onEndFling(TosGallery v) {
		// The position maps straight into mWeight because the adapter shows that list in order.
		int position = v.getSelectedItemPosition();
		switch (v.getId()) {
		case R.id.picker_two:
			if (UserConfig.getInstance(getContext()).isEnglishUnit()) {
				// Drops the three-character Ibs suffix, so 150Ibs gives 150.
				setCurrWeight(mWeight.get(position).mText.substring(0,
						mWeight.get(position).mText.length() - 3));
			} else {
				// Drops the two-character Kg suffix, so 75Kg gives 75.
				setCurrWeight(mWeight.get(position).mText.substring(0,
						mWeight.get(position).mText.length() - 2));
			}
			setData(getCurrWeight());
			break;
		}
	}

	/**
	 * Sets only the reported result; the wheel position and currWeight stay as they are.
	 */
	public void setData(String currheight) {
		resultWeight = currheight;
	}

	public enum TypeHeight {
		HEGHT, WEIGHT
	}

	/**
	 * 中间的数据
	 * 
	 */
	protected class TextInfo {
		public String mText;
		public boolean mIsSelected = false;
		public int mColor = Color.BLACK;
		public int mIndex;

		/**
		 * mColor ends up black whether or not the item is selected, and getView applies it to
		 * every row.
		 */
		public TextInfo(int index, String text, boolean isSelected) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
			if (mIsSelected) {
				mColor = Color.BLACK;
			}
		}
	}

	/**
	 * 中间的数据适配器
	 * 
	 */
	protected class WheelTextAdapter extends BaseAdapter {

		ArrayList<TextInfo> mData = null;
		int mWidth = LayoutParams.MATCH_PARENT;
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			mContext = context;
			// The default height of 50 passes through px2dip, becoming 100 pixels at density 2.0.
			mHeight = (int) px2dip(context, mHeight);
		}

		/**
		 * Keeps a reference to the caller's list rather than copying it, then refreshes the wheel.
		 */
		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		/**
		 * 
		 * 
		 * @param width
		 *            the width in pixel
		 * @param height
		 */
		public void setItemSize(int width, int height) {
			mWidth = width;
			// Height is scaled by density the same way as in the constructor; width is stored
			// unscaled.
			mHeight = (int) px2dip(mContext, height);
		}

		@Override
		public int getCount() {
			// Reports zero rows until setData has been called.
			return mData != null ? mData.size() : 0;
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
			TextView view = null;
			// New views get a fixed size and centered 20dip black text; recycled views already
			// have this styling and only need their text and color updated.
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,
						mHeight));
				view = (TextView) convertView;
				view.setGravity(Gravity.CENTER);
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				view.setTextColor(Color.BLACK);
			}
			if (view == null) {
				view = (TextView) convertView;
			}
			TextInfo info = mData.get(position);
			view.setText(info.mText);
			view.setTextColor(info.mColor);

			return convertView;
		}

		/**
		 * desc：dip转换px
		 * 
		 * @param context
		 * @param pxValue
		 * @return
		 */
		private float px2dip(Context context, float pxValue) {
			// Returns pxValue times the screen density, so 50 at density 1.5 gives 75.
			final float scale = context.getResources().getDisplayMetrics().density;
			return pxValue * scale;
		}

	}

	public String getCurrWeight() {
		return currWeight;
	}

	/**
	 * Stores the value only; the wheel moves there only when initData or setType runs again, and
	 * resultWeight changes only through setData.
	 */
	public void setCurrWeight(String currWeight) {
		this.currWeight = currWeight;
	}

}
