/*
 * Downloads each URL on its own thread and allows only one download of that URL at a time. It
 * writes to a .part file and then renames it. The final path goes into the shared map only when
 * both the copy and the rename succeed.
 */
package com.lanrarex.onekeyrom.cache;

import com.lanrarex.onekeyrom.io.FileUtils;
import com.lanrarex.onekeyrom.util.CommonUtil;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fetches pictures in the background into filesPath, named by the MD5 of the URL plus ".jpg",
 * and records each finished file's path in pathMap under its URL.
 */
public class FileCache {
	private final String filesPath;
	private final Map pathMap;
	private final Set pending = new HashSet();

	public FileCache(String filesPath, Map pathMap) {
		this.filesPath = filesPath;
		this.pathMap = pathMap;
	}

	public void download(final String url) {
		synchronized (pending) {
			// A URL that is already in flight is dropped. Once its thread ends, whether it
			// succeeded or failed, the same URL can be asked for again.
			if (!pending.add(url)) {
				return;
			}
		}
		new Thread() {
			public void run() {
				// The name depends only on the URL, so asking for the same URL again overwrites
				// the same file.
				String path = filesPath + "/" + CommonUtil.md5Hex(url.getBytes()) + ".jpg";
				try {
					// written aside first, so a half-written picture is never found
					if (FileUtils.copyStreamToFile(new URL(url).openStream(), path + ".part") == 0
							&& new File(path + ".part").renameTo(new File(path))) {
						// Only a zero result from copyStreamToFile followed by a successful rename
						// publishes the path. Any other outcome leaves the map without an entry
						// for this URL.
						pathMap.put(url, path);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (pending) {
					pending.remove(url);
				}
			}
		}.start();
	}
}
