/*
 * Touch listener that records the time of each press and release in start and end without
 * consuming the event.
 */
package com.torvivex.client.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class MyClickListener implements View.OnTouchListener {

	private long start;
	private long end;
	private MyClick myClickListener = null;
	private Context context;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			end = System.currentTimeMillis();
			break;
		}
		// Returning false leaves the touch unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}

	private class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}
}
