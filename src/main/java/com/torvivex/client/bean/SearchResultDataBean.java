/*
 * Carries one page of search results: a login sign and a message string, the matching posts and a
 * PageInfo. All of them are stored as set, with no checking.
 */
package com.torvivex.client.bean;

import java.util.List;

public class SearchResultDataBean {
	private String loginsign;
	private String message;
	/**
	 * The list is kept as the same instance it was set with, and may be null until it is set.
	 */
	private List<PostsBean> forumlist;
	private PageInfo pageinfo;

	public SearchResultDataBean() {
		super();
	}

	public String getLoginsign() {
		return loginsign;
	}

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<PostsBean> getForumlist() {
		return forumlist;
	}

	public void setForumlist(List<PostsBean> forumlist) {
		this.forumlist = forumlist;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

}
