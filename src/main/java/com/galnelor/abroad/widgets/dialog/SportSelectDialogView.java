/*
 * Builds a sport-type picker: a LinearLayout that inflates a layout holding a title and one
 * WheelView, fills the wheel with the localized names of the user's saved sport types, and keeps
 * the chosen name in currEndTime and resultEndTime. Both constructors and setType run init, which
 * rebuilds the child views each time. For SEDENTARY, getSportType rebuilds the sportType array
 * before the wheel adapter is installed, and onChanged then maps each wheel move back to an entry
 * of that array. Callers read the choice through getCurrEndTime or getEndData.
 */
package com.galnelor.abroad.widgets.dialog;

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
import com.galnelor.abroad.moldel.version_3.SportType;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.TosGallery;
import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.WheelView;
import com.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SportSelectDialogView extends LinearLayout implements
		TosGallery.OnEndFlingListener, OnWheelChangedListener {
	private TextView mDatetimeTv;
	private WheelView mEndView;
	private WheelView mStartView;

	private Context mContext;

	// 开始时间
	private String currStartTime = "健身房运动";

	// 结束时间
	private String currEndTime = "步行";
	private String resultStartTime;
	private String resultEndTime;
	ArrayList<TextInfo> mStart = new ArrayList<TextInfo>();
	ArrayList<TextInfo> mEnd = new ArrayList<TextInfo>();
	/**
	 * Filled by getSportType and kept across init calls, so a TARGETWEIGHT init still shows
	 * whatever list an earlier SEDENTARY init built; it stays null until a saved sport record
	 * parses.
	 */
	public String[] sportType;

    public String[] ballType = { "足球", "篮球", "羽毛球", "乒乓球", "保龄球", "网球",
            "排球", "毽球" };
    public String[] waterType = { "游泳" };
    public String[] landType = { "爬山", "骑行", "攀岩", "滑冰", "滑雪" };
    public String[] fitnessType = { "舞蹈", "健身操", "俯卧撑", "引体向上", "仰卧起坐", "平板撑", "瑜伽",
            "跳绳" };
	Map<String, String[]> sportMap = new HashMap<String, String[]>();
	/**
	 * Decides in init whether the title is the sport label and whether the sport list is loaded;
	 * starts as SEDENTARY.
	 */
	TypeSedentary type = TypeSedentary.SEDENTARY;

	public SportSelectDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SportSelectDialogView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * A null type falls back to SEDENTARY, and init runs again so the title and wheel match the
	 * new type.
	 */
	public void setType(TypeSedentary type) {
		this.type = type == null ? TypeSedentary.SEDENTARY : type;
		init();
	}

	private void init() {
		// The default selection is reset to the localized walking name on every init, replacing
		// the field initializer. With saved sports it becomes the first one, which the wheel shows.
		currEndTime=mContext.getResources().getString(
                R.string.sport_plan_walking);
		// setType runs init again on a built view, so the old picker goes first.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_sport_type_picker, this);
		mDatetimeTv = (TextView) findViewById(R.id.picker_datetime_tv);

		mEndView = (WheelView) findViewById(R.id.picker_sendtary_end);

		switch (type) {
		case SEDENTARY:
			mDatetimeTv.setText(R.string.sport_type);
			getSportType();
			break;
		case TARGETWEIGHT:
			mDatetimeTv.setText(R.string.target_weight);
			break;

		default:
			break;
		}

		mEndView.setDrawShadows(false);

		// 结束时间
		mEndView.addChangingListener(this);
		mEndView.setVisibleItems(3);
		// With a null or empty list no adapter is installed, and currEndTime keeps the walking
		// name set above.
		if (sportType != null && sportType.length > 0) {
			mEndView.setViewAdapter(new ArrayWheelAdapter<>(mContext,
					sportType));
			// Starting at index 0 and copying sportType[0] keeps currEndTime equal to what the
			// wheel shows before any scroll; resultEndTime stays null until onChanged or
			// onEndFling fires.
			mEndView.setCurrentItem(0);
			currEndTime = sportType[0];
		}
		

	}

	/**
	 * Parses the saved type record from UserConfig and keeps, in saved order, only the ids that
	 * also appear in Utils.sportList, then maps each to a string through Utils.getSporyImgOrName
	 * with first argument 0. For example, saved ids 3, 99, 5, where the list holds 3 and 5, give a
	 * two-entry array of their names; a repeated saved id stays repeated. When the record does not
	 * parse, sportType is left as it was.
	 */
	private void getSportType() {
		
		SportType sportId = SportType.toParse(UserConfig.getInstance(mContext)
				.getTypes());
		ArrayList<Integer> list = Utils.sportList;
		ArrayList<Integer> newList = new ArrayList<Integer>();
		if (sportId != null) {
			int[] types = sportId.getTypes();
			if (types.length > 0 && sportId != null) {

				for (int i = 0; i < types.length; i++) {
					if (list.contains(types[i])) {
						newList.add(types[i]);
					}
				}
			}

			 // A record with no matching ids yields a zero-length array, which init treats the
			 // same as having no list.
			 sportType  = new String[newList.size()];
			LogUtil.i("length = " + newList.size());
			if (newList.size() > 0) {
				for (int i = 0; i < newList.size(); i++) {
					LogUtil.i("i= " + i);
					sportType[i] = mContext.getResources().getString(
							Utils.getSporyImgOrName(0, newList.get(i)));
					LogUtil.i("k = "
							+ mContext.getResources().getString(
									Utils.getSporyImgOrName(0, newList.get(i))));
				}
			}
		}
	}

	@Override
	public void onEndFling(TosGallery v) {
		// Acts only on the view with the end-wheel id, copying the text of the mEnd entry at the
		// fling's stop position into both the current and the result value.
		final int position = v.getSelectedItemPosition();
		switch (v.getId()) {
		case R.id.picker_sendtary_end:
			currEndTime = mEnd.get(position).mText;
			setEndData(getCurrEndTime());
			break;
		}
	}

	public void setStartData(String currStart) {
		this.resultStartTime = currStart;

	}

	public void setEndData(String currEnd) {
		this.resultEndTime = currEnd;
	}

	public String getStartData() {
		return resultStartTime;
	}

	public String getEndData() {

		return resultEndTime;
	}

	public String getCurrStartTime() {
		return currStartTime;
	}

	public void setCurrStartTime(final String currStartTime) {
		this.currStartTime = currStartTime;
	}

	public String getCurrEndTime() {
		return currEndTime;
	}

	public void setCurrEndTime(final String currEndTime) {
		this.currEndTime = currEndTime;
	}

	public static enum TypeSedentary {
		SEDENTARY, TARGETWEIGHT
	}

	/**
	 * One row of a gallery list: its index, text, selected flag and text colour; the colour is
	 * black whether or not the row is selected.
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
			if (isSelected) {
				mColor = Color.BLACK;
			}
		}
	}

	/**
	 * Gallery adapter that turns TextInfo rows into centred 20dip TextViews sized mWidth by
	 * mHeight.
	 */
	protected class WheelTextAdapter extends BaseAdapter {

		ArrayList<TextInfo> mData = null;
		int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		/**
		 * The 50 is multiplied by the display density in the constructor, so at a density of 2.0
		 * each row is 100 pixels high.
		 */
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			mContext = context;
			mHeight = (int) px2dip(context, mHeight);
		}

		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		public void setItemSize(int width, int height) {
			// The width is used as given, while the height is scaled by density just like the
			// default.
			mWidth = width;
			mHeight = (int) px2dip(mContext, height);
		}

		@Override
		public int getCount() {
			return (null != mData ? mData.size() : 0);
		}

		// Scales a value by the screen density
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
			TextView vText = null;
			// Only newly created views get layout params and styling; a recycled view is reused as
			// it is, and its text and colour are reset below.
			if (null == convertView) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,
						mHeight));
				vText = (TextView) convertView;
				vText.setGravity(Gravity.CENTER);
				vText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				vText.setTextColor(Color.BLACK);
			}

			if (null == vText) {
				vText = (TextView) convertView;
			}

			// setData has to be called first; until then getCount reports 0, so no row is
			// requested.
			TextInfo info = mData.get(position);
			vText.setText(info.mText);
			vText.setTextColor(info.mColor);

			return convertView;
		}

	}

	// Wheel scrolled
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Reads the wheel's current item instead of newValue and stores the matching sportType
		// name as both the current and the result value; sportType is filled whenever init has
		// installed the adapter.
		setCurrEndTime(sportType[mEndView.getCurrentItem()]);
		setEndData(getCurrEndTime());
	}
}
