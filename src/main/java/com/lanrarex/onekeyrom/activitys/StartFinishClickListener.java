/*
 * Exit confirmation on the start screen: finishes the activity, then dismisses its exit dialog.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;

class StartFinishClickListener implements View.OnClickListener {
	final SelfBrush_StartActivity activity;

	StartFinishClickListener(SelfBrush_StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
		activity.exitDialog.dismiss();
	}
}
