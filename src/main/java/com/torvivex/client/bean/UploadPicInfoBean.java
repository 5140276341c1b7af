/*
 * Gathers what one picture upload needs on the device: the upload URL, the file with its path,
 * name and length, a session id and an Android Context. The class only stores these values.
 * Nothing here reads the file or checks that the path, name and length agree with it.
 */
package com.torvivex.client.bean;

import android.content.Context;

import java.io.File;

/**
 * 上传图片信息 (local only)
 */
public class UploadPicInfoBean {
	private String uploadUrl;
	private File file;
	private String fPath;
	private String fName;
	/**
	 * Being a long, the length can hold sizes beyond the int range; it stays 0 until it is set.
	 */
	private long fLength;
	private String sessionId;
	private Context mContext;

	public UploadPicInfoBean() {
		super();
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getfPath() {
		return fPath;
	}

	public void setfPath(String fPath) {
		this.fPath = fPath;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public long getfLength() {
		return fLength;
	}

	public void setfLength(long fLength) {
		this.fLength = fLength;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
