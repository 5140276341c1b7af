/*
 * Fills an ImageView from a URL on executorService, checking imageCache under the URL's hash
 * string, then a file of that name under /torvivex/pic/ on external storage, then the network.
 * Each drawable found is cached under the hash and set on the view through handler; when nothing
 * is found, the view is left unchanged.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步线程加载图片
 */
public class AsyncImageLoader extends BasicAsyncImgLoader {

	public AsyncImageLoader(Context c) {
		super(c);
	}

	public void loadImage(final String imgUrl, final ImageView view) {
		// The Thread is never started itself; executorService calls its run method on a pool
		// thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String fName = String.valueOf(imgUrl.hashCode());
				// The key is the hash string, e.g. "-1234567", not the URL itself.
				final Drawable cached = imageCache.get(fName);
				if (cached != null) {
					LogUtil.e("AsyncImageLoader.loadImage()", imgUrl
							+ "in cache =>" + fName);
					handler.post(new Runnable() {
						public void run() {
							view.setImageDrawable(cached);
						}
					});
				} else {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// sd card是否存在
						String fPath = Environment.getExternalStorageDirectory()
								+ "/torvivex/pic/" + fName;
						File file = new File(fPath);
						if (file.exists()) {// 文件已下载到SD
							final Drawable drawable = BitmapUtil.getSDCardDrawable(fPath);
							if (drawable != null) {
								imageCache.put(fName, drawable);
								handler.post(new Runnable() {
									public void run() {
										LogUtil.e("loadImage", imgUrl + "in sdcard =>" + fName);
										view.setImageDrawable(drawable);
									}
								});
							} else {
								// A file that exists but does not decode is handed to noImage just
								// like a missing file.
								noImage(fName, fPath, imgUrl, view);
							}
						} else {
							noImage(fName, fPath, imgUrl, view);
						}
					} else {
						try {
							URL url = new URL(imgUrl);
							InputStream stream = (InputStream) url.getContent();
							final Drawable drawable = Drawable.createFromStream(stream, "src");
							stream.close();
							if (drawable != null) {
								imageCache.put(fName, drawable);
								handler.post(new Runnable() {
									public void run() {
										view.setImageDrawable(drawable);
									}
								});
							}
						} catch (MalformedURLException e) {
							LogUtil.e("AsyncImageLoader.loadImage()", e.getMessage());
						} catch (IOException e) {
							LogUtil.e("AsyncImageLoader.loadImage()", e.getMessage());
						}
					}
				}
			}
		});
		executorService.submit(thread);
	}
	
	/**
	 * fName is used only as the memory cache key; callers pass the URL hash.
	 */
	public void noImage(final String fName, final String fPath, final String imgUrl,
			final ImageView view) {
		// Runs on whichever thread calls it; from loadImage that is the pool thread, so the
		// network fetch stays off the view's thread.
		final Drawable drawable = loadImgFromUrl(fPath, imgUrl);
		if (drawable != null) {
			imageCache.put(fName, drawable);
			handler.post(new Runnable() {
				public void run() {
					view.setImageDrawable(drawable);
				}
			});
		}
	}
}
