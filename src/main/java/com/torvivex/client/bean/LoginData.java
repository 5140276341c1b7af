/*
 * Flat holder for a login result and the account details. All nine fields are Strings, each null
 * until its setter runs. The class has no logic beyond plain accessors, so nothing here checks or
 * combines the values.
 */
package com.torvivex.client.bean;

/**
 * 登录信息, also kept in SharedPreferences (CommonUtil.saveLoginInfo). success "0" = logged in.
 */
public class LoginData {
	private String messageText;
	private String nick;
	private String uid;
	private String usergroup;
	/**
	 * Text, not a number. The check compares with "0" as a string, and an unset value (null) is a
	 * separate state from "0".
	 */
	private String success;
	private String webcharset;
	private String username;
	private String password;
	private String userSpaceUrl;

	public LoginData() {
		super();
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getWebcharset() {
		return webcharset;
	}

	public void setWebcharset(String webcharset) {
		this.webcharset = webcharset;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserSpaceUrl() {
		return userSpaceUrl;
	}

	public void setUserSpaceUrl(String userSpaceUrl) {
		this.userSpaceUrl = userSpaceUrl;
	}

}
