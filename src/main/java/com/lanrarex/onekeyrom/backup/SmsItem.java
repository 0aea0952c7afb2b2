/*
 * Holds one text message as twelve strings, one per backed-up column. readItems fills every field
 * from a message.xml item element, and restore copies them into ContentValues.
 */
package com.lanrarex.onekeyrom.backup;

public class SmsItem {
	// sms每条记录item的属性
	private String address;	
	/**
	 * Empty rather than null when the column was null at backup time, because backup writes null
	 * as an empty attribute.
	 */
	private String person;
	private String date;
	private String protocol;
	private String read;
	private String status;
	private String type;
	private String replyPathPresent;
	/**
	 * Holds the body as stored in the file, still URL-encoded until restore decodes it.
	 */
	private String body;
	private String locked;
	private String errorCode;
	private String seen;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getRead() {
		return read;
	}
	public void setRead(String read) {
		this.read = read;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReplyPathPresent() {
		return replyPathPresent;
	}
	public void setReplyPathPresent(String replyPathPresent) {
		this.replyPathPresent = replyPathPresent;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getLocked() {
		return locked;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
    public String getSeen() {
		return seen;
	}
	public void setSeen(String seen) {
		this.seen = seen;
	}
}
