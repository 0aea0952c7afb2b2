/*
 * Runnable that downloads one image URL, decodes it into a Bitmap and stores it in a shared map
 * under that same URL string as the key.
 */
package com.lanrarex.onekeyrom.activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class BitmapDownloader implements Runnable 
{
	
	private String url;
	HashMap bitmaps;
	
	BitmapDownloader(String url,HashMap bitmaps)
	{
		this.url = url;
		this.bitmaps = bitmaps;
	}
	
	@Override
	public void run()
	{
		try 
		{
			Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
			// decodeStream yields null for data it cannot decode, and that null is still stored
			// under the URL.
			bitmaps.put(this.url, bitmap);
		} 
		catch (MalformedURLException e) 
		{
			// On a malformed URL or an I/O failure nothing is put in the map, so the key stays
			// absent.
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
}
