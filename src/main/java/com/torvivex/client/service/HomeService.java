/*
 * Loads the forum index as category groups with their child forums and delivers it to a UI Handler
 * as numbered messages, using a local cache first and the network as fallback. initData looks up
 * the cache row keyed by the formatted index URL. A usable cached reply is converted by transData
 * and sent, and a copy from before today starts updateCache, which runs getNewData in a second
 * task. getNewData posts the site URL and saved cookie, sends the same codes as the cache path,
 * and on success writes the reply back under the same URL key, so the handler can receive code 4
 * twice.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.bean.HomeBean;
import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.HomeListBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskNoProgress;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.TimeUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取首页数据
 * 
 * @category service
 */
public class HomeService {

	/**
	 * Used to build tasks, resolve URL paths and read or save the cookie and cache; transData does
	 * not need it.
	 */
	private Context mContext;

    
    public HomeService(Context c) {
    	this.mContext = c;
    }
	public void initData(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,handler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){  
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				// The formatted URL serves as both the request address and the cache key, so
				// getNewData must store under this same string for the lookup to hit.
				String url=MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "forumindexPath"), Torvivex_lib_Global.getWebType());	
				CacheBean cBean=ForumDBService.queryData(url);
				 
				if (cBean!=null) {
					String response=cBean.getJsonData();//获得数据缓存
					// A stored text that is empty or the literal "null" counts as no cache and
					// falls through to a network fetch.
					if (response != null && !"".equals(response)&& !"null".equals(response)) {
						HomeListBean homeList = JsonUtil.parseJson2Object(response,HomeListBean.class);
						// Only status "0" is accepted from the cache; any other status, or an
						// unparseable text, falls through to getNewData.
						if (homeList != null&& "0".equals(homeList.getStatus())) {
							Message msg1 = handler.obtainMessage();
							String permission = homeList.getMsg();
							String loginsign=homeList.getLoginsign();
							// loginsign is checked before the data list, so a permission reply
							// wins even when data is present.
							if("0".equals(loginsign)){
								//发送组装成功的消息，对方无权限浏览社区内容
								msg1.what = 4102;
								msg1.obj = permission;
								handler.sendMessage(msg1);
								return 0;
							}else if("2".equals(loginsign)){
								//会员登陆后，无权限浏览，请切换会员
								msg1.what = 4103;
								msg1.obj = permission;
								handler.sendMessage(msg1);
								return 0;
							}else if(homeList.getData()!=null && homeList.getData().size()>0){
								// 转换数据
								CatAndForumList catAndForumlsit = transData(homeList);
								
								Message msg2 = handler.obtainMessage();
								msg2.what = 4;
								msg2.obj = catAndForumlsit;
								handler.sendMessage(msg2);
								
								//如果缓存不在当天，则更新缓存
								if(!TimeUtil.isToday(cBean.getCacheTime()))
									updateCache(handler,url);
								return 0;
							}
						}
					}
				}
				
				//获取最新数据
				getNewData(handler,url);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	
	
	/**
	 * Wraps getNewData in a separate AsyncTaskNoProgress so a stale-cache refresh can start after
	 * the cached list has already been sent.
	 */
	public void updateCache(final Handler handler,final String url){
		AsyncTaskNoProgress asyncTask = new AsyncTaskNoProgress(mContext,handler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){  
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				//获取最新数据
				getNewData(handler,url);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	


	/**
	 * Both status "0" and "1" pass the first check; the inner branches then decide between a
	 * permission code, data with a cache write, code 5, or code 2.
	 */
	public void getNewData(Handler handler, String url) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("url", Torvivex_lib_Global.getWebUrl());
		postParams.put("cookie", CommonUtil.getCookie(mContext));

		HomeListBean homeList = DataService.postData(url,HomeListBean.class, postParams);

		if (homeList != null&& ("0".equals(homeList.getStatus()) || "1".equals(homeList.getStatus()))) {
			//如果返回结果正常
			Message msg1 = handler.obtainMessage();
			String permission = homeList.getMsg();
			String loginsign=homeList.getLoginsign();
			if("0".equals(loginsign)){
				//发送组装成功的消息，对方无权限浏览社区内容
				msg1.what = 4102;
				msg1.obj = permission;
				handler.sendMessage(msg1);
			}else if("2".equals(loginsign)){
				//会员登陆后，无权限浏览，请切换会员
				msg1.what = 4103;
				msg1.obj = permission;
				handler.sendMessage(msg1);
			}else if(homeList.getData()!=null && homeList.getData().size()>0){
				
				// The cookie is saved only on this branch; permission replies and failures leave
				// the stored cookie as it was.
				CommonUtil.saveCookie(mContext, homeList.getCookie());
				// 转换数据
				CatAndForumList catAndForumlsit = transData(homeList);
				if (catAndForumlsit != null) {

					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = catAndForumlsit;
					handler.sendMessage(msg);
					
					
					CacheBean cBean=new CacheBean();
					
					cBean.setCid(url);
					// initData later parses this text back with JsonUtil as HomeListBean, so
					// homeList.toString() must keep producing JSON in that form.
					cBean.setJsonData(homeList.toString());
					// TimeUtil.isToday in initData reads this millisecond value to decide whether
					// to refresh.
					cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
					cBean.setType("home");
					ForumDBService.insertData(cBean);
				}
			} else if (homeList != null && "1".equals(homeList.getStatus())) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj = homeList.getMsg();
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Flattens the reply into two parallel lists: groups[i] holds the category title under "g"
	 * plus its "urls", and childs[i] holds one map per child forum with "title", "urls" and
	 * "todayposts". A category without children still adds an empty list, so indexes stay aligned;
	 * categories with 3 and 0 children give groups of size 2 and childs of sizes 3 and 0.
	 * homeList.getData() must be non-null, which both callers check first.
	 */
	public CatAndForumList transData(HomeListBean homeList) {
		// 临时存放数据
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		CatAndForumList catAndForumlsit = new CatAndForumList(groups, childs);

		for (int i = 0; i < homeList.getData().size(); i++) {

			HomeBean hBean = homeList.getData().get(i);

			Map<String, String> group = new HashMap<String, String>();
			group.put("g", hBean.getTitle());
			group.put("urls", hBean.getUrls());
			groups.add(group);

			List<HomeChildren> chilList = hBean.getChildrens();
			List<Map<String, String>> childMapList = new ArrayList<Map<String, String>>();

			if (chilList != null && chilList.size() > 0) {

				for (int j = 0; j < chilList.size(); j++) {
					HomeChildren chilBean = chilList.get(j);
					Map<String, String> childMap = new HashMap<String, String>();
					childMap.put("title", chilBean.getTitle());
					childMap.put("urls", chilBean.getUrls());
					childMap.put("todayposts", chilBean.getTodayposts());
					childMapList.add(childMap);
				}

			}
			childs.add(childMapList);
		}

		// These setters pass in the same lists already given to the constructor.
		catAndForumlsit.setGroups(groups);
		catAndForumlsit.setChilds(childs);

		return catAndForumlsit;
	}

}
