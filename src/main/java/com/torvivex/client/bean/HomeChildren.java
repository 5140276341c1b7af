/*
 * One forum entry with a title, an address and a post count, printed as JSON by toString.
 */
package com.torvivex.client.bean;

/**
 * 版块 (also a sub-forum)
 */
public class HomeChildren {
	private String title;
	private String urls;
	private String todayposts;

	public HomeChildren() {
		super();
	}

	@Override
	public String toString() {
		// todayposts is quoted like the other fields, so a count of 12 prints as "12", a string.
		return "{" + "\"title\":" + "\"" + title + "\",\"urls\":" + "\"" + urls
				+ "\",\"todayposts\":" + "\"" + todayposts + "\"" + '}';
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

	public String getTodayposts() {
		return todayposts;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

}
