/*
 * Select button of a ROM row: opens the flashing screen with romPath, the folder path joined to
 * the name with no separator, and the bare name as romName.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

class SelectRomItemClickListener implements View.OnClickListener {
	final SelectRomActivity activity;

	SelectRomItemClickListener(SelectRomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int key = (Integer) v.getTag();
		String fileName = activity.romFiles.get(key);
		Log.i("SelectRomActivity", "filepath= " + activity.romPath + "///fileName= " + fileName);
		Intent intent = new Intent(activity, SelfBrush_RomActivity.class);
		intent.setAction("apkol.flashtool");
		Bundle info = new Bundle();
		// romPath must already end with a slash, or the path runs into the name.
		info.putString("romPath", activity.romPath + fileName);
		info.putString("romName", fileName);
		intent.putExtras(info);
		// Finishing first means back does not return to the select screen.
		activity.finish();
		activity.startActivity(intent);
	}
}
