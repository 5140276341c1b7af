/*
 * Holds one page of a thread list: the loginsign, message and postdatainfo strings, the rows in
 * forumlist, the subforums as HomeChildren and a PageInfo. It has no toString, and each field is
 * null until its setter runs.
 */
package com.torvivex.client.bean;

import java.util.List;
import java.util.Map;

/**
 * 帖子列表页数据, built by hand.
 * forumlist rows hold "pb" (PostsBean) and "isClick" (Boolean).
 */
public class PostsDataBean {
	private String loginsign;
	private String message;
	private String postdatainfo;
	/**
	 * Rows are untyped maps, so readers cast "pb" to PostsBean and "isClick" to Boolean. A missing
	 * key gives null, which fails when unboxed to a boolean.
	 */
	private List<Map<String, Object>> forumlist;
	/**
	 * Reuses HomeChildren, so subforum entries carry a title, an address and todayposts.
	 */
	private List<HomeChildren> subforumlist;
	private PageInfo pageinfo;

	public PostsDataBean() {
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

	public String getPostdatainfo() {
		return postdatainfo;
	}

	public void setPostdatainfo(String postdatainfo) {
		this.postdatainfo = postdatainfo;
	}

	public List<Map<String, Object>> getForumlist() {
		return forumlist;
	}

	public void setForumlist(List<Map<String, Object>> forumlist) {
		this.forumlist = forumlist;
	}

	public List<HomeChildren> getSubforumlist() {
		return subforumlist;
	}

	public void setSubforumlist(List<HomeChildren> subforumlist) {
		this.subforumlist = subforumlist;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

}
