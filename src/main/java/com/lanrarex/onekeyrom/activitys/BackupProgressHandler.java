/*
 * Applies backup results on the handler's thread to the backup screen. Each success code carries
 * an Integer count in msg.obj, which is shown as text, stored in the activity and set as progress.
 * finishedTasks is then incremented and showBackupResult is called. Code 10004 carries error text
 * instead.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class BackupProgressHandler extends Handler {
	BackupActivity siteActivity;
	BackupProgressHandler(BackupActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// contacts
			case 10001:
				siteActivity.contactProgressText.setText(String.valueOf(msg.obj));
				// msg.obj must be an Integer here. Any other type throws ClassCastException after
				// the text has already been set.
				siteActivity.contactCount = (Integer) (msg.obj);
				siteActivity.contactProgress.setProgress(siteActivity.contactCount);
				// showBackupResult runs after each increment, so it sees a running total: 1 after
				// the first kind finishes, 3 after all three.
				siteActivity.finishedTasks++;
				siteActivity.showBackupResult();
				break;
			// messages
			case 10003:
				siteActivity.smsProgressText.setText(String.valueOf(msg.obj));
				siteActivity.smsCount = (Integer) (msg.obj);
				siteActivity.smsProgress.setProgress(siteActivity.smsCount);
				siteActivity.finishedTasks++;
				siteActivity.showBackupResult();
				break;
			// call log
			case 10002:
				siteActivity.callLogProgressText.setText(String.valueOf(msg.obj));
				siteActivity.callLogCount = (Integer) (msg.obj);
				siteActivity.callLogProgress.setProgress(siteActivity.callLogCount);
				siteActivity.finishedTasks++;
				siteActivity.showBackupResult();
				break;
			// a task that failed: its text, and the progress dialog closes
			case 10004:
				Toast.makeText(siteActivity, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
				// Failure closes the progress dialog and makes the button clickable so the backup
				// can be started again. finishedTasks and the counts are left as they are.
				siteActivity.progressDialog.dismiss();
				siteActivity.backupButton.setClickable(true);
				break;
		}
	}
}
