/*
 * Draws a sleep chart: a time axis with hour dots, one colored bar per sleep segment laid left to
 * right, and the first and last time labels. setButtonTextAndWidth supplies labels, bar widths,
 * per-bar flags and the start and end minutes; setDataList supplies bar heights, which a posted
 * Runnable animates in 0.02 steps every 20 ms. onDraw indexes barWidths and sleepFlag by bar, so
 * both need at least as many entries as the data list. Equal start and end draw a fixed no-sleep
 * placeholder instead of hour dots.
 */
package com.galnelor.abroad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.SleepStatusFlag;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Util;

import java.util.ArrayList;

public class SleepBarView extends View {

	/**
	 * Fraction of the bar area left empty above each bar as currently drawn: 0 gives full height,
	 * 1 gives none.
	 */
	private ArrayList<Float> percentList;
	private ArrayList<String> bottomTextList;
	private ArrayList<Integer> barWidths;
	/**
	 * Per-bar data; isDeepFlag picks the color and getTime and getStartTime go into the Loc.
	 */
	private ArrayList<SleepStatusFlag> sleepFlag;
	/**
	 * Start and end are minutes of the day; an end before start wraps past midnight.
	 */
	private int startTime;
	private int endTime;
	private boolean flag;

	/**
	 * Bounds and sleep data of one drawn bar. locs is rebuilt on every draw.
	 */
	class Loc {

		public Loc(int left, int top, int right, int bottom, int data, int flag,
				int startTime) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.data = data;
			this.flag = flag;
			this.startTime = startTime;
		}

		int left;
		int right;
		int top;
		int bottom;
		int data;
		int flag = 1;
		int startTime;
	}

	private ArrayList<Loc> locs = new ArrayList<Loc>();

	private boolean autoSetWidth = true;

	private int textSize;
	private Paint textPaint;
	private int textColor = Color.parseColor("#9B9A9B");

	private Rect rect;
	private int topMargin;
	private int barWidth;
	private int backgroundColor = Color.parseColor("#F6F6F6");
	private int foregroundColor = Color.parseColor("#13A2D7");

	private Paint bgPaint = new Paint();
	private Paint fgPaint;

	private int screenWidth;

	private final int MINI_BAR_WIDTH;

	private final int BAR_SIDE_MARGIN;

	/**
	 * Serves as the general spacing unit: twice it is the bars' left origin, once it is the gap
	 * above the bottom labels.
	 */
	private final int TEXT_TOP_MARGIN;
	private int bottomTextHeight;
	private int bottomTextDescent;

	public SleepBarView(Context context) {
		this(context, null);
	}

	public SleepBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		textPaint.setTextAlign(Paint.Align.CENTER);
		percentList = new ArrayList<Float>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width, not the view width, sets the preferred width and places the axis, dots and
		// end label.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	public void setButtonTextAndWidth(ArrayList<String> stringList,
			ArrayList<Integer> barWidths,ArrayList<SleepStatusFlag> sleepFlag,int startTime,int endTime) {
		bottomTextList = stringList;
		this.barWidths = barWidths;
		this.sleepFlag = sleepFlag;
		this.startTime = startTime;
		this.endTime = endTime;
		Rect r = new Rect();
		// Only the descent is reset, so bottomTextHeight keeps the tallest label height seen
		// across all calls.
		bottomTextDescent = 0;
		// stringList must be non-null; each label's bounds give its height and how far it falls
		// below the baseline.
		for (String s : this.bottomTextList) {
			textPaint.getTextBounds(s, 0, s.length(), r);
			if (bottomTextHeight < r.height())
				bottomTextHeight = r.height();
			if (bottomTextDescent < Math.abs(r.bottom))
				bottomTextDescent = Math.abs(r.bottom);
		}
		setMinimumWidth(2);
		postInvalidate();
	}

	private ArrayList<Float> targetPercentList;

	/**
	 * Targets are 1 minus value over max, so value 30 with max 120 gives 0.75 and a bar a quarter
	 * of the area high; a zero max becomes 1 to avoid dividing by zero.
	 */
	public void setDataList(ArrayList<Integer> dataList, int maxData) {
		locs.clear();
		targetPercentList = new ArrayList<Float>();
		if (maxData == 0)
			maxData = 1;
		for (Integer i : dataList) {
			targetPercentList.add(1 - (float) i / maxData);
		}
		// Matches percentList's size to the targets: new bars start at 1, zero height, and grow
		// in; surplus entries are dropped from the end.
		if (percentList.isEmpty()
				|| percentList.size() < targetPercentList.size()) {
			int temp = targetPercentList.size() - percentList.size();
			for (int i = 0; i < temp; i++) {
				percentList.add(1F);
			}
		} else if (percentList.size() > targetPercentList.size()) {
			int temp = percentList.size() - targetPercentList.size();
			for (int i = 0; i < temp; i++) {
				percentList.remove(percentList.size() - 1);
			}
		}

		setMinimumWidth(0);

		// Removing any pending frame first keeps a single animation loop running over the new
		// targets.
		removeCallbacks(animator);
		post(animator);
	}

	/**
	 * Moves each fraction 0.02 toward its target per frame and snaps once within 0.02; from 1 to
	 * 0.75 it reaches about 0.76 after 12 steps, snaps, and one more frame finds nothing moving
	 * and stops.
	 */
	private Runnable animator = new Runnable() {

		@Override
		public void run() {
			boolean needNewFrame = false;
			for (int i = 0; i < targetPercentList.size(); i++) {
				if (percentList.get(i) < targetPercentList.get(i)) {
					percentList.set(i, percentList.get(i) + 0.02F);
					needNewFrame = true;
				} else if (percentList.get(i) > targetPercentList.get(i)) {
					percentList.set(i, percentList.get(i) - 0.02F);
					needNewFrame = true;
				}

				// Without the snap a fixed 0.02 step could overshoot and keep stepping back and
				// forth around the target.
				if (Math.abs(targetPercentList.get(i) - percentList.get(i)) < 0.02F)
					percentList.set(i, targetPercentList.get(i));
			}

			if (needNewFrame) {
				postDelayed(this, 20);
			}

			invalidate();
		}
	};

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		Paint paint2 = new Paint(this.bgPaint);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setDither(true);
		paint2.setStrokeWidth(2);
		paint2.setColor(Color.parseColor("#2da8dc"));
		
		// Minutes between start and end; start 1380 and end 420 give 420 - 1380 + 1440 = 480.
		int duration = 0;
		
		if (startTime <= endTime) {
			duration =  endTime - startTime;
		} else {
			duration =  endTime - startTime + 1440;
		}
		
		LogUtil.i("duration = " + duration);
		
		// Equal start and end mean no sleep: draw a baseline, 11 evenly spaced dots, the no-sleep
		// image, fixed 22:00 and 8:00 labels and a message.
		if (duration == 0) {
			
			canvas.drawLine(0, getHeight()- TEXT_TOP_MARGIN * 4, screenWidth, getHeight()- TEXT_TOP_MARGIN * 4, paint2 );
			
			for (int i = 1; i < 12; i++) {
				float x = (float)(screenWidth - TEXT_TOP_MARGIN * 4) * i/12;
				canvas.drawCircle(x, getHeight()- TEXT_TOP_MARGIN * 4 + 4, 4, paint2);
			}
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_sleep);
			
			canvas.drawBitmap(bmp, TEXT_TOP_MARGIN * 2, getHeight() / 2, paint2);
			
			canvas.drawText("22:00", BAR_SIDE_MARGIN * 3,
					getHeight(), textPaint);
			
			canvas.drawText("8:00", screenWidth - BAR_SIDE_MARGIN * 8,
					getHeight(), textPaint);
			
			paint2.setTextSize(textSize);
			Paint.FontMetrics fm;
			fm = paint2.getFontMetrics();
			
			String noSleep = getResources().getString(R.string.no_sleep_data);
			
			canvas.drawText(noSleep, getWidth() / 2 - TEXT_TOP_MARGIN * 6, (float) Math.ceil(fm.descent - fm.ascent), paint2);
			
		} else {
			
			canvas.drawLine(0, getHeight()- bottomTextHeight - TEXT_TOP_MARGIN, screenWidth, getHeight()- bottomTextHeight - TEXT_TOP_MARGIN, paint2 );
			
			LogUtil.i("screenWidth = " + screenWidth + "x=" + (screenWidth - TEXT_TOP_MARGIN * 8));
			
			// One dot per full hour, offset to the first whole hour after start; start 1410 with
			// duration 480 puts the first dot 30 minutes in, at 30 times (screenWidth minus eight
			// spacing units) over 480.
			for (int i = 0; i <= duration/60; i++) {
				float x ;
				if ((startTime % 60) == 0) {
					x = i * 60 * ((float)(screenWidth - TEXT_TOP_MARGIN * 8 )/duration);
				} else {
					x = (60 - startTime%60 + i * 60) * ((float)(screenWidth - TEXT_TOP_MARGIN * 8)/duration);
				}
				
				LogUtil.i("j = " + i + "x=" + x);
				
				// Shifted by twice the spacing unit to line up with the bars' left origin.
				canvas.drawCircle(TEXT_TOP_MARGIN * 2 + x, getHeight() - bottomTextHeight - TEXT_TOP_MARGIN/2, 4, paint2);
			}
		}
		

		locs.clear();
		if (percentList != null && !percentList.isEmpty()) {
			int i = 1;
			// Each bar's left edge is twice the spacing unit plus the widths of all earlier bars;
			// widths 10 and 20 put the third bar at that offset plus 30.
			for (Float data : percentList) {
				int widthMore = TEXT_TOP_MARGIN * 2;
				for (int j = 0; j < i-1; j++) {
					widthMore += barWidths.get(j);
				}
				
				LogUtil.i("widthMore" + widthMore);
				
				Loc loc = new Loc(widthMore, topMargin, widthMore
						+ barWidths.get(i - 1), getHeight() - bottomTextHeight
						- TEXT_TOP_MARGIN,sleepFlag.get(i-1).getTime(),
						sleepFlag.get(i-1).isDeepFlag(),sleepFlag.get(i-1).getStartTime());
				locs.add(loc);
				// The top drops by the bar's fraction of the space above the axis, so fraction
				// 0.75 of 200 pixels leaves a 50-pixel bar ending at the axis.
				rect.set(
						widthMore,
						topMargin
								+ (int) (percentList.get(i - 1) * (getHeight() - topMargin
										- bottomTextHeight - TEXT_TOP_MARGIN)),
						widthMore + barWidths.get(i - 1), getHeight()
								- bottomTextHeight - TEXT_TOP_MARGIN);
				
				// Flags 1 and 2 each get their own color; any other value gets a third.
				if (sleepFlag.get(i-1).isDeepFlag() == 1) {
					fgPaint.setColor(Color.rgb(27, 88, 200));
					LogUtil.i("isDeepFlag");
				} else if (sleepFlag.get(i-1).isDeepFlag() == 2) {
					fgPaint.setColor(Color.rgb(80, 201, 223));
					LogUtil.i("isLightFlag");
				} else {
					fgPaint.setColor(Color.rgb(14, 221, 3));
					LogUtil.i("清醒");
				}
				 
				canvas.drawRect(rect, fgPaint);
				i++;
			}
		}

		// Only the first and last labels are drawn, at fixed offsets from the left edge and from
		// screenWidth; any labels in between are skipped.
		if (bottomTextList != null && !bottomTextList.isEmpty()) {
			int i = 1;
			for (String s : this.bottomTextList) {
				if (i == 1) {  //X轴开始睡眠时间
					canvas.drawText(s, BAR_SIDE_MARGIN * 3, getHeight()
							- bottomTextDescent, textPaint);
				} else if (i == this.bottomTextList.size()) {
					canvas.drawText(s, screenWidth - BAR_SIDE_MARGIN*8,
							getHeight() - bottomTextDescent, textPaint);
				}
				i++;
				LogUtil.i("i=" + i);
			}
		}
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
		int preferred = screenWidth; // in case of AT_MOST

		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		// Fixed 222 pixels is used unless the parent sets the height exactly or caps it lower.
		int preferred = 222; // in case of AT_MOST

		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * Determines the size of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @param preferred
	 *            Default size of the view
	 * @return The size of the view, honoring constraints from measureSpec
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			// This means the width of this view has been given.
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Take the minimum of the preferred size and what
			// we were told to be.
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}

		return measurement;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(textColor);
		invalidate();
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		bgPaint.setColor(backgroundColor);
	}

	public int getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(boolean flag) {
		this.flag = flag;
	}

}
