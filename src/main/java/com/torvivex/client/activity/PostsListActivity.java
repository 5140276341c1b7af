/*
 * Forum thread list screen. The forum address arrives as the "urls" extra and goes to
 * PostsListView, which builds the screen and receives activity results. onDestroy drops the view
 * and requests a garbage collection.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.PostsListView;

/**
 * 版块帖子列表
 */
public class PostsListActivity extends BaseActivity
{
	private PostsListView postsListView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Null when the starting Intent has no "urls" extra; it is passed on unchanged.
		String urls = getIntent().getStringExtra("urls");
		
		postsListView = new PostsListView();
		postsListView.initView(this, urls);
		postsListView.setView();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		// The list view handles results from screens it started before the base class does.
		postsListView.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		postsListView = null;
		System.gc();
	}
}
