/*
 * Runs the flash of a chosen ROM package and hosts a list for its progress rows. onCreate first
 * validates the rompath extra and checks that UpdateManager has an update response with a flow
 * file. It then starts a RomFlashThread on a new thread with this activity as context, action type
 * 0 and that path. Progress is reported to a BrushStatusHandler bound to this activity. The back
 * key opens a dialog asking whether to quit, handled by StartFinishClickListener and
 * StartDismissClickListener.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.io.RomFlashThread;

import java.util.ArrayList;

public class SelfBrush_StartActivity extends SubActivity {

	SimpleAdapter listAdapter;
	/**
	 * Backing list for listAdapter. Each entry is a map whose ItemImage, ItemTitle and ItemText
	 * keys supply the row's image and two texts.
	 */
	ArrayList listItems;

	AlertDialog exitDialog;

	BrushStatusHandler progressHandler;

	private void initList() {
		ListView listView = (ListView) findViewById(R.id.ListView);

		listItems = new ArrayList();
		// The from keys map position by position onto the view ids. For example, ItemImage fills
		// image06, ItemTitle fills text06 and ItemText fills text006.
		listAdapter = new SimpleAdapter(this, listItems,
				R.layout.shuaji_listview_item, new String[] { "ItemImage",
						"ItemTitle", "ItemText" }, new int[] { R.id.image06,
						R.id.text06, R.id.text006 });

		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_brush_start);
		MyApplication.getInstance().addActivity(this);

		Bundle bundle = this.getIntent().getExtras();
		String filepath = bundle.getString("rompath");

		Log.i("SelfBrush_StartActivity", "ROm包的路径是---》" + filepath);
		progressHandler = new BrushStatusHandler(this);
		// A path with no slash at all, such as a bare file name, is rejected before anything
		// starts.
		if (!filepath.contains("/")) {
			Toast.makeText(this, "请选择正确的Rom包", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		UpdateManager updater = UpdateManager.getInstance();
		// A missing response and a missing flow file both mean the device is unsupported, and in
		// either case the activity finishes.
		if (updater.updateResponse == null) {
			Toast.makeText(this, "亲,您的机型不支持刷机", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (updater.updateResponse.flowFile == null) {
			Toast.makeText(this, "亲,您的机型不支持刷机", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		RomFlashThread apkolThread = new RomFlashThread(progressHandler);
		apkolThread.context = this;
		apkolThread.actionType = 0;
		apkolThread.romPath = filepath;
		new Thread(apkolThread).start();

		initList();
	}

	private void showExitDialog() {
		exitDialog = new AlertDialog.Builder(SelfBrush_StartActivity.this).create();
		exitDialog.show();

		Window window = exitDialog.getWindow();

		window.setContentView(R.layout.common_dialog_layout);
		window.setGravity(Gravity.CENTER);

		TextView tvMsg = (TextView) window.findViewById(R.id.tvDialogMessage);
		tvMsg.setText("亲,您确定退出刷机？");
		Button confirm = (Button) window.findViewById(R.id.dialog_btnConfirm);
		confirm.setOnClickListener(new StartFinishClickListener(this));

		Button cancel = (Button) window.findViewById(R.id.dialog_btnCancel);
		cancel.setOnClickListener(new StartDismissClickListener(
				SelfBrush_StartActivity.this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The confirmation dialog is shown, and the key is still passed on to the superclass
		// afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}

		return super.onKeyDown(keyCode, event);
	}
}
