/*
 * Turns a picked or captured photo into a bitmap no larger than about 640 pixels, writes it as a
 * JPEG and reports back through a Handler: 8195 carries the file path, 8196 a small thumbnail and
 * 8197 means no image was saved. Both addPic overloads load the image on an AsyncTaskNoProgress
 * with getBitmap or compressPic, hand it to picDeal, then recycle it in a finally block. Files up
 * to 300 KB are decoded as they are; larger ones are subsampled and then scaled. createPicFile and
 * createPicTmpFile create empty target files under the external storage root.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity.R;
import com.torvivex.client.task.AsyncTaskNoProgress;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.BitmapUtil;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddPicService {
	private static final AddPicService instance = new AddPicService();
	
	private AddPicService(){}
	public static AddPicService getInstance(){
		return instance;
	}
	
	/**
	 * 增加图片
	 * @param mContext
	 * @param mHandler
	 * @param tmpPath
	 * @param picPath
	 */
	public void addPic(final Context mContext,final Handler mHandler,final String tmpPath,final String picPath){
		AsyncTaskNoProgress asyncTask = new AsyncTaskNoProgress(mContext,mHandler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				Bitmap image = null;
				try {
					//从本地SD卡中取得图片，这里使用原图
					image = getBitmap(mContext, tmpPath);
					// picDeal returns false for a null bitmap or a failed write, and that result
					// becomes message 8197.
					if(picDeal(mContext,image,new File(picPath),mHandler) == false){
						System.out.println("addPic------picDeal222222222=> false");
						mHandler.sendEmptyMessage(8197);
					}
				} finally {
					if(image != null){
						image.recycle();
						image = null;
					}
					System.gc();
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	
	/**
	 * 增加图片
	 * @param mContext
	 * @param mHandler
	 * @param mData
	 */
	public void addPic(final Context mContext,final Handler mHandler,final Intent mData){
		AsyncTaskNoProgress asyncTask = new AsyncTaskNoProgress(mContext,mHandler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				//在内存卡中创建文件用来存储图片
				File picFile = createPicFile(mContext);
				Uri mImageCaptureUri = mData.getData();
				
				Bitmap image = null;
				try {
					// A data URI means a gallery pick; without one, the Intent is read as a camera
					// result whose extras hold a bitmap under "data".
					if(mImageCaptureUri != null){
						try {
							//从本地SD卡中取得图片，这里使用原图
							image = getBitmap(mContext, mImageCaptureUri);
						} catch (Exception e) {
							
						}
					}else{
						//从相机取得图片，这里使用EXTRA中的缩略图版本
						Bundle extras = mData.getExtras();
						if (extras != null) {
							Bitmap photo = (Bitmap) extras.getParcelable("data");
							// compressPic(Bitmap) returns null when neither side exceeds 640, so
							// the photo is then used unscaled.
							image = compressPic(photo);
							// 不大于640的缩略图不用缩放，直接使用
							if (image == null) {
								image = photo;
							}
						}
					}
					
					if(picDeal(mContext,image,picFile,mHandler) == false){
						mHandler.sendEmptyMessage(8197);
					}
				} finally {
					if(image != null){
						image.recycle();
						image = null;
					}
					System.gc();
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	
	/** 
	 * 从本地sd卡中取得图片，这里使用原图
	 * @param mContext 
	 * @param uri
	 * @return 
	 */
	private Bitmap getBitmap(Context mContext,Uri uri){
		//从Uri中获得图片文件路径
		String picPath = CommonUtil.uri2path(mContext,uri);
		Bitmap bitmap = null;
		if(picPath != null){
			File picFile = new File(picPath);
			if(picFile.exists()){
				long picSize = picFile.length();
				// 300*1024 is 307200 bytes; smaller files are decoded at full size, and larger
				// ones go through compressPic.
				if(picSize <= 300*1024){ //直接读
					bitmap = BitmapFactory.decodeFile(picPath);
				}else{ //先压缩
					bitmap = compressPic(picPath);
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 从本地sd卡中取得图片，这里使用原图
	 * @param mContext 
	 * @param picPath
	 * @return 
	 */
	private Bitmap getBitmap(Context mContext,String picPath){
		File picFile = new File(picPath);
		Bitmap bitmap = null;
		if(!picFile.exists()){
			return null;
		}
		
		long picSize = picFile.length();
		if(picSize <= 300*1024){ //直接读
			bitmap = BitmapFactory.decodeFile(picPath);
		}else{ //先压缩
			bitmap = compressPic(picPath);
		}
		
		return bitmap;
	}
	
	/**
	 * 压缩路径指向的图片
	 * @param picPath 
	 * @return 
	 */
	private Bitmap compressPic(String picPath){
		Bitmap thumbBmp = null; 
		Bitmap bitmap = null; 
		try { 
			BitmapFactory.Options op = BitmapUtil.createBitmapInJustDecodeBounds(picPath);
			int multiple = 1;
			if(op.outWidth > 640 || op.outHeight > 640){
				if(op.outWidth > op.outHeight){
					// Takes the sample factor from the longer side and adds 0.5 before rounding so
					// the result rounds up: 2000x1500 gives round(3.125 + 0.5) = 4, and the decode
					// comes out near 500x375, so no second scaling follows.
					multiple = Long.valueOf(Math.round(op.outWidth/640.0 + 0.5)).intValue();
				}else{
					multiple = Long.valueOf(Math.round(op.outHeight/640.0 + 0.5)).intValue();
				}
			}
			
			// A new Options object clears the bounds-only flag left by the probe; RGB_565 uses 2
			// bytes per pixel where ARGB_8888 uses 4.
			op = new BitmapFactory.Options();
			op.inJustDecodeBounds = false;
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inSampleSize = multiple;
			op.inPreferredConfig = Bitmap.Config.RGB_565;  //默认是Bitmap.Config.ARGB_8888
			bitmap = BitmapFactory.decodeFile(picPath,op);

            // Subsampling alone can leave a side above 640; the Bitmap overload then scales that
            // side to exactly 640.
            if(bitmap.getWidth() > 640 || bitmap.getHeight() > 640){
            	thumbBmp = compressPic(bitmap);
    		}
		} catch (Exception e){ 
			// On any failure, including a null result from decodeFile, this returns the thumbnail
			// if one was made, and null otherwise.
			return thumbBmp;
		} finally {
			// The full decode is recycled only when a thumbnail was made to replace it.
			if(thumbBmp != null && bitmap != null){
				bitmap.recycle();
				bitmap = null;
			}
		}
		//没有缩略图时返回解码后的图片
		return thumbBmp != null ? thumbBmp : bitmap; 
    }
	
	/**
	 * 压缩bitmap
	 * @param bitmap
	 * @return
	 */
	private Bitmap compressPic(Bitmap bitmap){
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		boolean needScale = false;   //是否需要缩放
		int baseW = 640;
		int baseH = 640;
		Bitmap thumbBmp = null;
		if(bitmap.getWidth() > baseW || bitmap.getHeight() > baseH){
			needScale = true;
		}

		if(needScale == true){
			// Sets the longer side to 640 and keeps the aspect ratio with integer division:
			// 1280x720 becomes 640x360, and 720x1000 becomes 460x640.
			if(w > h){
				w = baseW;
				h = (bitmap.getHeight()*w/bitmap.getWidth());
			}else {
				h = baseH;
				w = (bitmap.getWidth()*h/bitmap.getHeight());
			}

			thumbBmp = BitmapUtil.createThumbByBitmap(bitmap,w,h);
		}

		// Null means no scaling was needed, and the caller keeps using the source bitmap.
		return thumbBmp;
	}
	
	/**
	 * 图片处理
	 * @param mContext
	 * @param image
	 * @param file
	 * @param handler
	 * @return
	 */
	private boolean picDeal(Context mContext,Bitmap image,File file,Handler handler){
		if (image == null)
			return false;
		// Any exception leaves flag false; the stream is still flushed and closed in finally.
		boolean flag = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Messages go out only after compress succeeds: the path first (8195), then a
			// thumbnail sized by R.dimen.vcode_img_w (8196).
			if (image.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				Message path_msg = handler.obtainMessage(
						8195, file.getPath());
				handler.sendMessage(path_msg);
				
				Bitmap thump = BitmapUtil
						.createThumbByBitmap(
								image,
								mContext.getResources().getDimensionPixelSize(
										R.dimen.vcode_img_w));
				if (null != thump) {
					Message thump_msg = handler.obtainMessage(
							8196, thump);
					handler.sendMessage(thump_msg);
				}
				flag = true;
			}
		} catch (Exception e) {
			
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					
				}
			}
			System.gc();
		}
		return flag;
	}
	
	/**
	 * 图片处理
	 * @param mContext
	 * @param image
	 * @param picPath
	 * @param handler
	 * @return
	 */
	private boolean picDeal(Context mContext,Bitmap image,String picPath,Handler handler){
		// Unlike the File overload, this writes nothing to disk: it sends the given path and a
		// thumbnail, and returns true unless building them throws.
		if (image == null){
			System.out.println("picDeal------image ===== null");
			return false;
		}
		boolean flag = false;
		try {
			Message path_msg = handler.obtainMessage(
					8195, picPath);
			handler.sendMessage(path_msg);
				
			Bitmap thump = BitmapUtil
						.createThumbByBitmap(
								image,
								mContext.getResources().getDimensionPixelSize(
										R.dimen.vcode_img_w));
			if (null != thump) {
					Message thump_msg = handler.obtainMessage(
							8196, thump);
					handler.sendMessage(thump_msg);
			}
			flag = true;
		} catch (Exception e) {
			
		} finally {
			System.gc();
		}
		return flag;
	}
	
	/**
	 * 在内存卡中创建文件用来存储图片
	 * @param mContext
	 * @return
	 */
	public File createPicFile(Context mContext){
		File sdDir = Environment.getExternalStorageDirectory();
		String dPath = sdDir.toString() + "/torvivex/pho";
		File photoDir = new File(dPath);
		if(!photoDir.exists()){
			photoDir.mkdirs();
		}
		// The name is an MD5 of the device MAC address plus the current time; if toMD5 returns
		// null, the time in milliseconds alone is used.
		String fName = MD5.toMD5(CommonUtil.getMacAddress(mContext) + System.currentTimeMillis());
		if(fName == null){
			fName = String.valueOf(System.currentTimeMillis());
		}
		String picPath = dPath + "/" + fName;
		File file;
		try {
			file = new File(picPath);
			// createNewFile returns false when the file already exists, so that case returns null
			// just like an I/O error.
			if (file.createNewFile()) {
				return file;
			}
		} catch (IOException e) {
			
		}
		return null;
	}
	
	/**
	 * 在内存卡中创建文件用来存储图片
	 * @param picName
	 * @return
	 */
	public File createPicTmpFile(String picName){
		File sdDir = Environment.getExternalStorageDirectory();
		String dPath = sdDir.toString() + "/torvivex/photo";
		File photoDir = new File(dPath);
		if(!photoDir.exists()){
			photoDir.mkdirs();
		}

		// Unlike createPicFile, the caller chooses the name and the directory is /torvivex/photo;
		// an existing file with that name also yields null.
		String picTmpPath = dPath + "/" + picName;
		File file;
		try {
			file = new File(picTmpPath);
			if (file.createNewFile()) {
				return file;
			}
		} catch (IOException e) {
			
		}
		return null;
	}
}
