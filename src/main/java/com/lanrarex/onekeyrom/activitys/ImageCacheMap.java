package com.lanrarex.onekeyrom.activitys;

import java.io.File;
import java.util.HashMap;

import com.lanrarex.onekeyrom.util.CommonUtil;

final class ImageCacheMap extends HashMap {
	final ApkolApplication application;

	ImageCacheMap(ApkolApplication application) {
		this.application = application;
	}

	// Falls back to the cached image file on disk; queues a download when it is missing.
	public Object get(Object key) {
		if (super.containsKey(key)) {
			return super.get(key);
		}

		// The disk name is the MD5 hex of the key's bytes plus .jpg. Keys must be Strings or the
		// cast throws.
		String fileName = CommonUtil.md5Hex(((String) key).getBytes()) + ".jpg";
		File file = new File(application.filesPath + "/" + fileName);
		if ((file.exists()) && (file.isFile())) {
			// A disk hit is recorded in application.pathMap and returned as the absolute path.
			application.pathMap.put("" + key, file
					.getAbsolutePath());
			return file.getAbsolutePath();
		}

		application.fileCache.download(String.valueOf(key));
		// Null means the image is not ready yet, so callers must handle it.
		return null;
	}
}
