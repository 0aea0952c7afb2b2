/*
 * Runs on the looper that owns it and turns message codes into changes on the brush screen. Codes
 * 10001 and 10002 set the root status text, and 10003 runs the update check. Any other code shows
 * the unknown text.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;

class BrushActivityHandler extends Handler {
	BrushActivity siteActivity;
	BrushActivityHandler(BrushActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// root available
			case 10001:
				siteActivity.baseVersionView.setText("已获取");
				break;
			// root unavailable
			case 10002:
				siteActivity.baseVersionView.setText("未获取");
				break;
			// check for an update
			case 10003:
				try {
					siteActivity.checkUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				siteActivity.baseVersionView.setText("未知");
				break;
		}
		super.handleMessage(msg);
	}
}
