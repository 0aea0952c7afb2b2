package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;

class DownloadInstallConfirmListener implements DialogInterface.OnClickListener{
	DownloadCompleteTask ts;
	DownloadInstallConfirmListener(DownloadCompleteTask ts) {
		this.ts = ts;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ts.siteActivity.installApk();
		ts.siteActivity.finish();
	}
}
