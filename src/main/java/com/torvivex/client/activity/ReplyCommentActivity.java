/*
 * Hosts a ReplyCommentView. It picks the title from the floor_info extra, passes that title and
 * the reply URL to the view, and forwards activity results and instance-state callbacks to it.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.ReplyCommentView;

/**
 * 回复评论
 */
public class ReplyCommentActivity extends BaseActivity {

	ReplyCommentView viewInstance= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String replyUrl = bundle.getString("replyUrl");
		
		String floor = getString(R.string.reply_comment_title);
		
		String floor_info = bundle.getString("floor_info");
		// The literal comes first, so a missing floor_info (null) keeps the default comment title.
		if("host".equalsIgnoreCase(floor_info)){
			floor = getString(R.string.reply_host_title);
		}
		
		viewInstance = new ReplyCommentView();
		viewInstance.initView(this, replyUrl, floor);
		
		// A recreated activity restores the view from the saved bundle instead of calling setView.
		if(savedInstanceState!= null){
			System.out.println("ReplyCommentActivity------onCreate=>savedInstanceState != null");
			viewInstance.onRestoreInstanceState(savedInstanceState);
		}else{
			System.out.println("ReplyCommentActivity------onCreate=>savedInstanceState == null");
			viewInstance.setView();
		}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		viewInstance.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The view writes its state before the superclass saves the rest.
		viewInstance.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		viewInstance = null;
		System.gc();
		super.onDestroy();
	}

	
}
