/*
 * Plain holder of one contact email as two strings. The no-argument constructor leaves both null
 * until the setters fill them. Nothing here checks or converts the type code.
 */
package com.lanrarex.onekeyrom.backup;

/**
 * One email of a contact: the address and the provider's type code, both as strings.
 */
public class EmailInfo {

	private String address;
	private String type;

	public EmailInfo() {
	}

	public EmailInfo(String address, String type) {
		this.address = address;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
