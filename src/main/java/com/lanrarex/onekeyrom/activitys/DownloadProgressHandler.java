/*
 * Applies download events to the download screen on the handler's thread. The first
 * comma-separated field of obj is parsed as an int, stored in selectedPosition and used to find
 * the task in DownloadManager. Messages for unknown tasks are dropped. Otherwise states 0 to 5
 * reload both lists, state 6 patches one row's progress in place without rebinding, and state 7
 * opens the delete confirmation.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;

/**
 * UI更新handler
 */
class DownloadProgressHandler extends Handler 
{
	DownLoadActivity siteActivity;
	DownloadProgressHandler(DownLoadActivity siteActivity) {
		this.siteActivity = siteActivity;
	}
	@Override public void handleMessage(Message message) 
	{
		DownloadManager downloadManager = DownloadManager.getInstance();
		// obj must be non-null and start with a number: "12,..." gives 12. Otherwise toString or
		// parseInt throws before any state is handled.
		String[] res = message.obj.toString().split(",");
		siteActivity.selectedPosition = Integer.parseInt(res[0]);
		int state=message.what;
		DownloadTask item = downloadManager.findTask(siteActivity.selectedPosition);
		if (item != null)
		{
			switch (state) 
			{
				// states 0 to 5 reload both lists
				case 0:
					siteActivity.refreshLists();
					break;
				case 1:
					siteActivity.refreshLists();
					break;
				case 2:
					siteActivity.refreshLists();
					break;
				case 3:
					siteActivity.refreshLists();
					break;
				case 4:
					siteActivity.refreshLists();
					break;
				case 5:
					siteActivity.refreshLists();
					break;
				// progress update of a single row
				case 6:
				{
					// The row is found by task id in the downloading adapter's list. A result of
					// -1 means the task is not in that list, and the update is skipped.
					int position=siteActivity.downloadingAdapter.indexOfId(item.id);
					if(position>-1)
					{
						try 
						{
							// getChildAt indexes the views the ListView currently holds. A null
							// child or a missing view throws, and the empty catch drops this one
							// update.
							View localView = siteActivity.downloadingListView.getChildAt(position);
							ProgressBar progressBar = (ProgressBar) localView.findViewById(R.id.progressBar);
							TextView summary = (TextView) localView.findViewById(R.id.itemsize);
							TextView detail = (TextView) localView.findViewById(R.id.itemspeed);
							progressBar.setMax(100);
							progressBar.setProgress(item.progress);
							// The size text is shown only when both sizes are non-empty, as
							// downloaded/total. An empty speed clears the speed text.
							if(!item.downloadedSize.equals("")&&!item.totalSize.equals(""))
							{
								summary.setText(item.downloadedSize+"/"+item.totalSize);
							}else 
							{
								summary.setText("");
							}
							if(item.speed.equals("")){
								detail.setText("");
							}else 
							{
								detail.setText(item.speed);
							}
						} catch (Exception e) 
						{
						}
					}	
				}	
					break;
				// ask before deleting
				case 7:
					// Passes the selectedPosition just stored, the same key used for findTask.
					siteActivity.confirmDelete(siteActivity.selectedPosition);
					break;
			}
		}
		
	}
}
