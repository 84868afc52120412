/*
 * Builds a bottom-anchored prompt entirely in code inside the constructor, so every setter can be
 * called before show. The title, message and both buttons start hidden (GONE). setTitle and
 * setMessage show their view only for non-empty text, while setButton1 or setButton2 shows its
 * button whenever called, even with empty text. Every button click goes through one wrapper that
 * runs the caller's listener, if given, and then dismisses the dialog.
 */
package com.galnelor.abroad.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

/**
 * A prompt at the bottom of the screen: title, message and up to two buttons side by side. A
 * button appears once it is given a text; a click runs its listener, if any, then dismisses.
 */
public class BottomDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private Button button1;
	private Button button2;

	public BottomDialog(Context context) {
		super(context);
		// Requested before setContentView below, because Dialog needs window features set before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 15 dp in pixels; at density 2.0 this is 30 px, used around the whole panel and above and
		// below the message.
		int padding = (int) (15 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		root.setPadding(padding, padding, padding, padding);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xff333333);
		titleView.setGravity(Gravity.CENTER);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setTextColor(0xff666666);
		messageView.setPadding(0, padding, 0, padding);
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		button1 = new Button(context);
		button1.setVisibility(View.GONE);
		// Width 0 with weight 1 splits the row evenly between visible buttons; a GONE button takes
		// no space, so a single visible button fills the row.
		buttons.addView(button1, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		button2 = new Button(context);
		button2.setVisibility(View.GONE);
		buttons.addView(button2, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		setContentView(root);
		Window window = getWindow();
		// A transparent window background leaves only the white panel visible; the window spans
		// the screen width at the bottom and uses BottomDialogAnim.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.BottomDialogAnim);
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

	public void setButton1(String text) {
		setButton(button1, text, null);
	}

	public void setButton1(String text, View.OnClickListener listener) {
		setButton(button1, text, listener);
	}

	public void setButton2(String text) {
		setButton(button2, text, null);
	}

	public void setButton2(String text, View.OnClickListener listener) {
		setButton(button2, text, listener);
	}

	/**
	 * Each call replaces the button's click listener, so calling setButton1 twice keeps only the
	 * last listener; dismiss runs after the caller's listener, which therefore still sees the
	 * dialog open.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}
}
