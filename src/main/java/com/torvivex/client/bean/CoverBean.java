/*
 * Carries one cover entry, an image URL and a coverTv string, and prints it as a JSON-shaped
 * object with coverTv first.
 */
package com.torvivex.client.bean;

public class CoverBean {
	private String imgUrl;
	private String coverTv;
	
	public CoverBean() {
		super();
	}

	@Override
	public String toString() {
		return "{" + "\"coverTv\":" + "\"" + coverTv + "\",\"imgUrl\"" + ":"
				+ "\"" + imgUrl + "\"" + '}';
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCoverTv() {
		return coverTv;
	}

	public void setCoverTv(String coverTv) {
		this.coverTv = coverTv;
	}

}
