/*
 * Shows a forum post list in a pull-to-refresh list, fetched through the shared RigthService, and
 * opens a thread when a row is tapped. initView must run first to store the URLs and wire the
 * list, then setView starts the first fetch, whose results come back to handler. Pulling down
 * refetches web_url into refreshHandler, which replaces the list, while reaching the end fetches
 * the page's next URL into loadHandler, which appends to it. All three handlers share postsData
 * and rightListAdapter, so whichever result arrives first creates the adapter and later ones only
 * update it.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.activity.ThreadDetailActivity;
import com.torvivex.client.adapter.RightListAdapter;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.service.RigthService;

import java.util.Map;

public class RightListView extends BaseView implements AdapterView.OnItemClickListener {

	private PullToRefreshRightListView listView;

	private RightListAdapter rightListAdapter;

	/**
	 * Holds the list currently shown plus its page info; refresh results replace it and paging
	 * results append to it, so onLoad reads the next-page URL from whichever result came last.
	 */
	private PostsDataBean postsData = null;

	private String web_url, thread_url;

	private RigthService rigthService;

	/**
	 * Receives results of the first load and of retries: code 1 shows the loading view, 4 carries
	 * a PostsDataBean, 5 shows the error view, and 6 carries a message text for a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoadingView();
				break;
			case 4:
				postsData = (PostsDataBean) msg.obj;
				// An empty first page only dismisses the loading view and shows a toast; the list
				// is not made visible.
				if (postsData.getForumlist().size() < 1) {
					dismissLoadingView();
					showToastLong(R.string.load_empty_data);
				} else {
					dismissLoadingView();
					if (rightListAdapter == null) {
						rightListAdapter = new RightListAdapter(mContext, postsData.getForumlist());
						listView.setAdapter(rightListAdapter);
						
					} else {
						rightListAdapter.notifyList(postsData.getForumlist());
					}
					// Jump back to the top because the list content was replaced, and let the new
					// list load its next pages.
					listView.setSelection(0);
					listView.onLoadComplete();
					listView.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				loadingErrorView();
				break;
			case 6:
				showToastShort((String) msg.obj);
				break;
			}
		}
	};

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				listView.onRefreshComplete();
				break;
			case 4:
				postsData = (PostsDataBean) msg.obj;

				if (rightListAdapter == null) {
					rightListAdapter = new RightListAdapter(mContext, postsData.getForumlist());
					listView.setAdapter(rightListAdapter);
				} else {
					rightListAdapter.notifyList(postsData.getForumlist());
				}
				listView.onRefreshComplete();
				break;
			case 5:

				listView.onRefreshComplete();
				break;
			}

		}

	};

	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				listView.onLoadError();
				break;
			case 4:
				PostsDataBean pData = (PostsDataBean) msg.obj;
				if (postsData != null) {
					// The new page's rows are appended to the existing list and its page info
					// replaces the old one, so the next onLoad follows the newer next-page URL.
					postsData.getForumlist().addAll(pData.getForumlist());
					postsData.setPageinfo(pData.getPageinfo());
					rightListAdapter.notifyList(postsData.getForumlist());
				} else {
					postsData = pData;
					rightListAdapter = new RightListAdapter(mContext, postsData.getForumlist());
					listView.setAdapter(rightListAdapter);
				}
				listView.onLoadComplete();
				break;
			case 5:

				listView.onLoadError();
				break;
			}

		}

	};

	private PullToRefreshRightListView.OnRefreshListener refreshListener = new PullToRefreshRightListView.OnRefreshListener() {

		public void onRefresh() {
			rigthService.initService(mContext, web_url, thread_url);
			rigthService.initData(refreshHandler);
		}

	};

	private PullToRefreshRightListView.OnLoadListener loadListener = new PullToRefreshRightListView.OnLoadListener() {

		public void onLoad() {
			// Paging reads postsData set by an earlier load. More pages exist only when hasNext is
			// exactly the string "1"; a null pageinfo or any other value, such as "0", ends
			// paging.
			PageInfo pageinfo = postsData.getPageinfo();
			if (pageinfo == null || !"1".equals(pageinfo.getHasNext())) {
				listView.onLoadOver();
			} else {
				// The singleton service is re-pointed at the next page URL each time, so
				// initService must come before initData.
				rigthService.initService(mContext, pageinfo.getNextPageUrl(), thread_url);
				rigthService.initData(loadHandler);
			}
		}

	};

	public void initView(Context context, String web_url, String thread_url, PullToRefreshRightListView list) {
		super.initView(context);
		this.web_url = web_url;
		this.thread_url = thread_url;
		this.listView = list;
		listView.setonRefreshListener(refreshListener);
		listView.setonLoadListener(loadListener);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		
		load_layout = (LinearLayout) mActivity.findViewById(R.id.right_load_data);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.right_load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.right_load_tv);
		load_layout.setOnClickListener(this);
	}

	public void setView() {
		// The refresh and load listeners use rigthService, so setView must run before the user can
		// pull down or scroll to the end.
		rigthService = RigthService.getInstance();
		rigthService.initService(mContext, web_url, thread_url);
		rigthService.initData(handler);
	}

	public void onClick(View v) {

		switch (v.getId()) {

		// Tapping the load area, which initView registered, reruns setView and so retries the
		// first fetch.
		case R.id.right_load_data:
			setView();
			break;

		}
	}

	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is one above the adapter index, so position 1 reads the adapter's
		// first item.
		Map<String, Object> map = rightListAdapter.getItem(position -1);
		PostsBean pb = (PostsBean) map.get("pb");
		boolean isClick = (Boolean) map.get("isClick");
		// Marking the row in its adapter map keeps the clicked colour when the row is redrawn,
		// while the colour change here shows it at once.
		if (!isClick) {
			map.put("isClick", true);
			TextView title = (TextView) view.findViewById(R.id.post_title);
			title.setTextColor(mContext.getResources().getColor(R.color.post_title_click));
		}
		// Records the opened post as a "read" cache row keyed by its urls, with the current time
		// in milliseconds as text, before leaving for the detail screen.
		CacheBean cBean = new CacheBean();
		cBean.setCid(pb.getUrls());
		cBean.setJsonData(pb.toString());
		cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cBean.setType("read");
		ForumDBService.insertData(cBean);
		ForumDBService.ControlTableCount();

		Intent intent = new Intent(mContext, ThreadDetailActivity.class);
		intent.putExtra("urls", pb.getUrls());
		intent.putExtra("postTitle", pb.getTitle());
		mActivity.startActivity(intent);
		onGoTransition();
	}
}
