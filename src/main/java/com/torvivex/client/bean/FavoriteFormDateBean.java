/*
 * Holds the four string values of the favourite form: favoritesubmit, formhash, actionUrl and
 * referer. Each is null until its setter runs, and the class has no logic of its own.
 */
package com.torvivex.client.bean;

/**
 * 收藏表单
 */
public class FavoriteFormDateBean {
	private String favoritesubmit;
	private String formhash;
	private String actionUrl;
	private String referer;

	public FavoriteFormDateBean() {
		super();
	}

	public String getFavoritesubmit() {
		return favoritesubmit;
	}

	public void setFavoritesubmit(String favoritesubmit) {
		this.favoritesubmit = favoritesubmit;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

}
