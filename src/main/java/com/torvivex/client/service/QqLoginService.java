/*
 * Checks the binding state after an external sign-in. getLoginState posts the given cookie and URL
 * to the qqLoginPath endpoint on a background task and reads the bind sign from the reply.
 * Depending on that sign, the handler receives what 3, what 2, or what 4 after the user space URL
 * is saved into the stored login data.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvivex.client.bean.LoginData;
import com.torvivex.client.bean.QqLoginBean;
import com.torvivex.client.bean.QqLoginStateBean;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

public class QqLoginService {
	private Context mContext;

	public QqLoginService(Context c) {
		mContext = c;
	}

	public void getLoginState(final Handler handler, final String cookie,
			final String url) {
		// Built without the handler; results reach the handler only through the messages sent
		// below.
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("cookie", cookie);
						postParams.put("url", url);
						String urlPath = MessageFormat
								.format(Torvivex_lib_Global.getUrlPath(mContext,
										"qqLoginPath"), Torvivex_lib_Global
										.getWebType());
						String response = HttpDataUtil.postDataWithCookie(
								urlPath, postParams);
						Log.i("devlog", String.valueOf(response));
						// A null or empty reply, a missing bind sign, or a bind sign that is empty
						// or the text "null" sends no message at all, so the caller hears nothing
						// in those cases.
						if (null != response && !"".equals(response)) {
							QqLoginStateBean qqLoginState = JsonUtil
									.parseJson2Object(response,
											QqLoginStateBean.class);
							if (null != qqLoginState
									&& null != qqLoginState.getData()
									&& null != qqLoginState.getData()
											.getBindSign()) {
								QqLoginBean qqLoginBean = qqLoginState.getData();
								if (!"".equals(qqLoginBean.getBindSign())
										&& !"null".equals(qqLoginBean.getBindSign())) {
									// 是否绑定论坛
									if ("1".equals(qqLoginBean.getBindSign())
											|| "1".equals(qqLoginBean
													.getBindsignIndex())) {
										// Reached when either the bind sign or the bind sign index
										// equals "1"; the saved login data is left unchanged.
										Message msg = handler.obtainMessage();
										msg.what = 3;
										handler.sendMessage(msg);
									} else {
										// Only an exactly empty user space URL gives what 2;
										// otherwise the URL is stored with success "0" and the
										// bind sign travels as the payload of what 4.
										if ("".equals(qqLoginBean
												.getUserSpaceUrl())) {
											Message msg = handler
													.obtainMessage();
											msg.what = 2;
											handler.sendMessage(msg);
										} else {
											// 已经绑定论坛,保存登录信息
											LoginData loginData = CommonUtil
													.getLoginInfo(mContext);
											loginData.setUserSpaceUrl(qqLoginBean
													.getUserSpaceUrl());
											loginData.setSuccess("0");
											CommonUtil.saveLoginInfo(mContext,
													loginData);

											Message msg = handler
													.obtainMessage();
											msg.what = 4;
											msg.obj = qqLoginBean.getBindSign();
											handler.sendMessage(msg);
										}
									}
								}
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}
}
