/*
 * Mutable holder that groups the text fields of a post form, the picture state and the outcome in
 * one object. Every field is set separately through its own setter, and nothing here checks the
 * fields against each other.
 */
package com.torvivex.client.bean;

/**
 * 发帖/回复表单内容 (local only)
 */
public class PostThreadBean {
	private String subject;
	private String message;
	private String vcode;
	private String typeid;
	private String replyUrl;
	private String picPath;
	/**
	 * A boolean defaults to false, so a fresh bean has needUpload false even when picPath has
	 * already been set. The two are independent.
	 */
	private boolean needUpload;
	/**
	 * Also false until setSuccess(true), so an unfinished submit reads the same as a failed one.
	 */
	private boolean success;
	/**
	 * Null until setUploadPicResponse runs.
	 */
	private UploadPicResponseBean uploadPicResponse;

	public PostThreadBean() {
		super();
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getReplyUrl() {
		return replyUrl;
	}

	public void setReplyUrl(String replyUrl) {
		this.replyUrl = replyUrl;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public boolean isNeedUpload() {
		return needUpload;
	}

	public void setNeedUpload(boolean needUpload) {
		this.needUpload = needUpload;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public UploadPicResponseBean getUploadPicResponse() {
		return uploadPicResponse;
	}

	public void setUploadPicResponse(UploadPicResponseBean uploadPicResponse) {
		this.uploadPicResponse = uploadPicResponse;
	}

}
