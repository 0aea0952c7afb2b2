/*
 * Computes a file's MD5 digest in 1024-byte chunks and renders it as 32 upper-case hex characters.
 * Any failure prints "error" and returns null.
 */
package com.lanrarex.onekeyrom.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    private static final char[] HEX_DIGITS = { 
        '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E',
        'F'};

    public static String getFileMd5(String path) {

		FileInputStream in = null;
		try {

			in  = new FileInputStream(path);
			byte [] buffer = new byte[1024];

			MessageDigest digest = MessageDigest.getInstance("MD5");
			int numRead = 0;

			while ((numRead=in.read(buffer))>0) {  
				digest.update(buffer,0,numRead);
			}
			in.close();

			return toHexString(digest.digest());
		} catch (Exception e) {
			System.out.println("error");
			try {
				if (in != null) in.close();
			} catch (IOException closeError) {
			}
			return null;
		}
    }

    public static String toHexString(byte[] b) {

	    StringBuilder sb = new StringBuilder(b.length * 2);
	
	    for (int i = 0; i < b.length; i++) {
	      // Masking with 0xf0 and 0x0f keeps negative bytes in the index range 0..15: (byte)0xAB
	      // is -85, giving 'A' from 0xA0 >>> 4 = 10 and 'B' from 11.
	      sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
	      sb.append(HEX_DIGITS[b[i] & 0x0f]);
	    }
	
	    return sb.toString();
    }
}
