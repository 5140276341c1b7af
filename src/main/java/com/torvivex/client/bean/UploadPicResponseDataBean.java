package com.torvivex.client.bean;

/**
 * Holds the URL of a single uploaded picture, as one string.
 */
public class UploadPicResponseDataBean {
	private String imgUrl;

	public UploadPicResponseDataBean() {
		super();
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
