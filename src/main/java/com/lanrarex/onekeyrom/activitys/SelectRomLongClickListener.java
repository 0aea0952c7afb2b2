/*
 * Long press on a ROM name stores its position in pendingCount and opens the delete dialog;
 * returning false leaves the event unconsumed.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;

class SelectRomLongClickListener implements View.OnLongClickListener {
	final SelectRomActivity activity;

	SelectRomLongClickListener(SelectRomActivity activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View v) {
		int key = (Integer) v.getTag();
		activity.pendingCount = key;
		activity.showDeleteConfirmDialog();
		return false;
	}
}
