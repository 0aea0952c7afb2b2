/*
 * Toggles the version-update setting on the settings screen using the flag stored in
 * UpdateManager. When the flag reads true, the first switch shows the off image and the toast says
 * updates were turned off. Otherwise the switch shows the on image with a turned-on toast.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;

class VersionUpdateToggleListener implements OnClickListener {
	SystemSetActivity siteActivity;
	VersionUpdateToggleListener(SystemSetActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void onClick(View v) {
		UpdateManager updateManager = UpdateManager.getInstance();
		boolean queryOpen = updateManager.isVersionUpgrade(siteActivity.context);
		if (queryOpen) {
			siteActivity.switchOne.setImageResource(R.drawable.slip_bg_off);
			UpdateManager.getInstance().setVersionUpgrade(siteActivity, true);
			Toast.makeText(siteActivity, "亲,您关闭了版本更新", Toast.LENGTH_SHORT).show();
		} else {
			siteActivity.switchOne.setImageResource(R.drawable.slip_bg_on);
			UpdateManager.getInstance().setVersionUpgrade(siteActivity, false);
			Toast.makeText(siteActivity, "亲,您开启了版本更新", Toast.LENGTH_SHORT).show();
		}
		// This last write stores the inverse of the value read at the start, so true becomes false
		// and false becomes true.
		updateManager.setVersionUpgrade(siteActivity.context, !queryOpen);
	}
}
