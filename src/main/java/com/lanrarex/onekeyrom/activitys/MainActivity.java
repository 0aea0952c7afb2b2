/*
 * Hosts four tab pages, each the window of a CommonActivityGroup child, inside a ViewFlipper
 * driven by the bottom tab bar, and shows a count of active downloads. When opened from the update
 * notification, onCreate reads the ROM fields from the intent extras and queues a paused download
 * task for them on the download tab. DownloadManager is a shared singleton: onCreate gives it this
 * activity as context and the handler as secondary listener before any tab is built. Two back
 * presses within two seconds close the activity.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;
import com.lanrarex.onekeyrom.widget.BottomScrollerMenu;

public class MainActivity extends ActivityGroup implements View.OnClickListener {

	private LinearLayout brushTab, romListTab, moreTab;
	private RelativeLayout downloadTab;
	private TextView downloadingNumText;
	private ViewFlipper viewFlipper;
	/**
	 * Index of the ViewFlipper child on screen; starts at 0, which matches the first child added
	 * in onCreate.
	 */
	private int currentPage; // 当前页
	/**
	 * Last tab chosen by onClick; because it is a field, a click on an unrecognised view id
	 * selects the same tab again.
	 */
	private int tabIndex; // tab位置
	private int romId;
	private String romName;
	private String romSize;
	private String downloadUrl;
	private String imageUrl;
	private String md5;
	private long lastBackPressTime;
	private BottomScrollerMenu bottomMenu;
	private Handler handler = new MainActivityHandler(this);
	private InitRomTask updateTask;

	private void startUpdateTask() {
		updateTask = new InitRomTask(this);
		new Thread(updateTask).start();
	}

	/**
	 * 切换页卡事件
	 * 
	 * @param page
	 */
	private void showPage(int page) {
		// Returning early avoids replaying the slide animation when the page is already shown, for
		// example a click on the current tab.
		if (currentPage == page) {
			return;
		}
		// Moving to a higher index slides the new page in from the right; a lower index slides it
		// in from the left.
		if (page > currentPage) { // 向右滑动
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
		} else { // 向左滑动
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
		}
		viewFlipper.setDisplayedChild(page);
		this.currentPage = page;
	}

	/**
	 * 刷新下载任务数量显示
	 */
	public void refreshDownloadingNum() {
		DownloadManager downloadManager = DownloadManager
				.getInstance();
		// The count is turned into a String by concatenation because setText(int) would treat the
		// number as a resource id.
		downloadingNumText.setText(downloadManager.countActiveTasks() + "");
	}

	/**
	 * 选择页卡
	 * 
	 * @param index
	 */
	public void selectTab(int index) {
		// The bottom menu is scrolled only on a real change; this check must come before showPage,
		// which updates currentPage.
		if (currentPage != index) {
			bottomMenu.scrollToPage(index, 4);
		}
		showPage(index);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.brush:
			tabIndex = 0;
			break;
		case R.id.rom_list:
			tabIndex = 1;
			break;
		case R.id.ivDownload:
			tabIndex = 2;
			break;
		case R.id.ivMore:
			tabIndex = 3;
			break;
		default:
			break;
		}

		selectTab(tabIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// From notification bar
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// OTAService puts the id as a long
			Object oid = bundle.get("getOID");
			if (oid instanceof Number) {
				romId = ((Number) oid).intValue();
			}
			romName = bundle.getString("getRomName");
			romSize = bundle.getString("getRomSize");
			downloadUrl = bundle.getString("getDownloadUrl");
			imageUrl = bundle.getString("getImageUrl");
			md5 = bundle.getString("getMd5");
			Log.i("MainActivity", "getRomUrl_oncreate== " + downloadUrl);
		}

		startUpdateTask();

		DownloadManager downloadManager = DownloadManager
				.getInstance();
		downloadManager.setContext(this);
		UpdateManager updateManager = UpdateManager.getInstance();
		// The flag lives on the UpdateManager singleton, so saved tasks are loaded only by the
		// first onCreate that finds it false.
		if (!updateManager.versionUpgrade) {
			updateManager.versionUpgrade = true;
			downloadManager.loadTasks();
		}

		brushTab = (LinearLayout) findViewById(R.id.brush);
		romListTab = (LinearLayout) findViewById(R.id.rom_list);
		downloadTab = (RelativeLayout) findViewById(R.id.ivDownload);
		moreTab = (LinearLayout) findViewById(R.id.ivMore);

		brushTab.setOnClickListener(this);
		romListTab.setOnClickListener(this);
		downloadTab.setOnClickListener(this);
		moreTab.setOnClickListener(this);

		bottomMenu = (BottomScrollerMenu) findViewById(R.id.scroll_menu);

		downloadingNumText = (TextView) findViewById(R.id.downloading_num);
		downloadingNumText.setText(downloadManager.countActiveTasks() + "");

		downloadManager.setSecondaryListener(handler);

		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		Intent intent = new Intent(this, CommonActivityGroup.class);
		// Each child gets the id and forwardClass value "0" to "3", and its window is added in
		// index order, so flipper child i is tab i.
		for (int i = 0; i < 4; i++) {
			intent.putExtra("forwardClass", i + "");
			Window window = getLocalActivityManager().startActivity(i + "",
					intent);
			View view = window.getDecorView();
			viewFlipper.addView(view);
		}

		// Non-null only when the activity was launched with the extras set by OTAService's
		// notification.
		if (downloadUrl != null) {
			selectTab(2);
			BottomScrollerMenu.currentPage = 2;
			Log.i("MainActivity", "getRomUrl_if=" + " " + downloadUrl);
			DownloadManager downloadManagerTask = DownloadManager
					.getInstance();
			DownloadTask task = new DownloadTask();
			task.id = romId;
			task.name = romName;
			task.size = romSize;
			task.url = downloadUrl;
			task.image = imageUrl;
			task.md5 = md5;
			task.progress = 0;
			task.type = "20";
			task.status = 0;
			String state = Environment.getExternalStorageState();
			// Without mounted external storage no task is added; otherwise a false result from
			// addTask means the ROM is already in the task list.
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD卡不存在，请不要开启U盘模式", Toast.LENGTH_LONG)
						.show();
			} else if (downloadManagerTask.addTask(task)) {
				downloadManagerTask.pauseTask(task.id);
				Toast.makeText(this, "已添加下载任务列表中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "下载的ROM已经存在!", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastBackPressTime starts at 0, so the first press always shows the tip. Example: a
			// press at 10000 ms shows it, and a press at 11500 ms (difference 1500) finishes, but
			// one at 12500 ms (difference 2500) shows the tip again.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(this, R.string.exitTips, Toast.LENGTH_SHORT)
						.show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
