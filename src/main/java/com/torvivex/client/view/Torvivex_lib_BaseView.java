package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Base class for the torvivex_lib views: it holds the context and host activity, and its click
 * handler does nothing.
 */
public class Torvivex_lib_BaseView implements View.OnClickListener {
	// ------------------------------------------------
	// 成员变量
	// ------------------------------------------------
	protected Context mContext;// 上下文
	protected Activity mActivity;// 内容


	// ------------------------------------------------
	// 点击事件
	// ------------------------------------------------
	@Override
	public void onClick(View view) {

	}

}
