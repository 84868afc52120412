/*
 * Builds each scan-result row in code, with no layout file: a vertical LinearLayout holding two
 * TextViews. The ViewHolder kept in the row's tag lets a recycled row skip building views and only
 * have its text rewritten. Items come from the inherited getItem, and views are made with the
 * inherited mContext.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenex.android_pelmenex_ble.model.WristBand;

import java.util.List;
import java.util.Locale;

/**
 * Rows of bands found by the scan, in list order: the band's name, and below it its address and
 * signal strength.
 */
public class DeviceSearchAdapter extends AbsListAdapter<WristBand> {

	public DeviceSearchAdapter(Context context, List<WristBand> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			// 15dp converted to pixels and truncated: at density 1.5 this gives 22 px on the sides
			// and 11 px at top and bottom.
			int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			holder = new ViewHolder();
			holder.name = new TextView(mContext);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			holder.name.setTextColor(0xff333333);
			row.addView(holder.name);
			holder.info = new TextView(mContext);
			holder.info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.info.setTextColor(0xff999999);
			row.addView(holder.info);
			// The else branch reads this tag back, so a reused row needs no findViewById or new
			// views.
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WristBand band = getItem(position);
		holder.name.setText(band.getName());
		// Locale.ENGLISH keeps the digits Western in any device locale; an RSSI of -67 shows as
		// the address, two spaces, then "-67 dBm".
		holder.info.setText(String.format(Locale.ENGLISH, "%s  %d dBm", band.getAddress(), band.getRssi()));
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView info;
	}
}
