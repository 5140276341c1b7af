/*
 * BaseBean envelope whose data field carries the LoginData of a login attempt.
 */
package com.torvivex.client.bean;

/**
 * loginPath 返回: 登录结果
 */
public class LoginBean extends BaseBean {
	private LoginData data;

	public LoginBean() {
		super();
	}

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

}
