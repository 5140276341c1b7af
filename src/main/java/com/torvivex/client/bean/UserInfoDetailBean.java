/*
 * Holds a user profile as fourteen string fields. Every value, including the ones that look
 * numeric, is kept as text exactly as set. No parsing or range check happens here. toString writes
 * all fields as one flat JSON object in declaration order, and UserInfoDataBean embeds that object
 * as its userinfo entry.
 */
package com.torvivex.client.bean;

/**
 * 用户资料, one field per row of the personal_info layout (avatarUrl goes to user_pic).
 */
public class UserInfoDetailBean {
	/**
	 * Kept only as the URL string; this class fetches or checks nothing behind it.
	 */
	private String avatarUrl;
	private String username;
	private String gf;
	private String subject;
	private String usergroup;
	private String registerTime;
	private String onlineTime;
	private String lastTime;
	private String latelyIssue;
	/**
	 * Like the counters after it, this is text, so a value such as "1,024" or an empty string is
	 * stored as given and is never added or compared as a number here.
	 */
	private String integral;
	private String prestige;
	private String goodReputation;
	private String contribution;
	private String money;

	public UserInfoDetailBean() {
		super();
	}

	@Override
	public String toString() {
		// Every field is written inside quotes, so a null field becomes the string "null" rather
		// than JSON null, and reading it back yields that text; no value is escaped before it goes
		// into the output.
		return "{" + "\"avatarUrl\":" + "\"" + avatarUrl + "\",\"username\":" + "\"" + username
				+ "\",\"gf\":" + "\"" + gf + "\",\"subject\":" + "\"" + subject
				+ "\",\"usergroup\":" + "\"" + usergroup + "\",\"registerTime\":" + "\"" + registerTime
				+ "\",\"onlineTime\":" + "\"" + onlineTime + "\",\"lastTime\":" + "\"" + lastTime
				+ "\",\"latelyIssue\":" + "\"" + latelyIssue + "\",\"integral\":" + "\"" + integral
				+ "\",\"prestige\":" + "\"" + prestige + "\",\"goodReputation\":" + "\"" + goodReputation
				+ "\",\"contribution\":" + "\"" + contribution + "\",\"money\":" + "\"" + money + "\"" + '}';
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGf() {
		return gf;
	}

	public void setGf(String gf) {
		this.gf = gf;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getLatelyIssue() {
		return latelyIssue;
	}

	public void setLatelyIssue(String latelyIssue) {
		this.latelyIssue = latelyIssue;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getPrestige() {
		return prestige;
	}

	public void setPrestige(String prestige) {
		this.prestige = prestige;
	}

	public String getGoodReputation() {
		return goodReputation;
	}

	public void setGoodReputation(String goodReputation) {
		this.goodReputation = goodReputation;
	}

	public String getContribution() {
		return contribution;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
