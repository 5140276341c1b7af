/*
 * Renders an HTML message into a TextView with its inline images loaded in the background and
 * scaled to the screen width. setView parses the HTML through imageGetter, which calls loadImage
 * for each image URL. A cache hit returns the drawable at once, while a miss queues a pool task.
 * That task reads the image from the SD-card folder, downloads it there, or streams it straight
 * from the network when no card is mounted. Each task that gets an image sizes it with
 * setPictureSizeScale, stores it in the shared cache, clears its in-flight mark in sMap and posts
 * setView through handler, so the next parse finds it cached.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytavik.Torvivex_lib_Global;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 实现图文混排时，大图的显示。
 */
public class AsyncTextImageLoader extends BasicAsyncImgLoader{
    /**
     * Read only by setPictureSizeScale to find the screen width.
     */
    private Context context;
    private TextView tv = null;
    private String msg = null;

    //获取图片资源
    private Html.ImageGetter imageGetter = new Html.ImageGetter(){
        // Html.fromHtml calls this for each image source; it gives null while the image is not yet
        // cached.
        public Drawable getDrawable(String url) {
        	LogUtil.e("AsyncTextImageLoader.imageGetter", url);
            Drawable backUp = null;
            // URLs of ten characters or fewer get no image; relative ones are resolved against
            // Torvivex_lib_Global.getBasePath().
            if(url!=null && url.length()>10){
            	final String imgUrl = url.startsWith("http") ? url : (Torvivex_lib_Global.getBasePath()+url);
              	backUp = loadImage(imgUrl);
            }
            return backUp;
        }
    };

	public AsyncTextImageLoader(Context ctx, TextView textView, String imgMsg){
		super(ctx);
		this.context = ctx;
		tv = textView;
		msg = imgMsg;
	}

	public void setView(){
      // Each call parses the whole message again, so every image URL goes back through imageGetter
      // and images cached since the last pass now appear.
      tv.setText(Html.fromHtml(msg, imageGetter, null));
	}

    // 1. get resource from cache, return drawable if exist
    // 2. put resource into Map
    // 3. open thread to load resource and cache it
    // 4. refresh the TextView
    public Drawable loadImage(final String imgUrl) {
		// The key is the URL's hash code as text, and the same string names the file on the SD
		// card, so two URLs with equal hash codes share one entry and one file.
		final String fName = String.valueOf(imgUrl.hashCode());
		Drawable drawable = imageCache.get(fName); // Fetch from LruCache
		if (drawable != null) { // Get it,display
			LogUtil.e("loadImage", imgUrl + "in cache =>" + fName);
		}else{ //Not in cache

			// A miss returns null at once; the Thread object only serves as the Runnable handed to
			// executorService.
			Thread runnable = new Thread(new Runnable() {
				public void run() {
					// sMap marks downloads in flight so the repeated setView() passes don't start
					// the same image twice.
					if(sMap.putIfAbsent(fName, fName) == null){ //二次判断，过滤一次线程吧
						//SD card is available, try to load from SD card
						if(Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
			        		final String fPath = Environment.getExternalStorageDirectory()
			        				+ "/torvivex/pic/"+fName;
					        File file = new File(fPath);
					        // A missing file, or one that fails to decode, goes to noImage, which
					        // downloads it into fPath.
					        if (file.exists()) {
					        	Drawable drawable = BitmapUtil.getSDCardDrawable(fPath);
					        	if(drawable!=null){
					        		// With a 1080-pixel screen, a 200-pixel image gets s = 2 and
					        		// bounds 400 wide, while a 2500-pixel image gets s = -3 and
					        		// bounds about 833 wide; setPictureSizeScale never returns 0.
					        		int s= setPictureSizeScale(drawable.getIntrinsicWidth());
					        		if(s>0){
				        				drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*s,drawable.getIntrinsicHeight()*s);
					        		}else{
					        			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/(-s),drawable.getIntrinsicHeight()/(-s));
					        		}
					        		// Caching before removing the sMap mark means a later pass
					        		// finds the image in imageCache instead of finding neither and
					        		// starting another download.
					        		imageCache.put(fName, drawable);
									sMap.remove(fName);
									// setView touches the TextView, so it runs through handler
									// rather than on the pool thread.
									handler.post(new Runnable() {
										public void run() {
											//处理图文混排的大图
											LogUtil.e("loadImage", imgUrl+ "in sdcard =>" + fName);
											setView();
										}
									});
					        	}else{
					        		noImage(fName, fPath, imgUrl);
					        	}
					        }else{
					    		noImage(fName, fPath, imgUrl);
					        }
						}else{ //No SD card, load directly from network
							try {
								// With no card mounted nothing is saved; the image is decoded
								// straight from the URL's content stream.
								URL mUrl = new URL(imgUrl);
								InputStream stream = (InputStream) mUrl.getContent();
								Drawable drawable = Drawable.createFromStream(stream, "src");
								stream.close();
								if(drawable!=null){
									int s= setPictureSizeScale(drawable.getIntrinsicWidth());
					        		if(s>0){
				        				drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*s,drawable.getIntrinsicHeight()*s);
					        		}else{
					        			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/(-s),drawable.getIntrinsicHeight()/(-s));
					        		}

									imageCache.put(fName, drawable);
									sMap.remove(fName);

									handler.postDelayed(new Runnable() {
										public void run() {
											//处理图文混排的大图
											LogUtil.e("loadImage", imgUrl+ "from network =>" + fName);
											setView();
										}
									},300L);

								}else{
									// Clearing the mark on failure lets a later setView pass try
									// this URL again.
									sMap.remove(fName);
								}
							} catch (Exception e) {
								sMap.remove(fName);
					    		LogUtil.e("AsyncTextImageLoader.loadImage()", e.getMessage());
							}
						}
					}
				}
			});

			executorService.submit(runnable);
		}
		return drawable;
	}

    /**
     * Downloads the image into fPath through loadImgFromUrl and, on success, sizes, caches and
     * re-renders as loadImage does; a null result or exception only clears the sMap mark.
     */
    public void noImage(final String fName, final String fPath, final String imgUrl){
    	try {
			Drawable drawable = loadImgFromUrl(fPath, imgUrl);
			if(drawable!=null){
				int s= setPictureSizeScale(drawable.getIntrinsicWidth());
        		if(s>0){
    				drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*s,drawable.getIntrinsicHeight()*s);
        		}else{
        			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/(-s),drawable.getIntrinsicHeight()/(-s));
        		}

				imageCache.put(fName, drawable);
				sMap.remove(fName);
				handler.post(new Runnable() {
					public void run() {
						//处理图文混排的大图
						LogUtil.e("loadImage", imgUrl+ "load img =>" + fName);
						setView();

					}
				});
			}else{
				sMap.remove(fName);
			}
		} catch (Exception e) {
			sMap.remove(fName);
			LogUtil.e("AsyncTextImageLoader.noImage()", e.getMessage());
		}
    }

	//保存图片到SD卡
	@Override
	public Drawable loadImgFromUrl(String filePath, String imgUrl) {
		BufferedInputStream bufIn = null;
		FileOutputStream fileOut = null;
		BufferedOutputStream bufOut = null;
		URL mURL = null;
		InputStream urlIn = null;
		HttpURLConnection conn = null;
		try {
			File imgFile = new File(filePath);
			mURL = new URL(imgUrl);
			conn = (HttpURLConnection)mURL.openConnection();
			urlIn = conn.getInputStream();
			bufIn = new BufferedInputStream(urlIn);
			fileOut = new FileOutputStream(imgFile);
			bufOut = new BufferedOutputStream(fileOut,BUFF_SIZE);
			byte[] buffs = new byte[BUFF_SIZE];
			int len = -1;
			while((len = bufIn.read(buffs)) > 0){
				bufOut.write(buffs, 0, len);
				bufOut.flush();
			}
		} catch (Exception e) {
			LogUtil.e("AsyncTextImageLoader.loadImgFromUrl()", e.getMessage());
			// Removes any partly written file; the finally block still closes the opened streams
			// before null is returned.
			new File(filePath).delete();
			return null;
		}finally{
			try {
				if(null != bufOut){
					bufOut.close();
					bufOut = null;
				}
				if(null != fileOut){
					fileOut.close();
					fileOut = null;
				}
				if(null != bufIn){
					bufIn.close();
					bufIn = null;
				}
				if(null != urlIn){
					urlIn.close();
					urlIn = null;
				}
			} catch (IOException e) {
				LogUtil.e("AsyncTextImageLoader.loadImgFromUrl()", e.getMessage());
			}
		}

		// A failed download leaves no file and gives null; a complete one is decoded.
		return BitmapUtil.getSDCardDrawable(filePath);
	}

	/**
	 * 
	 * 计算当前新闻正文中各个图片和当前屏幕宽度的比例值，并返回
	 * 
	 * @param  drawWidth  图片宽度
	 * @return int  图片放大或缩小的倍数
	 */
	public int setPictureSizeScale(int drawWidth){
		// A positive result multiplies the image bounds, and a negative one divides them by its
		// absolute value.
		WindowManager wm  = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		int newWidth = d.getWidth();//取得屏幕的宽度
		int newWidth2 = newWidth/2;//屏幕宽度的一半
		if(drawWidth<=newWidth2){//图片宽度小于屏幕一半时
			// For a 1080-pixel screen, half is 540 and newWidth2/4 is 135, so widths from 135 to
			// 540 get 2 and narrower ones get 3.
			if(drawWidth>=newWidth2/4){
				return 2;
			}else{
				return 3;
			}
		}else if(drawWidth<=newWidth){//图片宽度大于屏幕一半小于等于屏幕宽度时
			return 1;
		}else{//图片宽度大于屏幕宽度时
			// Rounded up, so the shrunk image fits the screen; drawWidth is larger than newWidth,
			// so the negative divisor is at least 2.
			return (-((drawWidth + newWidth - 1)/newWidth));
		}
	}
}
