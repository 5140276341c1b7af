/*
 * Subclass that builds the list without the title-bar spacer, so the refresh header is its only
 * header row. Items clicked at position n map to adapter index n - 1.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的收藏/我的帖子列表；1个头部行（下拉头，没有刷新监听时不会拉出）。
 */
public class MyInfoListView extends CustomListView {

	public MyInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
