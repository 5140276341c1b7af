/*
 * Extends BaseBean with a favorite URL and one PostDetialListBean payload, which prints as a
 * nested JSON-shaped object.
 */
package com.torvivex.client.bean;

public class PostDetialDataBean extends BaseBean {

	protected String favoriteUrl;

	private PostDetialListBean data;

	@Override
	public String toString() {
		// Unlike HomeListBean, this leaves out the inherited webName. data prints through
		// PostDetialListBean's toString, or as a bare null.
		return "{" + "\"status\":" + "\"" + status + "\",\"msg\":" + "\""
				+ msg + "\","+ "\"favoriteUrl\":" + "\"" + favoriteUrl + "\",\"cookie\":"
				+ "\"" + cookie + "\",\"data\":" + data + '}';
	}

	public PostDetialListBean getData() {
		return data;
	}

	public void setData(PostDetialListBean data) {
		this.data = data;
	}

	

	public String getFavoriteUrl() {
		return favoriteUrl;
	}

	public void setFavoriteUrl(String favoriteUrl) {
		this.favoriteUrl = favoriteUrl;
	}

}
