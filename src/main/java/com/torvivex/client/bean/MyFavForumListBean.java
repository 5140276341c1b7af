/*
 * List part of a favourites, threads or replies reply: the loginsign and message strings and the
 * rows as PostsBean. A formhash and a delPostUrl are kept once for the whole list, while each
 * PostsBean carries its own delPostUrl as well.
 */
package com.torvivex.client.bean;

import java.util.List;

public class MyFavForumListBean {
	private String loginsign;
	private String message;
	/**
	 * Null until set, so callers must tell an absent list apart from an empty one.
	 */
	private List<PostsBean> threadlist;
	private String formhash;
	private String delPostUrl;

	public MyFavForumListBean() {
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

	public List<PostsBean> getThreadlist() {
		return threadlist;
	}

	public void setThreadlist(List<PostsBean> threadlist) {
		this.threadlist = threadlist;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getDelPostUrl() {
		return delPostUrl;
	}

	public void setDelPostUrl(String delPostUrl) {
		this.delPostUrl = delPostUrl;
	}

}
