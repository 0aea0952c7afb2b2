/*
 * Public-field version record where the numbers start at 0 and the strings start empty rather than
 * null.
 */
package com.lanrarex.onekeyrom.data;

public class VersionInfo {
	
	public long id = 0;
	public String url = "";
	public String md5 = "";
	public int order = 0;
	public int version = 0;
}
