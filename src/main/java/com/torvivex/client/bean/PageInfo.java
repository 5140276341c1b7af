/*
 * Holds the paging state of a list as four strings, with plain accessors and a JSON-shaped
 * toString.
 */
package com.torvivex.client.bean;

public class PageInfo {

	/**
	 * All four values, including hasNext and the page numbers, are kept as text, so callers parse
	 * or compare them themselves. An unset value stays null and prints as "null" inside quotes.
	 */
	private String currentPageNum;
	private String hasNext;
	private String nextPageUrl;
	private String totalPage;

	public PageInfo() {
		super();
	}

	@Override
	public String toString() {
		return "{" + "\"currentPageNum\":" + "\"" + currentPageNum + "\",\"hasNext\":"
				+ "\"" + hasNext + "\",\"nextPageUrl\":" + "\"" + nextPageUrl
				+ "\",\"totalPage\":" + "\"" + totalPage + "\"" + '}';
	}

	public String getCurrentPageNum() {
		return currentPageNum;
	}

	public void setCurrentPageNum(String currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	public String getHasNext() {
		return hasNext;
	}

	public void setHasNext(String hasNext) {
		this.hasNext = hasNext;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

}
