/*
 * Personal info screen. PersonalInfoView builds the screen from the activity alone, with no layout
 * set or container passed here, and receives activity results. onDestroy drops the view and
 * requests a garbage collection.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.PersonalInfoView;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity
{
	private PersonalInfoView personalInfoView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		personalInfoView = new PersonalInfoView();
		// initView gets only the activity, so the view sets its own content.
		personalInfoView.initView(this);
		personalInfoView.setView();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		// The view handles the login result before the base class does.
		personalInfoView.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		personalInfoView = null;
		System.gc();
	}
}
