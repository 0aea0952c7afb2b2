package com.lanrarex.onekeyrom.data;

/**
 * Fields start at 0 or an empty string until they are set.
 */
public class VersionInfo {
	
	public long size = 0;
	public String version = "";
	public String changelog = "";
	public int versionCode = 0;
	public int minVersion = 0;
}
