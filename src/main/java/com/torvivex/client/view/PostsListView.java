/*
 * Shows one forum's post list with pull-to-refresh, page-by-page loading and a popup for switching
 * to a sub-forum. Every load goes through the shared PostService: initService sets the parent and
 * target URL, then initData sends results to one of three handlers. The handler passed decides
 * whether the data replaces the list, refreshes it or appends a page. p_url stays the forum the
 * view was opened with, while c_url tracks the sub-forum shown now and is what a retry or reload
 * fetches. mData holds the sub-forum list from the first successful load and is shared by the
 * popup adapter and the empty-forum fallback.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity.PostMsgActivity;
import com.torvivex.client.activity.R;
import com.torvivex.client.activity.ThreadDetailActivity;
import com.torvivex.client.adapter.PostsListAdapter;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.service.PostService;

import java.util.List;
import java.util.Map;

public class PostsListView extends BaseView implements AdapterView.OnItemClickListener{

	private PullToRefreshPostsListView postslistView;
	private View title_bar;
	private LayoutInflater inflater;
	private TextView title_image;
	private TextView title_text;
	private PopupWindow subForumWin;
	private PopupWindow morePW;
	
	/**
	 * Set only by the first successful load in handler and never replaced after that; the
	 * empty-forum fallback removes entries from its front.
	 */
	private List<HomeChildren> mData;
	
	private PostService postService;
	
	/**
	 * Set once in initView; c_url starts equal to it and changes when a sub-forum is picked or an
	 * empty head entry is skipped.
	 */
	private String p_url;
	private String c_url;
	/**
	 * Latest data; loadHandler appends into its forum list, so it holds every page loaded since
	 * the last full load or refresh.
	 */
	private PostsDataBean postsData = null;
	private PostsListAdapter postsAdapter;
	
	/**
	 * True until handler first receives data; until then the compose button only shows a toast,
	 * since postdatainfo comes from postsData.
	 */
	private boolean noDataTrack = true;

	/**
	 * Receives the results of full loads (first open, retry, sub-forum switch, return from login
	 * or posting) and also runs the title bar animation.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoadingView();
				break;
			// Codes 2, 5, 6 and 7 all show the error view; 6 and 7 also put the sent text into
			// load_tv, and only 6 offers the login link.
			case 2:
				loadingErrorView();
				break;
			case 4:
				postsData = (PostsDataBean) msg.obj;
				noDataTrack = false;
				// The first load decides the title: with no sub-forums a plain title is shown,
				// otherwise title_image becomes the popup trigger.
				if(mData == null){
					mData = postsData.getSubforumlist();
					if(mData.size() < 1){
						title_image.setVisibility(View.GONE);
						title_text.setText(R.string.all_forum);
						title_text.setVisibility(View.VISIBLE);
					}else{
						title_image.setVisibility(View.VISIBLE);
					}
				}
				// Trace: the head sub-forum has URL U, c_url is U (the head was picked), and it
				// returns no posts; the head is removed and the next one is fetched, repeating
				// until one has posts or mData runs out.
				if(postsData.getForumlist().size() < 1){
					// A sub-forum the user chose, not the head entry, shows as empty.
					if(mData.size() < 1 || !c_url.equals(mData.get(0).getUrls())){
						loadingEmptyView();
						break;
					}
					// Empty head entry with sub-forums left: drop it and retry with the next one.
					// Forum bodies are kept in mData, so a forum whose body has no posts falls
					// through to its first sub-forum.
					mData.remove(0);
					if(mData.isEmpty()){
						loadingEmptyView();
						break;
					}
					HomeChildren child = mData.get(0);
					title_image.setText(child.getTitle());
					c_url = child.getUrls();
					// p_url stays the parent; the result comes back into this same case, and the
					// break leaves the loading view up meanwhile.
					postService.initService(mContext, p_url, c_url);
					postService.initData(handler);
					break;
				}

				dismissLoadingView();
				
				// The adapter is created once and then refilled, so the list keeps one adapter
				// across sub-forum switches and refreshes.
				if(postsAdapter == null){
					postsAdapter = new PostsListAdapter(mContext,postsData.getForumlist());
					postslistView.setAdapter(postsAdapter);
				}else{
					postsAdapter.notifyList(postsData.getForumlist());
				}
				
				// Jump to the top after every full load, so a sub-forum switch never opens partway
				// down the old list, and let the new list load its next pages.
				postslistView.setSelection(0);
				postslistView.onLoadComplete();
				postslistView.setVisibility(View.VISIBLE);
				break;
			case 5:
				loadingErrorView();
				break;
			case 6:
				loadingErrorView();
				String hintMsg = (String) msg.obj;
				load_tv.setText(hintMsg);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 7:
				loadingErrorView();
				hintMsg = (String) msg.obj;
				load_tv.setText(hintMsg);
				break;
			case 4097:
				//标题栏滑入显示
				TranslateAnimation tlAnim = new TranslateAnimation(0, 0, -title_bar.getHeight(), 0);
				tlAnim.setDuration(200);
				tlAnim.setStartOffset(0);
				tlAnim.setFillAfter(true);
				title_bar.startAnimation(tlAnim);
				break;
			// Slides the bar up by its own height, and fill-after keeps it off screen until 4097
			// slides it back.
			case 4098:
				tlAnim = new TranslateAnimation(0, 0, 0, -title_bar.getHeight());
				tlAnim.setDuration(200);
				tlAnim.setStartOffset(0);
				tlAnim.setFillAfter(true);
				title_bar.startAnimation(tlAnim);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Pull-to-refresh results replace the list with the first page of c_url but leave mData, the
	 * title and noDataTrack as they are. Codes 2 and 5 only end the refresh, and any other code is
	 * ignored.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2:
				postslistView.onRefreshComplete();
				break;
			case 4:
				postsData = (PostsDataBean) msg.obj;
				if(postsAdapter == null){
					postsAdapter = new PostsListAdapter(mContext,postsData.getForumlist());
					postslistView.setAdapter(postsAdapter);
				}else{
					postsAdapter.notifyList(postsData.getForumlist());
				}
				
				postslistView.onRefreshComplete();
				break;
			case 5:
				postslistView.onRefreshComplete();
				break;
			}
		}
	};
	
	/**
	 * Next-page results are appended to postsData's list, and its pageinfo is taken, so the next
	 * onLoad asks for the page after. Example: 20 shown plus a page of 20 gives 40, and that
	 * page's hasNext decides whether loading goes on.
	 */
	private Handler loadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2:
				postslistView.onLoadError();
				break;
			case 4:
				PostsDataBean pData = (PostsDataBean) msg.obj;
				if(postsData != null){
					postsData.getForumlist().addAll(pData.getForumlist());
					postsData.setPageinfo(pData.getPageinfo());
					postsAdapter.notifyList(postsData.getForumlist());
				}else{
					// With no stored data yet, the fetched page becomes the whole list and gets a
					// new adapter.
					postsData = pData;
					postsAdapter = new PostsListAdapter(mContext,postsData.getForumlist());
					postslistView.setAdapter(postsAdapter);
				}
				
				postslistView.onLoadComplete();
				break;
			case 5:
				postslistView.onLoadError();
				break;
			}
		}
	};
	
	private PullToRefreshPostsListView.OnRefreshListener refreshListener = new PullToRefreshPostsListView.OnRefreshListener(){
		public void onRefresh() {
			postService.initService(mContext, p_url, c_url);
			postService.initData(refreshHandler);
		}
	};
	
	private PullToRefreshPostsListView.OnLoadListener loadListener = new PullToRefreshPostsListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// hasNext is compared as the string "1"; a missing pageinfo or any other value ends
			// paging. The next-page URL is the target for this call only, so c_url still names the
			// sub-forum for refreshes.
			PageInfo pageinfo = postsData.getPageinfo();
			if(pageinfo != null && "1".equals(pageinfo.getHasNext())){
				postService.initService(mContext, p_url, pageinfo.getNextPageUrl());
				postService.initData(loadHandler);
			}else{
				postslistView.onLoadOver();
			}
		}
	};
	
	private PullToRefreshPostsListView.OnHideOrShowListener hideOrShowListener = new PullToRefreshPostsListView.OnHideOrShowListener() {
		
		@Override
		public void onHideOrShowBar(int type) {
			// Type 1 hides the title bar and any other value shows it; both are posted to handler
			// rather than animated here.
			if(type == 1){
				handler.sendEmptyMessage(4098);
			}else{
				handler.sendEmptyMessage(4097);
			}
		}
	};
	
	/**
	 * Must run before setView, which reads p_url and c_url. The title widgets start hidden because
	 * only the first load in handler knows whether the forum has sub-forums.
	 */
	public void initView(Context context, String urls) {
		super.initView(context);
		mActivity.setContentView(R.layout.posts_list_view);
		p_url = urls;
		c_url = p_url;
		
		inflater = LayoutInflater.from(mContext);
		
		title_bar = mActivity.findViewById(R.id.title_bar);
		
		postslistView = (PullToRefreshPostsListView) mActivity.findViewById(R.id.posts_listview);
		postslistView.setonRefreshListener(refreshListener);
		postslistView.setonLoadListener(loadListener);
		postslistView.setOnHideOrShowListener(hideOrShowListener);
		postslistView.setOnItemClickListener(this);
		postslistView.setLongClickable(true);  
		
		title_image = (TextView) mActivity.findViewById(R.id.title_image);
		title_image.setVisibility(View.GONE);
		
		title_text = (TextView) mActivity.findViewById(R.id.title_text);
		title_text.setVisibility(View.GONE);
		
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		
		ImageView mainBtbLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		
		TextView barMsgCount = (TextView) mActivity.findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);
		
		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		rightBtn.setImageResource(R.drawable.talk);
		rightBtn.setBackgroundResource(R.drawable.barbut_selector);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		title_image.setOnClickListener(this);
		
		topView = (LinearLayout) mActivity.findViewById(R.id.top_view);
		
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		
		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		// setFlags replaces every paint flag with the underline flag alone.
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
	}
	
	/**
	 * Fetches c_url, not p_url, so a retry or a reload after login or posting stays on the chosen
	 * sub-forum; the result goes to handler as a full load.
	 */
	public void setView() {
		postService = PostService.getInstance();
		postService.initService(mContext, p_url, c_url);
		postService.initData(handler);
	}

	/**
	 * Only RESULT_OK from the login screen or the compose screen reloads; other results leave the
	 * list as it was.
	 */
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == Global.GET_POSTS_REQUEST_CODE){
			login_hint.setVisibility(View.GONE);
			setView();
		}else if(resultCode == Activity.RESULT_OK && requestCode == Global.OPEN_POST_REQUEST_CODE){
			setView();
		}
	}
	
	/**
	 * Builds a new PopupWindow on each open but reuses one adapter over mData, so popup positions
	 * match mData indexes even after the fallback has removed entries.
	 */
	private void openSubForumWin(){
		View view = inflater.inflate(R.layout.sub_forum_pop_win,null);
		ListView sub_forum_list = (ListView) view.findViewById(R.id.sub_forum_list);
		
		if(subAdapter == null){
			subAdapter = new SubForumListAdapter();
		}
		sub_forum_list.setAdapter(subAdapter);
		sub_forum_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				subForumWin.dismiss();
				// Hides the old list until handler shows the new sub-forum's posts; the chosen
				// entry's URL becomes c_url.
				postslistView.setVisibility(View.GONE);
				HomeChildren child = mData.get(position);
				title_image.setText(child.getTitle());
				c_url = child.getUrls();
				postService.initService(mContext, p_url, c_url);
				postService.initData(handler);
			}
		});
		
		subForumWin = new PopupWindow(view,(int) mContext.getResources().getDimension(R.dimen.pop_forumwin_listWidth),
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		subForumWin.setBackgroundDrawable(new BitmapDrawable());
		subForumWin.showAtLocation((View) mActivity.findViewById(R.id.title_bar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) mContext.getResources().getDimension(R.dimen.popup_padding_top));
		subForumWin.setAnimationStyle(R.style.PoppupAlphaAnimation);
		subForumWin.update();
	}
	
	private SubForumListAdapter subAdapter;
	/**
	 * Lists the sub-forum titles in mData, one centred TextView per row built in code instead of
	 * inflated.
	 */
	private class SubForumListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(0): new Object();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public final class ViewHolder{
			public TextView tv;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A row is built only when none is recycled, and its holder is kept in the tag; only
			// the text is set for each position.
			if(convertView == null){
				viewholder = new ViewHolder();
				
				convertView = new TextView(mContext);
				viewholder.tv = (TextView) convertView;
				viewholder.tv.setPadding(6,20,6,20);
				viewholder.tv.setGravity(Gravity.CENTER);
				viewholder.tv.setTextSize(17);
				viewholder.tv.setTextColor(mContext.getResources().getColor(R.color.popup_word));
				convertView.setTag(viewholder);
			}
			viewholder = (ViewHolder) convertView.getTag();
			TextView tv = viewholder.tv;
			
			HomeChildren child = mData.get(position);
			tv.setText(child.getTitle());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_hint:
			goLogin(Global.GET_POSTS_REQUEST_CODE);
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.load_layout:
			setView();
			break;
		case R.id.btn_right:
			if(noDataTrack){
				showToastLong(R.string.get_data_before);
				return;
			}
			// Started for a result, so a successful post reloads this list through onViewResult.
			Intent intent = new Intent(mContext,PostMsgActivity.class);
			intent.putExtra("postdatainfo", postsData.getPostdatainfo());
			mActivity.startActivityForResult(intent,Global.OPEN_POST_REQUEST_CODE);
			onGoTransition();
			break;
		case R.id.title_image:
			// The popup reads mData, which exists only after data has loaded.
			if(postsData != null){
				openSubForumWin();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: a tap at list position 3 reads adapter item 1, since the adapter index is the
		// position minus 2.
		Map<String,Object> map = postsAdapter.getItem(position - 2);
		PostsBean pb = (PostsBean) map.get("pb");
		
		// Only the first tap marks the row read in its map and recolours the title at once.
		boolean isClick = (Boolean) map.get("isClick");
		if(!isClick){
			map.put("isClick", true);
			TextView title = (TextView) view.findViewById(R.id.post_title);
			title.setTextColor(mContext.getResources().getColor(R.color.post_title_click));
		}
		
		// Saves the post locally as a "read" entry keyed by its URL, with the current time in
		// milliseconds, and calls ControlTableCount after each insert.
		CacheBean cBean = new CacheBean();
		cBean.setCid(pb.getUrls());
		cBean.setJsonData(pb.toString());
		cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cBean.setType("read");
		ForumDBService.insertData(cBean);
		ForumDBService.ControlTableCount();
		
		Intent intent = new Intent(mContext,ThreadDetailActivity.class);
		intent.putExtra("urls", pb.getUrls());
		intent.putExtra("postTitle", pb.getTitle());
		mActivity.startActivity(intent);
		onGoTransition();
	}
}
