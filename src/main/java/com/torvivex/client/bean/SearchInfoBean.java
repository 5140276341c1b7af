/*
 * Adds a SearchInfoDataBean payload under data to the fields that BaseBean already carries.
 */
package com.torvivex.client.bean;

/**
 * 搜索表单 返回
 */
public class SearchInfoBean extends BaseBean {
	private SearchInfoDataBean data;

	public SearchInfoBean() {
		super();
	}

	public SearchInfoDataBean getData() {
		return data;
	}

	public void setData(SearchInfoDataBean data) {
		this.data = data;
	}

}
