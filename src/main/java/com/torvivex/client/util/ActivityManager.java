/*
 * Lazily created singleton that records the app's live activities on a Stack so they can all be
 * finished at once on exit.
 */
package com.torvivex.client.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用自己的 Activity 栈：创建时入栈，销毁时出栈，退出程序时全部 finish。
 */
public class ActivityManager {

	private static ActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			// The loop pops from the top, so the most recently pushed activity finishes first, and
			// the stack is empty when it ends.
			activityStack.pop().finish();
		}
	}
}
