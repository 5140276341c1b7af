/*
 * Loads app configuration and shows the splash view. When that view reports it is done through
 * onSplash, the activity opens the guide on the first visit or the main screen otherwise, then
 * closes itself.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torvivex.client.config.AppConfig;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.view.Torvivex_lib_SplashView;

/**
 * 闪屏页activity
 */
public class SplashActivity extends BaseActivity implements Torvivex_lib_SplashView.OnSplashListener {
	Torvivex_lib_SplashView sView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.getInstance().initConfig(SplashActivity.this);
		sView = new Torvivex_lib_SplashView(this);
		sView.setOnSplashListener(this);
		sView.setView();
	}

	@Override
	public void onSplash() {
		Intent intent = new Intent();
		if (CommonUtil.isFirstVisit(this)) {
			intent.setClass(this, GuideActivity.class);
			// The first-visit flag is set as the guide starts, so later launches go straight to
			// the main screen.
			CommonUtil.setFirstVisit(this);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		onGoTransition();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling the superclass keeps key presses, including back, from
		// closing the splash.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sView=null;
		System.gc();
	}
	
}
