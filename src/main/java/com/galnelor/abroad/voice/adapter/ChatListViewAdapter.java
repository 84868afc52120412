/*
 * Builds every chat row in code: a vertical layout with a centred grey date above a rounded
 * message bubble. The bubble's colour and side are fixed when the row is created. For that reason
 * getItemViewType splits replies and user messages into two recycling pools. getView creates a row
 * and its holder once and, for a recycled row, only rebinds the text.
 */
package com.galnelor.abroad.voice.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.voice.moldel.ChatMsgEntity;

import java.util.List;

/**
 * The voice chat: assistant replies (msgType true) on the left, the user's words on the right,
 * each under its date when it has one. Clickable spans in a message work as links.
 */
public class ChatListViewAdapter extends BaseAdapter {

	/**
	 * These values go to the list's recycler as type indices and must stay below getViewTypeCount,
	 * which is 2.
	 */
	private static final int TYPE_REPLY = 0;
	private static final int TYPE_USER = 1;

	private Context mContext;
	private List<ChatMsgEntity> mList;

	/**
	 * The list is kept by reference, so added messages show after notifyDataSetChanged.
	 */
	public ChatListViewAdapter(Context context, List<ChatMsgEntity> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when a message is inserted before others.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).isMsgType() ? TYPE_REPLY : TYPE_USER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The list recycles a row only into a position of the same type, so a reused convertView
		// already has the right bubble colour and side.
		boolean reply = getItemViewType(position) == TYPE_REPLY;
		if (convertView == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			// The value is 10dp; at density 3 this gives 30px of side padding and corner radius,
			// and 15px of vertical row padding.
			int padding = (int) (10 * density);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			holder = new ViewHolder();
			holder.date = new TextView(mContext);
			holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.date.setTextColor(0xff999999);
			LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dateParams.gravity = Gravity.CENTER_HORIZONTAL;
			row.addView(holder.date, dateParams);
			holder.message = new TextView(mContext);
			holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.message.setTextColor(0xff333333);
			holder.message.setPadding(padding, padding, padding, padding);
			// This makes ClickableSpans inside the SpannableString respond to taps.
			holder.message.setMovementMethod(LinkMovementMethod.getInstance());
			GradientDrawable bubble = new GradientDrawable();
			bubble.setCornerRadius(padding);
			bubble.setColor(reply ? 0xffffffff : 0xffa0e759);
			holder.message.setBackground(bubble);
			LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			messageParams.gravity = reply ? Gravity.LEFT : Gravity.RIGHT;
			row.addView(holder.message, messageParams);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMsgEntity entity = mList.get(position);
		holder.date.setText(entity.getDate());
		// An empty or null date hides the line so the row leaves no blank gap. It is set on every
		// bind because a recycled row may have been hidden before.
		holder.date.setVisibility(TextUtils.isEmpty(entity.getDate()) ? View.GONE : View.VISIBLE);
		holder.message.setText(entity.getMessage());
		return convertView;
	}

	/**
	 * The holder is stored as the row's tag, so a recycled row needs no lookup of its two
	 * TextViews.
	 */
	class ViewHolder {
		private TextView date;
		private TextView message;
	}
}
