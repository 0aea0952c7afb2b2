/*
 * Confirm button of the delete dialog. It removes the task for the stored position from the
 * download manager, reloads both lists, then dismisses the dialog.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;

class DownloadRemoveListener implements DialogInterface.OnClickListener {
	DownLoadActivity siteActivity;
	private final int position;
	DownloadRemoveListener(DownLoadActivity siteActivity,int position) {
		this.siteActivity = siteActivity;
		this.position = position;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		siteActivity.downloadManager.removeTask(position);
		siteActivity.refreshLists();
		dialog.dismiss();
	}
}
