/*
 * Receives clicks on floating-menu items, with the clicked view and its position.
 */
package com.torvivex.client.listener;

import com.torvivex.client.floatview.FloatMenuItem;

/**
 * 浮动菜单子项点击；index 为子项在 createView 图标数组中的下标。
 */
public interface FloatChildMenuLinster {
	void didSelectedItem(FloatMenuItem item, int index);
}
