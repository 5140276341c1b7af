/*
 * Fetches ad lists from the server, caches them in ForumDBService under the adPath key, and passes
 * date-filtered lists to callers through a Handler. The singleton must get a Context from
 * initService before any async method runs, because every task is built from mContext. showAdData
 * first serves the cached copy, then calls updateData, which fetches again through getData, so the
 * callback may fire twice: once from the cache and once from the network. dataFilter prunes a list
 * in place, and postAdCount sends a click without reading the reply.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;

import com.torvivex.client.bean.AdBean;
import com.torvivex.client.bean.AdListBean;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.TimeUtil;
import com.cytavik.Torvivex_lib_Global;

import java.util.HashMap;
import java.util.List;

public class AdService {
	private static final AdService instance = new AdService();
	/**
	 * Set by initService and null until then; each AsyncTaskWithoutHandler below is constructed
	 * with it.
	 */
	private Context mContext;
	
	private AdService(){}
	public static AdService getInstance(){
		return instance;
	}
	
	public void initService(Context c){
		this.mContext = c;
	}
	
	/**
	 * 获取广告数据
	 */
	public void getAdNewData(){
		// Runs getData off the calling thread only to refresh the cache; the returned list is
		// dropped.
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				getData();
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	
	/**
	 * 展示广告组件数据
	 * @param handler
	 */
	public void showAdData(final Handler handler,final boolean isUserUpdate,final AdDataCallback adDataCallback) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				AdListBean adList;
				CacheBean cBean = ForumDBService.queryData(Torvivex_lib_Global.getTorvivexPath("adPath"));
				if(cBean != null){
					String data = cBean.getJsonData();
					adList = JsonUtil.parseJson2Object(data, AdListBean.class);
					if (adList != null && adList.getData() != null && adList.getData().size() > 0) {
						// dataFilter removes entries from adList's own list and returns that same
						// list, so only ads that pass the date check reach the callback; nothing
						// is posted when every ad is filtered out.
						final List<AdBean> list = dataFilter(adList.getData());
						if(list != null && list.size() > 0){
							handler.post(new Runnable() {
								@Override
								public void run() {
									adDataCallback.getAdData(list);
								}
							});
						}
					}
				}
				// Runs even when there is no cache or the filtered list is empty, so the network
				// copy can still arrive later.
				updateData(handler, adDataCallback);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	
	
	public void updateData(final Handler handler,final AdDataCallback adDataCallback) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				AdListBean adList = getData();
				// dataFilter edits this list in place, so once the size check passes, the list
				// posted below is already filtered.
				final List<AdBean> list = adList != null ? adList.getData() : null;
				if(list != null && dataFilter(list).size() > 0){
					handler.post(new Runnable() {
						@Override
						public void run() {
							adDataCallback.getAdData(list);
						}
					});
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	
	public AdListBean getData(){
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("url", Torvivex_lib_Global.getWebUrl());
		postParams.put("uid", Torvivex_lib_Global.getUid());
		AdListBean adList = DataService.postData(Torvivex_lib_Global.getTorvivexPath("adPath"), AdListBean.class, postParams);
		if(adList != null){
			CacheBean cBean = new CacheBean();
			cBean.setCid(Torvivex_lib_Global.getTorvivexPath("adPath"));
			// The cached text is whatever adList.toString() returns, and showAdData reads it back
			// with parseJson2Object; a null reply leaves the old cache as it was.
			cBean.setJsonData(adList.toString());
			cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
			cBean.setType("ad");
			ForumDBService.insertData(cBean);
		}
		return adList;
	}
	
	/**
	 * 提交广告点击数
	 */
	public void postAdCount(final String adid){
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("adid", adid);
				postParams.put("uid", Torvivex_lib_Global.getUid());
				// The return value is not used, so any reply is ignored.
				DataService.postData(Torvivex_lib_Global.getTorvivexPath("adcountPath"),null,postParams);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	
	/**
	 * 过滤掉不在广告时间范围内的广告
	 * @param list
	 * @return
	 */
	private List<AdBean> dataFilter(List<AdBean> list){
		for(int i=0;i<list.size();i++){
			AdBean ad = list.get(i);
			// Keeps an ad only when isBeforeToday(begin) and isAfterToday(end) both hold. After a
			// removal, i-- makes the loop look at index i again, which now holds the next element:
			// removing A from [A,B,C] at i=0 sets i to -1, the loop raises it to 0, and B is
			// checked.
			if(!(TimeUtil.isBeforeToday(ad.getBeginTime()) && TimeUtil.isAfterToday(ad.getEndTime()))){
				list.remove(i);
				i--;
			}
		}
		return list;
	}
	
	//广告数据获取成功后的回调接口
	public interface AdDataCallback {
		public void getAdData(List<AdBean> list);
	}
}
