/*
 * Holds the form values for a reply: the same ten strings and PostThemeType list as
 * PostDetailDataInfo, plus noticeauthor, noticeauthormsg, noticetrimstr, reppid and reppost. The
 * class does not extend PostDetailDataInfo, so a change to the shared fields there has to be
 * repeated here by hand. The accessors only store and return values, and every instance field
 * starts as null. It implements Serializable for Java serialization.
 */
package com.torvivex.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 回复属性
 */
public class ReplyInfoDataBean implements Serializable {

	/**
	 * The explicit serialVersionUID keeps the stream identifier fixed, so recompiling or adding a
	 * field does not by itself make earlier serialized replies unreadable.
	 */
	private static final long serialVersionUID = 2364097006937963019L;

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
	 * This list is serialized along with the reply, so the list and every PostThemeType in it must
	 * be serializable.
	 */
	private List<PostThemeType> themetype;
	
	private String noticeauthor;
	
	private String noticeauthormsg;
	
	private String noticetrimstr;
	
	private String reppid;
	
	private String reppost;

	

	@Override
	public String toString() {
		// Keys are written in ASCII order of their names, so postUrl comes before posttime and the
		// three notice fields sit between imgurl and postUrl. themetype is added last, unquoted,
		// through the list's own toString. String values are quoted even when null, which gives
		// "null" as text.
		return "{" + "\"formhash\":" + "\"" + formhash + "\",\"imgurl\":"
				+ "\"" + imgurl + "\",\"noticeauthor\":" + "\"" + noticeauthor
				+ "\",\"noticeauthormsg\":" + "\"" + noticeauthormsg
				+ "\",\"noticetrimstr\":" + "\"" + noticetrimstr
				+ "\",\"postUrl\":" + "\"" + postUrl + "\",\"posttime\":"
				+ "\"" + posttime + "\",\"reppid\":" + "\"" + reppid
				+ "\",\"reppost\":" + "\"" + reppost + "\",\"right\":" + "\""
				+ right + "\",\"rightmsg\":" + "\"" + rightmsg
				+ "\",\"sechash\":" + "\"" + sechash + "\",\"subject\":"
				+ "\"" + subject + "\",\"usesig\":" + "\"" + usesig
				+ "\",\"wysiwyg\":" + "\"" + wysiwyg + "\"," + "\"themetype\":"
				+ themetype + '}';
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

	public String getNoticeauthor() {
		return noticeauthor;
	}

	public void setNoticeauthor(String noticeauthor) {
		this.noticeauthor = noticeauthor;
	}

	public String getNoticeauthormsg() {
		return noticeauthormsg;
	}

	public void setNoticeauthormsg(String noticeauthormsg) {
		this.noticeauthormsg = noticeauthormsg;
	}

	public String getNoticetrimstr() {
		return noticetrimstr;
	}

	public void setNoticetrimstr(String noticetrimstr) {
		this.noticetrimstr = noticetrimstr;
	}

	public String getReppid() {
		return reppid;
	}

	public void setReppid(String reppid) {
		this.reppid = reppid;
	}

	public String getReppost() {
		return reppost;
	}

	public void setReppost(String reppost) {
		this.reppost = reppost;
	}

	public String getWysiwyg() {
		return wysiwyg;
	}

	public void setWysiwyg(String wysiwyg) {
		this.wysiwyg = wysiwyg;
	}

}
