/*
 * Holds one select row's name view and select button, so recycled rows skip the lookup.
 */
package com.lanrarex.onekeyrom.activitys;

import android.widget.Button;
import android.widget.TextView;

class SelectRomViewHolder {
	final SelectRomActivity activity;
	TextView name;
	Button selectButton;

	SelectRomViewHolder(SelectRomActivity activity) {
		this.activity = activity;
	}
}
