/*
 * Static helpers for an Android client: ending the process, finding external storage and content
 * file paths, decoding HTML entities and epoch times, building POST parameters and cookie strings,
 * and checking connectivity and screen metrics. It also keeps small records in private
 * SharedPreferences files. Each save method has a getter that reads the same file name and keys,
 * so the two must change together. Getters return defaults for keys never saved, mostly empty
 * strings. The auth_code file holds the AuthData fields, webcharset and the cookie, so clearCookie
 * wipes all of them. The set_up file holds tx_size, float_side and any key passed to
 * saveSetUpInfo.
 */
package com.torvivex.client.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;

import com.torvivex.client.bean.AuthData;
import com.torvivex.client.bean.LoginData;
import com.torvivex.client.bean.UpdateBean;
import com.torvivex.client.config.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "SetJavaScriptEnabled" })
public class CommonUtil {

	/**
	 * 退出系统
	 * 
	 * @param context
	 */
	public static void exitOS(Context context) {
		// Order matters: the database is closed and the activity stack popped before the process
		// is killed, and System.exit is reached only if killProcess has not already ended the
		// process.
		AppConfig.getInstance().closeDB();
		ActivityManager.getInstance().popAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/** 如果有SD卡，则返回true,否则返回false */
	public static boolean hasSDCard() {
		// Only MEDIA_MOUNTED counts, so a card that is mounted read-only or absent gives false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/** 获取SD卡的根目录 */
	public static String getSDCardPath() {
		// The path is returned even when no card is mounted, so callers check hasSDCard first.
		File path = Environment.getExternalStorageDirectory();
		return path.toString();
	}

	/**
	 * Get a file path from a Uri. File Uris give their path directly; other Uris are looked up
	 * through the _data column, falling back to the Uri's path.
	 * 
	 * @param uri
	 *            The Uri to query.
	 */
	public static String uri2path(Context mContext, Uri uri) {
		String filePath = null;
		if (uri != null && !"".equals(uri)) {
			// A file-scheme Uri carries its path directly, so no content query is made.
			if (uri.getScheme().equals("file")) {
				filePath = uri.getPath();
			} else {
				Cursor cursor = null;
				try {
					ContentResolver resolver = mContext.getContentResolver();
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = resolver.query(uri, proj, null, null, null);
					if (cursor != null) {
						// If the query has no rows, moveToFirst leaves the cursor before the first
						// row and getString throws. That case and a missing _data column both land
						// in the catch below, which falls back to uri.getPath().
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						filePath = cursor.getString(column_index);
					} else {
						filePath = uri.getPath();
					}
				} catch (Exception e) {
					filePath = uri.getPath();
				} finally {
					// The cursor is closed on every path, including after an exception.
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		// Null when uri is null.
		return filePath;
	}

	public static String htmlSpecialCharDecode(String content) {
		// Replacements run left to right with &amp; last, so an escaped entity decodes only one
		// level: "&amp;lt;" becomes "&lt;", not "<". The patterns are regexes but contain no
		// special characters.
		content = content.replaceAll("&nbsp;", " ").replaceAll("&quot;", "\"").replaceAll("&#039;", "\'").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
		return content;
	}

	public static String _getNumToDateTime(String time) {
		// time is epoch seconds and is scaled to milliseconds, so "60" becomes 60000. Non-numeric
		// text throws NumberFormatException. The result uses the default time zone, with two
		// spaces between date and time.
		long tiems = Long.valueOf(time) * 1000;
		Date date = new Date(tiems);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		return simpledateformat.format(date);
	}

	public static void saveCDNPath(Context context, String cdnPath) {
		SharedPreferences sp = context.getSharedPreferences("cdn", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cdn_path", cdnPath);
		editor.commit();
	}

	public static String getCDNPath(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cdn", Activity.MODE_PRIVATE);
		// Empty until saveCDNPath has stored a value.
		return sp.getString("cdn_path", "");
	}

	public static void setFirstVisit(Context context) {
		SharedPreferences spf = context.getSharedPreferences("first_visit", Activity.MODE_PRIVATE);
		// A missing key reads as true, so the flag is written only on the first call. After that
		// the stored false makes this a no-op, and isFirstVisit stays false.
		boolean isFirstVisit = spf.getBoolean("firstVisit", true);
		if (isFirstVisit) {
			SharedPreferences.Editor edit = spf.edit();
			edit.putBoolean("firstVisit", false);
			edit.commit();
		}
	}

	public static boolean isFirstVisit(Context context) {
		SharedPreferences spf = context.getSharedPreferences("first_visit", Activity.MODE_PRIVATE);
		return spf.getBoolean("firstVisit", true);
	}

	public static void saveAuthCode(Context context, AuthData authData) {
		SharedPreferences sp = context.getSharedPreferences("auth_code", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// These keys must match the ones getAuthCode reads. saveWebcharset writes webcharset into
		// the same file, so the later write wins.
		editor.putString("formhash", authData.getFormhash());
		editor.putString("referer", authData.getReferer());
		editor.putString("sechash", authData.getSechash());
		editor.putString("loginurl", authData.getLoginurl());
		editor.putString("imgurl", authData.getImgurl());
		editor.putString("webcharset", authData.getWebcharset());
		editor.commit();
	}

	public static AuthData getAuthCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences("auth_code", Activity.MODE_PRIVATE);
		AuthData authCode = new AuthData();
		authCode.setFormhash(sp.getString("formhash", ""));
		authCode.setReferer(sp.getString("referer", ""));
		authCode.setSechash(sp.getString("sechash", ""));
		authCode.setLoginurl(sp.getString("loginurl", ""));
		authCode.setImgurl(sp.getString("imgurl", ""));
		// Only webcharset defaults to utf-8, the same default getWebcharset uses; the other fields
		// default to an empty string.
		authCode.setWebcharset(sp.getString("webcharset", "utf-8"));
		return authCode;
	}

	public static void saveWebcharset(Context context, String webcharset) {
		SharedPreferences sp = context.getSharedPreferences("auth_code", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("webcharset", webcharset);
		editor.commit();
	}

	public static String getWebcharset(Context context) {
		SharedPreferences sp = context.getSharedPreferences("auth_code", Activity.MODE_PRIVATE);
		return sp.getString("webcharset", "utf-8");
	}

	public static void saveCookie(Context context, String cookie) {
		// null, empty text and the literal text "null" are skipped, so any cookie stored earlier
		// stays in place.
		if (!(cookie == null || "".equals(cookie) || "null".equals(cookie))) {
			SharedPreferences sp = context.getSharedPreferences("auth_code", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("cookie", cookie);
			editor.commit();
		}
	}

	public static String getCookie(Context context) {
		SharedPreferences sp = context.getSharedPreferences("auth_code", Activity.MODE_PRIVATE);
		return sp.getString("cookie", "");
	}

	public static boolean clearCookie(Context context) {
		SharedPreferences sp = context.getSharedPreferences("auth_code", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear() empties the whole auth_code file, so the AuthData fields and webcharset go with
		// the cookie, and getWebcharset then returns utf-8. The result is commit's success flag.
		editor.clear();
		return editor.commit();
	}

	public static void saveUpdateData(Context context, UpdateBean update) {
		SharedPreferences sp = context.getSharedPreferences("update", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored under the keys getUpdateData reads; every value is a string, versionCode
		// included.
		editor.putString("neekUpdate", update.getNeekUpdate());
		editor.putString("updateUrl", update.getUpdateUrl());
		editor.putString("versionCode", update.getVersionCode());
		editor.putString("versionShow", update.getVersionShow());
		editor.putString("fileSize", update.getFileSize());
		editor.putString("fileName", update.getFileName());
		editor.commit();
	}

	public static UpdateBean getUpdateData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("update", Activity.MODE_PRIVATE);
		UpdateBean update = new UpdateBean();
		update.setNeekUpdate(sp.getString("neekUpdate", ""));
		update.setUpdateUrl(sp.getString("updateUrl", ""));
		update.setVersionCode(sp.getString("versionCode", ""));
		update.setVersionShow(sp.getString("versionShow", ""));
		update.setFileSize(sp.getString("fileSize", ""));
		update.setFileName(sp.getString("fileName", ""));
		return update;
	}

	public static void saveLoginInfo(Context context, LoginData loginData) {
		SharedPreferences sp = context.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// messageText is stored, but getLoginInfo does not read it back.
		editor.putString("messageText", loginData.getMessageText());
		editor.putString("nick", loginData.getNick());
		editor.putString("uid", loginData.getUid());
		editor.putString("usergroup", loginData.getUsergroup());
		editor.putString("success", loginData.getSuccess());
		editor.putString("webcharset", loginData.getWebcharset());
		editor.putString("username", loginData.getUsername());
		editor.putString("password", loginData.getPassword());
		editor.putString("userSpaceUrl", loginData.getUserSpaceUrl());
		editor.commit();
	}

	public static LoginData getLoginInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
		LoginData loginData = new LoginData();
		// Every field except messageText is restored, and missing keys give empty strings.
		loginData.setNick(sp.getString("nick", ""));
		loginData.setUid(sp.getString("uid", ""));
		loginData.setUsergroup(sp.getString("usergroup", ""));
		loginData.setSuccess(sp.getString("success", ""));
		loginData.setWebcharset(sp.getString("webcharset", ""));
		loginData.setUsername(sp.getString("username", ""));
		loginData.setPassword(sp.getString("password", ""));
		loginData.setUserSpaceUrl(sp.getString("userSpaceUrl", ""));
		return loginData;
	}

	public static boolean clearLoginInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only the listed keys are blanked. username and password are not written here, so
		// getLoginInfo still returns them after this call. Returns commit's success flag.
		editor.putString("messageText", "");
		editor.putString("nick", "");
		editor.putString("uid", "");
		editor.putString("usergroup", "");
		editor.putString("success", "");
		editor.putString("webcharset", "");
		editor.putString("userSpaceUrl", "");
		return editor.commit();
	}

	public static List<NameValuePair> constructPostParams(HashMap<String, String> paramHashMap) {
		// Each map entry becomes one pair, in HashMap iteration order, which is unspecified. A
		// null value passes through as a null pair value, while a null key throws in toString.
		Iterator<?> iterator = paramHashMap.entrySet().iterator();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		while (iterator.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			paramList.add(new BasicNameValuePair(entry.getKey().toString(), (String) entry.getValue()));
		}
		return paramList;
	}

	public static String constructCookie(HashMap<String, String> cookieData) {
		LogUtil.d("CommonUtil", "constructCookie() ----> Enter");
		StringBuilder sb = new StringBuilder();
		String strCookie;
		Iterator<Map.Entry<String, String>> iterator = cookieData.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			// Only values are appended, each followed by ';', and keys never appear in the output.
			// {a:"x=1", b:"y=2"} gives "x=1;y=2;" or "y=2;x=1;" depending on HashMap order. An
			// empty map gives "".
			sb.append(entry.getValue()).append(";");
		}
		strCookie = sb.toString();
		LogUtil.d("CommonUtil", "cookie length = " + strCookie.length());
		LogUtil.d("CommonUtil", "constructCookie() ----> Exit");
		return strCookie;
	}

	/** 检测当的网络（WLAN、3G/2G）状态 **/
	public static boolean _hasInternet(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when no network is active, which falls through to false; a null context also
			// gives false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/** 检测字符串是否为空 **/
	public static boolean isEmptyString(String content) {
		// Whitespace-only text counts as empty.
		if (content == null || "".equals(content.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/** 检测信息长度 **/
	public static boolean _checkMessageLength(String content) {
		// True for 3 or more characters, counted without trimming; a null content throws.
		if (content.length() >= 3) {
			return true;
		} else {
			return false;
		}
	}

	/** 获取默认User-Agent **/
	public static String _getDefaultUserAgent(Context context) {
		// The context argument is not used, and the same fixed desktop browser string is returned
		// every time.
		return "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.3 (KHTML, like Gecko) Chrome/6.0.472.63 Safari/534.3";
	}

	public static float getDensityRatio(Activity activity) {
		// densityDpi over the 160 dpi baseline, rounded to one decimal. 240 dpi gives 1.5. 213 dpi
		// gives 1.33125, and round(13.3125) = 13, so 1.3.
		float ratio = (float) getDensity(activity) / DisplayMetrics.DENSITY_DEFAULT;
		return Math.round(ratio * 10) / 10f;
	}

	@SuppressWarnings("deprecation")
	public static int getDensity(Activity activity) {
		// getDensity, getWidthPx and getHeightPx each fill a fresh DisplayMetrics from the
		// activity's default display.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int density = dm.densityDpi;
		return density;
	}

	@SuppressWarnings("deprecation")
	public static int getWidthPx(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	@SuppressWarnings("deprecation")
	public static int getHeightPx(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getHalfWidthPx(Activity activity) {
		// Screen width times the density ratio, halved and truncated: 720 px at ratio 1.5 gives
		// 1080 / 2 = 540.
		int halfWidth = (int) (((float) getWidthPx(activity) * getDensityRatio(activity)) / 2);
		return halfWidth;
	}

	public static int getHalfHeightPx(Activity activity) {
		// Same as getHalfWidthPx for height: 1280 px at ratio 2.0 gives 2560 / 2 = 1280.
		int halfHeight = (int) (((float) getHeightPx(activity) * getDensityRatio(activity)) / 2);
		return halfHeight;
	}

	public static void saveSetUpInfo(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("set_up", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Shares the set_up file with tx_size and float_side, so a caller key of the same name
		// overwrites those values.
		editor.putString(key, value);
		editor.commit();
	}

	public static String getSetUpInfo(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("set_up", Activity.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void saveDetailTxContentSize(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences("set_up", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tx_size", value);
		editor.commit();
	}

	public static String getDetailTxContentSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("set_up", Activity.MODE_PRIVATE);
		// Defaults to "m" until saveDetailTxContentSize has run.
		return sp.getString("tx_size", "m");
	}

	public static void saveFloatSide(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences("set_up", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Read back through getSetUpInfo(context, "float_side"), which gives an empty string if
		// never saved.
		editor.putString("float_side", value);
		editor.commit();
	}

	public static String getMacAddress(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	public static void saveUploadSize(Context context, String position, long size) {
		SharedPreferences sp = context.getSharedPreferences("upload_size", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// position is the key, so each position keeps one size, and a later save overwrites it.
		editor.putLong(position, size);
		editor.commit();
	}

	public static long getUploadSize(Context context, String position) {
		long size = 0;
		SharedPreferences sp = context.getSharedPreferences("upload_size", Activity.MODE_PRIVATE);
		try {
			// A value of another type stored under position throws ClassCastException, which is
			// read as 0, as is a missing key.
			size = sp.getLong(position, 0);
		} catch (ClassCastException e) {
			size = 0;
		}
		return size;
	}

	public static void clearUploadSize(Context context, String position) {
		SharedPreferences sp = context.getSharedPreferences("upload_size", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes only this position's entry, and other positions stay.
		editor.remove(position);
		editor.commit();
	}
}
