/*
 * Lazily creates one shared instance and fills its info on first use. getStorageInfo returns the
 * same object until refresh replaces it with a newly read path.
 */
package com.lanrarex.onekeyrom.storage;

import android.os.Environment;

/**
 * Finds the external storage card; refresh() looks again.
 */
public class StorageManager {
	private static StorageManager instance;
	private StorageInfo info;

	public static StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
			instance.refresh();
		}
		return instance;
	}

	public void refresh() {
		info = new StorageInfo(Environment.getExternalStorageDirectory().getPath());
	}

	public StorageInfo getStorageInfo() {
		return info;
	}
}
