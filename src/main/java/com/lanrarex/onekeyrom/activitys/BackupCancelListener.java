/*
 * Resets the backup screen when its confirm dialog is cancelled. It makes the backup button
 * clickable again, zeroes all three counts and dismisses the dialog.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.view.View.OnClickListener;

class BackupCancelListener implements OnClickListener {
	BackupActivity siteActivity;
	BackupCancelListener(BackupActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void onClick(View v) {
		siteActivity.backupButton.setClickable(true);
		siteActivity.contactCount = 0;
		siteActivity.smsCount = 0;
		siteActivity.callLogCount = 0;
		siteActivity.confirmDialog.dismiss();
	}
}
