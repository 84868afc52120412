/*
 * Binds SearchDevice models, held by AbsListAdapter, into device-search rows showing icon, name
 * and info, and highlights a row when its background field equals "background".
 */
package com.galnelor.abroad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.adapter.SearchDevice;

import java.util.List;

public class SearchDeviceAdapter extends AbsListAdapter<SearchDevice> {

	public SearchDeviceAdapter(Context mContext, List<SearchDevice> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a row only when there is no view to recycle and caches its child views in the
		// ViewHolder tag, so each view is looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_serch, null);
			holder = new ViewHolder();
			holder.image =(ImageView) convertView.findViewById(R.id.device_img);
			holder.deviceName=(TextView)convertView.findViewById(R.id.list_device_name);
			holder.deviceInfo=(TextView)convertView.findViewById(R.id.list_device_info);
			holder.layout=(RelativeLayout)convertView.findViewById(R.id.list_item_search);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//将model对象信息填充到item控件中
		holder.image.setBackground((getItem(position).getIcon()));
		holder.deviceName.setText(getItem(position).getDeviceName());
		holder.deviceInfo.setText(getItem(position).getDeviceInfo());
		// Both branches set a color, so a recycled row never keeps a previous row's highlight;
		// getBackground() must not be null, since equals is called on it.
		if (getItem(position).getBackground().equals("background")) {
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.search_background));
		}else {
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	public class ViewHolder{
		private ImageView       image;
		private TextView       deviceName;
		private TextView       deviceInfo;
		private RelativeLayout layout;

	}

}
