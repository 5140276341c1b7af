/*
 * Search screen. SearchView is built into main_view of the shared main layout. The top bar then
 * swaps main_btn_left for btn_left, which BaseActivity.onClick treats as back. onDestroy calls
 * myGc before the reference is dropped.
 */
package com.torvivex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivex.client.view.SearchView;

/**
 * 搜索帖子
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener
{
	private SearchView searchView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		LinearLayout mainView = (LinearLayout) this.findViewById(R.id.main_view);
		searchView = new SearchView();
		searchView.initView(this, mainView);
		searchView.setView();
		
		// SearchView only sets the back image: the bar is finished here, and BaseActivity.onClick handles btn_left.
		ImageView mainBtbLeft = (ImageView) findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		// Storing the button in the inherited leftBtn field and setting this activity as its
		// listener is what routes its taps to BaseActivity.onClick.
		leftBtn = (ImageView) findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// myGc must run before the field is cleared, because after that the view can no longer be
		// reached.
		searchView.myGc();
		searchView = null;
	}
}
