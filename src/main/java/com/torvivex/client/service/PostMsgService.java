/*
 * Creates a new forum thread, optionally with one picture. initData posts the form-info URL to the
 * newthreadforminfo endpoint and, on status "0" and loginsign "1", hands the PostDetailDataInfo
 * form fields to the handler as what 4. postMsg takes those fields together with the user's
 * PostThreadBean. It uploads the picture through UploadPicService if one is pending, appends it as
 * an [img] tag plus the from_android string, and posts the form to commentPath. Both methods run
 * on AsyncTaskWithHandler with the context stored by initService, so initService must run first.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.NewThreadFormInfo;
import com.torvivex.client.bean.PostDetailDataInfo;
import com.torvivex.client.bean.PostMsgDataBean;
import com.torvivex.client.bean.PostThreadBean;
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

public class PostMsgService {
	private Context mContext;
	private static final PostMsgService instance = new PostMsgService();

	private PostMsgService() {
	}

	final public static PostMsgService getInstance() {
		return instance;
	}

	public void initService(Context c) {
		mContext = c;
	}

	public void initData(final Handler handler, final String postdatainfo) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						String urlPath = MessageFormat
								.format(Torvivex_lib_Global.getUrlPath(mContext,
										"newthreadforminfo"), Torvivex_lib_Global
										.getWebType());

						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", postdatainfo);
						postParams.put("cookie", CommonUtil.getCookie(mContext));

						final NewThreadFormInfo info = DataService
								.postData(urlPath, NewThreadFormInfo.class,
										postParams);

						// A null reply, a non-"0" status or missing data end as what 2; login
						// signs "0" and "2" forward the server message as what 6 and 7.
						if (info != null && "0".equals(info.getStatus())
								&& info.getData() != null) {
							String loginsign = info.getData().getLoginsign();
							String message;
							if ("0".equals(loginsign)) {
								message = info.getData().getMessage();
								Message msg = handler.obtainMessage();
								msg.what = 6;
								msg.obj = message;
								handler.sendMessage(msg);
							} else if ("2".equals(loginsign)) {
								message = info.getData().getMessage();
								Message msg = handler.obtainMessage();
								msg.what = 7;
								msg.obj = message;
								handler.sendMessage(msg);
							} else if ("1".equals(loginsign)) {
								// 成功执行
								if (info.getData().getPostdatainfo() != null) {
									Message msg = handler.obtainMessage();
									msg.what = 4;
									msg.obj = info.getData().getPostdatainfo();
									handler.sendMessage(msg);
								} else {
									// A sign of "1" without form data is still reported as
									// failure.
									handler.sendEmptyMessage(2);
								}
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
			final PostDetailDataInfo postdatainfo,
			final UploadPicListener uploadListener) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						StringBuilder threadMsgSB = new StringBuilder();
						threadMsgSB.append(postThread.getMessage());
						// isSuccess marks a picture as already uploaded, so a retry with the same
						// PostThreadBean after a failed post reuses the stored response instead of
						// uploading again.
						if (postThread.isNeedUpload()
								&& !postThread.isSuccess()) {
							UploadPicService upPicService = new UploadPicService(
									mContext, postThread.getPicPath(),
									uploadListener);
							String uploadPicResponse = upPicService.uploadPic();
							// A null upload response stops the whole post with what 2, before
							// anything is sent to the forum.
							if (uploadPicResponse == null) {
								handler.sendEmptyMessage(2); // 发表失败
								return 0;
							}
							UploadPicResponseBean uploadPicResponseBean = JsonUtil
									.parseJson2Object(uploadPicResponse,
											UploadPicResponseBean.class);
							// When the response parses but has no entries, success stays false, so
							// the image tag below is skipped and the thread is posted as text
							// only.
							if (uploadPicResponseBean != null
									&& uploadPicResponseBean.getData() != null
									&& uploadPicResponseBean.getData().size() > 0) {
								uploadListener.onUploadPicResponse(
										postThread.getPicPath(),
										uploadPicResponseBean);
								postThread.setSuccess(true);
								postThread
										.setUploadPicResponse(uploadPicResponseBean);
							}
						}
						if (postThread.isNeedUpload()
								&& postThread.isSuccess()) {
							// Only the first uploaded entry's URL is used; for message "Hi" and
							// image URL U, the body becomes "Hi\n[img]U[/img]\n" followed by the
							// from_android string.
							threadMsgSB.append("\n[img]");
							threadMsgSB
									.append(postThread
											.getUploadPicResponse()
											.getData()
											.get(0)
											.getImgUrl());
							threadMsgSB.append("[/img]");
						}
						threadMsgSB.append("\n");
						threadMsgSB.append(mContext.getResources().getString(
								R.string.from_android));
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("message", threadMsgSB.toString());
						hm.put("subject", postThread.getSubject());
						hm.put("formhash", postdatainfo.getFormhash());
						hm.put("seccodeverify", postThread.getVcode());
						hm.put("posttime", postdatainfo.getPosttime());
						hm.put("usesig", postdatainfo.getUsesig());
						hm.put("sechash", postdatainfo.getSechash());
						hm.put("wysiwyg", postdatainfo.getWysiwyg());
						hm.put("url", postdatainfo.getPostUrl());
						hm.put("cookie", CommonUtil.getCookie(mContext));
						hm.put("webcharset", CommonUtil.getWebcharset(mContext));
						// typeid is sent only when set; the other fields are put into the map even
						// if null.
						if (postThread.getTypeid() != null) {
							hm.put("typeid", postThread.getTypeid());
						}
						String urlPath = MessageFormat.format(Torvivex_lib_Global
								.getUrlPath(mContext, "commentPath"),
								Torvivex_lib_Global.getWebType());
						PostMsgDataBean postMsg = DataService
								.postData(urlPath, PostMsgDataBean.class, hm);
						if (postMsg != null
								&& "0".equals(postMsg.getStatus())) {
							if ("1".equals(postMsg.getData().getSuccess())) { // 发表成功
								handler.sendEmptyMessage(4);
								// Cleanup runs after the success message is sent, using the
								// picture path even when no upload was needed; any exception here
								// is ignored, so the posted result stands.
								try {
									File f = new File(postThread.getPicPath());
									if (f.exists()) {
										// Clears the recorded upload size for the file's name
										// before the file is deleted.
										CommonUtil.clearUploadSize(mContext,
												f.getName());
										f.delete();
									}
								} catch (Exception e) {

								}

							} else { // 发表失败
								// Status "0" with a success flag other than "1" forwards the
								// server's failure text as what 5.
								Message msg = handler.obtainMessage();
								msg.obj = postMsg.getData().getFailMsg();
								msg.what = 5;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(2); // 发表失败
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}
}
