/*
 * Plain public fields that group one DownloadingListAdapter row's title, detail and summary texts,
 * its icon and its progress bar, tied to the owning adapter.
 */
package com.lanrarex.onekeyrom.activitys;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder
{
	public TextView title;
	public TextView detail;
	public TextView summary;
	public ImageView icon;
	public ProgressBar progressBar;
	final DownloadingListAdapter owner;

	public ViewHolder(DownloadingListAdapter owner)
	{
		this.owner = owner;
	}
}
