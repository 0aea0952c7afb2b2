/*
 * Click handler for a downloaded row's flash button. It opens SelfBrush_RomActivity with the
 * action "downloadeApdater" and a "path" extra that points to the item's zip.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanrarex.onekeyrom.download.DownloadTask;

class DownloadedBrushClickListener implements OnClickListener {
	private final DownloadTask item;
	DownloadedListAdapter adapter;
	DownloadedBrushClickListener(DownloadedListAdapter adapter,DownloadTask item) {
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), SelfBrush_RomActivity.class);
		intent.setAction("downloadeApdater");
		// The path is built from the task id: id 7 gives external storage + "/7.zip". The file
		// must exist under that name.
		intent.putExtra("path", Environment.getExternalStorageDirectory() + "/" + item.id + ".zip");
		v.getContext().startActivity(intent);
	}
}
