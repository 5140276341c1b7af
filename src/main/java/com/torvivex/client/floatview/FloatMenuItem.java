/*
 * A plain ImageView used as one child of the floating menu; its icon is set as the background by
 * FloatMenuView.
 */
package com.torvivex.client.floatview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 浮动菜单的一个子项，图标是它的背景（点击后可换图标，如文字大小）。
 */
public class FloatMenuItem extends ImageView {

	public FloatMenuItem(Context context) {
		super(context);
	}
}
