/*
 * Compound row widget that inflates a fixed layout into itself, holding an icon, a button, a time
 * label, four name labels, four number labels and four row containers. Both constructors run the
 * same inflate-and-lookup step once, and the child references it stores are the only state. After
 * that, each public setter pushes resource IDs, strings, dip sizes or visibility straight to those
 * children, so the setters can be called in any order.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class ThreeCommonView extends LinearLayout {

	private TextView timeTv;
	private TextView oneTextName;
	private TextView twoTextName;
	private TextView threeTextName;
	private TextView fourTextName;
	private TextView oneTextNum;
	private TextView twoTextNum;
	private TextView threeTextNum;
	private TextView fourTextNum;
	private Button imgBtn;
	private ImageView imageIcon;
	/**
	 * Row containers looked up by id; this class only ever changes their visibility.
	 */
	private LinearLayout oneLinearLayout;
	private LinearLayout twoLinearLayout;
	private LinearLayout threeLinearLayout;
	private LinearLayout fourLinearLayout;

	/**
	 * Code-created instance: the null attribute set means only the layout's own defaults apply.
	 */
	public ThreeCommonView(Context context) {
		this(context, null);
	}

	/**
	 * This constructor inflates the layout and looks up the children. The one-argument
	 * constructor delegates here, so the setters below work after either one has run.
	 */
	public ThreeCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout's views as children, which is what
		// lets the findViewById calls below resolve them; every setter relies on these lookups
		// having found a view.
		LayoutInflater.from(context).inflate(
				R.layout.three_comment_linearlayout, this);
		imageIcon = (ImageView) findViewById(R.id.margin_left_iv);

		imgBtn = (Button) findViewById(R.id.margin_left_bt);
		timeTv = (TextView) findViewById(R.id.margin_left_tv);

		oneTextName = (TextView) findViewById(R.id.margin_right_one_name);
		oneTextNum = (TextView) findViewById(R.id.margin_right_one_num);

		twoTextName = (TextView) findViewById(R.id.margin_right_two_name);
		twoTextNum = (TextView) findViewById(R.id.margin_right_two_num);

		threeTextName = (TextView) findViewById(R.id.margin_right_three_name);
		threeTextNum = (TextView) findViewById(R.id.margin_right_three_num);

		fourTextName = (TextView) findViewById(R.id.margin_right_four_name);
		fourTextNum = (TextView) findViewById(R.id.margin_right_four_num);

		oneLinearLayout = (LinearLayout) findViewById(R.id.margin_left_one_linearlayout);
		twoLinearLayout = (LinearLayout) findViewById(R.id.margin_left_two_linearlayout);
		threeLinearLayout = (LinearLayout) findViewById(R.id.margin_left_three_linearlayout);
		fourLinearLayout = (LinearLayout) findViewById(R.id.margin_left_four_linearlayout);
	}

	/**
	 * 设置图片
	 * 
	 * @param imgsrc
	 */
	public void setImageSrc(int imgsrc) {
		// Takes a drawable resource ID, not a bitmap.
		imageIcon.setImageResource(imgsrc);
	}

	/**
	 * 设置按钮背景
	 * 
	 * @param bg
	 */
	public void setBtnBackGrounp(int bg) {
		imgBtn.setBackgroundResource(bg);
	}

	/**
	 * 设置时间文字
	 * 
	 * @param timeStr
	 */
	public void setTimeText(int timeStr) {
		// The int is a string resource ID resolved by setText(int), not a number to display; an
		// arbitrary value such as 30 fails the lookup with Resources.NotFoundException.
		timeTv.setText(timeStr);
	}

	/**
	 * 设置时间文字大小
	 * 
	 * @param timeStr
	 */
	public void setTimeTextSize(float timeStr) {
		// The size is in density-independent pixels, so 14 renders as 28 physical pixels at
		// density 2.0.
		timeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, timeStr);
	}

	/**
	 * ID名称
	 * 
	 * @param strOne
	 * @param strTwo
	 * @param strThree
	 * @param strFour
	 */
	public void setNameText(int strOne, int strTwo, int strThree, int strFour) {
		// Same resource-ID rule as setTimeText, applied to the four name labels in order one to
		// four.
		oneTextName.setText(strOne);
		twoTextName.setText(strTwo);
		threeTextName.setText(strThree);
		fourTextName.setText(strFour);
	}

	/**
	 * String overload for text built at runtime; a null argument shows as empty text.
	 */
	public void setNameText(String strOne, String strTwo, String strThree,
			String strFour) {
		oneTextName.setText(strOne);
		twoTextName.setText(strTwo);
		threeTextName.setText(strThree);
		fourTextName.setText(strFour);
	}

	/**
	 * ID名称字体的大小
	 * 
	 * @param strTwo
	 */
	public void setNameTextSize(float strTwo) {
		// One dip size is applied to all four name labels, so rows cannot differ in name size
		// through this call.
		oneTextName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, strTwo);
		twoTextName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, strTwo);
		threeTextName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, strTwo);
		fourTextName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, strTwo);
	}

	/**
	 * 设置数值的大小
	 * 
	 * @param num
	 */
	public void setNumTextSize(float num) {
		// One dip size for all four number labels, independent of the name size.
		oneTextNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, num);
		twoTextNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, num);
		threeTextNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, num);
		fourTextNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, num);
	}

	/**
	 * 设置布局是否显示
	 * 
	 * @param oneLinearLayout
	 */
	public void setOneLinearLayoutDisply(boolean oneLinearLayout) {
		// GONE rather than INVISIBLE, so a hidden row takes no space and the surrounding
		// LinearLayout closes the gap; true restores it.
		if (oneLinearLayout == true) {
			this.oneLinearLayout.setVisibility(View.VISIBLE);
		} else {
			this.oneLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same visibility rule as setOneLinearLayoutDisply, for the second row container.
	 */
	public void setTwoLinearLayoutDisply(boolean twoLinearLayout) {
		if (twoLinearLayout == true) {

			this.twoLinearLayout.setVisibility(View.VISIBLE);
		} else {
			this.twoLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same visibility rule, for the third row container.
	 */
	public void setThreeLinearLayoutDisply(boolean threeLinearLayout) {
		if (threeLinearLayout == true) {

			this.threeLinearLayout.setVisibility(View.VISIBLE);
		} else {
			this.threeLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same visibility rule, for the fourth row container.
	 */
	public void setFourLinearLayoutDisply(boolean fourLinearLayout) {
		if (fourLinearLayout == true) {

			this.fourLinearLayout.setVisibility(View.VISIBLE);
		} else {
			this.fourLinearLayout.setVisibility(View.GONE);
		}
	}
}
