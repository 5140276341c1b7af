/*
 * Loads one page of a forum's thread list. initService stores the context, the parent forum URL
 * p_url and the list URL c_url on the singleton. initData then posts c_url with the stored cookie
 * to forumDisplayPath on a background task and parses the JSON reply by hand with org.json. Login
 * signs "0" and "2" forward the server message as what 6 and 7. Any other sign builds a
 * PostsDataBean of thread entries, sub-forums, postdatainfo and page info and sends it as what 4.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity.R;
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
import com.torvivex.client.util.LogUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostService {
	private Context mContext;
	private static final PostService instance = new PostService();

	private PostService() {
	}

	final public static PostService getInstance() {
		return instance;
	}

	/**
	 * Must run before initData; each call replaces the URLs for every later user of the singleton.
	 */
	public void initService(Context c, String p_url, String c_url) {
		mContext = c;
		this.p_url = p_url;
		this.c_url = c_url;

	}

	private String p_url;
	private String c_url;

	public void initData(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						String url = MessageFormat.format(Torvivex_lib_Global
								.getUrlPath(mContext, "forumDisplayPath"),
								Torvivex_lib_Global.getWebType());
						LogUtil.d("API", url);// 设置请求参数
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", c_url);
						postParams.put("cookie", CommonUtil.getCookie(mContext));
						String response = HttpDataUtil.postDataWithCookie(url,
								postParams);
						// A null reply is reported as what 2; the org.json getters below throw
						// JSONException when a key is missing, which leaves call by exception.
						if (response == null) {
							handler.sendEmptyMessage(2);
						} else {

							JSONObject jsonObject = new JSONObject(response);
							Message msg = handler.obtainMessage();
							if ("0".equals(jsonObject.getString("status"))) {
								// The cookie is saved for every status "0" reply, before the login
								// sign is checked.
								CommonUtil.saveCookie(mContext, jsonObject
										.getString("cookie"));
								JSONObject dataObject = jsonObject
										.getJSONObject("data");
								String loginsign = dataObject
										.getString("loginsign");
								// Stays empty for signs other than "0" and "2", so the list result
								// always carries an empty message.
								String message = "";
								if ("0".equals(loginsign)) {
									message = dataObject.getString("message");
									msg.what = 6;
									msg.obj = message;
									handler.sendMessage(msg);
								} else if ("2".equals(loginsign)) {
									message = dataObject.getString("message");
									msg.what = 7;
									msg.obj = message;
									handler.sendMessage(msg);
								} else {

									PostsDataBean postsData = new PostsDataBean();
									postsData.setLoginsign(loginsign);
									postsData.setMessage(message);
									JSONArray forumlistArr = dataObject
											.getJSONArray("forumlist");
									JSONArray subforumlistArr = dataObject
											.getJSONArray("subforumlist");

									String postdatainfo = dataObject
											.getString("postdatainfo");
									PageInfo pageinfo = JsonUtil
											.parseJson2Object(dataObject
													.getString("pageinfo"),
													PageInfo.class);

									List<Map<String, Object>> forumlist = new ArrayList<Map<String, Object>>();
									for (int i = 0; i < forumlistArr.length(); i++) {
										// Each row is a map holding the parsed PostsBean under
										// "pb" and "isClick", which is true when ForumDBService
										// already holds a row under the thread's URL.
										Map<String, Object> map = new HashMap<String, Object>();
										String forumlistStr = forumlistArr
												.getString(i);
										PostsBean pb = JsonUtil
												.parseJson2Object(
														forumlistStr,
														PostsBean.class);
										if (ForumDBService
												.queryData(pb.getUrls()) != null) {
											map.put("isClick", true);
										} else {
											map.put("isClick", false);
										}
										map.put("pb", pb);
										forumlist.add(map);
									}
									List<HomeChildren> subforumlist = new ArrayList<HomeChildren>();
									// The "all" entry pointing at p_url is added only when
									// sub-forums exist; with three sub-forums the list has four
									// entries, the first titled by the all string resource.
									if (subforumlistArr.length() > 0) {
										HomeChildren hc = new HomeChildren();
										hc.setTitle(mContext.getResources()
												.getString(R.string.all));
										hc.setUrls(p_url);
										subforumlist.add(hc);
										for (int i = 0; i < subforumlistArr
												.length(); i++) {
											String subforumlistStr = subforumlistArr
													.getString(i);
											HomeChildren hc1 = JsonUtil
													.parseJson2Object(
															subforumlistStr,
															HomeChildren.class);
											subforumlist.add(hc1);
										}
									}
									postsData.setPostdatainfo(postdatainfo);
									postsData.setForumlist(forumlist);
									postsData.setSubforumlist(subforumlist);
									postsData.setPageinfo(pageinfo);
									msg.what = 4;
									msg.obj = postsData;
									handler.sendMessage(msg);
								}
							} else {
								// A non-"0" status forwards the reply's "msg" text as what 5.
								msg.what = 5;
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}
}
