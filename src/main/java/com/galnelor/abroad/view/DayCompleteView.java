/*
 * A layout that inflates R.layout.day_complete into itself and reveals its image's ClipDrawable
 * background by animating the drawable's level. setLevel takes a value scaled ×100 onto the
 * ClipDrawable level range of 0 to 10000. Over 2 seconds the level runs from 0 to that value, so a
 * step of 100 shows the whole image.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnelor.abroad.R;
import com.nineoldandroids.animation.ValueAnimator;

public class DayCompleteView extends RelativeLayout {
	private Context mContext;
	private ClipDrawable dayDrawable;
	private ImageView dayCompleteIv;

	public DayCompleteView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public DayCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public void initView() {
		// Inflating with this as the root adds the layout's views as children, which is what lets
		// findViewById find the image.
		LayoutInflater.from(this.mContext).inflate(R.layout.day_complete, this);
		this.dayCompleteIv = ((ImageView) findViewById(R.id.day_complete_image));
	}

	public void setLevel(int step) {
		// The background must be a ClipDrawable, or the cast throws. It is fetched on each call,
		// so a background replaced in between is picked up.
		this.dayDrawable = ((ClipDrawable) this.dayCompleteIv.getBackground());
		runInt(step);
	}

	private void runInt(int step) {
		// Each call starts a new animator from 0. For example, step 45 animates up to level 4500,
		// which reveals 45% of the image.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[] { 0,
				step * 100 });
		valueAnimator.setDuration(2000);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(
							ValueAnimator animator) {
						DayCompleteView.this.dayDrawable
								.setLevel(((Integer) animator
										.getAnimatedValue()).intValue());
					}
				});
		valueAnimator.start();
	}

}
