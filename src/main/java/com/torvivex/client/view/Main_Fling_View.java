/*
 * Runs the main screen as a three-page horizontal pager: the left page is a personal menu, the
 * middle page is the home view and the right page is a thread list. setView inflates all three
 * pages, makes the pager the activity's content and opens on the middle page. Each page's
 * controller is built only when its page is selected, so setView must run before the manager
 * methods, which read view1 to view3. The right page switches among three feeds by setting
 * RightCount and calling initRightView again. One onClick handler serves the title bar, the left
 * menu items, the right-page tabs and the logout confirmation popup.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvivex.client.activity.LoginActivity;
import com.torvivex.client.activity.MyFavActivity;
import com.torvivex.client.activity.MyPostActivity;
import com.torvivex.client.activity.MyTrackActivity;
import com.torvivex.client.activity.PersonalInfoActivity;
import com.torvivex.client.activity.R;
import com.torvivex.client.activity.SetActivity;
import com.torvivex.client.adapter.Torvivex_lib_GuidePagerAdapter;
import com.torvivex.client.bean.LoginData;
import com.torvivex.client.config.Global;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.ImageLoader;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 主界面的控制
 */
public class Main_Fling_View extends BaseView {
	// ------------------------------------------------
	// 成员变量 模块内公用
	// ------------------------------------------------
	private ViewPager viewPager;// 主视图
	/**
	 * Stays null until the pager first selects page 0; onClick's logout path and initLoginInfo
	 * depend on it having been built.
	 */
	private LeftView leftView;// 左侧菜单
	/**
	 * Created once by managerMidView; onViewResult forwards forum-index results to it.
	 */
	private HomeView midView;// 首页

	/**
	 * One instance is reused for all three feeds; initRightView re-initialises it with the current
	 * URL.
	 */
	private RightListView rigView = null; // 右侧菜单
	/**
	 * Read by initRightView to pick the feed's URL key; any value outside 1 to 3 falls back to the
	 * hot list.
	 */
	private int RightCount = 1;
	// 右侧当前列表：1 热门，2 新回复，3 新帖

	private boolean isRightFirst = true;
	/**
	 * Looked up again on each initRightView; hidden by the tab handlers before a new feed loads.
	 */
	private PullToRefreshRightListView rightList = null; // 右侧菜单
	/**
	 * Looked up only when the titlebar_line layout is not GONE; otherwise all three stay null and
	 * setRightTitleBar does nothing.
	 */
	private View titlebarBottonLine1, titlebarBottonLine2, titlebarBottonLine3;

	/**
	 * Kept for setRightTitleBar, which recolours them when the feed changes.
	 */
	private RadioButton radBtn1;
	private RadioButton radBtn2;
	private RadioButton radBtn3;

	// ------------------------------------------------
	// ImageView
	// ------------------------------------------------
	private ImageView userPicture;// 个人信息

	/**
	 * The three pager pages, assigned in setView; initControl and every manager method look up
	 * widgets inside them.
	 */
	private View view1, view2, view3;
	private boolean firstTime = true;// 首次调用 setChildColor 时跳过

	/**
	 * Only the base initialisation runs here; the caller must then call setView before any other
	 * method.
	 */
	public Main_Fling_View(Context mContext) {
		super.initView(mContext);
	}

	// ------------------------------------------------
	// 初始化
	// ------------------------------------------------
	// ---------------------------------
	// 主视图
	// ---------------------------------

	public void setView() {
		// The pages are inflated with no parent; the adapter later adds them to the pager in list
		// order, so index 0 is left, 1 is home and 2 is the right list.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 获取滑动数组
		ArrayList<View> pagerViews = new ArrayList<View>();

		// 第一个页面
		view1 = inflater.inflate(R.layout.main_left, null);
		pagerViews.add(view1);
		// 第二个页面
		view2 = inflater.inflate(R.layout.main_mid, null);
		pagerViews.add(view2);
		// 第三个页面
		view3 = inflater.inflate(R.layout.main_right, null);
		pagerViews.add(view3);

		// initControl runs right after this and reads only from view2 and view3, so it needs those
		// pages inflated but not attached.
		ViewGroup fling = (ViewGroup) inflater.inflate(R.layout.torvivex_main_viewpager, null);
		// 设置视图
		mActivity.setContentView(fling);

		// 初始化控件
		initControl();

		// 主界面
		viewPager = (ViewPager) fling.findViewById(R.id.fling_view);

		// 创建自定义数组适配器
		Torvivex_lib_GuidePagerAdapter pageAdapter = new Torvivex_lib_GuidePagerAdapter(pagerViews);

		// 绑定滑动数组
		viewPager.setAdapter(pageAdapter);

		// 设置滑动页改变事件监听器
		viewPager.setOnPageChangeListener(new FlingPagerListener());

		// 默认为中间页
		viewPager.setCurrentItem(1);
	}

	// ---------------------------------
	// 右侧菜单
	// ---------------------------------
	public void managerRigView() {
		// The tab listeners are set on every visit to the right page; re-setting them is harmless,
		// while the first feed is loaded only once.
		RadioButton rb_1 = (RadioButton) view3.findViewById(R.id.rb_1);
		RadioButton rb_2 = (RadioButton) view3.findViewById(R.id.rb_2);
		RadioButton rb_3 = (RadioButton) view3.findViewById(R.id.rb_3);
		rb_1.setOnClickListener(this);
		rb_2.setOnClickListener(this);
		rb_3.setOnClickListener(this);

		// Later feed changes go through the rb_ cases in onClick, so this flag keeps revisits to
		// the page from reloading the list.
		if (isRightFirst) {
			initRightView();
			isRightFirst = false;
		}

	}

	/**
	 * Resolves the path template for the current feed and fills its {0} placeholder with the web
	 * type through MessageFormat. For example, RightCount 2 selects "newReplyPath". The base URL
	 * and the list view are then handed to the shared RightListView, which setView reloads.
	 */
	public void initRightView() {
		String urlPostList = "";
		switch (RightCount) {
		case 1:
			urlPostList = MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "hotThreadPath"),
					new Object[] { Torvivex_lib_Global.getWebType() });
			break;
		case 2:
			urlPostList = MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "newReplyPath"),
					new Object[] { Torvivex_lib_Global.getWebType() });
			break;
		case 3:
			urlPostList = MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "newThreadPath"),
					new Object[] { Torvivex_lib_Global.getWebType() });
			break;
		default:
			urlPostList = MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "hotThreadPath"),
					new Object[] { Torvivex_lib_Global.getWebType() });
			break;
		}

		String urlWeb = Torvivex_lib_Global.getWebUrl();

		rightList = (PullToRefreshRightListView) view3.findViewById(R.id.right_list);
		// The controller is built once and re-initialised on every feed change instead of being
		// replaced.
		if (rigView == null) {
			rigView = new RightListView();
		}

		rigView.initView(mActivity, urlWeb, urlPostList, rightList);
		rigView.setView();
	}

	// ---------------------------------
	// 左侧菜单
	// ---------------------------------
	public void managerLeftView() {
		// The left menu is built lazily on first display; userPicture stays null until then, so
		// setUserImg does nothing before this point.
		if (leftView == null) {
			leftView = new LeftView();
			leftView.initView(mActivity, view1, Main_Fling_View.this);
			// The avatar view comes from the left menu, so setUserImg can only load a picture
			// after this line has run.
			userPicture = leftView.getImageView();
			initLoginInfo();
		}
	}

	// ---------------------------------
	// 主界面
	// ---------------------------------
	public void managerMidView() {
		// The home view is built and loaded once; later returns to page 1 change nothing.
		if (midView == null) {
			midView = new HomeView();
			midView.initView(mActivity, view2);
			midView.setView();
		}
	}

	/**
	 * 设置中间界面子集颜色
	 */
	public void setChildColor() {
		// The first call only clears the flag, and calls made before the home view exists are
		// dropped.
		if (midView != null && !firstTime) {
			midView.setChildSelectColor();
		}
		firstTime = false;
	}

	/**
	 * 中间 标题栏
	 */
	public void initControl() {
		// 论坛图
		TextView titleImg = (TextView) view2.findViewById(R.id.title_image);
		// Configures the home page's title bar: text title in place of the image, the right button
		// that opens the list page and the left block that opens the menu.
		titleImg.setVisibility(View.GONE);

		// 论坛名
		TextView ForumName = (TextView) view2.findViewById(R.id.title_text);
		ForumName.setVisibility(View.VISIBLE);
		ForumName.setTextSize(22);
		ForumName.setText(com.welvavio.mobileinfo.R.string.app_name);

		// 个人中心
		FrameLayout titleBarLeft = (FrameLayout) view2.findViewById(R.id.titlebar_left_block);

		// 右侧列表
		rightBtn = (ImageView) view2.findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.toggle_right);
		rightBtn.setBackgroundResource(R.drawable.barbut_selector);

		// ---------------------------------
		radBtn1 = (RadioButton) view3.findViewById(R.id.rb_1);
		radBtn2 = (RadioButton) view3.findViewById(R.id.rb_2);
		radBtn3 = (RadioButton) view3.findViewById(R.id.rb_3);
		LinearLayout titleBarLine = (LinearLayout) view3.findViewById(R.id.titlebar_line);// 底部线
		// The underline views are optional in the layout, so their absence disables all tab
		// highlighting.
		if (titleBarLine.getVisibility() != View.GONE) {
			titlebarBottonLine1 = view3.findViewById(R.id.titlebar_botton_line1);
			titlebarBottonLine2 = view3.findViewById(R.id.titlebar_botton_line2);
			titlebarBottonLine3 = view3.findViewById(R.id.titlebar_botton_line3);
		}

		// 图片监听
		rightBtn.setOnClickListener(this);
		// Both title bar controls route to onClick, which moves the pager to page 0 or page 2.
		titleBarLeft.setOnClickListener(this);
	}

	/**
	 * 初始化登陆信息
	 */
	public void initLoginInfo() {
		// A success value of "0" means a stored login exists; the flag passed to setLoginTextView
		// is true only when no login is stored. Nothing happens before the left menu is built.
		LoginData loginData = CommonUtil.getLoginInfo(mContext);// 登录信息
		if (null != leftView) {
			if ("0".equals(loginData.getSuccess())) {
				// 已登录
				leftView.setLoginTextView(false);
			} else {
				// 未登录
				leftView.setLoginTextView(true);
			}
		}

	}

	// ------------------------------------------------
	// 点击事件
	// ------------------------------------------------
	@Override
	public void onClick(View view) {
		// The base handler runs first and then the view id picks the action; ids not listed fall
		// through to default.
		super.onClick(view);
		switch (view.getId()) {
		// ---------------------------------
		// 对话框
		// ---------------------------------
		case R.id.dialog_layout:
			// 对话框取消
			popDialog.dismiss();
			break;

		// The && evaluates left to right, so the stored login is cleared only after the cookie
		// clear returns true. The menu switches back to its logged-out text only when both
		// succeed.
		case R.id.dialog_button_ok:
			// 对话框确定
			popDialog.dismiss();
			if (CommonUtil.clearCookie(mContext) && CommonUtil.clearLoginInfo(mContext)) {
				leftView.setLoginTextView(true);
			}
			break;

		case R.id.dialog_button_cancle:
			// 对话框取消
			popDialog.dismiss();
			break;

		// ---------------------------------
		// 主界面
		// ---------------------------------
		case R.id.use_name:
			// 昵称
			Intent uiIntent = new Intent(mContext, PersonalInfoActivity.class);
			mActivity.startActivity(uiIntent);

			onGoTransition();

			break;

		case R.id.use_sign:
			// 签名
			showToastShort(R.string.in_the_functional);
			break;

		// The stored login decides what this item does: a logged-in user gets the logout
		// confirmation, anyone else goes to LoginActivity. Its result comes back through
		// onViewResult with FROM_MAIN_LEFT_TO_LOGIN.
		case R.id.use_login:
			// 登陆注销

			if ("0".equals(CommonUtil.getLoginInfo(mContext).getSuccess())) {
				// 已登录，确认注销
				openLoginDialog(R.string.sure_to_quit);
			} else {
				// 未登录，去登录
				Intent intent = new Intent(mContext, LoginActivity.class);
				mActivity.startActivityForResult(intent, Global.FROM_MAIN_LEFT_TO_LOGIN);

				onGoTransition();
			}

			break;

		case R.id.use_theme:
			// 我的发帖
			Intent postIntent = new Intent(mContext, MyPostActivity.class);
			mActivity.startActivity(postIntent);

			onGoTransition();

			break;

		case R.id.use_save:
			// 我的收藏
			Intent favIntent = new Intent(mContext, MyFavActivity.class);
			mActivity.startActivity(favIntent);

			onGoTransition();

			break;

		case R.id.use_message:
			// 短信
			showToastShort(R.string.in_the_functional);
			break;

		case R.id.use_track:
			// 足迹
			Intent trackIntent = new Intent(mContext, MyTrackActivity.class);
			mActivity.startActivity(trackIntent);

			onGoTransition();

			break;

		case R.id.myset:
			// 设置
			Intent setIntent = new Intent(mContext, SetActivity.class);
			mActivity.startActivity(setIntent);

			onGoTransition();

			break;

		// ---------------------------------
		// 右侧列表切换
		// ---------------------------------
		case R.id.rb_1:
			// Tapping the tab already shown does nothing. Otherwise RightCount must be set before
			// initRightView, which reads it. For example, tapping rb_3 while RightCount is 1
			// highlights tab 3, hides the old list and loads newThreadPath.
			if (RightCount != 1) {
				setRightTitleBar(1);
				if (rightList != null)
					rightList.setVisibility(View.GONE);
				RightCount = 1;
				initRightView();
			}
			break;
		case R.id.rb_2:
			if (RightCount != 2) {
				setRightTitleBar(2);
				if (rightList != null)
					rightList.setVisibility(View.GONE);
				RightCount = 2;
				initRightView();
			}
			break;
		case R.id.rb_3:
			if (RightCount != 3) {
				setRightTitleBar(3);
				if (rightList != null)
					rightList.setVisibility(View.GONE);
				RightCount = 3;
				initRightView();
			}
			break;

		// The title bar buttons move the pager directly, and the listener then builds that page if
		// needed.
		case R.id.titlebar_left_block:
			// 左按钮
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_right:
			// 列表布局
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	/*
	 * 右侧边的titlebar
	 */
	public void setRightTitleBar(int posid) {
		// All three tabs are reset to the normal colours, then only the tab for posid is
		// highlighted; a posid outside 1 to 3 leaves every tab unhighlighted.
		if (titlebarBottonLine1 != null) {

			radBtn1.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_text));
			radBtn2.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_text));
			radBtn3.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_text));

			titlebarBottonLine1.setBackgroundColor(mContext.getResources().getColor(R.color.titlebar_bottom_line));
			titlebarBottonLine2.setBackgroundColor(mContext.getResources().getColor(R.color.titlebar_bottom_line));
			titlebarBottonLine3.setBackgroundColor(mContext.getResources().getColor(R.color.titlebar_bottom_line));
			switch (posid) {
			case 1:
				radBtn1.setTextColor(mContext.getResources().getColor(R.color.text_word));
				titlebarBottonLine1.setBackgroundColor(mContext.getResources().getColor(R.color.titlebar_bottom_line_press));
				break;
			case 2:
				radBtn2.setTextColor(mContext.getResources().getColor(R.color.text_word));
				titlebarBottonLine2.setBackgroundColor(mContext.getResources().getColor(R.color.titlebar_bottom_line_press));
				break;
			case 3:
				radBtn3.setTextColor(mContext.getResources().getColor(R.color.text_word));
				titlebarBottonLine3.setBackgroundColor(mContext.getResources().getColor(R.color.titlebar_bottom_line_press));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 用户头像是否已加载
	 */
	private boolean hasImag = false;

	/**
	 * 设置用户头像信息
	 */
	public void setUserImg() {

		// Reads the avatar URL from stored settings. An empty URL, a menu not yet built, or a
		// picture already loaded all skip the load, so the picture is fetched at most once per
		// instance.
		String imgStr = CommonUtil.getSetUpInfo(mContext, "userImgUrl");
		
		if (userPicture != null && (!"".equals(imgStr)) && userPicture != null && !hasImag) {
			ImageLoader imgLoader = new ImageLoader(mActivity);
			imgLoader.loadImage(imgStr, userPicture);
			hasImag = true;
		}
	}

	// ------------------------------------------------
	// 需要回调
	// ------------------------------------------------
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. A login result refreshes the menu text and the
		// avatar when the menu exists; a forum-index result is passed on to the home view.
		if (Activity.RESULT_OK == resultCode && requestCode == Global.FROM_MAIN_LEFT_TO_LOGIN) {
			// 登陆成功之后，重新加载用户信息
			if (null != leftView) {
				initLoginInfo();
				setUserImg();// 设置用户头像信息

			}
		} else if (Activity.RESULT_OK == resultCode && requestCode == Global.GET_FORUM_INDEX_REQUEST_CODE) {
			midView.onViewResult(requestCode, resultCode, data);
		}
	}

	// ------------------------------------------------
	// 快捷方法
	// ------------------------------------------------
	/**
	 * 消息对话框 弹框
	 * 
	 * @param id 提示文字资源
	 */
	private void openLoginDialog(int id) {
		// Builds a full-screen confirmation popup with OK and cancel. Taps on its outer layout and
		// on both buttons reach onClick, where each of them dismisses the popDialog stored here.
		View loginDialogView = LayoutInflater.from(mContext).inflate(R.layout.btn2_dialog_layout, null);

		// 最外侧点击事件框
		LinearLayout layout = (LinearLayout) loginDialogView.findViewById(R.id.dialog_layout);
		layout.setOnClickListener(this);

		// 对话框按钮
		Button ok = (Button) loginDialogView.findViewById(R.id.dialog_button_ok);
		ok.setText(R.string.ok);

		Button cancle = (Button) loginDialogView.findViewById(R.id.dialog_button_cancle);
		cancle.setText(R.string.cancle);

		// 显示文字
		TextView saveText = (TextView) loginDialogView.findViewById(R.id.dialog_content);

		// 标题
		TextView titleText = (TextView) loginDialogView.findViewById(R.id.dialog_title);
		titleText.setText(R.string.hint_dialog_title);
		saveText.setText(id);

		// 显示对话框，占满屏幕
		popDialog = new PopupWindow(loginDialogView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popDialog.setBackgroundDrawable(new BitmapDrawable());
		// The popup is anchored to the main_left view in the activity and centred horizontally.
		popDialog.showAtLocation((View) mActivity.findViewById(R.id.main_left), Gravity.CENTER_HORIZONTAL, 0, 0);
		popDialog.update();

		// 按钮监听
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	// ------------------------------------------------
	// 内部类
	// ------------------------------------------------
	// -----------------------------------
	// 滑动页改变事件监听器
	// -----------------------------------
	class FlingPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page selection is the only place the three page controllers get built; each manager
			// method guards its own one-time work.
			switch (position) {
			case 0:
				managerLeftView();

				break;
			case 1:
				managerMidView();

				break;
			case 2:
				managerRigView();

				break;
			default:
				break;
			}

		}
	}

}
