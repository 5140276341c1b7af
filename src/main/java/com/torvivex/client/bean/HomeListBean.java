/*
 * Extends BaseBean with a list of HomeBean items and a loginsign string.
 */
package com.torvivex.client.bean;

import java.util.List;

public class HomeListBean extends BaseBean {
	private String loginsign;
	private List<HomeBean> data;

	public HomeListBean() {
		super();
	}

	@Override
	public String toString() {
		// Reads status, msg, cookie and webName directly from BaseBean, so those fields must stay
		// visible to this subclass. data is written unquoted and loginsign quoted.
		return "{" + "\"status\":"+ "\"" + status + "\",\"msg\":"
				+ "\"" + msg + "\",\"cookie\":" + "\"" + cookie + "\",\"webName\":"
				+ "\"" + webName + "\",\"data\":" + data + ",\"loginsign\":"
				+ "\"" + loginsign + "\"" + '}';
	}

	public List<HomeBean> getData() {
		return data;
	}

	public void setData(List<HomeBean> data) {
		this.data = data;
	}

	public String getLoginsign() {
		return loginsign;
	}

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

}
