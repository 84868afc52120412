/*
 * Builds each row in code, not from a layout: a horizontal LinearLayout holding an ImageView and a
 * TextView, with sizes converted from dp by the display density. Both child views are kept in a
 * ViewHolder stored as the row's tag, so a recycled row only rebinds its icon and name.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.moldel.AppInfo;

import java.util.List;

/**
 * Rows of the apps whose notifications go to the band: the app's icon and name.
 */
public class AppinfoAdapter extends AbsListAdapter<AppInfo> {

	public AppinfoAdapter(Context context, List<AppInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// The dp values are scaled by density; at density 2.0, for example, the padding is 20
			// px and the icon is 80 px square.
			float density = mContext.getResources().getDisplayMetrics().density;
			int padding = (int) (10 * density);
			row.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.icon = new ImageView(mContext);
			int iconSize = (int) (40 * density);
			row.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			holder.name = new TextView(mContext);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.name.setPadding(padding, 0, 0, 0);
			row.addView(holder.name);
			row.setTag(holder);
			convertView = row;
		} else {
			// A recycled row must carry a ViewHolder tag set by the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo app = getItem(position);
		// The drawable from AppInfo is set as it is, with no scaling beyond the 40 dp bounds.
		holder.icon.setImageDrawable(app.getAppIcon());
		holder.name.setText(app.getAppName());
		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView name;
	}
}
