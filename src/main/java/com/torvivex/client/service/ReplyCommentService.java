/*
 * Wraps the two forum-reply requests, first loading a thread's reply form and then submitting a
 * reply to it, each run inside an AsyncTaskWithHandler whose callback reports the outcome to the
 * caller's Handler as message codes. The callbacks always return 0. Callers must call initService
 * before using either method, because both read mContext. getData posts the reply URL and cookie
 * to the configured "replyinfoPath" address. When the permission field is "1", it hands back a
 * ReplyInfoDataBean, and postMsg later needs that bean for the form fields (formhash, posttime,
 * reppid and so on) it submits to "commentPath".
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.PostMsgDataBean;
import com.torvivex.client.bean.PostThreadBean;
import com.torvivex.client.bean.ReplyInfoBean;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.bean.UploadPicResponseBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;

public class ReplyCommentService {

	/**
	 * Eager singleton; mContext stays null until initService is called, so a request made before
	 * that fails on the first context use.
	 */
	private final static ReplyCommentService instance = new ReplyCommentService();
	private Context mContext;

	private ReplyCommentService() {
	}

	public static ReplyCommentService getInstance() {
		return instance;
	}

	public void initService(Context mContext) {
		this.mContext = mContext;
	}

	public void getData(final Handler handler, final String replyUrl) {
		// 准备任务
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);

		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer... params) throws Exception {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("url", replyUrl);
						hm.put("cookie", CommonUtil.getCookie(mContext));
						// The configured path pattern is formatted with the web type as its
						// argument, so one path setting serves every site type.
						String urlPath = MessageFormat.format(
								Torvivex_lib_Global.getUrlPath(mContext,
										"replyinfoPath"), Torvivex_lib_Global
										.getWebType());
						ReplyInfoBean replyInfo = DataService
								.postData(urlPath, ReplyInfoBean.class, hm);
						// The status must be "0" and data must be non-null before getRight is
						// read; any other response falls to code 2.
						if (replyInfo != null
								&& "0".equals(replyInfo.getStatus())
								&& replyInfo.getData() != null) {
							CommonUtil.saveCookie(mContext,
									replyInfo.getCookie());
							Message msg = handler.obtainMessage();
							// The permission field picks the message: "0" sends code 6 and "2"
							// sends code 7, both with the rightmsg text; "1" sends code 4 with the
							// whole data bean; any other value falls through and sends code 2.
							if ("0".equals(replyInfo.getData().getRight())) {
								String message = replyInfo.getData()
										.getRightmsg();
								msg.what = 6;
								msg.obj = message;
								handler.sendMessage(msg);
								return 0;
							} else if ("2".equals(replyInfo.getData()
									.getRight())) {
								String message = replyInfo.getData()
										.getRightmsg();
								msg.what = 7;
								msg.obj = message;
								handler.sendMessage(msg);
								return 0;
							} else if ("1".equals(replyInfo.getData()
									.getRight())) {
								msg.obj = replyInfo.getData();
								msg.what = 4;
								handler.sendMessage(msg);
								return 0;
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

	public void postMsg(final Handler handler, final PostThreadBean postThread,
			final ReplyInfoDataBean replyInfoData,
			final UploadPicListener uploadListener) {
		// 准备任务
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer... params) throws Exception {
						StringBuilder threadMsgSB = new StringBuilder();
						threadMsgSB.append(postThread.getMessage());
						// The upload runs only when a picture is wanted and not yet uploaded.
						// setSuccess(true) stays on the bean, so a retry after a failed post
						// reuses the earlier upload instead of sending the image again.
						if (postThread.isNeedUpload()
								&& !postThread.isSuccess()) { // 需要上传图片
							UploadPicService upPicService = new UploadPicService(
									mContext, postThread.getPicPath(),
									uploadListener);
							String uploadPicResponse = upPicService.uploadPic();
							// A null upload response aborts with code 2 before anything is posted.
							if (uploadPicResponse == null) {
								handler.sendEmptyMessage(2);
								return 0;
							}
							UploadPicResponseBean uploadPicResponseBean = JsonUtil
									.parseJson2Object(uploadPicResponse,
											UploadPicResponseBean.class);
							// If the upload response carries no data entries, success is not set,
							// so the reply below is posted without an image tag rather than
							// failing.
							if (uploadPicResponseBean != null
									&& uploadPicResponseBean.getData() != null
									&& uploadPicResponseBean.getData().size() > 0) {
								uploadListener.onUploadPicResponse(
										postThread.getPicPath(),
										uploadPicResponseBean);
								postThread.setSuccess(true);
								postThread.setUploadPicResponse(uploadPicResponseBean);
							}
						}
						// Only the first uploaded image URL is used. Example: message "hi" with
						// image URL U becomes "hi\n[img]U[/img]\n" followed by the from_android
						// string.
						if (postThread.isNeedUpload()
								&& postThread.isSuccess()) { // 上传成功的图片，要把图片路径加到帖子的内容中
							threadMsgSB.append("\n[img]");
							threadMsgSB.append(postThread
									.getUploadPicResponse().getData().get(0)
									.getImgUrl());
							threadMsgSB.append("[/img]");
						}
						threadMsgSB.append("\n");
						threadMsgSB.append(mContext.getResources().getString(
								R.string.from_android));
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("message", threadMsgSB.toString());
						hm.put("formhash", replyInfoData.getFormhash());
						hm.put("seccodeverify", postThread.getVcode());
						hm.put("posttime", replyInfoData.getPosttime());
						hm.put("usesig", replyInfoData.getUsesig());
						hm.put("sechash", replyInfoData.getSechash());
						hm.put("url", replyInfoData.getPostUrl());
						hm.put("cookie", CommonUtil.getCookie(mContext));
						hm.put("webcharset", CommonUtil
								.getWebcharset(mContext));
						hm.put("wysiwyg", replyInfoData.getWysiwyg());
						hm.put("noticeauthor", replyInfoData.getNoticeauthor());
						hm.put("noticetrimstr",
								replyInfoData.getNoticetrimstr());
						hm.put("noticeauthormsg",
								replyInfoData.getNoticeauthormsg());
						hm.put("reppid", replyInfoData.getReppid());
						hm.put("reppost", replyInfoData.getReppost());
						hm.put("save", "");
						hm.put("connect_publish_t", "0");
						hm.put("unused[]", "");
						String urlPath = MessageFormat.format(
								Torvivex_lib_Global.getUrlPath(mContext,
										"commentPath"), Torvivex_lib_Global
										.getWebType());
						PostMsgDataBean postMsg = DataService
								.postData(urlPath, PostMsgDataBean.class, hm);
						// Only status "0" counts as a completed request; anything else, including
						// a null bean, sends code 2.
						if (postMsg != null
								&& "0".equals(postMsg.getStatus())) {
							CommonUtil.saveCookie(mContext,
									postMsg.getCookie());
							// Success "1" sends code 4 and then removes the local picture; any
							// other value sends code 5 with the server's fail message.
							if ("1".equals(postMsg.getData().getSuccess())) {
								handler.sendEmptyMessage(4);
								// Any exception while deleting the picture is swallowed, such as
								// the File constructor throwing on a null picture path when no
								// image was attached, so the code 4 already sent stands.
								try {
									File f = new File(postThread.getPicPath());
									if (f.exists()) {
										// The stored upload size is cleared by file name before
										// the file is deleted.
										CommonUtil.clearUploadSize(mContext,
												f.getName());
										f.delete();
									}
								} catch (Exception e) {
								}
							} else {
								Message msg = handler.obtainMessage();
								msg.obj = postMsg.getData().getFailMsg();
								msg.what = 5;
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
}
