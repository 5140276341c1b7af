/*
 * Task base that turns the three UserTask hooks into empty messages on an optional Handler: 1
 * before the work is queued, 3 after call() returns, and 2 after call() throws. Subclasses and
 * callers register a TaskCallback, then call execute(). The UI side switches on these codes;
 * MyPostThreadView's handler, for example, shows its loading layer on 1 and an error view on 2.
 */
package com.torvivex.client.task;

import android.content.Context;
import android.os.Handler;

/**
 * 带进度消息的任务：开始前发 1，call() 正常结束后发 3，call() 抛异常时发 2。
 * 不传 handler 时什么消息也不发。
 */
public class AsyncTaskWithHandler extends UserTask<Integer, Void, Integer> {

	protected Context mContext;
	protected Handler mHandler;

	public AsyncTaskWithHandler(Context context) {
		this(context, null);
	}

	/**
	 * The handler may be null; every hook checks for that and then sends nothing.
	 */
	public AsyncTaskWithHandler(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onPreExecute() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * This runs on the pool's worker thread, but the message is handled on the thread that owns
	 * mHandler.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(3);
		}
	}

	@Override
	protected void onError(Exception e) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(2);
		}
	}
}
