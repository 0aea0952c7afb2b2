/*
 * Confirm button of the delete dialog: deletes the ROM file picked by long press and drops its
 * name from the list.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Environment;
import android.view.View;

import java.io.File;

class RomDeleteClickListener implements View.OnClickListener {
	final SelectRomActivity activity;

	RomDeleteClickListener(SelectRomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// pendingCount holds the row position stored by the long press; the file is looked up by
		// name at the external storage root.
		String fileName = activity.romFiles
				.get(activity.pendingCount);
		String fullpath = Environment.getExternalStorageDirectory() + "/";
		File file = new File(fullpath + fileName);
		if (file.exists()) {
			file.delete();
		}
		// The name is removed even if the file was already gone, so list and disk stay in step.
		activity.romFiles.remove(activity.pendingCount);
		activity.adapter.notifyDataSetChanged();
		activity.deleteDialog.dismiss();
	}
}
