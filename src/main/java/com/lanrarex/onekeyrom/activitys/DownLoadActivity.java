/*
 * Download screen that lists active and completed tasks from the DownloadManager singleton in two
 * ListViews inside a ScrollView. onCreate registers a progress handler as the manager's listener,
 * builds both adapters and calls refreshLists. refreshLists re-reads both task lists into the
 * adapters, switches between the empty-state image and the list layout, and sets each list's
 * height to the sum of its items. confirmDelete shows a dialog whose confirm listener receives the
 * item's position. Back presses are passed up two parent levels.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.download.DownloadManager;

import java.util.List;

/**
 * 下载列表
 */
public class DownLoadActivity extends SubActivity {
	private ImageView noDownloadingImage;
	private LinearLayout downloadLayout;
	DownloadManager downloadManager = DownloadManager.getInstance();
	private ScrollView scrollView;
	private ListView downloadListView;
	ListView downloadingListView;
	DownloadingListAdapter downloadingAdapter;
	private DownloadedListAdapter downloadAdapter;
	int selectedPosition;
	/**
	 * Registered with the DownloadManager in onCreate, so progress updates reach this screen
	 * through it.
	 */
	private Handler handler = new DownloadProgressHandler(this);

	/**
	 * 刷新列表
	 */
	final void refreshLists() {
		DownloadManager downloadManager = DownloadManager.getInstance();
		// The adapters' item lists are replaced with fresh lists from the manager before
		// notifying, so both views redraw from current data.
		List tasks = downloadManager.getCompletedTasks();
		List downloadingTasks = downloadManager
				.getActiveTasks();
		downloadingAdapter.items = downloadingTasks;
		downloadAdapter.items = tasks;
		downloadingAdapter.notifyDataSetChanged();
		downloadAdapter.notifyDataSetChanged();
		// With no tasks of either kind the whole list layout is hidden.
		if (downloadingTasks.isEmpty() && tasks.isEmpty()) {
			this.downloadLayout.setVisibility(View.INVISIBLE);
		}

		// If either list has tasks, the scroll view background and the image are cleared and the
		// layout is shown.
		if (!downloadingTasks.isEmpty() || !tasks.isEmpty()) {
			scrollView.setBackgroundDrawable(null);
			this.downloadLayout.setVisibility(View.VISIBLE);
			this.noDownloadingImage.setImageDrawable(null);
		}
		// The no_downloading image returns whenever there are no active tasks, even if completed
		// tasks are listed.
		if (downloadingTasks.isEmpty()) {
			this.noDownloadingImage
					.setImageResource(R.drawable.no_downloading);
		}
		// Each row is built and measured unconstrained, and the heights are summed; e.g. three
		// 80px rows give 240. Dividers were set to null in onCreate, so the divider term adds
		// nothing.
		int totalHeight = 0;
		for (int i = 0; i < downloadingAdapter.getCount(); i++) {
			View listItem = downloadingAdapter.getView(i, null,
					downloadingListView);
			if (listItem != null) {
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
            }
        }
		ViewGroup.LayoutParams params = downloadingListView.getLayoutParams();
		params.height = totalHeight
				+ (downloadingListView.getDividerHeight() * (downloadingAdapter
						.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		downloadingListView.setLayoutParams(params);


        // Same fixed-height sizing as above, applied to the completed list.
        View listItemView;
        int downloadedHeight = 0;
        for (int i = 0; i < downloadAdapter.getCount(); i++) {
            listItemView = downloadAdapter.getView(i, null, downloadListView);
            if (listItemView != null) {
                listItemView.measure(0, 0);
                downloadedHeight += listItemView.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams downloadedParams = downloadListView.getLayoutParams();
        downloadedParams.height = downloadedHeight + (downloadListView.getDividerHeight() * (downloadAdapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) downloadedParams).setMargins(10, 10, 10, 10);
        downloadListView.setLayoutParams(downloadedParams);
	}

	/**
	 * 确认删除下载任务
	 */
	void confirmDelete(int position) {
		// The dialog is built on the parent's context; confirming hands the position to
		// DownloadRemoveListener.
		StringBuffer sb = new StringBuffer();
		sb.append("您确定删除该下载项？");

		new AlertDialog.Builder(getParent())
				.setTitle("提示")
				.setMessage(sb.toString())
				.setPositiveButton("确定",
                        new DownloadRemoveListener(this, position))
                .setNegativeButton("取消", new DownloadDismissListener(this)).create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_main);
		MyApplication.getInstance().addActivity(this);
		scrollView = (ScrollView) this.findViewById(R.id.ScrollView);
		downloadLayout = (LinearLayout) this.findViewById(R.id.down_visible);
		this.noDownloadingImage = (ImageView) findViewById(R.id.no_downloading_image);
		downloadManager = DownloadManager.getInstance();
		downloadManager.setListener(handler);
		List tasks = downloadManager.getCompletedTasks();
		List downloadingTasks = downloadManager
				.getActiveTasks();
		this.downloadingListView = (ListView) findViewById(R.id.downloading_listview);// ListView
		downloadingListView.setDivider(null);
		downloadingAdapter = new DownloadingListAdapter(this,
				downloadingTasks, downloadingListView);// 下载中的 Item 内容配置
		downloadingListView.setAdapter(downloadingAdapter);// 下载中的 Item 列表配置
		this.downloadListView = (ListView) findViewById(R.id.download_listview);// ListView
		downloadListView.setDivider(null);
		downloadAdapter = new DownloadedListAdapter(this, tasks,
				downloadListView);// 下载完成的 Item 内容配置
		downloadListView.setAdapter(downloadAdapter);// 下载完成的 Item 列表配置
		this.refreshLists();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to the grandparent activity and consumed here as false; all other keys
		// keep default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			getParent().getParent().onKeyDown(keyCode, event);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
