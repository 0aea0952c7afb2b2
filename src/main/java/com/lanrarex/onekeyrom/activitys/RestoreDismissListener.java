/*
 * Closes the restore confirmation dialog and resets the screen for another run: the button becomes
 * clickable again and the three restored counts return to zero.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;

class RestoreDismissListener implements View.OnClickListener {
	final RestoreActivity restoreActivity;

	RestoreDismissListener(RestoreActivity activity) {
		this.restoreActivity = activity;
	}

	public void onClick(View confirmView) {
		restoreActivity.restoreButton.setClickable(true);
		restoreActivity.restoredContactCount = 0;
		restoreActivity.restoredCallLogCount = 0;
		restoreActivity.restoredSmsCount = 0;
		restoreActivity.confirmDialog.dismiss();
	}
	
}
