package com.cytavik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ResourceBundle;

/**
 * 链接配置文件
 * 工程根参数文件是cytavik.properties
 * */
public class Torvivex_lib_Global {
	
	public Torvivex_lib_Global(){
	}
	
	public static ResourceBundle getBundle(){
		// Each call looks up the bundle again, and ResourceBundle caches it.
		return ResourceBundle.getBundle("cytavik");
	}
	
	/*
	 * 输出URL 基路径
	 * */
	public static String getBasePath(){
		return getBundle().getString("basePath");
	}
	
	/*
	 * 获取web的Type
	 * */
	public static String getWebType(){
		return getBundle().getString("webType");
	}
	
	/*
	 * 获取web的访问url
	 * */
	public static String getWebUrl(){
		return getBundle().getString("url");
	}
	
	
	/**
	 * 获取url的路径(工程配置文件中找)
	 * 已保存cdn路径时以cdn路径为前缀，否则以basePath为前缀
	 * @param context:上下文
	 * @param key:确认目标 例：导航目标：picture 访问URl目标：http://cms.example(不包括数据url)
	 * @return String
	 */
	public static String getUrlPath(Context context,String key){
		// getString throws MissingResourceException when key is not in cytavik,
		// on either branch.
		ResourceBundle bundle = getBundle();
		SharedPreferences sp =  context.getSharedPreferences("cdn", Activity.MODE_PRIVATE);
		String cdn = sp.getString("cdn_path", "");
		StringBuilder sb = new StringBuilder();
		String senderUrl = "";
		// A stored CDN path wins only when it is non-empty and not the literal text "null";
		// otherwise basePath is the prefix. No separator is added, so the prefix must end as the
		// key's value expects.
		if(cdn != null && !"".equals(cdn) && !"null".equals(cdn))
		{
			sb.append(cdn);
			sb.append(bundle.getString(key));
			senderUrl = sb.toString();
		}
		else
		{
			sb.append(bundle.getString("basePath"));
			sb.append(bundle.getString(key));
			senderUrl = sb.toString();
		}
		return senderUrl;
	}
	
	public static String getUid(){
		return getBundle().getString("uid");
	}
	
	public static String getAid(){
		return getBundle().getString("aid");
	}
	
	/*
	 * 以productBasePath为前缀拼接指定配置项
	 * */
	public static String getTorvivexPath(String key){
		ResourceBundle bundle = getBundle();
		StringBuilder sb = new StringBuilder();
		// Plain concatenation: productBasePath "a/" plus a key value "b" gives "a/b". A missing
		// key throws.
		sb.append(bundle.getString("productBasePath"));
		sb.append(bundle.getString(key));
		return sb.toString();
	}
}
