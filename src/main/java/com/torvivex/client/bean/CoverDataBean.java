/*
 * Wraps a list of CoverBean entries; toString nests each entry's JSON-shaped text under a data
 * key.
 */
package com.torvivex.client.bean;

import java.util.List;

public class CoverDataBean {
	private List<CoverBean> data;

	@Override
	public String toString() {
		return "{" + "\"data\":" + data + '}';
	}

	public List<CoverBean> getData() {
		return data;
	}

	public void setData(List<CoverBean> data) {
		this.data = data;
	}

}
