/*
 * Background job that waits three seconds and then asks the brush screen whether root is
 * available. It posts message 10001 to messageHandler when root is available and 10002 when it is
 * not, so exactly one message is sent.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Message;

class BrushCheckTask implements Runnable {
	BrushActivity siteActivity;
	BrushCheckTask(BrushActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		Boolean isRootSystem = siteActivity.isRootAvailable();
		if (isRootSystem) {
			msg.what = 10001;
			siteActivity.messageHandler.sendMessage(msg);
		} else if (!isRootSystem) {
			msg.what = 10002;
			siteActivity.messageHandler.sendMessage(msg);
		}
	}

}
