package com.torvivex.client.listener;

import com.torvivex.client.bean.UploadPicResponseBean;

/**
 * Callbacks for the stages of a picture upload, each keyed by the local path of the picture.
 */
public interface UploadPicListener {
	void onUploadPicStart(String picPath, String progress);

	void onUploadPicProgress(String picPath, String message);

	void onUploadPicComplete(String picPath, String message);

	void onUploadPicError(String picPath, String message);

	void onUploadPicResponse(String picPath, UploadPicResponseBean bean);
}
