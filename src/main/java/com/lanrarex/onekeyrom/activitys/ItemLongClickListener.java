/*
 * Long-click listener for one DownloadingListAdapter row that resumes that row's download task, by
 * its id, through the DownloadManager singleton.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;

import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;

class ItemLongClickListener implements View.OnLongClickListener
{
	private final DownloadTask item;
	final DownloadingListAdapter owner;

	ItemLongClickListener(DownloadingListAdapter owner, DownloadTask item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v)
	{
		DownloadManager.getInstance().resumeTask(this.item.id);
		// Returning false reports the long click as not consumed.
		return false;
	}
}
