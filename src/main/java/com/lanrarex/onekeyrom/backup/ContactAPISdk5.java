/*
 * Reads contacts through ContactsContract when ContactSource.getInstance finds an SDK level of 5
 * or above. loadContacts walks the Contacts table and builds a ContactInfo from the id, display
 * name and starred value of each row. It then adds phones from the Phone data kind and emails from
 * the Email data kind, each queried by contact id. The resolver must be set with
 * setContentResolver before loadContacts is called.
 */
package com.lanrarex.onekeyrom.backup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactAPISdk5 extends ContactSource {

	private ContentResolver contentResolver;

	/**
	 * Cursor over the Contacts table, used only inside loadContacts.
	 */
	private Cursor cursor;

	/**
	 * Collects every phone row whose CONTACT_ID equals the given contact id, keeping its number
	 * and type as text.
	 */
	public ArrayList queryPhones(String contactId) {
		ArrayList arrayList = new ArrayList();
		Cursor ps = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		while (ps.moveToNext()) {
			PhoneInfo pi = new PhoneInfo(ps.getString(ps
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
					ps.getString(ps
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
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
		cursor = contentResolver.query(android.provider.ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		// With no contacts the loop is skipped and an empty list is returned; the cursor is closed
		// in either case.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
				ContactInfo ci = new ContactInfo();
				ci.setId(id);
				ci.setDisplayName(cursor.getString(cursor
						.getColumnIndex(android.provider.ContactsContract.Data.DISPLAY_NAME)));
				ci.setStarred(cursor.getString(cursor
						.getColumnIndex(android.provider.ContactsContract.Contacts.STARRED)));
				// HAS_PHONE_NUMBER reads as 1 or 0, so the phone query runs only for contacts that
				// have a number, while emails are queried for every contact.
				int pId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER)));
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
	 * Email.DATA holds the address and DATA2 is the column that Email.TYPE names, so each
	 * EmailInfo gets the address and its type.
	 */
	public ArrayList queryEmails(String contactId) {
		ArrayList arrayList = new ArrayList();
		Cursor eMailCursor = contentResolver.query(
				android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				android.provider.ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		while (eMailCursor.moveToNext()) {
			EmailInfo ei = new EmailInfo(
					eMailCursor.getString(eMailCursor
							.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Email.DATA)),
					eMailCursor.getString(eMailCursor
							.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Email.DATA2)));
			arrayList.add(ei);
		}
		eMailCursor.close();
		return arrayList;
	}
}
