/*
 * Loads what the login page needs through two background tasks and reports everything to the
 * caller's Handler as numbered messages. getData posts the cookie to the seccodePath URL and saves
 * the returned cookie and data. It then sends the data, the question state and the captcha state.
 * When a captcha is required, it starts getVcodeImageData, which sends the image separately.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.AuthCode;
import com.torvivex.client.http.DataService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 获取登陆页信息和验证码图片
 */
public class VcodeService {

	private Context mContext;

	public VcodeService(Context c) {
		this.mContext = c;
	}

	/**
	 * 获取登陆页数据：成功时发 4100（AuthData）、16（安全问题列表）或 17、4（1 为无验证码，0 为有验证码并取图片）；失败发 5
	 */
	public void getData(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext, handler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				// MessageFormat fills the seccodePath pattern's placeholders with the web type as
				// {0} and the web URL as {1}.
				String vcodeUrl = MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "seccodePath"), Torvivex_lib_Global.getWebType(), Torvivex_lib_Global.getWebUrl());

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("url", Torvivex_lib_Global.getWebUrl());
				postParams.put("cookie", CommonUtil.getCookie(mContext));
				AuthCode authCode = DataService.postData(vcodeUrl, AuthCode.class, postParams);

				// Only a non-null response, with status "0" and data present, counts as success.
				if (authCode != null && "0".equals(authCode.getStatus()) && authCode.getData() != null) {
					// 保存cookie和登陆页令牌，用于后续提交
					CommonUtil.saveCookie(mContext, authCode.getCookie());
					CommonUtil.saveAuthCode(mContext, authCode.getData());

					// The three messages are sent in the order 4100, then 16 or 17, then 4, all to
					// the same handler.
					Message d_msg = handler.obtainMessage();
					d_msg.what = 4100;
					d_msg.obj = authCode.getData();
					handler.sendMessage(d_msg);

					Message q_msg = handler.obtainMessage();
					// The list must have more than one entry: a list with a single entry is
					// treated like no list and gives 17.
					if (authCode.getData().getQuestions() != null && authCode.getData().getQuestions().size() > 1) {
						q_msg.what = 16;
						q_msg.obj = authCode.getData().getQuestions();
					} else {
						q_msg.what = 17;
					}
					handler.sendMessage(q_msg);

					Message v_msg = handler.obtainMessage();
					v_msg.what = 4;
					// A sechash equal to "none" means no captcha: obj 1, and no image fetch.
					if ("none".equals(authCode.getData().getSechash())) {
						v_msg.obj = 1;
					} else {
						v_msg.obj = 0;
						// The image fetch starts before message 4 is sent and runs in its own
						// task, so message 6 is not guaranteed to arrive after message 4.
						getVcodeImageData(handler, authCode.getData().getImgurl(), authCode.getData().getReferer());
					}
					handler.sendMessage(v_msg);
				} else {
					// A null response, any status other than "0", and missing data all end in the
					// same message 5.
					handler.sendEmptyMessage(5);
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	/**
	 * 获取验证码图片，发 6，obj 为 Bitmap（失败时为 null）
	 */
	public void getVcodeImageData(final Handler handler, final String imgUrl, final String referer) {
		// This task type takes no handler, so the handler passed to this method is used only to
		// post the result message.
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				Bitmap bitmap = HttpDataUtil.getVcodeImageData(mContext, imgUrl, referer, CommonUtil._getDefaultUserAgent(mContext));
				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.obj = bitmap;
				// Message 6 is sent even when the bitmap is null, so the receiver must check obj.
				handler.sendMessage(msg);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
}
