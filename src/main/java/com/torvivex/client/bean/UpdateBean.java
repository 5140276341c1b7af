/*
 * Stores six strings with plain accessors and a JSON-shaped toString; none of them is parsed or
 * checked here.
 */
package com.torvivex.client.bean;

public class UpdateBean {
	private String neekUpdate;
	private String updateUrl;
	/**
	 * versionCode and fileSize are text, not numbers, so comparing versions or sizes needs parsing
	 * by the caller. Plain string comparison would put "10" before "9".
	 */
	private String versionCode;
	private String fileSize;
	private String versionShow;
	private String fileName;

	public UpdateBean() {
		super();
	}

	@Override
	public String toString() {
		// Keys follow a fixed order that puts versionShow ahead of fileSize, unlike the
		// declaration order. Every value is quoted, so an unset one prints as "null".
		return "{" + "\"neekUpdate\":" + "\"" + neekUpdate + "\",\"updateUrl\":"
				+ "\"" + updateUrl + "\",\"versionCode\":" + "\"" + versionCode
				+ "\",\"versionShow\":" + "\"" + versionShow + "\",\"fileSize\":"
				+ "\"" + fileSize + "\",\"fileName\":" + "\"" + fileName + "\""
				+ '}';
	}

	public String getNeekUpdate() {
		return neekUpdate;
	}

	public void setNeekUpdate(String neekUpdate) {
		this.neekUpdate = neekUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getVersionShow() {
		return versionShow;
	}

	public void setVersionShow(String versionShow) {
		this.versionShow = versionShow;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
