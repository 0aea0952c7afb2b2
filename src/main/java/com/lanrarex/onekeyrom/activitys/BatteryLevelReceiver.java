/*
 * Broadcast receiver that writes the battery "level" extra, read with a default of 0, into the
 * brush screen's battery text view with a percent sign appended.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {
	BrushActivity siteActivity;
	BatteryLevelReceiver(BrushActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra("level", 0);
		intent.getIntExtra("scale", 100);
		siteActivity.batteryView.setText(String.valueOf(level * 100 / 100) + "%");
	}
}
