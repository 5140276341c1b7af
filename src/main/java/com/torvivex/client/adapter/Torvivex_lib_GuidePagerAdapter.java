/*
 * Pager adapter over a list of views that are already built. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key. isViewFromObject compares
 * keys by identity, and destroyItem removes the view again.
 */
package com.torvivex.client.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 固定页面的滑动适配器：每页就是列表里的一个View（引导页、主界面三页）。
 */
public class Torvivex_lib_GuidePagerAdapter extends PagerAdapter {

	private List<View> views;

	public Torvivex_lib_GuidePagerAdapter(List<View> views) {
		// The list is kept by reference, and getCount reads its size on every call.
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
