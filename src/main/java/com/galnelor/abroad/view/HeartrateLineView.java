/*
 * Draws a one-day heart-rate chart: setLineData averages raw readings into points, and onDraw
 * paints colored bands, a dotted grid, hour and bpm labels and a black line through those points.
 * Each bpm value maps to a height of H*(180-bpm)/180, where H is the view height minus four text
 * margins, so the labeled bands from 90 to 170 bpm line up with the data. Horizontal positions
 * come from the display width, not the view width, across sixteen 1.5-hour columns. setDataList
 * separately turns values into fractions of a maximum, and the animator Runnable steps percentList
 * toward them, redrawing every 20 ms until all entries match.
 */
package com.galnelor.abroad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.SleepStatusFlag;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 心率折线图
 */
public class HeartrateLineView extends View {

	/** 最小柱形的宽度 */
	private final int MINI_BAR_WIDTH;
	/** 柱形的左右间隔 */
	private final int BAR_SIDE_MARGIN;
	/** Text距离顶部距离 */
	private final int TEXT_TOP_MARGIN;
	/** 字体大小 */
	private int textSize;
	/** 字体颜色 */
	private int textColor = Color.parseColor("#ff0d0d0d");
	/** 背景颜色 */
	private int backgroundColor = Color.parseColor("#F6F6F6");
	/** 前景(目前未使用) */
	private int foregroundColor = Color.parseColor("#13A2D7");

	/** 画笔 */
	private Paint textPaint;
	/** 画笔 */
	private Paint bgPaint, fgPaint;
	/** 矩形 */
	private Rect rect;
	private int topMargin;
	/** 底下文字的高度 */
	private int bottomTextHeight;
	/** 底下文字的基线距底部的距离 */
	private int bottomTextDescent;
	/** 底下文字信息 */
	private ArrayList<String> bottomTextList;
	/** 底下柱形的宽度 */
	private ArrayList<Integer> barWidths;
	/** 数据的百分比信息 */
	private ArrayList<Float> percentList;
	/** 目标百分比(用于执行动画效果) */
	private ArrayList<Float> targetPercentList;
	/** 是否自动适应宽度 */
	private boolean autoSetWidth = true;
	private boolean flag;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public HeartrateLineView(Context context, AttributeSet attrs) {
		// Builds the paints once; screenWidth is read here from the default display, so later size
		// changes of the view do not move the chart's horizontal layout.
		super(context, attrs);

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(backgroundColor);
		// fgPaint copies bgPaint's antialias and color settings before taking the foreground
		// color.
		fgPaint = new Paint(bgPaint);
		fgPaint.setColor(foregroundColor);
		rect = new Rect();

		topMargin  = 0;
		textSize = Util.sp2px(context, 10);
		
		barWidth = Util.dip2px(context, 18);
		MINI_BAR_WIDTH  = Util.dip2px(context, 18);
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

		dottedLinePaint =new Paint(Paint.ANTI_ALIAS_FLAG);
		dottedLinePaint.setStyle(Paint.Style.FILL);
		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		dottedLinePaint.setStrokeWidth(1);
		// Dash pattern of 1 px on, 2 off, 4 on, 8 off, starting one pixel into the pattern; it
		// applies to the axes, grid lines and ticks drawn with this paint.
		effects = new DashPathEffect(new float[]{1,2,4,8},1);
		dottedLinePaint.setAntiAlias(true);
		dottedLinePaint.setPathEffect(effects);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public HeartrateLineView(Context context) {
		this(context, null);
	}

	/**
	 * 设置柱形图底下的文字，以及柱形的宽度 <font color="#000000"></font>
	 * 
	 * @param bottomStringList
	 * @param widths
	 */
	public void setButtonTextAndWidth(ArrayList<String> bottomStringList,
			ArrayList<Integer> widths, ArrayList<SleepStatusFlag> sleepFlag, int startTime, int endTime) {
		// Stores the lists and time bounds as given; the label list must not be null, since every
		// label is measured below.
		bottomTextList = bottomStringList;
		barWidths = widths;
		this.sleepFlag = sleepFlag;
		this.startTime = startTime;
		this.endTime = endTime;
		Rect r = new Rect();
		bottomTextDescent = 0;
		// Keeps the tallest bounds height and the largest distance below the baseline across all
		// labels.
		for (String s : bottomTextList) {
			textPaint.getTextBounds(s, 0, s.length(), r);
			if (bottomTextHeight < r.height()) {
				bottomTextHeight = r.height();
			}
			if (bottomTextDescent < Math.abs(r.bottom)) {
				bottomTextDescent = Math.abs(r.bottom);
			}
		}
		
		setMinimumWidth(2);
		postInvalidate();
	}

	/**
	 * 设置数据
	 * <font color="#000000"></font>
	 * @param list
	 * @param max
	 */
	public void setDataList(ArrayList<Integer> list, int max) {
		// Each value becomes 1 - value/max, the empty share above a bar of that value: with max
		// 80, a value of 60 gives 0.25 and a value of 0 gives 1.
		targetPercentList = new ArrayList<Float>();
		// A zero max would divide by zero, so it is treated as 1.
		max = max == 0 ? 1 : max;
		for (Integer i : list) {
			targetPercentList.add(1 - (float) i / max);
		}
		// percentList is trimmed from the end or padded with 1 (empty) until it has exactly as
		// many entries as the target, which the animator relies on when it indexes both lists.
		if (!percentList.isEmpty()
				&& percentList.size() >= targetPercentList.size()) {
			if (percentList.size() > targetPercentList.size()) {
				int temp = percentList.size() - targetPercentList.size();
				for (int i = 0; i < temp; i++) {
					percentList.remove(percentList.size() - 1);
				}
			}
		} else {
			int temp = targetPercentList.size() - percentList.size();
			for (int i = 0; i < temp; i++) {
				percentList.add(1f);
			}
		}
		setMinimumWidth(0);
		// Any queued animation is dropped first so only one animator chain runs.
		removeCallbacks(animator);
		post(animator);
	}
	private ArrayList<Point> points = new ArrayList<Point>();
	public void setLineData(SparseArray<Integer[]> sparseArray){
		// Rebuilds points from scratch; keys 0 to 23 are hours.
		points.clear();
		for (int i = 0; i < 24; i++) {
			// A missing hour adds no points, so the line joins the points on either side of it
			// directly.
			if(sparseArray.get(i) == null){
				LogUtil.i("qzc", "null="+i);
				continue;
			}
			// Readings are taken six at a time, one point per group, and the x formula gives each
			// hour twelve slots; the array length must be a multiple of six or the inner loop
			// reads past its end.
			for (int j = 0; j < sparseArray.get(i).length;j+=6) {
				int y2=0;
				int divisor = 6;
				for (int k = j; k < j+6; k++) {
					//清除无效数据，有效心率范围30-200
					if(sparseArray.get(i)[k] >= 200 ||  sparseArray.get(i)[k]<=30){
						// Out-of-range readings are overwritten with 0 in the caller's array and
						// left out of the divisor: the group 0, 60, 62, 64, 250, 66 keeps four
						// readings summing to 252, giving 63.
						sparseArray.get(i)[k] = 0;
						divisor-=1;
					}
					y2 +=sparseArray.get(i)[k];
				}
				// Slot j/6 + 12i out of 288 across the width between the margins: with a 1080 px
				// display and 15 px margins, hour 2 with j = 12 is slot 26 and lands at 45 +
				// 930*26/288, about 129.
				float x2 = TEXT_TOP_MARGIN*3+(((screenWidth-10*TEXT_TOP_MARGIN))*((j/6)+i*12))/(12*24f);
				float y;
				// A group with no valid reading gets y = 0, which onDraw treats as a gap.
				if(divisor == 0){
					y=0;
				}else{
					// y2/divisor is integer division, so the average is truncated before it
					// becomes a float.
					y=(y2/divisor);
				}
				LogUtil.i("y= "+y);
				Point point2 = new Point(x2, y);
				points.add(point2);
			}
		}
		
		postInvalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
protected void onDraw(Canvas canvas) {
		// A fresh fill paint each frame carries the gradient for the lower half of the plot.
		Paint pp = new Paint(bgPaint);
		pp.setStyle(Paint.Style.FILL);
		pp.setDither(true);
		pp.setStrokeWidth(2);
		pp.setColor(Color.parseColor("#2da8dc"));
		float startY ;
		float stopY ;
		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		dottedLinePaint.setStrokeWidth(2);
		/*Y轴*/
		canvas.drawLine(TEXT_TOP_MARGIN*3+4, this.getHeight()-TEXT_TOP_MARGIN*4, TEXT_TOP_MARGIN*3+4, 0, dottedLinePaint);
		
		
		dottedLinePaint.setColor(Color.parseColor("#D5F9FE"));
		// The x axis sits at H, the height minus four margins, leaving the strip below for hour
		// labels; H is also the 0 bpm line of the value scale.
		canvas.drawLine(TEXT_TOP_MARGIN*3+4, this.getHeight()-TEXT_TOP_MARGIN*4, screenWidth-TEXT_TOP_MARGIN*3, this.getHeight()-TEXT_TOP_MARGIN*4, dottedLinePaint);
		// The gradient spans y = H/2 up to 0 and repeats below that, filling the rectangle from
		// H/2 (90 bpm) down to the axis.
		lg = new LinearGradient(0, (this.getHeight()-TEXT_TOP_MARGIN*4)/2, 0, 0, Color.parseColor("#FFFFFF"),Color.parseColor("#EEFCFF"), Shader.TileMode.REPEAT);
		pp.setShader(lg);
		rect.set(TEXT_TOP_MARGIN*3+5, (this.getHeight()-TEXT_TOP_MARGIN*4)/2, screenWidth-TEXT_TOP_MARGIN*5, this.getHeight()-TEXT_TOP_MARGIN*4);
		canvas.drawRect(rect, pp);
		
		// Bands follow y = H*(180-bpm)/180: 7/18 to 1/2 of H covers 110 down to 90 bpm, and the
		// next three bands reach 130, 150 and 170 in steps of 20.
		rect.set(TEXT_TOP_MARGIN*3+5, (this.getHeight()-TEXT_TOP_MARGIN*4)*7/18, screenWidth-TEXT_TOP_MARGIN*5, (this.getHeight()-TEXT_TOP_MARGIN*4)/2);
		bgPaint.setColor(Color.parseColor("#C3F3BA"));
		canvas.drawRect(rect, bgPaint);
		
		rect.set(TEXT_TOP_MARGIN*3+5, (this.getHeight()-TEXT_TOP_MARGIN*4)*5/18, screenWidth-TEXT_TOP_MARGIN*5, (this.getHeight()-TEXT_TOP_MARGIN*4)*7/18);
		bgPaint.setColor(Color.parseColor("#FCF898"));
		canvas.drawRect(rect, bgPaint);
		
		rect.set(TEXT_TOP_MARGIN*3+5, (this.getHeight()-TEXT_TOP_MARGIN*4)*3/18, screenWidth-TEXT_TOP_MARGIN*5, (this.getHeight()-TEXT_TOP_MARGIN*4)*5/18);
		bgPaint.setColor(Color.parseColor("#FAC8B8"));
		canvas.drawRect(rect, bgPaint);
		
		rect.set(TEXT_TOP_MARGIN*3+5, (this.getHeight()-TEXT_TOP_MARGIN*4)/18, screenWidth-TEXT_TOP_MARGIN*5, (this.getHeight()-TEXT_TOP_MARGIN*4)*3/18);
		bgPaint.setColor(Color.parseColor("#FBD9B1"));
		canvas.drawRect(rect, bgPaint);
		
		dottedLinePaint.setStrokeWidth(1);
		/*竖直网格线*/
		for (int i = 1; i <= 16; i++) {
			// Sixteen columns split the width between the margins, each worth 1.5 hours; the lines
			// stop at the top of the 170 bpm band.
			float x =TEXT_TOP_MARGIN*3+((screenWidth-10*TEXT_TOP_MARGIN)*i)/16f;
			startY = this.getHeight()-TEXT_TOP_MARGIN*4;
			stopY =  (this.getHeight()-TEXT_TOP_MARGIN*4)/18;
			canvas.drawLine(x, startY, x, stopY, dottedLinePaint);
		}

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// offY is the shift from a text's vertical center to its baseline, so a label drawn at y +
		// offY is centered on y.
		float offY = (fm.bottom - fm.top) / 2 - fm.bottom;
		
		/**日期*/
		float newY = offY+10;
		
		// The label shows today's date, not a date carried by the data.
		DateUtil dateUtil=new DateUtil(new Date());
		Calendar c=Calendar.getInstance();
		// Calendar.set takes a zero-based month, hence the minus one.
		c.set(dateUtil.getYear(), dateUtil.getMonth()-1, dateUtil.getDay());  
		canvas.drawText(TimeUtil.getDateStrDate(c,"MM/dd"), TEXT_TOP_MARGIN * 4, newY, textPaint);
		
		/**X轴*/
		DecimalFormat df=null;
		// Every other column is labeled: i*1.5 gives 0, 3, up to 24, so i = 2 reads 03:00 and i =
		// 16 reads 24:00; the +4 matches the y axis offset.
		for (int i = 0; i <= 16; i=i+2) {
			// ENGLISH symbols keep the digits ASCII whatever the device locale.
			df=new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
			float x = (float)(screenWidth-TEXT_TOP_MARGIN*10)*i/16+TEXT_TOP_MARGIN*3+4;
			String time = df.format(i*1.5)+":00";
			// Centered on x by half the width of 00:00, and placed 20 px above the bottom edge.
			canvas.drawText(time, x-textPaint.measureText("00:00")/2, this.getHeight()-20, textPaint);
		}
		
		/**Y轴*/
		canvas.drawText("50", TEXT_TOP_MARGIN*3-textPaint.measureText("50"),(this.getHeight()-TEXT_TOP_MARGIN*4)*13/18+offY, textPaint);
		canvas.drawText("70", TEXT_TOP_MARGIN*3-textPaint.measureText("70"),(this.getHeight()-TEXT_TOP_MARGIN*4)*11/18+offY, textPaint);
		canvas.drawText("90", TEXT_TOP_MARGIN*3-textPaint.measureText("90"),(this.getHeight()-TEXT_TOP_MARGIN*4)/2+offY, textPaint);
		// Three-digit labels start at x = 0 instead of ending at the axis like the two-digit ones.
		canvas.drawText("110", 0,(this.getHeight()-TEXT_TOP_MARGIN*4)*7/18+offY, textPaint);
		canvas.drawText("130", 0,(this.getHeight()-TEXT_TOP_MARGIN*4)*5/18+offY, textPaint);
		canvas.drawText("150", 0,(this.getHeight()-TEXT_TOP_MARGIN*4)*3/18+offY, textPaint);
		canvas.drawText("170", 0,(this.getHeight()-TEXT_TOP_MARGIN*4)/18+offY, textPaint);
		
		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		for (int i = 0; i < 8; i++) {
			// Ticks at odd eighteenths of H mark 170, 150 and on down to 30 bpm; i = 7 gives 15/18
			// of H, which is 30.
			float y =(this.getHeight()-TEXT_TOP_MARGIN*4)*(1+2*i)/18;
			canvas.drawLine(TEXT_TOP_MARGIN*3+5, y, TEXT_TOP_MARGIN*4, y, dottedLinePaint);
		}
		
		Path path = new Path();
		Paint paint3 = new Paint();
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setAntiAlias(true);
		paint3.setColor(Color.BLACK);
		paint3.setStrokeWidth(2);
		// The first point only starts the path; it is never a segment end by itself.
		for (int i = 0; i < points.size(); i++) {
			if(i==0){
				path.moveTo(points.get(i).x,(float)(this.getHeight()-TEXT_TOP_MARGIN*4)*(180-points.get(i).y)/180);
			}else{
				// A segment is drawn only when both ends have readings; a zero on either side
				// starts a new subpath, so empty groups leave gaps instead of dropping to the
				// axis.
				if(points.get(i-1).y!=0 && points.get(i).y!=0){
					path.lineTo(points.get(i).x, (float)(this.getHeight()-TEXT_TOP_MARGIN*4)*(180-points.get(i).y)/180);
				}else{
					path.moveTo(points.get(i).x, (float)(this.getHeight()-TEXT_TOP_MARGIN*4)*(180-points.get(i).y)/180);
				}
			}
		}
		canvas.drawPath(path, paint3);
		pp.setTextSize(textSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred size is the display width by 222 raw pixels, adjusted by the parent's
		// constraints.
		int mViewWidth = measureWidth(widthMeasureSpec);
		int mViewHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	private int measureWidth(int measureSpec) {
		return getMeasurement(measureSpec, screenWidth);
	}

	private int measureHeight(int measureSpec) {
		int preferred = 222;
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * EXACTLY takes the parent's size, AT_MOST caps the preferred size at it, and UNSPECIFIED uses
	 * the preferred size: with preferred 222 and AT_MOST 180, the result is 180.
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;
		
		switch(MeasureSpec.getMode(measureSpec)) {

		case MeasureSpec.EXACTLY:
		
			measurement = specSize;
		
			break;
		//父视图不对其进行任何约束
		case MeasureSpec.UNSPECIFIED:
			measurement = preferred;		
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

	/**
	 * Holds a point's pixel x and its bpm y; onDraw maps y to pixels.
	 */
	class Point {
		float x;
		float y;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public String toString() {
			return "[x=" + x + "--y=" + y + "]";
		}
	}

	/**
	 * Moves each fraction 0.02 toward its target per run and snaps it once within 0.02, so going
	 * from 1 to 0.25 takes about 37 runs; setDataList must run first, since targetPercentList
	 * starts null.
	 */
	private Runnable animator = new Runnable() {
		public void run() {
			boolean needNewFrame = false;
			for (int i = 0; i < targetPercentList.size(); i++) {
				if (percentList.get(i) < targetPercentList.get(i)) {
					percentList.set(i, percentList.get(i) + 0.02f);
					needNewFrame = true;
				} else if (percentList.get(i) > targetPercentList.get(i)) {
					percentList.set(i, percentList.get(i) - 0.02f);
					needNewFrame = true;
				}
				if (Math.abs(targetPercentList.get(i) - percentList.get(i)) < 0.02f) {
					percentList.set(i, targetPercentList.get(i));
				}
			}
			// Reschedules only while some entry still moved, but redraws on every run, including
			// the last.
			if (needNewFrame) {
				postDelayed(this, 20);
			}
			invalidate();
		}
	};

	/**
	 * 文字的颜色
	 * 
	 * @return
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置文字的颜色 <font color="#000000"></font>
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		// The paint is updated too, since onDraw draws labels with textPaint, not with this field.
		this.textColor = textColor;
		textPaint.setColor(textColor);
		invalidate();
	}

	/**
	 * 获取背景的颜色
	 * 
	 * @return
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 设置背景的颜色 <font color="#000000"></font>
	 * 
	 * @param backgroundColor
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Stores the color and applies it to bgPaint; super is not called, so the view's
		// background drawable is left as it is.
		this.backgroundColor = backgroundColor;
		bgPaint.setColor(backgroundColor);
	}
	
	private int barWidth;
	/**
	 * Width of the default display in pixels; horizontal positions and the preferred width use it
	 * rather than getWidth().
	 */
	private int screenWidth;
	/**
	 * Shared paint whose color and stroke width onDraw changes between steps, so each drawing step
	 * sets what it needs first.
	 */
	Paint dottedLinePaint;
	PathEffect effects;
	/**
	 * Rebuilt on each draw from the current height.
	 */
	LinearGradient lg ;
	/**
	 * Stored by setButtonTextAndWidth together with endTime and sleepFlag.
	 */
	private int startTime;
	private int endTime;
	private ArrayList<SleepStatusFlag> sleepFlag;
	                
}
