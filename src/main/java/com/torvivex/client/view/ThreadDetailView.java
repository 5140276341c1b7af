/*
 * Shows a forum thread's posts in a list with pull-to-refresh and load-more, fed by service
 * results. Each load creates a ThreadDetailService from a URL, a Handler and a starting floor
 * number, and its messages go to one of three handlers. handler serves full loads and the
 * all-posts/author-only toggle, refreshHandler serves pull-down and loadHandler appends the next
 * page. All three share detailData and adapter; the adapter is built from the first data and later
 * results update it. initView must run before any load, because the handlers and listeners use the
 * views it looks up. Replies and logins started here reload from the first page when their
 * activity returns RESULT_OK.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity.LoginActivity;
import com.torvivex.client.activity.R;
import com.torvivex.client.activity.ReplyCommentActivity;
import com.torvivex.client.adapter.ThreadDetailAdapter;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.ThreadDetailBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.floatview.FloatMenuItem;
import com.torvivex.client.floatview.FloatMenuView;
import com.torvivex.client.listener.FloatChildMenuLinster;
import com.torvivex.client.listener.TVSizeChangeListener;
import com.torvivex.client.service.PostFavoriteService;
import com.torvivex.client.service.ThreadDetailService;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.view.CustomListView.OnHideOrShowListener;
import com.torvivex.client.view.CustomListView.OnLoadListener;
import com.torvivex.client.view.CustomListView.OnRefreshListener;
import com.torvivex.client.view.CustomListView.OnSlideToRightListener;

/**
 *
 * 回帖详情页
 */
public class ThreadDetailView extends BaseView implements
		TVSizeChangeListener, OnTouchListener,OnItemLongClickListener {
	/**
	 * Thread data currently shown; loadHandler appends later pages' posts and images into it, so
	 * it holds every loaded page.
	 */
	private PostDetialDataBean detailData;
	/**
	 * URL used by setView() and pull-to-refresh; set by initView and replaced only when a floor
	 * toggle result arrives.
	 */
	private String urls;
	/**
	 * Stays null until the first successful result builds it; myGc sets it back to null, so the
	 * next result builds a new one.
	 */
	private ThreadDetailAdapter adapter = null;
	private CustomListView threadDetailList = null;
	private LayoutInflater mInFlater = null;
	private LinearLayout headView = null;
	/**
	 * Latest request; each new load calls setCancle(true) on the previous one before replacing it,
	 * so only one is kept.
	 */
	private ThreadDetailService serviceInstance = null;
	private PopupWindow floorWin = null;
	// set by the floor window's toggle until its result arrives in case 4
	private boolean floorToggle;
	/**
	 * Title bar that hideOrShowListener slides out of view and back.
	 */
	private View title_bar;
	/**
	 * Title label whose text records the current mode (all_thread or only_author_thread); tapping
	 * it opens the floor window.
	 */
	private TextView titleImage;
	private String postTitle;
	private FloatMenuView floatMenuView;

	private PopupWindow threadGesture;
	
	//浮层
	private PopupWindow replyTip;

	/**
	 * 数据成功后传递过来信息的处理handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始加载
			case 1:
				showLoadingView();
				break;
			// 数据为空
			case 2:
				dismissLoadingView();
				showToastLong(R.string.load_empty_data);
				break;
			// 网络错误
			case 4103:
				loadingErrorView();
				load_tv.setText((String) msg.obj);
				break;
			// 成功获取数据
			case 4: {

				// After the floor window's toggle, keep the first post's nofollow URL from the
				// current data, the address just loaded. Pull-to-refresh and later reloads use
				// urls, so they reload whatever the list last showed. Other loads keep urls, which
				// before the first load is still the value passed to initView.
				if(detailData!=null && floorToggle){
					urls = detailData.getData().getForummsginfo().get(0).getNofollowUrl();
				}
				
				detailData = (PostDetialDataBean) msg.obj;
				dismissLoadingView();
				if (adapter == null) {
					adapter = new ThreadDetailAdapter(mContext, detailData
							.getData(), threadDetailList);
					threadDetailList.setAdapter(adapter);
					adapter.setHeaderView(headView, postTitle, this);
					titleImage.setVisibility(View.VISIBLE);
				} else {
					adapter.notifyList(detailData.getData());
					// Only a reload from the floor window's toggle flips the title between "all
					// posts" and "author only". Other reloads and the first load keep the title.
					if (floorToggle && titleImage.getText().toString().equals(
							mContext.getResources().getString(
									R.string.all_thread))) {
						titleImage.setText(R.string.only_author_thread);
					} else if (floorToggle) {
						titleImage.setText(R.string.all_thread);
					}
				}
				floorToggle = false;
				
				
				// Shows the gesture guide only once: the first time the stored "threadgesture"
				// setting is empty or null, it is shown and the setting is saved, so later loads
				// skip it.
				String threadgesinfo = CommonUtil.getSetUpInfo(mContext, "threadgesture");
				if("".equalsIgnoreCase(threadgesinfo)||threadgesinfo==null){
					gesturePW();
					CommonUtil.saveSetUpInfo(mContext, "threadgesture", "threadgesture");
				}
				
				
			}
				break;
			// 需要登陆
			case 4102:
				// Besides the error text, shows the underlined login hint; tapping it starts login
				// with GET_THREAD_DETAIL_REQUEST_CODE, and onViewResult hides it again and
				// reloads.
				loadingErrorView();
				load_tv.setText((String) msg.obj);
				login_hint.setVisibility(View.VISIBLE);
				break;
				
				
			case 4097:
				// Shows the bar: it slides from one bar height above its place (for example -48 px
				// for a 48 px bar) down to 0 in 200 ms, and fillAfter keeps it there.
				TranslateAnimation tlAnim = new TranslateAnimation(0, 0,
						-title_bar.getHeight(), 0);
				tlAnim.setDuration(200);
				tlAnim.setStartOffset(0);
				tlAnim.setFillAfter(true);
				title_bar.startAnimation(tlAnim);
				break;
			case 4098:
				// Hides the bar by sliding it up by its own height; fillAfter keeps it off screen
				// after the animation ends.
				TranslateAnimation tAnim = new TranslateAnimation(0, 0, 0,
						-title_bar.getHeight());
				tAnim.setDuration(200);
				tAnim.setStartOffset(0);
				tAnim.setFillAfter(true);
				title_bar.startAnimation(tAnim);
				break;
			}
		}
	};

	/**
	 * 保存favrites数据到服务器的handler
	 */
	private Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reports the result of postFavorite, sent by PostFavoriteService; case 9 opens the
			// login dialog, whose OK button starts login with SAVE_THREAD_REQUEST_CODE.
			switch (msg.what) {
			case 8: {
				String failMsg = (String) msg.obj;
				showToastShort(failMsg);
			}
				break;
			case 1:
				showToastShort(R.string.saving);
				break;
			case 2:
				loadingErrorView();
				break;
			case 9:
				openLoginDialog(R.string.login_tip);
				break;
			case 7:
				showToastShort(R.string.save_success);
				break;

			case 4096: {
				String message = (String) msg.obj;
				showToastShort(message);
			}
				break;
			}

		}
	};

	/** 下刷handler */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 成功获取数据
			case 4: {
				// A refresh replaces the whole data set, which drops pages added by load-more, and
				// it never changes the title mode.
				detailData = (PostDetialDataBean) msg.obj;
				if (adapter == null) {
					adapter = new ThreadDetailAdapter(mContext, detailData
							.getData(), threadDetailList);
					threadDetailList.setAdapter(adapter);
					adapter.setHeaderView(headView, postTitle, this);
				} else {
					adapter.notifyList(detailData.getData());
				}
				// Each outcome calls onRefreshComplete, so the pull header is reset even when the
				// data is empty or the request fails.
				threadDetailList.onRefreshComplete();
			}
				break;
			// 数据为空
			case 2:
				threadDetailList.onRefreshComplete();
				break;
			// 网络错误
			case 5:
				threadDetailList.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * 下刷接口
	 */
	private OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Reloads from floor 0 at urls, so after a mode toggle the refresh keeps the mode that
			// was last loaded.
			setView(urls, refreshHandler, 0);
		}
	};

	/**
	 * 加载下页数据
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 成功获取数据
			case 4: {
				// Merges the next page into the loaded data: posts and images are appended and
				// pageinfo is replaced, so the next load-more reads the new page's next-page URL.
				PostDetialDataBean dData = (PostDetialDataBean) msg.obj;
				// 是否已有数据
				if (detailData != null) {
					detailData.getData().getForummsginfo().addAll(
							dData.getData().getForummsginfo());

					detailData.getData().getImgList().getImgList().addAll(
							dData.getData().getImgList().getImgList());

					detailData.getData().setPageinfo(
							dData.getData().getPageinfo());
					adapter.notifyList(detailData.getData());
				} else {
					// No earlier data, for example when load-more fired before the first load
					// finished: this page becomes the data set and the adapter is built from it.
					detailData=dData;
					adapter = new ThreadDetailAdapter(mContext, detailData
							.getData(), threadDetailList);
					threadDetailList.setAdapter(adapter);
					adapter.setHeaderView(headView, postTitle, this);
				}
				threadDetailList.onLoadComplete();
			}
				break;
			case 2: {
				threadDetailList.onLoadError();
			}
				break;
			// 网络错误
			case 5:
				threadDetailList.onLoadError();
				break;
			}
		}
	};

	/**
	 * 加载更多接口
	 */
	private OnLoadListener loadListener = new OnLoadListener() {
		@Override
		public void onLoad() {
			// With no data yet, loads the first page at urls instead of a next page.
			if(detailData == null){
				setView(urls, loadHandler, 0);
			}else{
			PageInfo pageinfo = detailData.getData().getPageinfo();
			if (pageinfo != null && "1".equals(pageinfo.getHasNext())) {
				// The next page's starting floor is one past the last loaded post's parent floor;
				// if the last post has parent floor 20, floorNum is 21.
				int size = detailData.getData().getForummsginfo().size();
				int floorNum = detailData.getData().getForummsginfo().get(
						size - 1).getParentFloor() + 1;
				setView(pageinfo.getNextPageUrl(), loadHandler, floorNum);
			} else {
				// No next page: the list is told loading is over instead of issuing another
				// request.
				threadDetailList.onLoadOver();
			}
			}
		}
	};

	// 隐藏或显示标题栏 接口
	private OnHideOrShowListener hideOrShowListener = new OnHideOrShowListener() {
		@Override
		public void onHideOrShowBar(int type) {
			// Type 1 sends 4098 (slide bar up); any other type sends 4097 (slide it back down).
			if (type == 1) {// 隐藏标题栏
				handler.sendEmptyMessage(4098);
			} else {// 显示标题栏
				handler.sendEmptyMessage(4097);
			}
		}
	};
	
	//右滑返回接口
		private OnSlideToRightListener slideToRightListener = new OnSlideToRightListener(){
			@Override
			public void onSlideToRight() {
				// Releases the request, image cache and adapter before the activity is finished by
				// the right swipe.
				myGc();
				System.gc();
				mActivity.finish();
			}
		};

	/**
	 * Wires this view to the activity's layout and must run before setView or any handler message,
	 * since those use the views found here. urls and postTitle are the first page's address and
	 * the header title.
	 */
	public void initView(Context context, String urls, String postTitle) {
		super.initView(context);
		this.urls = urls;
		this.postTitle = postTitle;
		mInFlater = LayoutInflater.from(context);
		title_bar = mActivity.findViewById(R.id.titlebar);
		headView = (LinearLayout) mInFlater.inflate(
				R.layout.thread_detail_list_header, null);
		threadDetailList = (CustomListView) mActivity
				.findViewById(R.id.thread_detail_list);
		//浮动菜单的触屏事件响应
		threadDetailList.setOnTouchListener(this);
		
		//长按浮层
		threadDetailList.setOnItemLongClickListener(this);
		
		threadDetailList.setonRefreshListener(refreshListener);
		threadDetailList.setonLoadListener(loadListener);
		threadDetailList.setOnHideOrShowListener(hideOrShowListener);
		threadDetailList.setOnSlideToRightListener(slideToRightListener);
		threadDetailList.addHeaderView(headView);
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);

		ImageView mainBtbLeft = (ImageView) mActivity
				.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		TextView barMsgCount = (TextView) mActivity
				.findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);
		titleImage = (TextView) mActivity.findViewById(R.id.title_image);
		titleImage.setText(R.string.all_thread);
		// Hidden until the first successful load in handler case 4 makes it visible, so the floor
		// window cannot be opened without data.
		titleImage.setVisibility(View.GONE);

		titleImage.setOnClickListener(this);

		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setImageResource(R.drawable.back);

		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		rightBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setOnClickListener(this);
		topView = (LinearLayout) mActivity.findViewById(R.id.top_view);
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);

		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
		
		//浮动菜单
		this.floatMenuView = (FloatMenuView) mActivity.findViewById(R.id.float_menu_view);
		// Four menu items in index order 0 to 3, which ThreadFloatView maps to text size, reply to
		// the first post, favorite and scroll to top.
		this.floatMenuView.createView(new int[] { R.drawable.ftextm,R.drawable.freply,
				R.drawable.fmask,R.drawable.fgotop }, R.drawable.flyicon);
		floatMenuView.setFloatChildMenuLinster(new ThreadFloatView());
	}

	/**
	 * 请求ThreadDetailServie更新view，从第一页开始加载
	 */
	public void setView() {
		// A full reload clears floorToggle, so its result never flips the title mode.
		if (serviceInstance != null) {
			serviceInstance.setCancle(true);
		}
		floorToggle = false;
		serviceInstance = new ThreadDetailService(mContext, urls, handler, 0);
		serviceInstance.getData();
	}

	/**
	 * 更新View
	 * 
	 * @param url
	 *            httpurl
	 * @param mHandler
	 *            信息处理的hanler
	 * @param floorNum
	 *            楼层
	 */
	public void setView(String url, Handler mHandler, int floorNum) {
		// Unlike setView(), this does not touch floorToggle; the floor window's click sets the
		// flag right after calling it.
		if (serviceInstance != null) {
			serviceInstance.setCancle(true);
		}
		serviceInstance = new ThreadDetailService(mContext, url, mHandler,
				floorNum);
		serviceInstance.getData();

	}

	/**
	 * 可处理dialog的到应用界面的跳转
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping anywhere on the full-screen gesture guide closes it.
		case R.id.gesture:
			threadGesture.dismiss();
			break;
		case R.id.dialog_layout:// dialog取消
			popDialog.dismiss();
			break;
		case R.id.dialog_button_ok:// 去登陆
			popDialog.dismiss();
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			mActivity.startActivityForResult(loginIntent,
					Global.SAVE_THREAD_REQUEST_CODE);
			onGoTransition();
			break;
		case R.id.dialog_button_cancle:// dialog取消
			popDialog.dismiss();
			break;
		case R.id.btn_left:
			mActivity.finish();
			break;
		case R.id.load_layout:
			setView();
			break;
		case R.id.title_image:
			if (detailData != null && detailData.getData() != null) {
				if (detailData.getData().getForummsginfo() != null
						&& detailData.getData().getForummsginfo().size() >= 1) {
					openFloorWin();
				}
			}
			break;
		// Reloads from the first post's nofollow URL through the main handler and sets floorToggle
		// after the call; handler case 4 then flips the title and takes the first post's nofollow
		// URL from the data being replaced as urls.
		case R.id.floor:
			if (floorWin != null) {
				floorWin.dismiss();
			}
			setView(detailData.getData().getForummsginfo().get(0).getNofollowUrl(), handler, 0);
			floorToggle = true;
			break;
		case R.id.login_hint:
			goLogin(Global.GET_THREAD_DETAIL_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理dialog的跳转后的回调
	 */
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// Each of the four request codes reloads from the first page only when the result is
		// RESULT_OK; any other result leaves the list as it is.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == Global.REPLY_REQUEST_CODE) {
			setView();// 从第一页开始加载新数据
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == Global.SAVE_THREAD_REQUEST_CODE) {
			setView();
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == Global.OPEN_REPLY_REQUEST_CODE) {
			setView();
		}  else if (resultCode == Activity.RESULT_OK
				&& requestCode == Global.GET_THREAD_DETAIL_REQUEST_CODE) {
			login_hint.setVisibility(View.GONE);
			setView();
		}
	}

	/**
	 * 回复host
	 */
	private void postReplyHost() {
		// Needs at least one loaded post, because the reply target is the first post's reply URL;
		// otherwise a toast asks the user to wait for data.
		if (detailData != null && detailData.getData() != null) {
			if (detailData.getData().getForummsginfo() != null
					&& detailData.getData().getForummsginfo().size() >= 1) {
				Intent intent = new Intent(mContext, ReplyCommentActivity.class);
				Bundle extras = new Bundle();
				extras.putString("replyUrl", detailData.getData().getForummsginfo()
						.get(0).getReplyUrl());
				extras.putString("floor_info", "host");
				intent.putExtras(extras);
				mActivity.startActivityForResult(intent,
						Global.OPEN_REPLY_REQUEST_CODE);
				onGoTransition();
			} else {
				showToastLong(R.string.get_data_before);
			}
		} else {
			showToastLong(R.string.get_data_before);
		}
	}
	
	/**
	 * 回复comment
	 */
	private void postReplyComment(String replyUrl) {
			// Opens the reply screen for one floor, marked "appoint", with
			// OPEN_REPLY_REQUEST_CODE, so a posted reply reloads the thread from page one.
			Intent intent = new Intent(mContext, ReplyCommentActivity.class);
			Bundle extras = new Bundle();
			extras.putString("replyUrl", replyUrl);
			extras.putString("floor_info", "appoint");
			intent.putExtras(extras);
			mActivity.startActivityForResult(intent,
					Global.OPEN_REPLY_REQUEST_CODE);
			onGoTransition();
	}

	/**
	 * 回复host
	 */
	public void onReplyHost() {
		postReplyHost();
	}
	
	/**
	 * 回复comment
	 */
	public void onReplyComment(String replyUrl) {
		postReplyComment(replyUrl);
	}

	/**
	 * 文字大小改变回调处理代码
	 */
	@Override
	public void onSizeChange(String size) {
		if (threadDetailList != null) {
			// getChildCount covers only the rows the list has created on screen; the adapter gets
			// the new size for rows it creates later.
			int childCount = threadDetailList.getChildCount();
			View v;
			for (int i = 0; i < childCount; i++) {
				v = threadDetailList.getChildAt(i);
				if (v instanceof ViewGroup)
					setGroupTxSize((ViewGroup) v, size);
				else if (v instanceof TextView) {
					setTxSize((TextView) v, size);
				}
			}
			// With the first visible position past 1, the header is searched for by its
			// list_header id and resized as well.
			if (threadDetailList.getFirstVisiblePosition() > 1) {
				v = threadDetailList.findViewById(R.id.list_header);
				if (v instanceof ViewGroup)
					setGroupTxSize((ViewGroup) v, size);
				else if (v instanceof TextView) {
					setTxSize((TextView) v, size);
				}
			}
		}
	}

	/**
	 * 遍历ViewGroup设置字体大小
	 * 
	 * @param vg
	 * @param size
	 */
	private void setGroupTxSize(ViewGroup vg, final String size) {
		// Walks the tree depth-first, so TextViews nested at any depth are resized.
		int chilCount = vg.getChildCount();
		View v;
		for (int i = 0; i < chilCount; i++) {
			v = vg.getChildAt(i);
			if (v instanceof ViewGroup)
				setGroupTxSize((ViewGroup) v, size);
			else if (v instanceof TextView) {
				setTxSize((TextView) v, size);
			}
		}
	}

	/**
	 * 设置字体大小
	 * 
	 * @param tv
	 * @param size
	 */
	private void setTxSize(final TextView tv, final String size) {
		// The change is posted to handler and runs later on its queue, not during the tree walk.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The tag picks the dimension family (title, content or any other), and size picks
				// h, l or otherwise m; for example tag "content" with size "x" uses content_m_ts.
				if ("title".equals((String) tv.getTag())) {
					if ("h".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mContext.getResources().getDimension(
										R.dimen.title_h_ts));
					} else if ("l".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mContext.getResources().getDimension(
										R.dimen.title_l_ts));
					} else {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mContext.getResources().getDimension(
										R.dimen.title_m_ts));
					}
				} else if ("content".equals((String) tv.getTag())) {
					if ("h".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
								.getResources().getDimension(
										R.dimen.content_h_ts));
					} else if ("l".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
								.getResources().getDimension(
										R.dimen.content_l_ts));
					} else {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
								.getResources().getDimension(
										R.dimen.content_m_ts));
					}
				} else {
					if ("h".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
								.getResources().getDimension(R.dimen.h_ts));
					} else if ("l".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
								.getResources().getDimension(R.dimen.l_ts));
					} else {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
								.getResources().getDimension(R.dimen.m_ts));
					}
				}
			}

		});
	}

	/**
	 * 登陆dialog
	 * 
	 * @param id
	 */
	private void openLoginDialog(int id) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.btn2_dialog_layout, null);
		LinearLayout dialogTip = (LinearLayout) view
				.findViewById(R.id.dialog_layout);
		dialogTip.setOnClickListener(this);

		Button ok = (Button) view.findViewById(R.id.dialog_button_ok);
		ok.setText(R.string.ok);
		Button quit = (Button) view.findViewById(R.id.dialog_button_cancle);
		quit.setText(R.string.cancle);
		TextView describe = (TextView) view.findViewById(R.id.dialog_content);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(R.string.hint_dialog_title);
		describe.setText(id);

		// A full-screen, focusable popup; tapping the background layout or the cancel button
		// dismisses it.
		popDialog = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popDialog.setBackgroundDrawable(new BitmapDrawable());
		popDialog.showAtLocation((View) mActivity.findViewById(R.id.thread_detail_list),
				Gravity.CENTER_HORIZONTAL, 0, 0);
		popDialog.update();
		ok.setOnClickListener(this);
		quit.setOnClickListener(this);
	}

	/**
	 * 保存到收藏夹
	 */
	public void saveFavorite() {
		if (detailData != null && detailData.getData() != null) {
			if (detailData.getData().getForummsginfo() != null
					&& detailData.getData().getForummsginfo().size() >= 1) {
				// A null favorite URL means the server allows no favorite for this thread, so
				// nothing is posted.
				if (detailData.getFavoriteUrl() == null) {// 不允许收藏的处理
					showToastShort(R.string.not_allowto_save);
				} else {
					// Shared service instance; initService is called with this context before each
					// post, and all results are reported to saveHandler.
					PostFavoriteService postFavoriteService = PostFavoriteService
							.getInstance();
					postFavoriteService.initService(mContext);
					postFavoriteService.postFavorite(saveHandler, detailData);
				}
			} else {
				showToastLong(R.string.get_data_before);
			}
		} else {
			showToastLong(R.string.get_data_before);
		}
	}

	/**
	 * 弹出查看楼主的浮窗
	 */
	private void openFloorWin() {
		View view = mInFlater.inflate(R.layout.floor_pop_win, null);
		TextView floor = (TextView) view.findViewById(R.id.floor);
		floor.setOnClickListener(this);
		// The option offers the mode not currently shown: if the title reads all_thread, the
		// window offers only_author_thread, and otherwise all_thread.
		if (titleImage.getText().toString().equals(
				mContext.getResources().getString(R.string.all_thread))) {
			floor.setText(R.string.only_author_thread);
		} else {
			floor.setText(R.string.all_thread);
		}
		// Fixed width from pop_forumwin_listWidth, placed at the top centre, offset down by
		// popup_padding_top.
		floorWin = new PopupWindow(view, mContext.getResources()
				.getDimensionPixelSize(R.dimen.pop_forumwin_listWidth),
				LayoutParams.WRAP_CONTENT, true);
		floorWin.setBackgroundDrawable(new BitmapDrawable());
		floorWin.showAtLocation((View) mActivity.findViewById(R.id.titlebar), Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, (int) mContext.getResources()
				.getDimension(R.dimen.popup_padding_top));
		floorWin.update();
	}

	// 销毁释放资源
	public void myGc() {
		// Releases the current request so its results are dropped, then clears the image loader
		// and adapter; the next successful load builds a new adapter.
		if (serviceInstance != null) {
			serviceInstance.setCancle(true);
		}
		serviceInstance = null;
		
		BasicAsyncImgLoader.myGc();
		
		if (adapter != null) {
			adapter.myGc();
			adapter = null;
		}

		System.gc();
	}
	
	
	/**
	 * 手势指导
	 */
	public void gesturePW(){
		View view = mInFlater.inflate(R.layout.gesture_layout, null);
		RelativeLayout ges = (RelativeLayout) view.findViewById(R.id.gesture);
		ges.setBackgroundResource(R.drawable.thread_gesture);
		ges.setOnClickListener(this);
		// A full-screen, focusable overlay with the guide image as background; onClick on
		// R.id.gesture dismisses it.
		threadGesture = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		threadGesture.setBackgroundDrawable(new BitmapDrawable());
		threadGesture.showAtLocation((View) mActivity.findViewById(R.id.titlebar),
				Gravity.TOP|Gravity.LEFT, 0, 0);
		threadGesture.setAnimationStyle(R.style.PoppupAlphaAnimation);
		threadGesture.update();
	}

	//长按
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions 0 to 2 are not posts; position minus 3 gives the adapter item, so position 5
		// maps to item 2.
		if (position>2) {
			if(adapter!=null){
				ThreadDetailBean threadDetailBean = (ThreadDetailBean) adapter.getItem(position-3);
				if(threadDetailBean!=null){
					String replyUrl = threadDetailBean.getReplyUrl();
					// Floors with no reply URL, whether null or empty, get no reply tip.
					if(replyUrl!=null && !"".equalsIgnoreCase(replyUrl)){
						openReplyTip(replyUrl,threadDetailList.getPressLocation());
					} 
				}
			}
		}
		// Always returns true, so the long press is consumed even when no tip is shown.
		return true;
	}
	
	//触屏事件监听
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/*
		 * 触屏时通知浮动菜单
		 */
		if (floatMenuView != null) {
			floatMenuView.responseTouch();
		}
		return false;
	}
	
	
	 /*
		 * 浮动菜单点击事件
		 */
		private class ThreadFloatView implements FloatChildMenuLinster {
			@Override
			public void didSelectedItem(FloatMenuItem item, int index) {
				
				// Any open login dialog is closed before a menu item is handled.
				if (popDialog!=null && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				switch (index) {
				case 0:	//回帖大小
					// Cycles the stored size m to h to l to m; txSize is fixed before the checks,
					// so only one branch runs, and a stored value other than these three changes
					// nothing.
					final String txSize = CommonUtil.getDetailTxContentSize(mContext);
					if("m".equals(txSize)){
						onSizeChange("h");
						// The adapter, once the first data has built it, also gets the new size, so
						// rows created later match the rows just resized. The chosen value is saved so
						// it survives restarts, and an adapter built later reads it.
						if (adapter != null) {
							adapter.setTx_size("h");
						}
					    item.setBackgroundResource(R.drawable.ftexth);
					    CommonUtil.saveDetailTxContentSize(mContext, "h");
					  }
					  if("h".equals(txSize)){
						  onSizeChange("l");
						  if (adapter != null) {
						  	adapter.setTx_size("l");
						  }
						  item.setBackgroundResource(R.drawable.ftextl);
						  CommonUtil.saveDetailTxContentSize(mContext, "l");
					  }
					 if("l".equals(txSize)){
						 onSizeChange("m");
						 if (adapter != null) {
						 	adapter.setTx_size("m");
						 }
						 item.setBackgroundResource(R.drawable.ftextm);
						 CommonUtil.saveDetailTxContentSize(mContext, "m");
					}
					break;
				case 1:
					postReplyHost();
					break;
				case 2:
					saveFavorite();
					break;
				case 3:
					// Scrolls back to the top of the list.
					threadDetailList.setSelection(0);
					break;
				}
			}
		}
		
		/**
		 * 弹出回复该楼的浮层
		 */
		private void openReplyTip(final String repleyUrl,int[] location) {
			View view = mInFlater.inflate(R.layout.reply_floor_tip, null);
			TextView reply = (TextView) view.findViewById(R.id.reply_floor_tip);
			reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tip is closed before the reply screen opens, so it does not remain over
					// the list.
					if(replyTip.isShowing()){
						replyTip.dismiss();
					}
					onReplyComment(repleyUrl);
				}
			});
			replyTip = new PopupWindow(view,LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			replyTip.setBackgroundDrawable(new BitmapDrawable());
			//窗体高度
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int winHeight = dm.heightPixels;
			// With bottom gravity the y offset is measured from the screen bottom; on an 800 px
			// screen a press at y 500 gives an offset of 300, so the tip's bottom sits at the
			// press point.
			replyTip.showAtLocation((View) ((Activity)mContext).findViewById(R.id.titlebar), Gravity.BOTTOM | Gravity.LEFT, location[0],
					winHeight - location[1]);
			replyTip.update();
		}
}
