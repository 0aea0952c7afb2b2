/*
 * Toggles the network-type reminder on the settings screen using the flag stored in UpdateManager.
 * When the flag reads true, the second switch shows the off image and the toast says the reminder
 * was turned off. Otherwise the switch shows the on image with a turned-on toast.
 */
package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;

class NetworkTipToggleListener implements OnClickListener {
	SystemSetActivity siteActivity;
	NetworkTipToggleListener(SystemSetActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void onClick(View v) {
		UpdateManager updateManager = UpdateManager.getInstance();
		boolean queryOpen = updateManager.isWifiStatus(siteActivity.context);
		if (queryOpen) {
			siteActivity.switchTwo.setImageResource(R.drawable.slip_bg_off);
			UpdateManager.getInstance().setWifiStatus(siteActivity, true);
			Toast.makeText(siteActivity, "亲,您关闭了网络类型提醒", Toast.LENGTH_SHORT).show();
		} else {
			siteActivity.switchTwo.setImageResource(R.drawable.slip_bg_on);
			UpdateManager.getInstance().setWifiStatus(siteActivity, false);
			Toast.makeText(siteActivity, "亲,您开启了网络类型提醒", Toast.LENGTH_SHORT).show();
		}
		// This last write stores the inverse of the value read at the start, so true becomes false
		// and false becomes true.
		updateManager.setWifiStatus(siteActivity.context, !queryOpen);
    }
}
