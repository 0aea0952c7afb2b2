/*
 * Handles the ROM detail reply, code 115. The loading dialog closes first in every case.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanrarex.onekeyrom.data.DeviceProfile;
import com.lanrarex.onekeyrom.util.UiUtil;

class RomDetailMessageHandler extends Handler {
	final RomDetailActivity romDetailActivity;

	RomDetailMessageHandler(RomDetailActivity activity) {
		this.romDetailActivity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 115:
			UiUtil.dismissProgress(romDetailActivity.loadingDialog);
			// Only arg1 of 3 counts as a usable reply; otherwise a weak-network toast shows and
			// romInfo is left as it was.
			if (msg.arg1 != 3) {
				Toast.makeText(romDetailActivity, "亲，网络不给力！", Toast.LENGTH_LONG).show();
				return;
			}
			romDetailActivity.romInfo = ((DeviceProfile) msg.obj);
			if (romDetailActivity.romInfo != null) {
				// A tab is put before the product text; a null profile skips this but still
				// reaches refreshDetail.
				romDetailActivity.romInfo.setProduct("\t" + romDetailActivity.romInfo.getProduct());
			}
			romDetailActivity.refreshDetail();
		}
	}
}
