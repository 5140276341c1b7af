/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException raised while a pinch is going on
 * inside a page is caught. The event is then reported as not handled, instead of crashing.
 */
package com.torvivex.client.imagebrowse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的 ViewPager：页内 PhotoView 双指缩放时，ViewPager 会因手指序号不对抛出
 * IllegalArgumentException，这里吞掉它。
 */
public class TorvivexViewPager extends ViewPager {

	public TorvivexViewPager(Context context) {
		super(context);
	}

	public TorvivexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false here means the pager does not steal this event from the child page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false reports the event as not consumed by the pager.
			return false;
		}
	}
}
