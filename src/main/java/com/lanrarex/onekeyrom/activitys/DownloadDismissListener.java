/*
 * Button handler for a download-screen dialog that only dismisses the dialog it was clicked in.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnClickListener {
	DownLoadActivity siteActivity;
	DownloadDismissListener(DownLoadActivity siteActivity) {
		this.siteActivity = siteActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
