/*
 * Checks the messages UserTask subclasses send to a handler around their callbacks.
 * AsyncTaskWithHandler sends 1 before the work and 3 after it, or 2 when the callback throws.
 * AsyncTaskNoProgress leaves out the 1, and AsyncTaskWithoutHandler sends nothing of its own. The
 * callback itself sends 4, so the recorded codes show where the task's messages fall around the
 * work. Messages are recorded only when the main looper is idled, which check does in a polling
 * loop.
 */
package com.torvivex.client.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserTaskTest {

	/**
	 * The what codes in arrival order; cleared before each check.
	 */
	private final List<Integer> whats = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			whats.add(msg.what);
		}
	};

	/** runs task, whose callback sends 4 to the handler and then throws if asked, until the messages equal expected */
	private void check(UserTask<Integer, Void, Integer> task, boolean fail, Integer... expected) throws Exception {
		whats.clear();
		task.registerCallback((t, p) -> {
			handler.sendEmptyMessage(4);
			if (fail) {
				throw new IllegalStateException("broken");
			}
			return 0;
		});
		// 0 is the task's single parameter; the callback ignores it.
		task.execute(0);
		for (int i = 0; i < 200 && whats.size() < expected.length; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the expected count is reached, one more pause and idle lets any extra message
		// arrive, so a surplus fails the equality.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(expected), whats);
	}

	@Test
	public void tasksSendStartFinishAndErrorAroundTheCallbacksOwnMessages() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		check(new AsyncTaskWithHandler(ctx, handler), false, 1, 4, 3);
		check(new AsyncTaskWithHandler(ctx, handler), true, 1, 4, 2);
		check(new AsyncTaskNoProgress(ctx, handler), false, 4, 3);
		// Built with null, so only the callback's own 4 arrives even though it throws.
		check(new AsyncTaskWithoutHandler(null), true, 4);

		// built without a handler it sends nothing; a task started from its worker thread still runs
		whats.clear();
		// The outer task has no handler, so any 1, 4, 3 seen come from the inner task started on
		// the outer one's worker thread.
		AsyncTaskWithHandler outer = new AsyncTaskWithHandler(ctx);
		outer.registerCallback((t, p) -> {
			AsyncTaskWithHandler inner = new AsyncTaskWithHandler(ctx, handler);
			inner.registerCallback((t2, p2) -> {
				handler.sendEmptyMessage(4);
				return 0;
			});
			inner.execute(0);
			return 0;
		});
		outer.execute(0);
		for (int i = 0; i < 200 && whats.size() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly three messages, all from the inner task.
		assertEquals(Arrays.asList(1, 4, 3), whats);
	}
}
