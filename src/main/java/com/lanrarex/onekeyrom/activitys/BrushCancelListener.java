package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler on the update dialog. It starts the download through the brush screen, then
 * cancels the update dialog.
 */
class BrushCancelListener implements OnClickListener {
	BrushActivity siteActivity;
	BrushCancelListener(BrushActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void onClick(View v) {
		siteActivity.startDownload();
		siteActivity.updateDialog.cancel();
	}
}
