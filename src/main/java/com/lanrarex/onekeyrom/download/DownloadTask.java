/*
 * Holds one download's stored columns plus live display text, and starts or stops its worker.
 * resume spawns a DownloadThread that watches the running flag. pause and stop only clear that
 * flag and leave the thread to notice it and finish.
 */
package com.lanrarex.onekeyrom.download;

import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * One ROM download, kept in tbldownload. status: 0 waiting, 1 downloading, 2 done, 3 paused or
 * failed. Every change is reported to the handler as what = status code, obj = "id,info".
 */
public class DownloadTask {
	public int id;
	public String name;
	public String url;
	public String size;
	public String type;
	public int status;
	public String image;
	public String md5;
	public int progress;
	public int itemType;
	public String createTime;
	public int location;
	public String totalSize = "";
	public String downloadedSize = "";
	public String speed = "";
	/**
	 * Volatile because the UI thread writes it while the download thread reads it to know when to
	 * stop.
	 */
	public volatile boolean running = false;
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void notifyStatus(int taskId, int what, String info) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, taskId + "," + info));
		}
	}

	public void resume() {
		// The flag keeps a second thread from starting for the same task. Status 0 is reported
		// before the thread starts, so the waiting state shows first.
		if (!running) {
			running = true;
			notifyStatus(id, 0, "");
			new DownloadThread(this).start();
		}
	}

	/** A running task stops and its thread reports 3; one not running reports 3 at once. */
	public void pause() {
		if (running) {
			running = false;
		} else {
			notifyStatus(id, 3, "");
		}
	}

	/** Asks for the remove confirmation (7). */
	public void cancel() {
		notifyStatus(id, 7, "");
	}

	public void stop() {
		running = false;
	}

	public int fetchLength(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5 * 1000);
		try {
			// Returns -1 when the server gives no length, or one beyond int range. The connection
			// is dropped whether or not the call throws.
			return conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}

	public String formatSize(long bytes) {
		// Divides by 1024 squared. For example, 3145728 bytes gives "3.00MB".
		return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
	}
}
