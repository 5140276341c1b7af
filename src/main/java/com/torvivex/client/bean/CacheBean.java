/*
 * Plain holder for one cache row.
 */
package com.torvivex.client.bean;

/**
 * 数据库缓存的一行：cid 为缓存地址，jsonData 多为某个 bean 的 toString()，
 * cacheTime 为毫秒时间戳字符串，type 为 cover、ad、home、personalInfo 或 read。
 */
public class CacheBean {
	private String cid;
	private String jsonData;
	/**
	 * Kept as text like every other field, so callers must parse it before comparing ages. For
	 * example, "900" would sort after "1000" as text.
	 */
	private String cacheTime;
	private String type;

	public CacheBean() {
		super();
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
