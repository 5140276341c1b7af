/*
 * Turns the main area into a search screen: the title bar becomes a text field, and the right
 * button runs a query whose posts fill a pull-to-refresh list. setView creates the SearchService
 * and requests the search info first; its result is kept in data and passed, with the trimmed
 * text, to every later query. New queries and retries go to handler, pull-to-refresh goes to
 * refreshHandler, which replaces the list, and paging goes to loadHandler, which appends to the
 * shared searchData.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.adapter.MyPostThreadListAdapter;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.SearchInfoDataBean;
import com.torvivex.client.bean.SearchResultBean;
import com.torvivex.client.service.SearchService;

import java.util.List;

public class SearchView extends BaseView {

	private SearchService serviceInstance;

	private CustomListView searchlistView;

	private MyPostThreadListAdapter listAdapter;

	/**
	 * Search info from getData; code 5 resets it to null, and that null is then passed to later
	 * queries as is.
	 */
	private SearchInfoDataBean data = null;
	
	private SearchResultBean searchData = null;

	public void initView(Context context, LinearLayout mainView) {
		super.initView(context);

		mainView.removeAllViews();
		View searchView = LayoutInflater.from(context).inflate(R.layout.search_view, null);
		mainView.addView(searchView);
		
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setImageResource(R.drawable.back);
		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setBackgroundResource(R.drawable.search_selector);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setVisibility(View.GONE);
		title_edit = (EditText) mActivity.findViewById(R.id.title_edit);
		title_edit.setVisibility(View.VISIBLE);
		
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		
		searchlistView = (CustomListView) mActivity.findViewById(R.id.custom_listview);
		searchlistView.setonRefreshListener(refreshListener);
		searchlistView.setonLoadListener(loadListener);

	}

	/**
	 * Each result with rows (code 7) builds a fresh adapter rather than updating the old one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1 :// 开始请求数据
				showLoadingView();
				break;
			case 2:
				loadingErrorView();
				break;
			case 4 :
				data = (SearchInfoDataBean) msg.obj;
				break;
			case 5 :
				data = null;
				break;
			case 7 :
				// 显示帖子列表
				searchData = (SearchResultBean) msg.obj;
				List<PostsBean> listData = searchData.getData().getForumlist();
				// A null or empty forumlist is turned into code 8, which shows the same error view
				// as a failed request (code 2).
				if (listData != null && listData.size() > 0) {
					dismissLoadingView();
					listAdapter = new MyPostThreadListAdapter(mContext, listData);
					searchlistView.setAdapter(listAdapter);
				} else {
					// 显示无数据界面
					handler.sendEmptyMessage(8);
				}
				break;
			case 8 :
				loadingErrorView();
				break;
			}
		}
	};

	private Handler refreshHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2: {
				searchlistView.onRefreshComplete();
				break;
			}
			case 7: {
				searchData = (SearchResultBean) msg.obj;
				if (listAdapter == null) {
					listAdapter = new MyPostThreadListAdapter(mContext, searchData.getData().getForumlist());
					searchlistView.setAdapter(listAdapter);
				} else {
					listAdapter.notifyList(searchData.getData().getForumlist());
				}
				searchlistView.onRefreshComplete();
				break;
			}
			case 8: {
				searchlistView.onRefreshComplete();
				break;
			}
			}
		}
	};

	private Handler loadHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2: {
				searchlistView.onLoadError();
				break;
			}
			case 7: {
				SearchResultBean sData = (SearchResultBean) msg.obj;
				if (searchData != null) {
					// Appends the new page's posts and adopts its page info, so the next onLoad
					// checks the newer hasNext flag.
					searchData.getData().getForumlist().addAll(sData.getData().getForumlist());
					searchData.getData().setPageinfo(sData.getData().getPageinfo());
					listAdapter.notifyList(searchData.getData().getForumlist());
				} else {
					searchData = sData;
					listAdapter = new MyPostThreadListAdapter(mContext, searchData.getData().getForumlist());
					searchlistView.setAdapter(listAdapter);
				}
				searchlistView.onLoadComplete();
				break;
			}
			case 8: {
				searchlistView.onLoadError();
				break;
			}
			}
		}
	};

	private CustomListView.OnRefreshListener refreshListener = new CustomListView.OnRefreshListener() {

		public void onRefresh() {
			// Refresh repeats the query with the field's current trimmed text, which may differ
			// from the text of the shown results.
			serviceInstance.searchData(refreshHandler, data, title_edit.getText().toString().trim());
		}

	};

	private CustomListView.OnLoadListener loadListener = new CustomListView.OnLoadListener() {

		public void onLoad() {

			// Reads searchData from an earlier successful query; paging continues only when
			// hasNext equals the string "1", otherwise the list is told loading is over.
			PageInfo pageinfo = searchData.getData().getPageinfo();
			if (pageinfo == null || !"1".equals(pageinfo.getHasNext())) {
				searchlistView.onLoadOver();
			} else {
				serviceInstance.searchData(loadHandler, data, title_edit.getText().toString().trim());
			}

		}
	};

	public void setView() {

		this.serviceInstance = new SearchService(mContext);
		serviceInstance.getData(handler);

	}

	/**
	 * Both the retry area and the search button start a new query through searchData.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_layout:
			this.searchData();
			break;

		case R.id.btn_right:
			this.searchData();
			break;
		}

	}
	
	private void searchData() {
		// Whitespace-only input trims to empty and gets a toast instead of a request.
		if ("".equals(title_edit.getText().toString().trim())) {
			showToastShort(R.string.search_no_input);
		} else {
			serviceInstance.searchData(handler,data, title_edit.getText().toString().trim());
		}
	}

	public void myGc() {
		
	}
}
