/*
 * Forum category with a title, an address and its child forums.
 */
package com.torvivex.client.bean;

import java.util.List;

/**
 * 论坛分类
 */
public class HomeBean {
	private String title;
	private String urls;
	private List<HomeChildren> childrens;

	public HomeBean() {
		super();
	}

	@Override
	public String toString() {
		// title and urls are quoted, but childrens is added through List.toString, so each
		// HomeChildren prints its own object. An unset list prints as a bare null.
		return "{" + "\"title\":" + "\"" + title + "\",\"urls\":" + "\"" + urls
				+ "\",\"childrens\":" + childrens + '}';
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public List<HomeChildren> getChildrens() {
		return childrens;
	}

	public void setChildrens(List<HomeChildren> childrens) {
		this.childrens = childrens;
	}

}
