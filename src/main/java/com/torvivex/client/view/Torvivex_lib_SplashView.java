/*
 * Shows the loading layout as the activity's content and, 2000 ms later, calls the registered
 * OnSplashListener. The listener is read when the delay ends, so one set within that time is still
 * called, and with none set nothing happens. setView needs a thread with a looper, normally the UI
 * thread, because it creates a no-argument Handler.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.torvivex.client.activity.R;

/**
 * 启动界面的显示控制
 * 
 */
public class Torvivex_lib_SplashView extends Torvivex_lib_BaseView {

	private OnSplashListener listener;

	// ------------------------------------------------
	// 初始化
	// ------------------------------------------------
	public Torvivex_lib_SplashView(Activity activity) {
		this.mContext = activity.getApplicationContext();
		this.mActivity = activity;
	}

	public void setView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 获取视图
		View splash = inflater.inflate(R.layout.torvivex_lib_loading, null);
		mActivity.setContentView(splash);

		// The delayed task runs on the looper of the thread that called setView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashListener();
			}
		}, 2000L);
	}

	// ------------------------------------------------
	// 回调事件
	// ------------------------------------------------
	public interface OnSplashListener {
		void onSplash();
	}

	public void setOnSplashListener(OnSplashListener sListener) {
		this.listener = sListener;
	}
	
	private void onSplashListener(){
		if (listener != null) {
			listener.onSplash();
		}
	}
}
