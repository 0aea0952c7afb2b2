/*
 * Confirm button of the download-complete dialog. It installs the APK through the brush screen,
 * then finishes that screen.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;

class DownloadInstallConfirmListener implements DialogInterface.OnClickListener{
	DownloadCompleteTask task;
	DownloadInstallConfirmListener(DownloadCompleteTask task) {
		this.task = task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.siteActivity.installApk();
		task.siteActivity.finish();
	}
}
