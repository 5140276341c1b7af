/*
 * BaseBean envelope with status, msg and cookie; the favourite details are in its data field.
 */
package com.torvivex.client.bean;

/**
 * 收藏帖子第一步 返回: 收藏表单
 */
public class FavoriteDetialDataBean extends BaseBean {
	private FavoriteDetialBean data;

	public FavoriteDetialDataBean() {
		super();
	}

	public FavoriteDetialBean getData() {
		return data;
	}

	public void setData(FavoriteDetialBean data) {
		this.data = data;
	}

}
