/*
 * Shows one user's profile: initView stores the space URL and binds the layout, setView asks
 * UserInfoService for data, and the service's messages to handler switch between the loading view,
 * error text, login hint and profile rows. initView must come before setView, since the request
 * uses the stored URL and handler writes to views bound in initInfoView. PersonalInfoView reuses
 * this with its own layout, service and request code.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.UserInfoDetailBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.UserInfoService;
import com.torvivex.client.util.ImageLoader;

/**
 * 用户信息控制：显示某个用户空间的资料（点击帖子里的头像进入）
 */
public class UserInfoView extends BaseView {
	// ------------------------------------------------
	// 成员变量
	// ------------------------------------------------
	private String userSpaceUrl;

	protected ImageView userPic;// 头像
	protected TextView userName;// 用户名
	protected TextView gf;
	protected TextView subject;
	protected TextView userGroup;// 用户组
	protected TextView registerTime;// 注册时间
	protected TextView onlineTime;// 在线时间
	protected TextView lastTime;// 最后访问
	protected TextView latelyIssue;// 最近发表
	protected TextView integral;// 积分
	protected TextView prestige;// 威望
	protected TextView goodReputation;
	protected TextView contribution;// 贡献
	protected TextView money;// 金钱

	/**
	 * Message codes: 1 start loading, 4 user info in obj (4100 the cached one, from
	 * PersonalInfoService), 5 not logged in, 6 needs login (message in obj), 7 server message in
	 * obj, 2 load failed.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is tied to the Looper of the thread that constructs this
			// view, so every case below runs on that thread and may touch views.
			switch (msg.what) {
			case 1:
				// 开始请求数据
				showLoadingView();
				break;
			// Both codes fill every row from msg.obj, which must be a UserInfoDetailBean; when
			// several arrive, the last one's values stay on screen.
			case 4100:
			case 4:
				// 去除加载框，显示缓存或最新的资料
				dismissLoadingView();
				setUserInfo((UserInfoDetailBean) msg.obj);
				break;
			// Only the hint is shown here; the profile rows keep whatever they held.
			case 5:
				// 未登录
				dismissLoadingView();
				login_hint.setVisibility(View.VISIBLE);
				break;
			// Cases 6 and 7 both need a String in msg.obj, or the cast throws; they differ only in
			// showing the login hint.
			case 6:
				// 需要登录
				loadingErrorView();
				load_tv.setText((String) msg.obj);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 7:
				loadingErrorView();
				load_tv.setText((String) msg.obj);
				break;
			case 2:
				// 请求数据异常
				loadingErrorView();
				break;
			default:
				break;
			}
		}
	};

	// ------------------------------------------------
	// 初始化
	// ------------------------------------------------
	public void initView(Context context, String userSpaceUrl) {
		super.initView(context);
		// setView reads this URL, so it must be set before the first load.
		this.userSpaceUrl = userSpaceUrl;
		initInfoView(R.layout.user_info, R.string.user_info);
	}

	/**
	 * Sets the layout on the activity and binds the title bar, the loading views and the profile
	 * rows; the user_info and personal_info layouts share these ids.
	 */
	protected void initInfoView(int layoutId, int titleId) {
		// The layout must be set before the lookups below, or findViewById searches the previous
		// content and the fields may end up null.
		mActivity.setContentView(layoutId);

		// 隐藏标题输入框
		title_edit = (EditText) mActivity.findViewById(R.id.title_edit);
		title_edit.setVisibility(View.GONE);

		// 返回
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setOnClickListener(this);

		// 标题
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText(titleId);

		// The menu button, message count, title image and right button are hidden, leaving only
		// the back button and title text in the bar.
		ImageView mainBtbLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);

		TextView barMsgCount = (TextView) mActivity.findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);

		TextView titleImg = (TextView) mActivity.findViewById(R.id.title_image);
		titleImg.setVisibility(View.GONE);

		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.GONE);

		// 加载层
		topView = (LinearLayout) mActivity.findViewById(R.id.top_view);
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		// A tap on the loading layer reaches onClick, which calls setView again as a retry.
		load_layout.setOnClickListener(this);

		// 登录提示
		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		// The hint starts hidden; handler cases 5 and 6 show it and a successful login result
		// hides it again.
		login_hint.setVisibility(View.GONE);

		// 资料
		userPic = (ImageView) mActivity.findViewById(R.id.user_pic);
		userName = (TextView) mActivity.findViewById(R.id.user_name);
		gf = (TextView) mActivity.findViewById(R.id.gf);
		subject = (TextView) mActivity.findViewById(R.id.subject);
		userGroup = (TextView) mActivity.findViewById(R.id.user_group);
		registerTime = (TextView) mActivity.findViewById(R.id.register_time);
		onlineTime = (TextView) mActivity.findViewById(R.id.online_time);
		lastTime = (TextView) mActivity.findViewById(R.id.last_time);
		latelyIssue = (TextView) mActivity.findViewById(R.id.lately_issue);
		integral = (TextView) mActivity.findViewById(R.id.integral);
		prestige = (TextView) mActivity.findViewById(R.id.prestige);
		goodReputation = (TextView) mActivity.findViewById(R.id.good_reputation);
		contribution = (TextView) mActivity.findViewById(R.id.contribution);
		money = (TextView) mActivity.findViewById(R.id.money);
	}

	// ------------------------------------------------
	// 设置试图
	// ------------------------------------------------
	public void setView() {
		// Each call starts a fresh request; the retry tap and a returning login both come back
		// here.
		new UserInfoService().getData(handler, mContext, userSpaceUrl);
	}

	/**
	 * 显示用户资料，有头像地址时加载头像
	 */
	protected void setUserInfo(UserInfoDetailBean info) {
		userName.setText(info.getUsername());
		gf.setText(info.getGf());
		subject.setText(info.getSubject());
		userGroup.setText(info.getUsergroup());
		registerTime.setText(info.getRegisterTime());
		onlineTime.setText(info.getOnlineTime());
		lastTime.setText(info.getLastTime());
		latelyIssue.setText(info.getLatelyIssue());
		integral.setText(info.getIntegral());
		prestige.setText(info.getPrestige());
		goodReputation.setText(info.getGoodReputation());
		contribution.setText(info.getContribution());
		money.setText(info.getMoney());

		String avatarUrl = info.getAvatarUrl();
		// With a null or empty URL userPic is left as it was, so an earlier avatar or the layout's
		// own image stays shown.
		if (avatarUrl != null && !"".equals(avatarUrl)) {
			ImageLoader imgLoader = new ImageLoader(mActivity);
			imgLoader.loadImage(avatarUrl, userPic);
		}
	}

	// -----------------------------------------------------
	// 需要回调
	// -----------------------------------------------------
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// 322 matches the request code passed to goLogin from the login hint.
		if (Activity.RESULT_OK == resultCode && requestCode == Global.USER_INFO_REQUEST_CODE) {
			// 登陆成功之后，重新加载数据
			login_hint.setVisibility(View.GONE);
			// The hint is hidden before reloading, so it shows again only if the new load reports
			// case 5 or 6.
			setView();
		}
	}

	// ------------------------------------------------
	// 监听事件
	// ------------------------------------------------
	@Override
	public void onClick(View v) {
		// super.onClick sees every click first, including those on load_layout and login_hint; the
		// branches below add the retry and the login request.
		super.onClick(v);
		if (v == load_layout) {
			// 重新加载
			setView();
		} else if (v == login_hint) {
			// 提示登陆
			goLogin(Global.USER_INFO_REQUEST_CODE);
		}
	}
}
