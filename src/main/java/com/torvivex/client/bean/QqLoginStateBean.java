/*
 * Wraps one QqLoginBean under data, the shape parsed from a qqLoginPath response.
 */
package com.torvivex.client.bean;

/**
 * qqLoginPath 返回
 */
public class QqLoginStateBean {
	private QqLoginBean data;

	public QqLoginStateBean() {
		super();
	}

	public QqLoginBean getData() {
		return data;
	}

	public void setData(QqLoginBean data) {
		this.data = data;
	}

}
