/*
 * Process-wide image cache: decoded bitmaps are kept in memory by URL, and pathMap gives a local
 * file path to fall back on when a URL is not yet in memory. The constructor publishes the
 * instance for getInstance. onCreate builds the FileCache over pathMap and seeds the cache with a
 * default bitmap under the key "defaultBitmap". loadBitmap chains memory, file and resource
 * lookups; getBitmap and putBitmap lock bitmapCache itself while reading or replacing entries.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.cache.FileCache;
import com.lanrarex.onekeyrom.text.NetConfig;
import com.lanrarex.onekeyrom.text.StringUtils;
import com.lanrarex.onekeyrom.util.CommonUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ApkolApplication extends Application {
	/**
	 * Raw map from key string to Bitmap; the "defaultBitmap" entry shares the same key space as
	 * the URLs.
	 */
	private HashMap  bitmapCache = new HashMap();
	private Handler handler = new ApplicationHandler(this);
	
	private static ApkolApplication instance;
	
	
	Context context;
	String filesPath;
	
	FileCache fileCache = null;
	
	public final Map pathMap = new ImageCacheMap(this);
	
	

	public ApkolApplication() {
		super();
	    Log.w("ApkolApplication", "ApkolApplication()");
		ApkolApplication.instance = this;
		this.context = this;
	}
	
	public static ApkolApplication getInstance() {
		return ApkolApplication.instance;
	}
	
	
	public Bitmap getBitmap(String url) {
		synchronized (bitmapCache) {
			Bitmap cachedBitmap = null;
			if (!CommonUtil.isEmpty(url)) {
				cachedBitmap = (Bitmap) bitmapCache.get(url);
			}
			return cachedBitmap;
		}
	}
	
	public Drawable getDrawable(String url, int defaultImgId) {
		Bitmap tmpBitmap = loadBitmap(url, defaultImgId);
		if (tmpBitmap != null) {
			return new BitmapDrawable(tmpBitmap);
		}
		return null;
	}

	/**
	 * Replacing an existing URL recycles the old bitmap first, so any drawable still built on it
	 * can no longer be drawn. The default bitmap lives in this same map, so a put under
	 * "defaultBitmap" would recycle it.
	 */
	public void putBitmap(String url, Bitmap bitmap) {
		synchronized (bitmapCache) {
			if (bitmapCache.containsKey(url)) {
				Bitmap recycleBitmap = (Bitmap) bitmapCache.get(url);
				if (recycleBitmap != null && !recycleBitmap.isRecycled()) {
					recycleBitmap.recycle();
				}
				bitmapCache.remove(url);
			}
			bitmapCache.put(url, bitmap);
		}
	}
	
	
	
	
	/**
	 * For a non-empty URL the order is memory cache, then the file named by pathMap, which is
	 * cached on a successful decode. If both miss, an id of R.drawable.icon yields the stored
	 * default bitmap and any other id returns null at once. Only a null or empty URL, or a missing
	 * default entry, reaches the resource decode of defaultImgId. Any exception, such as a missing
	 * cached file, skips the rest and returns what was found so far.
	 */
	public Bitmap loadBitmap(String url, int defaultImgId) {
		Bitmap cachedBitmap = null;
		try {
			if (url != null && !url.equals("")) {
				cachedBitmap = getBitmap(url);
				if (cachedBitmap == null) {
					String p = (String) pathMap.get(url);
					if (p != null) {
						InputStream is = new FileInputStream(p);
						cachedBitmap = BitmapFactory.decodeStream(is);
					}
					if (cachedBitmap == null) {
						if(defaultImgId == R.drawable.icon){
							cachedBitmap = (Bitmap) bitmapCache.get("defaultBitmap");
						}else{
							return null;
						}
					} else {
						putBitmap(url, cachedBitmap);
					}
				}
			}
			if (cachedBitmap == null) {
				cachedBitmap = BitmapFactory.decodeResource(getResources(), defaultImgId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedBitmap;
	}
	
	public Drawable getDefaultDrawable(){
		Bitmap defaultBitmap =(Bitmap) bitmapCache.get("defaultBitmap");
		
		if (defaultBitmap != null) {
			return new BitmapDrawable(defaultBitmap);
		}
		return null;
	}
	
	/**
	 * Stores the WAP check in the static NetConfig.isWap, where other code can read it, and also
	 * returns it.
	 */
	public boolean initCompatFlag() {
		NetConfig.isWap=StringUtils.isWapNetwork(context);
		
		
		  return NetConfig.isWap; 
	}

	@Override
	public void onCreate() {
		Log.w("ApkolApplication", "onCreate()");
		filesPath = getFilesDir().getPath();
		// FileCache gets the app's internal files directory and the same pathMap that loadBitmap
		// reads.
		fileCache = new FileCache(filesPath,pathMap);
		super.onCreate();
		
		
		Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rom_pic_moreng);
		bitmapCache.put("defaultBitmap", defaultBitmap);
	}

}
