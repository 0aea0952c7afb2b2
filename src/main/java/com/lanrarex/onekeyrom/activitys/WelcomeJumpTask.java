/*
 * Runnable that leaves the welcome screen: it starts MainActivity, then finishes the welcome
 * activity so Back does not return to it.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Intent;

class WelcomeJumpTask implements Runnable {
	WelcomeActivity siteActivity;
	WelcomeJumpTask(WelcomeActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void run() {
		Intent intent = new Intent(siteActivity, MainActivity.class);
		siteActivity.startActivity(intent);
		siteActivity.finish();
	}
}
