/*
 * Opens or creates download.db at schema version 1 and creates tbldownload on the first open. Each
 * column mirrors a DownloadTask field, and id is the primary key. Nothing is done when the version
 * rises.
 */
package com.lanrarex.onekeyrom.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download list's database: one table, tbldownload.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

	public DownloadDbHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tbldownload (id integer primary key, name text, url text,"
				+ " size text, type text, status integer, image text, md5 text, progress integer,"
				+ " itemtype integer, createtime text, location integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
