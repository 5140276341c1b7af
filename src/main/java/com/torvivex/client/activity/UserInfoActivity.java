/*
 * Hosts a UserInfoView for the userSpaceUrl extra. It builds the view on create and hands activity
 * results to it, so the view can react to screens it started.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.UserInfoView;

public class UserInfoActivity extends BaseActivity {
	
	private UserInfoView viewInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String userSpaceUrl = intent.getStringExtra("userSpaceUrl");
		viewInstance = new UserInfoView();
		viewInstance.initView(this, userSpaceUrl);
		viewInstance.setView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		viewInstance.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
