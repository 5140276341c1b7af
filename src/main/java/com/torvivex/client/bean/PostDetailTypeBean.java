/*
 * One piece of post content. Both ints default to 0, so a new bean counts as text until msgType is
 * set.
 */
package com.torvivex.client.bean;

import java.io.Serializable;

/**
 * 帖子内容的一段. msgType 0 = text, 1 = image (msg is then the image URL).
 */
public class PostDetailTypeBean implements Serializable {

	private static final long serialVersionUID = 1650319010750618908L;

	private int msgType;
	private int imgType;
	private String msg;

	public PostDetailTypeBean() {
		super();
	}

	@Override
	public String toString() {
		// The ints print as bare numbers and msg in quotes. For example, msgType 1, imgType 0 and
		// msg a.jpg give {"msgType":1,"imgType":0,"msg":"a.jpg"}.
		return "{" + "\"msgType\":" + msgType + ",\"imgType\":" + imgType
				+ ",\"msg\":" + "\"" + msg + "\"" + '}';
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getImgType() {
		return imgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
