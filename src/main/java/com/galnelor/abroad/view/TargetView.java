/*
 * Inflates health_target and reveals its image view's clip-drawable background by animating the
 * drawable's level; a second image view takes a background from a resource id.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnelor.abroad.R;
import com.nineoldandroids.animation.ValueAnimator;

public class TargetView extends RelativeLayout{
    private ImageView imageview;
    private ClipDrawable drawable;
    private Context mContext;
    private ImageView imgView;
    public TargetView(Context context) {
        super(context);
        mContext=context;
        initView();
    }
    public TargetView(Context context,AttributeSet attrs){
        super(context,attrs);
        mContext=context;
        initView();
    }

    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.health_target, this);
        imageview=(ImageView) findViewById(R.id.image);
        imgView = (ImageView) findViewById(R.id.gril_img);
    }

    public void setLevel(int level){
        // The background must be a ClipDrawable, or this cast throws ClassCastException; each call
        // starts a new animation from zero.
        drawable = (ClipDrawable)imageview.getBackground();
        runInt(level);
    }

    private void runInt(int level){
        // ClipDrawable levels run from 0 (hidden) to 10000 (full), so the level is scaled by 100;
        // a level of 75 animates from 0 to 7500 over two seconds and ends three quarters shown.
        ValueAnimator valueAnimator=ValueAnimator.ofInt(0,level*100);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawable.setLevel((Integer)animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * id must be a drawable resource; it replaces the background of the second image view, not the
     * clipped one.
     */
    public void setImageView(int id){
        Drawable img = mContext.getResources().getDrawable(id);
        imgView.setBackground(img);

    }


}
