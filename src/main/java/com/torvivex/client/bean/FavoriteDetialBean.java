/*
 * Data part of the first favourite step: the loginsign and message strings plus the form values in
 * a FavoriteFormDateBean. That form object stays null until setFavoriteFormDateBean is called. The
 * class has no logic beyond its accessors.
 */
package com.torvivex.client.bean;

public class FavoriteDetialBean {
	private String loginsign;
	private String message;
	private FavoriteFormDateBean favoriteFormDateBean;

	public FavoriteDetialBean() {
		super();
	}

	public String getLoginsign() {
		return loginsign;
	}

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public FavoriteFormDateBean getFavoriteFormDateBean() {
		return favoriteFormDateBean;
	}

	public void setFavoriteFormDateBean(FavoriteFormDateBean favoriteFormDateBean) {
		this.favoriteFormDateBean = favoriteFormDateBean;
	}

}
