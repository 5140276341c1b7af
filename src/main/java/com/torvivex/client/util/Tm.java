/*
 * Holds one java.util.Timer that runs scheduled tasks such as TTask on the Timer's single
 * background thread.
 */
package com.torvivex.client.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包一个 Timer，供广告轮播定时使用。
 */
public class Tm {

	private Timer timer = new Timer();

	public Timer getTimer() {
		return timer;
	}

	public void schedule(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}
}
