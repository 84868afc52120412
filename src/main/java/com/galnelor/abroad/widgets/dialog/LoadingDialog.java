/*
 * Builds a centred white rounded card in code inside the constructor: an optional title, an
 * indeterminate spinner and an optional message, stacked vertically. Title and message start
 * hidden, and setTitle or setMessage shows each only for non-empty text. Both setters write
 * straight to the views, so they work before show or while the dialog is showing. The window
 * background is transparent, so only the rounded card is drawn.
 */
package com.galnelor.abroad.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional title and a message. Title and message may be set before or while
 * the dialog shows; an empty title is hidden.
 */
public class LoadingDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 20 dp in pixels, used as the card's padding; the message's top gap is half of it.
		int padding = (int) (20 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xffffffff);
		// Corner radius of 8 dp, for example 16 px at density 2.0.
		background.setCornerRadius(8 * density);
		root.setBackground(background);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xff333333);
		titleView.setVisibility(View.GONE);
		root.addView(titleView);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		root.addView(progressBar);

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setTextColor(0xff666666);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, padding / 2, 0, 0);
		messageView.setVisibility(View.GONE);
		root.addView(messageView);

		setContentView(root);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
