/*
 * Lets a gallery pass a message code and an integer value to its host.
 */
package com.torvivex.client.listener;

/**
 * 画廊把消息（如选中位置）交给它的宿主。
 */
public interface GalleryListener {
	void sendGalleryMsg(int what, int obj);
}
