/*
 * List adapter for finished downloads. It wraps a caller-supplied list of DownloadTask objects and
 * builds each row from the downloaded_item layout. Recycled views are reused together with the
 * DownloadedViewHolder kept in the view's tag. Each row shows the task's icon, name and downloaded
 * size, and its flash button gets a new DownloadedBrushClickListener bound to that row's task.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.download.DownloadTask;
import com.lanrarex.onekeyrom.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class DownloadedListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, which is kept by reference. Changes
	 * made to that list appear after notifyDataSetChanged.
	 */
	public List items = new ArrayList();
	private LayoutInflater inflater;
	private Settings callback = null;
	public int pageSize = 10;
	ListView listView= null;
	public DownloadedListAdapter(Context context, List items,ListView listView) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		setCallback(new Settings());
		this.listView = listView;
	}
	public void setCallback(Settings callback) {
		this.callback = callback;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids do not identify items.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadTask item = (DownloadTask)items.get(position);
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.downloaded_item, parent, false);
		}
		// A holder is created only the first time a view is inflated. A recycled view brings its
		// holder along in its tag, so findViewById runs once per view.
		DownloadedViewHolder holder = (DownloadedViewHolder) view.getTag();
		if (holder == null) {
			holder = new DownloadedViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.imgpic);
			holder.nameView = (TextView) view.findViewById(R.id.tv_resouce_name);
			holder.sizeView = (TextView) view.findViewById(R.id.itemsize);
			holder.rankView = (ImageView) view.findViewById(R.id.itemrank);
			holder.brushButton = (Button) view.findViewById(R.id.btnBrush);
			view.setTag(holder);
		}
		// The listener is set on every bind, because a recycled button still holds the listener of
		// the row it showed before.
		holder.brushButton.setOnClickListener(new DownloadedBrushClickListener(this,item));
		if (item != null) {
			// The icon comes from ApkolApplication, with R.drawable.icon as the fallback. Any
			// exception is ignored, and the row keeps its current background.
			try {
				String imageUrl = item.image;
				Drawable drawable = ApkolApplication.getInstance().getDrawable(imageUrl, R.drawable.icon);
				holder.icon.setBackgroundDrawable(drawable);
			} catch (Exception e) {
			}
			holder.nameView.setText(item.name);
			// This column shows downloadedSize alone, not the downloaded/total pair used in the
			// downloading list.
			holder.sizeView.setText(item.downloadedSize);
		}
		return view;
	}
}
