/*
 * Static wrappers around android.util.Log. String.valueOf turns a null message into the text
 * "null", so callers can pass e.getMessage() directly.
 */
package com.torvivex.client.util;

import android.util.Log;

/**
 * 日志输出；msg 常是 e.getMessage()，可能为 null。
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
