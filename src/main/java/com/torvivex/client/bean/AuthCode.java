/*
 * BaseBean reply envelope whose data field carries an AuthData.
 */
package com.torvivex.client.bean;

/**
 * seccodePath 返回: 登录表单信息
 */
public class AuthCode extends BaseBean {
	private AuthData data;

	public AuthCode() {
		super();
	}

	public AuthData getData() {
		return data;
	}

	public void setData(AuthData data) {
		this.data = data;
	}

}
