/*
 * Moves the detail screen's page indicator to the position of the item the user taps, so the
 * indicator follows the tapped item.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.widget.AdapterView;

class RomDetailItemClickListener implements AdapterView.OnItemClickListener {
	final RomDetailActivity romDetailActivity;

	RomDetailItemClickListener(RomDetailActivity activity) {
		this.romDetailActivity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		romDetailActivity.pageIndicator.setCurrentPage(position);
	}
}
