/*
 * Result part of a submit reply: a success flag kept as text and a failMsg. toString prints both
 * as quoted strings, so a null failMsg prints as "null".
 */
package com.torvivex.client.bean;

/**
 * success "1" = ok
 */
public class PostMsgBean {
	private String success;
	private String failMsg;

	public PostMsgBean() {
		super();
	}

	@Override
	public String toString() {
		return "{" + "\"success\":" + "\"" + success + "\",\"failMsg\":" + "\"" + failMsg + "\"" + '}';
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getFailMsg() {
		return failMsg;
	}

	public void setFailMsg(String failMsg) {
		this.failMsg = failMsg;
	}

}
