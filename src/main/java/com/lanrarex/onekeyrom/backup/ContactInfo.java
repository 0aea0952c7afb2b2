/*
 * Holds one contact as read from the device or from the backup file: id, display name, starred
 * text, and lists of PhoneInfo and EmailInfo. The phone and email lists stay null until they are
 * set, and both export and importContact check for that.
 */
package com.lanrarex.onekeyrom.backup;

import java.util.ArrayList;

public class ContactInfo {

	private String id;
	private String displayName;
	private ArrayList phones;
	private ArrayList emails;
	private ArrayList notes;
	private String starred;

	public ContactInfo() {
		notes = new ArrayList();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPhones(ArrayList arraylist) {
		phones = arraylist;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String s) {
		displayName = s;
	}

	public void setEmails(ArrayList list) {
		emails = list;
	}

	public String getStarred() {
		return starred;
	}

	public void setStarred(String str) {
		starred = str;
	}

	public ArrayList getPhones() {
		return phones;
	}

	public ArrayList getEmails() {
		return emails;
	}
}
