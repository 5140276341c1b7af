/*
 * Shows a URL's image in an ImageView and hides a ProgressBar once the image is set. It uses the
 * same storage-then-network order as the other loaders but has no memory cache, so each call reads
 * the disk or network again. Work runs on executorService; view and bar updates are posted through
 * handler.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步线程加载图片
 */
public class AsyncImgShow extends BasicAsyncImgLoader {
	private ProgressBar picLoadBar = null;

	public AsyncImgShow(Context c, ProgressBar picLoadBar) {
		super(c);
		this.picLoadBar = picLoadBar;
	}

	public void loadImage(final String imgUrl, final ImageView view) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The file name is the URL's hash as decimal text, matching the names the other
				// loaders write under /torvivex/pic/.
				String fName = String.valueOf(imgUrl.hashCode());
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// sd card是否存在
					String fPath = Environment.getExternalStorageDirectory()
							+ "/torvivex/pic/" + fName;
					File file = new File(fPath);
					if (file.exists()) {// 文件已下载到SD
						final Drawable drawable = BitmapUtil.getSDCardDrawable(fPath);
						if (drawable != null) {
							handler.post(new Runnable() {
								public void run() {
									view.setImageDrawable(drawable);
									// The bar is hidden only on success; on every failure path it
									// stays visible.
									picLoadBar.setVisibility(View.GONE);
								}
							});
						} else {
							noImage(fName, fPath, imgUrl, view);
						}
					} else {
						noImage(fName, fPath, imgUrl, view);
					}
				} else {
					// Without mounted storage the stream is decoded directly and nothing is
					// written to disk.
					try {
						URL url = new URL(imgUrl);
						InputStream stream = (InputStream) url.getContent();
						final Drawable drawable = Drawable.createFromStream(stream, "src");
						stream.close();
						if (drawable != null) {
							handler.post(new Runnable() {
								public void run() {
									view.setImageDrawable(drawable);
									picLoadBar.setVisibility(View.GONE);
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
		});
		executorService.submit(thread);
	}
	
	/**
	 * fName is unused here; only fPath and imgUrl matter.
	 */
	public void noImage(final String fName, final String fPath, final String imgUrl,
			final ImageView view) {
		// Performs the download on the calling thread; loadImage calls it from the pool task.
		final Drawable drawable = loadImgFromUrl(fPath, imgUrl);
		if (drawable != null) {
			handler.post(new Runnable() {
				public void run() {
					view.setImageDrawable(drawable);
					picLoadBar.setVisibility(View.GONE);
				}
			});
		}
	}
}
