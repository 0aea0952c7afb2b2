/*
 * Click handler for a downloading row's start button, which is visible when the task's status is
 * 3. It resumes the bound task by id through the DownloadManager singleton.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.view.View.OnClickListener;

import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;

class DownloadingStartListener implements OnClickListener {
	private final DownloadTask item;
	final DownloadingListAdapter adapter;

	DownloadingStartListener(DownloadingListAdapter adapter, DownloadTask item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		DownloadManager downloadManager = DownloadManager.getInstance();
		downloadManager.resumeTask(item.id);
	}
}
