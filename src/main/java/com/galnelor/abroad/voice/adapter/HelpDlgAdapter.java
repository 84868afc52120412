/*
 * Adapts a list of help strings to a ListView, showing each string as one inflated row. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag, so the TextView lookup runs
 * only when a row is first inflated. Item ids are simply the positions.
 */
package com.galnelor.abroad.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.abroad.R;

import java.util.List;

public class HelpDlgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Read directly on each call, so changes to this list show up after the list is redrawn.
	 */
	List<String> strHelp;

	public HelpDlgAdapter(Context context, List<String> strHelp) {
		this.strHelp = strHelp;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return strHelp.size();
	}

	@Override
	public Object getItem(int position) {
		return strHelp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_voicechat_help_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvItem = (TextView) convertView.findViewById(R.id.textHelpItem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips setText, so a recycled row keeps the text it showed before.
		if (strHelp.get(position) != null) {
			viewHolder.tvItem.setText(strHelp.get(position));
		}

		return convertView;
	}


	class ViewHolder {
		public TextView tvItem;
	}


}
