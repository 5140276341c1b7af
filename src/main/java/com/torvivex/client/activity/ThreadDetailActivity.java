package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.ThreadDetailView;

/**
 * 帖子详情
 */
public class ThreadDetailActivity extends BaseActivity
{
	private ThreadDetailView threadDetailView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// ThreadDetailView looks its views up through the activity, so the layout is set here.
		setContentView(R.layout.thread_detail_view);
		
		Intent intent = getIntent();
		// Either extra is null if the caller left it out. Both are passed on as read.
		String urls = intent.getStringExtra("urls");
		String postTitle = intent.getStringExtra("postTitle");
		
		threadDetailView = new ThreadDetailView();
		threadDetailView.initView(this, urls, postTitle);
		threadDetailView.setView();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		// The detail view handles results from screens it started before the base class does.
		threadDetailView.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// myGc runs after the activity's own teardown, while the field still holds the view.
		threadDetailView.myGc();
		threadDetailView = null;
		System.gc();
	}
}
