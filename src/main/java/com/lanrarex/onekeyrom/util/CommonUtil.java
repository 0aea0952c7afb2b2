/*
 * Static helpers: an emptiness test that also treats the literal texts "null" and "null null" as
 * empty, and an MD5 digest rendered as 32 lowercase hex characters. The class also holds two
 * string-prefix tables and one shared time formatter.
 */
package com.lanrarex.onekeyrom.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CommonUtil {

	private final static String[] unicomPrefixes = new String[] { "130", "131",
			"132", "133", "15" };
	private final static String[] mobilePrefixes = new String[] { "134", "135",
			"136", "137", "138", "139", "18" };

	private final static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss");
	static {
		// Fixing the zone at GMT+00:00 keeps formatted times from shifting with the device's
		// default time zone.
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	}

	/**
	 * Whitespace-only strings such as " " are not empty here.
	 */
	public static boolean isEmpty(String value) {
		if (value == null)
			return true;
		if (value.equals("null"))
			return true;
		if (value.equals(""))
			return true;
		if (value.equals("null null"))
			return true;
		return false;
	}

	/**
	 * 计算数据的MD5摘要，返回小写十六进制字符串，失败时返回null
	 */

	public static String md5Hex(byte[] source) {
		String s = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is sign-extended to int before the shift, so the mask is needed: byte
				// 0xA3 gives 'a' from the high nibble, then '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
