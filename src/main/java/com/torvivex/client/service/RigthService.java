/*
 * Loads one page of forum posts as a singleton whose initService must first set the context, the
 * page URL (web_url) and the endpoint (thread_url) that initData reads. initData posts web_url and
 * the saved cookie to thread_url, parses the JSON reply by hand and reports to the Handler. A null
 * response sends code 2. A status other than "0" sends code 5 with "msg". A loginsign of "0" sends
 * code 6 with "message". Otherwise it sends code 4 with a PostsDataBean built from the "forumlist"
 * array.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RigthService {
	private final static RigthService instance = new RigthService();
	private Context mContext;
	private String thread_url;
	private String web_url;

	private RigthService() {
	}

	public static RigthService getInstance() {
		return instance;
	}

	public void initService(Context mContext, String web_url, String thread_url) {
		this.mContext = mContext;
		this.web_url = web_url;
		this.thread_url = thread_url;
	}

	public void initData(final Handler handler) {
		// 准备任务
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer... params) throws Exception {
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", web_url);
						postParams.put("cookie", CommonUtil
								.getCookie(mContext));
						String response = HttpDataUtil.postDataWithCookie(
								thread_url, postParams);
						if (response == null) {
							handler.sendEmptyMessage(2);
							return 0;
						}
						// Malformed JSON or a missing key makes these calls throw, and the
						// exception propagates out of call, which declares throws Exception.
						JSONObject jsonObject = new JSONObject(response);
						Message msg = handler.obtainMessage();
						String status = jsonObject.getString("status");
						if (!"0".equals(status)) {
							msg.what = 5;
							msg.obj = jsonObject.getString("msg");
							handler.sendMessage(msg);
							return 0;
						}
						String cookie = jsonObject.getString("cookie");
						CommonUtil.saveCookie(mContext, cookie);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						String loginsign = dataObject.getString("loginsign");
						// In the code 4 branch message is never reassigned, so the bean always
						// carries an empty message.
						String message = "";
						if ("0".equals(loginsign)) {
							message = dataObject.getString("message");
							msg.what = 6;
							msg.obj = message;
							handler.sendMessage(msg);
							return 0;
						} else {
							PostsDataBean postsData = new PostsDataBean();
							postsData.setLoginsign(loginsign);
							postsData.setMessage(message);
							// The posts are read from the "forumlist" key; pageinfo is parsed
							// separately into a PageInfo.
							JSONArray threadlist = dataObject
									.getJSONArray("forumlist");
							PageInfo pageinfo = JsonUtil
									.parseJson2Object(
											dataObject.getString("pageinfo"),
											PageInfo.class);
							List<Map<String, Object>> thlist = new ArrayList<Map<String, Object>>();
							// Each entry becomes a map with keys "pb" (the parsed PostsBean) and
							// "isClick".
							for (int i = 0; i < threadlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								String threadlistStr = threadlist.getString(i);
								PostsBean pb = JsonUtil
										.parseJson2Object(threadlistStr,
												PostsBean.class);
								// isClick is true when ForumDBService already holds a record for
								// the post's urls, so a list of three posts with one stored yields
								// flags false, true, false in array order.
								if (ForumDBService.queryData(pb.getUrls()) != null) {
									map.put("isClick", true);
								} else {
									map.put("isClick", false);
								}
								map.put("pb", pb);
								thlist.add(map);
							}
							// The subforum list is always empty and postdatainfo is always "".
							List<HomeChildren> subforumlist = new ArrayList<HomeChildren>();
							postsData.setPostdatainfo("");
							postsData.setForumlist(thlist);
							postsData.setSubforumlist(subforumlist);
							postsData.setPageinfo(pageinfo);
							msg.what = 4;
							msg.obj = postsData;
							handler.sendMessage(msg);
							return 0;
						}
					}
				});
		asyncTask.execute(0);
	}
}
