/*
 * Loads a bitmap for a URI and hands it to an ImageLoadingListener. It tries, in order, a
 * soft-reference memory cache, a thumbnail file on external storage, the full file beside it, and
 * finally a download into that file. An empty URI or unmounted storage gets the nopic drawable at
 * once. Disk and network work runs on the executor from BasicAsyncImgLoader, and results are
 * cached and then delivered through its handler. initImageLoader must run before displayImage,
 * because the context and decode bounds come from it.
 */
package com.torvivex.client.imagebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.torvivex.client.activity.R;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.BitmapUtil;
import com.torvivex.client.util.LogUtil;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageLoader {

	private Context mContext;
    /**
     * One eager instance serves every caller, so the last initImageLoader call sets the context
     * and size that all loads use.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    private ImageLoader() {
    }
    
    private int width;
    private int height;

    /**
     * Stores the context for resources and decoding, and the width and height passed as bounds
     * when full images are decoded.
     */
    public  void initImageLoader(Context context,int width, int height){
        this.mContext=context;
        this.width=width;
        this.height=height;
    }
	/**
	 * Early exits and cache hits call the listener synchronously on the caller's thread; disk and
	 * network results arrive later through the handler.
	 */
	public void displayImage(final String imageUri, final ImageLoadingListener listener) {
		listener.onLoadingStarted(imageUri);
		if(TextUtils.isEmpty(imageUri)){
			Bitmap noPic=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nopic);
			listener.onLoadingComplete(imageUri, noPic);
			return;
		}
		
		//SDCard未挂载
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Bitmap noPic=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nopic);
			listener.onLoadingComplete(imageUri, noPic);
			return;
		}
		
		// An entry can hold a cleared or recycled bitmap, in which case loading falls through to
		// disk.
		SoftReference<Bitmap> softRef = BasicAsyncImgLoader.softCache.get(imageUri);
		if (softRef != null){
			Bitmap bmp = softRef.get();
			if (bmp != null && !bmp.isRecycled()){
				LogUtil.e("displayImage", "bitmap in cache ==> " + imageUri);
				listener.onLoadingComplete(imageUri, bmp);
				return;
			}
		}
			
		// The Thread is never started; it is only used as a Runnable, so run executes on the
		// executor's thread.
		Thread displayImgTask = new Thread(new Runnable(){
			@Override
			public void run() {
				// The file name is the decimal hashCode of the URI, so it may begin with a minus
				// sign.
				String fileName = "" + imageUri.hashCode();
				LogUtil.e("displayImgTask", "fileName ==> " + fileName);
				String filePath = Environment.getExternalStorageDirectory()
						+ "/torvivex/pic/" + fileName;// 默认图片存放路径
				String smallFilePath = filePath + "_gallery_thumb";// 缩略图文件名
				// 判断是否在SD卡中存在缩略图片
				File smallPic = new File(smallFilePath);
				Bitmap bmp = null;
				if (smallPic.exists()) {
					try {
						bmp = BitmapUtil.getSDCardBitmap(smallFilePath);
					} catch (Exception e) {
					}
					if (bmp != null) {
						postImg(imageUri, bmp, listener);
						return;
					}
				}
				
				// 缩略图不可用，则从SD卡加载图片原文件
				File file1 = new File(filePath);
				if (file1.exists()) {
					try {
						bmp = BitmapUtil.getBitmapLessThanScreen(filePath, mContext,width, height);
					} catch (Exception e) {
					}
					if (bmp != null) {
						postImg(imageUri, bmp, listener);
					}
				} else {// 如果原图不存在，则从网络加载
					noPic(imageUri, filePath, listener);
				}
			}});
		BasicAsyncImgLoader.executorService.submit(displayImgTask);
	}
	
    // imageUri 唯一标识符
    // bmp 图片对象
	private void postImg(final String imageUri, final Bitmap bmp,final ImageLoadingListener loadListener) {
		// 将图片放入缓存对象中
		SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bmp);
		// Caching before posting means a repeat displayImage for the same URI is served from
		// memory.
		BasicAsyncImgLoader.softCache.put(imageUri, softRef);
		// 调用主线程处理UI
		BasicAsyncImgLoader.handler.post(new Runnable() {
			public void run() {
				// 回调接口方法
				loadListener.onLoadingComplete(imageUri, bmp);
			}
		});
	}

	private void noPic(final String imageUri, final String filePath,final ImageLoadingListener loadListener) {
		//如url相同，并在下载中，则不重复加载图片
		if (BasicAsyncImgLoader.sMap.putIfAbsent(imageUri, imageUri) == null) {
			try {
				// 从网络中加载图片
				File f = HttpDataUtil.getFile(imageUri,new File(filePath), mContext);
				if (f == null) {
					BasicAsyncImgLoader.sMap.remove(imageUri);
					return;
				}
				Bitmap bmp = BitmapUtil.getBitmapLessThanScreen(filePath,mContext, width, height);
				if (bmp != null) {
					postImg(imageUri, bmp, loadListener);
				}
			} catch (Exception e) {
			}
			// Clearing the entry, also after an exception, lets a later request retry the URI.
			BasicAsyncImgLoader.sMap.remove(imageUri);
		}
	}

}
