/*
 * Adds a SearchResultDataBean payload under data to the fields that BaseBean already carries.
 */
package com.torvivex.client.bean;

/**
 * 搜索结果 返回
 */
public class SearchResultBean extends BaseBean {
	private SearchResultDataBean data;

	public SearchResultBean() {
		super();
	}

	public SearchResultDataBean getData() {
		return data;
	}

	public void setData(SearchResultDataBean data) {
		this.data = data;
	}

}
