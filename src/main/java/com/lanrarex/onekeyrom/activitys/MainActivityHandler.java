/*
 * Handler that asks MainActivity to refresh its downloading count for every message, whatever its
 * what value.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;

class MainActivityHandler extends Handler
{
	final MainActivity activity;

	MainActivityHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		this.activity.refreshDownloadingNum();
	}
}
