/*
 * Shows a bitmap on an ImageView and fades it in over a fixed number of milliseconds, given to the
 * constructor.
 */
package com.torvivex.client.imagebrowse;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 显示图片并在给定毫秒内淡入。
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

	private final int durationMillis;

	public FadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
		// Alpha runs from 0 to 1, with a decelerating curve, so most of the fade happens early;
		// with 500 the fade lasts half a second.
		AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new DecelerateInterpolator());
		imageView.startAnimation(fadeImage);
		// The same bitmap instance is returned after being set on the view.
		return bitmap;
	}
}
