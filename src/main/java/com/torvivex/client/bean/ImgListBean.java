/*
 * Serializable so it can be put into an Intent. Its entries, PostDetailTypeBean, are Serializable
 * too, and the List stored must also be serializable.
 */
package com.torvivex.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子中的全部图片, passed to ImageBrowseActivity in an Intent.
 */
public class ImgListBean implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable across compatible class changes.
	 */
	private static final long serialVersionUID = -8581640087730295580L;

	private List<PostDetailTypeBean> imgList;

	public ImgListBean() {
		super();
	}

	public List<PostDetailTypeBean> getImgList() {
		return imgList;
	}

	public void setImgList(List<PostDetailTypeBean> imgList) {
		this.imgList = imgList;
	}

}
