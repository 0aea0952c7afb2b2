/*
 * Caches the child views of one ROM list row so RomListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.lanrarex.onekeyrom.activitys;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class RomListViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView freeType;
	public RatingBar rating;
	public TextView size;
	public ImageView downloadButton;
	final RomListAdapter adapter;
	public TextView version;
	
	public RomListViewHolder(RomListAdapter adapter) {
		this.adapter = adapter;
	}

}
