/*
 * Wraps the list of uploaded-picture entries parsed from an upload response; the list may be null
 * until it is set.
 */
package com.torvivex.client.bean;

import java.util.List;

/**
 * 上传图片 返回
 */
public class UploadPicResponseBean {
	private List<UploadPicResponseDataBean> data;

	public UploadPicResponseBean() {
		super();
	}

	public List<UploadPicResponseDataBean> getData() {
		return data;
	}

	public void setData(List<UploadPicResponseDataBean> data) {
		this.data = data;
	}

}
