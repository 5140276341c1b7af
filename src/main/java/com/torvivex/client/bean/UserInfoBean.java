package com.torvivex.client.bean;

/**
 * 用户资料 返回
 * toString() is cached (PersonalInfoService) and parsed back, so it prints JSON.
 */
public class UserInfoBean extends BaseBean {
	private UserInfoDataBean data;

	public UserInfoBean() {
		super();
	}

	@Override
	public String toString() {
		// data is written unquoted so its own toString nests as a JSON object; a null data prints
		// as bare null.
		return "{" + "\"status\":" + "\"" + status + "\",\"msg\":" + "\"" + msg
				+ "\",\"cookie\":" + "\"" + cookie + "\",\"webName\":" + "\"" + webName
				+ "\",\"data\":" + data + '}';
	}

	public UserInfoDataBean getData() {
		return data;
	}

	public void setData(UserInfoDataBean data) {
		this.data = data;
	}

}
