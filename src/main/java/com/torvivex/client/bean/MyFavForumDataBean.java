/*
 * BaseBean envelope whose data is one MyFavForumListBean holding the rows and their form values.
 */
package com.torvivex.client.bean;

/**
 * 我的收藏/我的主题/我的回复 返回
 */
public class MyFavForumDataBean extends BaseBean {
	private MyFavForumListBean data;

	public MyFavForumDataBean() {
		super();
	}

	public MyFavForumListBean getData() {
		return data;
	}

	public void setData(MyFavForumListBean data) {
		this.data = data;
	}

}
