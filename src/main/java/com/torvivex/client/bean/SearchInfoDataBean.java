/*
 * Carries the fields of a search form as strings: the target URL, the page charset, a form hash
 * and a submit value. The class only stores them and does no checking or conversion.
 */
package com.torvivex.client.bean;

/**
 * 搜索表单
 */
public class SearchInfoDataBean {
	private String url;
	private String webcharset;
	private String formhash;
	private String searchsubmit;

	public SearchInfoDataBean() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWebcharset() {
		return webcharset;
	}

	public void setWebcharset(String webcharset) {
		this.webcharset = webcharset;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getSearchsubmit() {
		return searchsubmit;
	}

	public void setSearchsubmit(String searchsubmit) {
		this.searchsubmit = searchsubmit;
	}

}
