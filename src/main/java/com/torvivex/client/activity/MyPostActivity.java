/*
 * Shows the user's own posts by handing the main layout's container to a MyPostThreadView, which
 * builds the content itself. initView must run before setView, and activity results reach the view
 * before the base class sees them.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivex.client.view.MyPostThreadView;

/**
 * 我的帖子
 */
public class MyPostActivity extends BaseActivity implements View.OnClickListener
{
	private MyPostThreadView myPostForumView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.main);
		
		LinearLayout mainView = (LinearLayout)this.findViewById(R.id.main_view);	
		myPostForumView = new MyPostThreadView();
		myPostForumView.initView(this,mainView);
		myPostForumView.setView();		
	}		
	

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		myPostForumView.onViewResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
   
}
