package com.galnelor.abroad.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnelor.abroad.R;

/**
 * Base of the app's own dialogs. On the first show it sets the layout from getLayoutResID, sizes
 * and places the window from getWidth, getHeight and getGravity, then runs initView, initData and
 * initListener in that order, so views exist only from then on. A subclass that builds its views
 * in code returns 0 from getLayoutResID and calls setContentView itself in initView.
 */
public abstract class AbsCustomDialog extends Dialog {

	public AbsCustomDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getLayoutResID() != 0) {
			setContentView(getLayoutResID());
		}
		setCancelable(getCancelable());
		setCanceledOnTouchOutside(getCanceledOnTouchOutside());
		initView();
		initData();
		initListener();
		Window window = getWindow();
		window.setBackgroundDrawableResource(getBackgroundDrawableResourceId());
		window.setLayout(getWidth(), getHeight());
		window.setGravity(getGravity());
		window.setWindowAnimations(getWindowAnimationsResId());
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initListener();

	public abstract int getLayoutResID();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getGravity();

	public abstract int getWindowAnimationsResId();

	/**
	 * The window background; transparent by default so the layout's own background shows.
	 */
	public int getBackgroundDrawableResourceId() {
		return android.R.color.transparent;
	}

	public boolean getCancelable() {
		return true;
	}

	public boolean getCanceledOnTouchOutside() {
		return true;
	}

	/**
	 * For a dialog built in code: the given views over a row of Cancel and OK on white, as the
	 * window's content. Both buttons go to the listener; the OK button is returned.
	 */
	protected Button setContentOverButtons(View.OnClickListener listener, View... views) {
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		LinearLayout buttons = new LinearLayout(context);
		Button button = null;
		for (int text : new int[]{R.string.cancel, R.string.ok}) {
			button = new Button(context);
			button.setText(text);
			button.setOnClickListener(listener);
			buttons.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		for (View view : views) {
			root.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		root.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setContentView(root);
		return button;
	}
}
