/*
 * Runs the actions of the settings page. It currently has one action: clearing the image cache,
 * first in memory on the calling thread, then on disk in a background task.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;

import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;

import java.io.File;

/**
 * 设置页的操作
 */
public class SetUpService {

	private Context mContext;

	public SetUpService(Context c) {
		this.mContext = c;
	}

	/**
	 * 清除图片缓存：删除 SD 卡 torvivex/pic 下的图片文件并清空内存缓存；进度由任务的 1/3/2 消息告知
	 */
	public void clearCache(final Handler handler) {
		// 在调用线程（UI 线程）清内存缓存：BasicAsyncImgLoader 初始化时要建 Handler，不能在工作线程上首次加载
		BasicAsyncImgLoader.myGc();
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext, handler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				if (CommonUtil.hasSDCard()) {
					// listFiles lists only the top level, and returns null when the folder is
					// missing or is not a directory.
					File[] files = new File(CommonUtil.getSDCardPath() + "/torvivex/pic").listFiles();
					if (files != null) {
						for (File file : files) {
							// The result of delete is ignored, and File.delete does not remove a
							// non-empty subfolder, so one would remain.
							file.delete();
						}
					}
				}
				// The value returned here is not read by this method.
				return 0;
			}
		});
		asyncTask.execute(0);
	}
}
