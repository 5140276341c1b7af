/*
 * toString quotes the four inherited BaseBean fields and appends data through
 * PostMsgBean.toString. When data is unset it writes a bare null.
 */
package com.torvivex.client.bean;

/**
 * 发帖/回复/收藏提交 返回
 */
public class PostMsgDataBean extends BaseBean {
	private PostMsgBean data;

	public PostMsgDataBean() {
		super();
	}

	@Override
	public String toString() {
		return "{" + "\"status\":" + "\"" + status + "\",\"msg\":" + "\"" + msg
				+ "\",\"cookie\":" + "\"" + cookie + "\",\"webName\":" + "\"" + webName
				+ "\",\"data\":" + data + '}';
	}

	public PostMsgBean getData() {
		return data;
	}

	public void setData(PostMsgBean data) {
		this.data = data;
	}

}
