/*
 * Ordered list of ContactInfo returned by a ContactSource; getContacts returns the backing list
 * itself.
 */
package com.lanrarex.onekeyrom.backup;

import java.util.ArrayList;

public class ContactList {

	private ArrayList contacts;

	public ContactList() {
		contacts = new ArrayList();
	}

	public ArrayList getContacts() {
		return contacts;
	}

	public void addContact(ContactInfo contactInfo) {
		contacts.add(contactInfo);
	}
}
