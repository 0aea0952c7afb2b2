/*
 * Lists the ROM zip files found in a storage directory chosen per device and shows their names in
 * a ListView. onCreate reads the device code from UpdateManager's update response and the model
 * through getprop, then picks a directory. loadRomList then fills romFiles and installs a fresh
 * SelectRomAdapter. Item and long-click listeners receive this activity. showDeleteConfirmDialog
 * builds a confirmation whose buttons are handled by separate listener classes. The back button
 * and the back key both lead to SelfBrush_RomActivity.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.shell.CommandRunner;
import com.lanrarex.onekeyrom.storage.StorageInfo;
import com.lanrarex.onekeyrom.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;

public class SelectRomActivity extends Activity implements View.OnClickListener
{
	private TextView pathText;
	private Button backButton;
	private ListView romListView;

	String romPath;
	ArrayList<String> romFiles;

	SelectRomAdapter adapter;
	SelectRomItemClickListener itemListener;
	SelectRomLongClickListener dialogListener;

	int pendingCount;

	private String deviceModel;
	AlertDialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_rom);
		MyApplication.getInstance().addActivity(this);
		pathText = (TextView)findViewById(R.id.rompath);
		backButton = (Button)findViewById(R.id.return_btnRom);
		romListView = (ListView)findViewById(R.id.lvSelectRom);

		backButton.setOnClickListener(this);

		itemListener = new SelectRomItemClickListener(this);
		dialogListener = new SelectRomLongClickListener(this);

		// The update response must already be set before this activity starts, and deviceCode is
		// compared with equals below, so it must be non-null as well.
		String deviceCode = UpdateManager.getInstance().updateResponse.deviceCode;
		try
		{
			// getprop runs in "/" and its output is stripped of newlines and outer spaces. If the
			// command throws, deviceModel keeps its null value.
			deviceModel = CommandRunner.execute("getprop", "ro.product.model", "/");
			deviceModel = deviceModel.replace("\n", "").trim();
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}

		StorageManager sm = StorageManager.getInstance();
		// refresh runs before getStorageInfo, so the path used by two branches reflects the
		// current storage state.
		sm.refresh();
		StorageInfo info = sm.getStorageInfo();
		// The ROM directory depends on the device code or model
		if (deviceCode.equals("140017"))
		{
			romPath = "/mnt/ext_sdcard/";
			pathText.setText(romPath);
			loadRomList(romPath);
		} else if (deviceModel.equals("Goophone I3"))
		{
			romPath = "/mnt/sdcard2/";
			pathText.setText(romPath);
			loadRomList(romPath);
		} else if (deviceCode.equals("150008"))
		{
			romPath = "/mnt/sdcard2/";
			pathText.setText(romPath);
			loadRomList(romPath);
		} else if (deviceCode.equals("120015"))
		{
			// This branch also shows the chosen path in a toast.
			romPath = info.getPath() + "/";
			Toast.makeText(this, romPath, Toast.LENGTH_LONG).show();
			pathText.setText(romPath);
			loadRomList(romPath);
		} else if (deviceCode.equals("140019"))
		{
			romPath = "/mnt/sdcard2/";
			Log.i("SelectRomActivity", "filepath= " + romPath);
			pathText.setText(romPath);
			loadRomList(romPath);
		} else if (deviceCode.equals("120016"))
		{
			romPath = info.getPath() + "/";
			pathText.setText(romPath);
			loadRomList(romPath);
		} else
		{
			// Default case: the primary external storage root plus a slash. For example,
			// /storage/emulated/0 becomes /storage/emulated/0/.
			romPath = Environment.getExternalStorageDirectory() + "/";
			loadRomList(romPath);
			pathText.setText(romPath);
		}

	}

	/**
	 * Builds romFiles from the names (not full paths) of the files that RomZipFileFilter accepts
	 * in romPath, then binds a new adapter. Each call replaces the previous list and adapter.
	 */
	private ArrayList loadRomList(String romPath)
	{
		File folder = new File(romPath);
		File[] zipFiles = folder.listFiles(new RomZipFileFilter(this));
		romFiles = new ArrayList<String>();

		// listFiles returns null when the directory is missing or unreadable. In that case the
		// list stays empty and the view shows no rows.
		if (zipFiles != null)
		{
			for (File rom : zipFiles)
			{
				romFiles.add(rom.getName());
				Log.i("SelectRomActivity", "这里取得每一个rom包：" + rom.getName());
			}
		}

		this.adapter = new SelectRomAdapter(this, this, romFiles);
		romListView.setAdapter(this.adapter);

		return romFiles;
	}

	final void showDeleteConfirmDialog()
	{
		deleteDialog = new AlertDialog.Builder(SelectRomActivity.this).create();
		// show runs before setContentView so that the layout the dialog installs while showing
		// does not replace the custom common_dialog_layout.
		deleteDialog.show();

		Window window = deleteDialog.getWindow();

		window.setContentView(R.layout.common_dialog_layout);
		window.setGravity(Gravity.CENTER);

		TextView tvMsg = (TextView)window.findViewById(R.id.tvDialogMessage);
		tvMsg.setText("您确认删除该文件？");
		Button btnConfirm = (Button)window.findViewById(R.id.dialog_btnConfirm);
		// Confirm is handled by RomDeleteClickListener and cancel by SelectRomCancelListener. Both
		// receive this activity, which holds deleteDialog.
		btnConfirm.setOnClickListener(new RomDeleteClickListener(
				SelectRomActivity.this));
		Button btnCancel = (Button)window.findViewById(R.id.dialog_btnCancel);
		btnCancel.setOnClickListener(new SelectRomCancelListener(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.return_btnRom:
		{
			// Starts SelfBrush_RomActivity but, unlike the back key, does not finish this
			// activity.
			Intent intent = new Intent(SelectRomActivity.this,
					SelfBrush_RomActivity.class);
			startActivity(intent);
			break;
		}
		default:
		{
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens SelfBrush_RomActivity and finishes this activity. Returning true keeps the
		// default back handling from running.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(this, SelfBrush_RomActivity.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
