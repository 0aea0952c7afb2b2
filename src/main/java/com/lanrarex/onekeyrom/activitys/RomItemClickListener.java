package com.lanrarex.onekeyrom.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanrarex.onekeyrom.data.DeviceProfile;

class RomItemClickListener implements AdapterView.OnItemClickListener {
	final RomActivity romActivity;

	RomItemClickListener(RomActivity activity) {
		this.romActivity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click on a null or empty list is ignored.
		if (romActivity.romList == null || romActivity.romList.size() <= 0) {
			return;
		}
		Intent intent = new Intent(romActivity, RomDetailActivity.class);
		// The id goes out as the appId extra and the image URL as imgurl. The result comes back
		// under request code 100.
		intent.putExtra("appId", ((DeviceProfile) romActivity.romList.get(position)).getId());
		intent.putExtra("imgurl", ((DeviceProfile) romActivity.romList.get(position)).getImageUrl());
		romActivity.startActivityForResult(intent, 100);
	}
}
