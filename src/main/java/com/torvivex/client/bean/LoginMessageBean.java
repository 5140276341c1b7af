/*
 * Holds a success flag and a message as two Strings. It has no envelope fields of its own and no
 * toString.
 */
package com.torvivex.client.bean;

public class LoginMessageBean {
	private String success;
	private String message;

	public LoginMessageBean() {
		super();
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
