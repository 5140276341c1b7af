package com.torvivex.client.imagebrowse;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Contract for showing a bitmap in an ImageView; the displayed bitmap is returned to the caller.
 */
public interface BitmapDisplayer {

	/**
	 * Displays bitmap in {@link ImageView}
	 * 
	 */
	Bitmap display(Bitmap bitmap, ImageView imageView);
}
