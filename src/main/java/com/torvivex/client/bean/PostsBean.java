/*
 * One row of a thread list: ten String fields covering the title, the address, the view and reply
 * counts, the last poster and time, the attachment, and delPostUrl, handleKey and delValue.
 * toString writes all ten as quoted JSON strings.
 */
package com.torvivex.client.bean;

/**
 * 帖子列表中的一行
 */
public class PostsBean {
	private String title;
	private String urls;
	/**
	 * The counts are text. Compared as strings, "120" sorts before "99".
	 */
	private String views;
	private String replies;
	private String lastposter;
	private String lastpost;
	private String attachment;
	private String delPostUrl;
	private String handleKey;
	private String delValue;

	public PostsBean() {
		super();
	}

	@Override
	public String toString() {
		// Keys follow field order. A null field prints as null inside quotes; for example, an
		// unset attachment gives "attachment":"null".
		return "{" + "\"title\":" + "\"" + title + "\",\"urls\":" + "\"" + urls
				+ "\",\"views\":" + "\"" + views + "\",\"replies\":" + "\"" + replies
				+ "\",\"lastposter\":" + "\"" + lastposter + "\",\"lastpost\":" + "\"" + lastpost
				+ "\",\"attachment\":" + "\"" + attachment + "\",\"delPostUrl\":" + "\"" + delPostUrl
				+ "\",\"handleKey\":" + "\"" + handleKey + "\",\"delValue\":" + "\"" + delValue + "\"" + '}';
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

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getLastposter() {
		return lastposter;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getDelPostUrl() {
		return delPostUrl;
	}

	public void setDelPostUrl(String delPostUrl) {
		this.delPostUrl = delPostUrl;
	}

	public String getHandleKey() {
		return handleKey;
	}

	public void setHandleKey(String handleKey) {
		this.handleKey = handleKey;
	}

	public String getDelValue() {
		return delValue;
	}

	public void setDelValue(String delValue) {
		this.delValue = delValue;
	}

}
