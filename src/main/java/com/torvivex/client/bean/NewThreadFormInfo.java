/*
 * BaseBean envelope whose data field holds a NewThreadFormInfoData.
 */
package com.torvivex.client.bean;

/**
 * 发新帖表单 返回
 */
public class NewThreadFormInfo extends BaseBean {
	private NewThreadFormInfoData data;

	public NewThreadFormInfo() {
		super();
	}

	public NewThreadFormInfoData getData() {
		return data;
	}

	public void setData(NewThreadFormInfoData data) {
		this.data = data;
	}

}
