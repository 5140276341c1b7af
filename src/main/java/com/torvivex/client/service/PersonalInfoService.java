/*
 * Loads the signed-in user's profile and posts the results to the caller's Handler. initData runs
 * a background task that reads a cached profile from ForumDBService. If the cache parses with
 * status "0" and a userinfo object, it is posted as what 4100; then getData is called. getData
 * starts a second task that posts the user space URL from the saved login data to the userinfo
 * endpoint. A fetch with loginsign "1" posts the fresh userinfo as what 4 and rewrites the cache,
 * so the next initData can show it at once.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.LoginData;
import com.torvivex.client.bean.UserInfoBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

public class PersonalInfoService {
	public void initData(final Handler handler, final Context mContext) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						Message msg = handler.obtainMessage();
						// The cache key is the raw getUrlPath result, not the formatted URL;
						// getData stores under the same key, so both must change together.
						final CacheBean cBean = ForumDBService
								.queryData(Torvivex_lib_Global.getUrlPath(
										mContext, "userinfo"));
						if (cBean != null) {
							final String data = cBean.getJsonData();
							UserInfoBean user = JsonUtil
									.parseJson2Object(data, UserInfoBean.class);
							if (user != null && user.getData() != null
									&& user.getData().getUserinfo() != null) {
								if ("0".equals(user.getStatus())) {
									msg.what = 4100;
									msg.obj = user.getData().getUserinfo();
									handler.sendMessage(msg);
								}
							}
						}
						// Runs whether or not the cache was readable, so a fresh fetch always
						// follows; it starts its own task instead of running inline.
						getData(handler, mContext);
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 获取用户信息JSON
	 * 
	 * @param handler
	 * @param mContext
	 */
	public void getData(final Handler handler, final Context mContext) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						Message msg = handler.obtainMessage();
						LoginData loginData = CommonUtil.getLoginInfo(mContext);
						// Without a user space URL there is nothing to fetch, so only what 5 is
						// sent and no request is made.
						if (loginData.getUserSpaceUrl() == null
								|| "".equals(loginData.getUserSpaceUrl())) {
							handler.sendEmptyMessage(5);
						} else {
							final UserInfoBean user = getData(mContext,
									loginData.getUserSpaceUrl());
							if (user != null && user.getData() != null
									&& user.getData().getUserinfo() != null
									&& "0".equals(user.getStatus())) {
								// Saved before loginsign is checked, so the cookie from any status
								// "0" reply is kept even when the sign reports a problem.
								CommonUtil
										.saveCookie(mContext,
												user.getCookie());
								String loginsign = user.getData()
										.getLoginsign();
								String message;

								if ("0".equals(loginsign)) {
									message = user.getData().getMessage();
									msg.what = 6;
									msg.obj = message;
									handler.sendMessage(msg);
								} else if ("2".equals(loginsign)) {
									message = user.getData().getMessage();
									msg.what = 7;
									msg.obj = message;
									handler.sendMessage(msg);
								} else if ("1".equals(loginsign)) { // 登陆成功
									msg.what = 4;
									msg.obj = user.getData().getUserinfo();
									handler.sendMessage(msg);
									CacheBean cBean = new CacheBean();
									cBean.setCid(Torvivex_lib_Global
											.getUrlPath(mContext,
													"userinfo"));
									// initData parses this string back into UserInfoBean with
									// JsonUtil, so it must stay JSON that parser accepts.
									cBean.setJsonData(user.toString());
									cBean.setCacheTime(String
											.valueOf(System
													.currentTimeMillis()));
									cBean.setType("personalInfo");
									ForumDBService.insertData(cBean);
								} else {
									// Any other login sign ends here, and a null reply, a non-"0"
									// status or missing userinfo end in the outer else; both send
									// a bare what 2.
									handler.sendEmptyMessage(2);
								}
							} else {
								handler.sendEmptyMessage(2);
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param mContext
	 * @param userSpaceUrl
	 * @return
	 */
	private UserInfoBean getData(Context mContext, final String userSpaceUrl) {
		// MessageFormat fills the template's first argument with the web type; a null result from
		// DataService is treated by the caller as failure.
		String urlPath = MessageFormat.format(Torvivex_lib_Global.getUrlPath(
				mContext, "userinfo"), Torvivex_lib_Global.getWebType());
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("url", userSpaceUrl);
		postParams.put("cookie", CommonUtil.getCookie(mContext));
		return DataService.postData(urlPath,
				UserInfoBean.class, postParams);
	}
}
