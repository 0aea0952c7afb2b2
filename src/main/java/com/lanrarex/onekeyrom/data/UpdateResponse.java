package com.lanrarex.onekeyrom.data;

/**
 * checkUpdate copies machineName into UpdateManager.machineName only when it is non-empty.
 */
public class UpdateResponse {
	public String machineName;
	public VersionInfo attachment;
	public String showName;
	public String deviceCode;
	public RomPackage flowFile;
	public long planId;
}
