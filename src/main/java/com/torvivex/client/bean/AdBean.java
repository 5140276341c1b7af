/*
 * Plain holder for one ad: an image address, a web address and begin and end dates. toString
 * writes all five fields as a JSON object.
 */
package com.torvivex.client.bean;

/**
 * 广告. beginTime and endTime are "yyyy-MM-dd".
 */
public class AdBean {
	private String adID;
	private String imgUrl;
	private String webUrl;
	private String beginTime;
	private String endTime;

	public AdBean() {
		super();
	}

	@Override
	public String toString() {
		// Each value goes inside quotes as it stands. A null field prints as the text null in
		// quotes; for example, an unset adID gives "adID":"null".
		return "{" + "\"adID\":" + "\"" + adID + "\",\"imgUrl\":" + "\"" + imgUrl
				+ "\",\"webUrl\":" + "\"" + webUrl + "\",\"beginTime\":" + "\"" + beginTime
				+ "\",\"endTime\":" + "\"" + endTime + "\"" + '}';
	}

	public String getAdID() {
		return adID;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
