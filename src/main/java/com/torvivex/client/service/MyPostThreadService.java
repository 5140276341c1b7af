/*
 * Fetches the threads the current user has posted and passes the result to a UI Handler from a
 * task. It posts the site URL and saved cookie to the myPostThreadPath address, parses the reply
 * as MyFavForumDataBean, and saves the returned cookie only when status is "0".
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.MyFavForumDataBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

public class MyPostThreadService {

	private Context mContext;

	public MyPostThreadService(Context context) {
		mContext = context;
	}

	public void initData(final Handler mHandler) {

		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				mHandler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				String urlPath = MessageFormat.format(
						Torvivex_lib_Global.getUrlPath(mContext,
								"myPostThreadPath"),
						Torvivex_lib_Global.getWebType());
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("url", Torvivex_lib_Global.getWebUrl());
				postParams.put("cookie", CommonUtil.getCookie(mContext));

				MyFavForumDataBean data = DataService
						.postData(urlPath, MyFavForumDataBean.class,
								postParams);

				// A null reply or any status other than "0" sends code 2.
				if (data != null && "0".equals(data.getStatus())) {
					CommonUtil.saveCookie(mContext, data.getCookie());
					Message msg = mHandler.obtainMessage();
					// loginsign "1" sends 4 with only the thread list, not the whole data object;
					// "0" sends 5 with the message; any other value sends 2.
					if ("1".equals(data.getData().getLoginsign())) {
						msg.what = 4;
						msg.obj = data.getData().getThreadlist();
						mHandler.sendMessage(msg);
					} else if ("0".equals(data.getData().getLoginsign())) {
						msg.what = 5;
						msg.obj = data.getData().getMessage();
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}

				return 0;
			}
		});
		asyncTask.execute(0);
	}
}
