/*
 * Reads contacts through the older android.provider.Contacts tables when ContactSource.getInstance
 * finds an SDK level below 5. loadContacts walks the People table and fills a ContactInfo with the
 * id, display name and starred value of each person. It then runs one phone query and one email
 * query keyed by that person's id. setContentResolver must be called first, because every query
 * goes through the stored resolver.
 */
package com.lanrarex.onekeyrom.backup;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

public class ContactAPISdk3 extends ContactSource {

	private ContentResolver contentResolver;

	private Cursor cursor;

	/**
	 * Returns one PhoneInfo per phone row whose person column equals the given id, built from the
	 * row's number and type columns. The list is empty when the person has no phones.
	 */
	public ArrayList queryPhones(String contactId) {
		ArrayList arrayList = new ArrayList();
		Cursor ps = contentResolver.query(
				android.provider.Contacts.Phones.CONTENT_URI, null,
				"person = ?", new String[] { contactId }, null);
		while (ps.moveToNext()) {
			PhoneInfo pi = new PhoneInfo(ps.getString(ps
					.getColumnIndex(android.provider.Contacts.PhonesColumns.NUMBER)),
					ps.getString(ps
							.getColumnIndex(android.provider.Contacts.PhonesColumns.TYPE)));
			arrayList.add(pi);
		}
		ps.close();
		return arrayList;
	}

	@Override
	public void setContentResolver(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	@Override
	public ContactList loadContacts() {
		ContactList contactList = new ContactList();
		cursor = contentResolver.query(
				android.provider.Contacts.People.CONTENT_URI, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(android.provider.BaseColumns._ID));
				ContactInfo ci = new ContactInfo();
				ci.setId(id); 
				ci.setDisplayName(cursor.getString(cursor
						.getColumnIndex(android.provider.Contacts.People.DISPLAY_NAME)));
			
				ci.setStarred(cursor.getString(cursor
						.getColumnIndex(android.provider.Contacts.People.STARRED)));
				// Phones are queried only when primary_phone parses to a value above 0. The column
				// must hold integer text, or parseInt throws out of loadContacts.
				int pId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("primary_phone")));
				if (pId > 0) {
					ci.setPhones(queryPhones(id));
				}
				ci.setEmails(queryEmails(id));
				contactList.addContact(ci);
			}
		}
		cursor.close();
		return contactList;
	}

	/**
	 * Returns one EmailInfo per email contact method of the person, built from two columns of each
	 * row; the list is empty when there are none.
	 */
	public ArrayList queryEmails(String contactId) {
		ArrayList arrayList = new ArrayList();
		Cursor eMailCursor = contentResolver.query(
				android.provider.Contacts.ContactMethods.CONTENT_EMAIL_URI,
				null, "person = ?", new String[] { contactId }, null);
		while (eMailCursor.moveToNext()) {
			EmailInfo ei = new EmailInfo(
					eMailCursor.getString(eMailCursor
							.getColumnIndex(android.provider.Contacts.ContactMethodsColumns.DATA)),
					eMailCursor.getString(eMailCursor
							.getColumnIndex("vnd.android.cursor.dir/email")));
			arrayList.add(ei);
		}
		eMailCursor.close();
		return arrayList;
	}
}
