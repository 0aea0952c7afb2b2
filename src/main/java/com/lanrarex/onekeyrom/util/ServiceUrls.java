/*
 * Static service endpoints that SoapClient posts to. The fields are not final, so they can be
 * reassigned at run time.
 */
package com.lanrarex.onekeyrom.util;

public class ServiceUrls {
	public static String refreshServiceUrl = "http://service.example/RefreshService.asmx";
	public static String romListUrl = "http://service.example/RomList.aspx";
	public static String romDetailUrl = "http://service.example/RomDetail.aspx";
}
