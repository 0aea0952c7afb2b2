/*
 * Handler tied to an ApkolApplication whose handleMessage ignores every message: its switch has
 * only a default case, and that case returns.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;

class ApplicationHandler extends Handler
{
	final ApkolApplication application;

	ApplicationHandler(ApkolApplication application)
	{
		this.application = application;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		default:
			return;
		}
	}
}
