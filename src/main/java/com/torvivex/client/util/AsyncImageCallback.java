/*
 * Loads a Drawable for one URL, returning it straight from imageCache when present. Otherwise a
 * background task looks for a file named after the URL hash on external storage and downloads it
 * with loadImgFromUrl when absent, or reads the URL stream when no storage is mounted. Each
 * success is stored in imageCache under the URL and handed to the caller's imgLoaded on handler's
 * thread.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 异步线程加载图片
 */
public class AsyncImageCallback extends BasicAsyncImgLoader {
	private String fName = null;
	private String fPath = null;
	private String imgUrl = null;
	private Drawable drawable = null;

	public AsyncImageCallback(Context c, String url) {
		super(c);
		imgUrl = url;
	}

	public interface ImageCallback {
		public void imgLoaded(Drawable imageDrawable, String imageUrl);
	}

	public Drawable loadDrawable(final ImageCallback imgCallback) {
		drawable = imageCache.get(imgUrl);
		if (drawable != null) {
			return drawable;
		}
		executorService.submit(new Runnable() {
			public void run() {
				// The name is the decimal hash and may carry a minus sign, e.g. "-1234567";
				// different URLs with equal hashes share one file.
				fName = String.valueOf(imgUrl.hashCode());
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// sd card是否存在
					fPath = Environment.getExternalStorageDirectory()
							+ "/torvivex/pic/" + fName;
					File file = new File(fPath);
					if (file.exists()) {// 文件已下载到SD
						drawable = BitmapUtil.getSDCardDrawable(fPath);
						if (drawable != null) {
							imageCache.put(imgUrl, drawable);
							handler.post(new Runnable() {
								public void run() {
									imgCallback.imgLoaded(drawable, imgUrl);
								}
							});
						}
					} else {
						drawable = loadImgFromUrl(fPath, imgUrl);
						if (drawable != null) {
							imageCache.put(imgUrl, drawable);
							handler.post(new Runnable() {
								public void run() {
									imgCallback.imgLoaded(drawable, imgUrl);
								}
							});
						}
					}
				} else {
					try {
						URL url = new URL(imgUrl);
						InputStream stream = (InputStream) url.getContent();
						drawable = Drawable.createFromStream(stream, "src");
						stream.close();
						if (drawable != null) {
							imageCache.put(imgUrl, drawable);
							handler.post(new Runnable() {
								public void run() {
									imgCallback.imgLoaded(drawable, imgUrl);
								}
							});
						}
					} catch (Exception e) {
						LogUtil.e("AsyncImageLoader.loadImage()", e.getMessage());
					}
				}
			}
		});
		// On a cache miss the result arrives later through imgLoaded, not through this return.
		return drawable;
	}
}
