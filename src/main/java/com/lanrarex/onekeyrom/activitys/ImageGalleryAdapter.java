/*
 * Gallery adapter that turns a list of image URLs into fixed-size ImageViews, taking each bitmap
 * from RomDetailActivity's static image cache. When a bitmap is not cached yet, it shows a
 * placeholder and asks the hosting activity to download the image. The cast in getView requires
 * the context passed in to be a RomDetailActivity.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.util.UiUtil;

import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter
{
	private List items;

	private Context context;
	
	public ImageGalleryAdapter(Context context,List imglist)
	{
		this.items = imglist;
		this.context = context;
	}
	
	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new ImageView is built on every call, and convertView is never reused.
		ImageView img = new ImageView(context);
		
		// The cache is keyed by the URL object taken from the list, so lookups depend on the same
		// strings that downloadImage receives.
		Bitmap bitmap = (Bitmap)RomDetailActivity.imageCache.get(items.get(position));
		
		// The view is 120 by 227 dp, converted to pixels for the screen density, and FIT_XY
		// stretches each bitmap to that exact size.
		img.setLayoutParams(new Gallery.LayoutParams(UiUtil.dpToPx(context,120.0F),UiUtil.dpToPx(context,227.0F)));
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// Show a placeholder until the image is downloaded
		if(bitmap == null)
		{
			img.setImageResource(R.drawable.xiangqing_pic_moreng);
			((RomDetailActivity)context).downloadImage((String)items.get(position));
		}else
		{
			img.setImageBitmap(bitmap);			
		}
		
		return img;
	}

}
