/*
 * Timer task for the ad carousel. Each tick fires on the Timer's own thread and posts the real
 * step to the handler's thread, where the gallery is moved one item forward. Timing comes only
 * from how the caller schedules this task.
 */
package com.torvivex.client.task;

import android.content.Context;
import android.os.Handler;

import com.torvivex.client.util.Tm;
import com.torvivex.client.view.AdGallery;

import java.util.TimerTask;

/**
 * 广告轮播的定时任务：每次在 handler 所在的 UI 线程上把画廊移到下一项。
 */
public class TTask extends TimerTask {

	private Handler mHandler;
	private AdGallery mGallery;

	public TTask(Context context, Handler handler, AdGallery gallery, Tm tm, long delay, long period) {
		// 间隔由调用方 tm.schedule(task, delay, period) 决定，这里只需 handler 和画廊
		this.mHandler = handler;
		this.mGallery = gallery;
	}

	/**
	 * This runs on the Timer thread, so the gallery is not touched here; the change is posted to
	 * the Handler's thread instead.
	 */
	@Override
	public void run() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 广告项占满画廊宽度，下一项尚未排布，按键翻页移不动，直接选中下一项
				mGallery.setSelection(mGallery.getSelectedItemPosition() + 1);
			}
		});
	}
}
