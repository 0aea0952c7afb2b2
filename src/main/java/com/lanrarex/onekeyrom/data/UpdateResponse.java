package com.lanrarex.onekeyrom.data;

/**
 * checkUpdate copies version into latestVersion only when it is non-empty.
 */
public class UpdateResponse {
	public String version;
	public VersionInfo info;
	public String url;
	public String md5;
	public RomPackage romPackage;
	public long timestamp;
}
