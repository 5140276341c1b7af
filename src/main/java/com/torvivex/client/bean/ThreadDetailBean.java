/*
 * Describes one entry of a thread page: author, avatar, title, links, dateline, two floor numbers,
 * an item type, and the content as PostDetailTypeBean pieces. The accessors only store and return
 * values. The three int fields default to 0 and the others to null until set. toString prints only
 * part of this state.
 */
package com.torvivex.client.bean;

import java.util.List;

/**
 * 回复帖子消息
 */
public class ThreadDetailBean {

	/**
	 * parentFloor, childFloor and itemType are plain ints with no range check. An unset one reads
	 * as 0 and cannot be told apart from a value that was set to 0.
	 */
	private int parentFloor;
	private int childFloor;
	private int itemType;
	/**
	 * This single PostDetailTypeBean is held separately from the message list, and nothing here
	 * links the two, so keeping them consistent is up to the caller.
	 */
	private PostDetailTypeBean pdTypeBean;
	private String author;
	private String avatarUrl;
	private String title;
	private String urls;
	private String dateline;
	private List<PostDetailTypeBean> message;
	private String replyUrl;
	private String userSpaceUrl;
	private String nofollowUrl;

	public ThreadDetailBean() {
		super();
	}

	

	@Override
	public String toString() {
		// The output carries author, avatarUrl, title, urls, replyUrl, message, userSpaceUrl and
		// nofollowUrl. dateline, the floor numbers, itemType and pdTypeBean are left out, so two
		// entries that differ only in those fields print the same.
		return "{" + "\"author\":" + "\"" + author + "\",\"avatarUrl\":"
				+ "\"" + avatarUrl + "\",\"title\":" + "\"" + title
				+ "\",\"urls\":" + "\"" + urls + "\",\"replyUrl\":" + "\""
				+ replyUrl + "\",\"message\":" + message + ",\"userSpaceUrl\":"
				+ "\"" + userSpaceUrl + "\",\"nofollowUrl\":" + "\""
				+ nofollowUrl + "\"" + '}';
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public List<PostDetailTypeBean> getMessage() {
		return message;
	}

	public void setMessage(List<PostDetailTypeBean> message) {
		this.message = message;
	}

	public String getReplyUrl() {
		return replyUrl;
	}

	public void setReplyUrl(String replyUrl) {
		this.replyUrl = replyUrl;
	}

	public String getUserSpaceUrl() {
		return userSpaceUrl;
	}

	public void setUserSpaceUrl(String userSpaceUrl) {
		this.userSpaceUrl = userSpaceUrl;
	}

	public String getNofollowUrl() {
		return nofollowUrl;
	}
	
	public void setNofollowUrl(String nofollowUrl) {
		this.nofollowUrl = nofollowUrl;
	}



	public int getParentFloor() {
		return parentFloor;
	}



	public void setParentFloor(int parentFloor) {
		this.parentFloor = parentFloor;
	}

	public int getChildFloor() {
		return childFloor;
	}

	public void setChildFloor(int childFloor) {
		this.childFloor = childFloor;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}



	public PostDetailTypeBean getPdTypeBean() {
		return pdTypeBean;
	}



	public void setPdTypeBean(PostDetailTypeBean pdTypeBean) {
		this.pdTypeBean = pdTypeBean;
	}

}
