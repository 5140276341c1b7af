/*
 * Result part of a delete-favourite reply.
 */
package com.torvivex.client.bean;

/**
 * success "1" = deleted
 */
public class DelMyFavForumBean {
	/**
	 * A String, so the success check compares the text "1", not a number.
	 */
	private String success;
	private String message;

	public DelMyFavForumBean() {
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
