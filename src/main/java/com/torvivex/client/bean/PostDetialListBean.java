/*
 * Groups one page of thread content: a list of ThreadDetailBean entries, a PageInfo, an
 * ImgListBean, a message and a loginsign, each with plain accessors.
 */
package com.torvivex.client.bean;

import java.util.List;

public class PostDetialListBean {

	private List<ThreadDetailBean> forummsginfo;
	private PageInfo pageinfo;
	private ImgListBean imgList;
	private String message;
	private String loginsign;

	public PostDetialListBean() {
		super();
	}



	@Override
	public String toString() {
		// forummsginfo and pageinfo are written unquoted through their own toString, so they nest
		// as objects or print as a bare null. imgList is not part of the output, so it never
		// appears when this bean is printed.
		return "{" + "\"forummsginfo\":" + forummsginfo + ",\"pageinfo\":" + pageinfo
				+ ",\"loginsign\":" + "\"" + loginsign + "\"" + ",\"message\":" + "\"" + message
				+ "\"" + '}';
	}

	public List<ThreadDetailBean> getForummsginfo() {
		return forummsginfo;
	}

	public void setForummsginfo(List<ThreadDetailBean> forummsginfo) {
		this.forummsginfo = forummsginfo;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

	public ImgListBean getImgList() {
		return imgList;
	}

	public void setImgList(ImgListBean imgList) {
		this.imgList = imgList;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLoginsign() {
		return loginsign;
	}

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

}
