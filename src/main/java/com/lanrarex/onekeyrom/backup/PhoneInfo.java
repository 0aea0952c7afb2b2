/*
 * Plain holder of one contact phone as two strings. The no-argument constructor leaves both null
 * until the setters fill them. Nothing here checks or converts the type code.
 */
package com.lanrarex.onekeyrom.backup;

/**
 * One phone of a contact: the number and the provider's type code, both as strings.
 */
public class PhoneInfo {

	private String number;
	private String type;

	public PhoneInfo() {
	}

	public PhoneInfo(String number, String type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
