/*
 * Backs up contacts, call logs and SMS to XML files in a directory under external storage.
 * onCreate shows what the last backup holds by counting elements in the existing XML files, then
 * reads the live record totals from the content providers and deselects empty categories. Three
 * toggle buttons pick categories. The backup button starts one worker thread per chosen category,
 * all sharing one BackupProgressHandler, and opens a progress dialog. showBackupResult swaps that
 * dialog for a summary only once finishedTasks equals totalTasks.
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class BackupActivity extends Activity implements View.OnClickListener {
	Button backupButton;
	AlertDialog confirmDialog;
	
	
	private String backupDir;
	private int contactTotal;
	/**
	 * finishedTasks and totalTasks count records, not threads: totalTasks is the sum of the record
	 * totals of the chosen categories.
	 */
	int finishedTasks;
	private int totalTasks;
	int contactCount;
	int callLogCount;
	int smsCount;
	private long callLogLastModified;
	private long smsLastModified;
	
	
	private int smsTotal; 
	TextView smsProgressText;
	ProgressBar smsProgress;
	private Button dialogButton;
	private BackupProgressHandler handler;
	private Button smsButton;
	/**
	 * Each toggle starts at 2. An even value means the next tap deselects the category and an odd
	 * value means it reselects it; every tap adds one.
	 */
	private int smsToggle=2;
	private Button callLogButton;
	private int callLogToggle=2;
	
	TextView callLogProgressText;
	ProgressBar callLogProgress;
	private int callLogTotal;
	AlertDialog progressDialog;
	ProgressBar contactProgress;
	TextView contactProgressText;

	private long contactsLastModified;
	private Button contactButton;
	private int contactToggle=2;
	
	/**
	 * Selection flags read by the backup branch of onClick; all three start selected.
	 */
	private Boolean backupContacts=true;
	private Boolean backupCallLogs=true;
	private Boolean backupSms=true;

	/**
	 * Fills the last-backup panel. Each existing XML file gives its element count (Contact,
	 * CallLog or item) and its modification time; a missing file shows 0 and a time of 0. It also
	 * finds the buttons and wires their listeners, so it must run before anything touches
	 * contactButton, callLogButton or smsButton.
	 */
	private void refreshBackupInfo() {
		TextView backupContacts = (TextView) findViewById(R.id.contactCount);
		TextView backupCallLogs = (TextView) findViewById(R.id.callogsCount);
		TextView backupMessage  = (TextView) findViewById(R.id.smsCount);
		TextView backupDateTime = (TextView) findViewById(R.id.dateTime);
		
		
		File contactsXML = new File(backupDir, "contacts.xml");
		if (contactsXML.exists()) {
			int contacts = this.countXmlElements(backupDir + "/contacts.xml", "Contact");
			backupContacts.setText(String.valueOf(contacts));
			this.contactsLastModified = contactsXML.lastModified();
		} else {
			backupContacts.setText("0");
			this.contactsLastModified = 0; 
		}
		
		File calllogXML = new File(backupDir, "calllog.xml");
		if (calllogXML.exists()) {
			int calllog = this.countXmlElements(backupDir + "/calllog.xml", "CallLog");
			backupCallLogs.setText(String.valueOf(calllog));
			this.callLogLastModified = calllogXML.lastModified();
		} else {
			backupCallLogs.setText("0");
			this.callLogLastModified = 0;   
		}
		
		File messageXML = new File(backupDir, "message.xml");
		if (messageXML.exists()) {
			int message = this.countXmlElements(backupDir + "/message.xml", "item");
			backupMessage.setText(String.valueOf(message));
			this.smsLastModified = messageXML.lastModified();
		} else {
			backupMessage.setText("0");
			this.smsLastModified = 0;
		}
		
		if (! contactsXML.exists() && ! calllogXML.exists() && ! messageXML.exists()) {
			backupDateTime.setText("上次备份：未知");
		} else {
			// The newest of the three times is shown, and a missing file's 0 never beats an
			// existing one. Example: contacts at 100 and SMS at 250 with no call log gives 250.
			long lastModified = maxLong(maxLong(contactsLastModified, callLogLastModified), smsLastModified);
			Date date = new Date(lastModified);
			StringBuilder sb = new StringBuilder();
			sb.append("上次备份：");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sb.append(sdf.format(date));

			backupDateTime.setText(sb.toString());
		}
		
		this.backupButton = (Button) findViewById(R.id.backup);
		
		contactButton = (Button) findViewById(R.id.bcbcontact);
		callLogButton = (Button) findViewById(R.id.bcbcallogs);
		smsButton  = (Button) findViewById(R.id.bcbsms);
		
		contactButton.setOnClickListener(this);
		callLogButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		
		this.backupButton.setOnClickListener(this);
	}
	/**
	 * Parses the whole file with DOM and counts matching tags at any depth. Any read or parse
	 * error yields 0, so a corrupt file reads the same as an empty one.
	 */
	private int countXmlElements(String path, String tag) {
		int count = 0;
	
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new File(path));
			
			NodeList nl = doc.getElementsByTagName(tag);
			count = nl.getLength();
		} catch (Exception e) {
		
		}
	
		return count;
	} 
	private long maxLong(long a, long b) {
		if (a > b) {
			return a;
		} else {
			return b;
		} 
	}
	/**
	 * Queries the full contacts, call log and SMS tables only for their row counts. These totals
	 * drive the empty-category checks, the progress bar maxima and totalTasks.
	 */
	private void loadCounts() {
		TextView cNum = (TextView) findViewById(R.id.contact_Num);
		TextView clNum =(TextView) findViewById(R.id.CallLog_Num);
		TextView sNum =(TextView) findViewById(R.id.Sms_Num);
		Cursor cc = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,null,null,null,null);
		
		Cursor cl = this.getContentResolver().query(CallLog.Calls.CONTENT_URI,null,null,null,null);
		Cursor cs = this.getContentResolver().query(Uri.parse("content://sms/"),null,null,null,null);
		
		contactTotal = cc.getCount();
		smsTotal = cs.getCount();
		callLogTotal = cl.getCount();
		
		cNum.setText( String.valueOf(contactTotal));
		clNum.setText(String.valueOf(callLogTotal));
		sNum.setText( String.valueOf(smsTotal));
		
	}
	
	final void showBackupResult() {	
	
		// Does nothing until every expected record is counted. The progress dialog's cancel button
		// is then made clickable before dialogButton is pointed at the summary's confirm button.
		if (this.totalTasks == finishedTasks) {
			dialogButton.setClickable(true);
			progressDialog.dismiss();
			
			confirmDialog = new AlertDialog.Builder(this).create();
			confirmDialog.show();
			// Back cannot dismiss the summary, and key events go to BackupDialogKeyBlocker.
			confirmDialog.setCancelable(false);
			confirmDialog.setOnKeyListener(new BackupDialogKeyBlocker(this));
			Window window = confirmDialog.getWindow();
	
			// This must follow show(), because AlertDialog installs its own layout when first
			// shown and would replace a view set earlier.
			window.setContentView(R.layout.progress_dialog_layout_confirm);
			window.setGravity(Gravity.CENTER);
			TextView message = (TextView) window.findViewById(R.id.message);
			TextView connNum = (TextView) window.findViewById(R.id.connNum);
			TextView callNum = (TextView) window.findViewById(R.id.callNum);
			TextView smsNum = (TextView) window.findViewById(R.id.smsNum);
			connNum.setText(String.valueOf(contactCount)+"个");
			callNum.setText(String.valueOf(callLogCount)+"条");
			smsNum.setText(String.valueOf(smsCount)+"条");
			message.setText("备份完成");
			
			dialogButton = (Button) window.findViewById(R.id.confirm);
			dialogButton.setOnClickListener(new BackupCancelListener(this));
			
		}
	}

	

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bcbcontact:
			// A category with no records cannot be toggled; the tap only shows a toast and leaves
			// the flag as onCreate set it.
			if(contactTotal==0){
				 Toast.makeText(this, "没有联系人",  Toast.LENGTH_SHORT).show();
				 break;
			 }
			 
			// Worked from 2: the first tap gives dark, false and 3; the second gives light, true
			// and 4.
			if(	contactToggle % 2 ==0){
				
				contactButton.setBackgroundResource(R.drawable.xz_dark);					   
				backupContacts=false;
				contactToggle++; 									
			}else{
				contactButton.setBackgroundResource(R.drawable.xz_light);
				backupContacts=true;
				contactToggle++;
				
			}
			break;
		case R.id.bcbcallogs:
			 if(callLogTotal==0){
				 Toast.makeText(this, "没有通话记录",  Toast.LENGTH_SHORT).show();
				 break;
			 } 	
			if(	callLogToggle % 2 ==0){
				
				callLogButton.setBackgroundResource(R.drawable.xz_dark);					   
				backupCallLogs=false;
				callLogToggle++; 							
			}else{
				callLogButton.setBackgroundResource(R.drawable.xz_light);					   
				backupCallLogs=true;
				callLogToggle++;
				}
			break;
		case R.id.bcbsms:
			 if(smsTotal==0){
				 Toast.makeText(this, "没有短信",  Toast.LENGTH_SHORT).show();
				 break;
			 } 
			 	 if(	smsToggle % 2 ==0){
			  
			    	smsButton.setBackgroundResource(R.drawable.xz_dark);					   
					backupSms=false;
					smsToggle++; 							
			    }else{
			    	
			    	smsButton.setBackgroundResource(R.drawable.xz_light);	
			    	backupSms=true;
			    	smsToggle++;
			    	
			    }
			 
			
			break;
			
		case R.id.backup:

			// Disabled for the whole run. Every early exit below re-enables it, but a started
			// backup leaves it disabled.
			backupButton.setClickable(false);

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					// The counters reset per run because the same activity can start several
					// backups.
					totalTasks = 0;
					finishedTasks = 0;
					
					if (contactTotal == 0 && callLogTotal == 0 && smsTotal == 0) {
						Toast toast = Toast.makeText(this, "亲，当前没有可以备份的内容！" , Toast.LENGTH_SHORT);
		                toast.show();
						backupButton.setClickable(true);
						break;
					}

					StringBuilder sb = new StringBuilder();
					sb.append(Environment.getExternalStorageDirectory().getPath());
					sb.append("/data/data/apkol");
					backupDir = sb.toString();
					

					File dir = new File(backupDir);
					if (!dir.exists()) {
						dir.mkdirs();
					} 
					
					// Each chosen category adds its record total to totalTasks and starts a thread
					// that writes into backupDir and reports to the shared handler. An unchosen
					// category's old XML is deleted, so the directory then holds only the chosen
					// categories.
					if (backupContacts) {
						totalTasks += contactTotal;
						
						ContactBackupTask ct = new ContactBackupTask(handler); 
						
						ct.path = backupDir;
						ct. context = this;
						ct.mode=2001;
						
						Thread t = new Thread(ct);
						t.start();
					} else {
						File file = new File(backupDir, "contacts.xml");
						file.delete();
					}
					
					if (backupCallLogs) {
						totalTasks += callLogTotal;
						CallLogBackupTask cbt = new CallLogBackupTask(handler);
						cbt.path = backupDir;
						cbt.context = this;
						cbt.action=2001;
						Thread t = new Thread(cbt);
						t.start();
					} else {
						File file = new File(backupDir, "calllog.xml");
						file.delete();
					}

					if (backupSms) {
						totalTasks += smsTotal;
						SmsBackupTask sbt = new SmsBackupTask(handler);
						sbt.path = backupDir;
						sbt.context = this;
						sbt.action = 2001;
						Thread t = new Thread(sbt);
						t.start();
					} else {
						File file = new File(backupDir, "message.xml");
						file.delete();
					}

					// This check comes after the deletions, so with nothing selected all three old
					// files are already gone when the prompt appears.
					if (! (backupContacts || backupCallLogs || backupSms)) {
						Toast toast = Toast.makeText(this, "亲，请选择备份的内容！" , Toast.LENGTH_SHORT);
		                toast.show();
						backupButton.setClickable(true);
						break;
					}
					
					progressDialog = new AlertDialog.Builder(this).create(); 
					progressDialog.show();
					progressDialog.setCancelable(false);
					// Back cannot cancel the progress dialog, and key events go to
					// BackupSearchKeyBlocker.
					progressDialog.setOnKeyListener(new BackupSearchKeyBlocker(this));
					Window window = progressDialog.getWindow();
					window.setContentView(R.layout.progress_dialog_layout);
					window.setGravity(Gravity.CENTER);
					TextView message = (TextView) window.findViewById(R.id.tvDialogMessage);
					message.setText("备份个人数据");
					contactProgress = (ProgressBar) window.findViewById(R.id.progressCon);
					callLogProgress = (ProgressBar) window.findViewById(R.id.progressCall);
					smsProgress     = (ProgressBar) window.findViewById(R.id.progressSms);
					
					// The bar maxima are the same live totals that were summed into totalTasks.
					contactProgress.setMax(contactTotal);
					callLogProgress.setMax(callLogTotal);
					smsProgress.setMax(smsTotal);
					
					contactProgressText = (TextView) window.findViewById(R.id.conProNum);
					TextView conTotal = (TextView) window.findViewById(R.id.conTotal);
					
					callLogProgressText = (TextView) window.findViewById(R.id.callProNum);
					TextView calTotal = (TextView) window.findViewById(R.id.callTotal);
					smsProgressText = (TextView) window.findViewById(R.id.smsProNum);
					TextView smsotal2= (TextView) window.findViewById(R.id.smsTotal);
	
					conTotal.setText("/"+String.valueOf(contactTotal));
					calTotal.setText("/"+ String.valueOf(callLogTotal));
					smsotal2.setText("/"+String.valueOf(smsTotal));
					
					dialogButton = (Button) window.findViewById(R.id.btnCancel);
					// The cancel button stays unclickable until showBackupResult runs.
					dialogButton.setClickable(false);
					
										
				} catch (Exception ex) {
					
				}
			} else {
				// Without mounted external storage nothing is started and the button is enabled
				// again.
				Toast toast = Toast.makeText(this, "没有可用的SD卡,或者挂载中...", Toast.LENGTH_SHORT);
                toast.show();
				backupButton.setClickable(true);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.brush_backup);
		
		
		//初始化
		 StringBuilder sb = new StringBuilder();
		 sb.append(Environment.getExternalStorageDirectory().getPath());
		 sb.append("/data/data/apkol");
		 // backupDir must be set before refreshBackupInfo, which reads the XML files from it.
		 backupDir = sb.toString();
		 refreshBackupInfo(); 
		 // loadCounts runs after refreshBackupInfo because the empty checks below need both the
		 // totals and the buttons that refreshBackupInfo finds.
		 loadCounts();
		 
		
		 this.handler = new BackupProgressHandler(this); 
		
		 // Empty categories start dark and deselected while their toggle counters stay at 2. Taps
		 // on an empty category are blocked, so a counter and its flag never get out of step.
		 if(contactTotal==0){
			
			 contactButton.setBackgroundResource(R.drawable.xz_dark);
			 backupContacts=false;
		 }
		 if(callLogTotal==0){
			 callLogButton.setBackgroundResource(R.drawable.xz_dark);
			 backupCallLogs=false;
		 }
		 if(smsTotal==0){
			 smsButton.setBackgroundResource(R.drawable.xz_dark);
			 backupSms=false;
		 }
		
	}
	
	@Override
	protected void onDestroy() {
		// Clears the totals and the counters that showBackupResult compares.
		contactTotal = 0;
		callLogTotal = 0;
		smsTotal = 0;
		
		finishedTasks = 0;
		totalTasks = 0;
		
		super.onDestroy();

	}
	
}
