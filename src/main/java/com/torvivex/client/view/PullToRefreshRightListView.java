/*
 * Same as PullToRefreshPostsListView, except that its constructor passes false to CustomListView.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 右侧热帖/新回复/新帖列表：下拉刷新、加载更多；1个头部行（下拉头）。
 */
public class PullToRefreshRightListView extends CustomListView {

	public PullToRefreshRightListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
