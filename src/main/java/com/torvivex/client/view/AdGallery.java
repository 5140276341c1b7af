/*
 * Gallery subclass whose fling moves exactly one item, because the gesture is turned into a single
 * D-pad key press instead of a free scroll. gListener is only stored by init and is not read in
 * this class.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.torvivex.client.listener.GalleryListener;

/**
 * 广告条和图片展示用的画廊：每次滑动只翻一张。
 */
@SuppressWarnings("deprecation")
public class AdGallery extends Gallery {

	/** 宿主的监听，init 之前为 null */
	public GalleryListener gListener;

	public AdGallery(Context context) {
		super(context);
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(GalleryListener listener) {
		this.gListener = listener;
	}

	/**
	 * Always returning true means the default fling scroll never runs.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑显示下一张，向右滑显示上一张
		if (velocityX < 0) {
			// The key event is null; only the key code is used to step the selection. A velocity
			// of exactly 0 counts as a right swipe and goes to the previous item.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		return true;
	}
}
