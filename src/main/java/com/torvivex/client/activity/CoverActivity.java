package com.torvivex.client.activity;

import android.os.Bundle;

import com.torvivex.client.view.CoverView;

/**
 * 描述：启动闪页
 */
public class CoverActivity extends BaseActivity {
	
	private CoverView coverView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coverView = new CoverView();
		coverView.initView(this);
		coverView.setView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate always assigns coverView, so it is non-null here. Its resources are released
		// before the reference is dropped.
		coverView.myGc();
		coverView = null;
		System.gc();
	}
}
