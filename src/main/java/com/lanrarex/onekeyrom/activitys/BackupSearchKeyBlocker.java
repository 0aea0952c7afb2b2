/*
 * Key listener for a backup dialog. It reports the search key as handled by returning true, so
 * nothing reacts to it, and returns false so every other key is processed normally.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class BackupSearchKeyBlocker implements OnKeyListener {
	BackupActivity siteActivity;
	BackupSearchKeyBlocker(BackupActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return false;
		}
		
	}
}
