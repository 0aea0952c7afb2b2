/*
 * Start button of the confirm screen: opens the start screen with the confirm activity's romPath
 * under the lowercase key rompath, then finishes the confirm screen so back skips it.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class StartClickListener implements View.OnClickListener {
	final SelfBrush_ConfirmActivity activity;

	StartClickListener(SelfBrush_ConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, SelfBrush_StartActivity.class);

		Bundle info = new Bundle();
		info.putString("rompath", activity.romPath);

		intent.putExtras(info);

		activity.startActivity(intent);
		activity.finish();
		
	}
	
}
