/*
 * Draws a share badge: a short text is laid out character by character along the top of an oval, a
 * white ring fills the rest of the oval, and a score bitmap sits near the centre. setText splits
 * the text and stores its length j, which onDraw uses both for the text arcs and for the gap left
 * in the ring. onMeasure keeps the given width and height and sets the oval that both drawing
 * steps read.
 */
package com.galnelor.abroad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.util.Utils;

public class SportShareCircleBar extends View {
    private int height;
    private int width;
    private Paint mColorWheelPaint;
    private float mColorWheelRadius;
    private Paint mDefaultWheelPaint;
    private int circleStrokeWidth;
    private int min;
    private BlurMaskFilter mBlur = null;
    private RectF mColorWheelRectangle = new RectF();
    private Paint textPaint,circleTextPaint;
    private String text;
    private String[] textString;
    private int j =0;
    private int mTextSize,mCircleTextSize;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    public String getText() {
        return text;
    }

    /**
     * text must not be null, since length() is read first. Each character gets its own element;
     * the last one uses substring(i), which is also one character because i is the final index. An
     * empty text leaves textString as it was and sets j to 0, so onDraw draws no characters and a
     * full ring.
     */
    public void setText(String text) {
        this.text = text;
        j = text.length();
        if(j>0){
            textString = new String[ j ];
            for(int i=0;i<j;i++){
                if(i==(j-1)){
                    textString[i]=text.substring(i);
                }else{
                    textString[i]=text.substring(i,i+1);
                }
            }
        }
    }

    public SportShareCircleBar(Context context) {
        super(context);
        init(null,0);
    }

    public SportShareCircleBar(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        init(attributeSet,0);
    }

    public SportShareCircleBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
    private void init(AttributeSet attributeSet, int i) {
        mBlur = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        circleStrokeWidth = Utils.dip2px(getContext(), 4);
        mTextSize = Utils.dip2px(getContext(),24);
        mCircleTextSize = Utils.dip2px(getContext(),16);
        mDefaultWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDefaultWheelPaint.setColor(Color.WHITE);
        mDefaultWheelPaint.setStyle(Paint.Style.STROKE);
        mDefaultWheelPaint.setDither(true);
        mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);

        textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFF39800);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTypeface(ZeronerApplication.newfont);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(mTextSize);

        circleTextPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        circleTextPaint.setColor(0xFFF39800);
        circleTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circleTextPaint.setTextAlign(Paint.Align.LEFT);
        circleTextPaint.setTextSize(mCircleTextSize);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_sport_share_score);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.save();
        Path mPath = new Path();
        Paint.FontMetrics fm = circleTextPaint.getFontMetrics();
        // A quarter of this height is the vertical offset, which pushes glyphs below the path,
        // toward the centre on these clockwise arcs.
        float fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // one character per 20-degree arc, centered at the top of the circle
        int k = -90-((j)*10)+5;
        // The text spans j*20 degrees, centred 5 degrees clockwise of twelve o'clock; with 3
        // characters the arcs start at -115, -95 and -75 degrees.
        for(int i = 0;i<j;i++){
            Path mPath0 = new Path();
            mPath0.addArc(mColorWheelRectangle, k, 20);
            canvas.drawTextOnPath(textString[i], mPath0, 0,fFontHeight/4, circleTextPaint);
            k = k + 20;
        }
        canvas.restore();

        // The ring starts 10j degrees after twelve o'clock and covers all but 20j degrees, which
        // leaves a gap from -90-10j to -90+10j for the text; 3 characters give a start of -60 and
        // a sweep of 300.
        canvas.drawArc(mColorWheelRectangle, j*10-90, 360-j*20, false, mDefaultWheelPaint);
        // The bitmap is centred horizontally and dropped 1.25 stroke widths below centre, which is
        // 10 px with an 8 px stroke.
        canvas.drawBitmap(bitmap, width/2-bitmapWidth/2, height/2 - bitmapHeight/2 + circleStrokeWidth + circleStrokeWidth/4, mDefaultWheelPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
        int min = Math.min(width,height);
        // Both measured sides are kept. The oval set below is as wide as the view is tall and
        // centred horizontally, with its top two strokes down and its bottom one stroke up; height
        // 300 and stroke 8 give an oval of 300 by 276 px.
        setMeasuredDimension(width,height);
        mColorWheelRadius = min - circleStrokeWidth ;
        //left top right bottom
        mColorWheelRectangle.set(width/2-height/2,circleStrokeWidth*2, width/2+height/2, height -circleStrokeWidth);
    }


}
