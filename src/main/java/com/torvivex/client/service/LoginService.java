/*
 * Runs the forum login in two calls, plus a QQ-login lookup, each in its own task that reports to
 * a UI Handler through numbered messages. A first login call with getVcode false fetches the login
 * page tokens, saves them with the cookie, and tells the handler about security questions and
 * whether a captcha is needed, starting VcodeService to load the image. A second call with
 * getVcode true reads those saved tokens back, posts the credentials and, when accepted, stores
 * the login info. qqLogin sends the same token request but only succeeds when the reply carries a
 * QQ login URL.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.AuthCode;
import com.torvivex.client.bean.AuthData;
import com.torvivex.client.bean.LoginBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

public class LoginService {
	
	private Context mContext;
    
    public LoginService(Context c) {
    	this.mContext = c;
    }
	/**
	 * 登陆
	 * @param handler
	 * @param username
	 * @param password
	 * @param vcode
	 * @param getVcode 为false时只获取验证码
	 */
	public void login(final Handler handler,final String username,final String password,final String vcode,final boolean getVcode,final String questionid,final String answer){
		// getVcode picks the branch: false requests tokens and true submits the form, which relies
		// on the AuthData saved by an earlier false call.
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,handler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){  
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				
				if(!getVcode){
					
					//获取登陆页数据
					String vcodeUrl=MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "seccodePath"), Torvivex_lib_Global.getWebType(),Torvivex_lib_Global.getWebUrl());
					
					HashMap<String, String> postParams = new HashMap<String, String>();
					postParams.put("url", Torvivex_lib_Global.getWebUrl());
					postParams.put("cookie", CommonUtil.getCookie(mContext));
					AuthCode authCode= DataService.postData(vcodeUrl,AuthCode.class, postParams);
					
					// A reply counts only with status "0" and a data object; a null reply or any
					// other result sends code 7.
					if(authCode!=null&&"0".equals(authCode.getStatus())&&authCode.getData()!=null){
					
						//保存cookie，用于后续交互
						CommonUtil.saveCookie(mContext, authCode.getCookie());
						
						//保存登陆页的相关令牌，用于后续提交
						CommonUtil.saveAuthCode(mContext, authCode.getData());
						
						// Three messages follow in order: 4100 with the token data, then 16 or 17
						// for questions, then 4 for the captcha flag.
						Message d_msg = handler.obtainMessage();
						d_msg.what = 4100;
						d_msg.obj = authCode.getData();
						handler.sendMessage(d_msg);
						
						Message q_msg = handler.obtainMessage();
						// Code 16 with the list is sent only for two or more entries; a list with
						// one entry, none, or null sends 17 with no object.
						if(authCode.getData().getQuestions()!=null && authCode.getData().getQuestions().size()>1){
							q_msg.what = 16;
							q_msg.obj = authCode.getData().getQuestions();
						}else{
							q_msg.what = 17;
						}
						handler.sendMessage(q_msg);
						//如果存在验证码
						Message v_msg = handler.obtainMessage();
						v_msg.what = 4;
						// Only a sechash of exactly "none" sets obj 1; any other value sets obj 0
						// and starts the image download, which begins before this code 4 message
						// is sent.
						if("none".equals(authCode.getData().getSechash())){
							v_msg.obj=1;
						}else{
							//获取验证码数据
							v_msg.obj=0;
							VcodeService vService=new VcodeService(mContext);
							vService.getVcodeImageData(handler, authCode.getData().getImgurl(),authCode.getData().getReferer());
						}
						handler.sendMessage(v_msg);
						
					}else{
						handler.sendEmptyMessage(7);
					}
					
				}else{
					//获取登录令牌
					AuthData authData=CommonUtil.getAuthCode(mContext);
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("cookie", CommonUtil.getCookie(mContext));
					hm.put("password", password);
					hm.put("username", username);
					hm.put("formhash", authData.getFormhash());
					hm.put("sechash", authData.getSechash());
					hm.put("seccodeverify", vcode);
					// questionid and answer are passed on as given, whether or not a question was
					// offered.
					hm.put("questionid", questionid);
					hm.put("answer", answer);
					hm.put("loginurl", authData.getLoginurl());
					hm.put("webcharset", authData.getWebcharset());
					
					//开始登陆
					String url=MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "loginPath"), Torvivex_lib_Global.getWebType());
					LoginBean loginBean = DataService.postData(url,LoginBean.class, hm);
					// Only status "0" continues; a null reply or any other status sends code 7,
					// the same code as a failed token request.
					if(loginBean!=null&& "0".equals(loginBean.getStatus())){
						
						//当登陆结果不为Null时
						CommonUtil.saveCookie(mContext, loginBean.getCookie());
						
						// In this reply success "0" is the accepted case; any other value sends
						// code 8 with the server's message text.
						if(!"0".equals(loginBean.getData().getSuccess())){
							Message msg = handler.obtainMessage();
			                msg.what = 8;
			                msg.obj = loginBean.getData().getMessageText();
			                handler.sendMessage(msg);
						}else{
							
							// The typed username and password are copied into the reply data so
							// the record stored by saveLoginInfo includes both.
							loginBean.getData().setUsername(username);
							loginBean.getData().setPassword(password);
							
							CommonUtil.saveLoginInfo(mContext, loginBean.getData());
							
			                handler.sendEmptyMessage(9);
						}
					}else{
						
						handler.sendEmptyMessage(7);
					}
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	
	/**
	 * 获得QQ登陆URL
	 * @param handler
	 */
	public void qqLogin(final Handler handler){
		// Nothing is saved and no token message is sent unless the reply passes the QQ URL check
		// below.
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,handler);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>(){  
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				
				
					//获取QQ登陆数据
					String vcodeUrl=MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "seccodePath"), Torvivex_lib_Global.getWebType(),Torvivex_lib_Global.getWebUrl());
					
					HashMap<String, String> postParams = new HashMap<String, String>();
					postParams.put("url", Torvivex_lib_Global.getWebUrl());
					postParams.put("cookie", CommonUtil.getCookie(mContext));
					AuthCode authCode= DataService.postData(vcodeUrl,AuthCode.class, postParams);
					// qqloginUrl must be non-null, not the text "null" and not empty; failing any
					// condition, or a bad reply, sends 4102 with no object.
					if(authCode!=null&&"0".equals(authCode.getStatus())&&authCode.getData()!=null&&authCode.getData().getQqloginUrl()!=null&&!"null".equals(authCode.getData().getQqloginUrl())&&!"".equals(authCode.getData().getQqloginUrl())){
					
						//保存cookie，用于后续交互
						CommonUtil.saveCookie(mContext, authCode.getCookie());
						
						//保存QQ登陆页的相关令牌
						CommonUtil.saveAuthCode(mContext, authCode.getData());
						
						// The full AuthData goes out with code 4101 only after the cookie and
						// tokens have been saved.
						Message d_msg = handler.obtainMessage();
						d_msg.what = 4101;
						d_msg.obj = authCode.getData();
						handler.sendMessage(d_msg);
					}else{
						handler.sendEmptyMessage(4102);
					}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

}
