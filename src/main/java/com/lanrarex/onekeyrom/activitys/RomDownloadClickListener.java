/*
 * Download button of one ROM row: builds a DownloadTask from the row's DeviceProfile, hands it to
 * the shared DownloadManager and reports the outcome by toast.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.lanrarex.onekeyrom.data.DeviceProfile;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;

class RomDownloadClickListener implements View.OnClickListener {
	final RomListAdapter adapter;
	private final DeviceProfile rom;

	RomDownloadClickListener(RomListAdapter adapter, DeviceProfile rom) {
		this.adapter = adapter;
		this.rom = rom;
	}

	@Override
	public void onClick(View v) {
		DownloadManager downloadManager = DownloadManager.getInstance();
		DownloadTask task = new DownloadTask();

		task.status = 0;
		task.size = rom.getSize();
		// The task URL is taken from the profile's product field.
		task.url = rom.getProduct();
		task.image = rom.getImageUrl();
		// The id must be an integer string, or parseInt throws.
		task.id = Integer.parseInt(rom.getId());
		task.name = rom.getName();
		task.md5 = rom.getMd5();
		task.progress = 0;
		// Without mounted external storage no task is added; the toast asks for an SD card and
		// warns against USB storage mode.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(adapter.context,
					"SD卡不存在，请不要开启U盘模式",
					Toast.LENGTH_LONG).show();
		} else {
			// A false result from addTask means the ROM is already queued; on success the new task
			// is paused right away by its id.
			if (downloadManager.addTask(task)) {
				downloadManager.pauseTask(task.id);
				Toast.makeText(adapter.context, "已添加下载任务列表中",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(adapter.context, "下载的ROM已经存在!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
