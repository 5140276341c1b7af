/*
 * Holds integer request codes that callers compare by value, plus two mutable static fields shared
 * across the app.
 */
package com.torvivex.client.config;

/**
 * 全局变量
 * 
 */
public class Global {
	public static final int GET_POSTS_REQUEST_CODE = 201;// 帖子列表读取帖子列表
	public static final int SAVE_THREAD_REQUEST_CODE = 202;// 保存全部帖子
	public static final int OPEN_POST_REQUEST_CODE = 213;// 论坛模块->帖子浏览
	public static final int OPEN_QQLOGIN_REQUEST_CODE = 402;// qq登录
	public static final int FROM_MAIN_LEFT_TO_LOGIN = 101;// 从主页左侧打开登陆页面
	public static final int TAKE_PICTURE_REQUEST_CODE = 501;// 相机获取图片
	public static final int OPEN_PHOTO_REQUEST_CODE = 502;// 从图库获取图片
	/**
	 * Unlike the constants, cachePath and DNChange can be reassigned by any caller. cachePath
	 * stays null until some code assigns it.
	 */
	public static String cachePath = null; // 获取缓存路径
	public static boolean DNChange = false;// 白天黑夜切换标识
	public static final int MYPOST_REQUEST_CODE = 310;// 我的帖子
	public static final int MYREPLY_REQUEST_CODE = 311;// 我的回复-->显示帖子的回复
	public static final int MYFAV_REQUEST_CODE = 312;// 我的收藏-->显示帖子收藏
	/**
	 * This code has the same value, 313, as POST_THREAD_REQUEST_CODE, so code that compares
	 * request codes cannot tell the two apart.
	 */
	public static final int POST_REQUEST_CODE = 313;// 发帖子
	public static final int REPLY_REQUEST_CODE = 314;// 回复帖子
	public static final int GET_THREAD_DETAIL_REQUEST_CODE = 315;// 申请帖子详细内容
	public static final int GET_FORUM_INDEX_REQUEST_CODE = 316;// 申请论坛首页面数据
	public static final int OPEN_REPLY_REQUEST_CODE = 317;// 帖子回复页面
	public static final int POST_THREAD_GET_PICTURE_REQUEST_CODE = 401;// post-->image
																		// code
	public static final int POST_THREAD_REQUEST_CODE = 313;// post-->thread
															// code
	public static final int SETUP_REQUEST_CODE = 320;// 设置界面code
	public static final int PERSONAL_INFO_REQUEST_CODE = 321;// 个人信息设置界面code
	public static final int USER_INFO_REQUEST_CODE = 322;// 用户信息code

}
