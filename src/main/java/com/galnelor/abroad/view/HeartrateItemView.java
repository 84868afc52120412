/*
 * One row that draws a horizontal bar whose length reflects a duration in minutes, then the
 * formatted duration and a type label, centred vertically. setTotalMin turns the minutes into a
 * localized hours/minutes string and into a bar width. setType supplies the label. onDraw draws
 * both strings, so both are expected before the first draw. Measurement prefers the full screen
 * width and a 24 px height unless the parent gives an exact or maximum size.
 */
package com.galnelor.abroad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.SleepStatusFlag;
import com.galnelor.abroad.util.Util;

import java.util.ArrayList;

public class HeartrateItemView extends View {
	private boolean autoSetWidth = true;

	private int textColor = Color.parseColor("#ff0d0d0d");
	private int backgroundColor = Color.parseColor("#F6F6F6");
	private int foregroundColor = Color.parseColor("#13A2D7");

	/**
	 * 条 颜色
	 */

	private int color = Color.parseColor("#00aeef");

	/**
	 * 条 宽度
	 */

	private int lineWidth = 2;
	/**
	 * The default display's width serves both as the preferred view width and as the base for
	 * scaling the bar length.
	 */
	private int screenWidth;

	private Paint bgPaint, fgPaint;
	private Paint textPaint;

	private Rect rect;

	private int topMargin;
	private int textSize;
	private int barWidth;
	/**
	 * These sizes are converted from dp once, in the constructor, and stay fixed in pixels.
	 */
	private final int MINI_BAR_WIDTH;
	private final int BAR_SIDE_MARGIN;
	private final int TEXT_TOP_MARGIN;
	private ArrayList<String> bottomTextList;
	private int bottomTextHeight;
	private int bottomTextDescent;

	private ArrayList<Integer> barWidths;

	private ArrayList<Float> targetPercentList;
	private ArrayList<Float> percentList;
	private ArrayList<SleepStatusFlag> sleepFlag;
	private boolean flag;
	LinearGradient lg;

	private Context mContext;

	private String text_heart_min;
	private String text_heart_type;
	private String text_heart_calorie;

	public HeartrateItemView(Context context) {
		this(context, null);
	}

	public HeartrateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(backgroundColor);
		fgPaint = new Paint(bgPaint);
		fgPaint.setColor(foregroundColor);

		rect = new Rect();
		topMargin = 0;
		textSize = Util.sp2px(context, 12);
		barWidth = Util.dip2px(context, 18);
		MINI_BAR_WIDTH = Util.dip2px(context, 18);
		BAR_SIDE_MARGIN = Util.dip2px(context, 5);
		TEXT_TOP_MARGIN = Util.dip2px(context, 5);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);

		percentList = new ArrayList<Float>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		dottedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dottedLinePaint.setStyle(Paint.Style.FILL);
		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		dottedLinePaint.setStrokeWidth(1);

		// The interval array alternates on and off lengths of 1, 2, 4 and 8 px, and starts 1 px
		// into the pattern.
		effects = new DashPathEffect(new float[] { 1, 2, 4, 8 }, 1);
		dottedLinePaint.setAntiAlias(true);
		dottedLinePaint.setPathEffect(effects);
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		// This override only recolours bgPaint and does not call super, so the View's own
		// background drawable is left unchanged.
		this.backgroundColor = backgroundColor;
		bgPaint.setColor(backgroundColor);
	}

	public void setColor(int color) {
		// This is the bar's fill colour in onDraw; it takes effect on the next redraw, which is
		// not requested here.
		this.color = color;
	}

	/***
	 * 显示时间
	 * */
	public void setTotalMin(String totalMin_) {
		// A value that is not an integer makes parseInt throw NumberFormatException.
		int time = Integer.parseInt(totalMin_);
		// 135 gives "2" + hours + "15" + minutes, 45 gives "45" + minutes, and exactly 60 gives
		// "1" + hours only.
		if (time > 60) {
			text_heart_min = time / 60
					+ mContext.getResources().getString(R.string.hours)
					+ time % 60
					+ mContext.getResources().getString(R.string.minutes);
		} else if (time < 60) {
			text_heart_min = time % 60
					+ mContext.getResources().getString(R.string.minutes);
		} else {
			text_heart_min = time / 60
					+ mContext.getResources().getString(R.string.hours);
		}

		/**** 单独一个分类，其长度的显示 */
		int width = 0;
		// Up to 120 minutes the width grows linearly, and 120 minutes fills half the usable width;
		// longer durations are capped at that half. For example, with 1035 usable px, 60 minutes
		// gives 1035 × 60 / 240 = 258 px, since the multiply runs before the integer divide.
		if (Integer.parseInt(totalMin_) <= 120) {
			width = ((screenWidth - TEXT_TOP_MARGIN * 3) * Integer
					.parseInt(totalMin_)) / 240;
		} else {
			width = (screenWidth - TEXT_TOP_MARGIN * 3) / 2;

		}

		// A zero width, from 0 minutes or a very short duration, becomes 2 px so a sliver is still
		// drawn.
		if (width == 0) {
			width = 2;
		}
		lineWidth = width;
	}

	/***
	 * 显示心率类型
	 */
	public void setType(String type_) {
		text_heart_type = type_;
	}
	/***
	 * 显示卡路里
	 */
	public void setCalorie(String calorie_) {
		text_heart_calorie = calorie_;
	}

	Paint dottedLinePaint;
	PathEffect effects;

	/**
	 * 绘制条
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// A copy is drawn with, so changing its style and colour leaves the shared bgPaint as it
		// was.
		Paint bgPaint_ = new Paint(bgPaint);
		bgPaint_.setStyle(Paint.Style.FILL);
		bgPaint_.setDither(true);
		bgPaint_.setStrokeWidth(2);
		bgPaint_.setColor(color);
		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		dottedLinePaint.setStrokeWidth(2);

		// The bar starts three text margins in from the left and spans the full view height.
		rect.set(TEXT_TOP_MARGIN * 3, 0, TEXT_TOP_MARGIN * 3 + lineWidth,
				getHeight());
		canvas.drawRect(rect, bgPaint_);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textTotalHeight = fm.bottom - fm.top;
		// offY moves the baseline so the text's full height is centred. For example, top -14 and
		// bottom 4 give a height of 18 and offY = 9 - 4 = 5, so a 24 px view has its baseline at
		// 17.
		float offY = textTotalHeight / 2 - fm.bottom;
		float newY = getHeight() / 2 + offY;
		textPaint.setColor(Color.parseColor("#333333"));
		canvas.drawText(text_heart_min, TEXT_TOP_MARGIN * 3 + lineWidth + 10,
				newY, textPaint);
		textPaint.setColor(Color.parseColor("#999999"));
		// The type label starts 20 px after the bar plus the duration text's width, which leaves a
		// 10 px gap after the duration.
		canvas.drawText(text_heart_type, TEXT_TOP_MARGIN * 3 + lineWidth + 20
				+ textPaint.measureText(text_heart_min), newY, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int mViewWidth = measureWidth(widthMeasureSpec);
		int mViewHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(mViewWidth, mViewHeight);

	}

	/**
	 * Determines the width of this view
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		return getMeasurement(measureSpec, screenWidth);
	}

	/**
	 * Determines the height of this view
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		// 24 is in raw pixels, not dp, so the row's preferred height shrinks on dense screens.
		int preferred = 24;
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * EXACTLY uses the spec size, AT_MOST uses the smaller of the preferred and spec sizes, and
	 * any other mode (UNSPECIFIED) uses the preferred size.
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement;
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}
		return measurement;
	}
}
