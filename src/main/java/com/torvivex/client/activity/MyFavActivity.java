/*
 * Shows the user's saved threads by handing the main layout's container to a MyFavThreadView,
 * which builds the content itself. initView must run before setView, and activity results reach
 * the view before the base class sees them.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivex.client.view.MyFavThreadView;

/**
 * 我的收藏
 */
public class MyFavActivity extends BaseActivity implements View.OnClickListener
{
	private MyFavThreadView myFavForumView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.main);
		
		LinearLayout mainView = (LinearLayout)this.findViewById(R.id.main_view);	
		myFavForumView = new MyFavThreadView();
		myFavForumView.initView(this,mainView);
		myFavForumView.setView();		
	}		
	

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		myFavForumView.onViewResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
   
}
