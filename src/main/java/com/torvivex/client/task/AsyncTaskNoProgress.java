/*
 * Task that sends no start message (code 1) when it begins but still sends 3 after a normal finish
 * and 2 on failure, because it empties only the pre-execute hook of AsyncTaskWithHandler.
 */
package com.torvivex.client.task;

import android.content.Context;
import android.os.Handler;

/**
 * 后台刷新用的任务：不发开始消息 1（不弹进度），结束发 3，出错发 2。
 */
public class AsyncTaskNoProgress extends AsyncTaskWithHandler {

	public AsyncTaskNoProgress(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void onPreExecute() {
	}
}
