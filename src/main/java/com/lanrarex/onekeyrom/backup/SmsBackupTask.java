package com.lanrarex.onekeyrom.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SmsBackupTask implements Runnable {
    /**
     * Receives every progress and error message this class posts.
     */
    protected Handler handler;
    private Message message;
    private XmlSerializer serializer;
    /**
     * Raw list of SmsItem; readItems replaces it with a new list for each parse, and restore
     * stores that result here.
     */
    private List items;
    private ContentValues values;
    /**
     * These counters are only ever incremented, never reset, so a reused instance continues from
     * its last total.
     */
    private int backupCount;
    private int restoreCount;
    /**
     * Open stream to message.xml while backup runs; it is closed on both of backup's normal exits.
     */
    private FileOutputStream outputStream = null;
    /**
     * context, path and action must be set before run(), which passes the context and path fields
     * to backup or restore.
     */
    public Context context = null;
    public String path = null;
    public int action;
    public SmsBackupTask(Handler handler) {
        this.handler = handler;
    }

    // 读取备份文件到items这个List<SmsItem>中并返回
    public List readItems() {
        SmsItem sms = null;
        XmlPullParser parser = Xml.newPullParser();
        // Built by string concatenation with a slash, which names the same file that backup
        // creates with new File(path, "message.xml").
        File file = new File(path + "/message.xml");
        if (!file.exists()) {
            // The handler shows the message on the main thread, and nothing is restored.
            handler.obtainMessage(10004, "message.xml短信备份文件不在sd卡中").sendToTarget();
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            parser.setInput(in, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // A fresh list is made at the start of each document, so results from an
                        // earlier parse are not mixed in.
                        items = new ArrayList();
                        break;
                    case XmlPullParser.START_TAG:
                        // Attributes are read by position, not by name: index 0 to 11 must match
                        // the order backup writes them (address, person, date, protocol, read,
                        // status, type, reply_path_present, body, locked, error_code, seen). The
                        // body stays URL-encoded here and is decoded in restore.
                        if ("item".equals(parser.getName())) {
                            sms = new SmsItem();
                            sms.setAddress(parser.getAttributeValue(0));
                            sms.setPerson(parser.getAttributeValue(1));
                            sms.setDate(parser.getAttributeValue(2));
                            sms.setProtocol(parser.getAttributeValue(3));
                            sms.setRead(parser.getAttributeValue(4));
                            sms.setStatus(parser.getAttributeValue(5));
                            sms.setType(parser.getAttributeValue(6));
                            sms.setReplyPathPresent(parser.getAttributeValue(7));
                            sms.setBody(parser.getAttributeValue(8));
                            sms.setLocked(parser.getAttributeValue(9));
                            sms.setErrorCode(parser.getAttributeValue(10));
                            sms.setSeen(parser.getAttributeValue(11));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The item is added on its closing tag, so one SmsItem is added for each
                        // item element.
                        if ("item".equals(parser.getName())) {
                            items.add(sms);
                            sms = null;
                        }
                        break;
                }
                type = parser.next();
            }
            in.close();
        } catch (FileNotFoundException e) {
            handler.obtainMessage(10004, "没有可恢复的短信").sendToTarget();
            e.printStackTrace();
            return null;
        } catch (XmlPullParserException e) {
            handler.obtainMessage(10004, "短信恢复出错").sendToTarget();
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            handler.obtainMessage(10004, "短信恢复出错").sendToTarget();
            e.printStackTrace();
            return null;
        }
        return items;
    }

    // 把sms记录写入到xml文件中
    public boolean backup(Context context, String path) throws IOException,
            InterruptedException {
        this.path = path;
        File file = new File(path, "message.xml");
        try {
            outputStream = new FileOutputStream(file);
            serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "sms");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String smsUri = "content://sms/";
            // The same twelve columns, in the same order, that readItems reads back by attribute
            // index.
            String[] projection = new String[]{"address", "person", "date",
                    "protocol", "read", "status", "type",
                    "reply_path_present", "body", "locked", "error_code",
                    "seen"};
            // Sorting by _id ascending writes the messages in provider id order.
            cursor = contentResolver.query(Uri.parse(smsUri), projection, null,
                    null, "_id asc");
            if (cursor.moveToFirst()) {
                do {
                    String address = "";
                    String person = "";
                    String date = "";
                    String protocol = "";
                    String read = "";
                    String status = "";
                    String type = "";
                    String reply_path_present = "";
                    String body = "";
                    String locked = "";
                    String error_code = "";
                    String seen = "";

                    // Each null column is stored as an empty string. restore turns empty strings
                    // back into null only for person, protocol and reply_path_present, so the
                    // other columns come back as empty strings.
                    address = cursor
                            .getString(cursor.getColumnIndex("address"));
                    address = address == null ? "" : address;
                    person = cursor.getString(cursor.getColumnIndex("person"));
                    person = person == null ? "" : person;
                    date = cursor.getString(cursor.getColumnIndex("date"));
                    date = date == null ? "" : date;
                    protocol = cursor
                            .getString(cursor.getColumnIndex("protocol"));
                    protocol = protocol == null ? "" : protocol;
                    read = cursor.getString(cursor.getColumnIndex("read"));
                    read = read == null ? "" : read;
                    status = cursor.getString(cursor.getColumnIndex("status"));
                    status = status == null ? "" : status;
                    type = cursor.getString(cursor.getColumnIndex("type"));
                    type = type == null ? "" : type;
                    reply_path_present = cursor.getString(cursor
                            .getColumnIndex("reply_path_present"));
                    reply_path_present = reply_path_present == null ? ""
                            : reply_path_present;
                    body = cursor.getString(cursor.getColumnIndex("body"));
                    body = body == null ? "" : body;
                    locked = cursor.getString(cursor.getColumnIndex("locked"));
                    locked = locked == null ? "" : locked;
                    error_code = cursor.getString(cursor
                            .getColumnIndex("error_code"));
                    error_code = error_code == null ? "" : error_code;
                    seen = cursor.getString(cursor.getColumnIndex("seen"));
                    seen = seen == null ? "" : seen;

                    serializer.startTag(null, "item");
                    serializer.attribute(null, "address", address);
                    serializer.attribute(null, "person", person);
                    serializer.attribute(null, "date", date);
                    serializer.attribute(null, "protocol", protocol);
                    serializer.attribute(null, "read", read);
                    serializer.attribute(null, "status", status);
                    serializer.attribute(null, "type", type);
                    serializer.attribute(null, "reply_path_present",
                            reply_path_present);
                    // URL encoding keeps line breaks and other characters intact inside the
                    // attribute. For example, "Hi there" followed by a newline becomes
                    // "Hi+there%0A". If encoding throws, the raw body is written instead.
                    try {
                        body = URLEncoder.encode(body, "UTF-8");
                    } catch (Exception ex) {
                    }
                    serializer.attribute(null, "body", body);
                    serializer.attribute(null, "locked", locked);
                    serializer.attribute(null, "error_code", error_code);
                    serializer.attribute(null, "seen", seen);
                    serializer.endTag(null, "item");
                    // After each row the running count goes to the handler and the thread sleeps
                    // 200 ms, so 100 messages take at least 20 seconds.
                    backupCount++;
                    message = new Message();
                    message.what = 10003;
                    message.obj = backupCount;
                    handler.sendMessage(message);
                    Thread.sleep(200);
                } while (cursor.moveToNext());
            } else {
                // With no rows, the empty document is closed and the method returns false.
                serializer.endTag(null, "sms");
                serializer.endDocument();
                outputStream.close();
                return false;
            }
        } catch (SQLiteException SQLiteException) {
            SQLiteException.printStackTrace();
            Log.d("SQLiteException:", SQLiteException.getMessage());
            throw SQLiteException;
        } finally {
            // Runs on every exit, including the early return for an empty provider.
            if (cursor != null) cursor.close();
        }
        // The closing tags are written only after the last row, so true means at least one message
        // was written.
        serializer.endTag(null, "sms");
        serializer.endDocument();
        outputStream.flush();
        outputStream.close();
        return true;
    }

    // 把sms备份文件xml恢复到系统短信中
    public void restore(Context context, String path)
            throws UnsupportedEncodingException {
        // Stored on the fields because readItems takes path from the field, not from a parameter.
        this.context = context;
        this.path = path;
        items = readItems();
        // null means readItems has already posted the failure to the handler.
        if (items == null) {
            return;
        }
        Log.d("sqk", "after smsItems");
        for (SmsItem smss : (List<SmsItem>) items) {
            // Duplicates are checked by body text only. Any stored message with identical text,
            // from any address or date, causes this item to be skipped.
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://sms"),
                    new String[]{"body"},
                    "body=?",
                    new String[]{URLDecoder
                    .decode(smss.getBody(), "UTF-8")}, null);
            if (!(cursor.moveToFirst())) {
                values = new ContentValues();
                values.put("address", smss.getAddress());
                // Empty strings from the file become null again for these three columns, which
                // reverses backup's null-to-empty mapping.
                values.put("person", smss.getPerson().equals("") ? null : smss
                        .getPerson());
                values.put("date", smss.getDate());
                values.put("protocol",
                        smss.getProtocol().equals("") ? null : smss
                                .getProtocol());
                values.put("read", smss.getRead());
                values.put("status", smss.getStatus());
                values.put("type", smss.getType());
                values.put("reply_path_present", smss.getReplyPathPresent()
                        .equals("") ? null : smss.getReplyPathPresent());
                // Decoding reverses backup's encoding, so "Hi+there%0A" is inserted as "Hi there"
                // followed by a newline.
                values.put("body",
                        URLDecoder.decode(smss.getBody(), "UTF-8"));
                values.put("locked", smss.getLocked());
                values.put("error_code", smss.getErrorCode());
                values.put("seen", smss.getSeen());
                context.getContentResolver()
                        .insert(Uri.parse("content://sms"), values);
            }
            cursor.close();
            // The count covers every item, inserted or skipped, so it ends equal to the number of
            // items in the file.
            restoreCount++;
            message = new Message();
            message.what = 10003;
            message.obj = restoreCount;
            handler.sendMessage(message);
            // An interruption only cuts this pause short; the loop goes on with the next item.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        // 2001 runs backup and 2002 runs restore. Any other value does nothing, and an exception
        // from either is reported to the handler as 10004 with the text to show.
        switch (action) {
            case 2001:
                try {
                    // The boolean result is dropped, so an empty provider produces no handler
                    // message and leaves a file with an empty sms element.
                    backup(context, path);
                } catch (Exception e) {
                    handler.obtainMessage(10004, "短信备份出错").sendToTarget();
                }
                break;
            case 2002:
                try {
                    restore(context, path);
                } catch (Exception e) {
                    handler.obtainMessage(10004, "短信恢复出错").sendToTarget();
                }
                break;
        }
    }
}
