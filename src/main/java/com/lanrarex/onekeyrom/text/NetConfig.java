/*
 * Global mutable flag, false until other code sets it.
 */
package com.lanrarex.onekeyrom.text;

/**
 * Whether the active network is a WAP one, so requests go through the WAP gateway.
 */
public class NetConfig {
	public static boolean isWap = false;
}
