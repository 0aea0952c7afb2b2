/*
 * Immutable path holder. Only code in this package, such as StorageManager, can create one, since
 * the constructor is package-private.
 */
package com.lanrarex.onekeyrom.storage;

/**
 * The external storage card as StorageManager last found it.
 */
public class StorageInfo {
	private final String path;

	StorageInfo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
