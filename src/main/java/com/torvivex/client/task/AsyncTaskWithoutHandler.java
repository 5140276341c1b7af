/*
 * Task for work that needs no UI feedback: it keeps a Context and inherits UserTask's empty hooks,
 * so a failure from call() is only logged by UserTask.
 */
package com.torvivex.client.task;

import android.content.Context;

/**
 * 不发任何消息的任务，异常只记日志。context 可以为 null。
 */
public class AsyncTaskWithoutHandler extends UserTask<Integer, Void, Integer> {

	protected Context mContext;

	public AsyncTaskWithoutHandler(Context context) {
		this.mContext = context;
	}
}
