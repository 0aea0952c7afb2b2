/*
 * Cancel button of the download-complete dialog. It does nothing itself, so clicking it only
 * closes the dialog.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;

class DownloadNoopListener implements DialogInterface.OnClickListener {
	DownloadCompleteTask task;
	DownloadNoopListener(DownloadCompleteTask task) {
		this.task = task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
