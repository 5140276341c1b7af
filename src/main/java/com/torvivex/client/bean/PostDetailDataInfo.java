/*
 * Holds the form values for a post page: ten strings and a list of PostThemeType, with plain
 * accessors and a JSON-shaped toString. It implements Serializable, so Java serialization can
 * write an instance out.
 */
package com.torvivex.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子详细信息页面属性
 */
public class PostDetailDataInfo implements Serializable{

	/**
	 * The explicit serialVersionUID keeps the stream identifier fixed across recompiles, so adding
	 * a field does not by itself make stored instances unreadable.
	 */
	private static final long serialVersionUID = -5600097088711203533L;
	private String wysiwyg;

	private String formhash;

	private String posttime;

	private String subject;

	private String usesig;

	private String sechash;

	private String right;
	
	private String postUrl;
	
	private String imgurl;
	
	private String rightmsg;
	
	/**
	 * Serializing this object also serializes the list, so the list and each PostThemeType in it
	 * must be serializable, or writing fails with NotSerializableException.
	 */
	private List<PostThemeType> themetype;

	@Override
	public String toString() {
		// Keys come out in ASCII order of their names, which puts postUrl before posttime and
		// wysiwyg at the end of the strings even though it is declared first. themetype is added
		// last, unquoted, through the list's own toString.
		return "{" + "\"formhash\":" + "\"" + formhash + "\",\"imgurl\":"
				+ "\"" + imgurl + "\",\"postUrl\":" + "\"" + postUrl
				+ "\",\"posttime\":" + "\"" + posttime + "\",\"right\":"
				+ "\"" + right + "\",\"rightmsg\":" + "\"" + rightmsg
				+ "\",\"sechash\":" + "\"" + sechash + "\",\"subject\":"
				+ "\"" + subject + "\",\"usesig\":" + "\"" + usesig
				+ "\",\"wysiwyg\":" + "\"" + wysiwyg + "\",\"themetype\":"
				+ themetype + '}';
	}

	public String getWysiwyg() {
		return wysiwyg;
	}

	public void setWysiwyg(String wysiwyg) {
		this.wysiwyg = wysiwyg;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUsesig() {
		return usesig;
	}

	public void setUsesig(String usesig) {
		this.usesig = usesig;
	}

	public String getSechash() {
		return sechash;
	}

	public void setSechash(String sechash) {
		this.sechash = sechash;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getRightmsg() {
		return rightmsg;
	}

	public void setRightmsg(String rightmsg) {
		this.rightmsg = rightmsg;
	}

	public List<PostThemeType> getThemetype() {
		return themetype;
	}

	public void setThemetype(List<PostThemeType> themetype) {
		this.themetype = themetype;
	}

}
