/*
 * Reads a stream to its end in 1024-byte chunks into memory and closes it. The caller gets every
 * byte and cannot reuse the stream.
 */
package com.lanrarex.onekeyrom.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
	public static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int len;
		while ((len = inputStream.read(bytes)) != -1) {
			outputStream.write(bytes, 0, len);
		}
		inputStream.close();
		byte[] byteData = outputStream.toByteArray();
		return byteData;
	}
}
