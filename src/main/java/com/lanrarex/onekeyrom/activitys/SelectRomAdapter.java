/*
 * Lists ROM file names on the select screen, one row each with a name and a select button. Both
 * views carry the row position as their tag, and the activity's long-click and select listeners
 * read that tag to find the file in romFiles.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarex.onekeyrom.R;

import java.util.ArrayList;

class SelectRomAdapter extends BaseAdapter {
	final SelectRomActivity activity;
	private LayoutInflater inflater;
	/**
	 * Holds the list given, or a new empty one for null; it only sets the row count, while getView
	 * reads names from activity.romFiles, so both must have the same length.
	 */
	private ArrayList items;

	public SelectRomAdapter(SelectRomActivity activity, Context context, ArrayList items) {

		this.activity = activity;
		if (items != null)
			this.items = items;
		else {
			this.items = new ArrayList();
		}
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SelectRomViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_rom_item, null);

			viewHolder = new SelectRomViewHolder(activity);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tvRomName);
			viewHolder.selectButton = (Button) convertView.findViewById(R.id.btnSelect_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectRomViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(activity.romFiles.get(position));
		viewHolder.name.setOnLongClickListener(activity.dialogListener);
		// Tags and listeners are set on every bind, because a recycled row may have shown a
		// different position before.
		viewHolder.name.setTag(position);
		viewHolder.selectButton.setTag(position);
		viewHolder.selectButton.setOnClickListener(activity.itemListener);
		return convertView;
	}
}
