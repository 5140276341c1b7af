/*
 * Holds the values collected for a login form: eight strings and a list of SQuestion, each with a
 * plain getter and setter, plus a toString that writes them as a JSON-shaped object. The empty
 * constructor sets nothing, so every field stays null until its setter runs.
 */
package com.torvivex.client.bean;

import java.util.List;

public class AuthData {
	private String formhash;
	private String referer;
	private String qqloginurl;
	private String qqlogincondition;
	private String sechash;
	private String loginurl;
	private String imgurl;
	private String webcharset;
	private List<SQuestion> questions;

	public AuthData(){
		
	}

	@Override
	public String toString() {
		// Each string field is wrapped in double quotes, so an unset one prints as "null" inside
		// quotes. The questions list is written without quotes, using the list's own toString, or
		// as a bare null.
		return "{" + "\"formhash\":" + "\"" + formhash + "\",\"referer\":"
				+ "\"" + referer + "\",\"qqloginurl\":" + "\"" + qqloginurl
				+ "\",\"qqlogincondition\":" + "\"" + qqlogincondition
				+ "\",\"sechash\":" + "\"" + sechash + "\",\"loginurl\":"
				+ "\"" + loginurl + "\",\"imgurl\":" + "\"" + imgurl
				+ "\",\"webcharset\":" + "\"" + webcharset + "\",\"questions\":"
				+ questions + '}';
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * The accessor pair is spelled qqloginUrl, so anything that maps by JavaBeans accessor names
	 * sees that property, while toString writes the key qqloginurl. The qqloginCondition pair
	 * works the same way.
	 */
	public String getQqloginUrl() {
		return qqloginurl;
	}

	public void setQqloginUrl(String qqloginurl) {
		this.qqloginurl = qqloginurl;
	}

	public String getQqloginCondition() {
		return qqlogincondition;
	}

	public void setQqloginCondition(String qqlogincondition) {
		this.qqlogincondition = qqlogincondition;
	}

	public String getSechash() {
		return sechash;
	}

	public void setSechash(String sechash) {
		this.sechash = sechash;
	}

	public String getLoginurl() {
		return loginurl;
	}

	public void setLoginurl(String loginurl) {
		this.loginurl = loginurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getWebcharset() {
		return webcharset;
	}

	public void setWebcharset(String webcharset) {
		this.webcharset = webcharset;
	}

	public List<SQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<SQuestion> questions) {
		this.questions = questions;
	}

}
