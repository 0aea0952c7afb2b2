/*
 * Cancel button of the delete dialog: closes it and leaves the file and the list as they are.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;

class SelectRomCancelListener implements View.OnClickListener {
	final SelectRomActivity activity;

	SelectRomCancelListener(SelectRomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}
}
