/*
 * Settings screen. SetUpView is built into main_view of the shared main layout and filled.
 * onDestroy calls its myGc before dropping the reference.
 */
package com.torvivex.client.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.torvivex.client.view.SetUpView;

/**
 * 设置
 */
public class SetActivity extends BaseActivity
{
	private SetUpView setUpView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		LinearLayout mainView = (LinearLayout) this.findViewById(R.id.main_view);
		setUpView = new SetUpView();
		setUpView.initView(this, mainView);
		setUpView.setView();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		setUpView.myGc();
		setUpView = null;
	}
}
