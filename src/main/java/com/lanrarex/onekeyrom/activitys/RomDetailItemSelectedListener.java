/*
 * Moves the detail screen's page indicator to each newly selected item's position; when the
 * selection is lost, the indicator stays where it was.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.widget.AdapterView;

class RomDetailItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final RomDetailActivity romDetailActivity;

	RomDetailItemSelectedListener(RomDetailActivity activity) {
		this.romDetailActivity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		romDetailActivity.pageIndicator.setCurrentPage(position);
	}

	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
