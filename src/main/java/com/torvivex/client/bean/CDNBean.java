/*
 * Holds a single cdn string behind plain accessors.
 */
package com.torvivex.client.bean;

public class CDNBean {
	private String cdn;

	public CDNBean() {
		super();
	}

	public String getCdn() {
		return cdn;
	}

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}

}
