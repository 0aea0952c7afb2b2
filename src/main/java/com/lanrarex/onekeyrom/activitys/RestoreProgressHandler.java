package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RestoreProgressHandler extends Handler {
	final RestoreActivity restoreActivity;

	RestoreProgressHandler(RestoreActivity activity) {
		this.restoreActivity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 10001, 10002 and 10003 cover contacts, call logs and SMS. Each carries an Integer
		// count in obj, adds one to finishedCount, and then asks showRestoreComplete to check.
		// Code 10004 carries the text of a task that failed; the progress dialog closes.
		switch (msg.what) {
		case 10001:
			restoreActivity.contactProgressText.setText(String.valueOf(msg.obj));
			// The text works for any obj, but this cast needs obj to be an Integer.
			restoreActivity.restoredContactCount = ((Integer) msg.obj).intValue();
			restoreActivity.contactProgress.setProgress(restoreActivity.restoredContactCount);
			restoreActivity.finishedCount++;
			restoreActivity.showRestoreComplete();
			break;
		case 10002:
			restoreActivity.callLogProgressText.setText(String.valueOf(msg.obj));
			restoreActivity.restoredCallLogCount = ((Integer) msg.obj).intValue();
			restoreActivity.callLogProgress.setProgress(restoreActivity.restoredCallLogCount);
			restoreActivity.finishedCount++;
			restoreActivity.showRestoreComplete();
			break;
		case 10003:
			restoreActivity.smsProgressText.setText(String.valueOf(msg.obj));
			restoreActivity.restoredSmsCount = ((Integer) msg.obj).intValue();
			restoreActivity.smsProgress.setProgress(restoreActivity.restoredSmsCount);
			restoreActivity.finishedCount++;
			restoreActivity.showRestoreComplete();
			break;
		case 10004:
			Toast.makeText(restoreActivity, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
			restoreActivity.progressDialog.dismiss();
			restoreActivity.restoreButton.setClickable(true);
			break;
		}
	}
}
