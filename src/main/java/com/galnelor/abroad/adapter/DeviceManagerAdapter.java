/*
 * Inflates the platform two-line item layout only when no recycled row is given and rebinds text1
 * and text2 on each call. With no holder, every bind looks up both views again.
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmenex.android_pelmenex_ble.model.WristBand;

import java.util.List;

/**
 * Rows of the user's bands for the device manager: the band's name over its address.
 */
public class DeviceManagerAdapter extends AbsListAdapter<WristBand> {

	public DeviceManagerAdapter(Context context, List<WristBand> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its two texts change.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		WristBand band = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(band.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(band.getAddress());
		return convertView;
	}
}
