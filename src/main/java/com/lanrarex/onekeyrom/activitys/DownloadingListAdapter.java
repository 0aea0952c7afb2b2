/*
 * List adapter for downloads in progress. It wraps a caller-supplied list of DownloadTask objects
 * and builds rows from the downloading_item layout, reusing recycled views with a ViewHolder in
 * the tag. Binding a row attaches stop, start and progress-bar listeners for that row's task,
 * shows or hides controls by the task's status, and fills in the name, progress, sizes and speed.
 * indexOfId lets DownloadProgressHandler find a task's row, so it can update progress without
 * rebinding the whole list.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.download.DownloadTask;
import com.lanrarex.onekeyrom.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class DownloadingListAdapter extends BaseAdapter {
	public List items = new ArrayList();
	private LayoutInflater inflater;
	private Settings callback = null;
	public int pageSize = 10;

	public DownloadingListAdapter(Context context, List items,ListView listView) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		setCallback(new Settings());
	}

	/**
	 * Linear search by task id that returns the first matching index. It returns -1 when nothing
	 * matches or the list is empty. For example, ids [4, 9] with taskId 9 give 1.
	 */
	public int indexOfId(int taskId) {
		int i=-1;
		for (i = 0; i < items.size(); i++) {
			if (((DownloadTask) items.get(i)).id == taskId) {
				return i;
			}
		}
		return -1;
	}

	public void setCallback(Settings callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// items must hold only DownloadTask objects, or this cast throws.
		DownloadTask item = (DownloadTask) items.get(position);
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.downloading_item, parent, false);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.imgpic);
			holder.title = (TextView) view.findViewById(R.id.tv_resouce_name);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			holder.summary = (TextView) view.findViewById(R.id.itemsize);
			holder.detail = (TextView) view.findViewById(R.id.itemspeed);
			view.setTag(holder);
		}
		if (item != null) {
			try {
				String imageUrl = item.image;
				Drawable drawable = ApkolApplication.getInstance().getDrawable(
						imageUrl, R.drawable.icon);
				holder.icon.setBackgroundDrawable(drawable);
			} catch (Exception e) {
			}
			// The buttons are looked up by id on every bind rather than kept in the holder. New
			// listeners replace those left by whatever row the recycled view showed before.
			try {
				Button stopButton = (Button) view.findViewById(R.id.stopbutton);
				stopButton.setOnClickListener(new DownloadingStopListener(this,item));
				Button downloadButton = (Button) view.findViewById(R.id.downloadbutton);
				downloadButton.setOnClickListener(new DownloadingStartListener(this, item));
				ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
				bar.setOnClickListener(new DownloadingLongClickListener(this, item));
				// Status 1 shows the stop button and the size and speed texts. Status 3 shows the
				// start button and hides the texts with INVISIBLE, which keeps their space. Any
				// other status leaves the visibility the recycled view already had.
				switch(item.status){
					case 1:
						stopButton.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.GONE);
						holder.detail.setVisibility(View.VISIBLE);
						holder.summary.setVisibility(View.VISIBLE);
						break;
					case 3:
						stopButton.setVisibility(View.GONE);
						downloadButton.setVisibility(View.VISIBLE);
						holder.detail.setVisibility(View.INVISIBLE);
						holder.summary.setVisibility(View.INVISIBLE);
						break;
				}
				Log.i("sss", String.valueOf(item.progress));
				holder.title.setText(item.name);
				
				// The bar uses a 0 to 100 scale, so item.progress is read as a percentage: 45
				// fills 45% of the bar.
				holder.progressBar.setMax(100);
				holder.progressBar.setProgress(item.progress);
				// The progress bar gets a click listener that resumes the task, set just above,
				// and a long-click ItemLongClickListener.
				holder.progressBar.setOnLongClickListener(new ItemLongClickListener(this, item));
				
				// Sizes show as downloaded/total only when both strings are non-empty. A null
				// string throws, and the catch skips the rest of this binding.
				if (!item.downloadedSize.equals("")
						&& !item.totalSize.equals("")) {
					holder.summary.setText(item.downloadedSize + "/"
							+ item.totalSize);
				} else {
					holder.summary.setText("");
				}
				if (item.speed.equals("")) {
					holder.detail.setText("");
				} else {
					holder.detail.setText(item.speed);
				}
			} catch (Exception e) {
			}
		}
		return view;
	}
}
