/*
 * Implements each ImageLoadingListener callback as an empty method, so a subclass overrides only
 * the events it needs.
 */
package com.torvivex.client.imagebrowse;

import android.graphics.Bitmap;

/**
 * 各回调都不做事的 {@link ImageLoadingListener}，只重写需要的回调即可。
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri) {
	}

	@Override
	public void onLoadingFailed(String imageUri, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri) {
	}
}
