/*
 * Reuses the MyPostThreadView screen, overriding only the load (MyReplyThreadService, replying to
 * mHandler), the empty-list tip, the title and the login request code.
 */
package com.torvivex.client.view;

import com.torvivex.client.activity.R;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.MyReplyThreadService;

/**
 * 足迹控制：我回复过的帖子
 * 
 */
public class MyReplyThreadView extends MyPostThreadView {

	@Override
	protected void loadData() {
		// A new service is made for each load.
		new MyReplyThreadService(mContext).initData(mHandler);
	}

	@Override
	protected int nothingTip() {
		return R.string.mytrack_nothing;
	}

	@Override
	protected int titleText() {
		return R.string.use_track;
	}

	@Override
	protected int loginRequestCode() {
		return Global.MYREPLY_REQUEST_CODE;
	}
}
