/*
 * Holds one call log row as the text values of a CallLog element: type, duration, date, name and
 * number. The date is kept as the provider's date text, which restore matches exactly to detect
 * rows already present.
 */
package com.lanrarex.onekeyrom.backup;

public class CallLogEntry {

	private String type;
	private String duration;
	private String date;
	private String name;
	private String number;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String iphoneDate) {
		this.date = iphoneDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
