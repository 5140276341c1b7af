/*
 * A ListView that adds pull-to-refresh, load-more, title-bar hide/show and right-swipe detection.
 * dispatchTouchEvent sees every event first: it tracks vertical direction changes for the bar
 * listener and catches a mostly horizontal right swipe on release. onTouchEvent drives the header
 * through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, but only when a refresh
 * listener is set. Scroll-idle and footer clicks drive a separate load state. Callers end each
 * cycle with onRefreshComplete or onLoadComplete, onLoadError or onLoadOver.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表，也是PullToRefreshPostsListView、PullToRefreshRightListView和
 * MyInfoListView的基类。
 * 
 * Built-in header rows: the refresh header, plus (when the list is built with barSpace) a spacer the
 * title bar's height that sits above it. The spacer is 0 high until an OnHideOrShowListener is set,
 * because only then does the title bar slide over the list. So this class and PullToRefreshPostsListView
 * have 2 header rows, the other two have 1; callers subtract that count from item positions.
 * The load-more footer comes after the adapter's rows, once an OnLoadListener is set.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	/** 下拉刷新 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多 */
	public interface OnLoadListener {
		void onLoad();
	}

	/** type 1 隐藏标题栏，0 显示 */
	public interface OnHideOrShowListener {
		void onHideOrShowBar(int type);
	}

	/** 从左向右滑动 */
	public interface OnSlideToRightListener {
		void onSlideToRight();
	}

	// 下拉头的状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与下拉头位移之比
	private static final int RATIO = 2;

	// 底部加载的状态
	private static final int LOAD_NORMAL = 0;
	private static final int LOADING = 1;
	private static final int LOAD_ERROR = 2;
	private static final int LOAD_OVER = 3;

	private View barSpace;
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private View footView;
	private ProgressBar loadProgressBar;
	private TextView loadMoreView;

	private int state = DONE;
	private int loadState = LOAD_NORMAL;
	// 本次触摸是否已记下下拉起点
	private boolean isRecored;
	private int startY;

	private boolean barHidden;
	/**
	 * This is the Y where the last direction change was reported. Movement is measured from here,
	 * not from the DOWN point.
	 */
	private float lastMoveY;
	private float downX, downY;
	/**
	 * A new array is made on each DOWN, so an array returned earlier by getPressLocation is not
	 * overwritten.
	 */
	private int[] pressLocation = new int[2];
	private int touchSlop;
	/**
	 * This is the smallest horizontal travel, in pixels, that counts as a right swipe.
	 */
	private int slideMinDistance;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private OnHideOrShowListener hideOrShowListener;
	private OnSlideToRightListener slideToRightListener;

	public CustomListView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	/**
	 * @param withBarSpace whether a spacer row for an overlaying title bar comes before the refresh
	 *            header
	 */
	protected CustomListView(Context context, AttributeSet attrs, boolean withBarSpace) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The system touch slop filters small jitter out of the hide/show detection.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		slideMinDistance = getResources().getDimensionPixelSize(R.dimen.fing_min_distance);

		if (withBarSpace) {
			barSpace = new View(context);
			barSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			addHeaderView(barSpace, null, false);
		}

		headView = (LinearLayout) inflater.inflate(R.layout.drop_down_to_refresh_list_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		setLastUpdated();
		// The header is measured with UNSPECIFIED specs to get its natural height before any
		// layout pass. That height sets both how far it hides and how far a pull must go before
		// release refreshes.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// 负的上边距把下拉头收起
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
		setHeaderDividersEnabled(false);

		// The footer is built now but added only in setonLoadListener.
		footView = inflater.inflate(R.layout.listfooter_more, this, false);
		loadProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView = (TextView) footView.findViewById(R.id.load_more);
		footView.setOnClickListener(this);

		// The arrow turns 180° around its centre in 250 ms and keeps the final angle. The reverse
		// turn takes 200 ms.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
		// 有加载监听才加上底部
		if (getFooterViewsCount() == 0) {
			// The count check keeps a second call from adding the footer twice.
			addFooterView(footView, null, false);
		}
	}

	public void setOnHideOrShowListener(OnHideOrShowListener hideOrShowListener) {
		this.hideOrShowListener = hideOrShowListener;
		if (barSpace != null) {
			// 标题栏盖在列表上，留出它的高度
			barSpace.getLayoutParams().height = hideOrShowListener != null ? getResources()
					.getDimensionPixelSize(R.dimen.title_height) : 0;
			barSpace.requestLayout();
		}
	}

	public void setOnSlideToRightListener(OnSlideToRightListener slideToRightListener) {
		this.slideToRightListener = slideToRightListener;
	}

	/** 最近一次按下的屏幕坐标 {x, y} */
	public int[] getPressLocation() {
		return pressLocation;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastMoveY = downY;
			pressLocation = new int[] { (int) ev.getRawX(), (int) ev.getRawY() };
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastMoveY;
			// For example, with a slop of 8 px, a 10 px move up reports hide once. Further upward
			// moves send nothing until the direction reverses by more than the slop.
			if (Math.abs(dy) > touchSlop) {
				// 手指上移隐藏标题栏，下移显示；只在方向改变时通知
				boolean hide = dy < 0;
				if (hide != barHidden && hideOrShowListener != null) {
					hideOrShowListener.onHideOrShowBar(hide ? 1 : 0);
				}
				barHidden = hide;
				lastMoveY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// The swipe needs a rightward travel above slideMinDistance and at least twice as much
			// horizontal as vertical movement. For example, dx 120 with dy 40 passes, since 120 >
			// 80.
			if (slideToRightListener != null && dx > slideMinDistance
					&& Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
				// 横向右滑：取消这次触摸，不再当作点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// Sending CANCEL through the normal path clears pressed rows and reaches
				// onTouchEvent, which handles CANCEL the same way as UP.
				super.dispatchTouchEvent(ev);
				slideToRightListener.onSlideToRight();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The origin is recorded only when the list is at its top. A drag that starts
				// mid-list picks it up on the first MOVE after reaching the top.
				if (isAtTop()) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecored && isAtTop()) {
					isRecored = true;
					startY = y;
				}
				if (isRecored && state != REFRESHING) {
					// For example, a 120 px drag passes 60 to onPull. The header does not move
					// while a refresh is running.
					onPull((y - startY) / RATIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing past the threshold starts the refresh. Releasing short of it hides the
				// header again, and a header that was already DONE stays as it is.
				if (state == RELEASE_TO_REFRESH) {
					changeHeadState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					changeHeadState(DONE);
				}
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 列表是否停在最顶端 */
	private boolean isAtTop() {
		// The first child's top is compared with the top padding, so a partly scrolled first row
		// does not count as the top. An empty list never counts.
		return getChildCount() > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	/** 下拉了distance像素：过了下拉头高度即可松开刷新 */
	private void onPull(int distance) {
		// Dragging back up to or above the start point collapses the header.
		if (distance <= 0) {
			if (state != DONE) {
				changeHeadState(DONE);
			}
			return;
		}
		int newState = distance >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		if (newState != state) {
			changeHeadState(newState);
		}
		// The top padding exposes as much header as the pull distance. For example, with a 60 px
		// header, a pull of 30 sets -30 and shows half of it, and a pull of 90 sets +30 and shows
		// a gap above it.
		headView.setPadding(0, distance - headContentHeight, 0, 0);
	}

	/**
	 * oldState is kept so that the reverse arrow animation plays only when moving back from
	 * RELEASE_TO_REFRESH to PULL_TO_REFRESH.
	 */
	private void changeHeadState(int newState) {
		int oldState = state;
		state = newState;
		switch (newState) {
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.drop_down_to_refresh_list_pull_tips);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText(R.string.drop_down_to_refresh_list_pull_tips);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText(R.string.drop_down_to_refresh_list_release_tips);
			break;
		case REFRESHING:
			// Zero padding keeps the full header showing while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.drop_down_to_refresh_list_refreshing_tips);
			break;
		}
	}

	private void setLastUpdated() {
		lastUpdatedTextView.setText(getResources().getString(R.string.drop_down_to_refresh_list_refresh_view_tips)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/** 刷新结束（成功或失败）：收起下拉头 */
	public void onRefreshComplete() {
		// This also runs after a failed refresh, so the time shown is when the last refresh ended.
		setLastUpdated();
		changeHeadState(DONE);
		// An error or "all loaded" footer is reset after a refresh, so new data can be loaded
		// again. A load that is still running keeps its state.
		if (loadState != LOADING) {
			changeLoadState(LOAD_NORMAL);
		}
	}

	/** 开始加载更多：正在加载、正在刷新（两者共用调用者的服务）或列表还没有数据时不触发 */
	private void startLoad() {
		if (loadListener == null || loadState == LOADING || state == REFRESHING || getAdapter() == null
				|| getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		changeLoadState(LOADING);
		loadListener.onLoad();
	}

	private void changeLoadState(int newState) {
		loadState = newState;
		// The progress bar shows only while loading. The other states show text only.
		loadProgressBar.setVisibility(newState == LOADING ? View.VISIBLE : View.GONE);
		switch (newState) {
		case LOAD_NORMAL:
			loadMoreView.setText(R.string.load_more);
			break;
		case LOADING:
			loadMoreView.setText(R.string.load_ing);
			break;
		case LOAD_ERROR:
			loadMoreView.setText(R.string.load_error);
			break;
		case LOAD_OVER:
			loadMoreView.setText(R.string.load_over);
			break;
		}
	}

	public void onLoadComplete() {
		changeLoadState(LOAD_NORMAL);
	}

	public void onLoadError() {
		changeLoadState(LOAD_ERROR);
	}

	/** 已全部加载；再滑到底部时仍会询问调用者，换了数据后可以继续加载 */
	public void onLoadOver() {
		changeLoadState(LOAD_OVER);
	}

	@Override
	public void onClick(View v) {
		// 点击底部：加载更多，失败后重试
		startLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部时自动加载；失败后只在点击时重试
		if (scrollState == SCROLL_STATE_IDLE && loadState != LOAD_ERROR
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
