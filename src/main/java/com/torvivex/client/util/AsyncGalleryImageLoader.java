/*
 * Resolves one gallery image for one ImageView by trying four sources in order: a soft-referenced
 * in-memory bitmap keyed by the URL, a thumbnail file on external storage, the full file on
 * external storage, and finally the network. Disk hits are decoded on the calling thread and
 * returned directly. Downloads run on executorService, then cache the bitmap and post
 * setImageBitmap through the static handler. While a download is under way, sMap holds its URL, so
 * a second request for the same URL does nothing until the first finishes.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.torvivex.client.http.HttpDataUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步线程加载图片
 */
public class AsyncGalleryImageLoader extends BasicAsyncImgLoader {
	private String fileName = null;
	private String filePath = null;
	private String imgUrl = null;
	private ImageView view;

	/**
	 * fileName names the cached file under /torvivex/pic/ on external storage; the gallery thumbnail
	 * is looked up at that path plus "_gallery_thumb".
	 */
	public AsyncGalleryImageLoader(Context c, String fileName, String imgUrl,
			ImageView view) {
		super(c);
		this.fileName = fileName;
		this.imgUrl = imgUrl;
		this.view = view;
	}

	public interface ImageCallback {
		public void imgLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Created when the class loads, so it is bound to the Looper of that thread; postImg uses it
	 * to run the view update there.
	 */
	private static final Handler handler = new Handler();
	private Bitmap bitmap = null;

	/**
	 * Returns the bitmap at once on a cache or disk hit. When a download is started, the return
	 * value is the bitmap field as it stands at that moment, and the image reaches the view later
	 * through postImg.
	 */
	@SuppressWarnings("unchecked")
	public Bitmap loadDrawable(final ImageCallback imgCallback) {
		SoftReference<Bitmap> imgSoft = softCache.get(imgUrl);
		if (imgSoft != null) {
			bitmap = imgSoft.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// sd card是否存在
			filePath = Environment.getExternalStorageDirectory()
					+ "/torvivex/pic/" + fileName;
			// For fileName "a.jpg" the full file is .../torvivex/pic/a.jpg and the thumbnail is
			// .../torvivex/pic/a.jpg_gallery_thumb; a thumbnail that decodes wins over the full
			// file.
			String thumbPath = filePath + "_gallery_thumb";
			File thumbFile = new File(thumbPath);
			if (thumbFile.exists()) {
				try {
					bitmap = BitmapUtil.getSDCardBitmap(thumbPath);
				} catch (Exception e) {
				}

				if (bitmap != null) {
					softCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
					return bitmap;
				}
			}
			File file = new File(filePath);
			if (file.exists()) {// 文件已下载到SD卡
				try {
					bitmap = BitmapUtil.getBitmapLessThanScreen(filePath,
							mContext, 0, 0);
				} catch (Exception e) {
				}
				if (bitmap != null) {
					softCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
					return bitmap;
				} else {
					noPic();
				}
			} else {
				noPic();
			}
		} else {
			executorService.submit(new Runnable() {
				public void run() {
					if (sMap.putIfAbsent(imgUrl, imgUrl) == null) {
						InputStream is = null;
						try {
							URL url = new URL(imgUrl);
							is = (InputStream) url.getContent();
						} catch (MalformedURLException e) {
						} catch (IOException e) {
						}
						if (is != null) {
							bitmap = BitmapUtil.getBitmapFromStream(is);
							try {
								is.close();
							} catch (IOException e) {
							}
							if (bitmap != null) {
								postImg();
							}
						}
						sMap.remove(imgUrl);
					}
				}
			});
		}
		return bitmap;
	}

	private void postImg() {
		softCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
		handler.post(new Runnable() {
			public void run() {
				view.setImageBitmap(bitmap);
			}
		});
	}

	private void noPic() {
		executorService.submit(new Runnable() {
			public void run() {
				if (sMap.putIfAbsent(imgUrl, imgUrl) == null) {
					try {
						File f = HttpDataUtil.getFile(imgUrl, new File(
								filePath), mContext);
						if (f == null) {
							// The early return skips the removal below, so the URL must be
							// released here or later requests for it would never run.
							sMap.remove(imgUrl);
							return;
						}
						bitmap = BitmapUtil.getBitmapLessThanScreen(filePath,
								mContext, 0, 0);
						if (bitmap != null) {
							postImg();
						}
					} catch (Exception e) {
					}
					sMap.remove(imgUrl);
				}
			}
		});
	}
}
