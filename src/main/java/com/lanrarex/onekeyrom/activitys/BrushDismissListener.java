package com.lanrarex.onekeyrom.activitys;

import android.view.View;
import android.view.View.OnClickListener;

import com.lanrarex.onekeyrom.data.UpdateManager;

/**
 * Click handler for the update dialog's other button. It stores false for the version-upgrade
 * setting through UpdateManager, using the parent activity as context, then cancels the dialog.
 */
class BrushDismissListener implements OnClickListener {
	BrushActivity siteActivity;
	BrushDismissListener(BrushActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override
	public void onClick(View v) {
		UpdateManager.getInstance().setVersionUpgrade(siteActivity.getParent(), false);
		siteActivity.updateDialog.cancel();
	}

}
