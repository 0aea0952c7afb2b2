/*
 * Back button of the confirm dialog: opens MainActivity from the confirm activity, then dismisses
 * that activity's confirmDialog.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Intent;
import android.view.View;

class ConfirmBackClickListener implements View.OnClickListener {
	final SelfBrush_ConfirmActivity activity;

	ConfirmBackClickListener(SelfBrush_ConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.confirmDialog.dismiss();
	}
}
