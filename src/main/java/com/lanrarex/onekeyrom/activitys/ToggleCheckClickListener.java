/*
 * Flips the confirm screen's lightImage between the dark and light pictures on each click.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;

import com.lanrarex.onekeyrom.R;

class ToggleCheckClickListener implements View.OnClickListener {
	final SelfBrush_ConfirmActivity activity;
	int clickCount = 1;

	ToggleCheckClickListener(SelfBrush_ConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Starting from 1, the first click gives 2 (even, dark) and the next gives 3 (odd, light),
		// which resets it to 1, so the count never grows past 3.
		clickCount++;
		if (clickCount % 2 == 0) {
			activity.lightImage.setImageResource(R.drawable.xz_dark);
		} else {
			activity.lightImage.setImageResource(R.drawable.xz_light);
			clickCount = 1;
		}
	}
}
