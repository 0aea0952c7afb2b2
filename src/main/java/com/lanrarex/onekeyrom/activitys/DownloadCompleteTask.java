/*
 * Runnable run after the download finishes. It cancels the download progress dialog, then shows a
 * dialog on the parent activity that asks whether to install the new app.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.AlertDialog;

class DownloadCompleteTask implements Runnable {
	BrushActivity siteActivity;
	DownloadCompleteTask(BrushActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void run() {
		siteActivity.downloadProgressDialog.cancel();
		new AlertDialog.Builder(siteActivity.getParent())
		.setTitle("下载完成")
		.setMessage("是否安装新的应用")
		.setPositiveButton("确定", new DownloadInstallConfirmListener(this))
		.setNegativeButton("取消", new DownloadNoopListener(this))
		.create().show();
	}
}
