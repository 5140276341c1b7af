/*
 * Shows the threads the user has replied to. The shared main layout is set, a MyReplyThreadView is
 * built into its main_view container and filled, and any activity result is handed to that view.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivex.client.view.MyReplyThreadView;

/**
 * 足迹：我回复过的帖子
 */
public class MyTrackActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set in onCreate; onActivityResult relies on it being non-null by then.
	 */
	private MyReplyThreadView myReplyThreadView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.main);
		
		// main_view exists only after setContentView, so this lookup must follow it.
		LinearLayout mainView = (LinearLayout)this.findViewById(R.id.main_view);	
		myReplyThreadView = new MyReplyThreadView();
		myReplyThreadView.initView(this,mainView);
		myReplyThreadView.setView();		
	}		
	

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		// The reply list view handles results from screens it started before the base class does.
		myReplyThreadView.onViewResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
   
}
