/*
 * Wraps HttpDataUtil calls and turns the JSON text they return into bean objects through JsonUtil.
 * Every failure in the fetch-and-parse methods comes back as null: a network error, a reply other
 * than 200, an empty body or a parse exception. uploadLog instead works on a background task: it
 * sends each file in the app's log folder and deletes only the files the server accepts.
 */
package com.torvivex.client.http;

import android.content.Context;

import com.torvivex.client.bean.LoginMessageBean;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class DataService {

	/**
	 * 功能：发送新帖，或者回复帖子 参数：
	 * 
	 * @param urlPath
	 * @param paramHashMap
	 * @return
	 */
	public static LoginMessageBean postNewThread(String urlPath,
			HashMap<String, String> paramHashMap) {
		LoginMessageBean returnValue = null;
		try {
			String result = HttpDataUtil.postDataWithCookie(urlPath,
					paramHashMap);

			if (result != null && !"".equals(result)) {
				JSONObject returnObject = new JSONObject(result);

				// The reply is an envelope: its Message field holds a second JSON string, which is
				// parsed again into LoginMessageBean. getString throws JSONException when Message
				// is absent, and the catch turns that into null.
				String msg = returnObject.getString("Message");
				if (msg != null && !"".equals(msg)) {
					returnValue = JsonUtil
							.parseJson2Object(msg, LoginMessageBean.class);
				}
				if (returnValue != null)
					return returnValue;
			}
		} catch (Exception e) {
			return null;
		}

		return null;
	}

	/**
	 * 
	 * getObjData:功能：得到单个的数据，帖子细节，用户信息 . <br/>
	 * 
	 * @param urlPath
	 * @param valueClass
	 * @return
	 */
	public static Object getObjData(String urlPath, Class<?> valueClass) {
		Object returnValue = null;
		try {
			// Uses HttpDataUtil.getData, which sends a plain GET with no cookie, referer or
			// user-agent header.
			String result = HttpDataUtil.getData(urlPath);
			if (result != null && !"".equals(result)) {
				returnValue = JsonUtil.parseJson2Object(result, valueClass);
			}
		} catch (Exception e) {
			return null;
		}
		return returnValue;

	}

	/**
	 * 
	 * postData:功能：加载登录信息，帖子列表，回复列表 . <br/>
	 * 
	 * @param urlPath
	 * @param valueClass
	 * @param paramHashMap
	 * @return
	 */
	public static <T> T postData(String urlPath, Class<T> valueClass,
			HashMap<String, String> paramHashMap) {

		T returnValue = null;
		try {
			String result = HttpDataUtil.postDataWithCookie(urlPath,
					paramHashMap);
			if (result != null && !"".equals(result)) {
				returnValue = JsonUtil.parseJson2Object(result, valueClass);
			}
		} catch (Exception e) {
			return null;
		}

		return returnValue;
	}

	/**
	 * 上传log日志信息
	 */
	public static void uploadLog(final Context context) {

		AsyncTaskWithoutHandler tsak = new AsyncTaskWithoutHandler(context);

		tsak.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {

				String path = context.getApplicationInfo().dataDir
						+ "/torvivex/log";

				File file = new File(path);
				if (!file.exists()) {

					return 0;
				} else {// 如果文件存在，进行上传文件操作
					File[] files = file.listFiles();// 读取文件列表
					// An empty folder, like a missing one, ends the task with 0 and no network
					// call.
					if (files != null && files.length >= 1) {
						for (File tempfile : files) {
							// 上传文件
							String upLoadResult = HttpDataUtil.upLoadFile(
									Torvivex_lib_Global
											.getTorvivexPath("uploadLogPath"),
									tempfile.getPath());

							// A file is deleted only when the reply body is exactly "true". Any
							// other reply, or a failed upload that returns null, leaves the file
							// in place, so the next call sends it again.
							if (upLoadResult != null
									&& "true".equals(upLoadResult)) {
								// 如果上传成功，将文件删除
								tempfile.delete();
							}

						}
						return 0;
					}
				}

				return 0;
			}
		});
		tsak.execute(0);
	}

}
