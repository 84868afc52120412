/*
 * Lets the user pick one label from a caller-supplied list on a single wheel, inside
 * AbsCustomDialog's code-built Cancel/OK layout. Title and list are only stored in the
 * constructor; the title view and the wheel are built in initView during the first show. On OK,
 * the wheel's selected position indexes back into the same list object, and that entry goes to
 * OnHeightConfirmListener.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.view.WheelView;

import java.util.ArrayList;

/**
 * Bottom dialog with a title and one wheel of the given labels, starting on the middle one. OK
 * passes the label on the wheel to OnHeightConfirmListener; cancel only dismisses.
 */
public class WorkTypeDialog extends AbsCustomDialog implements View.OnClickListener {

	private String title;
	private ArrayList<String> list;
	private WheelView wheel;
	private Button okBtn;
	private OnHeightConfirmListener onConfirmListener;

	public interface OnHeightConfirmListener {
		void OnConfirm(String height);
	}

	public WorkTypeDialog(Context context, String title, ArrayList<String> list) {
		super(context);
		this.title = title;
		this.list = list;
	}

	public void setOnHeightConfirmListener(OnHeightConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	@Override
	public void initView() {
		Context context = getContext();
		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleTv.setTextColor(Color.BLACK);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		titleTv.setPadding(0, padding, 0, padding);
		wheel = new WheelView(context);
		wheel.setUnselectedAlpha(0.3f);
		wheel.setItems(list);
		// Starts on the middle item: 5 labels select index 2, and 4 labels also select index 2.
		wheel.setSelection(list.size() / 2);
		// Title first, then the wheel, then the buttons; the returned button is OK.
		okBtn = setContentOverButtons(this, titleTv, wheel);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {
		if (v == okBtn && onConfirmListener != null) {
			// Reads the wheel's selection at click time; for example, position 3 returns
			// list.get(3).
			onConfirmListener.OnConfirm(list.get(wheel.getSelectedItemPosition()));
		}
		// Cancel and OK both end by dismissing.
		dismiss();
	}

	@Override
	public int getLayoutResID() {
		return 0;
	}

	@Override
	public int getWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}
}
