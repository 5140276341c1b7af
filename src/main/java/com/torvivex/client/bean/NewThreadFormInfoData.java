/*
 * Data part of the new-thread form reply: the loginsign and message strings and a
 * PostDetailDataInfo. Each is null until its setter runs.
 */
package com.torvivex.client.bean;

public class NewThreadFormInfoData {
	private String loginsign;
	private String message;
	private PostDetailDataInfo postdatainfo;

	public NewThreadFormInfoData() {
		super();
	}

	public String getLoginsign() {
		return loginsign;
	}

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public PostDetailDataInfo getPostdatainfo() {
		return postdatainfo;
	}

	public void setPostdatainfo(PostDetailDataInfo postdatainfo) {
		this.postdatainfo = postdatainfo;
	}

}
