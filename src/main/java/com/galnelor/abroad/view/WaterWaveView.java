/*
 * Animates two overlapping translucent white sine bands that fill the bottom of the view. A
 * runnable that re-posts itself advances a shared phase on each frame while mRunning is set, and
 * onDraw draws both waves from that phase; the second is offset and moves 1.5 times as fast.
 * Detaching from the window stops the loop.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two translucent sine waves across the lower part of the view. startWave sets them moving
 * (about 30 frames a second) and stop freezes them.
 */
public class WaterWaveView extends View {

	private static final long FRAME_DELAY = 33;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mPhase;
	private boolean mRunning;
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			// At 0.15 radians every 33 ms, the phase moves about 4.5 radians a second, so one
			// wavelength passes in roughly 1.4 s.
			mPhase += 0.15f;
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	};

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void startWave() {
		// Without this guard a second copy of mFrame would be queued, and the phase would advance
		// twice per frame.
		if (mRunning) {
			return;
		}
		mRunning = true;
		post(mFrame);
	}

	public void stop() {
		mRunning = false;
		removeCallbacks(mFrame);
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawWave(canvas, 0x66ffffff, mPhase, 0.6f);
		drawWave(canvas, 0x33ffffff, mPhase * 1.5f + 1.5f, 0.65f);
	}

	private void drawWave(Canvas canvas, int color, float phase, float level) {
		int width = getWidth();
		int height = getHeight();
		float amplitude = height * 0.05f;
		float baseY = height * level;
		mPath.reset();
		// The path starts and ends at the bottom corners, so the closed shape fills everything
		// below the wave line.
		mPath.moveTo(0, height);
		for (int x = 0; x <= width; x += 4) {
			// One full sine period spans the width, and max(width, 1) avoids dividing by zero
			// before layout; with width 400, x = 200 gives angle π plus the phase.
			double angle = 2 * Math.PI * x / Math.max(width, 1) + phase;
			mPath.lineTo(x, (float) (baseY + amplitude * Math.sin(angle)));
		}
		mPath.lineTo(width, height);
		mPath.close();
		mPaint.setColor(color);
		canvas.drawPath(mPath, mPaint);
	}
}
