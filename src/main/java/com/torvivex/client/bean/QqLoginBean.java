/*
 * Holds a QQ login binding state as three strings: a bind sign, its index and a user space URL.
 * Each value is stored and handed back unchanged through plain getters and setters.
 */
package com.torvivex.client.bean;

/**
 * QQ登录绑定状态
 */
public class QqLoginBean {
	private String bindSign;
	private String bindsignIndex;
	private String userSpaceUrl;

	public QqLoginBean() {
		super();
	}

	public String getBindSign() {
		return bindSign;
	}

	public void setBindSign(String bindSign) {
		this.bindSign = bindSign;
	}

	public String getBindsignIndex() {
		return bindsignIndex;
	}

	public void setBindsignIndex(String bindsignIndex) {
		this.bindsignIndex = bindsignIndex;
	}

	public String getUserSpaceUrl() {
		return userSpaceUrl;
	}

	public void setUserSpaceUrl(String userSpaceUrl) {
		this.userSpaceUrl = userSpaceUrl;
	}

}
