package com.torvivex.client.bean;

/**
 * Envelope of every relay reply: status "0" = ok, otherwise msg tells why. cookie is the fresh
 * session string. The fields are protected because subclasses print them in toString.
 */
public class BaseBean {
	/**
	 * This is a string, so compare it with "0" as text.
	 */
	protected String status;
	protected String msg;
	/**
	 * Subclasses print this field directly in their toString.
	 */
	protected String cookie;
	protected String webName;

	public BaseBean() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getWebName() {
		return webName;
	}

	public void setWebName(String webName) {
		this.webName = webName;
	}

}
