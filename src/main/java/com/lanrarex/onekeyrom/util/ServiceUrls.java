package com.lanrarex.onekeyrom.util;

public class ServiceUrls {
	public static String refreshServiceUrl = "http://service.example/RefreshService.asmx";
}
