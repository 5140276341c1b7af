/*
 * The envelope status comes from BaseBean; the delete outcome sits in data.
 */
package com.torvivex.client.bean;

/**
 * 删除收藏 返回
 */
public class DelMyFavForumDataBean extends BaseBean {
	private DelMyFavForumBean data;

	public DelMyFavForumDataBean() {
		super();
	}

	public DelMyFavForumBean getData() {
		return data;
	}

	public void setData(DelMyFavForumBean data) {
		this.data = data;
	}

}
