/*
 * Posts code 10003 to the screen's handler, so checkUpdate runs on the handler's thread rather
 * than on the thread running this task.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Message;

class CheckUpdateTask implements Runnable {
	BrushActivity siteActivity;
	CheckUpdateTask(BrushActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 10003;
		siteActivity.messageHandler.sendMessage(msg);
	}
}
