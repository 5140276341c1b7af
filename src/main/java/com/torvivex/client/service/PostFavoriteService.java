/*
 * Adds a thread to the user's favorites using two requests on one background task. postFavorite
 * posts the thread's favorite URL and the stored cookie to the favoritePath endpoint. On status
 * "0" and loginsign "1" it saves the returned cookie and passes the returned form fields to
 * saveFavoriteThread. saveFavoriteThread posts those fields to dofavoritePath and reports what 7
 * on success, what 8 with the fail message, or what 2. The singleton keeps the context given to
 * initService, which must run before either call.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.FavoriteDetialDataBean;
import com.torvivex.client.bean.FavoriteFormDateBean;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.PostMsgDataBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.LogUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

public class PostFavoriteService {
	private Context mContext;
	private static final PostFavoriteService instance = new PostFavoriteService();

	private PostFavoriteService() {
	}

	final public static PostFavoriteService getInstance() {
		return instance;
	}

	/**
	 * Replaces the shared context for every later caller of the singleton.
	 */
	public void initService(Context c) {
		this.mContext = c;

	}

	public void postFavorite(final Handler handler,
			final PostDetialDataBean postDetialDataBean) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {

						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("url", postDetialDataBean.getFavoriteUrl());
						hm.put("cookie", CommonUtil.getCookie(mContext));

						String urlPath = MessageFormat.format(Torvivex_lib_Global
								.getUrlPath(mContext, "favoritePath"),
								Torvivex_lib_Global.getWebType());
						// A null result means the request or the mapping failed and ends in what
						// 2.
						FavoriteDetialDataBean favoriteDetialDataBean = DataService
								.postData(urlPath, FavoriteDetialDataBean.class,
										hm);
						if (favoriteDetialDataBean != null
								&& "0".equals(favoriteDetialDataBean.getStatus())) {
							if ("1".equals(favoriteDetialDataBean.getData()
									.getLoginsign())) {
								// Saved before the second request so that saveFavoriteThread,
								// which reads the cookie back through getCookie, sends the updated
								// one.
								CommonUtil.saveCookie(mContext,
										favoriteDetialDataBean.getCookie());
								FavoriteFormDateBean favoriteFormDateBean = favoriteDetialDataBean
										.getData().getFavoriteFormDateBean();
								saveFavoriteThread(handler, favoriteFormDateBean);
							} else if ("0".equals(favoriteDetialDataBean
									.getData().getLoginsign())) {
								// Login sign "0" sends what 9 with no payload; any sign other than
								// "0" or "1" sends what 4096 with the server message.
								Message msg = handler.obtainMessage();
								msg.what = 9;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 4096;
								msg.obj = favoriteDetialDataBean.getData()
										.getMessage();
								handler.sendMessage(msg);
							}

						} else {
							handler.sendEmptyMessage(2);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * Makes its request on the calling thread; postFavorite calls it inside the task's background
	 * call, so the network work stays off the handler's thread.
	 */
	public void saveFavoriteThread(final Handler handler,
			FavoriteFormDateBean favoriteFormDateBean) {
		HashMap<String, String> hm = new HashMap<String, String>();
		// The description is always sent empty; the other form values come from the first
		// request's reply.
		hm.put("description", "");
		hm.put("favoritesubmit", favoriteFormDateBean.getFavoritesubmit());
		hm.put("formhash", favoriteFormDateBean.getFormhash());
		hm.put("url", favoriteFormDateBean.getActionUrl());
		hm.put("referer", favoriteFormDateBean.getReferer());

		hm.put("cookie", CommonUtil.getCookie(mContext));
		hm.put("webcharset", CommonUtil.getWebcharset(mContext));
		String urlPath = MessageFormat.format(Torvivex_lib_Global.getUrlPath(
				mContext, "dofavoritePath"), Torvivex_lib_Global.getWebType());
		PostMsgDataBean postMsg = DataService.postData(
				urlPath, PostMsgDataBean.class, hm);
		LogUtil.i("PostMsgDataBean", String.valueOf(postMsg));
		if (postMsg != null && "0".equals(postMsg.getStatus())) {
			if ("1".equals(postMsg.getData().getSuccess())) { // 收藏成功
				handler.sendEmptyMessage(7);
			} else { // 收藏失败
				Message msg = handler.obtainMessage();
				msg.obj = postMsg.getData().getFailMsg();
				msg.what = 8;
				handler.sendMessage(msg);
			}
		} else {
			handler.sendEmptyMessage(2);
		}

	}
}
