/*
 * Adds a ReplyInfoDataBean payload under data to the fields that BaseBean already carries.
 */
package com.torvivex.client.bean;

/**
 * 回复表单 返回
 */
public class ReplyInfoBean extends BaseBean {
	private ReplyInfoDataBean data;

	public ReplyInfoBean() {
		super();
	}

	public ReplyInfoDataBean getData() {
		return data;
	}

	public void setData(ReplyInfoDataBean data) {
		this.data = data;
	}

}
