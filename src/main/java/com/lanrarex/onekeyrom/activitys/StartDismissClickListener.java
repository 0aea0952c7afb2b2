/*
 * Closes the start screen's exit dialog; the activity keeps running.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;

class StartDismissClickListener implements View.OnClickListener {
	final SelfBrush_StartActivity activity;

	StartDismissClickListener(SelfBrush_StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.exitDialog.dismiss();
	}
}
