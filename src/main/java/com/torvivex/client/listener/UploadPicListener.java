package com.torvivex.client.listener;

import com.torvivex.client.bean.UploadPicResponseBean;

/**
 * Callbacks for the stages of a picture upload, each keyed by the upload URL.
 */
public interface UploadPicListener {
	void onUploadPicStart(String url, String userId);

	void onUploadPicProgress(String url, String message);

	void onUploadPicComplete(String url, String message);

	void onUploadPicError(String url, String message);

	void onUploadPicResponse(String url, UploadPicResponseBean bean);
}
