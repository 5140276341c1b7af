/*
 * Wrapper whose only field, data, holds one CDNBean; it has no status fields.
 */
package com.torvivex.client.bean;

public class CDNDataBean {
	private CDNBean data;

	public CDNDataBean() {
		super();
	}

	public CDNBean getData() {
		return data;
	}

	public void setData(CDNBean data) {
		this.data = data;
	}

}
