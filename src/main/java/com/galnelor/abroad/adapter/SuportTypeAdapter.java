/*
 * Builds each choice row in code as a horizontal LinearLayout 56dp high, with the text filling the
 * width to the left of the CheckBox, and reuses recycled rows through a ViewHolder tag. Every bind
 * copies the model's text and flag into the views and attaches a fresh listener bound to that
 * row's position and model. This keeps the model list, not the recycled views, as the holder of
 * each choice's checked state.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.moldel.adapter.CheckboxModel;

import java.util.List;

/**
 * Rows of home-card choices: the card's name and a check box. Ticking a box stores the new state
 * in its CheckboxModel and reports it, with the row position and the name, to OnCheckClickListener.
 */
public class SuportTypeAdapter extends AbsListAdapter<CheckboxModel> {

	/**
	 * May be null; a tick is then still written to the model and only the report is skipped.
	 */
	private OnCheckClickListener listener;

	public interface OnCheckClickListener {
		void checkListener(boolean check, int position, String type);
	}

	public SuportTypeAdapter(Context context, List<CheckboxModel> list) {
		super(context, list);
	}

	public void setListener(OnCheckClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			float density = mContext.getResources().getDisplayMetrics().density;
			int padding = (int) (15 * density);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			// ListView rows need AbsListView.LayoutParams; at density 2.0 the row is 112 px high.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (56 * density)));
			holder = new ViewHolder();
			holder.type = new TextView(mContext);
			holder.type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// A width of 0 with weight 1 gives the text all the space the check box leaves.
			row.addView(holder.type, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.check = new CheckBox(mContext);
			row.addView(holder.check);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CheckboxModel model = getItem(position);
		holder.type.setText(model.getType());
		// cleared first so that showing the stored state reports nothing
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(model.isFlag());
		// A new listener on each bind captures this position and model; keeping the old one would
		// change the item the recycled row showed before.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				model.setFlag(isChecked);
				if (listener != null) {
					listener.checkListener(isChecked, position, model.getType());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView type;
		private CheckBox check;
	}
}
