/*
 * Loads one page of a thread's posts in the background and reports the outcome to the caller's
 * Handler as numeric message codes. getData posts the thread url and the stored cookie to a
 * configured endpoint and saves any cookie the server returns. It then turns each post into an
 * author row followed by one row per message part, and collects the non-gif images in a separate
 * list. Success, the loginsign codes 4102 and 4103, and failure code 2 all pass through sendMsg,
 * which sends nothing once setCancle has run.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.PostDetialListBean;
import com.torvivex.client.bean.ThreadDetailBean;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadDetailService {

	private Context mContext;
	private Handler handler = null;
	private AsyncTaskWithHandler asyncTask = null;
	/**
	 * Once set through setCancle, sendMsg drops every later message.
	 */
	private boolean isCancle = false;
	/**
	 * Base floor for this page: post i of the response gets parent floor floorNum + i.
	 */
	private int floorNum;
	private String url;

	public ThreadDetailService(Context mContext, String url, Handler handler,
			int floorNum) {
		this.mContext = mContext;
		this.url = url;
		this.handler = handler;
		this.floorNum = floorNum;
	}

	/**
	 * Builds a fresh task on each call and starts it with execute(0); the callback always returns
	 * 0, so the result travels only through handler messages.
	 */
	public void getData() {
		asyncTask = new AsyncTaskWithHandler(mContext, handler);
		asyncTask
		.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// The configured path is a MessageFormat template whose {0} is filled with the web
				// type.
				String urlPath = MessageFormat.format(
						Torvivex_lib_Global.getUrlPath(mContext,
								"threadDisplayPath"),
								Torvivex_lib_Global.getWebType());
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("url", url);
				params2.put("cookie", CommonUtil.getCookie(mContext));
				String respStr = HttpDataUtil.postDataWithCookie(urlPath,
						params2);
				// A null or empty response sends code 2 and parses nothing.
				if (respStr != null && !"".equals(respStr)) {
					JSONObject jsonObject = new JSONObject(respStr);
					// Only status "0" counts as success; any other status sends code 2.
					if (jsonObject != null && "0".equals(jsonObject.getString("status"))) {
						if (jsonObject.getString("cookie") != null)
							CommonUtil.saveCookie(mContext,
									jsonObject.getString("cookie"));
						JSONObject msgJsonObject = jsonObject
								.getJSONObject("data");
						if (msgJsonObject != null
								&& msgJsonObject.getString("loginsign") != null
								&& !"".equals(msgJsonObject
										.getString("loginsign"))) {
							String loginsign = msgJsonObject
									.getString("loginsign");
							// loginsign "0" sends 4102 and "2" sends 4103, each carrying the
							// server's message; any other non-empty value falls through to parsing
							// the posts.
							if ("0".equals(loginsign)) {
								String msg = msgJsonObject
										.getString("message");
								sendMsg(4102, msg);
								return 0;
							} else if ("2".equals(loginsign)) {
								String msg = msgJsonObject
										.getString("message");
								sendMsg(4103, msg);
								return 0;
							}
							JSONArray forummsginfoArray = msgJsonObject
									.getJSONArray("forummsginfo");
							// An empty forummsginfo array sends code 2 rather than an empty page.
							if (forummsginfoArray != null
									&& forummsginfoArray.length() >= 1) {
								PostDetialDataBean pddBean = new PostDetialDataBean();
								pddBean.setFavoriteUrl(jsonObject.getString("favoriteUrl"));
								PostDetialListBean pdlBean = new PostDetialListBean();
								List<ThreadDetailBean> forummsginfo = new ArrayList<ThreadDetailBean>();
								ImgListBean imglist = new ImgListBean();
								List<PostDetailTypeBean> imgList = new ArrayList<PostDetailTypeBean>();
								// 条目类型：0 作者，1 文字，2 图片，3 gif
								for (int i = 0; i < forummsginfoArray.length(); i++) {
									JSONObject infoObject = forummsginfoArray
											.getJSONObject(i);
									// Example: with floorNum 20, the third post (i = 2) gets an
									// author row at parent floor 22, child floor -1, and its
									// message parts get child floors 0, 1, 2 and so on.
									ThreadDetailBean tdAuthorBean = new ThreadDetailBean();
									tdAuthorBean.setItemType(0);
									tdAuthorBean.setParentFloor(floorNum + i);
									tdAuthorBean.setChildFloor(-1);
									tdAuthorBean.setAuthor(infoObject.getString("author"));
									tdAuthorBean.setAvatarUrl(infoObject.getString("avatarUrl"));
									tdAuthorBean.setUserSpaceUrl(infoObject.getString("userSpaceUrl"));
									tdAuthorBean.setTitle(infoObject.getString("title"));
									tdAuthorBean.setUrls(infoObject.getString("urls"));
									tdAuthorBean.setDateline(infoObject.getString("dateline"));
									tdAuthorBean.setReplyUrl(infoObject.getString("replyUrl"));
									tdAuthorBean.setNofollowUrl(infoObject.getString("nofollowUrl"));
									forummsginfo.add(tdAuthorBean);
									JSONArray messageJsonArray = infoObject
											.getJSONArray("message");
									// Each part row copies the post's author fields, so every row
									// carries its post's metadata alongside its own content.
									for (int j = 0; j < messageJsonArray.length(); j++) {
										ThreadDetailBean tdBean = new ThreadDetailBean();
										tdBean.setParentFloor(floorNum + i);
										tdBean.setChildFloor(j);
										tdBean.setAuthor(infoObject.getString("author"));
										tdBean.setAvatarUrl(infoObject.getString("avatarUrl"));
										tdBean.setUserSpaceUrl(infoObject.getString("userSpaceUrl"));
										tdBean.setTitle(infoObject.getString("title"));
										tdBean.setUrls(infoObject.getString("urls"));
										tdBean.setDateline(infoObject.getString("dateline"));
										tdBean.setReplyUrl(infoObject.getString("replyUrl"));
										tdBean.setNofollowUrl(infoObject.getString("nofollowUrl"));

										JSONObject msgObject = messageJsonArray
												.getJSONObject(j);
										PostDetailTypeBean pdTypeBean = new PostDetailTypeBean();
										// msgType 0 is text: Html.fromHtml renders the markup and
										// only the plain text is kept, so tags and links are
										// dropped.
										if (msgObject != null
												&& msgObject.getInt("msgType") == 0) {
											tdBean.setItemType(1);
											Spanned sp = Html
													.fromHtml(msgObject
															.getString("msg"));
											pdTypeBean.setImgType(msgObject.getInt("imgType"));
											pdTypeBean.setMsg(sp.toString());
											pdTypeBean.setMsgType(msgObject.getInt("msgType"));
										} else if (msgObject != null
												&& msgObject.getInt("msgType") == 1) {
											pdTypeBean.setImgType(msgObject.getInt("imgType"));
											pdTypeBean.setMsg(msgObject.getString("msg"));
											pdTypeBean.setMsgType(msgObject.getInt("msgType"));
											// msgType 1 is an image: a msg ending in "gif" becomes
											// item type 3 and stays out of imgList, while any
											// other image becomes type 2 and is added to imgList.
											// For any other msgType the row is still added, with
											// an empty PostDetailTypeBean and no item type set
											// here.
											if (msgObject.getString("msg") != null
													&& msgObject.getString(
															"msg").endsWith(
																	"gif")) {
												tdBean.setItemType(3);
											} else {
												tdBean.setItemType(2);
												imgList.add(pdTypeBean);
											}
										}
										tdBean.setPdTypeBean(pdTypeBean);
										forummsginfo.add(tdBean);
									}
								}
								// imgList holds the non-gif images of all posts on this page in
								// display order.
								imglist.setImgList(imgList);
								pdlBean.setImgList(imglist);
								pdlBean.setForummsginfo(forummsginfo);
								PageInfo pageBean = JsonUtil
										.parseJson2Object(
												msgJsonObject
														.getString("pageinfo"),
														PageInfo.class);
								pdlBean.setPageinfo(pageBean);
								pddBean.setData(pdlBean);
								// Code 4 carries the assembled PostDetialDataBean: the favourite
								// url, the flattened rows, the image list and the page info.
								sendMsg(4, pddBean);
							} else {
								sendMsg(2, null);
							}
						} else {
							sendMsg(2, null);
						}
					} else {
						sendMsg(2, null);
					}
				} else {
					sendMsg(2, null);
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	private void sendMsg(int msgType, Object obj) {
		// Reading the field once into a local means the null check and the send use the same
		// reference, even if setCancle clears the field in between.
		Handler handler = this.handler;
		if (!isCancle && handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = msgType;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	public boolean isCancle() {
		return isCancle;
	}

	/**
	 * Whatever value is passed, the handler reference is cleared, so this instance sends no
	 * further messages; a task already running keeps going, but its results are dropped.
	 */
	public void setCancle(boolean isCancle) {
		this.isCancle = isCancle;
		handler = null;
		asyncTask = null;
		System.gc();
	}
}
