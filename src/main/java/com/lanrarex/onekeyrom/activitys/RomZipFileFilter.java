/*
 * Accepts regular files whose path ends in .zip in any letter case; folders are rejected even with
 * that ending.
 */
package com.lanrarex.onekeyrom.activitys;

import java.io.File;
import java.io.FileFilter;

class RomZipFileFilter implements FileFilter {
	final SelectRomActivity activity;

	RomZipFileFilter(SelectRomActivity activity) {
		this.activity = activity;
	}

	public boolean accept(File pathname) {

		return pathname.isFile()&&pathname.getAbsolutePath().toLowerCase()
				.endsWith(".zip");
	}
}
