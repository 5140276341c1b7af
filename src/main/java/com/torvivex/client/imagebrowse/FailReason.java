package com.torvivex.client.imagebrowse;

/**
 * 图片加载失败的原因，交给 {@link ImageLoadingListener#onLoadingFailed(String, FailReason)}。
 */
public class FailReason {
}
