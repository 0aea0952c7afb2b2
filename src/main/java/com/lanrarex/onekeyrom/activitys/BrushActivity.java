/*
 * Main flashing screen, shown embedded inside an activity group. On creation it may copy bundled
 * binaries to external storage, fills the device, storage and battery views, and on Wi-Fi starts a
 * background update check. checkUpdate loads the server's version info into fields and compares it
 * with the installed version code. If the server's is newer it shows a dialog whose buttons lead
 * to startDownload, which shows a spinner and starts a download thread. showUpdateResult moves
 * completion work back onto the main thread, and installApk opens the saved package. Clicks open
 * the backup, restore or ROM selection screens.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.net.NetworkUtil;
import com.lanrarex.onekeyrom.io.ProcessRunner;
import com.lanrarex.onekeyrom.version.AppInfo;
import com.lanrarex.onekeyrom.version.UpgradeClient;
import com.lanrarex.onekeyrom.version.ValidateResult;
import com.stericson.RootTools.RootTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 刷机主界面
 * 扩展自SubActivity
 * 
 */
public class BrushActivity extends SubActivity implements View.OnClickListener {
	private TextView romNameView;
	private TextView mobileNameView;
	private TextView versionView;
	private TextView mobileVolumeView;
	private TextView mobileFreeView;
	private TextView mobileUsedView;
	private TextView sdVolumeView;
	private TextView sdFreeView;
	private TextView sdUsedView;
	TextView baseVersionView;
	private ProgressBar mobileVolumeBar;
	private ProgressBar sdVolumeBar;
	private ImageView selfBrushImage;
	private Button backupButton, restoreButton;
	UpdateManager deviceInfo;
	TextView batteryView;
	/**
	 * Static, so other classes can read it without an instance; loadDeviceInfo sets it from the
	 * ro.build.version.release property, and it stays null until then.
	 */
	public static String systemVersion;
	private String updateSign;
	private String downloadUrl;
	private String updateMessage;
	ConnectivityManager connectivityManager;
	NetworkInfo activeNetwork;
	/**
	 * Set once in onCreate from UpdateManager.isVersionUpgrade; it is one of the three conditions
	 * that must hold before CheckUpdateTask is started.
	 */
	Boolean canUpdate;
	/**
	 * 线程用
	 */
	Handler messageHandler = new BrushActivityHandler(this);
	/**
	 * 保存的文件名
	 */
	String apkFileName = "Update_apkol.apk";
	/**
	 * 服务器最新版本
	 */
	private int remoteVersionCode = 0;
	/**
	 * 更新对话框
	 */
	AlertDialog updateDialog;
	/**
	 * 下载进度对话框
	 */
	ProgressDialog downloadProgressDialog;
	/**
	 * Created with the activity, so it is bound to the main thread's looper; showUpdateResult
	 * posts through it so work started on the download thread runs on the UI thread.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * 解压busybox 到SD卡
	 */
	public static void extractBusybox(Context context) throws IOException {
		String sdCardRoot = Environment.getExternalStorageDirectory() + "/";
		// Files go to an apkol folder at the root of external storage, created with any missing
		// parents.
		File targetDir = new File(sdCardRoot + "apkol/");
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		File designFile = null;
		String fileName = "busybox";
		designFile = new File(sdCardRoot + "apkol/" + fileName);
		// Any earlier copy is deleted first, so createNewFile below always makes a new empty file
		// and the resource fully replaces the old content.
		if (designFile.exists()) {
			designFile.delete();
		}
		if (!designFile.exists()) {
			Boolean success = designFile.createNewFile();
			Log.i("test", "新建文件Busybox" + success);
		}
		// 得到资源中的Raw数据流
		InputStream in = context.getResources().openRawResource(R.raw.busybox);

		byte[] buffer = new byte[1024];
		int count = 0;
		InputStream bis = new BufferedInputStream(in);
		FileOutputStream fos = new FileOutputStream(designFile);
		// read returns -1 only at end of stream; each pass writes exactly the count bytes just
		// read, so a short final chunk is not padded.
		while ((count = bis.read(buffer)) >= 0) {
			fos.write(buffer, 0, count);
		}
		bis.close();
		// force(true) asks the channel to push both data and metadata to storage before the stream
		// is closed.
		fos.getChannel().force(true);
		fos.flush();
		fos.close();
	}

	/**
	 * 解压toolbox 到SD卡
	 */
	public static void extractToolbox(Context context) throws IOException {
		String sdCardRoot = Environment.getExternalStorageDirectory() + "/";
		File targetDir = new File(sdCardRoot + "apkol/");
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		File designFile = null;
		String fileName = "toolbox";
		designFile = new File(sdCardRoot + "apkol/" + fileName);
		if (designFile.exists()) {
			designFile.delete();
		}
		if (!designFile.exists()) {
			Boolean success = designFile.createNewFile();
			Log.i("BrushActivity", "新建文件" + fileName + success);
		}
		// 得到资源中的Raw数据流
		InputStream in = context.getResources().openRawResource(R.raw.toolbox);

		byte[] buffer = new byte[1024];
		int count = 0;
		InputStream bis = new BufferedInputStream(in);
		FileOutputStream fos = new FileOutputStream(designFile);
		while ((count = bis.read(buffer)) >= 0) {
			fos.write(buffer, 0, count);
		}
		bis.close();
		fos.getChannel().force(true);
		fos.flush();
		fos.close();
	}

	/**
	 * 解压 toolbox2 到SD卡
	 */
	public static void extractToolbox2(Context context) throws IOException {
		String sdCardRoot = Environment.getExternalStorageDirectory() + "/";
		File targetDir = new File(sdCardRoot + "apkol/");
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		File designFile = null;
		String fileName = "toolbox2";
		designFile = new File(sdCardRoot + "apkol/" + fileName);
		if (designFile.exists()) {
			designFile.delete();
		}
		if (!designFile.exists()) {
			Boolean success = designFile.createNewFile();
			Log.i("BrushActivity", "新建文件" + fileName + success);
		}
		// 得到资源中的Raw数据流
		InputStream in = context.getResources().openRawResource(R.raw.toolbox2);

		byte[] buffer = new byte[1024];
		int count = 0;
		InputStream bis = new BufferedInputStream(in);
		FileOutputStream fos = new FileOutputStream(designFile);
		while ((count = bis.read(buffer)) >= 0) {
			fos.write(buffer, 0, count);
		}
		bis.close();
		fos.getChannel().force(true);
		fos.flush();
		fos.close();
	}

	/**
	 * Binds every view used by loadDeviceInfo, so it must run first; it also makes this activity
	 * the click handler for the three buttons.
	 */
	private void initViews() {
		deviceInfo = UpdateManager.getInstance();
		mobileNameView = (TextView) findViewById(R.id.mobileName);
		romNameView = (TextView) findViewById(R.id.romName);
		versionView = (TextView) findViewById(R.id.version);
		mobileVolumeView = (TextView) findViewById(R.id.mobileVolume);
		mobileFreeView = (TextView) findViewById(R.id.mobileFreeVolume);
		mobileUsedView = (TextView) findViewById(R.id.mobileUsedVolume);
		sdVolumeView = (TextView) findViewById(R.id.sdVolume);
		sdFreeView = (TextView) findViewById(R.id.sdFreeVolume);
		sdUsedView = (TextView) findViewById(R.id.sdUsedVolume);
		batteryView = (TextView) findViewById(R.id.battery);
		baseVersionView = (TextView) findViewById(R.id.baseVersion);
		mobileVolumeBar = (ProgressBar) findViewById(R.id.progressMobileVolume);
		sdVolumeBar = (ProgressBar) findViewById(R.id.progressSDVolume);
		selfBrushImage = (ImageView) findViewById(R.id.self_brush);
		backupButton = (Button) findViewById(R.id.backup_main);
		restoreButton = (Button) findViewById(R.id.restore_main);
		this.selfBrushImage.setOnClickListener(this);
		this.backupButton.setOnClickListener(this);
		this.restoreButton.setOnClickListener(this);

		// 如果版本升级，将busybox、toolbox和toolbox2解压缩到SD
		if (deviceInfo.versionUpgrade) {
			// One try covers all three copies: if busybox fails, toolbox and toolbox2 are skipped,
			// and the error is only printed.
			try {
				extractBusybox(this);
				extractToolbox(this);
				extractToolbox2(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载设备信息
	 */
	private void loadDeviceInfo() {
		// Sizes are read as strings from UpdateManager's device properties; each parse has its own
		// try, so a null or unparsable value leaves only that figure at 0.
		float mobileVolume = 0, mobileFree = 0, mobileUsed = 0;
		float sdVolume = 0, sdFree = 0, sdUsed = 0;
		int mobileVolumePercent = 0, sdVolumePercent = 0;
		try {
			mobileVolume = Float.parseFloat(deviceInfo.deviceProps.mobileVolume);
		} catch (Exception e) {
		}
		try {
			sdVolume = Float.parseFloat(deviceInfo.deviceProps.sdVolume);
		} catch (Exception e) {
		}
		try {
			mobileFree = Float.parseFloat(deviceInfo.deviceProps.mobileFreeVolume);
		} catch (Exception e) {
		}
		// 以下任何异常都被忽略
		try {
			try {
				sdFree = Float.parseFloat(deviceInfo.deviceProps.sdFreeVolume);
			} catch (Exception e) {
			}
			// Used figures are rounded to at most two decimals, e.g. 7.5 - 3.123 = 4.377 formats
			// as "4.38" and parses back to 4.38.
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			try {
				mobileUsed = Float.valueOf(decimalFormat.format(mobileVolume
						- mobileFree));
			} catch (Exception e) {
			}
			try {
				sdUsed = Float.valueOf(decimalFormat.format(sdVolume - sdFree));
			} catch (Exception e) {
			}

			// Percent is truncated to int and guarded against a zero total, e.g. 4.38 / 7.5 * 100
			// = 58.4 gives 58.
			if (mobileVolume > 0) {
				mobileVolumePercent = (int) ((mobileUsed / mobileVolume) * 100);
			} else {
				mobileVolumePercent = 0;
			}
			if (sdVolume > 0) {
				sdVolumePercent = (int) ((sdUsed / sdVolume) * 100);
			} else {
				sdVolumePercent = 0;
			}

			UpdateManager updateManager = UpdateManager.getInstance();
			// Shows the stored machine name, falling back to the device model when that name is
			// empty.
			if (updateManager.machineName.equals("")) {
				mobileNameView.setText(updateManager.deviceProps.model);
			} else {
				mobileNameView.setText(updateManager.machineName);
			}
			Log.i("BrushActivity", "info.RealName= " + deviceInfo.machineName
					+ "///updateManager.machineData.Model= "
					+ updateManager.deviceProps.model + "///updateManager.RealName"
					+ updateManager.machineName);
			// getprop output ends with a newline, so newlines are removed and the text trimmed
			// before display.
			String romName = ProcessRunner.runCommand("getprop",
					"ro.build.description", "/").replace("\n", "").trim();
			romNameView.setText(romName);
			systemVersion = ProcessRunner.runCommand("getprop",
					"ro.build.version.release", "/").replace("\n", "").trim();
			versionView.setText(systemVersion);
			mobileVolumeView.setText(String.valueOf(mobileVolume));
			mobileFreeView.setText(String.valueOf(mobileFree));
			mobileUsedView.setText(String.valueOf(mobileUsed));
			mobileVolumeBar.setProgress(mobileVolumePercent);
			sdVolumeView.setText(String.valueOf(sdVolume));
			sdFreeView.setText(String.valueOf(sdFree));
			sdUsedView.setText(String.valueOf(sdUsed));
			sdVolumeBar.setProgress(sdVolumePercent);
			// Registers a new battery receiver each time this method runs.
			this.registerReceiver(new BatteryLevelReceiver(this),
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// The background check starts only when the pc_connect_phone string resource is
			// exactly "false".
			if ("false".equals(this.getString(R.string.pc_connect_phone))) {
				new Thread(new BrushCheckTask(this)).start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True only when root is present on the device and access to it has been granted.
	 */
	final Boolean isRootAvailable() {
		if (RootTools.isRootAvailable()) {
			if (RootTools.isAccessGiven()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 检查版本
	 */
	final void checkUpdate() {
		// The dialog appears only when the server's version code is strictly greater, e.g. remote
		// 12 against installed 11; equal or lower codes do nothing.
		if (this.loadUpdateInfo()) {
			int versionCode = AppInfo.getVersionCode(this);
			if (remoteVersionCode > versionCode) {
				this.showUpdateDialog();
			}
		} else {
			Toast.makeText(this, "取得升级版本为：" + this.loadUpdateInfo(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 弹出更新Dialog
	 */
	private void showUpdateDialog() {

		// The dialog is built on the parent activity's context; the activity itself is embedded in
		// a group.
		updateDialog = new AlertDialog.Builder(this.getParent()).create();
		// show() comes before setContentView, so the custom update_dialog layout replaces the
		// default dialog content.
		updateDialog.show();
		Window window = updateDialog.getWindow();
		window.setContentView(R.layout.update_dialog);
		window.setGravity(Gravity.CENTER);
		((TextView) window.findViewById(R.id.msg)).setText(updateMessage);
		((Button) window.findViewById(R.id.dialog_btnConfirm1))
				.setOnClickListener(new BrushCancelListener(this));
		((Button) window.findViewById(R.id.dialog_btnCancel1))
				.setOnClickListener(new BrushDismissListener(this));
	}

	/**
	 * Fills remoteVersionCode, downloadUrl, updateMessage and updateSign from the server reply.
	 * Any exception, including a non-numeric version, returns false; the version is parsed first,
	 * so a bad value leaves all four fields unchanged.
	 */
	private boolean loadUpdateInfo() {
		boolean loaded = false;
		try {
			ValidateResult vr = UpgradeClient.validate(this,
					String.valueOf(AppInfo.getVersionCode(this)));
			this.remoteVersionCode = Integer.parseInt(vr.getVersion());
			this.downloadUrl = vr.getUrl();
			this.updateMessage = vr.getDescription();
			this.updateSign = vr.getUpdateTime();
			loaded = true;
		} catch (Exception e) {
			loaded = false;
		}
		return loaded;
	}

	/**
	 * Creates the progress dialog before calling downloadApk, which shows it; downloadApk
	 * therefore depends on this method having run first.
	 */
	protected void startDownload() {
		downloadProgressDialog = new ProgressDialog(this.getParent());
		downloadProgressDialog.setTitle("正在下载");
		downloadProgressDialog.setMessage("请稍后...");
		downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		downloadApk(downloadUrl);
	}

	protected void downloadApk(String downloadUrl) {
		this.downloadProgressDialog.show();
		new FileDownloadThread(this, downloadUrl).start();
	}

	/**
	 * Safe to call from the download thread, because the completion task is posted to the
	 * main-thread handler.
	 */
	protected void showUpdateResult() {
		this.mainHandler.post(new DownloadCompleteTask(this));
	}

	/**
	 * Opens the package installer on apkFileName at the external storage root, not in the apkol
	 * folder.
	 */
	protected void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apkFileName)),
				"application/vnd.android.package-archive");
		this.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		UpdateManager updateManager = UpdateManager.getInstance();
		switch (view.getId()) {
		case R.id.backup_main:
			intent = new Intent(this, BackupActivity.class);
			startActivity(intent);
			break;
		case R.id.restore_main:
			intent = new Intent(this, RestoreActivity.class);
			startActivity(intent);
			break;
		// The ROM screen opens only when an update response is present; otherwise the toast
		// depends on cleanRom, telling the user either that the phone is unsupported or that they
		// must connect to Wi-Fi.
		case R.id.self_brush:
			if (updateManager.updateResponse == null) {
				if (updateManager.cleanRom) {
					Toast.makeText(this, "您的手机暂不支持刷机", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, "无法获取刷机服务，请先连接WIFI网络",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				intent = new Intent(this, SelfBrush_RomActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.brush_main);
		MyApplication.getInstance().addActivity(this);
		this.connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is read once here, and only its type is checked below.
		activeNetwork = connectivityManager.getActiveNetworkInfo();
		UpdateManager updateManager = UpdateManager.getInstance();
		// The upgrade flag is read before initViews and loadDeviceInfo run.
		canUpdate = updateManager.isVersionUpgrade(this);
		this.initViews();
		this.loadDeviceInfo();
		// The update check runs on a separate thread, and only when the network is available, the
		// active network is Wi-Fi and canUpdate is true.
		if (NetworkUtil.isNetworkAvailable(this)
				&& ConnectivityManager.TYPE_WIFI == activeNetwork.getType()
				&& canUpdate) {
			new Thread(new CheckUpdateTask(this)).start();
		}
	}

}
