/*
 * Runs forum search in two steps, each on an async task that reports through Handler message
 * codes. getSearchInfoData fetches the search form (URL, formhash, submit value, charset) from the
 * configured "searchPath". getData returns that form as code 4 or reports failure as code 5, and
 * saves the cookie and web charset on success. searchData posts the query using a form bean the
 * caller passes in, or fetches one itself when given null, and answers with code 7 and a
 * SearchResultBean, or code 8. Unlike the other services, it is an ordinary instance bound to the
 * Context given to its constructor.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.SearchInfoBean;
import com.torvivex.client.bean.SearchInfoDataBean;
import com.torvivex.client.bean.SearchResultBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * @description 搜索逻辑服务
 */

public class SearchService {

	private Context mContext;

	public SearchService(Context mContext) {
		this.mContext = mContext;
	}

	public void getData(final Handler mHandler) {
		// 准备任务
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(
				mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer... params) throws Exception {
						SearchInfoBean searchInfo = getSearchInfoData();
						// A response counts as usable only with status "0", non-null data and a
						// non-null search URL, because searchData later posts to that URL.
						if (searchInfo == null
								|| !"0".equals(searchInfo.getStatus())
								|| searchInfo.getData() == null
								|| searchInfo.getData().getUrl() == null) {
							mHandler.sendEmptyMessage(5);
							return 0;
						} else {
							CommonUtil.saveCookie(mContext,
									searchInfo.getCookie());
							// Saving the charset here matters because searchData reads the charset
							// back from CommonUtil, not from the bean.
							CommonUtil.saveWebcharset(
									mContext,
									searchInfo.getData().getWebcharset());
							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							msg.obj = searchInfo.getData();
							mHandler.sendMessage(msg);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	public void searchData(final Handler mHandler,
			final SearchInfoDataBean searchInfo, final String srchtxt) {
		// 准备任务
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				mHandler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer... params) throws Exception {
						// Passing the bean from getData's code 4 message skips the extra form
						// request; null triggers a fresh fetch, whose failure sends code 2 rather
						// than getData's code 5.
						SearchInfoDataBean data = searchInfo;
						if (searchInfo == null) {
							SearchInfoBean sInfo = getSearchInfoData();
							if (sInfo == null
									|| !"0".equals(sInfo.getStatus())
									|| sInfo.getData() == null
									|| sInfo.getData().getUrl() == null) {
								mHandler.sendEmptyMessage(2);
								return 0;
							}
							CommonUtil.saveCookie(mContext, sInfo.getCookie());
							CommonUtil.saveWebcharset(mContext, sInfo.getData()
									.getWebcharset());
							data = sInfo.getData();
						}
						String searchResultUrl = MessageFormat.format(
								Torvivex_lib_Global.getUrlPath(mContext,
										"getSearchResultPath"),
								Torvivex_lib_Global.getWebType());
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", data.getUrl());
						postParams.put("cookie", CommonUtil
								.getCookie(mContext));
						postParams.put("formhash", data.getFormhash());
						postParams.put("srchtxt", srchtxt);
						postParams.put("searchsubmit", data.getSearchsubmit());
						postParams.put("webcharset", CommonUtil.getWebcharset(mContext));
						SearchResultBean resultData = DataService.postData(
								searchResultUrl, SearchResultBean.class, postParams);
						// A null result, a status other than "0" or missing data all send code 8
						// before the cookie is touched.
						if(resultData == null || !"0".equals(resultData.getStatus()) || resultData.getData() == null){
							mHandler.sendEmptyMessage(8);
							return 0;
						}
						CommonUtil.saveCookie(mContext, resultData.getCookie());
						Message msg = mHandler.obtainMessage();
						msg.what = 7;
						msg.obj = resultData;
						mHandler.sendMessage(msg);
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * This makes a blocking network call, so it is only invoked inside task callbacks. It posts
	 * the global web URL and the saved cookie.
	 */
	private SearchInfoBean getSearchInfoData() {
		String searchUrl = MessageFormat.format(
				Torvivex_lib_Global.getUrlPath(mContext, "searchPath"),
				Torvivex_lib_Global.getWebType());
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("url", Torvivex_lib_Global.getWebUrl());
		postParams.put("cookie", CommonUtil.getCookie(mContext));
		return DataService.postData(
				searchUrl, SearchInfoBean.class, postParams);
	}
}
