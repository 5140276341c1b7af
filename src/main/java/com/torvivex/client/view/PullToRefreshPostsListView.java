/*
 * A CustomListView whose constructor always passes true as its third argument;
 * PullToRefreshRightListView differs only by passing false.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 版块帖子列表：下拉刷新、加载更多，标题栏随滑动隐藏或显示；2个头部行（标题栏占位、下拉头）。
 */
public class PullToRefreshPostsListView extends CustomListView {

	public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}
