/*
 * Loads an image from a URL into an ImageView in the background. Each request runs on the
 * inherited executorService and posts the finished Drawable through handler, so the view is set
 * only from the handler's thread. With external storage mounted, the file under torvivex/pic named
 * by the URL's hashCode acts as a cache. When that file is absent or won't decode, noImage
 * downloads it through HttpDataUtil. Without storage, the image is streamed straight from the URL
 * and not saved.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.torvivex.client.http.HttpDataUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader extends BasicAsyncImgLoader {

	public ImageLoader(Context context) {
		super(context);
	}

	public void loadImage(final String imgUrl, final ImageView view) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The cache name is the URL's hashCode as decimal text, so equal URLs always reach
				// the same file.
				String fName = String.valueOf(imgUrl.hashCode());
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String fPath = Environment.getExternalStorageDirectory() + "/torvivex/pic/" + fName;
					File file = new File(fPath);
					if (file.exists()) {
						final Drawable drawable = BitmapUtil.getLimitDrawable(file, 0l);
						if (drawable != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									view.setImageDrawable(drawable);
								}
							});
						} else {
							noImage(fPath, imgUrl, view);
						}
					} else {
						noImage(fPath, imgUrl, view);
					}
				} else {
					try {
						URL url = new URL(imgUrl);
						InputStream stream = (InputStream) url.getContent();
						final Drawable drawable = Drawable.createFromStream(stream, "src");
						stream.close();
						if (drawable != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									view.setImageDrawable(drawable);
								}
							});
						}
					} catch (MalformedURLException e) {
						// Failures are only logged, and the view keeps its previous image.
						LogUtil.e("AsyncImageLoader.loadImage()", e.getMessage());
					} catch (IOException e) {
						LogUtil.e("AsyncImageLoader.loadImage()", e.getMessage());
					}
				}
			}
		});
		// The Thread serves only as a Runnable: the executor runs it, and it is never started
		// itself.
		executorService.submit(thread);
	}

	public void noImage(String fPath, String imgUrl, final ImageView view) {
		// Called from the background task in loadImage, so the download blocks that task and not
		// the UI. A null file or an image that won't decode leaves the view unchanged.
		File f = HttpDataUtil.getFile(imgUrl, new File(fPath), mContext);
		if (f != null) {
			final Drawable drawable = BitmapUtil.getLimitDrawable(f, 0l);
			if (drawable != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageDrawable(drawable);
					}
				});
			}
		}
	}

}
