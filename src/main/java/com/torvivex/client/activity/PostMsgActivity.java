/*
 * Screen for composing a post: the postdatainfo string from the intent goes to a PostMsgView,
 * which owns the UI. On a fresh start the view builds itself with setView; when the activity is
 * recreated, the saved bundle goes to its onRestoreInstanceState instead. onSaveInstanceState lets
 * the view write its state before the base class saves its own.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.PostMsgView;

/**
 * 发表信息
 */
public class PostMsgActivity extends BaseActivity
{
	PostMsgView postMsgView = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = this.getIntent();
		String infoUrl = intent.getStringExtra("postdatainfo");
		
        postMsgView = new PostMsgView();
		postMsgView.initView(this, infoUrl);
		// Exactly one of restore or setView runs, chosen by whether a saved bundle was passed in.
		if (savedInstanceState != null)
		{
			System.out.println("PostMsgActivity------onCreate=>savedInstanceState != null");
			postMsgView.onRestoreInstanceState(savedInstanceState);
		}
		else
		{
			System.out.println("PostMsgActivity------onCreate=>savedInstanceState == null");
			postMsgView.setView();
		}
		
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
		System.out.println("PostMsgActivity------onActivityResult");
    	// Results are passed to the view before the base class handles them.
    	postMsgView.onViewResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	postMsgView.onSaveInstanceState(outState);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	postMsgView = null;
    	System.gc();
    }
}
