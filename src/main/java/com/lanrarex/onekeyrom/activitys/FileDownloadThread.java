/*
 * Worker thread that downloads the given URL with an Apache HttpClient GET. It streams the
 * response body into a file named by the brush screen's apkFileName on external storage, then
 * calls showUpdateResult. Network and file errors are only printed, so on failure showUpdateResult
 * is not called.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class FileDownloadThread extends Thread {
	BrushActivity siteActivity;
	private final String url;
	FileDownloadThread(BrushActivity siteActivity,String url) {
		this.siteActivity = siteActivity;
		this.url = url;
	}
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpEntity entity;
		try {
			HttpResponse response = client.execute(get);
			entity = response.getEntity();
			long length = entity.getContentLength();
			Log.isLoggable("DownTag", (int) length);
			InputStream isStream = entity.getContent();
			if (isStream == null) {
				throw new RuntimeException("isStream is null");
			}
			// FileOutputStream truncates any existing file of that name before writing.
			File file = new File(Environment.getExternalStorageDirectory(), siteActivity.apkFileName);
			FileOutputStream fileOutgoingStream = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			int ch = -1;
			// Copies in chunks of up to 1024 bytes and stops when read returns -1 at end of
			// stream, or 0. For example, a 2,500-byte body can be written as 1024, 1024 and 452
			// bytes.
			do {
				ch = isStream.read(buf);
				if (ch <= 0)
					break;
				fileOutgoingStream.write(buf, 0, ch);
			} while (true);

			isStream.close();
			fileOutgoingStream.close();
			// Called on this worker thread after both streams are closed, so the file is complete
			// by then.
			siteActivity.showUpdateResult();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
