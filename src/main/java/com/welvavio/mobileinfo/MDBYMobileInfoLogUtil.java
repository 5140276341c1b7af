/*
 * Writes error-level log lines, turning a null message into the text null.
 */
package com.welvavio.mobileinfo;

import android.util.Log;

public class MDBYMobileInfoLogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
