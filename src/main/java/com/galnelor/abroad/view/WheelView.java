package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A vertical TosGallery drawn as a picker wheel: two lines frame the centred (selected) row.
 */
public class WheelView extends TosGallery {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVertical = true;
		linePaint.setColor(0xffcccccc);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Shows the labels as the app's wheels do: centred, 20dp, black. The list is the adapter's, so
	 * a change to it shows after notifyDataSetChanged.
	 */
	public void setItems(List<String> items) {
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setGravity(Gravity.CENTER);
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				view.setTextColor(Color.BLACK);
				return view;
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		int itemHeight = getChildAt(0).getHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
	}
}
