package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;

class DownloadNoopListener implements DialogInterface.OnClickListener {
	DownloadCompleteTask dst;
	DownloadNoopListener(DownloadCompleteTask dst) {
		this.dst = dst;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
