/*
 * Restores contacts from a text backup on external storage when the restore button is pressed.
 * onClick reads the whole file, splits it into lines and hands each line that contains a comma to
 * insertContact. insertContact creates a raw contact and attaches a name row and a phone row
 * through the contacts provider. Progress and outcome are shown with toasts and the window title.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 数据还原界面
 * 
 */
public class RecoveryActivity extends Activity implements View.OnClickListener {

	private ImageView recoveryBox;
	private Button recoveryButton;

	private void initViews() {
		this.recoveryBox = (ImageView) findViewById(R.id.ivRecovery_Box);
		this.recoveryButton = (Button) findViewById(R.id.btnRecovery);
		this.recoveryButton.setOnClickListener(this);
	}

	// 写入联系人....
	private void insertContact(String name, String phone) {
		// 内容解析者
		ContentResolver resolver = getContentResolver();
		// 插入空id,
		Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI,
				new ContentValues());
		// The empty insert returns the new raw contact's URI, and its id links both data rows
		// inserted below.
		long rawContactId = ContentUris.parseId(uri);
		// 插入数据
		ContentValues contentValues = new ContentValues();
		contentValues.clear();
		contentValues.put("raw_contact_id", rawContactId);
		contentValues.put("mimetype", "vnd.android.cursor.item/name");
		// On the name row, data2 holds the given name; on the phone row, data1 holds the number
		// and data2 holds type 1, the home phone type.
		contentValues.put("data2", name);
		resolver.insert(
				ContactsContract.Data.CONTENT_URI,
				contentValues);
		contentValues.clear();
		contentValues.put("raw_contact_id", rawContactId);
		contentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
		contentValues.put("data1", phone);
		contentValues.put("data2", 1);
		resolver.insert(
				ContactsContract.Data.CONTENT_URI,
				contentValues);
	}

	@Override
	public void onClick(View v) {
		setTitle("read");
		Toast.makeText(this, "亲，正在还原你的数据,请稍等", Toast.LENGTH_SHORT).show();
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "contacts_apkol.txt");
			FileInputStream fileInputStream = new FileInputStream(file);
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			// Reads in 5 KB chunks until read returns -1, collecting every byte before the content
			// is decoded as one string.
			byte[] buffer = new byte[5 * 1024];
			int count = -1;
			while ((count = fileInputStream.read(buffer)) != -1) {
				arrayOutputStream.write(buffer, 0, count);
			}
			arrayOutputStream.close();
			fileInputStream.close();
			String content = arrayOutputStream.toString();
			setTitle(content);
			// The pattern accepts both LF and CRLF line endings.
			String contactStrings[] = content.split("\r?\n");
			for (int i = 0; i < contactStrings.length; i++) {
				if (contactStrings[i].indexOf(",") >= 0) {
					// The -1 limit keeps empty fields: "Ann,123" gives name Ann and phone 123,
					// "Ann," still gives an empty second field, and text after a second comma is
					// ignored.
					String lineString[] = contactStrings[i].split(",", -1);
					insertContact(lineString[0], lineString[1]);
				}
			}
		} catch (IOException e) {
			// The whole file is read before any insert, so a read failure adds no contacts.
			setTitle(e.toString());
			Toast.makeText(this, "亲，备份文件读取失败,没有还原数据！", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, "亲，你还原完成,请返回首页,继续别的操作！", Toast.LENGTH_LONG).show();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovery);
		MyApplication.getInstance().addActivity(this);
		this.initViews();
		
	}
}
