/*
 * Holds the state its subclasses share through static fields: a ten-thread download pool, two
 * small LRU caches, a handler for posting back, and a map marking downloads in flight. It also has
 * a routine that downloads an image to the SD card and decodes it, which subclasses may override.
 * myGc empties the caches and the map and requests garbage collection.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.torvivex.client.imagebrowse.BitmapDisplayer;
import com.torvivex.client.imagebrowse.FadeInBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BasicAsyncImgLoader {
	/**
	 * 10 threads to download images from network
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(10);
	/**
	 * With LruCache's default sizeOf each entry counts as one, so at most ten drawables are kept
	 * and the least recently used is dropped.
	 */
	public static LruCache<String,Drawable> imageCache = new LruCache<String,Drawable>(10);
    public static LruCache<String,SoftReference<Bitmap>> softCache = new LruCache<String,SoftReference<Bitmap>>(10);
    /**
     * Built when the class is first loaded, so its posts run on the looper of that thread.
     */
    public static Handler handler = new Handler();
    /**
     * Shared by up to ten pool threads; putIfAbsent marks a download in flight in one step.
     */
    public static ConcurrentHashMap<String,String> sMap = new ConcurrentHashMap<String,String>();
    public static BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);
    protected Context mContext;
    /**
     * Size of both the copy buffer and the output stream buffer in loadImgFromUrl.
     */
    protected int BUFF_SIZE = 8 * 1024;

    public BasicAsyncImgLoader(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * 保存图片到SD卡
     */
    public Drawable loadImgFromUrl(String filePath, String imgUrl) {
	    BufferedInputStream bufIn = null;
	    FileOutputStream fileOut = null;
	    BufferedOutputStream bufOut = null;
	    URL mURL = null;
	    InputStream urlIn = null;
	    HttpURLConnection conn = null;
		// Copies the HTTP response into filePath; on any failure the partial file is deleted and
		// null returned once the finally block has closed the streams.
		try {
			File imgFile = new File(filePath);
			mURL = new URL(imgUrl);
			conn = (HttpURLConnection) mURL.openConnection();
			urlIn = conn.getInputStream();
			bufIn = new BufferedInputStream(urlIn);
			fileOut = new FileOutputStream(imgFile);
			bufOut = new BufferedOutputStream(fileOut, BUFF_SIZE);
			byte[] buffs = new byte[BUFF_SIZE];
			int len = -1;
			while ((len = bufIn.read(buffs)) > 0) {
				bufOut.write(buffs, 0, len);
				bufOut.flush();
			}
		} catch (Exception e) {
			LogUtil.e("AsyncImageLoader.loadImgFromUrl()", e.getMessage());
			new File(filePath).delete();
			return null;
		}finally {
			try {
				if (null != bufOut) {
					bufOut.close();
					bufOut = null;
				}
				if (null != fileOut) {
					fileOut.close();
					fileOut = null;
				}
				if (null != bufIn) {
					bufIn.close();
					bufIn = null;
				}
				if (null != urlIn) {
					urlIn.close();
					urlIn = null;
				}
			} catch (IOException e) {
				LogUtil.e("AsyncImageLoader.loadImgFromUrl()", e.getMessage());
			}
		}

		// A failed download leaves no file and gives null; a complete one is decoded.
		return BitmapUtil.getSDCardDrawable(filePath);
	}

	/**
	 * 手动垃圾回收图片内存资源
	 *
	 */
	public static void myGc(){
		softCache.evictAll();// 回收软引用
		imageCache.evictAll();// 回收强引用
		// Dropping the in-flight marks lets images still downloading be requested again; System.gc
		// only asks the runtime to collect.
		sMap.clear();// 清空map
		System.gc();		
	}
}
