package com.torvivex.client.bean;

import java.util.List;

/**
 * 广告列表. toString() is cached and parsed back, so it prints JSON.
 */
public class AdListBean {
	/**
	 * A null list prints as {"data":null}.
	 */
	private List<AdBean> data;

	public AdListBean() {
		super();
	}

	@Override
	public String toString() {
		// The list is printed through List.toString, so each entry uses AdBean.toString.
		return "{" + "\"data\":" + data + '}';
	}

	public List<AdBean> getData() {
		return data;
	}

	public void setData(List<AdBean> data) {
		this.data = data;
	}

}
