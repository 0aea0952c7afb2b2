/*
 * Serializable holder for the upgrade-check reply, filled field by field by ValidateResultParser
 * from the matching XML elements. Only version, url, description and updateTime have getters.
 * responseCode, errorMessage and md5 can only be set.
 */
package com.lanrarex.onekeyrom.version;

import java.io.Serializable;

public class ValidateResult implements Serializable {

	/**
	 * Every field stays null in the object UpgradeClient builds after a non-200 reply.
	 */
	private String responseCode;
	private String errorMessage;
	private String version;
	private String url;
	private String md5;
	private String description;
	private String updateTime;

	public String getVersion() {
		return version;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getUrl() {
		return url;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getDescription() {
		return description;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
