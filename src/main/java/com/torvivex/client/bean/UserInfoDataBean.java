/*
 * Carries the user profile payload: a login sign, a message and the detailed profile. toString
 * nests the detail bean's own JSON text.
 */
package com.torvivex.client.bean;

public class UserInfoDataBean {
	private String loginsign;
	private String message;
	private UserInfoDetailBean userinfo;

	public UserInfoDataBean() {
		super();
	}

	@Override
	public String toString() {
		// userinfo is appended without quotes, so its JSON object nests in place; a null userinfo
		// prints as bare null, which JSON reads as a null value.
		return "{" + "\"loginsign\":" + "\"" + loginsign + "\",\"message\":" + "\"" + message
				+ "\",\"userinfo\":" + userinfo + '}';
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

	public UserInfoDetailBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfoDetailBean userinfo) {
		this.userinfo = userinfo;
	}

}
