/*
 * Reads block counts through StatFs for the data directory and the external storage directory. It
 * multiplies them by the block size and formats the bytes as a GB string with two decimals.
 */
package com.lanrarex.onekeyrom.device;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * Storage figures of the phone's data partition and of the external storage, as text in GB.
 */
public class HardwareInfo {

	public static String getMobileVolume() {
		return totalGb(Environment.getDataDirectory());
	}

	public static String getMobileFreeVolume() {
		return freeGb(Environment.getDataDirectory());
	}

	public static String getSdVolume() {
		return totalGb(Environment.getExternalStorageDirectory());
	}

	public static String getSdFreeVolume() {
		return freeGb(Environment.getExternalStorageDirectory());
	}

	private static String totalGb(File path) {
		StatFs stat = new StatFs(path.getPath());
		return toGb(stat.getBlockCountLong() * stat.getBlockSizeLong());
	}

	private static String freeGb(File path) {
		StatFs stat = new StatFs(path.getPath());
		return toGb(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}

	private static String toGb(long bytes) {
		// Divides by 1024 cubed and formats with Locale.US so the decimal separator is always a
		// dot. For example, 34359738368 bytes gives "32.00".
		return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024 * 1024));
	}
}
