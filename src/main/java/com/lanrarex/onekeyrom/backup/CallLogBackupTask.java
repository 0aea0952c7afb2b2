/*
 * Backs up the device call log to calllog.xml in a given folder and restores it from there, on a
 * worker thread started through run(). Backup reads the call log provider with a cursor and
 * streams one CallLog element per row through an XmlSerializer. Restore parses the file into
 * CallLogEntry objects with readCallLogs and inserts each entry whose date is not already in the
 * provider. Each row handled posts a 10002 message with the running count to the handler, and
 * errors are posted as 10004 with a text to show. The caller sets context, action and path before
 * run() executes.
 */
package com.lanrarex.onekeyrom.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CallLogBackupTask implements Runnable {

	/**
	 * Entries parsed by readCallLogs; restoreCallLogs replaces the list with a fresh result on
	 * every call.
	 */
	private List callLogs;
	/**
	 * Cursor for the per-entry date lookup in restoreCallLogs, closed after each entry.
	 */
	private Cursor cursor;
	private Message message;
	/**
	 * Static, so the stream and serializer are shared by every instance; backupCallLogs creates
	 * both before writing and closes the stream at the end.
	 */
	private static FileOutputStream outputStream = null;
	private static XmlSerializer serializer;
	protected Handler handler;
	/**
	 * Running counts sent as message.obj. They are only incremented, so a task that is run again
	 * keeps counting from its previous total.
	 */
	private int importedCount;
	private int exportedCount;
	public Context context;
	/**
	 * 2001 runs backup and 2002 runs restore; any other value makes run() do nothing.
	 */
	public int action;
	public String path;

	public CallLogBackupTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Parses path/calllog.xml into a list of CallLogEntry. The list is created at START_DOCUMENT,
	 * an entry is created at each CallLog start tag and is added at its end tag. Returns null
	 * after posting a 10004 message when the file is missing or reading fails.
	 */
	public List readCallLogs() throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		File file = new File(path+ "/" + "calllog.xml");
		if (!file.exists()) {
			// The handler shows the message on the main thread, and nothing is restored.
			handler.obtainMessage(10004, "备份文件不在sd卡中").sendToTarget();
			return null;
		}
		try {
			parser.setInput(new FileInputStream(file), "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			CallLogEntry entry = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					callLogs = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					if ("CallLog".equals(parser.getName())) {
						entry = new CallLogEntry();
						// Attributes are read by position, so they must stay in the order
						// backupCallLogs writes them: type, duration, date, name, number.
						entry.setType(parser.getAttributeValue(0));
						entry.setDuration(parser.getAttributeValue(1));
						entry.setDate(parser.getAttributeValue(2));
						entry.setName(parser.getAttributeValue(3));
						entry.setNumber(parser.getAttributeValue(4));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("CallLog".equals(parser.getName())) {
						callLogs.add(entry);
						entry = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (FileNotFoundException e) {
			handler.obtainMessage(10004, "通话记录恢复出错").sendToTarget();
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			handler.obtainMessage(10004, "通话记录恢复出错").sendToTarget();
			e.printStackTrace();
			return null;
		}
		return callLogs;
	}

	/**
	 * Writes every call log row, in ascending id order, as the attributes of a CallLog element
	 * inside CallLogs. Null columns become empty strings, so each element carries all five
	 * attributes. Returns false when the call log has no rows, and true once the document is ended
	 * and the stream is closed.
	 */
	public boolean backupCallLogs(Context context,String path) throws IOException {
		Cursor cursor = null;
		File file = new File(path, "calllog.xml");
		try {
			outputStream = new FileOutputStream(file);
			serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "CallLogs");
		} catch (Exception e) {
		}
		try {
			String number = "";
			String name = "";
			String date = "";
			String type = "";
			String duration = "";
			// 查找通话记录
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { android.provider.CallLog.Calls.NUMBER,
							android.provider.CallLog.Calls.CACHED_NAME,
							android.provider.CallLog.Calls.TYPE, 
							android.provider.CallLog.Calls.DATE,
							android.provider.CallLog.Calls.DURATION }, null, null,
							android.provider.CallLog.Calls._ID + " asc");
			// 纪录的游标
			if (cursor.moveToFirst()) {
				do {
					// getString returns each column as text, so the numeric type, duration and
					// date values are stored as their decimal text.
					type = cursor.getString(cursor
							.getColumnIndex(android.provider.CallLog.Calls.TYPE));
					if (type == null) {
						type = "";
					}
					duration = cursor.getString(cursor
							.getColumnIndex(android.provider.CallLog.Calls.DURATION));
					if (duration == null) {
						duration = "";
					}
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					date = cursor.getString(cursor
							.getColumnIndex(android.provider.CallLog.Calls.DATE));
					if (date == null) {
						date = "";
					}
					name = cursor.getString(cursor
							.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
					if (name == null) {
						name = "";
					}
					number = cursor.getString(cursor
							.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
					if (number == null) {
						number = "";
					}
					serializer.startTag(null, "CallLog");
					serializer.attribute(null, "type", type);
					serializer.attribute(null, "duration", duration);
					serializer.attribute(null, "date", date);
					serializer.attribute(null, "name", name);
					serializer.attribute(null, "number", number);
					serializer.endTag(null, "CallLog");
					exportedCount++;
					// progress update for the call log
					message = new Message();
					message.what = 10002;
					message.obj = exportedCount;
					handler.sendMessage(message);
					// Pauses 200 ms after each row. An interrupt is caught below and stops the
					// loop, and the document is still closed afterwards.
					Thread.sleep(200);
				} while (cursor.moveToNext());
			} else {
				return false;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs after the loop whether or not it stopped early, so the file always gets its closing
		// tags.
		serializer.endTag(null, "CallLogs");
		serializer.endDocument();
		outputStream.flush();
		outputStream.close();
		return true;
	}

	/**
	 * Reads the backup, then queries the provider for a row with the same date text for each
	 * entry, and inserts the five values only when no such row exists. For example, an entry dated
	 * 1300000000000 is inserted on the first restore, and a second restore finds that date and
	 * skips it. The count and progress message are sent for skipped entries as well.
	 */
	public void restoreCallLogs(Context context,String path) throws XmlPullParserException {
		callLogs = readCallLogs();
		if (callLogs == null) {
			return;
		}
		String date;
		String type;
		String duration;
		String name;
		String number;
		for (Iterator iterator = callLogs.iterator(); iterator.hasNext();) {
			CallLogEntry callLogEntry = (CallLogEntry) iterator.next();
			date = callLogEntry.getDate();
			// entries with an already known date are skipped
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { android.provider.CallLog.Calls.DATE },
					android.provider.CallLog.Calls.DATE + "=?",
					new String[] { date }, null);
			if (!cursor.moveToFirst()) {
				type = callLogEntry.getType();
				duration = callLogEntry.getDuration();
				name = callLogEntry.getName();
				number = callLogEntry.getNumber();
				ContentValues values = new ContentValues();
				values.put(android.provider.CallLog.Calls.TYPE, type);
				values.put(android.provider.CallLog.Calls.DURATION, duration);
				values.put(android.provider.CallLog.Calls.DATE, date);
				values.put(android.provider.CallLog.Calls.CACHED_NAME, name);
				values.put(android.provider.CallLog.Calls.NUMBER, number);
				context.getContentResolver().insert(CallLog.Calls.CONTENT_URI,
						values);
				
			}
			cursor.close();
			importedCount++;
			message = new Message();
			message.what = 10002;
			message.obj = importedCount;
			handler.sendMessage(message);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An exception from either path is reported to the handler as 10004 with the text to show.
	 */
	@Override
	public void run() {
		// 2001 backs up, 2002 restores
		switch (action) {
		case 2001:
			try {
				backupCallLogs(context,path);
			} catch (Exception e) {
				handler.obtainMessage(10004, "通话记录备份出错").sendToTarget();
			}
			break;
		case 2002:
			try {
				restoreCallLogs(context,path);
			} catch (Exception e) {
				handler.obtainMessage(10004, "通话记录恢复出错").sendToTarget();
			}
			break;
		default:
			break;
		}
	}
}
