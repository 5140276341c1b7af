package com.torvivex.client.listener;

/**
 * 回帖文字大小改变："h" 大、"m" 中、"l" 小。
 */
public interface TVSizeChangeListener {
	/**
	 * size is one of these letter codes, not a pixel or sp value.
	 */
	void onSizeChange(String size);
}
