/*
 * Picks a cover at random and hands it to a Handler from a background task. The list comes from
 * the ForumDBService cache under coverPath when an entry exists; otherwise it comes from the
 * server through the private getData, which also writes it to the cache, so once cached the
 * network is not asked again here. Message 4 carries the chosen CoverBean, and message 2 asks for
 * the default cover when the list is missing or empty.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.CoverBean;
import com.torvivex.client.bean.CoverDataBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.util.HashMap;
import java.util.Random;

public class CoverService {
	public void getData(final Handler handler,Context mContext){
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				CoverDataBean cover;
				CacheBean cBean = ForumDBService.queryData(Torvivex_lib_Global.getTorvivexPath("coverPath"));
				if(cBean != null){
					String data = cBean.getJsonData();
					cover = JsonUtil.parseJson2Object(data, CoverDataBean.class);
				}else{
					cover = getData();
				}
				
				if(cover != null && cover.getData() != null && cover.getData().size() > 0){
					Random rd = new Random();
					// nextInt(size) returns an index from 0 to size-1, so with three covers p is
					// 0, 1 or 2.
					int p = rd.nextInt(cover.getData().size());
					CoverBean coverBean = cover.getData().get(p);
					Message msg = handler.obtainMessage();
				    msg.what = 4;
				    msg.obj = coverBean;
				    handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(2);  //发载入默认封面的消息
				}
				
				return 0;
			}
		});
		asyncTask.execute(0);
	} 
	
	private CoverDataBean getData(){
		HashMap<String, String> postParams = new HashMap<String,String>();
		postParams.put("url", Torvivex_lib_Global.getWebUrl());
		postParams.put("uid", Torvivex_lib_Global.getUid());
		
		CoverDataBean cover = DataService.postData(Torvivex_lib_Global.getTorvivexPath("coverPath"), CoverDataBean.class, postParams);
		if(cover != null){
			CacheBean cBean = new CacheBean();
			cBean.setCid(Torvivex_lib_Global.getTorvivexPath("coverPath"));
			// Stored with type "cover" and the current time in milliseconds; a null reply caches
			// nothing.
			cBean.setJsonData(cover.toString());
			cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
			cBean.setType("cover");
			ForumDBService.insertData(cBean);
		}
		return cover;
	}
}
