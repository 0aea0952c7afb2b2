/*
 * Shows how many contacts, call logs and SMS items are stored in XML backup files on external
 * storage, next to the counts now on the phone, and restores the chosen categories. onCreate sets
 * backupDir, then initButtons counts the elements in each file and getPhoneStatus queries the
 * content providers. Categories with no backed-up items start deselected. Pressing restore adds up
 * the selected counts into totalCount, starts one task thread per category that all share
 * mHandler, and shows a non-cancelable progress dialog. showRestoreComplete replaces that dialog
 * with a confirmation once finishedCount reaches totalCount.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.backup.CallLogBackupTask;
import com.lanrarex.onekeyrom.backup.ContactBackupTask;
import com.lanrarex.onekeyrom.backup.SmsBackupTask;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Restore screen: counts the backed-up contacts, call logs and SMS under backupDir, lets each
 * category be toggled, and starts one restore thread per selected category.
 */
public class RestoreActivity extends Activity implements View.OnClickListener {
	/**
	 * Per-category selection flags, where true means the category is restored. onCreate clears a
	 * flag when its backup holds no items.
	 */
	private Boolean restoreContacts = true;
	private Boolean restoreCallLogs = true;
	private Boolean restoreSms = true;
	/**
	 * Click counters start at 2, which is even, so the first click on a category deselects it.
	 * Only parity matters: 2 gives dark and false, 3 gives light and true, 4 gives dark again.
	 */
	private int contactClicks = 2;
	private int callLogClicks = 2;
	private int smsClicks = 2;

	/**
	 * lastModified time of each backup file, or 0 when the file is missing; these are used only to
	 * show the newest backup time.
	 */
	private long contactsDate;
	private long callLogDate;
	private long smsDate;
	private String backupDir;
	/**
	 * Sum of backed-up items over the selected categories, rebuilt on each restore click;
	 * showRestoreComplete waits until finishedCount equals it.
	 */
	private int totalCount;
	/**
	 * Element counts read from each backup file. A missing, unparsable or empty file gives 0, and
	 * 0 blocks toggling and selecting that category.
	 */
	private int contactCount = 0;
	private int callLogCount = 0;
	private int smsCount = 0;
	private Button contactButton;
	private Button callLogButton;
	private Button smsButton;

	AlertDialog confirmDialog;
	AlertDialog progressDialog;
	ProgressBar contactProgress;
	ProgressBar callLogProgress;
	ProgressBar smsProgress;
	TextView contactProgressText;
	TextView callLogProgressText;
	TextView smsProgressText;
	Button restoreButton;
	/**
	 * Holds the progress dialog's cancel button first and the confirm dialog's button later;
	 * showRestoreComplete makes the stored button clickable before it repoints this field.
	 */
	private Button btnDialog;

	/**
	 * Progress counters read by showRestoreComplete; the restored*Count values fill the completion
	 * dialog.
	 */
	int finishedCount;
	int restoredContactCount;
	int restoredCallLogCount;
	int restoredSmsCount;

	/**
	 * Passed to every restore task; it is created in onCreate, before any restore click can
	 * happen.
	 */
	private RestoreProgressHandler mHandler;

	// 获取备份文件中某个标签元素的总数
	private int elementCount(String path, String element) {
		// Any failure, such as a missing file, malformed XML or a parser error, is swallowed and
		// returns 0, which the screen treats as nothing to restore.
		int elementCount = 0;
		try {
			// 创建一个解析xml的工厂对象
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止DOCTYPE，防止外部实体注入
			try {
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (Exception ignored) {
				// 解析器不支持该特性
			}
			factory.setExpandEntityReferences(false);
			// 在创建解析xml的对象
			DocumentBuilder db = factory.newDocumentBuilder();
			// 指定需要d解析的xml文件
			Document doc = db.parse(new File(path));
			// 获得xml解析之后文档中的所有指定标签的节点
			NodeList nodeList = doc.getElementsByTagName(element);
			// getElementsByTagName matches at any depth, so nested elements with the same tag name
			// are counted too.
			elementCount = nodeList.getLength();
		} catch (Exception e) {

		}
		return elementCount;
	}

	/**
	 * Returns the larger of two timestamps; a missing file contributes 0, so it never beats a real
	 * date.
	 */
	private static long maxDate(long a, long b) {
		if (a <= b) {
			a = b;
		}
		return a;
	}

	/**
	 * Reads backupDir, so it must be set before this runs. It fills the counts and dates, then
	 * wires up the buttons.
	 */
	private void initButtons() {
		TextView tvContactCount, tvCallogCount, tvSmsCount, tvDateTime;
		tvContactCount = (TextView) findViewById(R.id.contactCount);
		tvCallogCount = (TextView) findViewById(R.id.callogsCount);
		tvSmsCount = (TextView) findViewById(R.id.smsCount);
		tvDateTime = (TextView) findViewById(R.id.dateTime);

		// Each backup has a fixed file name and tag: contacts.xml with Contact, calllog.xml with
		// CallLog, message.xml with item. A file that exists but fails to parse shows 0 yet still
		// supplies its date.
		File contactFile = new File(backupDir, "contacts.xml");
		if (contactFile.exists()) {
			contactCount = elementCount(backupDir + "/contacts.xml",
					"Contact");
			tvContactCount.setText(String.valueOf(contactCount));
			contactsDate = contactFile.lastModified();
		} else {
			tvContactCount.setText("0");
			contactsDate = 0;
		}

		File callLogFile = new File(backupDir, "calllog.xml");
		if (callLogFile.exists()) {
			callLogCount = elementCount(backupDir + "/calllog.xml", "CallLog");
			tvCallogCount.setText(String.valueOf(callLogCount));
			callLogDate = callLogFile.lastModified();
		} else {
			tvCallogCount.setText("0");
			callLogDate = 0;
		}

		File smsFile = new File(backupDir, "message.xml");
		if (smsFile.exists()) {
			smsCount = elementCount(backupDir + "/message.xml", "item");
			tvSmsCount.setText(String.valueOf(smsCount));
			smsDate = smsFile.lastModified();
		} else {
			tvSmsCount.setText("0");
			smsDate = 0;
		}

		// The date line shows the newest of the three file times; for example, times 1000, 0 and
		// 5000 give 5000.
		if (!contactFile.exists() && !callLogFile.exists()
				&& !smsFile.exists()) {
			tvDateTime.setText("上次备份：" + "未知");
		} else {
			long lastDate = RestoreActivity.maxDate(contactsDate, callLogDate);
			lastDate = RestoreActivity.maxDate(lastDate, smsDate);
			Date lastdate = new Date(lastDate);
			SimpleDateFormat lastSdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			tvDateTime.setText("上次备份：" + lastSdf.format(lastdate));
		}

		restoreButton = (Button) findViewById(R.id.restore);
		contactButton = (Button) findViewById(R.id.bcbcontact);
		callLogButton = (Button) findViewById(R.id.bcbcallogs);
		smsButton = (Button) findViewById(R.id.bcbsms);

		contactButton.setOnClickListener(this);
		callLogButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
	}

	private void getPhoneStatus() {
		TextView tvContactNum, tvCallLogNum, tvSmsNum;

		tvContactNum = (TextView) findViewById(R.id.contact_Num);
		tvCallLogNum = (TextView) findViewById(R.id.CallLog_Num);
		tvSmsNum = (TextView) findViewById(R.id.Sms_Num);

		String contacts, year;
		// The local smsCount shadows the field of the same name, so the field keeps the backup
		// count used by onClick.
		int contactsCount, yearCount, smsCount;

		final Uri SMS_INBOX = Uri.parse("content://sms/");
		Cursor concur = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		// 获取通话记录的uri
		Cursor callRecord = getContentResolver().query(
				CallLog.Calls.CONTENT_URI, null, null, null, null);
		Cursor smscur = getContentResolver().query(SMS_INBOX, null, null, null,
				null);
			
		contactsCount = concur.getCount();
		smsCount     = smscur.getCount();
		yearCount    = callRecord.getCount();
		
		contacts = String.valueOf(contactsCount);
		year     = String.valueOf(yearCount);
	
		tvContactNum.setText(contacts);
		tvCallLogNum.setText(year);
		tvSmsNum.setText(String.valueOf(smsCount));

	}

	/**
	 * Does nothing until finishedCount equals totalCount. It then re-enables the progress dialog's
	 * button, dismisses that dialog and shows a non-cancelable confirmation with the restored
	 * tallies.
	 */
	final void showRestoreComplete() {
		if (totalCount == finishedCount) {
			btnDialog.setClickable(true);
			progressDialog.dismiss();
			// The dialog is shown before its window content is replaced with the custom layout,
			// and the views are then looked up in that window.
			confirmDialog = (new AlertDialog.Builder(this)).create();
			confirmDialog.show();
			// 对话框如果要退出请调用confirmDialog.cancel();
			confirmDialog.setCancelable(false);
			confirmDialog.setOnKeyListener(new RestoreSearchKeyBlockListener(
					this));
			Window window = confirmDialog.getWindow();
			window.setContentView(R.layout.progress_dialog_layout_confirm);
			window.setGravity(Gravity.CENTER);

			TextView tvMessage = (TextView) window
					.findViewById(R.id.message);
			TextView tvContactNum = (TextView) window
					.findViewById(R.id.connNum);
			TextView tvCallLogNum = (TextView) window
					.findViewById(R.id.callNum);
			TextView tvSmsNum = (TextView) window
					.findViewById(R.id.smsNum);

			tvContactNum.setText(String.valueOf(this.restoredContactCount)
					+ "个");
			tvCallLogNum.setText(String.valueOf(this.restoredCallLogCount) + "条");
			tvSmsNum.setText(String.valueOf(this.restoredSmsCount) + "条");
			tvMessage.setText("还原完成");
			// btnDialog is repointed from the progress dialog's cancel button to this dialog's
			// confirm button.
			btnDialog = (Button)window.findViewById(R.id.confirm);
			btnDialog.setOnClickListener(new RestoreDismissListener(this));
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.bcbcontact:
			// A category with no backed-up items can't be toggled; a toast appears and the flag
			// stays false, as onCreate set it.
			if (contactCount == 0) {
				Toast.makeText(RestoreActivity.this, "没有可以恢复的联系人文件",
						Toast.LENGTH_SHORT).show();
			} else {
				// An even counter gives a dark background and deselects, an odd one gives light
				// and selects; the counter goes up either way.
				if (this.contactClicks % 2 == 0) {
					contactButton
							.setBackgroundResource(R.drawable.xz_dark);

					restoreContacts = false;
					this.contactClicks++;
				} else {
					contactButton
							.setBackgroundResource(R.drawable.xz_light);

					restoreContacts = true;
					this.contactClicks++;
				}
			}
			break;

		case R.id.bcbcallogs:
			if (callLogCount == 0) {
				Toast.makeText(RestoreActivity.this, "没有可以恢复的通话记录文件",
						Toast.LENGTH_SHORT).show();
			} else {
				if (this.callLogClicks % 2 == 0) {
					callLogButton
							.setBackgroundResource(R.drawable.xz_dark);

					restoreCallLogs = false;
					this.callLogClicks++;
				} else {
					callLogButton
							.setBackgroundResource(R.drawable.xz_light);

					restoreCallLogs = true;
					this.callLogClicks++;
				}

			}
			break;

		case R.id.bcbsms:
			if (smsCount == 0) {
				Toast.makeText(RestoreActivity.this, "没有可以恢复的短信文件",
						Toast.LENGTH_SHORT).show();
			} else {
				if (this.smsClicks % 2 == 0) {
					smsButton.setBackgroundResource(R.drawable.xz_dark);

					restoreSms = false;
					this.smsClicks++;
				} else {
					smsButton.setBackgroundResource(R.drawable.xz_light);

					restoreSms = true;
					this.smsClicks++;
				}
			}
			break;

		case R.id.restore:
			// Disabled at once to block a second start; it is re-enabled on the two early-return
			// paths below.
			restoreButton.setClickable(false);
			try {
				this.finishedCount = 0;
				this.totalCount = 0;

				if (contactCount == 0 && callLogCount == 0 && smsCount == 0) {
					Toast.makeText(RestoreActivity.this, "亲，当前没有可以恢复的内容！",
							Toast.LENGTH_SHORT).show();
					restoreButton.setClickable(true);
					return;
				}
				String memorycardRoot = Environment
						.getExternalStorageDirectory().getPath();
				// 备份路径
				backupDir = memorycardRoot + "/data/data/" + "apkol";

				// Each selected category adds its count to totalCount and starts its own thread
				// right away, so the restores run at the same time and report through the shared
				// mHandler.
				if (restoreContacts) {
					this.totalCount = this.totalCount + this.contactCount;
					ContactBackupTask bcb = new ContactBackupTask(mHandler);
					bcb.path = this.backupDir;
					bcb.context = this;
					// The contact task takes the value in mode, while the other two take it in
					// action; all three get 2002.
					bcb.mode = 2002;
					Thread downloadThread = new Thread(bcb);
					downloadThread.start();
				}

				if (this.restoreCallLogs) {
					this.totalCount = this.totalCount + this.callLogCount;
					CallLogBackupTask bclb = new CallLogBackupTask(mHandler);
					bclb.path = this.backupDir;
					bclb.context = this;
					bclb.action = 2002;
					Thread downloadThread = new Thread(bclb);
					downloadThread.start();
				}

				if (this.restoreSms) {
					this.totalCount = this.totalCount + this.smsCount;
					SmsBackupTask bcb = new SmsBackupTask(mHandler);
					bcb.path = this.backupDir;
					bcb.context = this;
					bcb.action = 2002;
					Thread downloadThread = new Thread(bcb);
					downloadThread.start();
				}

				// A category can only be selected when its count is above 0, so a zero total means
				// nothing was selected and no thread was started.
				if (this.totalCount == 0) {
					Toast.makeText(RestoreActivity.this, "亲，请选择恢复的内容！",
							Toast.LENGTH_SHORT).show();
					restoreButton.setClickable(true);
					return;
				}

				// The progress dialog is built after the threads start. Each bar's maximum is that
				// category's backup count, even for unselected categories.
				progressDialog = (new AlertDialog.Builder(this)).create();
				progressDialog.show();
				// 对话框如果要退出请调用progressDialog.cancel();
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(new RestoreSearchKeyListener(
						this));
				Window window = progressDialog.getWindow();
				window.setContentView(R.layout.progress_dialog_layout);
				window.setGravity(Gravity.CENTER);

				TextView tvDialogMessage = (TextView) window
						.findViewById(R.id.tvDialogMessage);
				tvDialogMessage.setText("恢复个人数据");
				contactProgress = (ProgressBar) window
						.findViewById(R.id.progressCon);
				callLogProgress = (ProgressBar) window
						.findViewById(R.id.progressCall);
				smsProgress = (ProgressBar) window
						.findViewById(R.id.progressSms);
				contactProgress.setMax(contactCount);
				callLogProgress.setMax(callLogCount);
				smsProgress.setMax(smsCount);

				contactProgressText = (TextView) window
						.findViewById(R.id.conProNum);
				TextView conTotal = (TextView) window
						.findViewById(R.id.conTotal);
				callLogProgressText = (TextView) window
						.findViewById(R.id.callProNum);
				TextView callTotal = (TextView) window
						.findViewById(R.id.callTotal);
				smsProgressText = (TextView) window
						.findViewById(R.id.smsProNum);
				TextView smsTotal = (TextView) window
						.findViewById(R.id.smsTotal);
				conTotal.setText("/" + contactCount);
				callTotal.setText("/" + callLogCount);
				smsTotal.setText("/" + smsCount);

				// The cancel button stays unclickable until showRestoreComplete enables it.
				btnDialog = (Button) window.findViewById(R.id.btnCancel);
				btnDialog.setClickable(false);
			} catch (Exception e) {
				// Any exception during setup is reported as a missing backup file.
				Toast.makeText(RestoreActivity.this, "没发现备份的文件",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// backupDir must be set before initButtons, which reads it.
		setContentView(R.layout.brush_restore);
		String memorycardRoot = Environment.getExternalStorageDirectory()
				.getPath();
		// 备份路径
		backupDir = memorycardRoot + "/data/data/" + "apkol";

		initButtons();
		getPhoneStatus();
		mHandler = new RestoreProgressHandler(this);

		// Categories with nothing to restore start dark and deselected; their click counters stay
		// at 2.
		if (contactCount == 0) {
			contactButton
					.setBackgroundResource(R.drawable.xz_dark);

			restoreContacts = false;
		}
		if (callLogCount == 0) {
			callLogButton
					.setBackgroundResource(R.drawable.xz_dark);

			restoreCallLogs = false;
		}
		if (smsCount == 0) {
			smsButton.setBackgroundResource(R.drawable.xz_dark);

			restoreSms = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the item counts and progress totals as the activity is destroyed.
		this.contactCount = 0;
		this.callLogCount = 0;
		this.smsCount = 0;
		this.finishedCount = 0;
		this.totalCount = 0;
		super.onDestroy();
	}
}
