package com.torvivex.client.imagebrowse;

import android.graphics.Bitmap;

/**
 * Callbacks for the loading stages of one image URI.
 */
public interface ImageLoadingListener {

    /**
     * Is called when image loading task was started
     *
     * @param imageUri Image URI
     */
    void onLoadingStarted(String imageUri);

    /**
     * Is called when an error was occurred during image loading
     *
     * @param imageUri Image URI
     * @param failReason {@link FailReason The reason} why image loading was failed
     */
    void onLoadingFailed(String imageUri, FailReason failReason);

    /**
     * Is called when image loading has finished.
     *
     * @param imageUri Image URI
     * @param loadedImage Image Bitmap loaded for the URI. May be <b>null</b>.
     */
    void onLoadingComplete(String imageUri, Bitmap loadedImage);

    /**
     * Is called when image loading task was cancelled
     *
     * @param imageUri Image URI
     */
    void onLoadingCancelled(String imageUri);
}
