/*
 * Loads the user's favourite threads and deletes one or several of them, each request in its own
 * task reporting to a UI Handler by message code. initData posts the site URL and saved cookie,
 * saves the returned cookie, and sends the whole data object when the reply shows a logged-in user
 * with a thread list. del builds one of two form layouts depending on how many posts are passed,
 * taking the formhash from the list bean. It then maps the server's status and success fields to
 * distinct codes.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.DelMyFavForumDataBean;
import com.torvivex.client.bean.MyFavForumDataBean;
import com.torvivex.client.bean.MyFavForumListBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

public class MyFavThreadService {

	private Context mContext;

	public MyFavThreadService(Context context) {
		mContext = context;
	}

	public void initData(final Handler mHandler) {

		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				mHandler);
		asyncTask
				.registerCallback(new TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						String urlPath = MessageFormat
								.format(Torvivex_lib_Global
										.getUrlPath(mContext, "myFavThreadPath"),
										Torvivex_lib_Global.getWebType());
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", Torvivex_lib_Global.getWebUrl());
						postParams.put("cookie",
								CommonUtil.getCookie(mContext));

						MyFavForumDataBean data = DataService
								.postData(urlPath, MyFavForumDataBean.class,
										postParams);

						// A null reply or any status other than "0" sends code 2 before the cookie
						// is saved.
						if (data == null || !"0".equals(data.getStatus())) {
							mHandler.sendEmptyMessage(2);
							return 0;
						}

						CommonUtil.saveCookie(mContext, data.getCookie());
						Message msg = mHandler.obtainMessage();
						// loginsign "0" sends 5 with the message, and "1" needs a non-null thread
						// list to send 4. Here obj is the whole data object, not just the list,
						// and any other case sends 6.
						if ("0".equals(data.getData().getLoginsign())) {
							msg.what = 5;
							msg.obj = data.getData().getMessage();
							mHandler.sendMessage(msg);
						} else if ("1".equals(data.getData().getLoginsign())
								&& data.getData().getThreadlist() != null) {
							msg.what = 4;
							msg.obj = data.getData();
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(6);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 删除收藏
	 * 
	 * @param mHandler
	 * @param myFavForumListBean
	 * @param postsBeans
	 */
	public void del(final Handler mHandler,
			final MyFavForumListBean myFavForumListBean,
			final List<PostsBean> postsBeans) {
		// The size of postsBeans decides the form. One entry posts to that post's own delete URL
		// with its handlekey, and more than one posts to the list's delete URL with indexed
		// values. An empty list runs neither block, so the request is sent with an empty parameter
		// map.
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				mHandler);
		asyncTask
				.registerCallback(new TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						String urlPath = MessageFormat
								.format(Torvivex_lib_Global
										.getUrlPath(mContext,
												"delfavoritePath"),
										Torvivex_lib_Global.getWebType());
						HashMap<String, String> postParams = new HashMap<String, String>();

						// 删除一个收藏
						if (postsBeans.size() == 1) {
							// A single delete sends handlekey and deletesubmit along with the
							// post's own delete URL and the list's formhash.
							PostsBean postsBean = postsBeans.get(0);
							postParams.put("url", postsBean.getDelPostUrl());
							postParams.put("cookie",
									CommonUtil.getCookie(mContext));
							postParams.put("handlekey",
									postsBean.getHandleKey());
							postParams.put("deletesubmit", "true");
							postParams.put("formhash",
									myFavForumListBean.getFormhash());
						}
						// 批量删除
						if (postsBeans.size() > 1) {
							// 每条用各自的下标，同一个键会互相覆盖
							String baseStr = "mdbyfavorite";
							postParams.put("url",
									myFavForumListBean.getDelPostUrl());
							postParams.put("cookie",
									CommonUtil.getCookie(mContext));
							postParams.put("formhash",
									myFavForumListBean.getFormhash());
							postParams.put("delfavorite", "true");

							// For three posts the map gains mdbyfavorite[0], mdbyfavorite[1] and
							// mdbyfavorite[2], each holding that post's delete value.
							for (int i = 0; i < postsBeans.size(); i++) {
								postParams.put(baseStr + "[" + i + "]",
										postsBeans.get(i).getDelValue());
							}
						}

						DelMyFavForumDataBean data = DataService
								.postData(urlPath,
										DelMyFavForumDataBean.class, postParams);

						// Both status "0" and "1" save the returned cookie; a null reply or any
						// other status sends code 6.
						if (data != null && ("0".equals(data.getStatus()) || "1".equals(data.getStatus()))) {
							CommonUtil.saveCookie(mContext, data.getCookie());
							Message msg = new Message();
							// Status "1" is checked first and sends 8 with the top-level msg
							// without reading data.
							if ("1".equals(data.getStatus())) {
								msg.what = 8;
								msg.obj = data.getMsg();
								mHandler.sendMessage(msg);
							} else if ("1".equals(data.getData().getSuccess())) {
								// success "1" sends 9 and success "0" sends 16, both with data's
								// message; any other success value sends nothing.
								msg.what = 9;
								msg.obj = data.getData().getMessage();
								mHandler.sendMessage(msg);
							} else if ("0".equals(data.getData().getSuccess())) {
								msg.what = 16;
								msg.obj = data.getData().getMessage();
								mHandler.sendMessage(msg);
							}
						} else {
							mHandler.sendEmptyMessage(6);
						}

						return 0;
					}
				});
		asyncTask.execute(0);

	}

}
