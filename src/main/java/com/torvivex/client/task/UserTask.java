/*
 * Minimal background-task framework. A subclass or caller registers a TaskCallback, then calls
 * execute(). onPreExecute runs right away on the calling thread, and the callback then runs on a
 * shared cached thread pool. After that, exactly one of onPostExecute or onError runs on that
 * worker thread. Results reach the UI only through messages the hooks or the callback send
 * themselves.
 */
package com.torvivex.client.task;

import com.torvivex.client.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：回调 call() 在线程池的工作线程上执行，execute() 可在任意线程调用（包括工作线程）。
 * 结果只通过回调自己发出的 Handler 消息交给调用方；子类在执行前后和出错时各有一个钩子。
 */
public abstract class UserTask<Params, Progress, Result> {

	/**
	 * 所有任务共用的工作线程池；按需建线程，某个任务长时间阻塞也不会卡住其他任务。
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	/**
	 * Must be set through registerCallback before execute. If it is null, the worker's call
	 * throws, and that exception is handled like any other failure.
	 */
	private TaskCallback<Params, Progress, Result> mCallback;

	public interface TaskCallback<Params, Progress, Result> {
		Result call(UserTask<Params, Progress, Result> task, Params... params) throws Exception;
	}

	public void registerCallback(TaskCallback<Params, Progress, Result> callback) {
		mCallback = callback;
	}

	/** 在调用 execute 的线程上、call() 之前执行 */
	protected void onPreExecute() {
	}

	/** call() 正常返回后在工作线程上执行 */
	protected void onPostExecute(Result result) {
	}

	/** call() 抛出异常后在工作线程上执行 */
	protected void onError(Exception e) {
	}

	/**
	 * onPreExecute finishes before the work is queued, so a start message is sent before any end
	 * message. The method returns this so calls can be chained.
	 */
	public final UserTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Result result;
				// Any Exception from call(), including one caused by a missing callback, is logged
				// and passed to onError, and the run ends there. onPostExecute therefore runs only
				// after a normal return.
				try {
					result = mCallback.call(UserTask.this, params);
				} catch (Exception e) {
					LogUtil.e("UserTask", String.valueOf(e));
					onError(e);
					return;
				}
				onPostExecute(result);
			}
		});
		return this;
	}
}
