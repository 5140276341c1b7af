/*
 * Fetches a user's profile from a configured endpoint in the background and reports the result
 * through a Handler. The public getData posts the profile URL and stored cookie, and saves the
 * returned cookie when the status is "0". It maps loginsign "0", "2" and "1" to message codes 6, 7
 * and 4; any other value, a null bean, null data or another status sends 2. The private getData
 * makes the same request synchronously and returns the bean, without touching the handler or
 * saving a cookie.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.UserInfoBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

public class UserInfoService {
	/**
	 * 异步获取用户信息，结果通过 handler 发送
	 * 
	 * @param handler
	 * @param mContext
	 * @param userSpaceUrl
	 */
	public void getData(final Handler handler, final Context mContext,
			final String userSpaceUrl) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// This message is used only for codes 6, 7 and 4; the other outcomes send
						// empty messages.
						Message msg = handler.obtainMessage();
						String urlPath = MessageFormat.format(
								Torvivex_lib_Global.getUrlPath(mContext, "userinfo"),
								Torvivex_lib_Global.getWebType());
						HashMap<String, String> params2 = new HashMap<String, String>();
						params2.put("url", userSpaceUrl);
						params2.put("cookie", CommonUtil.getCookie(mContext));
						UserInfoBean bean = DataService.postData(
								urlPath, UserInfoBean.class, params2);
						// The cookie is saved only when the bean and its data are present and the
						// status is "0".
						if (bean != null&&bean.getData()!=null
								&& "0".equals(bean.getStatus())) {
							CommonUtil.saveCookie(mContext,
									bean.getCookie());
							String loginsign = bean.getData().getLoginsign();
							String strMsg = bean.getData().getMessage();
							if ("0".equals(loginsign)) {
								msg.what = 6;
								msg.obj = strMsg;
								handler.sendMessage(msg);
								return 0;
							} else if ("2".equals(loginsign)) {
								msg.what = 7;
								msg.obj = strMsg;
								handler.sendMessage(msg);
								return 0;
							}
							// Code 4 carries the userinfo object taken from the response data.
							if ("1".equals(loginsign)) {
								msg.what = 4;
								msg.obj = bean.getData()
										.getUserinfo();
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	private UserInfoBean getData(final Context mContext,
			final String userSpaceUrl) {
		String urlPath = MessageFormat.format(
				Torvivex_lib_Global.getUrlPath(mContext, "userinfo"),
				Torvivex_lib_Global.getWebType());
		HashMap<String, String> params2 = new HashMap<String, String>();
		params2.put("url", userSpaceUrl);
		params2.put("cookie", CommonUtil.getCookie(mContext));
		return DataService.postData(urlPath, UserInfoBean.class,
				params2);
	}
}
