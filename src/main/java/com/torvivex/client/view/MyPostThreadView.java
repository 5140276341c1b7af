/*
 * Controller for the "my threads" page, built on BaseView. initView inflates the list into
 * mainView and sets up the host activity's title bar and loading layer, and setView then starts
 * MyPostThreadService. That service reports back through mHandler: codes 1 and 2 switch the
 * loading layer, 4 fills the list, and 5 shows a login prompt. A successful login result comes
 * back through onViewResult and reloads the page. Subclasses change the data source, empty tip,
 * title and login request code by overriding loadData and the three int getters.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.activity.ThreadDetailActivity;
import com.torvivex.client.adapter.MyPostThreadListAdapter;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.MyPostThreadService;
import com.torvivex.client.util.CommonUtil;

import java.util.List;

/**
 * 我的帖子控制
 * 
 */
public class MyPostThreadView extends BaseView implements AdapterView.OnItemClickListener {
	// ------------------------------------------------
	// 成员变量
	// ------------------------------------------------
	private MyInfoListView mListView;
	/**
	 * This is replaced with a new adapter each time data arrives, and stays null until the first
	 * non-empty result.
	 */
	private MyPostThreadListAdapter adapter;// 适配器
	/**
	 * Message codes: 1 start loading, 2 load failed, 4 thread list arrived in obj, 5 not logged
	 * in. Other codes are ignored.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 开始请求数据
				showLoadingView();
				break;
			case 2:
				// 请求数据异常
				loadingErrorView();
				break;
			case 4:
				// 去除加载框
				dismissLoadingView();
				// An empty or null list leaves the previous adapter in place and only shows the
				// empty tip.
				List<PostsBean> postsBeans = (List<PostsBean>) msg.obj;
				if (postsBeans != null && postsBeans.size() > 0) {
					adapter = new MyPostThreadListAdapter(mContext, postsBeans);
					mListView.setAdapter(adapter);
				} else {
					showToastShort(nothingTip());
				}

				break;
			case 5:
				// The stored login is cleared so that a later load does not reuse it. The hint's
				// click listener then opens the login screen.
				dismissLoadingView();
				// 提示登陆
				login_hint.setVisibility(View.VISIBLE);
				// 清除本地登录信息
				CommonUtil.clearLoginInfo(mContext);
				break;
			default:
				break;
			}
		}
	};

	// ------------------------------------------------
	// 初始化
	// ------------------------------------------------
	public void initView(Context context, LinearLayout mainView) {
		super.initView(context);

		// Earlier content is removed first, so calling initView again swaps pages instead of
		// stacking them.
		mainView.removeAllViews();
		// 帖子列表
		View myPostThreadView = LayoutInflater.from(context).inflate(R.layout.my_post_thread_view, null);
		mainView.addView(myPostThreadView);

		// 隐藏标题输入框
		title_edit = (EditText) mActivity.findViewById(R.id.title_edit);
		title_edit.setVisibility(View.GONE);

		// 返回
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);

		// 标题
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText(mContext.getResources().getString(titleText()));

		// 论坛按钮
		ImageView mainBtbLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);

		// 订阅帖数
		TextView barMsgCount = (TextView) mActivity.findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);

		// 论坛图
		TextView titleImg = (TextView) mActivity.findViewById(R.id.title_image);
		titleImg.setVisibility(View.GONE);
		// 右按钮
		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.GONE);

		// 加载层
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);

		// 加载框按键
		load_layout.setOnClickListener(this);

		// 提示
		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		// The underline marks the hint as clickable text.
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);

		// 标题按键
		leftBtn.setOnClickListener(this);

		login_hint.setVisibility(View.GONE);

		// 内容列表
		mListView = (MyInfoListView) myPostThreadView.findViewById(R.id.mlistview);

		// 设置事件监听
		mListView.setOnItemClickListener(this);
	}

	// ------------------------------------------------
	// 设置试图
	// ------------------------------------------------
	public void setView() {
		// 开始加载数据
		loadData();
	}

	/** 帖子列表的数据、提示、标题和登陆请求码；足迹（MyReplyThreadView）换成回复过的帖子 */
	protected void loadData() {
		// 多线程处理
		new MyPostThreadService(mContext).initData(mHandler);
	}

	/**
	 * Overridable string resource shown when the list comes back empty.
	 */
	protected int nothingTip() {
		return R.string.mypos_nothing;
	}

	protected int titleText() {
		return R.string.use_theme;
	}

	/**
	 * This same code goes to goLogin and is checked in onViewResult, so a subclass changes both by
	 * overriding it.
	 */
	protected int loginRequestCode() {
		return Global.MYPOST_REQUEST_CODE;
	}

	// -----------------------------------------------------
	// 需要回调
	// -----------------------------------------------------
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// The request code matches the one passed to goLogin from the login hint.
		if (Activity.RESULT_OK == resultCode && requestCode == loginRequestCode()) {
			// 登陆成功之后，重新加载数据
			login_hint.setVisibility(View.GONE);
			// The hint is hidden before the reload, so a new code-5 reply can show it again.
			setView();
		}
	}

	// ------------------------------------------------
	// 监听事件
	// ------------------------------------------------
	@Override
	public void onClick(View view) {
		// BaseView handles its shared buttons first. Only then are this page's own views checked.
		super.onClick(view);
		if (view == load_layout) {
			// 加载
			setView();
		} else if (view == login_hint) {
			// 提示登陆
			goLogin(loginRequestCode());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开帖子详情; the list has one header row before the first thread.
		PostsBean pb = adapter.getItem(position - 1);

		Intent intent = new Intent(mContext, ThreadDetailActivity.class);
		intent.putExtra("urls", pb.getUrls());
		intent.putExtra("postTitle", pb.getTitle());

		mContext.startActivity(intent);

		// This runs after startActivity, so the transition applies to the activity just opened.
		onGoTransition();
	}

	/**
	 * 释放内存
	 */
	public void myGc() {
		// Dropping these references lets the list and its data be collected when the page is
		// discarded.
		adapter = null;
		mListView = null;

		System.gc();
	}

}
