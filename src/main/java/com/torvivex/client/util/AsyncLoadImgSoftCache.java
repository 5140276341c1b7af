/*
 * Loads one bitmap for one ImageView, answering from a soft-referenced cache keyed by the URL when
 * possible. Otherwise it works on executorService through a thumbnail file, the full file, a
 * download to that file, or a direct stream when no storage is mounted. Each success is cached and
 * shown through displayer on handler's thread. sMap holds the URL while the task runs, so
 * concurrent requests for the same URL are dropped.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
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
public class AsyncLoadImgSoftCache extends BasicAsyncImgLoader {
	private String fPath = null;
	private String imgUrl = null;
	private Bitmap bitmap = null;
	private ImageView imgView;
	/**
	 * When true, stored files are decoded with getBitmapByFile and the context; when false, with
	 * getSDCardBitmap.
	 */
	private boolean isNeedDeal = true;

	public AsyncLoadImgSoftCache(Context c, String imgUrl, ImageView img,
			boolean isNeedDeal) {
		super(c);
		this.imgUrl = imgUrl;
		imgView = img;
		this.isNeedDeal = isNeedDeal;
	}

	/**
	 * Returns the cached bitmap, or null whenever work is queued; in that case the result arrives
	 * only through displayer.
	 */
	@SuppressWarnings("unchecked")
	public Bitmap loadImg() {
		SoftReference<Bitmap> imgSoft = softCache.get(imgUrl);
		if (imgSoft != null) {
			bitmap = imgSoft.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				if (sMap.putIfAbsent(imgUrl, imgUrl) == null) {
					String fName = String.valueOf(imgUrl.hashCode());
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// sd card是否存在
						fPath = Environment.getExternalStorageDirectory()
								+ "/torvivex/pic/" + fName;
						String thumbPath = fPath + "_thumb";
						File thumbFile = new File(thumbPath);
						if (thumbFile.exists()) {
							bitmap = BitmapUtil.getSDCardBitmap(thumbPath);
							if (bitmap != null) {
								postImg();
								// Released before the early return because the removal at the end
								// of the task is skipped.
								sMap.remove(imgUrl);
								return;
							}
						}
						File file = new File(fPath);
						if (file.exists()) {// 文件已下载到SD
							if (isNeedDeal) {
								bitmap = BitmapUtil.getBitmapByFile(fPath,
										mContext);
							} else {
								bitmap = BitmapUtil.getSDCardBitmap(fPath);
							}
							if (bitmap != null) {
								postImg();
							} else {
								noPic();
							}
						} else {
							noPic();
						}
					} else {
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
					}
					sMap.remove(imgUrl);
				}
			}
		});
		return null;
	}

	private void noPic() {
		// Runs on the pool thread inside the sMap claim, so the download completes before the URL
		// is released.
		File f = HttpDataUtil.getFile(imgUrl, new File(fPath), mContext);
		if (f != null) {
			if (isNeedDeal) {
				bitmap = BitmapUtil.getBitmapByFile(fPath, mContext);
			} else {
				bitmap = BitmapUtil.getSDCardBitmap(fPath);
			}
			if (bitmap != null) {
				postImg();
			}
		}
	}

	private void postImg() {
		softCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
		handler.post(new Runnable() {
			public void run() {
				displayer.display(bitmap, imgView);
			}
		});
	}
}
