/*
 * Feeds a list view with SettingItem rows in the order they were added, using the position as the
 * item id. compact chooses, once for the whole adapter, between the platform's one-line and
 * two-line row layouts. The adapter shows title and, in the two-line layout, summary; checkable
 * and checked are not displayed.
 */
package com.velvinia.touch_u.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings list: a title per row and, unless compact, its summary below.
 */
public class MenuAdapter extends BaseAdapter {
	private final Context context;
	private final boolean compact;
	private final List<SettingItem> items = new ArrayList<SettingItem>();

	public MenuAdapter(Context context, boolean compact) {
		this.context = context;
		this.compact = compact;
	}

	public void addItem(SettingItem item) {
		items.add(item);
	}

	/**
	 * Changes only the stored item; the list shows the new summary once it redraws. A position
	 * outside 0 to count − 1 throws.
	 */
	public void setItemSummary(int position, String summary) {
		items.get(position).summary = summary;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SettingItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, which works because every row in one adapter uses
		// the same layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(compact ? android.R.layout.simple_list_item_1
					: android.R.layout.simple_list_item_2, parent, false);
		}
		SettingItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
		// simple_list_item_1 has no text2, so compact rows skip the summary.
		if (!compact) ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.summary);
		return convertView;
	}
}
