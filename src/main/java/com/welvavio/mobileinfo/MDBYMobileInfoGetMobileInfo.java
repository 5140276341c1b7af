package com.welvavio.mobileinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.cytavik.Torvivex_lib_Global;

/**
 * Global logic of MobileInfo.
 * 
 */
public class MDBYMobileInfoGetMobileInfo {
	
	private static final String url = "http://www.forumapp.example/Index/Interface/usercount";

	private Context mContext;

	private String userAgent;
	private Activity aActivity; 

	public MDBYMobileInfoGetMobileInfo(Activity activity) {
		this.aActivity = activity;
		this.mContext = activity.getApplicationContext();
		// The WebView is created only to read the default user agent string. A WebView must be
		// constructed on the UI thread, so this constructor must be called there too.
		WebView webview = new WebView(mContext);
		this.userAgent = webview.getSettings().getUserAgentString();
	}
	
	
	/**
	 * Send Mobile Info once; a successful post is remembered in the preferences.
	 */
	public void sendMobileInfo() {
		MDBYMobileInfoAsyncTask asyncTask = new MDBYMobileInfoAsyncTask(mContext);
		asyncTask.registerCallback(new MDBYMobileUserTask.TaskCallback<Integer, Void, Integer>(){

			@Override
			public Integer call(
					MDBYMobileUserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {

				// getPreferences is private to this activity class, so the "isSend" flag is
				// tracked per activity, not app-wide.
				SharedPreferences sp = aActivity.getPreferences(Context.MODE_PRIVATE);
			    String isSend = sp.getString("isSend", "false");
				
			    // The flag is stored as a string; any value other than "true" counts as not sent.
			    if("true".equals(isSend))
			    {
			    	return 0;
			    }
			    MDBYMobileInfoBean mibbean = getMobileInfo();
				// A failed post leaves the flag unset, so the next call posts again.
				boolean flags = MDBYMobileInfoDataService.postMobileData(url, mibbean);
				if(flags)
				{
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("isSend", "true");
	                    editor.commit();
				}
				
				return 0;
			}
			
		});
		asyncTask.execute(0);
	}
	
	/**
	 * Get User-Defined Data through the MobileInfoBean class.
	 */
	public MDBYMobileInfoBean getMobileInfo() {
		MDBYMobileInfoBean mibbean = new MDBYMobileInfoBean();
		
		// Only NameNotFoundException is caught. Fields set before that failure stay set, and the
		// partial bean is still returned; other exceptions propagate.
		try{
			//Global User Info
			mibbean.setUid(Torvivex_lib_Global.getUid());
			mibbean.setUrl(Torvivex_lib_Global.getWebUrl());
			//Global User Info
			
			// Get WifiManager Info.
		    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    mibbean.setMac(wifiInfo.getMacAddress());
		    
		    // Get TelephonyManager Info.
		    TelephonyManager phoneManger = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		    mibbean.setDeviceCode(phoneManger.getDeviceId());
		    mibbean.setImsi(phoneManger.getSubscriberId());
		    mibbean.setMobile(phoneManger.getLine1Number());
		    mibbean.setModel(Build.MODEL);
		    mibbean.setPlat("android");
		    
		    // Get PackageManager Info.
		    PackageManager packManager = mContext.getPackageManager();
		    PackageInfo packInfo = packManager.getPackageInfo(mContext.getPackageName(), 0);
			mibbean.setVersionCode(String.valueOf(packInfo.versionCode));
			mibbean.setVersionName(packInfo.versionName);
			
		    // Get DisplayMetrics Info.
		    DisplayMetrics dm = new DisplayMetrics();
			aActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Display values are sent as strings, e.g. densityDpi 480 becomes "480".
			mibbean.setDensity(String.valueOf(dm.densityDpi));
			mibbean.setScreenWidth(String.valueOf(dm.widthPixels));
			mibbean.setScreenHeight(String.valueOf(dm.heightPixels));
			
			// Get Build Info.
			mibbean.setBrand(Build.BRAND);
			// Concatenating with "" turns the int into a string, e.g. 19 becomes "19".
			mibbean.setSdkVersionId(Build.VERSION.SDK_INT + "");
			
			// Get Web UA Info.
			mibbean.setUserAgent(userAgent);
			
			// Get Language Info.
			Configuration config = mContext.getResources().getConfiguration();
			mibbean.setLanguage(config.locale.getLanguage());
		}catch(PackageManager.NameNotFoundException e){
			MDBYMobileInfoLogUtil.e("getMobileInfo", e.getMessage());		}
		
		return mibbean;
	}
	

}
