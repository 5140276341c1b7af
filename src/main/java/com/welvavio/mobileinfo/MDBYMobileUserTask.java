/*
 * Runs a registered callback off the caller's thread: execute queues it on one process-wide cached
 * pool and returns this task at once, and exceptions the callback throws are logged, not passed
 * on.
 */
package com.welvavio.mobileinfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background task: the callback runs on a pool thread; exceptions are logged and dropped.
 */
public abstract class MDBYMobileUserTask<Params, Progress, Result> {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private TaskCallback<Params, Progress, Result> mCallback;

	public interface TaskCallback<Params, Progress, Result> {
		Result call(MDBYMobileUserTask<Params, Progress, Result> task, Params... params) throws Exception;
	}

	public void registerCallback(TaskCallback<Params, Progress, Result> callback) {
		mCallback = callback;
	}

	public final MDBYMobileUserTask<Params, Progress, Result> execute(final Params... params) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// mCallback is read only when this runs, so registerCallback must come first;
					// with none set, the NullPointerException is caught and logged.
					mCallback.call(MDBYMobileUserTask.this, params);
				} catch (Exception e) {
					MDBYMobileInfoLogUtil.e("MDBYMobileUserTask", e.getMessage());
				}
			}
		});
		return this;
	}
}
