/*
 * Copies an image from the picture cache at <sdcard>/torvivex/pic to <sdcard>/download on a
 * background task, then reports the result to the Handler: 4099 with the new path on success, 4101
 * when there is no SD card, 4103 when the cached file is missing, and 4102 when the copy's length
 * differs from the source. initService must supply the Context first.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CopyFileService {
	private static final CopyFileService instance = new CopyFileService();
	private Context mContext;
	
	private CopyFileService(){}
	public static CopyFileService getInstance(){
		return instance;
	}
	
	public void initService(Context c){
		this.mContext = c;
	}
	
	/**
	 * 从图片缓存目录复制文件到SD卡的下载目录中
	 * @param handler
	 * @param url
	 */
	public void copyFile(final Handler handler, final String url){
		AsyncTaskWithoutHandler task = new AsyncTaskWithoutHandler(mContext);
		task.registerCallback(new TaskCallback<Integer, Void, Integer>(){
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer... params) throws Exception {
				if(!CommonUtil.hasSDCard()){
					handler.sendEmptyMessage(4101);
					return 0;
				}
				
				//目标文件目录
				String dirPath = CommonUtil.getSDCardPath() + "/download";
				File dirFile = new File(dirPath);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				
				//原始文件在图片缓存目录下的文件名称
				String sFName = "" + url.hashCode();
				
				String sFPath = CommonUtil.getSDCardPath() + "/torvivex/pic/" + sFName;
				File sFile = new File(sFPath);
				if(!sFile.exists()){
					//原始文件不存在
					handler.sendEmptyMessage(4103); 
					return 0;
				}
				
				//目标文件
				String nFilePath = dirPath + "/" + sFName;
				if(!sFName.contains(".")){
					nFilePath = nFilePath + ".jpg";
				}
				File nFile = new File(nFilePath);
				// Does nothing if the target already exists; the FileOutputStream below then
				// truncates it.
				nFile.createNewFile();
				
				//复制文件
				FileInputStream input = new FileInputStream(sFile);
				FileOutputStream output = null;
				byte[] buffer = new byte[8192];   //一次复制8K
				int len = 0;
				// input is opened before the try, so if opening the output fails, input is still
				// closed in finally.
				try {
					output = new FileOutputStream(nFile);
					while( (len = input.read(buffer)) != -1){
						output.write(buffer, 0, len);
						output.flush();
					}
				} finally {
					if(output != null){
						output.close();
					}
					if(input != null){
						input.close();
					}
				}
				
				// Comparing file lengths is the only check that the copy is complete.
				if(nFile.length() == sFile.length()){
					Message msg = handler.obtainMessage(4099,nFilePath);
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(4102);
				}
				return 0;
			} 
		});
		task.execute(0);
	}
}
