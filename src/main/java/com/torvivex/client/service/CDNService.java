/*
 * Asks the server for a CDN address on a background task and stores the first valid one with
 * CommonUtil.saveCDNPath, retrying until it gets one.
 */
package com.torvivex.client.service;

import android.content.Context;

import com.torvivex.client.bean.CDNBean;
import com.torvivex.client.bean.CDNDataBean;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.util.HashMap;

public class CDNService {
	private Context mContext;
	public CDNService(Context c){
		this.mContext = c;
	}
	
	public void getCDN(){
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer> () {
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				CDNDataBean cdnData;
				CDNBean cdnBean;
				HashMap<String, String> postParams = new HashMap<String,String>();
				postParams.put("cdnkey", "newcdn");
				
				//直到取得有效的CDN地址为止，每10秒重试一次
				while(true){
					String json = HttpDataUtil.postCDN(Torvivex_lib_Global.getTorvivexPath("cdnPath"), postParams);
					if(json != null && !"".equals(json)){
						cdnData = JsonUtil.parseJson2Object(json, CDNDataBean.class);
						if(cdnData != null && cdnData.getData() != null && cdnData.getData().getCdn() != null){
							cdnBean = cdnData.getData();
							// A value counts as valid only when it is non-empty, longer than five
							// characters and not the literal text "null".
							if(!"".equals(cdnBean.getCdn()) && cdnBean.getCdn().length() > 5 && !"null".equals(cdnBean.getCdn())){
								CommonUtil.saveCDNPath(mContext,cdnBean.getCdn());
								return 0;
							}
						}
					}
					Thread.sleep(1000*10);
				}
			}
		});
		
		asyncTask.execute(0);
	}
}
