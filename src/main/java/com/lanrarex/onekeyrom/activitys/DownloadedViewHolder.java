package com.lanrarex.onekeyrom.activitys;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one downloaded-list row, found once and stored in the row's tag, plus the
 * adapter that created it.
 */
public class DownloadedViewHolder {
	public ImageView icon;
	public TextView nameView;
	public TextView sizeView;
	public ImageView rankView;
	public Button brushButton;
	final DownloadedListAdapter adapter;
	public DownloadedViewHolder(DownloadedListAdapter adapter) {
		this.adapter = adapter;
	}
}
